/*
 * A pull-to-refresh ListView for a profile page. While the list shows its first item, a downward
 * drag grows the top padding of a header view supplied by the caller, and an optional image view
 * steps through pull-down animation frames as the drag grows. One state field, mCurrentState,
 * drives the cycle: DONE, then PULL_To_REFRESH, then RELEASE_To_REFRESH, then AUTO_FLING, then
 * REFRESHING, and finally back to DONE or to ERROR. changeHeaderViewByState performs each
 * transition, and self-reposting UpdateHeader runnables animate the header padding. The caller
 * sets the header with setProfileHeader before touches arrive, answers onRefresh, and later calls
 * refreshComplete or refreshError; a footer adds click-driven or threshold-driven "load more".
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.ui.PauseOnScrollListener;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:用于Profile页面的下拉刷新ListView，继承自ListView。
 */
public class ProfileListView extends ListView implements
        android.widget.AbsListView.OnScrollListener {
    /* 定义状态 */
    /** 下拉箭头状态 */
    private final static int RELEASE_To_REFRESH = 0;
    /** 正在刷新状态 */
    private final static int REFRESHING = 2;
    /** 下拉刷新状态 */
    private final static int PULL_To_REFRESH = 1;
    /** 刷新完成状态 */
    private final static int DONE = 3;
    /** 延迟状态 */
    private final static int LOADING = 4;
    /** 动画过渡状态 */
    private final static int AUTO_FLING = 6;
    /** 刷新出错状态 */
    private final static int ERROR = 5;

    /* 过程量 */
    /** 当前状态 */
    private volatile int mCurrentState;
    /** float头高度 */
    private int headContentHeight;
    /** 手指滑动距离与头部下拉距离的比例 */
    private final static int RATIO = 2;

    /**
     * Set once the current gesture has recorded startY while firstItemIndex was 0. It is cleared
     * on up or cancel so that the next gesture records its own start point.
     */
    private boolean isRecored;
    // 无用
    private boolean isBack;
    /** 按下开始时的Y */
    private int startY;
    /** 第一条可见Item位置 */
    private int firstItemIndex;
    /** 按下时的坐标点 */
    private float mLastY1;
    /** 按下时的坐标点 */
    private float mLastX1;
    /** 允许下拉的最大距离 */
    private int maxHeight = -1;
    /** 是否显示下拉刷新 */
    public boolean mIsShowRefreshing = true;
    /** 是否允许刷新 */
    public boolean mCanRefleash = false;
    /** 是否已经通知过下拉进度 */
    public boolean isShowProgress = false;
    /** 刷新状态开关－类似刷新开关 */
    private boolean mIsRefreshable = true;
    /** 加载更多无评论的标志位 */
    Boolean mIsNoMoreComments = false;
    /** 是否禁止快速拖动到顶部 */
    private boolean isDisallowFastMoveToTop = false;
    /**
     * 在ScrollOverListView内部消费Touch事件，不传递到自用的ListView中
     */
    private boolean mIsOnInterceptTouchEvent;
    /** 刷新完成后头部收回的高度 */
    private int endHight;

    /* UI */
    private ImageView mProgressView;
    /** profile头view */
    private View mProfileHeader;
    /** 自用对象context */
    private Context mContext;
    /** 皮肤管理器 */
    private NewsFeedSkinManager mSkinManager = NewsFeedSkinManager.getInstance();

    /* 监听器 */
    private PauseOnScrollListener pauseOnScrollListener;
    /** Pull dowm事件监听 */
    private OnPullDownListener mOnPullDownListener;
    /** 监听下拉距离对应的进度 */
    private UpdateProgressListener mUpdateProgress;

    /** 下拉过程中逐帧显示的动画 */
    private AnimationDrawable mPulldownDrawable;
    /** once动画 */
    private AnimationDrawable mOnceAnimDrawable;
    /** 重复动画 */
    private AnimationDrawable mRepeatAnimDrawable;
    /** 淡出动画 */
    private AnimationDrawable mFadeOutAnimDrawable;
    /** 旋转动画 */
    private RotateAnimation mRotateAnim;
    /** 重复动画是否为旋转动画 */
    private boolean mIsSimpleRepeat;
    /** once动画总时长 */
    private int mOnceAnimDuration;
    /** 动画总帧数 */
    private int mPullDownFrameCount;
    /** 每帧对应的下拉高度 */
    private float mAnimStepHeight;
    /** 播放动画起始高度 */
    private int mAnimStartHeight;
    /**
     * Read from styleable attribute index 1 with a default of true; the constructor without
     * attributes leaves the field's initial true.
     */
    private boolean loadMoreUseBorder = true;
    // 空的footer
    private ViewGroup mEmptyFooterView;
    /**
     * Filled by the addHeaderView overrides. reLayoutEmptyView sums the measured heights of these
     * views to find the space left for the empty footer.
     */
    private List<View> mHeaderViewList = new ArrayList<View>();
    // 控制是否可以自动加载下一页
    private boolean mEnableAutoFetchMore;
    // 是否正在加载更多
    public boolean mIsFetchMoreing;

    /**
     * The "load more" footer inflated in initFooterViewAndListView. A click calls onMore unless a
     * fetch is already marked as running.
     */
    private RelativeLayout mFooterView;
    private TextView mFooterTextView;
    private ProgressBar mFooterLoadingView;
    /**
     * Set to 0 in initFooterViewAndListView. setShowFooter restores this padding on every side
     * after setHideFooter has pushed the footer away with a top padding of -10000.
     */
    private int mFooterPadding;

    /**
     * Stores the application context rather than the given one, so inflation and resource lookups
     * use it; this path reads no style attributes.
     */
    public ProfileListView(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        init(mContext);
    }

    /**
     * The attribute-taking constructors read the footer styleable first and then run the shared
     * init.
     */
    public ProfileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        init(attrs, mContext);
    }

    public ProfileListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();
        init(attrs, mContext);
    }

    /**
     * @Description 添加刷新开关变量，不需要下拉刷新的页面添加
     * @param enable
     */
    public void setRefreshable(boolean enable) {
        // When false, onTouchEvent and dispatchTouchEvent hand every event straight to ListView,
        // so the header padding never moves.
        this.mIsRefreshable = enable;
    }

    /**
     * @param profile
     *            头部view
     */
    public void setProfileHeader(View profile) {
        // This header's top padding follows the pull. It must be set before the first touch move
        // or state change, because those call setPadding on it without a null check.
        mProfileHeader = profile;
    }

    /**
     * @Description profile头部的GIF图片
     * @param gif
     */
    public void setProgress(ImageView gif) {
        mProgressView = gif;
        // Shows the first pull-down frame as the idle image, which requires initPullDownAnim to
        // have loaded mPulldownDrawable.
        mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));

    }

    /*
     * 下拉刷新动画
     */

    private boolean isShowPullRefreshAnimation = true;

    public void setShowPullRefreshAnimation(boolean isShowPullRefreshAnimation) {
        this.isShowPullRefreshAnimation = isShowPullRefreshAnimation;
        // Hiding affects only a progress view that is already set. The DONE, PULL, RELEASE,
        // REFRESHING and AUTO_FLING transitions check this flag before making the view visible
        // again.
        if (!isShowPullRefreshAnimation && mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads four frame animations from the skin manager by key and derives the frame geometry from
     * them. Any exception, such as a failed cast, is printed and the later fields keep their
     * defaults.
     */
    private void initPullDownAnim() {
        try {
            mPulldownDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_pull_down_anim");
            mOnceAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_once_anim");
            mRepeatAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_repeat_animation");
            mFadeOutAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_fade_out_animation");
            // A repeat drawable with a single frame is shown as a still image spun by the XML
            // rotate animation instead of being played frame by frame.
            if (mRepeatAnimDrawable.getNumberOfFrames() == 1) {
                mRotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(
                        mContext, R.anim.vc_0_0_1_newsfeed_loading_rotate
                );
                mIsSimpleRepeat = true;
            }
            // 计算播放动画的起始高度和每帧高度
            mPullDownFrameCount = mPulldownDrawable.getNumberOfFrames();
            // Frame stepping starts at 30% of the header height, rounded. Example: with
            // headContentHeight 66 the start is 66*0.3+0.5=20.3, which becomes 20; with 10 frames
            // each step is (66-20)/9, about 5.11 px. These values are computed once here, so a
            // later setHeadContentHeight does not change them.
            mAnimStartHeight = (int) (headContentHeight * 0.3f + 0.5);
            mAnimStepHeight = (headContentHeight - mAnimStartHeight) * 1.0f
                    / (mPullDownFrameCount - 1);
            // 计算播放once动画总时长
            int frameCount = mOnceAnimDrawable.getNumberOfFrames();
            // The sum of the per-frame durations of the once animation. The REFRESHING transition
            // waits this long before switching to the repeat animation.
            mOnceAnimDuration = 0;
            for (int i = 0; i < frameCount; i++) {
                mOnceAnimDuration += mOnceAnimDrawable.getDuration(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for REFRESHING. It either rotates the first repeat frame or replays the repeat
     * drawable from its start; stopping before starting makes a running animation restart.
     */
    private void startRepeatAnim(int targetState) {
        if (targetState == REFRESHING) {
            if (mIsSimpleRepeat && mProgressView != null) {
                mProgressView.setImageDrawable(mRepeatAnimDrawable.getFrame(0));
                mProgressView.startAnimation(mRotateAnim);
            } else if (mProgressView != null) {
                mProgressView.setImageDrawable(mRepeatAnimDrawable);
                mRepeatAnimDrawable.stop();
                mRepeatAnimDrawable.start();
            }
        }
    }

    /*
     * PullDown
     */
    private void init(AttributeSet attrs, Context context) {
        TypedArray ta1 = context.obtainStyledAttributes(attrs,
                R.styleable.ScrollOverListFooter);
        // Styleable index 1 is taken as the border flag, with true as the default when the
        // attribute is absent.
        loadMoreUseBorder = ta1.getBoolean(1, true);
        ta1.recycle();
        init(context);
    }

    private void init(Context context) {
        // 去掉拖动时的背景色
        setCacheColorHint(0);
        // 去掉ListView的阴影
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setScrollingCacheEnabled(false);
        // 计算头部的高度
        headContentHeight = Methods.computePixelsWithDensity(22);
        // headContentHeight must be known before initPullDownAnim runs, because the frame start
        // height and step are derived from it. The retraction height endHight starts equal to it.
        endHight = headContentHeight;
        initPullDownAnim();
        initFooterViewAndListView(context);
        mCurrentState = DONE;
        pauseOnScrollListener = new PauseOnScrollListener(false, true);
        // The internal listener is registered through super directly, because the overridden
        // setOnScrollListener only attaches outside listeners to it.
        super.setOnScrollListener(pauseOnScrollListener);
        mSkinManager.registerScrollOverView(this);
    }

    /**
     * @Description 设置刷新完成后头部收回的高度
     * @param height
     */
    public void setEndHeight(int height) {
        endHight = height;
    }

    /**
     * @Description 设置最大可拉动距离
     * @param height
     */
    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    /**
     * @Description 设置下拉header的高度
     * @param height
     */
    public void setHeadContentHeight(int height) {
        headContentHeight = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新挂载到窗口时恢复旋转动画
        if (mIsSimpleRepeat) {
            // startRepeatAnim ignores every state but REFRESHING, so after reattaching, the
            // rotation resumes only when a refresh is still shown.
            startRepeatAnim(mCurrentState);
        }
    }

    /**
     * onInterceptTouchEvent这里做了一个判断，判断是上下还是左右滑动，如果是左右滑动不拦截，让Pager横向滑动，如果是上下滑动，那么拦截这个事件，
     * 去调用本身的onTouchEvent方法。就交给了ListView处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Uses raw screen coordinates so the list's own scrolling does not affect the comparison.
        // Only vertical-dominant moves reach ListView's interception.
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX1 = (int) ev.getRawX();
                mLastY1 = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // -1 marks that no gesture is active. A MOVE that arrives without a DOWN measures
                // its delta from -1.
                mLastX1 = -1;
                mLastY1 = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE compares only the delta since the previous event, because
                // calculateDistance stores the new point on every call. Example: dx 8 and dy 3 is
                // not intercepted, and equal deltas are not intercepted either.
                float totalDistanceX = calculateDistance(ev, 1);
                float totalDistanceY = calculateDistance(ev, 2);
                if (totalDistanceY > totalDistanceX) {
                    return super.onInterceptTouchEvent(ev);
                }
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A dist of 1 selects X and any other value selects Y. As a side effect the current raw
     * coordinate is stored, so consecutive calls return per-event deltas.
     */
    private float calculateDistance(MotionEvent ev, int dist) {
        float temp = 0;
        if (dist == 1) {
            temp = ev.getRawX() - mLastX1;
            mLastX1 = ev.getRawX();
        } else {
            temp = ev.getRawY() - mLastY1;
            mLastY1 = ev.getRawY();
        }
        return Math.abs(temp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With refresh switched off no drag offset applies, so plain ListView scrolling is kept.
        if (!mIsRefreshable) {
            // 此时下拉偏移为0，保持系统onTouchEvent的滑动
            return super.onTouchEvent(event);
        }
        // The action is not masked, so secondary-pointer actions do not match any case and go to
        // ListView through the default branch.
        int action = event.getAction();
        event.getRawY();
        // Cancels any pending long press on every event, so a pull does not also fire an item long
        // click.
        cancelLongPress();
        switch (action) {
            // 按下事件
            case MotionEvent.ACTION_DOWN: {
                // The start point is recorded only at the top of the list. Otherwise a later MOVE
                // records it once the first item becomes visible.
                if (firstItemIndex == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                mIsOnInterceptTouchEvent = false;
                break;
            }
            // 手指抬起事件或者手势取消事件
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 正在刷新或延迟状态时不处理
                if (mCurrentState != REFRESHING && mCurrentState != LOADING) {
                    // A release during REFRESHING or LOADING leaves the header where the refresh
                    // animation puts it.
                    if (mCurrentState == PULL_To_REFRESH) {
                        changeHeaderViewByState(DONE);
                    }
                    if (mCurrentState == RELEASE_To_REFRESH) {
                        // 状态切换成自动过度播放
                        changeHeaderViewByState(AUTO_FLING);
                        // Setting the flag after the transition still takes effect. AUTO_FLING
                        // starts REFRESHING at once, but that transition reads mCanRefleash only
                        // in its finish action, which runs after a posted padding animation.
                        mCanRefleash = true;
                    }
                }
                mIsOnInterceptTouchEvent = false;
                isRecored = false;
                isBack = false;
                break;
            }
            // 手指滑动事件
            case MotionEvent.ACTION_MOVE: {
                int movedY = (int) event.getY();
                if (mIsShowRefreshing) {
                    if (!isRecored && firstItemIndex == 0) {
                        isRecored = true;
                        startY = movedY;
                    }
                    // 暂时锁住状态
                    if (mCurrentState == REFRESHING || mCurrentState == ERROR || mCurrentState == AUTO_FLING || !isRecored || mCurrentState == LOADING) {
                        // In locked states the event skips all pull logic and ends in the final
                        // super.onTouchEvent, so the list may still scroll.
                        break;
                    }
                    // 手指开始拖动下拉刷新
                    if (mCurrentState == RELEASE_To_REFRESH) {
                        // 由松开即可刷新状态转回下拉刷新状态
                        if (((movedY - startY) / RATIO < headContentHeight) && (movedY - startY) > 0) {
                            // The drag is divided by RATIO with integer division. Example:
                            // headContentHeight 66, startY 100 and movedY 200 give 50, which is
                            // below 66, so the state falls back to PULL.
                            changeHeaderViewByState(PULL_To_REFRESH);
                        } else if (movedY - startY <= 0) {
                            // 由松开刷新状态转变到完成状态
                            mCurrentState = DONE;
                            // The state is set directly because the DONE transition assigns it
                            // only after its retraction animation. The checks further down this
                            // same event must already see DONE.
                            changeHeaderViewByState(DONE);
                        }
                    }
                    // These checks run in sequence, so a state changed by an earlier block in this
                    // event is seen by the later ones. One move can therefore go from DONE to PULL
                    // and get padding at once.
                    if (mCurrentState == PULL_To_REFRESH) {

                        // 由下拉刷新状态转变到松开即可刷新
                        if ((movedY - startY) / RATIO >= headContentHeight) {
                            // Example: a drag of 140 px with RATIO 2 gives 70, which is at least
                            // 66, so the header enters the release state.
                            isBack = true;
                            changeHeaderViewByState(RELEASE_To_REFRESH);
                        } else if (movedY - startY <= 0) {
                            mCurrentState = DONE;
                            changeHeaderViewByState(DONE);
                        }
                    }

                    // 由完成状态或者刷新动画状态下拉的时候，转变到下拉即可刷新状态
                    if (mCurrentState == DONE) {
                        // From DONE, any downward move relative to startY starts a new pull.
                        if (movedY - startY > 0) {
                            changeHeaderViewByState(PULL_To_REFRESH);
                        }
                    }
                    // 垂直上下滑动
                    if (mCurrentState == PULL_To_REFRESH) {
                        // Marks that this gesture has moved the header, so a later move back into
                        // DONE still consumes the event.
                        mIsOnInterceptTouchEvent = true;
                        // Padding is -headContentHeight + drag/RATIO. Example: with 66 and a drag
                        // of 60 the padding is -66+30=-36, which leaves the header partly hidden.
                        int padding = headContentHeight * (-1)
                                + (movedY - startY) / RATIO;
                        if (maxHeight != -1 && padding > maxHeight) {
                            padding = maxHeight;
                        }
                        mProfileHeader.setPadding(0, padding, 0, 0);
                        int offset = (movedY - startY) / RATIO;
                        // 播放PullDownGif动画
                        if (offset >= mAnimStartHeight) {
                            // Frame 0 is the idle image, and pulling frames count from 1. Example:
                            // offset 40, start 20 and step 5.11 give 1+(int)(3.91+0.5)=5. Because
                            // of the +0.5 rounding and the clamp, the last frame, and with it
                            // RELEASE, can be reached a little before drag/RATIO reaches
                            // headContentHeight.
                            int framePosition = 1 + (int) (((offset - mAnimStartHeight) / mAnimStepHeight) + 0.5f);
                            if (framePosition >= mPullDownFrameCount) {
                                framePosition = mPullDownFrameCount - 1;
                            }
                            if (framePosition >= 0
                                    && framePosition < mPullDownFrameCount
                                    && mProgressView != null) {
                                mProgressView
                                        .setImageDrawable(mPulldownDrawable
                                                .getFrame(framePosition));
                            }
                            if (framePosition == mPullDownFrameCount - 1) {
                                changeHeaderViewByState(RELEASE_To_REFRESH);
                            }
                        }
                        // In the pull state ListView also processes the move.
                        return super.onTouchEvent(event);
                    }
                    // 垂直上下滑动
                    else if (mCurrentState == RELEASE_To_REFRESH) {
                        mIsOnInterceptTouchEvent = true;
                        // Uses the same offset formula as the pull state and is clamped to
                        // maxHeight when one is set. Returning true stops the list from scrolling.
                        int oldHeight = ((movedY - startY) / RATIO - headContentHeight);
                        if (maxHeight != -1 && oldHeight > maxHeight) {
                            oldHeight = maxHeight;
                        }
                        // 请求下拉进度
                        if (oldHeight >= maxHeight / 2) {
                            // When maxHeight is unset (-1), maxHeight/2 is 0 in integer division,
                            // so any non-negative padding qualifies. isShowProgress limits the
                            // call to once per refresh, until refreshComplete or refreshError
                            // resets it.
                            if (mUpdateProgress != null && !isShowProgress) {
                                mUpdateProgress.updateProgress();
                                isShowProgress = true;
                            }
                        }
                        mProfileHeader.setPadding(0, oldHeight, 0, 0);
                        return true;
                    } else if (mIsOnInterceptTouchEvent
                            && mCurrentState == DONE) {
                        // Once the header has moved in this gesture, ListView still sees the
                        // event, but it is always reported as consumed.
                        super.onTouchEvent(event);
                        return true;
                    }
                }
                if (getChildCount() == 0) {
                    // ListView没有子项
                    return super.onTouchEvent(event);
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only checks its preconditions: it throws when no adapter is set or when the value is
     * negative. Because enableAutoFetchMore(true, ...) calls it, setShowFooter throws when no
     * adapter is set yet.
     */
    public void setBottomPosition(int bottomLineTop) {
        if (getAdapter() == null) {
            throw new NullPointerException(
                "You must set adapter before setBottonPosition!");
        }
        if (bottomLineTop < 0) {
            throw new IllegalArgumentException(
                "Bottom position must > 0");
        }
    }

    /**
     * firstItemIndex gates where a pull may begin. Within this class it changes only through this
     * setter and onScroll.
     */
    public void setFirstItemIndex(int index) {
        this.firstItemIndex = index;
    }

    /**
     * OnScrollListener截获接口
     */
    public void onScroll(AbsListView view,
            int firstVisiableItem, int visiableItem, int totalItem) {
        // Keeps firstItemIndex equal to the first visible position when this object receives
        // scroll callbacks.
        Methods.log(null, "listview", "onScroll");
        firstItemIndex = firstVisiableItem;
    }

    public void onScrollStateChanged(AbsListView view, int arg1) {
        Methods.log(null, "listview", "onScrollStateChanged");
    }

    private void onRefreshComplete() {
        changeHeaderViewByState(DONE);
    }

    /**
     * The error look stays for 2000 ms, and then the header retracts through the normal DONE
     * transition.
     */
    private void onRefreshError(String mes) {
        changeHeaderViewByState(ERROR);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                changeHeaderViewByState(DONE);
            }
        }, 2000);
    }

    /**
     * The longest duration in milliseconds of a padding animation, and also the time for a travel
     * of one full headContentHeight.
     */
    final private int UPDATE_PROFILE_HEADER = 500;

    /**
     * @Description 用于更新headerView的position，这个runable每回调一次更新头部的paddingTop，通过自身不断回调来实现动画效果
     */
    private class UpdateHeader implements Runnable {

        /**
         * A runnable that reposts itself and moves the header padding from mStartHeight to
         * mEndHeight with a decelerating curve. Its first run stamps the start time; once the
         * duration has passed it sets the exact end padding and posts mFinishAction.
         */
        long mStartTime;
        int mStartHeight;
        int mEndHeight;
        boolean mIsStart;
        DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1);
        Runnable mFinishAction;
        // 动画持续时间
        int mDuration;
        int mTargetState;

        public void setAnimationPosition(int startHeight, int endHeight,
                int targetState) {
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            // The duration is proportional to the distance. Example: 33 px against
            // headContentHeight 66 gives 33*500/66=250 ms, with a cap of 500. A distance of 0
            // gives a duration of 0, so the first run goes straight to the end branch.
            mDuration = Math.abs(mStartHeight - mEndHeight)
                    * UPDATE_PROFILE_HEADER / headContentHeight;
            mDuration = mDuration <= UPDATE_PROFILE_HEADER ? mDuration
                    : UPDATE_PROFILE_HEADER;
            mTargetState = targetState;
        }

        public void setFinishAction(Runnable action) {
            mFinishAction = action;
        }

        @Override
        public void run() {
            if (!mIsStart) {
                mStartTime = System.currentTimeMillis();
                mIsStart = true;
            }
            long now = System.currentTimeMillis();
            long newTime = now - mStartTime;
            if (newTime < mDuration) {
                float percent = (float) newTime / mDuration;
                float factor = mInterpolator.getInterpolation(percent);
                // Fade-out frames play only while retracting to DONE, and not after an error, so
                // the error look is not replaced.
                if (mTargetState == DONE && mCurrentState != ERROR) {
                    // 进度在下拉回退时的过程中变化
                    // 控件的stated不能为error，否则error效果不显示。
                    setFadeOutDrawable(factor);
                }
                // The factor is 0 on the first frame, and at that point the padding still equals
                // the start.
                if (factor != 0) {
                    // 当下拉回退时的动画还没结束,位移的时候用一定时间内的变化速率
                    int _new = mStartHeight
                            - (int) ((mStartHeight - mEndHeight) * factor);
                    // Clamped to maxHeight in the same way as during the drag.
                    if (maxHeight != -1 && _new > maxHeight) {
                        _new = maxHeight;
                    }
                    mProfileHeader.setPadding(0, _new, 0, 0);
                }
                // Posting to the header's queue repeats the step on each later message until the
                // duration is over.
                mProfileHeader.post(this);
            } else {
                mProfileHeader.setPadding(0, mEndHeight, 0, 0);
                if (mFinishAction != null) {
                    // The finish action is posted rather than run here, so it executes after this
                    // final padding has been applied.
                    post(mFinishAction);
                }
            }
        }

        private void setFadeOutDrawable(float factor) {
            if (mFadeOutAnimDrawable == null) {
                return;
            }
            int frameCount = mFadeOutAnimDrawable.getNumberOfFrames();
            if (frameCount == 0) {
                return;
            }
            // The fade finishes halfway through the animation. Example: with 8 frames, factor 0.25
            // gives 8*0.25*2-1=3, and any factor of 0.5 or more clamps to the last index 7; the
            // pre-decrement turns the count into that last index.
            int position = (int) (frameCount * factor * 2) - 1;
            if (position > --frameCount) {
                position = frameCount;
            }
            if (position < 0) {
                position = 0;
            }
            if (mProgressView != null) {
                mProgressView.setImageDrawable(mFadeOutAnimDrawable
                        .getFrame(position));
            }
        }

    }

    /**
     * @Description profileHeader的状态切换
     * @param state
     */
    private void changeHeaderViewByState(int state) {
        // RELEASE, PULL, ERROR and AUTO_FLING set mCurrentState at once. DONE and REFRESHING set
        // it only in their finish actions, after the padding animation; callers that need the new
        // state at once assign it themselves.
        switch (state) {
            case DONE: {
                if (isShowPullRefreshAnimation && mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
                if (mIsSimpleRepeat) {
                    mRotateAnim.cancel();
                    mRotateAnim.reset();
                }
                final int targetState = state;
                UpdateHeader header = new UpdateHeader();
                // Retracts the header to -endHight, which hides that many pixels. By default
                // endHight is headContentHeight.
                header.setAnimationPosition(mProfileHeader.getPaddingTop(),
                        -endHight, targetState);
                header.setFinishAction(new Runnable() {
                    public void run() {
                        // The state becomes DONE only after retraction, so during the animation
                        // the touch code still sees the previous state.
                        mCurrentState = targetState;
                        if (mFadeOutAnimDrawable != null && mProgressView != null) {
                            mProgressView
                                    .setImageDrawable(mPulldownDrawable
                                            .getFrame(0));
                        }
                    }
                });
                // When a refresh ends with a fade-out drawable present, the current image stays so
                // that the fade-out frames can play during retraction; otherwise the idle frame is
                // shown at once.
                if ((mFadeOutAnimDrawable == null || mCurrentState != REFRESHING)
                        && mProgressView != null) {
                    mProgressView
                            .setImageDrawable(mPulldownDrawable.getFrame(0));
                }
                mProfileHeader.post(header);
                break;
            }
            case RELEASE_To_REFRESH:
                mCurrentState = RELEASE_To_REFRESH;
                if (isShowPullRefreshAnimation && mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
                if (mProgressView != null) {
                    // The last pull-down frame marks that a release will refresh.
                    mProgressView
                            .setImageDrawable(mPulldownDrawable
                                    .getFrame(mPullDownFrameCount - 1));
                }
                break;
            case PULL_To_REFRESH:
                mCurrentState = PULL_To_REFRESH;
                if (isShowPullRefreshAnimation && mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
                break;
            case REFRESHING:
                final int targetState = state;
                if (isShowPullRefreshAnimation && mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
                if (mProgressView != null) {
                    mProgressView.setImageDrawable(mOnceAnimDrawable);
                }
                // Stopping before starting makes the once animation replay from its first frame.
                mOnceAnimDrawable.stop();
                mOnceAnimDrawable.start();
                if (mProgressView != null) {
                    mProgressView.postDelayed(new Runnable() {
                        public void run() {
                            // The repeat animation starts only if the once drawable is still
                            // shown. This way an ERROR or DONE that has replaced the image in the
                            // meantime is not overridden.
                            if (mProgressView.getDrawable() == mOnceAnimDrawable) {
                                startRepeatAnim(targetState);
                            }
                        }
                    }, mOnceAnimDuration);
                }
                UpdateHeader header = new UpdateHeader();
                // The header animates to padding 0 and stays fully visible while refreshing.
                header.setAnimationPosition(mProfileHeader.getPaddingTop(), 0,
                        state);
                header.setFinishAction(new Runnable() {
                    public void run() {
                        mProfileHeader.setPadding(0, 0, 0, 0);
                        mCurrentState = targetState;
                        // onRefresh fires only when a user release or update2RefreshStatus has set
                        // mCanRefleash. The flag is cleared first, so each arming yields at most
                        // one call.
                        if (mCanRefleash) {
                            mCanRefleash = false;
                            if (mOnPullDownListener != null) {
                                // Sets ImageLoader.mIsDownLoad to true immediately before the
                                // callback.
                                ImageLoader.mIsDownLoad = true;
                                mOnPullDownListener.onRefresh();
                            }
                        }
                    }
                });
                mProfileHeader.post(header);
                break;
            case LOADING:
                break;
            case ERROR:
                // 出错时隐藏进度图并停止动画，头部复位
                if (mProgressView != null) {
                    // ERROR applies at once without animation: the image is hidden and cleared,
                    // the header padding is reset to 0, and the state is set.
                    mProgressView.setVisibility(View.GONE);
                }
                if (mIsSimpleRepeat) {
                    mRotateAnim.cancel();
                    mRotateAnim.reset();
                } else {
                    mRepeatAnimDrawable.stop();
                }
                if (mProgressView != null) {
                    mProgressView.setImageDrawable(null);
                }
                mProfileHeader.setPadding(0, 0, 0, 0);
                mCurrentState = ERROR;
                break;
            case AUTO_FLING:
                if (isShowPullRefreshAnimation && mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
                mCurrentState = AUTO_FLING;
                // AUTO_FLING is only a passing state. It is recorded, and then the REFRESHING
                // transition starts in the same call.
                changeHeaderViewByState(REFRESHING);
                break;
            default:
        }
    }

    /**
     * Starts a refresh from code, jumping to the top of the list. It is ignored while a refresh is
     * running or an error is being shown.
     */
    public void update2RefreshStatus() {
        if (mCurrentState != REFRESHING && mCurrentState != ERROR) {
            // 强制跳到顶部
            setSelection(0);
            // Arms onRefresh before the transition, so the REFRESHING finish action will call the
            // listener.
            mCanRefleash = true;
            changeHeaderViewByState(AUTO_FLING);
        }
    }

    /** list reset IsFetchMoreing status */
    public void resetIsFetchMoreing(){
    	// Lets the caller clear the fetch flag without touching the footer widgets.
    	mIsFetchMoreing = false;
    }

    /**
     * 加载更多完成
     */
    public void notifyLoadMoreComplete() {
        // Posted to the view's queue, so the footer widgets change on the UI thread, and
        // mIsFetchMoreing clears there too.
        post(new Runnable() {
            public void run() {
                mIsFetchMoreing = false;
                mFooterTextView.setVisibility(View.VISIBLE);
                // The field is package-visible; within this class only setShowFooter resets it to
                // false.
                if (mIsNoMoreComments) {
                    mFooterTextView.setText(mContext.getResources().getString(
                            R.string.load_no_more_comments_item_layout_1));
                } else {
                    mFooterTextView.setText(mContext.getResources().getString(
                            R.string.load_more_item_layout_1));
                }
                mFooterLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Waits 500 ms before retracting.
     */
    public void refreshComplete() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ERROR in progress is not cut short; its own delayed DONE retracts the header.
                if (mCurrentState == ERROR) {
                    return;
                }
                onRefreshComplete();
                // 成功完成
                isShowProgress = false;
            }
        }, 500);
    }

    /**
     * 刷新中出现错误
     */
    public void refreshError(final String mes) {
        // Posted so the error state is applied on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                onRefreshError(mes);
                isShowProgress = false;
            }
        });
    }

    /**
     * 下拉的距离和阀值(headContentHeight)比较之后，如果超过阀值，进行下一步操作的监听器
     */
    public interface OnPullDownListener {
        /**
         * 下拉松开后头部动画结束时执行
         */
        public void onRefresh();

        /**
         * 加载更多时执行
         */
        public void onMore();
    }

    /**
     * 下拉的距离超过最大距离的一半时的监听器
     */
    public interface UpdateProgressListener {

        /**
         * 更新下拉进度
         */
        public void updateProgress();
    }

    /**
     * 注册下拉刷新监听器
     * 
     * @param onPullDownListener
     */
    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        // Receives onRefresh after a pull completes and onMore from the footer click or from
        // onListViewBottomAndPullUp.
        mOnPullDownListener = onPullDownListener;
    }

    /**
     * Called at most once per refresh, when a release-state drag reaches half of maxHeight.
     */
    public void setUpdateProgress(UpdateProgressListener updateProgress) {
        mUpdateProgress = updateProgress;
    }

    /**
     * 设置是否允许Listview底部自动加载更多
     */
    public void enableAutoFetchMore(boolean enable, int fetchThrehold) {
        // Enabling checks the preconditions through setBottomPosition, so it needs an adapter.
        // Disabling resets the footer text and hides the spinner.
        if (enable) {
            setBottomPosition(fetchThrehold);
        } else {
            mFooterTextView.setText(mContext.getResources().getString(
                    R.string.load_more_item_layout_1));
            mFooterLoadingView.setVisibility(View.GONE);
        }
        mEnableAutoFetchMore = enable;
    }

    private void initFooterViewAndListView(Context context) {
        mEmptyFooterView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.pulldown_listview_emptyview, this, false);
        // The empty footer is added first and is not selectable, so it sits above the load-more
        // footer.
        addFooterView(mEmptyFooterView, null, false);

        mFooterPadding = 0;
        // Inflated without a parent, so the root layout parameters of the layout are not applied.
        mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.common_pulldown_footer, null);
        mFooterView.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(mFooterView);
        mFooterTextView = (TextView) mFooterView
                .findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView
                .findViewById(R.id.pulldown_footer_loading);
        mFooterView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clicks are ignored while a fetch is marked as running. The flag is cleared by
                // notifyLoadMoreComplete or resetIsFetchMoreing.
                if (!mIsFetchMoreing) {
                    //执行onMore()之前设置为true
                    mIsFetchMoreing = true;
                    // The flag is set before onMore, so repeated clicks during the callback cannot
                    // start a second fetch.
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onMore();
                    }
                }
            }
        });
        // The footer then starts hidden, and setHideFooter's call enableAutoFetchMore(false, ...)
        // needs no adapter.
        addFooterView(mFooterView);
        // 初始时footer是隐藏的
        setHideFooter();
    }

    /**
     * Overrides the skin border color set during initialization.
     */
    public void setFooterViewBackground(int color) {
        if (mFooterView != null) {
            mFooterView.setBackgroundColor(color);
        }
    }

    /**
     * 填满全屏
     * 
     * @return
     */
    private boolean isFillScreenItem() {
        int top = getFirstVisiblePosition();
        // Counts the visible rows, excluding footers, and compares them with all non-footer items.
        // Example: positions 0 to 12 with 2 footers give 11 rows; 20 items minus 2 footers leaves
        // 18, and 11<18, so it returns true.
        int lineCount = getLastVisiblePosition() - getFooterViewsCount() - top + 1;
        return lineCount < getCount() - getFooterViewsCount();
    }

    /**
     * 到达底部监听
     * 
     * @param threshold
     * @return 是否开始加载更多
     */
    public boolean onListViewBottomAndPullUp(int threshold) {
        // Returns true only when this call started a fetch, and false when fetching is disabled,
        // already running, or the items do not overflow the screen.
        if (!mEnableAutoFetchMore) {
            return false;
        }
        /**
         * 执行onMore()之前不会立刻设置为true，只有等到listview中的item能够填满全屏，才设置为true;
         * 因为在listview中的item较少时loadmore将不会显示
         * */
        if (!mIsFetchMoreing) {
            if (isFillScreenItem()) {
                //执行onMore()之前设置为true
                mIsFetchMoreing = true;
                mFooterLoadingView.setVisibility(View.VISIBLE);
                if (mOnPullDownListener != null) {
                    mOnPullDownListener.onMore();
                }
                return true;
            }
        }
        return false;
    }

    public void setHideFooter() {
        mFooterView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.INVISIBLE);
        mFooterLoadingView.setVisibility(View.GONE);
        enableAutoFetchMore(false, 1);
        // Besides GONE, a -10000 top padding pushes the footer content out of the footer's bounds.
        mFooterView.setPadding(0, -10000, 0, 0);
    }

    /**
     * 显示footer
     */
    public void setShowFooter() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView
                .setText(mContext.getResources().getString(
                        R.string.load_more_item_layout_1));
        mFooterLoadingView.setVisibility(View.GONE);
        // Enabling calls setBottomPosition, so an adapter must already be set here.
        enableAutoFetchMore(true, 1);
        mFooterView.setPadding(mFooterPadding, mFooterPadding, mFooterPadding, mFooterPadding);
        // A newly shown footer starts in the "load more" state again.
        mIsNoMoreComments = false;
    }

    // 删除列表所有数据时，在空footer里面添加一个子视图，即不加入footerview
    public void addEmptyViewToFooterView(View view) {
        // 从之前的view拷贝高度
        View child = mEmptyFooterView.getChildAt(0);
        // Copies the layout parameters of the previous child, so the new view starts with the same
        // height.
        if (child != null) {
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null) {
                view.setLayoutParams(lp);
            }
        }
        // The empty footer holds at most one child, so an earlier one is replaced.
        mEmptyFooterView.removeAllViews();
        mEmptyFooterView.addView(view);
        // The list is told to lay itself out again only when getAdapter returns a BaseAdapter.
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * listview大小改变时重新布局空view
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new list height changes the free space, so the empty view is sized again.
        super.onSizeChanged(w, h, oldw, oldh);
        reLayoutEmptyView();
    }

    /**
     * listview添加HeaderView
     */
    @Override
    public void addHeaderView(View v) {
        // Routes through the three-argument overload, so every header is recorded in
        // mHeaderViewList.
        addHeaderView(v, null, true);
    }

    /**
     * Listview添加headerview
     */
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Recorded before being added, so reLayoutEmptyView includes every header added through
        // this class.
        mHeaderViewList.add(v);
        super.addHeaderView(v, data, isSelectable);
    }
    /**
     * 返回列表的头视图
     */
    public List<View> getHeaderViewList(){
        // Returns the live list, so changes by a caller affect later height sums.
        return mHeaderViewList;
    }
    
    // 重新根据头视图和列表剩余空间布局空的footerview
    public void reLayoutEmptyView() {
        // Sizes the empty footer child so that, together with the visible headers, it fills the
        // list height, but never below the child's own height.
        View child = mEmptyFooterView.getChildAt(0);
        if (child == null) {
            // 移除空view后，宽高仍然可能存在
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mEmptyFooterView
                    .getLayoutParams();
            // A collapsed footer is not given new parameters again, which avoids an extra layout
            // request.
            if (lp != null && lp.width == 0 && lp.height == 0) {
                return;
            }
            mEmptyFooterView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            return;
        }
        // The child is taken out and added back, so its new layout parameters apply.
        mEmptyFooterView.removeAllViews();

        // Each visible header is measured with a large AT_MOST bound in both directions and the
        // heights are summed; GONE headers are skipped.
        int spec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                MeasureSpec.AT_MOST);
        int headerHeight = 0;
        for (int i = 0; i < mHeaderViewList.size(); i++) {
            View v = mHeaderViewList.get(i);
            if (v.getVisibility() == View.GONE)
                continue;
            v.measure(spec, spec);
            headerHeight += v.getMeasuredHeight();
        }
        if (headerHeight < 0) {
            headerHeight = 0;
        }

        // Example: a list height of 1200, zero footer padding and 800 px of headers leave 400 px.
        int freeHeight = getHeight() - mEmptyFooterView.getPaddingTop()
                - mEmptyFooterView.getPaddingBottom() - headerHeight;

        spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(spec, spec);
        int childHeight = child.getMeasuredHeight();

        // Example: with 400 px free and a child measuring 150, the child gets 400. With 100 px
        // free it keeps its own 150.
        int needHeight = Math.max(freeHeight, childHeight);

        // Width follows the parent and height is the computed value.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, needHeight);
        lp.gravity = Gravity.BOTTOM;
        child.setLayoutParams(lp);

        // The re-added child is the same view that was measured above.
        mEmptyFooterView.addView(child);

    }

    // 外部的滑动监听交给PauseOnScrollListener转发
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The null branch covers calls made before init has created the internal listener.
        // Afterwards an outside listener becomes the internal listener's custom listener, so
        // ListView keeps just one registered listener.
        if (pauseOnScrollListener == null) {
            pauseOnScrollListener = new PauseOnScrollListener(true, true, l);
            super.setOnScrollListener(pauseOnScrollListener);
        } else {
            // Replaces any previous outside listener.
            pauseOnScrollListener.setCustomListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With refresh off, cancel events are passed on without the extra idle notice.
        if (!mIsRefreshable) {
            return super.dispatchTouchEvent(ev);
        }

        // 对可能出现的 Cancel 事件进行额外处理
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                && (ev.getX() != 0 || ev.getY() != 0)
                && pauseOnScrollListener != null
                && pauseOnScrollListener.getCustomListener() != null) {

            // On a cancel with non-zero coordinates, the outside listener is told that scrolling
            // is idle before ListView handles the event.
            pauseOnScrollListener.getCustomListener().onScrollStateChanged(
                    this, SCROLL_STATE_IDLE);
        }
        return super.dispatchTouchEvent(ev);
    }
}
