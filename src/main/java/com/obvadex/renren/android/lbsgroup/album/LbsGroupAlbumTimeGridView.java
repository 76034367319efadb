/*
 * A GridView that, when measured, asks for all the height its rows need instead of scrolling
 * inside its own bounds, so it can sit inside another scrolling container.
 */
package com.obvadex.renren.android.lbsgroup.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LbsGroupAlbumTimeGridView extends GridView {
    public LbsGroupAlbumTimeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LbsGroupAlbumTimeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LbsGroupAlbumTimeGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so all rows are shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode; with AT_MOST the grid reports its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
