/*
 * A ListView whose cover header stretches when the user drags down at the top. The cover's height
 * follows the finger at 1/2.5 of its travel, and a loading image rotates with it. On release, a
 * Scroller animates the cover back to its starting height and starts a refresh if the cover was
 * still tall enough. It also manages two footers: a load-more footer that calls the listener's
 * onMore, and an empty-view footer sized to fill the space left below the headers. setHeaderView
 * or setCoverView, and a loading-view setter, must run before the first touch, because
 * dispatchTouchEvent uses mHeaderView, mCoverView and mLoadingView without null checks.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ListViewForCover extends ListView {

	private final String TAG="ListViewForCover";
	/**
	 * Set when a load-more starts, from a footer click or a bottom pull, and cleared only by
	 * notifyLoadMoreComplete; while it is set, further onMore calls are blocked.
	 */
	public boolean mIsFetchMoreing;
	private ViewGroup mEmptyFooterView;
	private RelativeLayout mFooterView;
	private ProgressBar mFooterLoadingView;
	private TextView mFooterTextView;
	private boolean mEnableAutoFetchMore;
	private int mBottomPosition;
	private int mFooterPadding;

	private Context mContext;
	private View mHeaderView;

	/******
	 * header view
	 ********/
	private boolean isRefreshing = false;
	/**
	 * Becomes true once a drag brings the cover into its stretch range; later moves keep
	 * stretching only while it stays true.
	 */
	private boolean isExpanding = false;
	private final int REFRESH_THRESHOLD = 50;
	/**
	 * Start angle for the next static rotation, so each new RotateAnimation continues from where
	 * the previous one stopped.
	 */
	private float lastBeginRotateDegree = 360f;
	/**
	 * Extra pixels (20dp) the cover must grow beyond its mCoverHeight before the loading image
	 * appears.
	 */
	private final int showProgress;
	private final int SHOW_REFRESH_PROGRESS = 20;
	private Scroller mScroller;
	/**
	 * 50dp in pixels; computeScroll refreshes when the animated height is at least
	 * maxThresholdHeight minus this value.
	 */
	private final int refreshThresholdHeight;
	private CoverViewV2 mCoverView;
	private RoundedImageView mLoadingView;
	private RotateAnimation repeatRotateAnimation;
    private boolean isScrollUp=false;

	float startX, startY, currentX, currentY;
	private float mLastX, mLastY;
	/**
	 * Cover bottom at gesture start, used as the smallest height a downward drag may apply.
	 */
	private int top;
	private int left;
	/**
	 * Cover height at gesture start; the release animation returns the cover to it.
	 */
	private int dynamicCoverViewHeight;
	private TouchTool tool;
	private Animation rotateAnim;

	private int maxThresholdHeight;
	/**
	 * True while the Scroller runs a release animation, so computeScroll also updates the cover's
	 * layout params and matrix.
	 */
	boolean scrollerType;

	/**
	 * Used both as the TouchTool end offset and as the release animation duration in milliseconds.
	 */
	final static int len = 200;

	public ListViewForCover(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFooterView(context);
		mScroller = new Scroller(mContext);
		// For example, at density 3 the 50dp threshold becomes 150 pixels.
		refreshThresholdHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, REFRESH_THRESHOLD, getResources()
						.getDisplayMetrics());
		showProgress = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, SHOW_REFRESH_PROGRESS,
				getResources().getDisplayMetrics());
	}

	public void setHeaderView(View headerView) {
		this.mHeaderView = headerView;
		mCoverView = (CoverViewV2) mHeaderView.findViewById(R.id.cover);
		// Adding 0.5 before the int cast rounds a non-negative height to the nearest pixel, so
		// 599.6 becomes 600.
		maxThresholdHeight = (int) (mCoverView.getMaxCoverHeight() + 0.5);
	}

	public void setCoverView(CoverViewV2 coverView) {
		this.mCoverView = coverView;
		maxThresholdHeight = (int) (mCoverView.getMaxCoverHeight() + 0.5);
	}

	public void initLoadingView(RoundedImageView mLoadingView) {
		this.mLoadingView = mLoadingView;
	}

	// 端外的headview 的具体实现
	public void initProfileLoadingView(View headView) {
		this.mLoadingView = (RoundedImageView) headView
				.findViewById(R.id.profile_loading_view);

	}

	/**
	 * The empty footer is added first, as non-selectable, so it sits above the load-more footer.
	 */
	private void initFooterView(Context context) {
		mEmptyFooterView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pulldown_listview_emptyview, this, false);

		addFooterView(mEmptyFooterView, null, false);

		mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.common_pulldown_footer, null);

		mFooterView.setBackgroundColor(NewsFeedSkinManager.getInstance()
				.color_border);
		NewsFeedSkinManager.getInstance().registerNormalViews(mFooterView);

		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView
				.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking during a fetch does nothing, which prevents duplicate onMore calls.
				if (!mIsFetchMoreing) {
					mIsFetchMoreing = true;
					mFooterLoadingView.setVisibility(View.VISIBLE);
					if (mRefreshListener != null) {
						mRefreshListener.onMore();
					}
				}
			}
		});

		addFooterView(mFooterView);
		setHideFooter();
	}

	// 处理当前触摸事件的具体操作
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		// While the release animation runs, events go straight to onTouchEvent and skip child
		// dispatch and the cover logic.
		if (!mScroller.isFinished()) {
			return super.onTouchEvent(ev);
		}
		if (isRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		if (mCoverView.getEditable()) {
			return super.dispatchTouchEvent(ev);
		}

		// Compares against the previous event's Y before currentY is overwritten, so it reflects
		// the direction of the latest step.
		isScrollUp =  ev.getY() - currentY < 0;
		currentX = ev.getX();
		currentY = ev.getY();

		switch (action) {
		// 点中屏幕，记录起始位置
		case MotionEvent.ACTION_DOWN:
			// Records the baseline for this gesture; TouchTool maps the finger's offset from
			// startY to a cover bottom.
			left = mCoverView.getLeft();
			top = mCoverView.getBottom();
			dynamicCoverViewHeight = mCoverView.getHeight();
			startX = currentX;
			startY = currentY;
			tool = new TouchTool(mCoverView.getLeft(),
					mCoverView.getBottom(),
					mCoverView.getLeft(), mCoverView.getBottom() + len);

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Animates the cover from its current bottom back to dynamicCoverViewHeight over len
			// ms; for example, a bottom of 520 and a start height of 400 give a dy of -120.
			scrollerType = true;
			mScroller.startScroll(mCoverView.getLeft(), mCoverView.getBottom(),
					0 - mCoverView.getLeft(), dynamicCoverViewHeight
							- mCoverView.getBottom(), len);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// Stretches only while the header is shown and not scrolled off the top.
			if ((mHeaderView.isShown()) && (mHeaderView.getTop() >= 0)) {
				// Builds the same baseline that ACTION_DOWN would, if no down event has set one.
				if(tool == null){
					left = mCoverView.getLeft();
					top = mCoverView.getBottom();
					dynamicCoverViewHeight = mCoverView.getHeight();
					startX = currentX;
					startY = currentY;
				tool = new TouchTool(mCoverView.getLeft(), mCoverView.getBottom(), mCoverView.getLeft(),  mCoverView.getBottom() + len);
				}
				if (tool != null) {
					int anbsluteHeight = tool.getScrollY(currentY - startY);
					// Heights outside the range from the starting bottom to maxThresholdHeight are
					// ignored, so the cover neither shrinks below its start nor grows past its
					// maximum here.
					if (anbsluteHeight >= top
							&& anbsluteHeight <= maxThresholdHeight) {
						// 下拉到刷新或加载状态了
						isExpanding = true;
						if (!mLoadingView.isShown()) {
							// For example, with mCoverHeight 400 and showProgress 40, the image
							// appears once the height reaches 440.
							if (anbsluteHeight >= mCoverView.mCoverHeight
									+ showProgress) {
								mLoadingView.setVisibility(View.VISIBLE);
								Methods.logInfo(TAG,"dispatchTouchEvent setVisible");
								// rotateAnim is null only before the first static rotation, so one
								// is built to start from.
								if (rotateAnim == null) {
									controllTheStaticProgress(anbsluteHeight);
								}
								mLoadingView.startAnimation(rotateAnim);
							}

						}
						// Resizes the cover to the dragged height and rescales its image to match.
						mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView
								.getWidth(),
								anbsluteHeight));
                        mCoverView.setImageMatrix(mCoverView
                                .getNowMatrix(anbsluteHeight));
					}
				}

				scrollerType = false;
			} else {
				// Without a baseline, the start height comes from the cover height converted to
				// pixels instead of from the current bottom.
				if(tool == null){

					left = mCoverView.getLeft();
					top = mCoverView.getBottom();
					dynamicCoverViewHeight = mCoverView.getHeight();
					startX = currentX;
					startY = currentY;
					int location = Methods.computePixelsWithDensity(mCoverView.getCoverHeight());
					tool = new TouchTool(0, location , 0, location + len);
				}
				int anbsluteHeight = tool.getScrollY(currentY - startY);
				// This branch keeps stretching only a gesture that was already expanding, clamping
				// it at maxThresholdHeight instead of ignoring larger values.
				if ((isExpanding) && (anbsluteHeight >= top)) {
					// 最大也就只展示到这
					if (anbsluteHeight >= maxThresholdHeight) {
						anbsluteHeight = maxThresholdHeight;
					}
					mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView
							.getWidth(),
							anbsluteHeight));

					mCoverView.requestLayout();
                    mCoverView.setImageMatrix(mCoverView
                            .getNowMatrix(anbsluteHeight));
					controllTheStaticProgress(anbsluteHeight);

					if(isScrollUp && !isExpanding){
						return true;
					}
				} else {
					// The drag has left the stretch range, so the loading image is hidden and
					// expansion ends.
					if (mLoadingView.isShown()) {
						mLoadingView.clearAnimation();
						mLoadingView.setVisibility(View.GONE);
					}
					isExpanding = false;
				}

			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On a move, the ListView may intercept only when vertical travel since the last event
		// exceeds horizontal travel; otherwise children keep the gesture.
		final int action = MotionEventCompat.getActionMasked(ev);
		// Always handle the case of the touch gesture being complete.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = (int) ev.getRawX();
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// -1 marks that no gesture is being tracked.
			mLastX = -1;
			mLastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The Y distance is computed first; each call also updates its stored coordinate, so
			// every delta is counted once per event. For example, dx 8 and dy 3 returns false.
			if (calculateDistance(ev, 2) > calculateDistance(ev, 1)) {
				return super.onInterceptTouchEvent(ev);
			}
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returns the absolute raw travel along X (mode 1) or Y (any other mode) since the last call,
	 * and stores the new position.
	 */
	private float calculateDistance(MotionEvent ev, int mode) {
		float distance = 0;
		if (mode == 1) {
			distance = ev.getRawX() - mLastX;
			mLastX = ev.getRawX();
		} else {
			distance = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
		}
		return Math.abs(distance);
	}

	@Override
	public void computeScroll() {

		// Runs on each frame while the Scroller is active; the animated Y value is the cover
		// height for that frame.
		if (mScroller.computeScrollOffset()) {

			int scrollY = mScroller.getCurrX();
			scrollY = mScroller.getCurrY();

			// For example, with a maximum of 600 and a threshold of 150, a release at a height of
			// 450 or more refreshes; doRefresh guards itself, so repeated frames start only one
			// refresh.
			if (scrollY >= maxThresholdHeight - refreshThresholdHeight) {
				doRefresh();
				Log.d("lee", "do refresh");
			} else if (!isRefreshing) {
				Log.d(TAG, "!isrefreshing gone");
				mLoadingView.clearAnimation();
				mLoadingView.setVisibility(View.GONE);
				Methods.logInfo(TAG,"computeScroll set Gone");
			}

			// Lays the cover out directly on each frame so the shrink shows before the next layout
			// pass.
			mCoverView
					.layout(0, 0, mCoverView.getWidth(), scrollY);
			invalidate();
			if (scrollerType) {
				mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView
						.getWidth(), scrollY));
				mCoverView.setImageMatrix(mCoverView
						.getNowMatrix(scrollY));
			}
		}
	}

	/**
	 * The angle drops 1.8 degrees per pixel beyond mCoverHeight: a height 50 beyond gives 360 - 90
	 * = 270. Fill-after keeps the image at that angle between moves.
	 */
	private void controllTheStaticProgress(int anbsluteHeight) {
		float beginRotateDegree = 360f
				- ((anbsluteHeight- mCoverView.mCoverHeight) * 1.80f);
		rotateAnim = new RotateAnimation(lastBeginRotateDegree,
				beginRotateDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillBefore(true);
		rotateAnim.setFillAfter(true);
		mLoadingView.startAnimation(rotateAnim);
		lastBeginRotateDegree = beginRotateDegree;
	}

	/**
	 * Guarded by isRefreshing, so the repeating animation and the listener's refresh run once
	 * until refreshComplete clears the flag.
	 */
	public void doRefresh() {
		if (!isRefreshing) {
			Log.d(TAG, " do refresh");
			isRefreshing = true;
			if (mLoadingView.getVisibility() == View.GONE) {
				mLoadingView.setVisibility(View.VISIBLE);
				Methods.logInfo(TAG,"doRefresh setVisible");
			}
			repeatRotateAnimation = (RotateAnimation) AnimationUtils
					.loadAnimation(ListViewForCover.this.getContext(),
							R.anim.vc_0_0_1_profile_pull_loading_repeat);

			mLoadingView.startAnimation(repeatRotateAnimation);
			if (mRefreshListener != null) {
				mRefreshListener.refresh();
			}
		}
	}

	/**
	 * Waits 500 ms before stopping the spinner and clearing isRefreshing; does nothing if
	 * doRefresh has never run.
	 */
	public void refreshComplete() {
		if (repeatRotateAnimation != null) {
			Log.d(TAG, " refresh complete");
			postDelayed(new Runnable() {
				public void run() {
					repeatRotateAnimation.cancel();
					mLoadingView.clearAnimation();
					mLoadingView.setVisibility(View.GONE);
					isRefreshing = false;
				}
			}, 500);
		}

	}

	/**
	 * refresh is called after a pull past the threshold; onMore is called from a footer click or a
	 * bottom pull.
	 */
	public interface CoverListRefreshListener {
		void refresh();

		void onMore();
	}

	public CoverListRefreshListener mRefreshListener;

	public void setCoverListRefreshListener(
			CoverListRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setHideFooter() {
		mFooterView.setVisibility(View.GONE);
		mFooterTextView.setVisibility(View.INVISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);
		enableAutoFetchMore(false, 1);
		// Besides GONE, a large negative top padding pushes any footer content out of view.
		mFooterView.setPadding(0, -10000, 0, 0);

	}

	/**
	 * Enabling calls setBottomPosition, which throws when no adapter is set, so setShowFooter also
	 * needs an adapter first.
	 */
	public void enableAutoFetchMore(boolean enable, int bottomPosition) {
		if (enable) {
			setBottomPosition(bottomPosition);
		} else {
			mFooterTextView.setText(mContext.getResources().getString(
					R.string.load_more_item_layout_1));
			mFooterLoadingView.setVisibility(View.GONE);
		}
		mEnableAutoFetchMore = enable;
	}

	public void setBottomPosition(int bottomPosition) {

		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setBottonPosition!");
		}

		// Accepts zero and above; a negative value throws.
		if (bottomPosition >= 0) {
			mBottomPosition = bottomPosition;
		} else {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
	}

	// 某视图开始滑动了，滑动到了最底部
	public boolean onListViewBottomAndPullUp(int delta) {
		// Returns true only when this call started a fetch; the listener must already be set,
		// because onMore is called here without a null check.
		if (!mEnableAutoFetchMore || mIsFetchMoreing) {
			return false;
		}

		if (isFillScreenItem()) {
			mIsFetchMoreing = true;
			mFooterTextView.setVisibility(View.INVISIBLE);
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mRefreshListener.onMore();
			return true;
		}

		return false;
	}

	private boolean isFillScreenItem() {
		int firstPosition = getFirstVisiblePosition();
		int visibleItem = getLastVisiblePosition();
		// Counts visible rows without footers. For example, first 0, last 9 and 2 footers give 8;
		// with 20 items, 8 < 18 returns true, meaning there are rows beyond the screen.
		visibleItem = visibleItem - getFooterViewsCount() - firstPosition + 1;
		if (visibleItem < (getCount() - getFooterViewsCount())) {
			return true;
		}

		return false;
	}

	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterTextView.setVisibility(View.VISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);
		enableAutoFetchMore(true, 1);
		mFooterView.setPadding(mFooterPadding, mFooterPadding, mFooterPadding,
				mFooterPadding);
	}

	public void notifyLoadMoreComplete() {
		// Posted so the footer is updated on the UI thread whichever thread finished loading.
		post(new Runnable() {
			@Override
			public void run() {
				mIsFetchMoreing = false;
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(mContext.getResources().getString(
						R.string.load_more_item_layout_1));
				mFooterLoadingView.setVisibility(View.GONE);
			}
		});
	}

	public void addEmptyViewToFooterView(View view) {
		// 这个view 可能是R.layout.newsfeed_item_empty_layout，也可能是
		// R.layout.view_noresult_tip。高度宽高确保一致。所以把控制权交给emptyView来改变
		// R.layout.pulldown_listview_emptyview的宽高
		View emptyView = mEmptyFooterView.getChildAt(0);
		// The new view takes over the old child's layout params, keeping the height set by
		// reLayoutEmptyView.
		if (emptyView != null) {
			ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
			if (lp != null) {
				view.setLayoutParams(lp);
			}
		}

		mEmptyFooterView.removeAllViews();
		mEmptyFooterView.addView(view);
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof BaseAdapter) {
			BaseAdapter actualAdapter = (BaseAdapter) adapter;
			// Notifying the adapter makes the list lay out the changed footer again.
			actualAdapter.notifyDataSetChanged();
		}

	}

	public void removeEmptyViewFromFooterView() {

		// Only the first child is removed, and a failure is printed rather than thrown.
		if (mEmptyFooterView.getChildCount() > 0) {
			try {
				mEmptyFooterView.removeViewAt(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof BaseAdapter) {
			BaseAdapter actualAdapter = (BaseAdapter) adapter;
			actualAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Records every header added through the overrides below, so reLayoutEmptyView can sum their
	 * heights.
	 */
	private List<View> mHeaderViewList = new ArrayList<View>();

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaderViewList.add(v);
		super.addHeaderView(v, data, isSelectable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The empty view's height depends on the list height, so it is recomputed on every size
		// change.
		reLayoutEmptyView();
	}

	public void reLayoutEmptyView() {

		// Sizes the empty view to fill the list below the visible headers, but never smaller than
		// its natural height.
		View emptyView = mEmptyFooterView.getChildAt(0);
		if (emptyView != null) {
			mEmptyFooterView.removeAllViews();
			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE, MeasureSpec.AT_MOST);
			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE, MeasureSpec.AT_MOST);

			int headerHieght = 0;
			for (int i = 0; i < mHeaderViewList.size(); i++) {
				View v = mHeaderViewList.get(i);
				if (v.getVisibility() == View.GONE) {
					continue;
				}
				v.measure(widthMeasureSpec, heightMeasureSpec);

				headerHieght = headerHieght + v.getMeasuredHeight()
						+ v.getPaddingTop() + v.getPaddingBottom();
			}
			if (headerHieght < 0) {
				headerHieght = 0;
			}

			// For example, a list height of 1000, padding of 0 and headers of 600 give 400; a
			// natural height of 300 yields 400, and one of 500 yields 500.
			int targetHeight = getHeight() - mEmptyFooterView.getPaddingTop()
					- mEmptyFooterView.getPaddingBottom() - headerHieght;

			int emptyViewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int emptyViewHeigthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			emptyView.measure(emptyViewWidthMeasureSpec,
					emptyViewHeigthMeasureSpec);
			int noResultTipHeight = emptyView.getMeasuredHeight();
			int viewHeight = Math.max(targetHeight, noResultTipHeight);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, viewHeight);
			llp2.gravity = Gravity.BOTTOM;
			emptyView.setLayoutParams(llp2);
			mEmptyFooterView.addView(emptyView);
		} else {
			// 因为emptyView==null 把footerView 的宽高设置为0
			LayoutParams emptyViewLayoutParams = (LayoutParams) mEmptyFooterView
					.getLayoutParams();
			if (emptyViewLayoutParams != null) {
				if (emptyViewLayoutParams.width != 0
						|| emptyViewLayoutParams.height != 0) {
					// With no empty view, the footer is collapsed to 0x0, and only when it is not
					// already that size.
					mEmptyFooterView.setLayoutParams(new LayoutParams(0, 0));
				}
			} else {
				mEmptyFooterView.setLayoutParams(new LayoutParams(0, 0));
			}

		}

	}

	/**
	 * Turns finger travel into a cover bottom: the start Y plus the travel divided by 2.5. The
	 * other coordinates are stored only.
	 */
	class TouchTool {
		private int startX;
		private int startY;
		private int endX;
		private int endY;

		public TouchTool(int startX, int startY, int endX, int endY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		}

		public int getScrollY(float scrollY) {
			// For example, a start of 400 and a 100-pixel drag give 440.
			return (int) (startY + scrollY / 2.5f);
		}
	}
}
