/*
 * Stand-in for XRecyclerView's (com.jcodecraeer:xrecyclerview 1.5.x) pull-to-refresh header: a
 * row with an arrow, a progress view and a status text whose visible height follows the pull.
 * Its content row and status text carry the library's ids (listview_header_content,
 * refresh_status_textview) when the app's resources define them.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private SimpleViewSwitcher mProgressBar;
    private TextView mStatusTextView;
    private int mState = STATE_NORMAL;
    private int mMeasuredHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);
        setLibraryId(mContainer, "listview_header_content");
        mArrowImageView = new ImageView(context);
        mContainer.addView(mArrowImageView, new LayoutParams((int) (24 * density), (int) (24 * density)));
        mProgressBar = new SimpleViewSwitcher(context);
        mProgressBar.setView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        mProgressBar.setVisibility(GONE);
        mContainer.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mStatusTextView = new TextView(context);
        setLibraryId(mStatusTextView, "refresh_status_textview");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        mContainer.addView(mStatusTextView, textParams);
        mMeasuredHeight = (int) (56 * density);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, mMeasuredHeight));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    private static void setLibraryId(View view, String name) {
        int id = view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
        if (id != 0) {
            view.setId(id);
        }
    }

    /**
     * The style is ignored in this stub, so the progress view stays a small platform ProgressBar;
     * the library swaps in the progress view that matches the style.
     */
    public void setProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrowImageView.setImageResource(resId);
    }

    /**
     * Unlike the library, this stub sets no status text for any state, and it turns the arrow at
     * once rather than with a rotate animation.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(VISIBLE);
        } else if (state == STATE_DONE) {
            mArrowImageView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
        } else {
            mArrowImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
            mArrowImageView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // The header drops to zero height in one step after 200 ms, whereas the library scrolls it
        // back with an animation before returning to STATE_NORMAL.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibleHeight(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Let go: refreshes when pulled far enough (returns true), otherwise folds back.
     */
    public boolean releaseAction() {
        boolean refreshing = false;
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refreshing = true;
        }
        // The height is set at once here, where the library animates the header to the refreshing
        // height or back to zero.
        setVisibleHeight(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return refreshing;
    }
}
