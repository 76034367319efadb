/*
 * Sizes itself as a square grid cell and ignores the specs its parent passes. The side length
 * depends on the portrait screen width and a column count, which defaults to four. setNumColumns
 * changes the count but triggers no new layout, so it takes effect at the next measure.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class StampItemLayout extends FrameLayout {

    private static final String TAG = "StampItemLayout";
    private static final int DEFAULT_NUM_COLUMNS = 4;
    private int mNumColumns = DEFAULT_NUM_COLUMNS;

    public StampItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StampItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StampItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = Variables.screenWidthForPortrait;
        if (mNumColumns == 3) {
            screenWidth -= Methods.computePixelsWithDensity(84);
        }
        // Subtracts eight units per column plus one more, and a further 84 when there are three
        // columns. Example: width 1080, computePixelsWithDensity(8) equal to 24 and four columns
        // give (1080 - 96 - 24) / 4 = 240. Zero columns would divide by zero.
        final int mItemWidth = (screenWidth - mNumColumns * Methods.computePixelsWithDensity(8) - Methods.computePixelsWithDensity(8)) / mNumColumns;
        Log.d(TAG, "itemWidth = " + mItemWidth);
        int childrenWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
        // The same exact spec is used for height, which keeps the cell square.
        int childrenHeightMeausreSpec = childrenWidthMeasureSpec;
        super.onMeasure(childrenWidthMeasureSpec, childrenHeightMeausreSpec);
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }
}
