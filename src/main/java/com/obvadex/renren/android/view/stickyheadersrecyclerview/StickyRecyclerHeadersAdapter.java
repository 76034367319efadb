package com.obvadex.renren.android.view.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into groups with a header each: items with the same header id
 * (a negative id: no header) share one header, which stays at the top while its group scrolls.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();

    /** Number of header rows before the data rows (adapter position minus this gives the data index). */
    int getHeaderCount();
}
