/*
 * ItemTouchHelper callback for the publish adapter: a long press starts a vertical drag, swiping
 * is off, and each step of the drag goes to onItemMove, whose result tells the helper whether the
 * row really moved.
 */
package com.obvadex.renren.android.group.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the blocks of a blog being written be reordered by a long press and drag up or down.
 */
public class MyItemTouchHandler extends ItemTouchHelper.Callback {

    private final GroupPublishBlogAdapter mAdapter;

    public MyItemTouchHandler(GroupPublishBlogAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // getAdapterPosition can be NO_POSITION; onItemMove then returns false and the helper does
        // not count a move.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
