/*
 * Wraps LinearLayoutManager with a public switch that can turn vertical scrolling off while
 * keeping the base class's layout and orientation behaviour.
 */
package com.obvadex.renren.android.home;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * 可控制是否允许纵向滚动的 LinearLayoutManager
 */
public class CanScrollLayoutManger extends LinearLayoutManager {

    /**
     * Set to false to block vertical scrolling; it is read on every canScrollVertically call, so a
     * change takes effect on the next check.
     */
    public boolean canVertical = true;

    public CanScrollLayoutManger(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }

    public CanScrollLayoutManger(Context context){
        super(context);
    }

    public CanScrollLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal manager still reports false even when
        // canVertical is true.
        return canVertical && super.canScrollVertically();
    }

}
