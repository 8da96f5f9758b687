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
import com.soltatec.hollybible.holder.SearchHolder;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search adapater class.
 */

public class SearchAdapter extends RecyclerView.Adapter<SearchHolder> implements Filterable, FastScrollRecyclerView.SectionedAdapter {

    // Init on long click listener.
    private View.OnLongClickListener onLongClickListener;

    // Init original search list.
    private List<String> originalSearchList;

    // Init filtered search list.
    private List<String> filteredSearchList;

    // Init context.
    private Context context;

    /**
     * Search adapter constructor.
     *
     * @param searchList search list.
     * @param onLongClickListener on long click listener.
     */
    public SearchAdapter(List<String> searchList, View.OnLongClickListener onLongClickListener) {

        // Assign on long click listener.
        this.onLongClickListener = onLongClickListener;

        // Assign original search list.
        originalSearchList = searchList;

        // Assign filtered search list.
        filteredSearchList = searchList;

    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {

        // Ids are plain positions and change whenever filtering changes the list.
        return position;

    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * @param viewGroup the ViewGroup into which the new View will be added after it is bound to
     *                       an adapter position.
     * @param viewType the view type of the new View.
     * @return a new ViewHolder that holds a View of the given view type.
     */
    @Override
    public SearchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // This context is also what the filter and getSectionName read. It is set only once a
        // holder has been created.
        context = viewGroup.getContext();

        // Initialize view from view group.
        View view = LayoutInflater.from(context).inflate(R.layout.search_view, viewGroup, false);

        // Assign the on long click listener.
        view.setOnLongClickListener(onLongClickListener);

        // Initialize search holder.
        return new SearchHolder(view);

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position. Note that unlike {@link ListView}, RecyclerView will not call this method again if the
     * position of the item changes in the data set unless the item itself is invalidated or the new
     * position cannot be determined. For this reason, you should only use the <code>position</code>
     * parameter while acquiring the related data item inside this method and should not keep a copy
     * of it.<p>
     * Override {@link #onBindViewHolder(SearchHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder the search holder which should be updated to represent the contents of the
     *            item at the given position in the data set.
     * @param position the position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {

        // position indexes the filtered list, not the original one.
        holder.bind(getItem(position));

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {

        // Until a filter publishes, filteredSearchList is the activity's searchList itself, so
        // matches the activity appends are counted once it notifies.
        return filteredSearchList.size();

    }

    /**
     * Returns a filter that can be used to constrain data with a filtering
     * pattern.
     * <p>
     * This method is usually implemented by {@link Adapter}
     * classes.
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {

        // performFiltering runs on a worker thread and publishResults on the UI thread. A
        // non-empty query produces a new list, so matches appended to searchList afterwards stay
        // hidden until the next filter pass.
        return new Filter() {

            /**
             * Notifies the task that the worker thread has published a value.
             *
             * @param constraint constraint
             * @param filterResults filtered results.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {

                // Assign filtered search list.
                filteredSearchList = (List<String>) filterResults.values;

                // Notify adapter.
                SearchAdapter.this.notifyDataSetChanged();

            }

            /**
             * Invoked in a worker thread to filter the data according to the
             * constraint.
             *
             * @param constraint The constraint used to filter the data
             * @return The results of the filtering operation
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Init filter results.
                FilterResults filterResults = new FilterResults();

                // If query string is empty,
                if (constraint == null || constraint.length() == 0) {

                    // Set filter count as size of original search list.
                    filterResults.count = originalSearchList.size();

                    // Set filter values as original search list.
                    filterResults.values = originalSearchList;

                }

                else {

                    // Init search list.
                    List<String> searchList = new ArrayList<>();

                    // For search size,
                    for (int index = 0; index < originalSearchList.size(); index ++) {

                        // Get search information.
                        String search = getOriginalItem(index);

                        // Get book, chapter number, and verse.
                        int book = Integer.valueOf(search.split(",")[0]);
                        // Entries have the form book,chapter,verse. For example "1,3,16" gives
                        // book 1, chapter 3 and verse "16". A book or chapter that is not numeric
                        // throws NumberFormatException.
                        int chapter = Integer.valueOf(search.split(",")[1]);
                        // The verse is passed to readVerse as text.
                        String verse = search.split(",")[2];

                        // Get verse content.
                        JsonObject verseObject = BibleUtil.readVerse(context, book, chapter, verse);

                        // If verse content is exist,
                        if (verseObject != null) {

                            // Only verses that could be read reach here. An entry whose lookup
                            // returned null never matches.
                            String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();

                            // Convert both constraint and verse content to lower case
                            // and check whether the verse content contains the constraint.
                            if (verseContent.toLowerCase().contains((constraint.toString().toLowerCase()))) {

                                // Matching is a case-insensitive substring test on the verse text.
                                // The original entry string is kept so it can still be split into
                                // book, chapter and verse.
                                searchList.add(originalSearchList.get(index));

                            }

                        }

                    }

                    // Set filter count as size of search list.
                    filterResults.count = searchList.size();

                    // Set filter values as search list.
                    filterResults.values = searchList;

                }

                // A null or empty query returns the original list object, so results the activity
                // appended meanwhile appear again.
                return filterResults;

            }

        };

    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    public String getItem(int position) {
        // Reads the filtered list, so a RecyclerView position maps to the entry actually shown.
        return filteredSearchList.get(position);
    }

    /**
     * Get the data item associated with the specified position in the original data set.
     *
     * @param position Position of the item whose data we want within the adapter's original data set.
     * @return The data at the specified position.
     */
    private String getOriginalItem(int position) {
        // Filtering scans every result through this, whatever the current filter is.
        return originalSearchList.get(position);
    }

    /**
     * Return book name as section name.
     *
     * @param position section position.
     * @return section name.
     */
    @NonNull
    @Override
    public String getSectionName(int position) {

        // Get book number.
        int book = Integer.valueOf(getItem(position).split(",")[0]);

        // Get book names.
        String[] bookArray = context.getResources().getStringArray(R.array.book_array);

        // Book numbers start at 1 and book_array starts at 0. The label is the part of the entry
        // before its first "=". An entry without "=" is used whole.
        return bookArray[book - 1].split("=")[0];

    }

}
