package com.soltatec.hollybible.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.adapter.ShareAdapter;

/**
 * Share fragment for the application.
 * Show the applications those can be shared, as for a verse, and send them the application name
 * and its store link.
 *
 * @see ShareVerseFragment
 */
public class ShareAppFragment extends ShareVerseFragment {

    public static ShareAppFragment newInstance() {
        return new ShareAppFragment();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        TextView textView = (TextView) dialog.findViewById(R.id.fragment_share_title);
        textView.setText(R.string.share_app_dialog_title);
    }

    @Override
    public void onClick(View view) {
        // The cell's adapter position indexes the sorted list of the sheet's adapter.
        RecyclerView recyclerView = (RecyclerView) view.getParent();
        ResolveInfo resolveInfo = ((ShareAdapter) recyclerView.getAdapter()).getItem(recyclerView.getChildAdapterPosition(view));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The same store page that the drawer's rate item opens on the web.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name).concat("\n")
                .concat("http://play.google.com/store/apps/details?id=")
                .concat(getContext().getPackageName()));
        startActivity(shareIntent);

        dismiss();
    }
}
