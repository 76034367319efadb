/*
 * Draws 1dp dividers in a grid list: getItemOffsets reserves the gap around each cell, and onDraw
 * fills those gaps with the colored paint. The column is derived from the adapter position and the
 * grid's span count, and a layout manager that is not a grid counts as one column.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 相册网格的分隔线：每格右边和下边各 1dp，最后一列不画右边
 */
public class AlbumDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public AlbumDivider(Context context, int color) {
        paint.setColor(color);
        // Screen density rounded to whole pixels, never below 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        // Splits the gap so every column loses the same width. For spans 3 and size 3: column 0
        // gets 0 and 2, column 1 gets 1 and 1, column 2 gets 2 and 0.
        outRect.left = column * size / spans;
        outRect.right = size - (column + 1) * size / spans;
        outRect.bottom = size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip reaches size past the right edge so the corner where two gaps cross
            // is filled.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
