package com.soltatec.hollybible.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.holder.FavoriteHolder;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.gson.JsonObject;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite adapater class.
 */

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteHolder> implements Filterable, FastScrollRecyclerView.SectionedAdapter {

    // Init on long click listener.
    private View.OnLongClickListener onLongClickListener;

    // Init original favorite list.
    private List<String> originalFavoriteList;

    // Init filtered favorite list.
    private List<String> filteredFavoriteList;

    // Init context.
    private Context context;

    /**
     * Favorite adapter constructor.
     *
     * @param favoriteList favorite list.
     * @param onLongClickListener on long click listener.
     */
    public FavoriteAdapter(List<String> favoriteList, View.OnLongClickListener onLongClickListener) {

        // Assign on long click listener.
        this.onLongClickListener = onLongClickListener;

        // Assign original favorite list.
        this.originalFavoriteList = favoriteList;

        // Assign filtered favorite list.
        this.filteredFavoriteList = favoriteList;

    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so they change whenever filtering changes the list.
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
    public FavoriteHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // This context is also what the filter and getSectionName read. It is set only once a
        // holder has been created.
        context = viewGroup.getContext();

        // Initialize view from view group.
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_view, viewGroup, false);

        // Assign the on long click listener.
        view.setOnLongClickListener(onLongClickListener);

        // Initialize favorite holder.
        return new FavoriteHolder(view);

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position. Note that unlike {@link ListView}, RecyclerView will not call this method again if the
     * position of the item changes in the data set unless the item itself is invalidated or the new
     * position cannot be determined. For this reason, you should only use the <code>position</code>
     * parameter while acquiring the related data item inside this method and should not keep a copy
     * of it.<p>
     * Override {@link #onBindViewHolder(FavoriteHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder the favorite holder which should be updated to represent the contents of the
     *            item at the given position in the data set.
     * @param position the position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(FavoriteHolder holder, int position) {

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

        // The count follows filteredFavoriteList, which is the caller's list itself until a filter
        // publishes results.
        return filteredFavoriteList.size();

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

        // performFiltering runs on a worker thread and publishResults on the UI thread, so the
        // verse reads below happen off the UI thread.
        return new Filter() {

            /**
             * Notifies the task that the worker thread has published a value.
             *
             * @param constraint constraint
             * @param filterResults filtered results.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {

                // Assign filtered favorite list.
                filteredFavoriteList = (List<String>) filterResults.values;

                // Notify adapter.
                FavoriteAdapter.this.notifyDataSetChanged();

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

                    // Set filter count as size of original favorite list.
                    filterResults.count = originalFavoriteList.size();

                    // Set filter values as original favorite list.
                    filterResults.values = originalFavoriteList;

                }

                else {

                    // Init favorite list.
                    List<String> favoriteList = new ArrayList<>();

                    // For favorite size,
                    for (int index = 0; index < originalFavoriteList.size(); index ++) {

                        // Get favorite information.
                        String favorite = getOriginalItem(index);

                        // Get book, chapter number, and verse.
                        int book = Integer.valueOf(favorite.split(",")[0]);
                        // Entries have the form book,chapter,verse. For example "19,23,1" gives
                        // book 19, chapter 23 and verse "1". A book or chapter that is not numeric
                        // throws NumberFormatException.
                        int chapter = Integer.valueOf(favorite.split(",")[1]);
                        String verse = favorite.split(",")[2];

                        // Get verse content.
                        JsonObject verseObject = BibleUtil.readVerse(context, book, chapter, verse);

                        // If verse content is exist,
                        if (verseObject != null) {

                            // Only verses that could be read reach here. An entry whose lookup
                            // returned null never matches and is left out of the filtered list.
                            String verseContent = verseObject.get(BibleUtil.VERSE_CONTENT).getAsString();

                            // Convert both constraint and verse content to lower case
                            // and check whether the verse content contains the constraint.
                            if (verseContent.toLowerCase().contains((constraint.toString().toLowerCase()))) {

                                // Matching is a case-insensitive substring test on the verse text,
                                // not the reference. The original entry string is added, so
                                // filtered items keep the book,chapter,verse form.
                                favoriteList.add(originalFavoriteList.get(index));

                            }

                        }

                    }

                    // Set filter count as size of favorite list.
                    filterResults.count = favoriteList.size();

                    // Set filter values as favorite list.
                    filterResults.values = favoriteList;

                }

                // A null or empty query returns the original list object, not a copy.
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
        return filteredFavoriteList.get(position);
    }

    /**
     * Get the data item associated with the specified position in the original data set.
     *
     * @param position Position of the item whose data we want within the adapter's original data set.
     * @return The data at the specified position.
     */
    private String getOriginalItem(int position) {
        // Filtering scans every favorite through this, whatever the current filter is.
        return originalFavoriteList.get(position);
    }

    /**
     * Return first 3 characters of the book name as section name.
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

        // Book numbers in entries start at 1 and book_array starts at 0, so book 1 reads
        // book_array[0]. The section label is the first three characters of that name.
        return TextUtils.substring(bookArray[book - 1], 0, 3);

    }

}
