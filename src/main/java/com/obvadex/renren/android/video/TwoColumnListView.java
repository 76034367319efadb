/*
 * Lays out a MultiColumnListView as two equal columns sized from the portrait screen width, not
 * the measured width, so landscape looks the same as portrait.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.util.AttributeSet;

import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.pinterestLikeAdapterView.MultiColumnListView;

public class TwoColumnListView extends MultiColumnListView {
    public TwoColumnListView(Context context) {
        super(context);
    }

    public TwoColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TwoColumnListView枞向屏幕的宽平均分，横屏的时候如果按照竖屏状态布局也要如此表现
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a portrait width of 720 and offset 20, this gives 700, so each column is 350 wide
        // and the second starts at 370. The remaining gap is the offset plus any odd pixel.
        int measuredWidth = Variables.screenWidthForPortrait - offset;
        int columnWidth = measuredWidth / 2;
        mColumns[0].mColumnWidth = columnWidth;
        mColumns[0].mColumnLeft = 0;
        mColumns[1].mColumnWidth = columnWidth;
        mColumns[1].mColumnLeft = Variables.screenWidthForPortrait - columnWidth;
    }
}
