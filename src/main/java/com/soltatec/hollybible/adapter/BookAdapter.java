package com.soltatec.hollybible.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.holder.BookHolder;

/**
 * Book adapater class.
 */

public class BookAdapter extends RecyclerView.Adapter<BookHolder> implements Filterable {

    // Init original book array.
    private SparseArray<String> originalBookArray;

    // Init filtered book array.
    private SparseArray<String> filteredBookArray;

    // Init on click listener.
    private View.OnClickListener onClickListener;

    /**
     * Book adapter constructor.
     *
     * @param bookList book list.
     * @param onClickListener on click listener.
     */
    public BookAdapter(SparseArray<String> bookList, View.OnClickListener onClickListener) {

        // Assign original book array.
        originalBookArray = bookList;

        // Assign filtered book array.
        filteredBookArray = bookList;

        // Assign on click listener.
        this.onClickListener = onClickListener;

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
    public BookHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating from the parent's context gives the row the RecyclerView's theme. attachToRoot
        // is false because RecyclerView adds the view itself.
        Context context = viewGroup.getContext();

        // Initialize view from view group.
        View view = LayoutInflater.from(context).inflate(R.layout.book_view, viewGroup, false);

        // Assign the on click listener.
        view.setOnClickListener(onClickListener);

        // Initialize book holder.
        return new BookHolder(view);

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position. Note that unlike {@link ListView}, RecyclerView will not call this method again if the
     * position of the item changes in the data set unless the item itself is invalidated or the new
     * position cannot be determined. For this reason, you should only use the <code>position</code>
     * parameter while acquiring the related data item inside this method and should not keep a copy
     * of it.<p>
     * Override {@link #onBindViewHolder(BookHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder the book holder which should be updated to represent the contents of the
     *            item at the given position in the data set.
     * @param position the position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        // position is an index into filteredBookArray by order, read with valueAt, not a
        // SparseArray key.
        holder.bind(getItem(position));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // The count follows filteredBookArray, which is the same array as the original until a
        // filter publishes results.
        return filteredBookArray.size();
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

        // Each call returns a new Filter, but every one writes its results into the same
        // filteredBookArray field. performFiltering runs on a worker thread and publishResults on
        // the UI thread.
        return new Filter() {

            /**
             * Notifies the task that the worker thread has published a value.
             *
             * @param constraint constraint
             * @param filterResults filtered results.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {

                // Assign filtered book array.
                filteredBookArray = (SparseArray<String>) filterResults.values;

                // Notify adapter.
                BookAdapter.this.notifyDataSetChanged();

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

                    // Set filter count as size of original book array.
                    filterResults.count = originalBookArray.size();

                    // Set filter values as original book array.
                    filterResults.values = originalBookArray;

                }

                else {

                    // Init book array.
                    SparseArray<String> bookArray = new SparseArray<>();

                    // For book size,
                    for (int index = 0; index < originalBookArray.size(); index ++) {

                        // Get book name.
                        String bookName = originalBookArray.valueAt(index).split("=")[0];

                        // Convert both constraint and book name to lower case
                        // and check whether the book name contains the constraint.
                        if (bookName.toLowerCase().contains((constraint.toString().toLowerCase()))) {

                            // Original keys are kept, so getItemId still returns a book's key
                            // after filtering. For example, if only the book with key 40 matches,
                            // it sits at position 0 with id 40. Matching is a case-insensitive
                            // substring test on the book name.
                            bookArray.put(originalBookArray.keyAt(index), originalBookArray.valueAt(index));

                        }

                    }

                    // Set filter count as size of book array.
                    filterResults.count = bookArray.size();

                    // Set filter values as book array.
                    filterResults.values = bookArray;

                }

                // A null or empty constraint returns the original array itself, not a copy, so
                // clearing the query shows every book again.
                return filterResults;

            }

        };

    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is the SparseArray key, which stays with a book across filtering, unlike its
        // position.
        return filteredBookArray.keyAt(position);
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    private String getItem(int position) {
        // valueAt and keyAt take the same index, so getItem and getItemId always describe the same
        // book.
        return filteredBookArray.valueAt(position);
    }

}
