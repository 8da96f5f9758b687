package com.soltatec.hollybible.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltatec.hollybible.R;
import com.soltatec.hollybible.holder.ShareHolder;

import java.util.List;

/**
 * Share adapater class.
 */

public class ShareAdapter extends RecyclerView.Adapter<ShareHolder> {

    // Init resolve information list.
    private List<ResolveInfo> resolveInfoList;

    // Init on click listener.
    private View.OnClickListener onClickListener;

    /**
     * Share adapter constructor.
     *
     * @param resolveInfoList resolve information list.
     * @param onClickListener on click listener.
     */
    public ShareAdapter(List<ResolveInfo> resolveInfoList, View.OnClickListener onClickListener) {

        // Assign resolve information list.
        this.resolveInfoList = resolveInfoList;

        // Assign on click listener.
        this.onClickListener = onClickListener;

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {

        // The list is held, not copied, so a change made by its owner shows only after that owner
        // notifies the adapter.
        return resolveInfoList.size();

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
    public ShareHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating from the parent's context gives the row the RecyclerView's theme. One listener
        // serves every row, so it has to work out which row was clicked from the view it receives.
        Context context = viewGroup.getContext();

        // Initialize view from view group.
        View view = LayoutInflater.from(context).inflate(R.layout.share_view, viewGroup, false);

        // Assign the on click listener.
        view.setOnClickListener(onClickListener);

        // Initialize share holder.
        return new ShareHolder(view);

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position. Note that unlike {@link ListView}, RecyclerView will not call this method again if the
     * position of the item changes in the data set unless the item itself is invalidated or the new
     * position cannot be determined. For this reason, you should only use the <code>position</code>
     * parameter while acquiring the related data item inside this method and should not keep a copy
     * of it.<p>
     * Override {@link #onBindViewHolder(ShareHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder the share holder which should be updated to represent the contents of the
     *                item at the given position in the data set.
     * @param position the position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {

        // Get resolve information.
        ResolveInfo resolveInfo = getItem(position);

        // Each row binds the ResolveInfo at its own position.
        holder.bind(resolveInfo);

    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    public ResolveInfo getItem(int position) {
        // Positions index resolveInfoList directly because this adapter does no filtering.
        return resolveInfoList.get(position);
    }

}
