package com.soltatec.hollybible.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.callback.SearchBarCallback;

/**
 * View related to search bar displayed while search of search keyword in bible is performed
 * */
public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private SearchBarCallback searchBarCallback;
    private ProgressBar progressBar;

    public SearchBarView(Context context, SearchBarCallback searchBarCallback) {
        super(context);
        this.searchBarCallback = searchBarCallback;
        initialize();
    }

    private void initialize() {
        // Attaching to this view makes the layout's children children of this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar_view, this);
        // Only the cancel button is registered, so every onClick means cancel.
        findViewById(R.id.search_bar_view_cancel).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.search_bar_view_progress);
    }

    /**
     * Method to set progress in bar
     */
    public void setPrimaryProgress(int progress) {
        // SDK version management
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Method to set secondary progress in bar
     */
    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    @Override
    public void onClick(View view) {
        // cancel action
        searchBarCallback.onSearchingCanceled();
    }
}
