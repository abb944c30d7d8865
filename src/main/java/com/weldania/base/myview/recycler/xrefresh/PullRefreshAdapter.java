/*
 * Maps RecyclerView's adapter callbacks onto abstract hooks. Creating and binding always pass
 * checkForGridSpan as true, view types come from resolveItemType, and the item count is
 * getContentCount alone. getTotalItemCount and getPositionType expose the same count and type to
 * other code.
 */
package com.weldania.base.myview.recycler.xrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base whose subclasses create, bind, count and type their rows through the
 * abstract methods below.
 */
public abstract class PullRefreshAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH createViewHolder(ViewGroup parent, int viewType, boolean checkForGridSpan);

    /**
     * Not called by this class, since RecyclerView creates holders only through
     * onCreateViewHolder.
     */
    public abstract VH createViewHolderFromView(View view);

    public abstract void bindViewHolder(VH holder, int position, boolean checkForGridSpan);

    /**
     * Number of rows the subclass holds.
     */
    public abstract int getContentCount();

    public abstract int resolveItemType(int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindViewHolder(holder, position, true);
    }

    @Override
    public int getItemViewType(int position) {
        return resolveItemType(position);
    }

    @Override
    public int getItemCount() {
        return getTotalItemCount();
    }

    public int getTotalItemCount() {
        // No extra rows are added, so the total always equals the content count.
        return getContentCount();
    }

    public int getPositionType(int position) {
        return resolveItemType(position);
    }
}
