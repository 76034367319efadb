/*
 * A NestedScrollView that, once given a RecyclerView through setView, drops finger-move events
 * whenever that RecyclerView's top edge is above the status bar height on screen, so such moves do
 * nothing in this view. All other events, and all events while no RecyclerView is set, go to the
 * normal NestedScrollView handling.
 */
package com.obvadex.renren.android.contact.page;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvadex.renren.android.utils.Methods;

public class FlicScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {
    /**
     * 有嵌套recyclerview，嵌套scrollview会导致scollview无法滑动问题
     * 解决思路-判断当前状态栏的位置
     */

    public FlicScrollView(@NonNull Context context) {
        super(context);
    }

    public FlicScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlicScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this three-argument constructor registers the scroll listener, and its callback is
        // empty.
        this.setOnScrollChangeListener(this);
    }

    public void setView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView recyclerView;
    float dx, dy;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (recyclerView != null) {
                int[] recyclerPosition = new int[2];
                recyclerView.getLocationOnScreen(recyclerPosition);
                // getLocationOnScreen puts the y coordinate in index 1; returning false without
                // calling super leaves the move unhandled.
                if (recyclerPosition[1] >= Methods.getStatusBarHeight()) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    return false;
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
