/*
 * Lets a subclass describe a list's rows without extending RecyclerView.Adapter. The nested
 * Adapter forwards every count, id, view-type, create and bind call to its owning controller, and
 * the controller sends change notices back through that same adapter. The link is made once, in
 * the constructor.
 */
package com.salesforce.android.knowledge.ui.internal.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of a list: a RecyclerView shows them through {@link #getAdapter()}, whose every call
 * comes here.
 */
public abstract class ListController<VH extends RecyclerView.ViewHolder> {
    private final Adapter<VH> mAdapter;

    protected ListController() {
        this(new Adapter<VH>());
    }

    protected ListController(Adapter<VH> adapter) {
        mAdapter = adapter;
        // Links the adapter back to this controller before any RecyclerView can query it. A second
        // controller built on the same adapter would replace this link.
        adapter.mController = this;
    }

    public Adapter<VH> getAdapter() {
        return mAdapter;
    }

    public abstract int getItemCount();

    public long getItemId(int position) {
        // By default rows have no stable ids. A subclass that turns on setHasStableIds should
        // override this to return a unique id per row.
        return RecyclerView.NO_ID;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public void setHasStableIds(boolean hasStableIds) {
        mAdapter.setHasStableIds(hasStableIds);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Set by the ListController constructor that receives this adapter.
         */
        ListController<VH> mController;

        @Override
        public int getItemCount() {
            return mController.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return mController.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mController.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            mController.onBindViewHolder(holder, position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return mController.onCreateViewHolder(parent, viewType);
        }
    }
}
