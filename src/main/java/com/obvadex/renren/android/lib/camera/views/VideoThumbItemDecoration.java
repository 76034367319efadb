/*
 * Spaces a row of item views: position 0 gets a left inset of left, each later item gets space on
 * its left, and the last item alone also gets right on its right.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频缩略图列表：第一张前留 left，最后一张后留 right，其余之间 space
 */
public class VideoThumbItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int space;

    public VideoThumbItemDecoration(int left, int right, int space) {
        this.left = left;
        this.right = right;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With left 20, right 20, space 8 and three items, the insets are 20/0, 8/0 and 8/20; a
        // single item gets both left and right, and with no adapter count is 0, so right stays 0.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? left : space;
        outRect.right = position == count - 1 ? right : 0;
    }
}
