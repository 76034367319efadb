/*
 * Offsets items of a horizontal RecyclerView: the first item gets edge on its left, every other
 * item gets space, and only the last item gets edge on its right.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滤镜列表的间距：首尾留 edge，条目之间 space
 */
public class FilterListItemDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int space;

    public FilterListItemDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edge : space;
        // With three items, position 2 gets space on the left and edge on the right; a single item
        // gets edge on both sides.
        outRect.right = position == count - 1 ? edge : 0;
    }
}
