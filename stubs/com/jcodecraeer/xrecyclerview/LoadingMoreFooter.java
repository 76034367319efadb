/*
 * Stand-in for XRecyclerView's (com.jcodecraeer:xrecyclerview 1.5.x) load-more footer: a progress
 * view and a text that shows the loading or no-more hint.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private SimpleViewSwitcher mProgressBar;
    private TextView mText;
    private String loadingHint = "Loading...";
    private String noMoreHint = "No more";

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressBar = new SimpleViewSwitcher(getContext());
        mProgressBar.setView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(getContext());
        mText.setText(loadingHint);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mText, textParams);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
        if (mText != null) {
            mText.setText(hint);
        }
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    /**
     * The style is ignored in this stub, so the footer keeps its small platform ProgressBar; the
     * library replaces the progress view to match the style.
     */
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mText.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            case STATE_COMPLETE:
                mText.setText(loadingHint);
                setVisibility(GONE);
                break;
            case STATE_NOMORE:
                mText.setText(noMoreHint);
                mProgressBar.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
        }
    }
}
