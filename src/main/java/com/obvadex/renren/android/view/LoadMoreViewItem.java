/*
 * Builds a horizontally centred row of a hidden progress spinner and a hint text, and turns a tap
 * or a call to performLoad into one onLoad request. mIsLoading blocks further requests until
 * notifyLoadComplete, or syncNotifyLoadComplete from another thread, clears it and hides the
 * spinner again.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;

/**
 * The "load more" row at the end of a list: a tap (or {@link #performLoad()}) shows the progress
 * and asks the listener for more, until {@link #notifyLoadComplete()}.
 */
public class LoadMoreViewItem extends LinearLayout {

    public interface onLoadListener {
        void onLoad();
    }

    private final ProgressBar mProgress;
    private final TextView mHint;
    private onLoadListener mListener;
    /**
     * True from performLoad until notifyLoadComplete; while it is true, taps and calls do nothing.
     */
    private boolean mIsLoading;

    public LoadMoreViewItem(Context context) {
        this(context, null);
    }

    public LoadMoreViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Padding, spinner size and text gap are given in dp and converted to pixels by
        // DisplayUtil.
        int padding = DisplayUtil.dip2px(12);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(DisplayUtil.dip2px(20), DisplayUtil.dip2px(20)));
        mHint = new TextView(context);
        mHint.setText(R.string.load_more_item_layout_1);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = DisplayUtil.dip2px(8);
        addView(mHint, hintParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoad();
            }
        });
    }

    public static LoadMoreViewItem getLoadMoreViewItem(Context context) {
        return new LoadMoreViewItem(context);
    }

    public void setOnLoadListener(onLoadListener listener) {
        mListener = listener;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /** Starts loading (once until it completes). */
    public void performLoad() {
        if (mIsLoading) {
            return;
        }
        // The flag and the spinner are set before the listener runs. A listener that finishes at
        // once and calls notifyLoadComplete leaves the row idle again, while a missing listener
        // leaves it loading.
        mIsLoading = true;
        mProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onLoad();
        }
    }

    public void notifyLoadComplete() {
        mIsLoading = false;
        mProgress.setVisibility(GONE);
    }

    /** {@link #notifyLoadComplete()} from any thread. */
    public void syncNotifyLoadComplete() {
        // post queues the call on the view's UI thread, so it runs after any work already queued
        // there.
        post(new Runnable() {
            @Override
            public void run() {
                notifyLoadComplete();
            }
        });
    }

    public void setHintText(String text) {
        mHint.setText(text);
    }

    /**
     * Only shows or hides the spinner; mIsLoading is unchanged.
     */
    public void setProgressVisible(boolean visible) {
        mProgress.setVisibility(visible ? VISIBLE : GONE);
    }
}
