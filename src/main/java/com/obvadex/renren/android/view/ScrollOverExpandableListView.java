/*
 * Extends an expandable list with a pull-down refresh header and a load-more footer that works by
 * tap or automatically. Touch moves in onTouchEvent push the header down by half the finger travel
 * and step mCurrentState through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH. Releasing past the
 * threshold runs AUTO_FLING and then REFRESHING, which calls the pull-down listener's onRefresh.
 * changeHeaderViewByState picks the header's text, icons and animation for each state, and slides
 * the header with UpdateSuccessAnimationRunnable, which reposts itself on the UI queue each frame.
 * Callers end a refresh with refreshComplete or refreshError and end a load-more with
 * notifyLoadMoreComplete; the footer calls onMore on the same listener.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.ui.PauseOnScrollListener;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ScrollOverExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Header styles chosen with setmUseProgressStyle. SIMPLE shows only the progress bar. ANI
	 * shows frames of the skin's animation drawables in mProgressView. TEXT, the default, shows
	 * the tip text with an arrow icon or the progress bar.
	 */
	public static int PROGRESS_STYLE_SIMPLE = 1;
	public static int PROGRESS_STYLE_ANI = 2;
	public static int PROGRESS_STYLE_TEXT = 3;

	/**
	 * States held in mCurrentState. LOADING is never assigned in this class, but like REFRESHING,
	 * ERROR and AUTO_FLING it stops touch moves from changing the header.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int ERROR = 5;
	private final static int LOADING = 4;
	private final static int DONE = 3;
	private final static int AUTO_FLING = 6;

	/**
	 * Finger travel is divided by RATIO before it moves the header, so the header follows at half
	 * speed; integer division drops the remainder.
	 */
	private static final int RATIO = 2;
	private static final int START_PULL_DEVIATION = 50;
	/**
	 * Longest header slide in milliseconds; shorter slides get a proportional share of it.
	 */
	private static final int UPDATE_SUCCESS_ANIMATION_DURATION = 350;

	public boolean mIsShowRefreshing = true;// 是否显示刷新
	/**
	 * Set on a release past the threshold and cleared when the REFRESHING slide ends, so each
	 * release fires onRefresh at most once.
	 */
	public boolean mCanRefleash = false;
	/**
	 * 自定义是否可以刷新，默认为true
	 */
	private boolean mIsRefreshable = true;
	/**
	 * 刷新头背景图的高度
	 */
	private int headViewBGH;

	private LayoutInflater inflater;
	private ViewGroup headView;
	private TextView mTipsText;// 最上面的提示文字
	private ProgressBar autoRefreshProgress;// 中间的自动更新
	private ImageView mProgressView;// 新鲜事自定义刷新动画
	private PauseOnScrollListener pauseOnScrollListener;// 控制图片加载滚动监听

	// 主要用在lv滚动到最顶部时更新刷新头
	private int firstItemIndex;// 第一个可见的item
	/**
	 * Becomes true once a start Y is taken for the current gesture. It is only set while
	 * firstItemIndex is 0, so a pull can begin only at the top of the list, and it is cleared on
	 * up or cancel.
	 */
	private boolean isRecored;// 是否已记录起始位置
	private int headContentHeight;// 刷新头内容的高度
	/**
	 * Read with getY, relative to the view, while mLastY holds getRawY screen coordinates.
	 */
	private int startY;// 记录的起始Y坐标，用于计算移动距离
	private int mLastY;
	/**
	 * Set when a pull crosses the release threshold and cleared at the end of the gesture.
	 */
	private boolean isBack;// 是否已拉到可释放刷新的位置

	private NewsFeedSkinManager mSkinManager = NewsFeedSkinManager.getInstance();
	private int mUseProgressStyle = PROGRESS_STYLE_TEXT;

	private AnimationDrawable mPulldownDrawable;
	private AnimationDrawable mOnceAnimDrawable;
	private AnimationDrawable mRepeatAnimDrawable;
	private AnimationDrawable mFadeOutAnimDrawable;
	private boolean mIsSimpleRepeat;
	private RotateAnimation mRotateAnim;

	/**
	 * Pull-down frame mapping filled in by initPullDownAnim. Frames begin once the header offset
	 * reaches mAnimStartHeight and then advance one frame every mAnimStepHeight pixels.
	 */
	private int mPullDownFrameCount;
	private int mAnimStartHeight;
	private float mAnimStepHeight;
	/**
	 * Sum of the once-animation's frame durations; REFRESHING waits this long before it switches
	 * to the repeating animation.
	 */
	private int mOnceAnimDuration;
	/**
	 * 刷新过程的状态 头显示啥的
	 */
	private volatile int mCurrentState;
	private Drawable mPullDownDrawable;
	private Drawable mSifangDrawable;

	private ScrollOverListView.OnPullDownListener mOnPullDownListener;// 刷新回调函数
	private Context mContext;

	/**
	 * Each constructor stores an application context in mContext for resource lookups and then
	 * builds the header and footers in init.
	 */
	public ScrollOverExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context.getApplicationContext();
		init(context);
	}

	public ScrollOverExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = RenrenApplication.getContext();
		init(context);
	}

	public ScrollOverExpandableListView(Context context) {
		super(context);
		mContext = context.getApplicationContext();
		init(context);
	}

	/**
	 * When false, onTouchEvent and dispatchTouchEvent skip all pull handling and the view acts as
	 * a plain list.
	 */
	public void setRefreshable(boolean isRefreshable) {
		mIsRefreshable = isRefreshable;
	}

	/**
	 * Reloads the header drawables from the skin manager, with which init registers this view.
	 */
	public void onPullDownThemeChange() {
		initPullDownAnim();
	}

	private void initPullDownAnim() {
		// Any failure, such as a skin drawable that is not an AnimationDrawable, is caught and
		// printed, and fields assigned before it keep their new values.
		try {
			mPulldownDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_pull_down_anim");
			mOnceAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_once_anim");
			mRepeatAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_repeat_animation");
			mFadeOutAnimDrawable = (AnimationDrawable) mSkinManager.getDrawable("key_drawable_fade_out_animation");
			mIsSimpleRepeat = false;
			// A single-frame repeat drawable is spun with a rotate animation instead of being
			// played frame by frame.
			if (mRepeatAnimDrawable.getNumberOfFrames() == 1) {
				mRotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(mContext,
						R.anim.vc_0_0_1_newsfeed_loading_rotate);
				mIsSimpleRepeat = true;
			}

			if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
			}

			mTipsText.setText("下拉刷新");

			mPullDownFrameCount = mPulldownDrawable.getNumberOfFrames();
			// Example: with headContentHeight 100, the start is (int)(60 + 0.5) = 60; with 11
			// frames the step is (100 - 60) / 10 = 4 px per frame.
			mAnimStartHeight = (int) (headContentHeight * 0.6f + 0.5);
			mAnimStepHeight = (headContentHeight - mAnimStartHeight) * 1.0f / (mPullDownFrameCount - 1);

			int onceFrameCount = mOnceAnimDrawable.getNumberOfFrames();
			mOnceAnimDuration = 0;
			for (int i = 0; i < onceFrameCount; i++) {
				mOnceAnimDuration += mOnceAnimDrawable.getDuration(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the spinner after the view is reattached; startRepeatAnim does nothing unless
		// the state is REFRESHING.
		if (mIsSimpleRepeat) {
			startRepeatAnim(mCurrentState);
		}
	}

	private void startRepeatAnim(int finalTargetState) {
		if (finalTargetState == REFRESHING) {
			if (mIsSimpleRepeat) {
				mProgressView.setImageDrawable(mRepeatAnimDrawable.getFrame(0));
				mProgressView.startAnimation(mRotateAnim);
			} else {
				mProgressView.setImageDrawable(mRepeatAnimDrawable);
				// Stopping first makes start replay from the first frame even if the drawable was
				// still running.
				mRepeatAnimDrawable.stop();
				mRepeatAnimDrawable.start();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void init(final Context context) {
		mBottomPosition = 0;
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		setScrollingCacheEnabled(false);
		
		
		inflater = LayoutInflater.from(RenrenApplication.getContext());
		headView = (ViewGroup) inflater.inflate(R.layout.newsfeed_listview_pull_down_head, null);
		mProgressView = (ImageView) headView.findViewById(R.id.vc_0_0_1_newsfeed_refresh_progress);
		mTipsText = (TextView) headView.findViewById(R.id.vc_0_0_1_newsfeed_tips);
		autoRefreshProgress = (ProgressBar) headView.findViewById(R.id.auto_refresh_progress);

		// Must be read before initPullDownAnim, which derives the frame thresholds from it.
		headContentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_refresh_head_height);
		
		initPullDownAnim();
		
		// The header is hidden by a negative top padding equal to the background bitmap's height.
		// Every later slide is measured from this -headViewBGH resting position.
		headViewBGH = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.shuaxin_bg).getHeight();
		initPullDownAnim();
		mPullDownDrawable =  mContext.getResources().getDrawable(R.drawable.shuaxin_ic_xiala);
		mSifangDrawable =  mContext.getResources().getDrawable(R.drawable.shuaxin_ic_shifang);
		headView.setPadding(0, -1 * headViewBGH, 0, 0);
		headView.invalidate();

		// Goes through the overridden addHeaderView, so it is counted in mHeaderViewList when
		// reLayoutEmptyView sizes the empty footer.
		addHeaderView(headView, null, false);

		initFooterViewAndListView(RenrenApplication.getContext());


		mCurrentState = DONE;

		// The list's own scroll-listener slot holds this PauseOnScrollListener;
		// setOnScrollListener plugs caller listeners into it instead of replacing it.
		pauseOnScrollListener = new PauseOnScrollListener(true, true);
		super.setOnScrollListener(pauseOnScrollListener);

		mSkinManager.registerScrollOverView(this);
		// The tip text stays hidden until the first state change shows it.
		mTipsText.setVisibility(View.GONE);
	}
	
	
	/**
	 * Drives the pull gesture. Down records the start point, moves update the header and state,
	 * and up or cancel either closes the header or starts a refresh. The event is still passed to
	 * the list in most paths.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		if (!mIsRefreshable) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();

		// Called on every event, so a pull never turns into a long press on a row.
		cancelLongPress();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A start point is taken only when the first visible item is the top one.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			mIsOnInterceptTouchEvent = false;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// While a refresh or load is running, lifting the finger changes nothing.
			if (mCurrentState == REFRESHING || mCurrentState == LOADING) {
			} else {
				// A release short of the threshold slides the header back to hidden.
				if (mCurrentState == PULL_To_REFRESH) {
					startime = System.currentTimeMillis();
					Log.d("zxc", "Up time " + startime);
					changeHeaderViewByState(DONE);
				}
				// A release past the threshold opens the header to its resting height and marks
				// that onRefresh should fire when the REFRESHING slide ends.
				if (mCurrentState == RELEASE_To_REFRESH) {
					changeHeaderViewByState(AUTO_FLING);
					mCanRefleash = true;
				}
			}
			mIsOnInterceptTouchEvent = false;

			isRecored = false;
			isBack = false;

			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (mIsShowRefreshing) {
				// A pull can also start mid-gesture, on the first move after the list reaches its
				// top.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				// Moves are ignored while the header is busy or before a start point exists.
				if (mCurrentState != REFRESHING && mCurrentState != ERROR && mCurrentState != AUTO_FLING && isRecored
						&& mCurrentState != LOADING) {
					if (mCurrentState == RELEASE_To_REFRESH) {
						setSelection(0);
						// Example with headContentHeight 100: a travel of 150 gives 75, under the
						// threshold, so the state falls back to PULL_To_REFRESH; a travel of 0 or
						// less ends the pull.
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							changeHeaderViewByState(PULL_To_REFRESH);
						} else if ((tempY - startY) <= 0) {
							mCurrentState = DONE;
							changeHeaderViewByState(DONE);
						}
					}
					if (mCurrentState == PULL_To_REFRESH) {
						setSelection(0);
						// With headContentHeight 100, a travel of 200 or more gives an offset of
						// 100 and reaches the release threshold.
						if ((tempY - startY) / RATIO >= headContentHeight) {
							isBack = true;
							changeHeaderViewByState(RELEASE_To_REFRESH);
						} else if ((tempY - startY) <= 0) {
							mCurrentState = DONE;
							changeHeaderViewByState(DONE);
						}
					}
					// Any downward travel from the start point begins a pull.
					if (mCurrentState == DONE
							&& (tempY - startY) > 0) {
						changeHeaderViewByState(PULL_To_REFRESH);
					}
					if (mCurrentState == PULL_To_REFRESH
							|| mCurrentState == RELEASE_To_REFRESH) {
						mIsOnInterceptTouchEvent = true;
						// Header top padding is -headViewBGH plus half the travel, so moving the
						// finger 240 px lowers the header 120 px.
						headView.setPadding(0, -1 * headViewBGH + (tempY - startY) / RATIO, 0, 0);
						int offset = (tempY - startY) / RATIO;
						if (offset >= mAnimStartHeight) {
							// With the numbers above, an offset of 80 gives (int)(20 / 4 + 0.5) +
							// 1 = 6; larger offsets are capped at the last frame, 10.
							int frameIndex = (int) ((offset - mAnimStartHeight) / mAnimStepHeight + 0.5f) + 1;
							if (frameIndex >= mPullDownFrameCount) {
								frameIndex = mPullDownFrameCount - 1;
							}
							if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
								mProgressView.setImageDrawable(mPulldownDrawable.getFrame(frameIndex));
							}
							// Reaching the capped last frame also switches to RELEASE_To_REFRESH
							// in every style; with the numbers above, an offset of 94 already does
							// so, before the 100 threshold.
							if (frameIndex == mPullDownFrameCount - 1) {
								changeHeaderViewByState(RELEASE_To_REFRESH);
							}
						}
						return super.onTouchEvent(event);
					}
					if (mCurrentState == RELEASE_To_REFRESH) {
						mIsOnInterceptTouchEvent = true;
						
						headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
						return true;
					}
					// After a pull is undone within the same gesture, moves stay consumed so the
					// list does not start scrolling.
					if (mIsOnInterceptTouchEvent && mCurrentState == DONE) {
						return true;
					}
				}
			}
			if (getChildCount() == 0) {
				return super.onTouchEvent(event);
			}
			break;
		}
		mLastY = y;
		return super.onTouchEvent(event);
	}

	public void setmUseProgressStyle(int uSE_TYPE_TEXT) {
		mUseProgressStyle = uSE_TYPE_TEXT;
	}

	private int mBottomPosition;

	/**
	 * Requires an adapter to be set already. setShowFooter reaches this through
	 * enableAutoFetchMore, so it throws as well if it is called before setAdapter. Zero is
	 * accepted; only negative values throw.
	 */
	public void setBottomPosition(int bottomPosition) {
		if (getAdapter() == null) {
			throw new NullPointerException("You must set adapter before setBottonPosition!");
		}
		if (bottomPosition < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		this.mBottomPosition = bottomPosition;
	}

	/**
	 * firstItemIndex decides whether a pull may start; it is set here or by onScroll when that is
	 * called.
	 */
	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	@Override
	public void onScroll(AbsListView view, int firstItemIndex, int visibleItemCount, int totalItemCount) {
		Methods.log(null, "listview", "onScroll");
		this.firstItemIndex = firstItemIndex;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Methods.log(null, "listview", "onScrollStateChanged");
	}

	private void onRefreshComplete() {
		Log.d("newallfriend", "listview onRefreshComplete");
		changeHeaderViewByState(DONE);
	}

	private void onRefreshError(String errorMsg) {
		mTipsText.setText(errorMsg);
		// The error text stays on screen with the header open for two seconds, then the header
		// slides closed.
		changeHeaderViewByState(ERROR);
		
		postDelayed(new Runnable() {

			@Override
			public void run() {
				changeHeaderViewByState(DONE);
			}
		}, 2000);
	}

	private long startime;

	/**
	 * 根据目标状态更新刷新头
	 * @param targetState
	 */
	private void changeHeaderViewByState(final int targetState) {
		// DONE, REFRESHING and AUTO_FLING slide the header by posting an
		// UpdateSuccessAnimationRunnable. PULL_To_REFRESH, RELEASE_To_REFRESH and ERROR change the
		// header at once.
		switch (targetState) {
		case DONE: {
			mTipsText.setText("下拉刷新");
			if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
				mTipsText.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				mProgressView.setImageDrawable(mPullDownDrawable);
			} else if (mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mTipsText.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
			}
			if (mIsSimpleRepeat) {
				mRotateAnim.cancel();
				mRotateAnim.reset();
			}
			// For DONE, mCurrentState keeps its old value until the slide ends, so touch moves
			// stay blocked while a REFRESHING or ERROR header is closing.
			UpdateSuccessAnimationRunnable runnable = new UpdateSuccessAnimationRunnable();
			runnable.setAnimationPosition(headView.getPaddingTop(), -headViewBGH, DONE);
			runnable.setFinishAction(new Runnable() {

				@Override
				public void run() {
					mCurrentState = targetState;
					if (mFadeOutAnimDrawable != null && mUseProgressStyle == PROGRESS_STYLE_ANI) {
						mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
					}
				}
			});
			// When leaving REFRESHING with a fade-out drawable, the image is not reset to frame 0
			// here, so setFadeOutDrawable can show the fade frames during the slide. The finish
			// action resets the image afterwards.
			if (mFadeOutAnimDrawable != null && mCurrentState == REFRESHING) {
				headView.post(runnable);
				break;
			}
			if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mProgressView.setImageDrawable(mPulldownDrawable.getFrame(0));
			}
			headView.post(runnable);
			break;
		}
		case REFRESHING: {
			mTipsText.setText("加载中...");
			if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
				mTipsText.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				// In ANI style the once animation plays first, and after mOnceAnimDuration the
				// repeat animation or rotation takes over.
				mProgressView.setImageDrawable(mOnceAnimDrawable);
				{
					mOnceAnimDrawable.stop();
					mOnceAnimDrawable.start();
					mProgressView.postDelayed(new Runnable() {

						@Override
						public void run() {
							startRepeatAnim(targetState);
						}
					}, mOnceAnimDuration);
				}
			}
			UpdateSuccessAnimationRunnable runnable = new UpdateSuccessAnimationRunnable();
			// Slides the header to its open position, where exactly headContentHeight of it shows.
			runnable.setAnimationPosition(headView.getPaddingTop(), -headViewBGH + headContentHeight,
					REFRESHING);
			runnable.setFinishAction(new Runnable() {

				@Override
				public void run() {
					headView.setPadding(0, -headViewBGH + headContentHeight, 0, 0);
					mCurrentState = targetState;
					// Only a release-triggered refresh reaches onRefresh; ImageLoader.mIsDownLoad
					// is set just before the callback.
					if (mCanRefleash) {
						mCanRefleash = false;
						if (mOnPullDownListener != null) {
							ImageLoader.mIsDownLoad = true;
							mOnPullDownListener.onRefresh();
						}
					}
				}
			});
			headView.post(runnable);
			break;
		}
		case AUTO_FLING: {
			mTipsText.setText("加载中...");
			if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
				mTipsText.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mTipsText.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
			}
			// AUTO_FLING is stored at once, unlike DONE, so moves are ignored during the slide.
			// The chained REFRESHING slide then starts at the open position, gets zero duration
			// and finishes on its first run.
			mCurrentState = targetState;
			UpdateSuccessAnimationRunnable runnable = new UpdateSuccessAnimationRunnable();
			runnable.setAnimationPosition(headView.getPaddingTop(), -headViewBGH + headContentHeight,
					AUTO_FLING);
			runnable.setFinishAction(new Runnable() {

				@Override
				public void run() {
					changeHeaderViewByState(REFRESHING);
				}
			});
			headView.post(runnable);
			break;
		}
		case RELEASE_To_REFRESH:
			if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
				mTipsText.setText("释放更新");
				mTipsText.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				mProgressView.setImageDrawable(mSifangDrawable);
			} else if (mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				// Holds the last pull frame while the finger stays past the threshold.
				mProgressView.setImageDrawable(mPulldownDrawable.getFrame(mPullDownFrameCount - 1));
			}
			mCurrentState = targetState;
			break;
		case PULL_To_REFRESH:
			mTipsText.setText("下拉刷新");
			if (mUseProgressStyle == PROGRESS_STYLE_TEXT) {
				mTipsText.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				mProgressView.setImageDrawable(mPullDownDrawable);
			} else if (mUseProgressStyle == PROGRESS_STYLE_SIMPLE) {
				mTipsText.setVisibility(View.GONE);
				autoRefreshProgress.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
			} else if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mTipsText.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				autoRefreshProgress.setVisibility(View.GONE);
			}
			mCurrentState = targetState;
			break;
		case ERROR:
			mProgressView.setVisibility(View.GONE);
			mTipsText.setVisibility(View.VISIBLE);
			// Stops whichever spinning form is active and leaves only the error text in the open
			// header.
			if (mIsSimpleRepeat) {
				mRotateAnim.cancel();
				mRotateAnim.reset();
			} else {
				mRepeatAnimDrawable.stop();
			}
			mProgressView.setImageDrawable(null);
			headView.setPadding(0, -headViewBGH + headContentHeight, 0, 0);
			mCurrentState = targetState;
			break;
		}
	}

	/**
	 * Slides the header's top padding from a start value to an end value along a decelerating
	 * curve. It reposts itself on the header's queue until the duration has passed, then sets the
	 * end value exactly and posts the finish action on the list. mIsStart keeps the first run's
	 * time, so an instance serves one slide.
	 */
	private class UpdateSuccessAnimationRunnable implements Runnable {
		int mStartHeight;
		int mEndHeight;
		int mDuration;
		boolean mIsStart;
		long mStartTime;
		DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1.0F);
		int mTargetState;
		Runnable mFinishAction;

		public void setAnimationPosition(int startHeight, int endHeight, int targetState) {
			mStartHeight = startHeight;
			mEndHeight = endHeight;
			// Example: with headContentHeight 100, a 50 px slide takes 350 * 50 / 100 = 175 ms,
			// and a 230 px slide would take 805 ms but is capped to 350. A zero-length slide
			// finishes on its first run.
			mDuration = UPDATE_SUCCESS_ANIMATION_DURATION * Math.abs(mStartHeight - mEndHeight) / headContentHeight;
			mDuration = mDuration <= UPDATE_SUCCESS_ANIMATION_DURATION ? mDuration
					: UPDATE_SUCCESS_ANIMATION_DURATION;
			mTargetState = targetState;
		}

		public void setFinishAction(Runnable runnable) {
			mFinishAction = runnable;
		}

		@Override
		public void run() {
			if (!mIsStart) {
				mIsStart = true;
				mStartTime = System.currentTimeMillis();
			}
			long passedTime = System.currentTimeMillis() - mStartTime;
			if (passedTime < mDuration) {
				float offset = (float) passedTime / mDuration;
				float percent = mInterpolator.getInterpolation(offset);
				
				// Fade-out frames are shown only while closing, and not when closing from ERROR.
				if (mTargetState == DONE && mCurrentState != ERROR) {
					setFadeOutDrawable(percent);
				}
				
				if (percent != 0) {
					// Padding moves from the start value toward the end value by the interpolated
					// fraction of their gap.
					headView.setPadding(0, mStartHeight - (int) ((mStartHeight - mEndHeight) * percent), 0, 0);
				}
				headView.post(this);
			} else {
				headView.setPadding(0, mEndHeight, 0, 0);
				if (mFinishAction != null) {
					post(mFinishAction);
				}
			}
		}

		private void setFadeOutDrawable(float percent) {
			if (mFadeOutAnimDrawable == null) {
				return;
			}
			int frameCount = mFadeOutAnimDrawable.getNumberOfFrames();
			// Doubling the fraction finishes the fade in the first half of the slide. For example,
			// with 10 frames a fraction of 0.3 gives (int)6 - 1 = 5, and any fraction from 0.55 on
			// is clamped to frame 9.
			int frameIndex = (int) ((frameCount * percent) * 2) - 1;
			frameIndex = frameIndex > frameCount - 1 ? frameCount - 1 : frameIndex;
			frameIndex = frameIndex < 0 ? 0 : frameIndex;
			if (mUseProgressStyle == PROGRESS_STYLE_ANI) {
				mProgressView.setImageDrawable(mFadeOutAnimDrawable.getFrame(frameIndex));
			}
		}

	}

	/**
	 * 加载更多完成而不是加载头完成
	 */
	public void notifyLoadMoreComplete() {
		// Posted to the UI queue. Clearing mIsFetchMoreing lets a footer tap or a bottom pull
		// start the next load.
		post(new Runnable() {

			@Override
			public void run() {
				mIsFetchMoreing = false;
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(mContext.getResources().getString(R.string.load_more_item_layout_1));
				mFooterLoadingView.setVisibility(View.GONE);
			}
		});
	}

	public void refreshComplete() {
		Log.d("friendrefresh", "listview refreshComplete");
		// Closing waits 500 ms and is skipped if an error was shown meanwhile, since
		// onRefreshError closes the header itself.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mCurrentState != ERROR) {
					Log.d("friendrefresh", "listview refreshComplete  mCurrentState != ERROR");
					onRefreshComplete();
				}
			}
		}, 500);

	}

	public void refreshError(final String errorMsg) {
		post(new Runnable() {

			@Override
			public void run() {
				onRefreshError(errorMsg);
			}
		});
	}

	/**
	 * errorMsg is a string resource id, resolved when the post runs.
	 */
	public void refreshError(final int errorMsg) {
		post(new Runnable() {
			@Override
			public void run() {
				onRefreshError(getContext().getString(errorMsg));
			}
		});
	}

	/**
	 * One listener serves both ends: onRefresh for the pull-down header and onMore for the footer.
	 */
	public void setOnPullDownListener(ScrollOverListView.OnPullDownListener onPullDownListener) {
		this.mOnPullDownListener = onPullDownListener;
	}

	/**
	 * Guard that keeps a footer tap or a bottom pull from starting a second load before
	 * notifyLoadMoreComplete.
	 */
	public boolean mIsFetchMoreing;
	private TextView mFooterTextView;
	private ProgressBar mFooterLoadingView;
	private RelativeLayout mFooterView;
	private boolean mEnableAutoFetchMore;
	/**
	 * True while the current gesture is pulling the header; it lets moves be consumed after the
	 * pull is undone and is reset on down and up.
	 */
	private boolean mIsOnInterceptTouchEvent;
	
	/**
	 * count only goes to setBottomPosition. Disabling also resets the footer's colour and label
	 * and hides its spinner.
	 */
	public void enableAutoFetchMore(boolean enable, int count) {
		if (enable) {
			setBottomPosition(count);
		} else {
			mFooterTextView.setTextColor(mContext.getResources().getColor(R.color.load_more_button_blue));
			mFooterTextView.setText(mContext.getResources().getString(R.string.load_more_item_layout_1));
			mFooterLoadingView.setVisibility(View.GONE);
		}
		mEnableAutoFetchMore = enable;
	}

	private void initFooterViewAndListView(Context context) {
		// Added before the load-more footer, so it sits above it; reLayoutEmptyView sizes it.
		mEmptyFooterView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulldown_listview_emptyview,
				this, false);
		addFooterView(mEmptyFooterView, null, false);
		mFooterPadding = 0;
		mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_pulldown_footer, null);
		mFooterView.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
		NewsFeedSkinManager.getInstance().registerNormalViews(mFooterView);

		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a running load are ignored.
				if (mIsFetchMoreing) {

				} else {
					mIsFetchMoreing = true;
					mFooterLoadingView.setVisibility(View.VISIBLE);
					mOnPullDownListener.onMore();
				}
			}
		});

		addFooterView(mFooterView);
		// The footer starts hidden; setShowFooter makes it visible.
		setHideFooter();
	}

	private boolean isFillScreenItem() {
		final int firstVisiblePosition = getFirstVisiblePosition();
		final int lastVisiblePosition = getLastVisiblePosition();
		// Example: first visible 0, last visible 9 and 2 footers give 8 shown rows; with a count
		// of 20 there are 18 real rows, and 8 < 18 means the rows overflow the screen.
		final int showItemNum = lastVisiblePosition - getFooterViewsCount() - firstVisiblePosition + 1;
		final int adapterCount = getCount();
		final int realAdapterCount = adapterCount - getFooterViewsCount();
		if (showItemNum < realAdapterCount) {
			return true;
		}

		return false;
	}
	
	/**
	 * Returns true only when it starts a load, which needs auto fetch enabled, no load running,
	 * and more rows than fit on screen.
	 */
	public boolean onListViewBottomAndPullUp(int delta) {
		
		if (mEnableAutoFetchMore && !mIsFetchMoreing) {
			if (isFillScreenItem()) {
				mIsFetchMoreing = true;
				mFooterTextView.setVisibility(View.INVISIBLE);
				mFooterLoadingView.setVisibility(View.VISIBLE);

				mOnPullDownListener.onMore();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private int mFooterPadding;

	public void setHideFooter() {
		mFooterView.setVisibility(View.GONE);
		mFooterTextView.setVisibility(View.INVISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);

		enableAutoFetchMore(false, 1);

		// Besides GONE, a very large negative top padding keeps the footer row collapsed.
		mFooterView.setPadding(0, -10000, 0, 0);
	}

	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterTextView.setVisibility(View.VISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);

		enableAutoFetchMore(true, 1);

		// Setting all padding to mFooterPadding, which is 0, undoes the collapsing padding from
		// setHideFooter.
		mFooterView.setPadding(mFooterPadding, mFooterPadding, mFooterPadding, mFooterPadding);
	}
	
	/**
	 * 数据为空时默认的EmptyView，根据需要重新设置
	 */
	private ViewGroup mEmptyFooterView;

	public void addEmptyViewToFooterView(View view) {
		// The replacement takes over the old child's layout params, if there are any, so it keeps
		// the size reLayoutEmptyView gave.
		View emptyView = mEmptyFooterView.getChildAt(0);
		if (emptyView != null) {
			ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
			if (layoutParams != null) {
				view.setLayoutParams(layoutParams);
			}
		}
		mEmptyFooterView.removeAllViews();
		mEmptyFooterView.addView(view);

		// Notifying the adapter makes the list lay out the new footer content.
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height changes alter the space the empty view must fill.
		reLayoutEmptyView();
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Every header is recorded so reLayoutEmptyView can subtract their heights.
		mHeaderViewList.add(v);
		super.addHeaderView(v, data, isSelectable);
	}

	private List<View> mHeaderViewList = new ArrayList<View>();

	/**
	 * Gives the empty footer's child the list height minus the footer's padding and the visible
	 * headers' heights, aligned to the bottom. With no child, the footer shrinks to 0 by 0.
	 */
	public void reLayoutEmptyView() {
		ViewGroup emptyView = mEmptyFooterView;
		View virtualChild = emptyView.getChildAt(0);
		if (virtualChild != null) {
			emptyView.removeAllViews();

			int footerHeight = 0;

			// AT_MOST with Integer.MAX_VALUE lets each header measure to its natural size.
			int measureForm = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);

			int headerViewCount = mHeaderViewList.size();
			for (int i = 0; i < headerViewCount; i++) {
				View child = mHeaderViewList.get(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				child.measure(measureForm, measureForm);
				int height = child.getMeasuredHeight();
				height += (child.getPaddingTop() + child.getPaddingBottom());
				footerHeight += height;
			}

			// Header padding can be negative, as the refresh header's is, so the sum is clamped at
			// zero.
			if (footerHeight < 0) {
				footerHeight = 0;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getHeight() - mEmptyFooterView.getPaddingTop() - mEmptyFooterView.getPaddingBottom()
							- footerHeight);
			params.gravity = Gravity.BOTTOM;
			virtualChild.setLayoutParams(params);
			emptyView.addView(virtualChild);
		} else {
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) emptyView.getLayoutParams();
			// Layout params are only replaced when they are not already 0 by 0, so repeated calls
			// do not trigger relayouts.
			if (layoutParams == null || layoutParams.width != 0 || layoutParams.height != 0) {
				layoutParams = new AbsListView.LayoutParams(0, 0);
				emptyView.setLayoutParams(layoutParams);
			}
		}

	}

	public int getCurState() {
		return mCurrentState;
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// With no PauseOnScrollListener yet, one is built around the caller's listener. Otherwise
		// the caller's listener is swapped into the existing one, so pausing image loads on scroll
		// keeps working.
		if (pauseOnScrollListener == null) {
			pauseOnScrollListener = new PauseOnScrollListener(true, true, onScrollListener);
			super.setOnScrollListener(pauseOnScrollListener);
		} else {
			pauseOnScrollListener.setCustomListener(onScrollListener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mIsRefreshable) {
			return super.dispatchTouchEvent(ev);
		}
		// A cancel at a non-zero point tells the caller's scroll listener the list is idle.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL
				&& (ev.getX() != 0 || ev.getY() != 0)
				&& pauseOnScrollListener != null
				&& pauseOnScrollListener.getCustomListener() != null) {
			pauseOnScrollListener.getCustomListener().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 列表不在顶部时回到顶部
	 */
	public void returnTopByPosition(int itemIndex, int heightOffset, int dimention) {
		Log.d("returntop", "LastVisiablePosition " + getLastVisiblePosition() + " firstVisiablePosition "
				+ getFirstVisiblePosition());
		// Jumps to the top only when the first visible position is not 0 and the count exceeds
		// last minus first visible position; the parameters are not read.
		if (getCount() > getLastVisiblePosition() - getFirstVisiblePosition()) {
			if (getFirstVisiblePosition() != 0) {
				setSelection(0);
			}
		}
	}

	/**
	 * 列表不在顶部时回到顶部
	 */
	public void returnTopByDistance(int distance, int heightOffset, int dimention) {
		Log.d("returntop", "LastVisiablePosition " + getLastVisiblePosition() + " firstVisiablePosition "
				+ getFirstVisiblePosition());
		// Behaves exactly like returnTopByPosition.
		if (getCount() > getLastVisiblePosition() - getFirstVisiblePosition()) {
			if (getFirstVisiblePosition() != 0) {
				setSelection(0);
			}
		}
	}
}
