/*
 * A ListView with a pull-down header, an inflated search-edit layout hidden by a top padding of
 * minus headContentHeight. onTouchEvent records a start y once the list shows its first item. It
 * then moves a state machine through DONE, PULL_To_DISPLAYSEARCHVIEW and
 * RELEASE_To_DISPLAYSEARCHVIEW, setting the header padding to half the finger travel. On release,
 * a pull state animates the header back to hidden, while a release state animates it fully open
 * through AUTO_FLING and ends in DISPLAYSEARCHVIEW. Both animations are
 * UpdateSuccessAnimationRunnable instances that repost themselves on the header and change
 * mCurrentState only when they finish.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;

public class SessionScrollOverListView extends ListView {

    /**
     * Finger travel is divided by this to get the header offset, so the header moves half as far
     * as the finger.
     */
    private static final int RATIO = 2;
    /**
     * 状态
     */
    private static final int RELEASE_To_DISPLAYSEARCHVIEW = 0; //放手即可展开
    private static final int PULL_To_DISPLAYSEARCHVIEW = 1;    //下拉中，放手收起
    private static final int DISPLAYSEARCHVIEW = 2;     //完全展开
    private static final int DONE = 3;   //完全关闭
    private static final int AUTO_FLING = 4;  // 自动fling

    /**
     * Duration for a travel of the full headContentHeight; shorter travels get proportionally
     * less.
     */
    private static final int UPDATE_SUCCESS_ANIMATION_DURATION = 700;//头部动画的最长时间


    private LayoutInflater inflater;

    private ViewGroup headView;
    /**
     * Header height in pixels from a dimension resource; a top padding of its negative hides the
     * header completely.
     */
    private int headContentHeight;

    private Context mContext;


    /**
     * startY is where tracking of the current gesture began; isRecored says it is set and is
     * cleared on UP or CANCEL.
     */
    private int startY;
    private boolean isRecored;

    private long startime;

    /**
     * 当前状态
     */
    private volatile int mCurrentState;

    //动画
    private int mPullDownFrameCount;
    /**
     * Offset at which the frame stepping starts, and the pixels per frame after it.
     */
    private int mAnimStartHeight;
    private float mAnimStepHeight;
    private AnimationDrawable mPulldownDrawable;

    /**
     * While false, both pull states call setSelection(0) on every move so the list stays at its
     * top.
     */
    private boolean isDisallowFastMoveToTop = false;

    private NewsFeedSkinManager mSkinManager = NewsFeedSkinManager.getInstance();

    public SessionScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();
        init(attrs, mContext);
    }

    public SessionScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        init(attrs, mContext);
    }

    public SessionScrollOverListView(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        init(mContext);
    }


    /**
     * Example: headContentHeight 200 and 10 frames give mAnimStartHeight = (int)(120 + 0.5) = 120
     * and mAnimStepHeight = 80 / 9 ≈ 8.89. Any exception, such as a skin drawable that is not an
     * AnimationDrawable, is printed and leaves the fields at zero.
     */
    private void initPullDownAnim() {
        try {
            final Drawable drawable = mSkinManager.getDrawable("key_drawable_pull_down_anim");

            mPulldownDrawable = (AnimationDrawable) drawable;

            mPullDownFrameCount = mPulldownDrawable.getNumberOfFrames();

            final float sh = 0.6f;

            mAnimStartHeight = (int) (headContentHeight * sh + 0.5);

            mAnimStepHeight = (headContentHeight - mAnimStartHeight) * 1.0f / (mPullDownFrameCount - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollOverListFooter);
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        setCacheColorHint(0);
        this.setFadingEdgeLength(0);
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setScrollingCacheEnabled(false);
        inflater = LayoutInflater.from(context);
        headView = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_fake_search_edit_layout, null);

        headContentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_refresh_head_height);
        // Must follow the headContentHeight assignment, since the frame thresholds are derived
        // from it.
        initPullDownAnim();
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        // Added as a non-selectable header with no data, so it scrolls with the list.
        addHeaderView(headView, null, false);
        mCurrentState = DONE;
        mSkinManager.registerScrollOverView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unmasked action, so multi-touch actions that carry a pointer index fall to the default
        // branch.
        int action = ev.getAction();
        ev.getRawY();
        cancelLongPress();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN starts tracking only when the first item is visible; otherwise MOVE may
                // start it later.
                if (getFirstVisiblePosition() == 0) {
                    if (!isRecored) {
                        isRecored = true;
                        startY = (int) ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An open header stays open on release. A pull state collapses, and a release
                // state flings open. DONE and AUTO_FLING do nothing here.
                if (mCurrentState != DISPLAYSEARCHVIEW) {
                    if (mCurrentState == PULL_To_DISPLAYSEARCHVIEW) {
                        startime = System.currentTimeMillis();
                        Log.d("zxc","Up time "+startime);
                        changeHeaderViewByState(DONE);
                    }
                    if (mCurrentState == RELEASE_To_DISPLAYSEARCHVIEW) {
                        changeHeaderViewByState(AUTO_FLING);
                    }
                }
                isRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();
                // Tracking can begin mid-gesture once the list has scrolled back to its first
                // item.
                if (!isRecored && getFirstVisiblePosition() == 0) {
                    isRecored = true;
                    startY = tempY;
                }

                // Moves are ignored while the open animation runs.
                if (mCurrentState != AUTO_FLING && isRecored) {
                    if (mCurrentState == RELEASE_To_DISPLAYSEARCHVIEW) {
                        if (!isDisallowFastMoveToTop) {
                            setSelection(0);
                        }
                        // With headContentHeight 200, a travel of 1 to 399 px (half below 200)
                        // drops back to pulling; a travel of zero or less closes.
                        if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
                            changeHeaderViewByState(PULL_To_DISPLAYSEARCHVIEW);
                        } else if (tempY - startY <= 0) {
                            // Set directly because changeHeaderViewByState(DONE) updates the state
                            // only when its collapse animation finishes.
                            mCurrentState = DONE;
                            changeHeaderViewByState(DONE);
                        }
                    }
                    if (mCurrentState == PULL_To_DISPLAYSEARCHVIEW) {
                        if (!isDisallowFastMoveToTop) {
                            setSelection(0);
                        }
                        // With headContentHeight 200, integer half-travel of at least 100, i.e.
                        // 200 px of finger movement, switches to the release state.
                        if (((tempY - startY) / RATIO >= headContentHeight / 2)) {
                            changeHeaderViewByState(RELEASE_To_DISPLAYSEARCHVIEW);
                        } else if (tempY - startY <= 0) {
                            mCurrentState = DONE;
                            changeHeaderViewByState(DONE);
                        }
                    }
                    if (mCurrentState == DONE && (tempY - startY) > 0) {
                        changeHeaderViewByState(PULL_To_DISPLAYSEARCHVIEW);
                    }
                    //头部跟随手指移动
                    if (mCurrentState == PULL_To_DISPLAYSEARCHVIEW) {
                        // Example: headContentHeight 200 and a 120 px travel give a padding of
                        // -200 + 60 = -140.
                        headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
                        int offsetPixel = (tempY - startY) / RATIO;
                        if (offsetPixel >= mAnimStartHeight) {
                            // Example: start 120, step 8.89, offset 165 gives (int)(5.06 + 0.5) +
                            // 1 = 6. The last frame index is reached from about offset 187, which
                            // forces the release state.
                            int frameIndex = (int) ((offsetPixel - mAnimStartHeight) / mAnimStepHeight + 0.5f) + 1;
                            if (frameIndex >= mPullDownFrameCount) frameIndex = mPullDownFrameCount - 1;
                            if (frameIndex == mPullDownFrameCount - 1) {
                                changeHeaderViewByState(RELEASE_To_DISPLAYSEARCHVIEW);
                            }
                        }

                    } else if (mCurrentState == RELEASE_To_DISPLAYSEARCHVIEW) {
                        int offsetPixel = (tempY - startY) / RATIO;
                        // Returning true consumes the move, so the list itself does not scroll
                        // while the header follows the finger.
                        headView.setPadding(0, offsetPixel - headContentHeight, 0, 0);
                        return true;
                    } else if (mCurrentState == DISPLAYSEARCHVIEW) {
                        // In the open state, moving above startY collapses the header.
                        if ((tempY - startY) < 0) {
                            mCurrentState = DONE;
                            changeHeaderViewByState(DONE);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }



    /**
     * RELEASE, PULL and DISPLAYSEARCHVIEW only set the state. DONE animates from the current
     * padding to hidden and sets the state at the end. AUTO_FLING sets its state at once, animates
     * to padding 0, then switches to DISPLAYSEARCHVIEW.
     */
    private void changeHeaderViewByState(int state) {
        // Copied so the anonymous Runnable can capture it.
        final int finalState = state;
        switch (state) {
            case RELEASE_To_DISPLAYSEARCHVIEW:
                mCurrentState = state;
                break;
            case PULL_To_DISPLAYSEARCHVIEW:
                mCurrentState = state;
                break;
            case DISPLAYSEARCHVIEW:
                mCurrentState = state;
                break;

            case DONE:

                UpdateSuccessAnimationRunnable run = new UpdateSuccessAnimationRunnable();
                int currenPadding = headView.getPaddingTop();

                run.setAnimationPosition(currenPadding, -1 * headContentHeight, DONE);
                run.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentState = finalState;                        
                    }
                });

                // Posted to the header's message queue so the first frame runs on the UI thread
                // after this event.
                headView.post(run);
                break;
            case AUTO_FLING:
                //切换到自动fling状态
                mCurrentState = state;
                run = new UpdateSuccessAnimationRunnable();
                currenPadding = headView.getPaddingTop();

                run.setAnimationPosition(currenPadding, 0, AUTO_FLING);
                run.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        changeHeaderViewByState(DISPLAYSEARCHVIEW);
                    }
                });

                headView.post(run);
                break;
        }
    }

    public View getHeaderView(){
        return headView;
    }


    private class UpdateSuccessAnimationRunnable implements Runnable {
        int mStartHeight;
        int mEndHeight;

        int mTargetState;

        long mStartTime;
        int mDuration;
        boolean mIsStart;
        DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1);
        Runnable mFinishAction;

        public void setFinishAction(Runnable finishAction) {
            this.mFinishAction = finishAction;
        }

        public void setAnimationPosition(int startHeight, int endHeight, int targetState) {
            mStartHeight = startHeight;
            mEndHeight = endHeight;

            // Example: headContentHeight 200, from -50 to -200 gives 700 * 150 / 200 = 525 ms;
            // from 100 to -200 gives 1050, capped at 700. Equal start and end give 0, so the first
            // run jumps straight to the end.
            mDuration = UPDATE_SUCCESS_ANIMATION_DURATION * Math.abs(mStartHeight - mEndHeight) / headContentHeight;
            if (mDuration > UPDATE_SUCCESS_ANIMATION_DURATION) {
                mDuration = UPDATE_SUCCESS_ANIMATION_DURATION;
            }

            mTargetState = targetState;
        }

        @Override
        public void run() {

            // The clock starts on the first run rather than at posting, so queue delay does not
            // shorten the animation.
            if (!mIsStart) {
                mStartTime = System.currentTimeMillis();
                mIsStart = true;
            }

            long nowTime = System.currentTimeMillis();
            long passTime = (nowTime - mStartTime);
            float passDurationFromPosition = 0;
            if (passTime < mDuration) {
                passDurationFromPosition = (passTime * 1.0f / mDuration);

                // DecelerateInterpolator(1) maps x to 1 - (1 - x)^2, so halfway through time the
                // header has covered 75% of the distance.
                float scale = mInterpolator.getInterpolation(passDurationFromPosition);
                if (scale != 0) {
                    int newPadding = mStartHeight - (int) ((mStartHeight - mEndHeight) * scale);
                    headView.setPadding(0, newPadding, 0, 0);
                }
                // Reposts itself each frame until the duration has passed.
                headView.post(this);
            } else {
                // Sets the exact end padding, since the last interpolated frame can fall short of
                // it.
                headView.setPadding(0, mEndHeight, 0, 0);
                if (mFinishAction != null) {
                    // Posted on the list view, so the state change runs after this final frame.
                    post(mFinishAction);
                }
            }
        }
    }

}
