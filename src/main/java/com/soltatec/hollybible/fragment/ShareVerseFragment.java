/*
 * Bottom-sheet dialog that lists the apps able to receive plain text and, when one is tapped,
 * sends it a single verse with its reference and a web link. setupDialog builds the view and an
 * empty list shared with ShareAdapter. onActivityCreated fills that list from the package manager,
 * sorts it by app label and refreshes the grid. onClick reads the book, chapter and verse stored
 * by newInstance, loads the verse text through BibleUtil, targets the tapped app directly and
 * closes the sheet. Swiping the sheet hidden also dismisses it.
 */
package com.soltatec.hollybible.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.adapter.ShareAdapter;
import com.soltatec.hollybible.util.BibleUtil;
import com.soltatec.hollybible.view.GridRecyclerView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Share fragment for Verse.
 * Show the applications those can be shared.
 *
 * @see BottomSheetDialogFragment
 */
public class ShareVerseFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private ShareAdapter shareAdapter;
    private GridRecyclerView gridRecyclerView;
    /**
     * This is the same list instance the adapter renders; it is filled in place rather than
     * replaced, so the adapter sees the new entries.
     */
    private List<ResolveInfo> resolveInfoList;

    /**
     * Stores the reference in the arguments bundle so it survives fragment recreation. The verse
     * number stays a String, as VerseFragment reads it from the verse row.
     */
    public static ShareVerseFragment newInstance(int bookNumber, int chapterNumber, String verseNumber) {
        Bundle args = new Bundle();
        args.putInt(BibleUtil.BOOK_NUMBER, bookNumber);
        args.putInt(BibleUtil.CHAPTER_NUMBER, chapterNumber);
        args.putString(BibleUtil.VERSE_NUMBER, verseNumber);
        ShareVerseFragment fragment = new ShareVerseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.fragment_share, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        resolveInfoList = new ArrayList<>();
        shareAdapter = new ShareAdapter(resolveInfoList, this);
        TextView textView = (TextView) view.findViewById(R.id.fragment_share_title);
        textView.setText(R.string.share_verse_dialog_title);
        // The column count comes from an integer resource rather than being fixed in code.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.share_view_column));
        gridRecyclerView = (GridRecyclerView) view.findViewById(R.id.fragment_share_recyclerView);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        gridRecyclerView.setHasFixedSize(true);
        gridRecyclerView.setAdapter(shareAdapter);

        dialog.setContentView(view);

        // The content view's parent exists only after setContentView. Its CoordinatorLayout params
        // carry the bottom-sheet behavior that the hide callback is attached to.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Dismissing once the sheet is swiped fully hidden removes the fragment
                    // together with the hidden sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the same action and MIME type as the intent sent in onClick, so only apps that can
        // take that exact intent are listed.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        resolveInfoList.addAll(getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
        // Sorted case-insensitively by the user-visible app label; the label is looked up again on
        // every comparison.
        Collections.sort(resolveInfoList, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo first, ResolveInfo second) {
                String firstInfo = getActivity().getPackageManager().getApplicationLabel(first.activityInfo.applicationInfo).toString();
                String secondInfo = getActivity().getPackageManager().getApplicationLabel(second.activityInfo.applicationInfo).toString();
                return firstInfo.compareToIgnoreCase(secondInfo);
            }
        });

        shareAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The defaults of 1 apply only when the keys are absent, and newInstance always sets them.
        int book = getArguments().getInt(BibleUtil.BOOK_NUMBER, 1);
        int chapter = getArguments().getInt(BibleUtil.CHAPTER_NUMBER, 1);
        String verse = getArguments().getString(BibleUtil.VERSE_NUMBER);
        String[] bookArray = getResources().getStringArray(R.array.book_array);
        JsonObject target = BibleUtil.readVerse(getContext(), book, chapter, verse);
        String content = target.get(BibleUtil.VERSE_CONTENT).getAsString();

        // Maps the tapped grid cell back to its ResolveInfo through its adapter position.
        int position = gridRecyclerView.getChildAdapterPosition(view);
        ResolveInfo resolveInfo = shareAdapter.getItem(position);

        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        ComponentName componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
        // Each book_array entry holds a display name before "=" and a link path segment after it,
        // and book is 1-based. Book 3, chapter 5 and verse "7" with an entry "Name=path" give the
        // title "Name :5:7".
        String title = bookArray[book - 1].split("=")[0]
                .concat(" ").concat(":").concat(String.valueOf(chapter)).concat(":").concat(verse);
        String subject = title.concat(" ")
                .concat(getString(R.string.share_dialog_content_title_template, getString(R.string.app_name)));
        String text = title.concat("\n").concat(content);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Setting the component sends the intent straight to the chosen activity, skipping the
        // system chooser.
        shareIntent.setComponent(componentName);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body puts the title, the verse text and the chapter link on separate lines. The link
        // is the base URL, then the book's path segment, "/" and the chapter number.
        shareIntent.putExtra(Intent.EXTRA_TEXT, text.concat("\n")
                .concat(getString(R.string.web_bible_base_url))
                .concat(bookArray[book - 1].split("=")[1])
                .concat("/")
                .concat(String.valueOf(chapter)));
        startActivity(shareIntent);

        // Closes the sheet once the text has been handed off.
        dismiss();
    }
}
