/*
 * Feeds a chapter's JSON rows to a RecyclerView, showing rows that carry a VERSE_TITLE key as
 * headings and all other rows as verses. Both kinds share one list: isTitle decides the view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to its
 * holder. getFilter narrows the visible list by a case-insensitive substring search. Every
 * position-based method (getItem, getItemViewType, getSectionName) reads the filtered list, so
 * positions always refer to what is currently displayed.
 */
package com.soltatec.hollybible.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.holder.TitleHolder;
import com.soltatec.hollybible.holder.VerseHolder;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView.
 * Render verse item
 *
 * @see RecyclerView
 */
public class VerseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable, FastScrollRecyclerView.SectionedAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int VIEW_TYPE_TITLE = 1;
    private final static int VIEW_TYPE_CONTENT = 2;

    private View.OnLongClickListener onLongClickListener;
    /**
     * Full, unfiltered rows; filtering only reads this list and never changes it, and an empty
     * query restores it.
     */
    private List<JsonObject> originalObjectList;
    /**
     * Rows currently shown. It starts as the same list as originalObjectList and is replaced only
     * in publishResults.
     */
    private List<JsonObject> filteredObjectList;

    public VerseAdapter(List<JsonObject> objectList, View.OnLongClickListener onLongClickListener) {
        this.originalObjectList = objectList;
        this.filteredObjectList = objectList;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                itemView = LayoutInflater.from(context).inflate(R.layout.title_view, parent, false);
                viewHolder = new TitleHolder(itemView);
                break;
            case VIEW_TYPE_CONTENT:
                itemView = LayoutInflater.from(context).inflate(R.layout.verse_view, parent, false);
                // Only verse rows get the long-click listener, so heading rows never trigger it.
                itemView.setOnLongClickListener(onLongClickListener);
                viewHolder = new VerseHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a VerseHolder is treated as a TitleHolder, matching the two view
        // types created above.
        if (holder instanceof VerseHolder) {
            ((VerseHolder) holder).bind(getItem(position));
        } else {
            ((TitleHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return filteredObjectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? VIEW_TYPE_TITLE : VIEW_TYPE_CONTENT;
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Label for the fast-scroll bubble: the verse number as text, or an empty string for
        // headings and for rows without a VERSE_NUMBER key.
        return isTitle(position) ? "" : (getItem(position).has(BibleUtil.VERSE_NUMBER) ?
                getItem(position).get(BibleUtil.VERSE_NUMBER).getAsString() : "");
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering finishes on a worker thread;
                // swapping the list before notifying keeps getItemCount and getItem consistent
                // with the views being rebound.
                filteredObjectList = (ArrayList<JsonObject>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<JsonObject> objectList = null;

                // A null or empty query skips matching and republishes the original list.
                if (constraint != null && constraint.length() != 0) {
                    objectList = new ArrayList<>();
                    for (int i = 0; i < originalObjectList.size(); i++) {
                        JsonObject target = originalObjectList.get(i);
                        // Because && binds tighter than ||, a row matches when any one of its
                        // title, content or number exists and contains the query, ignoring case.
                        // For example, "Lo" becomes "lo" and keeps a verse whose content contains
                        // "love", while "1" keeps verse numbers 1, 10 and 21.
                        if (target.has(BibleUtil.VERSE_TITLE) &&
                                target.get(BibleUtil.VERSE_TITLE).getAsString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                target.has(BibleUtil.VERSE_CONTENT) &&
                                        target.get(BibleUtil.VERSE_CONTENT).getAsString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                target.has(BibleUtil.VERSE_NUMBER) &&
                                        target.get(BibleUtil.VERSE_NUMBER).getAsString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            objectList.add(target);
                        }
                    }
                    filterResults.count = objectList.size();
                    filterResults.values = objectList;
                } else {
                    filterResults.count = originalObjectList.size();
                    filterResults.values = originalObjectList;
                }
                return filterResults;
            }
        };
    }

    public JsonObject getItem(int position) {
        return filteredObjectList.get(position);
    }

    /**
     * A row is a heading exactly when it has a VERSE_TITLE key, whatever else it holds.
     */
    private boolean isTitle(int position) {
        return getItem(position).has(BibleUtil.VERSE_TITLE);
    }
}
