/*
 * Shows one chapter as a filterable verse list with a search box and a long-press popup for each
 * verse. onCreate loads the chapter chosen by the book and chapter arguments and builds a
 * VerseAdapter with this fragment as the long-click listener; onViewCreated attaches that adapter.
 * Typing in the search box filters the visible verses in place, while submitting opens
 * SearchActivity with the current book as the search target. A long press offers to toggle the
 * verse as a favorite or to share it through ShareVerseFragment.
 */
package com.soltatec.hollybible.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.SearchActivity;
import com.soltatec.hollybible.adapter.VerseAdapter;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * View fragment for Verse.
 * Render verses list of Chapter.
 *
 * @see android.support.v4.app.Fragment
 */
public class VerseFragment extends Fragment implements View.OnLongClickListener, SearchView.OnQueryTextListener {

    /**
     * Created in onCreateOptionsMenu; onQueryTextSubmit uses it to collapse and clear the box.
     */
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * Built in onCreate only when arguments exist. Positions used in this fragment index its
     * filtered list.
     */
    private VerseAdapter verseAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called and the search box does not appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            int book = getArguments().getInt(BibleUtil.BOOK_NUMBER, 1);
            int chapter = getArguments().getInt(BibleUtil.CHAPTER_NUMBER, 1);
            // Each row from readChapter is changed in place to carry book and chapter properties
            // before the list is handed to the adapter.
            JsonArray jsonArray = BibleUtil.readChapter(getContext(), book, chapter);
            List<JsonObject> target = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject object = jsonArray.get(i).getAsJsonObject();
                // Keep the book and chapter in each verse object
                object.addProperty(BibleUtil.BOOK_NUMBER, book);
                object.addProperty(BibleUtil.CHAPTER_NUMBER, chapter);
                target.add(object);
            }
            verseAdapter = new VerseAdapter(target, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verse, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.verse_content);
        recyclerView.setAdapter(verseAdapter);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.menu_action_search_prompt));
        searchView.setSubmitButtonEnabled(true);

        // Getting the 'search' service
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        // Getting the SearchableInfo and puts to the searchview
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // This fragment receives both text changes, which filter the list live, and submits, which
        // open the full search.
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onLongClick(View view) {
        // Requires the verse_view root to be a CardView. VerseAdapter installs this listener only
        // on verse rows, never on headings. The card stays tinted while its popup is open.
        final CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
        // The position refers to the adapter's filtered list, so getItem returns the pressed verse
        // even while a filter is active.
        final int position = recyclerView.getChildAdapterPosition(view);
        final JsonObject target = verseAdapter.getItem(position);
        final int book = getArguments().getInt(BibleUtil.BOOK_NUMBER, 1);
        final int chapter = getArguments().getInt(BibleUtil.CHAPTER_NUMBER, 1);
        final String verse = target.get(BibleUtil.VERSE_NUMBER).getAsString();
        // This key identifies the verse in favorites storage and is reused for the lookup, the
        // toggle and the menu labels.
        final String favorite = BibleUtil.buildFavorite(book, chapter, verse);

        MenuBuilder menuBuilder = new MenuBuilder(getContext());
        MenuInflater menuInflater = new MenuInflater(getContext());
        menuInflater.inflate(R.menu.verse_menu, menuBuilder);
        // If the verse is already a favorite, the item reads as a removal and shows the border
        // icon; otherwise it reads as an addition and shows the other icon.
        menuBuilder.findItem(R.id.action_favorite)
                .setTitle(BibleUtil.isFavorite(getContext(), favorite) ? R.string.menu_action_remove_to_favorite : R.string.menu_action_add_to_favorite);
        menuBuilder.findItem(R.id.action_favorite)
                .setIcon(BibleUtil.isFavorite(getContext(), favorite) ? R.drawable.ic_action_favorite_dark_border : R.drawable.ic_action_favorite_dark);

        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(getContext(), menuBuilder, view);
        menuPopupHelper.setForceShowIcon(true);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Returning false for other ids leaves those items unhandled by this callback.
                boolean consumed = true;
                switch (item.getItemId()) {
                    case R.id.action_favorite:
                        // Storage is checked again at selection time, so the toggle acts on the
                        // current state rather than on the state shown when the menu opened.
                        if (BibleUtil.isFavorite(getContext(), favorite)) {
                            BibleUtil.removeFavorite(getContext(), favorite);
                        } else {
                            BibleUtil.addFavorite(getContext(), favorite);
                        }
                        verseAdapter.notifyDataSetChanged();
                        verseAdapter.notifyItemChanged(position);
                        break;
                    case R.id.action_share:
                        // Passes the verse number as the string read from the row, which matches
                        // newInstance's parameter.
                        ShareVerseFragment shareVerseFragment = ShareVerseFragment.newInstance(book, chapter, verse);
                        shareVerseFragment.show(getFragmentManager(), ShareVerseFragment.class.getSimpleName());
                        break;
                    default:
                        consumed = false;
                }
                return consumed;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });

        // Restores the card's white background however the popup closes, whether by a choice or by
        // tapping outside it.
        menuPopupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cardView.setCardBackgroundColor(Color.WHITE);
            }
        });

        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String keyWord) {
        // Collapsing and clearing the box before leaving means it is empty on return. Clearing the
        // text also reaches onQueryTextChange, which restores the full verse list.
        searchView.onActionViewCollapsed();
        searchView.clearFocus();
        searchView.setQuery("", false);
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra(BibleUtil.SEARCH_KEYWORD, keyWord);
        // No default is given here, so a missing argument yields 0 as the target book.
        intent.putExtra(BibleUtil.SEARCH_TARGET_BOOK, getArguments().getInt(BibleUtil.BOOK_NUMBER));
        startActivity(intent);
        // Applies the fade animations to the transition into SearchActivity; this call must follow
        // startActivity.
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs asynchronously on every keystroke, and the adapter publishes the result
        // on the UI thread. An empty string shows every row again.
        verseAdapter.getFilter().filter(newText);
        return true;
    }
}
