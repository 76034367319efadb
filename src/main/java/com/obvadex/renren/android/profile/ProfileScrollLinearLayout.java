/*
 * Intercepts vertical drags on a profile page and turns them into three effects: shrinking or
 * restoring the top padding of changePaddingView, which slides the header up under the title bar;
 * stretching mChangeHeightView past its original height when pulling down at full padding, which
 * can start a refresh; and telling an OperateTextListener when to show the cover bar and the
 * title. onInterceptTouchEvent uses slop, direction, the current padding and the anchor's window
 * position to decide whether to claim a gesture, and onTouchEvent then applies it. On release, a
 * fling past SNAP_VELOCITY snaps the padding to one end, and a stretched background springs back;
 * ResizeData runnables animate both by reposting themselves on the view. The views,
 * mViewOriginHeight, the fragment and the listener must be set before the first measure or touch,
 * because onMeasure and most touch paths use them directly.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 个人资料页的自定义布局，处理头部padding收缩、背景高度下拉变化与下拉刷新，以及标题栏和覆盖栏的显示切换
 *
 */
public class ProfileScrollLinearLayout extends LinearLayout {

    private OperateTextListener listener;
    private ProfileFragment fragment;
    /**
     * When this or isShowFragment is false, both touch handlers defer to LinearLayout and leave
     * the padding and height untouched.
     */
    public boolean isCatchTouch = true;

    public boolean isShowFragment = true;
    /** 需要变化padding的View */
    public View changePaddingView;

    public void setFragment(ProfileFragment fragment) {
        this.fragment = fragment;

    }

    /**
     * mChangeHeightView is the background stretched by pull-down. The window top of
     * mChangeViewAnchor is compared with mMinTop to tell whether the header is under the title
     * bar. The window position of mNameText decides showTitle.
     */
    public View mChangeHeightView, mChangeViewAnchor;
    public View mNameText;
    /** 需要变化高度的View的原始高度 */
    public int mViewOriginHeight, mMaxChangeHeight;
    /** 背景View下拉超过原始高度该值时触发刷新 */
    private int mStartRrefreshHeight = Methods.computePixelsTextSize(70);
    /**
     * Set while a pull-down has stretched mChangeHeightView, so that UP or CANCEL animates it back
     * instead of snapping the padding.
     */
    private boolean isChangeHeight = false;
    private int mMaxHeight = Methods.computePixelsWithDensity(183);
    private final static int ANIM_TIME = 300;
    /**
     * Lowest padding the header may reach. onMeasure recomputes it each time, and it is negative
     * when the padding view is taller than the title bar.
     */
    private int minPaddingTop;
    /**
     * Upper bound for the header padding; 0 means the header is fully expanded.
     */
    private int maxPaddingTop = 0;
    private int mHeadCurrentPaddingTop = 0;
    private int mTitleHeight = Methods.computePixelsWithDensity(44);
    /**
     * Window y at or below which the anchor still shows below the title bar and status bar.
     * statusBarHeight is read once, when the view is built.
     */
    private int mMinTop = mTitleHeight + Variables.statusBarHeight;
    private int[] mLocation = new int[2];
    private int mCurrentTop;
    /**
     * Padding threshold for the cover bar: above -49dp the bar is hidden, and at or below it the
     * bar is shown.
     */
    private int showTabView = Methods.computePixelsWithDensity(-49);
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private int[] mNameLocation = new int[2];

    private int mTouchState = TOUCH_STATE_REST;

    /**
     * 定义手势在多大程度上被当作滚动，值越大，越不敏感
     */
    private int mTouchSlop = 0;

    private float mLastMotionY = 0;
    private float mLastMotionX = 0;


    private VelocityTracker mVelocityTracker = null;

    /**
     * Lets one pull start at most one doRefresh. It is cleared when a refresh starts and set again
     * on UP or CANCEL after a stretch.
     */
    private boolean isResetHeight = true;

    //是否刷新中
    public boolean isRefreshing = false;
    /**
     * Together with isFigureUp, this clears isRefreshing only once the refresh has finished and
     * the finger has lifted, in either order.
     */
    private boolean refreshComplete = false;
    private boolean isFigureUp = false;

    public ProfileScrollLinearLayout(Context context) {
        super(context);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ProfileScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with a title of 88, a padding view measured at 600 with paddingTop 0, and an
        // unstretched background (offset 0), minPaddingTop = 88 - 600 + 0 + 0 = -512. Adding
        // paddingTop cancels the padding's own share of the measured height, and adding the offset
        // keeps the limit tied to the unstretched background.
        int changeHeightOffset = mChangeHeightView.getMeasuredHeight() - mViewOriginHeight;
        minPaddingTop = mTitleHeight - changePaddingView.getMeasuredHeight() + changePaddingView.getPaddingTop() + changeHeightOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The anchor position is read before the gate, so mCurrentTop stays current even while
        // touches pass through.
        mChangeViewAnchor.getLocationInWindow(mLocation);
        mCurrentTop = mLocation[1];

        if (!isCatchTouch || !isShowFragment) {
            return super.onInterceptTouchEvent(ev);
        }
        mHeadCurrentPaddingTop = changePaddingView.getPaddingTop();

        // Once a drag has been claimed, later moves are intercepted without rechecking the rules
        // below.
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }


        final float y = ev.getY();
        final float x = ev.getX();

        int disY = 0;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mHeadCurrentPaddingTop = changePaddingView.getPaddingTop();
                disY = (int) (mLastMotionY - y);

                int disX = (int) Math.abs(mLastMotionX - x);
                // A mostly horizontal move is left to the children and only updates the last
                // position, so horizontal paging inside still works.
                if (disX > 0 && disX > Math.abs(disY)) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                    return super.onInterceptTouchEvent(ev);
                }

                // 比较mTouchSlop来判断这次move是否是滚动事件
                if (Math.abs(disY) <= mTouchSlop) {
                    return super.onInterceptTouchEvent(ev);
                }

                if (Math.abs(disY) > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }

                // An upward drag is claimed only while the header can still shrink (anchor below
                // mMinTop). A downward drag is claimed while it can still grow and the fragment
                // shows its pager, or at full padding with the pager shown, so the background can
                // stretch. Breaking keeps TOUCH_STATE_SCROLLING and intercepts the event.
                if (disY > 0) {
                    if ((mHeadCurrentPaddingTop <= maxPaddingTop && mCurrentTop > mMinTop)) {
                        break;
                    }
                } else if (disY < 0) {
                    if (mHeadCurrentPaddingTop < maxPaddingTop && mCurrentTop >= mMinTop &&
                            fragment.isShowPager()) {
                        break;
                    }
                }
                if (mHeadCurrentPaddingTop == maxPaddingTop &&
                        fragment.isShowPager()) {
                    break;
                }

            // A move that matched no rule falls through to here: the position is stored and the
            // state is reset, so the event is not intercepted. DOWN also falls through to the same
            // reset.
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;


            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mChangeViewAnchor.getLocationInWindow(mLocation);
        mCurrentTop = mLocation[1];
        if (!isCatchTouch || !isShowFragment) {
            return super.onTouchEvent(event);
        }
        mHeadCurrentPaddingTop = changePaddingView.getPaddingTop();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event of the gesture feeds the tracker for the fling check on UP, where the
        // tracker is recycled.
        mVelocityTracker.addMovement(event);
        final float y = event.getY();
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_UP:
                isFigureUp = true;
                // If the refresh finished while the finger was still down, lifting the finger ends
                // the refreshing state now.
                if (refreshComplete) {
                    isRefreshing = false;
                }
                //松手后背景高度恢复
                if (isChangeHeight) {
                    isResetHeight = true;
                    isChangeHeight = false;

                    ResizeData resizeData = new ResizeData(mChangeHeightView.getHeight(), mViewOriginHeight, ANIM_TIME, 2);
                    mChangeHeightView.post(resizeData);


                    //返回顶端即可
                    if (fragment != null) {
                        fragment.returnTop();
                    }


                } else {
                    // 根据抬手速度自动收缩或展开头部
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // A unit of 1000 gives pixels per second; a positive y velocity means the
                    // finger moved down.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityY = (int) velocityTracker.getYVelocity();

                    // Example: with SNAP_VELOCITY at 200, a downward flick of 800 px/s, a partly
                    // shrunk header and the anchor at or below mMinTop animates the padding back
                    // to 0. An upward flick faster than -200 px/s slides the padding to
                    // minPaddingTop.
                    if ((velocityY > SNAP_VELOCITY &&
                            mHeadCurrentPaddingTop < maxPaddingTop
                            && mCurrentTop >= mMinTop) &&
                            fragment.isShowPager()) {
                        changePaddingAuto(REDUCE_TOP);
                    } else if (velocityY < -SNAP_VELOCITY
                            && mCurrentTop > mMinTop &&
                            mHeadCurrentPaddingTop <= maxPaddingTop) {
                        changePaddingAuto(ADD_TOP);
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                int disY = (int) (mLastMotionY - y);
                mHeadCurrentPaddingTop = changePaddingView.getPaddingTop();
                mLastMotionY = y;
                /**Tab,TabCoverTitle变化都在这 */
                if (listener != null) {
                    // On every move, cover bar and title visibility are refreshed from the padding
                    // before this move and from the name text's window position.
                    if (mHeadCurrentPaddingTop > showTabView) {
                        listener.hideCoverBar();
                    } else {
                        listener.showCoverBar();
                    }
                    mNameText.getLocationInWindow(mNameLocation);
                    if (mNameLocation[1] > mMinTop) {
                        listener.showTitle(false);
                    } else {
                        listener.showTitle(true);
                    }
                }

                if (disY > 0) { //向上看后面的东西
                    if (mHeadCurrentPaddingTop <= maxPaddingTop && mCurrentTop > mMinTop) {
                        // On an upward drag the padding falls by the distance moved, clamped at
                        // minPaddingTop. Example: padding -100 with disY 30 gives -130, which
                        // stays -130 when minPaddingTop is -512.
                        int toTopPadding = mHeadCurrentPaddingTop - disY;
                        if (toTopPadding <= minPaddingTop) {
                            toTopPadding = minPaddingTop;
                        }
                        if (toTopPadding > showTabView) {
                            listener.hideCoverBar();

                        } else {
                            listener.showCoverBar();
                        }
                        changePaddingView.setPadding(0, toTopPadding, 0, 0);
                    } else {
                        return super.onTouchEvent(event);
                    }
                } else if (disY < 0) {  //向下
                    if (mHeadCurrentPaddingTop > showTabView) {
                        listener.hideCoverBar();
                    } else {
                        listener.showCoverBar();
                    }


                    if ((mHeadCurrentPaddingTop < maxPaddingTop && mCurrentTop >= mMinTop)) {
                        // On a downward drag with room left, the padding rises by the distance,
                        // clamped at maxPaddingTop. Example: -20 with disY -30 gives 10, which is
                        // clamped to 0.
                        int toBottomPadding = mHeadCurrentPaddingTop - disY;
                        if (toBottomPadding > showTabView) {
                            listener.hideCoverBar();
                        } else {
                            listener.showCoverBar();
                        }
                        if (toBottomPadding >= maxPaddingTop) {
                            toBottomPadding = maxPaddingTop;
                        }
                        changePaddingView.setPadding(0, toBottomPadding, 0, 0);
                    } else if (mHeadCurrentPaddingTop >= maxPaddingTop &&
                            fragment.isShowPager()) {

                        //拉下效果
                        //自动下拉刷新
                        int b = -disY;
                        //当前高度
                        int currentHeight = mChangeHeightView.getMeasuredHeight();
                        // When the header is fully expanded, pulling further grows the background
                        // by the drag distance. Once the background is more than
                        // mStartRrefreshHeight taller than its original height, doRefresh runs, at
                        // most once per pull.
                        if (currentHeight - mViewOriginHeight > mStartRrefreshHeight) {
                            //开始刷新，如果正在刷新，就不再刷新
                            if (isResetHeight) {
                                isResetHeight = false;
                                doRefresh();
                            }
                        }
                        // Example: with mMaxHeight 366, a current height of 350 and a 30px pull
                        // gives 380, which is capped at 366. After that, further pulls change
                        // nothing.
                        if (currentHeight < mMaxHeight) {
                            int h = currentHeight + b;
                            if (h >= mMaxHeight) {
                                h = mMaxHeight;
                            }
                            mChangeHeightView.setLayoutParams(new LayoutParams(mChangeHeightView.getWidth(), h));
                            postInvalidate();
                            isChangeHeight = true;
                        }
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isChangeHeight) {
                    isResetHeight = true;
                    isChangeHeight = false;
                    mChangeHeightView.post(new ResizeData(mChangeHeightView.getHeight(), mViewOriginHeight, ANIM_TIME, 2));
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }


        // Every event that gets here is reported as consumed, so the rest of the gesture stays
        // with this layout.
        return true;
    }

    /**
     * Does nothing while a refresh is running. Otherwise it resets the completion and finger flags
     * and asks the listener to refresh.
     */
    private void doRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            refreshComplete = false;
            isFigureUp = false;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Call this when loading ends. If the finger is already up, refreshing stops now; otherwise
     * the next UP stops it.
     */
    public void refreshComplete() {
        refreshComplete = true;
        if (isFigureUp) {
            isRefreshing = false;
        }
    }


    public static int SNAP_VELOCITY = Methods.computePixelsWithDensity(100);

    /**
     * These serve both as changePaddingAuto directions and as ResizeData types; ResizeData type 2
     * animates the background height.
     */
    private final static int REDUCE_TOP = 0;
    private final static int ADD_TOP = 1;


    /**
     * Sets the listener's cover bar and title at once, then posts two animations of equal length.
     * alpha is the current shrink fraction: 1 at padding 0, 0 at minPaddingTop, and 0.5 halfway
     * between. REDUCE_TOP moves the padding to 0 and ADD_TOP moves it to minPaddingTop. The
     * listener must be non-null.
     */
    private void changePaddingAuto(int type) {
        mHeadCurrentPaddingTop = changePaddingView.getPaddingTop();
        float alpha = 1 - (float) mHeadCurrentPaddingTop / (float) minPaddingTop;

        int toTopPadding = 0;
        int toAlpha = 0;
        if (type == REDUCE_TOP) {
            toTopPadding = 0;
            toAlpha = 1;
            listener.hideCoverBar();
            listener.showTitle(false);
        }

        if (type == ADD_TOP) {
            toTopPadding = minPaddingTop;
            toAlpha = 0;
            listener.showCoverBar();
            listener.showTitle(true);
        }

        ResizeData resizeData = new ResizeData(mHeadCurrentPaddingTop, toTopPadding, ANIM_TIME, 0);
        changePaddingView.post(resizeData);
        ResizeData coverAlphaData = new ResizeData(alpha, toAlpha, ANIM_TIME, 1);
        changePaddingView.post(coverAlphaData);

    }

    public void setListener(OperateTextListener listener) {
        this.listener = listener;
    }

    /**
     * Animates a value from mStart to mEnd over mDuration ms by reposting itself on the view. The
     * clock starts on the first run, not when the runnable is posted.
     */
    private class ResizeData implements Runnable {

        float mStart;
        int mEnd;
        long mStartTime;
        int mDuration;
        boolean mIsStart = false;
        int mType = 0;
        DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1.0f);

        ResizeData(float from, int to, int duration, int type) {
            mStart = from;
            mEnd = to;
            mDuration = duration;
            mType = type;
        }

        public void run() {
            if (!mIsStart) {
                mStartTime = System.currentTimeMillis();
                mIsStart = true;
            }
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - mStartTime;
            if (deltaTime < mDuration) {
                // DecelerateInterpolator(1.0) gives scale = 1 - (1 - f)^2. Example: going from 300
                // to 200 over 300ms, at 150ms f is 0.5, scale is 0.75 and the value is 300 - 75 =
                // 225.
                float f = (float) deltaTime / (float) mDuration;
                float scale = mInterpolator.getInterpolation(f);
                if (mType == REDUCE_TOP) {
                    changePaddingView.setPadding(
                            0,
                            (int) (mStart + (mEnd - mStart) * scale), 0, 0);

                    changePaddingView.post(this);
                } else if (mType == ADD_TOP) {
                    if (listener != null) {
                        changePaddingView.post(this);
                    }
                } else if (mType == 2) {
                    mChangeHeightView.setLayoutParams(new LayoutParams(mChangeHeightView.getWidth(), (int) (mStart + (mEnd - mStart) * scale)));
                    mChangeHeightView.post(this);
                }
            } else {
                // After the duration the end value is set exactly. Type 2 ends at
                // mViewOriginHeight, which is also the end every type 2 caller passes.
                if (mType == REDUCE_TOP) {
                    changePaddingView.setPadding(
                            0,
                            mEnd, 0, 0);
                } else if (mType == ADD_TOP) {
                } else if (mType == 2) {
                    mChangeHeightView.setLayoutParams(new LayoutParams(mChangeHeightView.getWidth(), mViewOriginHeight));
                }
            }
        }

    }

    /**
     * Callbacks from the layout to the page: cover bar and title toggles during drags and snaps,
     * and onRefresh from doRefresh.
     */
    public interface OperateTextListener {
        void showCoverBar();

        void hideCoverBar();

        void showTitle(boolean isShow);

        void onRefresh();
    }
}
