/*
 * Pull-to-refresh container whose refreshable view is a vertical LinearLayout. That content is
 * inflated from a layout resource given as the first styleable attribute, or gathered from child
 * views placed inside this layout, which a posted task moves into it. Pull-down readiness is set
 * from outside, and pull-up is never ready.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshLayout extends PullToRefreshBase {

    private boolean isReadyForPullDown;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        TypedArray edArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshLayout);
        if (edArray != null) {
            // Index 0 of the PullToRefreshLayout styleable; 0 means no layout was given, so
            // nothing is inflated.
            int contentLayoutRes = edArray.getResourceId(0, 0);
            if (contentLayoutRes > 0) {
                LayoutInflater.from(context).inflate(contentLayoutRes, contentLayout, true);
            }
            edArray.recycle();
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<View> list = new ArrayList<>();
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    // Skips the header, the footer and the view holding contentLayout, so only the
                    // other children are moved.
                    if (childView != null && childView != getHeaderLoadingLayout() && childView != contentLayout.getParent() && childView != getFooterLoadingLayout()) {
                        // Inserting at 0 reverses the order, and re-adding each child at index 0
                        // below reverses it again. Children A, B become the list B, A and end up
                        // as A, B ahead of any inflated content.
                        list.add(0, childView);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    View childView = list.get(i);
                    // Each child's own layout params are carried over when it is re-added.
                    ViewGroup.LayoutParams params = childView.getLayoutParams();
                    removeView(childView);
                    contentLayout.addView(childView, 0, params);
                }
                removeCallbacks(this);
            }
        });
        return contentLayout;
    }


    /**
     * isReadyForPullDown returns this value as it is; it stays false until set.
     */
    public void setReadyForPullDown(boolean readyForPullDown) {
        this.isReadyForPullDown = readyForPullDown;
    }


    @Override
    protected boolean isReadyForPullDown() {
        return isReadyForPullDown;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }
}
