/*
 * Hosts a pull-to-refresh header above a banner (mTop), a filter bar (mNav) and a ViewPager, and
 * splits vertical drags between itself and the list inside the current page. Drags are intercepted
 * only while that list sits at its top. onTouchEvent then either scrolls the whole layout between
 * 0 and the banner height, collapsing the banner until the filter bar hangs at the top, or
 * stretches the header's top padding. The field currentState is shared by both paths: scrollTo
 * derives the resting states from the scroll offset, and changeHeaderViewByState drives AUTO_FLING
 * → REFRESHING → onRefresh, with refreshComplete returning to DONE. Header movement is animated by
 * a runnable that reposts itself and is timed by wall clock.
 */
package com.obvadex.renren.android.live.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.DiscoverOnlineStarBaseSingleFragment;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;

/**
 * 
 * @Description: 线上明星的下拉刷新头
 */
public class DiscoverOnlineScrollLinearLayout extends LinearLayout {
    public static final String TAG = "DiscoverOnlineScrollLinearLayout";

    // 上一次触摸的位置
	private float mLastY;
	/**
	 * Set only on ACTION_DOWN during interception, and used there to tell a vertical drag from a
	 * horizontal one.
	 */
	private float mLastX;

	// 当前下拉刷新状态
	private int currentState = 3;
    private NewsFeedSkinManager mSkinManager = NewsFeedSkinManager.getInstance();
    private SharedPreferences correctThemeInfo;
    private String correctthemepackage;

    // 实现类回调
	private OnPullDownListener onPullDownListener;

	// 头
	private int headContentHeight;
	private LayoutInflater inflater;
	private ViewGroup headView;

	private ImageView mProgressView;
	private AnimationDrawable mOnceAnimDrawable;
	private AnimationDrawable mRepeatAnimDrawable;
	private AnimationDrawable mPulldownDrawable;
	private AnimationDrawable mAutoFlingAnimDrawable;
    private AnimationDrawable mFadeOutAnimDrawable;

	private TextView mTipsText;
	private RotateAnimation mRotateAnim;
	
	/**
	 * Drives the layout's own fling; computeScroll reads positions from it each frame.
	 */
	private OverScroller mScroller;
	/**
	 * Sum of the frame durations of the once-animation; the repeat animation is scheduled after
	 * this delay.
	 */
	private int mOnceAnimDuration;
	/**
	 * Together with the two fields below, maps header padding to a pull-down frame; see
	 * initPullDownAnim for the step arithmetic.
	 */
	private int mPullDownFrameCount;
	private int mAnimStartHeight;
	private float mAnimStepHeight;
	/**
	 * True while a header drag is in progress; cleared on ACTION_DOWN and ACTION_UP.
	 */
	private boolean mIsOnInterceptTouchEvent;
	/**
	 * True when the repeat drawable has a single frame, in which case that frame is spun with
	 * mRotateAnim instead of being played as frames.
	 */
	private boolean mIsSimpleRepeat ;
	private View mNav;
	private View mTop;
	/**
	 * Largest allowed scrollY, equal to the banner's measured height, or 0 when isNoBanner is set.
	 */
	private int mTopViewHeight;
	private VelocityTracker mVelocityTracker; // 用于判断甩动手势
	private int mMaximumVelocity, mMinimumVelocity;

	/**
	 * Marks that the next REFRESHING animation should call onRefresh; it is cleared when consumed,
	 * so one pull gives one callback.
	 */
	public boolean mCanRefleash = false;
	
	private ViewPager mViewPager;
	private int mTouchSlop;
	private ListView mInnerScrollView;
	public boolean isGotoSearch = false;
	public boolean isNoBanner = false;
	/**
	 * Caches the inner list per pager position so getCurrentScrollView does not ask the adapter on
	 * every event.
	 */
	private HashMap<Integer,View> mCacheTopChildViews = new HashMap<Integer,View>(); 
	/**
	 * 1 means the last move scrolled the layout, 2 means it dragged the header; ACTION_UP picks
	 * fling or refresh from it.
	 */
	private int movePosition = 0;
	
	/**
	 * Finger distance is divided by this to get header padding, so the header moves at half the
	 * finger's speed.
	 */
	private final static int RATIO = 2;
	/**
	 * Durations for a full header-height travel; UpdateSuccessAnimationRunnable scales them down
	 * for shorter distances.
	 */
	private static final int UPDATE_SUCCESS_ANIMATION_DURATION = 500;
	private static final int AUTO_FLING_ANIMATION_DURATION = 800;
	/** 下拉刷新 */
	public final static int PULL_To_REFRESH = 1;
	/** 松开刷新 */
	public final static int RELEASE_To_REFRESH = 0;
	/** 刷新完成/初始化状态 */
	public final static int DONE = 3;
	/** 正在刷新 */
	public final static int REFRESHING = 2;
	/** 自动刷新 */
	public final static int AUTO_FLING = 6;
	/** 正在加载 */
	public final static int LOADING = 4;
	public static final int ERROR = 5;
	public static final int NAV_HANGING = 7;
	public static final int PREPARE_HANGING = 8;

	/**
	 * The init order matters: initResources sets headContentHeight, which initHeaderView uses to
	 * hide the header, and initPullDownAnim needs headView and mProgressView.
	 */
	public DiscoverOnlineScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		initScrooler(context);
		initResources(context);
		initHeaderView();

		initPullDownAnim(context);
	}

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		this.onPullDownListener = onPullDownListener;
	}

	/**
	 * 初始化 Scroller对象
	 * @param context
	 */
	private void initScrooler(final Context context) {
		mScroller = new OverScroller(context);
	}

	/**
	 * 初始化 各种资源
	 */
	private void initResources(final Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMaximumVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
		mMinimumVelocity = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();
		inflater = LayoutInflater.from(context);
		headContentHeight = (int) getResources().getDimension(R.dimen.vc_0_0_1_newsfeed_refresh_head_height);
	}

	/**
	 * 下拉刷新头部初始化
	 */
	private void initHeaderView() {
		headView = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_newsfeed_pull_down_head, null);

		mProgressView = (ImageView) headView.findViewById(R.id.vc_0_0_1_newsfeed_refresh_progress);
		mTipsText = (TextView) headView.findViewById(R.id.vc_0_0_1_newsfeed_tips);

		// A negative top padding equal to the header height pushes the header content fully out of
		// sight above the layout.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// Index 0 places the header above the inflated banner, filter bar and pager.
		addView(headView, 0);
		currentState = DONE;
		mTipsText.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the skin drawables and derives the frame metrics. Any exception, such as a failed
	 * cast, is printed, and the assignments after it are skipped.
	 */
	private void initPullDownAnim(Context context){
		try {
            mPulldownDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_pull_down_anim");
            mAutoFlingAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_auto_fling_anim");
            mOnceAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_once_anim");
            mRepeatAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_repeat_animation");
            mFadeOutAnimDrawable = (AnimationDrawable) mSkinManager
                    .getDrawable("key_drawable_fade_out_animation");
            
            headView.setBackgroundColor(mSkinManager.color_pull_down_bg);

			// A one-frame repeat drawable switches the refreshing look to a rotate animation on
			// that frame.
			if (mRepeatAnimDrawable.getNumberOfFrames() == 1) {
				mRotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(
						context, R.anim.vc_0_0_1_newsfeed_loading_rotate);
				mIsSimpleRepeat = true;
			}
			
			mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
			mPullDownFrameCount = mPulldownDrawable.getNumberOfFrames();
			mAnimStartHeight = headContentHeight;
			// The first 40% of a header height past the start is split into frame steps; for
			// example, a header of 100 px and 11 frames gives 100*0.4/10 = 4 px per frame.
			mAnimStepHeight = (headContentHeight * 0.4f * 1f) / (mPullDownFrameCount-1);
			
			int frameCount = mOnceAnimDrawable.getNumberOfFrames();
			mOnceAnimDuration = 0;
			// Totals the per-frame durations so the repeat animation starts right after the
			// once-animation finishes.
			for(int i = 0 ; i < frameCount ; i++){
				mOnceAnimDuration += mOnceAnimDrawable.getDuration(i);
			}
		}catch (Exception e){
		    ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Children are looked up by id after inflation; the pager must be a ViewPager or inflation
		// fails with a RuntimeException.
		mTop = this
				.findViewById(R.id.discover_onlinestar_pager_banner_layout);
		mNav = this.findViewById(R.id.discover_onlinestar_layout_top_filter);// 顶部
		View pager = this.findViewById(R.id.discover_onlinestar_layout_contentpager);// 下面
		if (pager instanceof ViewPager) {
			mViewPager = (ViewPager) pager;
		} else {
			throw new RuntimeException(
					"discover_onlinestar_layout_contentpager show used by ViewPager !");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes the pager to the layout height minus the filter bar, so that once the banner is
		// scrolled away the bar and pager fill the view. The new height takes effect on the
		// pager's next measure.
		if (!isGotoSearch){
            mViewPager.getLayoutParams().height = getMeasuredHeight()
                    - mNav.getMeasuredHeight();
		}
		// With no banner, mTopViewHeight of 0 makes scrollTo clamp every offset to 0, so the
		// layout never collapses.
		if (isNoBanner){
			mTopViewHeight = 0;
		} else {
		    mTopViewHeight = mTop.getMeasuredHeight();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Methods.logInfo("onTouchEvent DiscoverOnlineScrollLinearLayout", "onInterceptTouchEvent");
		int action = ev.getAction();
		float tmpY = ev.getY();
		float tmpX = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastY = tmpY;
			mLastX = tmpX;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = tmpY - mLastY;
			float deltaX = tmpX - mLastX;
			// absDeltaXBigger is true when vertical motion exceeds horizontal, and absDeltaYBigger
			// when vertical motion passes the touch slop.
			boolean absDeltaXBigger = Math.abs(deltaY) > Math.abs(deltaX);
			boolean absDeltaYBigger = Math.abs(deltaY) > mTouchSlop;
			// Intercept only when the list is a ScrollOverListView at its top, and not when
			// pushing up while the bar already hangs; in that case the list scrolls itself.
			if (absDeltaXBigger && absDeltaYBigger) {
			    //current view
				getCurrentScrollView();
				// 拦截条件：当前滑动View已在顶部 && (当前状态不能是"悬浮" || 当前手势不能是上推)
				if (mInnerScrollView instanceof ScrollOverListView
						&& isScroolOverViewTop()
						&& !(currentState == NAV_HANGING && deltaY < 0)) {
					// 添加拖动系列
					initVelocityTrackerIfNotExists();
					mVelocityTracker.addMovement(ev);

					// Resetting the anchor makes onTouchEvent measure the drag from the point of
					// interception.
					mLastY = tmpY;
					Methods.logInfo("onTouchEvent DiscoverOnlineScrollLinearLayout", "拦截了");
					return true;
				}
			}
			break;
		}
		boolean result = super.onInterceptTouchEvent(ev);
		Methods.logInfo("onTouchEvent DiscoverOnlineScrollLinearLayout onInterceptTouchEvent result", result+"");
		return result;
	}

	/**
	 * ScrollView(ListView) 是否滑动到顶部
	 * @return
	 */
	private boolean isScroolOverViewTop() {
		getCurrentScrollView();
		if (mInnerScrollView != null) {
			// The child index used is the adapter's first visible position. At position 0 this is
			// the first child, and a top of 0 means the list rests at its top; otherwise the
			// lookup may find no child and give false.
			View c = mInnerScrollView.getChildAt(mInnerScrollView
					.getFirstVisiblePosition());
			if (c != null) {
				int top = c.getTop();
				return (top == 0);
			}
		}
		return false;
	}

	/**
	 * 获得内部ListView(ScrollView)
	 */
	private void getCurrentScrollView() {
		int currentPagerPosition = mViewPager.getCurrentItem();
		// The adapter is queried again when the cached entry for the current page differs from the
		// held list or nothing is held yet. Adapters other than RRFragmentAdapter raise a
		// RuntimeException.
		boolean isInCacheList = mInnerScrollView == mCacheTopChildViews
				.get(currentPagerPosition);
		if (!isInCacheList || mInnerScrollView == null) {
			PagerAdapter pagerAdapter = mViewPager.getAdapter();
			if (pagerAdapter instanceof RRFragmentAdapter) {
				mInnerScrollView = ((DiscoverOnlineStarBaseSingleFragment) ((RRFragmentAdapter) pagerAdapter)
						.getItem(currentPagerPosition)).getInnerScroolView();
				mCacheTopChildViews.put(currentPagerPosition, mInnerScrollView);
			} else {
				throw new RuntimeException(
						"PagerAdapter is must be RRFragmentAdapter");
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Methods.logInfo("onTouchEvent DiscoverOnlineScrollLinearLayout onTouchEvent", " 11111");

		cancelLongPress();
		// 添加拖动系列
		initVelocityTrackerIfNotExists();
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling so the finger takes over from the current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mIsOnInterceptTouchEvent = false;
			mLastY = y;
			// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = y - mLastY;
			Log.e("TAG","dy = " + deltaY + " , y = " + y + " , mLastY = " + mLastY);

			// Scroll the layout itself when pulling down while collapsed with a banner, while
			// partly collapsed, or when pushing up at rest.
			if ((deltaY > 0 && currentState == NAV_HANGING && mTopViewHeight != 0) // 下拉
					|| currentState == PREPARE_HANGING
					|| (currentState == DONE && deltaY < 0)) {// 推动
				if (Math.abs(deltaY) > mTouchSlop) {
					movePosition = 1;
					// A negative delta scrolls content up; for example, a finger moving up 30 px
					// gives scrollBy(0, 30), which scrollTo clamps to [0, mTopViewHeight].
					scrollBy(0, (int) -deltaY);
					// scrollTo sets the state from the offset before this move, so this holds when
					// the layout was already collapsed. The event is re-sent as ACTION_DOWN so
					// children start handling the rest of the gesture.
					if(currentState == NAV_HANGING && deltaY < 0){
					    event.setAction(MotionEvent.ACTION_DOWN);
					    dispatchTouchEvent(event);
					}
				}
			} else if (currentState == DONE
					|| (currentState == NAV_HANGING && mTopViewHeight == 0 && deltaY > 0)
					|| currentState == RELEASE_To_REFRESH
					|| currentState == PULL_To_REFRESH
					|| currentState == DONE
					|| (NAV_HANGING == currentState && mTopViewHeight == 0)) {
				// Header-drag branch. Its early returns skip the mLastY update below, so y -
				// mLastY is the total drag since the anchor was set.
				movePosition = 2;
				if (currentState == RELEASE_To_REFRESH) {
					// A drag that falls back below the threshold returns to PULL_To_REFRESH, and a
					// drag at or above the start point returns to DONE.
					if ((((y - mLastY)) / RATIO < headContentHeight)
							&& (y - mLastY) > 0) {
						changeHeaderViewByState(PULL_To_REFRESH);
					} else if (y - mLastY <= 0) {
						currentState = DONE;
						changeHeaderViewByState(DONE);
					}
				}
				if (currentState == PULL_To_REFRESH) {
					// With a 100 px header and RATIO 2, the finger must travel 200 px before
					// release-to-refresh.
					if (((y - mLastY)) / RATIO >= headContentHeight) {
						changeHeaderViewByState(RELEASE_To_REFRESH);
					} else if (y - mLastY <= 0) {
						currentState = DONE;
						changeHeaderViewByState(DONE);
					}
				}
				if ((currentState == DONE || (currentState == NAV_HANGING && mTopViewHeight == 0))
						&& y - mLastY > 0) {
					changeHeaderViewByState(PULL_To_REFRESH);
				}

				if (currentState == PULL_To_REFRESH
						|| currentState == RELEASE_To_REFRESH) {
					mIsOnInterceptTouchEvent = true;
					// Padding follows half the drag; for example, a 100 px header and a 120 px
					// drag give a top padding of -40.
					headView.setPadding(0, -1 * headContentHeight + (int) (y - mLastY) / RATIO, 0, 0);
					int paddingTop = (int) (y - mLastY) / RATIO;
					if(paddingTop >= mAnimStartHeight){
						// Header 100 px with 4 px steps: a padding of 120 gives (20/4)+1 = 6, and
						// larger values clamp to the last frame index.
						int count = (int) ((paddingTop-mAnimStartHeight)/mAnimStepHeight)+1;
						if(count >= mPullDownFrameCount){
							count = mPullDownFrameCount-1;
						}
						mProgressView.setImageDrawable(mPulldownDrawable.getFrame(count));
						// Reaching the last pull-down frame also enters release-to-refresh.
						if(count == mPullDownFrameCount-1){
							changeHeaderViewByState(RELEASE_To_REFRESH);
						}
					}
					return super.onTouchEvent(event);
				}else if (currentState == RELEASE_To_REFRESH) {
					mIsOnInterceptTouchEvent = true;
					headView.setPadding(0, (int) (y - mLastY) / RATIO - headContentHeight, 0, 0);
					return true;
				} else if (mIsOnInterceptTouchEvent && currentState == DONE) {
					return true;
				}
			}
			mLastY = y;

			break;
		case MotionEvent.ACTION_UP:
			if (movePosition == 1) {
				// Velocity is in px per second and capped at the system maximum. It is negated
				// because scrollY grows as the finger moves up.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int initialVelocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(initialVelocity) > mMinimumVelocity) {
					fling(-initialVelocity);
				}
			} else if (movePosition == 2) {
				// Releasing a short pull hides the header again, while releasing past the
				// threshold starts the auto-fling and arms the refresh callback.
				if (currentState != REFRESHING && currentState != LOADING
						&& currentState != PREPARE_HANGING
						&& currentState != NAV_HANGING) {
					int cahcheState = currentState;

					if (currentState == PULL_To_REFRESH) {
						changeHeaderViewByState(DONE);
					}
					if (currentState == RELEASE_To_REFRESH) {
						changeHeaderViewByState(AUTO_FLING);
						mCanRefleash = true;
					}
				}
			}
            recycleVelocityTracker();
            mIsOnInterceptTouchEvent = false;
            break;
		case MotionEvent.ACTION_CANCEL:
			recycleVelocityTracker();
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;

		}

		return super.onTouchEvent(event);

	}
	
	/**
	 * Updates the header for the requested state. Some cases set currentState at once, and others
	 * only in the animation's finish action.
	 */
	private void changeHeaderViewByState(int targetState) {
		switch (targetState) {
		case RELEASE_To_REFRESH:
			mTipsText.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.setImageDrawable(mPulldownDrawable.getFrame(mPullDownFrameCount-1));
			currentState = targetState;
			break;
		case PULL_To_REFRESH:
			mTipsText.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			currentState = targetState;
			break;
		// Plays the once-animation, then after mOnceAnimDuration the repeat one, while the padding
		// animates to 0. The finish action pins the padding, sets the state and fires onRefresh
		// only if mCanRefleash was armed.
		case REFRESHING:
			mTipsText.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.setImageDrawable(mOnceAnimDrawable);
			mOnceAnimDrawable.stop();
			mOnceAnimDrawable.start();
			mProgressView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startRepeatAnim(targetState);
				}
			}, mOnceAnimDuration);
			UpdateSuccessAnimationRunnable refreshingAnimation = new UpdateSuccessAnimationRunnable();
			refreshingAnimation.setAnimationPosition(headView.getPaddingTop(),
					0, targetState, UPDATE_SUCCESS_ANIMATION_DURATION);
			refreshingAnimation.setFinishAction(new Runnable() {
				@Override
				public void run() {
					headView.setPadding(0, 0, 0, 0);
					currentState = targetState;
					if (mCanRefleash) {
						mCanRefleash = false;
						if (onPullDownListener != null) {
							onPullDownListener.onRefresh();
						}
					}
				}
			});
			headView.post(refreshingAnimation);
			break;
		// Animates the header back to hidden. currentState keeps its previous value, such as
		// REFRESHING, until the finish action runs.
		case DONE:
			mTipsText.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			if(mIsSimpleRepeat){
				mRotateAnim.cancel();
				mRotateAnim.reset();
			}
			UpdateSuccessAnimationRunnable UpdateSuccessAnimation = new UpdateSuccessAnimationRunnable();
			UpdateSuccessAnimation.setAnimationPosition(headView.getPaddingTop(),
					-headContentHeight, targetState,
					UPDATE_SUCCESS_ANIMATION_DURATION);
			UpdateSuccessAnimation.setFinishAction(new Runnable() {
				@Override
				public void run() {
					currentState = targetState;
					if(mFadeOutAnimDrawable != null){
						mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
					}
				}
			});
			// When coming from REFRESHING with a fade-out drawable, the current image stays and
			// the runnable steps through the fade-out frames; otherwise the first pull-down frame
			// is shown at once.
			if(mFadeOutAnimDrawable != null && currentState == REFRESHING){
				headView.post(UpdateSuccessAnimation);
			}else {
				mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
				headView.post(UpdateSuccessAnimation);
			}
			break;
		// The state changes immediately, so new drags see AUTO_FLING; the header slides open over
		// up to 800 ms, then REFRESHING begins.
		case AUTO_FLING:
			mTipsText.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			currentState = targetState;
			UpdateSuccessAnimationRunnable autoFlingAnimation = new UpdateSuccessAnimationRunnable();
			autoFlingAnimation.setAnimationPosition(headView.getPaddingTop(),
					0, targetState, AUTO_FLING_ANIMATION_DURATION);
			autoFlingAnimation.setFinishAction(new Runnable() {
				@Override
				public void run() {
					changeHeaderViewByState(REFRESHING);
				}
			});
			headView.post(autoFlingAnimation);
			break;
		// Shows the tips text instead of the progress image, stops whichever repeat animation is
		// running and leaves the header fully open.
		case ERROR:
			mProgressView.setVisibility(View.GONE);
			mTipsText.setVisibility(View.VISIBLE);
			if(mIsSimpleRepeat){
				mRotateAnim.cancel();
				mRotateAnim.reset();
			}else{
				mRepeatAnimDrawable.stop();
			}
			mProgressView.setImageDrawable(null);
			headView.setPadding(0, 0, 0, 0);
			currentState = targetState;
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only for REFRESHING, either spinning the single frame or restarting the frame animation
	 * from its start.
	 */
	private void startRepeatAnim(int targetState) {
		if(targetState == REFRESHING){
			if(mIsSimpleRepeat){
				mProgressView.setImageDrawable(mRepeatAnimDrawable.getFrame(0));
				mProgressView.startAnimation(mRotateAnim);
			}else{
				mProgressView.setImageDrawable(mRepeatAnimDrawable);
				mRepeatAnimDrawable.stop();
				mRepeatAnimDrawable.start();
			}
		}
	}
	public void fling(int velocityY) {
		// The fling is bounded to [0, mTopViewHeight] vertically, and invalidate starts the
		// computeScroll loop.
		mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {
		Methods.logInfo("currentState", " " + currentState);
		// The state comes from the offset before this call: the full banner height means hanging,
		// between 0 and the full height means partly collapsed, and 0 means at rest.
		if(getScrollY() == mTopViewHeight){
			currentState = NAV_HANGING;
		}else if(getScrollY() > 0 && getScrollY() < mTopViewHeight){
			currentState = PREPARE_HANGING;
		}else if(getScrollY() == 0){
			currentState = DONE;
		}
		
		// Clamps the target; for example, with a 300 px banner a request for 350 becomes 300 and
		// -20 becomes 0.
		if (y < 0) {
			y = 0;
		}
		if (y > mTopViewHeight) {
			y = mTopViewHeight;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void computeScroll() {
		// Applies each fling step through scrollTo, so the clamping and state updates happen while
		// flinging too.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Waits 500 ms, then hides the header unless an error state is showing.
	 */
	public void refreshComplete() {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if(currentState != ERROR){
					onRefreshComplete();
				}			
			}
		}, 500);
	}

	private void onRefreshComplete() {

		changeHeaderViewByState(DONE);
	}
	
	/**
	 * 切换到自动刷新状态
	 * @return void
	 */
	public void update2RefreshStatus() {

		// Accepted only from resting or collapse states, so a refresh already running is not
		// restarted.
		if((currentState == DONE || currentState == PREPARE_HANGING || currentState == NAV_HANGING)){

			//1.列表回到顶部
			if(mInnerScrollView != null){
				mInnerScrollView.setSelection(0);
			}
			
			//2.回到初始状态
			mCanRefleash = true;
			// scrollTo sets currentState from the old offset, and the AUTO_FLING call right after
			// overwrites it.
			scrollTo(0, 0);
			changeHeaderViewByState(AUTO_FLING);
		}
	}
	
	/**
	 * Reloads the skin drawables and frame metrics for the current theme.
	 */
	public void onPullDownThemeChange(){
		try {
			initPullDownAnim(getContext());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	// 实现类接口
	public interface OnPullDownListener {
		public void onRefresh();
	}

	
	/**
	 *头部下拉刷新的动画runnable 
	 *
	 */
	private class UpdateSuccessAnimationRunnable implements Runnable {
		/**
		 * The start and end values are header top paddings in pixels.
		 */
		int mStartHeight;
		int mEndHeight;
		int mTargetState;
		long mStartTime;
		Runnable mFinishAction;
		int mDuration;
		boolean mIsStart;
		DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1f);

		public void setAnimationPosition(int startHeight, int endHeight,
				int targetState, int maxStepDuration) {
			mStartHeight = startHeight;
			mEndHeight = endHeight;
			// Duration scales with distance; for example, with a 100 px header and a 500 ms
			// maximum, moving from -40 to 0 takes 40*500/100 = 200 ms. The integer result is
			// capped at the maximum, and equal ends give 0 ms, which jumps straight to the end.
			mDuration = (Math.abs(startHeight - endHeight) * maxStepDuration)
					/ headContentHeight;
			mDuration = (mDuration > maxStepDuration) ? maxStepDuration
					: mDuration;
			mTargetState = targetState;
		}

		public void setFinishAction(Runnable run) {
			mFinishAction = run;
		}

		@Override
		public void run() {
			// The clock starts on the first run, not when the runnable is built.
			if (!mIsStart) {
				mStartTime = System.currentTimeMillis();
				mIsStart = true;
			}
			long currentTime = System.currentTimeMillis();
			if (currentTime - mStartTime < mDuration) {
				// With a factor of 1 the interpolation is 1-(1-t)², fast at first and slowing near
				// the end.
				float progress = mInterpolator
						.getInterpolation((currentTime - mStartTime)
								/ (float) mDuration);
				if(mTargetState == DONE && currentState != ERROR){
					setFadeOutDrawable(progress);
				}
				
				// Auto-fling frames are drawn only when the ThemeName stored in
				// CorrectThemeSetting, or its default, equals the compared package name.
				if(mTargetState == AUTO_FLING && currentState != ERROR){
		            correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);  
		            correctthemepackage = correctThemeInfo.getString("ThemeName", "com.obvadex.renren.android");
					if (correctthemepackage.equals("com.obvadex.renren.android") 
							|| correctthemepackage.equals("com.obvadex.renren.android")){
					    setAutoFlingDrawable(progress);
					}
				}
				// Skips the zero-progress frame, where the padding would not change.
				if (progress != 0.0) {
					headView.setPadding(
							0,
							mStartHeight
									- (int) ((mStartHeight - mEndHeight) * progress),
							0, 0);
				}
				// Reposts itself until the duration runs out.
				headView.post(this);
			} else {
				// Snaps exactly to the end padding, then posts the finish action on this layout.
				headView.setPadding(0, mEndHeight, 0, 0);
				if (mFinishAction != null) {
					post(mFinishAction);
				}
			}
		}
		
		private void setFadeOutDrawable(float progress){
			if(mFadeOutAnimDrawable == null){
				return;
			}
			
			int count = mFadeOutAnimDrawable.getNumberOfFrames();
			if(count == 0){
				return;
			}
			// Frames run through the first half of progress; for example, with 10 frames, progress
			// 0.3 gives frame 5 and any progress from 0.5 gives the clamped last frame 9.
			int position = (int)(count*progress*2)-1;
			if(position > --count){
				position = count;
			}
			if(position < 0){
				position = 0;
			}
			mProgressView.setImageDrawable(mFadeOutAnimDrawable.getFrame(position));
		}
		
		private void setAutoFlingDrawable(float progress){
			if(mAutoFlingAnimDrawable == null){
				return;
			}
			int count = mAutoFlingAnimDrawable.getNumberOfFrames();
			if(count == 0){
				return;
			}
			// Uses the same half-progress frame mapping and clamping as the fade-out.
			int position = (int)(count*progress*2)-1;
			if(position > --count){
				position = count;
			}
			if(position < 0){
				position = 0;
			}
			mProgressView.setImageDrawable(mAutoFlingAnimDrawable.getFrame(position));
			
		}
	}
}
