/*
 * A ListView whose header holds a cover image that stretches as the user drags down from the top
 * of the list. Releasing a drag springs the cover back, and a release near the maximum stretch
 * starts a refresh through CoverListRefreshListener. Two footers are added in the constructor: a
 * container that holds one empty view sized to fill the space left below the headers, and a
 * load-more footer that calls the same listener's onMore. setHeaderView and initProfileLoadingView
 * must be called before any touch reaches the list, because the touch and scroll code uses the
 * cover and loading views without null checks. The flags isRefreshing and mIsFetchMoreing stop a
 * second refresh or load from starting until refreshComplete or notifyLoadMoreComplete clears
 * them.
 */
package com.obvadex.renren.android.lbsgroupplugin.view;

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
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ListViewForCover2 extends ListView{
	/**
	 * logctag
	 */
	private final String TAG = "ListViewForCover";
	/**封面控件*/
	private CoverViewV3 mCoverView;
	/**头部加载控件*/
	private RoundedImageView mLoadingView;
	/**底部加载控件*/
	private LinearLayout mFooterView;
	/**
	 * First footer and not selectable. It holds at most one child, the empty view, whose height
	 * reLayoutEmptyView computes.
	 */
	private ViewGroup mEmptyFooterView;
	/**底部加载View*/
	private ProgressBar mFooterLoadingView;
	/**底部加载文本*/
	private TextView mFooterTextView;
	/**滚动控件*/
	private Scroller mScroller;
	/**header控件*/
	private View mHeaderView;
	/**是否正在刷新*/
	private boolean isRefreshing = false;
	/**是否正在加载更多*/
	public  boolean mIsFetchMoreing;
	/**是否展示动画*/
	private boolean isExpanding = false;
	/**
	 * Cover left and bottom, saved when a drag begins. top is the lowest height the cover may be
	 * stretched to during a move.
	 */
	private int left;
	private int top;
	/**
	 * These dip values become pixels in the constructor as refreshThresholdHeight and
	 * showProgress.
	 */
	private final int REFRESH_THRESHOLD = 50;
	private final int SHOW_REFRESH_PROGRESS = 20;
	/**当手指到达refreshThresholdHeight时显示刷新动画*/
	private int refreshThresholdHeight;
	/**
	 * Extra pixels beyond the cover's base height that must be pulled before the loading view
	 * appears.
	 */
	private int showProgress;
	/**按下时封面图的高度，松手后回弹到此高度*/
	private int dynamicCoverViewHeight;
	/**封面图可被下拉的最大值*/
	private int maxThresholdHeight;
	/**底部刷新Length*/
	private int mFooterPadding;  
	/**
	 * True after a release, so computeScroll also resets layout params and the image matrix. False
	 * while the finger drags.
	 */
	private boolean  scrollerType;

	/**
	 * currentX and currentY hold the latest event position; startX and startY hold where the drag
	 * began.
	 */
	float currentY;
	float currentX;
	float startY;
	float startX;
	boolean isScrollUp = false;
	/**
	 * Created on the first DOWN, or on a MOVE if no DOWN came first. Nothing here sets it back to
	 * null.
	 */
	private TouchTool tool;
	private Context mContext;

	private Animation rotateAnim;
	/**
	 * Start angle of the next static rotation, so each small rotation continues from where the
	 * last one stopped.
	 */
	private float lastBeginRotateDegree = 360f;
	private RotateAnimation repeatRotateAnimation;

	public CoverListRefreshListener mRefreshListener;
	private boolean mEnableAutoFetchMore;
	private int mBottomPosition = 0;

	private float mLastX;
	private float mLastY;
	/**
	 * Also used as the spring-back duration in milliseconds in startScroll.
	 */
	static final int len = 200;//惯性位移距离
	/**
	 * Every header added through the overrides below, kept so reLayoutEmptyView can add up their
	 * heights.
	 */
	private List<View> mHeaderViewList = new ArrayList<View>();
	/**滑动距离转换类**/


	class TouchTool{
		private int startX;
		private int startY;
		private int endX;
		private int endY;
		public TouchTool(int startX, int startY, int endX, int endY) {
			super();
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			
		}
		/**
		 * Maps finger travel to a position, damped by 2.5. Example: with startY 600 and a 100px
		 * drag, getScrollY returns 600 + 40 = 640.
		 */
		public int getScrollX(float start) {
			return (int) (startX + start / 2.5f);
		}
		public int getScrollY(float start) {
			return (int) (startY + start / 2.5f);
		}
		
	}
	
	/**
	 * 封面刷新数据接口
	 */
	public static interface CoverListRefreshListener{
		/**
		 * Called once per refresh cycle from doRefresh.
		 */
		public void refresh();
		/**
		 * Called from a footer click or from onListViewBottomAndPullUp, only while no load is
		 * running.
		 */
		public void onMore();

	}
	/**
	 * Example: 50dip at density 2.0 gives a refreshThresholdHeight of 100px. The footers are built
	 * here, before any adapter can be set.
	 */
	public ListViewForCover2(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initFooterView(mContext);
		mScroller = new Scroller(mContext);
		refreshThresholdHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, REFRESH_THRESHOLD,
				getResources().getDisplayMetrics());
		showProgress = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, SHOW_REFRESH_PROGRESS,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置header view
	 * @param view
	 */
	public void setHeaderView(View view){
		// maxThresholdHeight is rounded to the nearest pixel; a maximum cover height of 399.6
		// gives 400.
		this.mHeaderView = view;
		mCoverView = (CoverViewV3)mHeaderView.findViewById(R.id.cover);
		maxThresholdHeight = (int)(mCoverView.getMaxCoverHeight()+0.5);

	}

	/**
	 * Replaces the scroller with one bound to the new context, which drops any spring-back still
	 * running.
	 */
	public void setNewScrollValue(Context context){
		mContext = context;
		mScroller = new Scroller(mContext);
	}
	/**
	 * 设置刷新的view
	 */
	public void initProfileLoadingView(View profileLoadingView){
		mLoadingView =(RoundedImageView)profileLoadingView.findViewById(R.id.profile_loading_view);
	}

	/**
	 * The empty container is added before the load-more footer, so the empty view always sits
	 * above it.
	 */
	private void initFooterView(Context context) {
		mEmptyFooterView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulldown_listview_emptyview, this, false);
		this.addFooterView(mEmptyFooterView, null, false);
		//倒数第2个 footerView
		mFooterPadding = context.getResources()
				.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_border_width);
		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		
		mFooterTextView = (TextView) mFooterView.findViewById(
				R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView
				.findViewById(R.id.pulldown_footer_loading);
		
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores clicks while a load is already running, so onMore is not called twice.
				if (mIsFetchMoreing) {
					return;
				}
				mIsFetchMoreing = true;
				mFooterTextView.setVisibility(View.INVISIBLE);
				mFooterLoadingView.setVisibility(View.VISIBLE);
				if(mRefreshListener!=null){
					mRefreshListener.onMore();
				}
			}
		});
		//将最后一个footerView添加进ListView中
		addFooterView(mFooterView);
		//默认为[已隐藏]样式
		setHideFooter();
	}
	
	/**
	 * Drives the cover stretch and then always passes the event on to the list. Stretching is
	 * skipped while a spring-back runs, while a refresh is in progress, or while the cover is
	 * editable.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		int action = ev.getAction();
		if(!mScroller.isFinished()){
			return super.onTouchEvent(ev);
		}
		if(isRefreshing){
			return super.dispatchTouchEvent(ev);
		}
		if(mCoverView.getEditable())
			return super.dispatchTouchEvent(ev);
		
		// Compared against the previous event's Y before currentY is overwritten; a negative
		// difference means the finger moved up.
		isScrollUp = ev.getY()-currentY<0;
		currentX = ev.getX();
		currentY = ev.getY();
		switch(action) {
		// Saves the cover's geometry and the drag origin. dynamicCoverViewHeight is the height the
		// cover springs back to.
		case MotionEvent.ACTION_DOWN:
			left = mCoverView.getLeft();
			top = mCoverView.getBottom();
			dynamicCoverViewHeight = mCoverView.getHeight();
			startX = currentX;
			startY = currentY;
			tool=new TouchTool(mCoverView.getLeft(),mCoverView.getBottom(),mCoverView.getLeft(),mCoverView.getBottom()+len);
			break;
		case MotionEvent.ACTION_MOVE:
			//更新封面的图像显示
			if(mHeaderView.isShown()&&mHeaderView.getTop()>=0){
				if(tool==null){
					left = mCoverView.getLeft();
					top = mCoverView.getBottom();
					dynamicCoverViewHeight = mCoverView.getHeight();
					startX = currentX;
					startY = currentY;
					tool=new TouchTool(mCoverView.getLeft(),mCoverView.getBottom(),mCoverView.getLeft(),mCoverView.getBottom()+len);
				}
				if(tool!=null){
					//如果下滑距离未超过最大距离，执行下拉放大封面动画
					int y = tool.getScrollY(currentY - startY);
					// Stretches only within [top, maxThresholdHeight]. Example: with top 600 and
					// max 800, a 300px drag gives 720 and the cover grows; a 600px drag gives 840,
					// so nothing changes.
					if(y >= top && y <= maxThresholdHeight){
						isExpanding = true;
						//当显示高度大于showProgress，显示progress，否则progress不显示
						if (!mLoadingView.isShown()) {
							// The spinner appears once the cover is stretched showProgress pixels
							// past its base height.
							if(y >= (mCoverView.mCoverHeight + showProgress)) {
								mLoadingView.setVisibility(View.VISIBLE);
								Methods.logInfo(TAG,"dispatchTouchEvent setVisible");
								// Builds the first static rotation so rotateAnim is not null when
								// it is started.
								if (rotateAnim == null) {
									controllTheStaticProgress(y);
								}
								mLoadingView.startAnimation(rotateAnim);
							}
						}
						mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView.getWidth(),y));
						mCoverView.setImageMatrix(mCoverView.getNowMatrix(y));
					}

				}
				scrollerType = false;
			}else{
				if(tool==null){
					left = mCoverView.getLeft();
					top = mCoverView.getBottom();
					dynamicCoverViewHeight = mCoverView.getHeight();
					startX = currentX;
					startY = currentY;
					// With no DOWN recorded, the drag origin comes from the cover's base height
					// converted to pixels.
					int topMargin = Methods.computePixelsWithDensity(mCoverView.getCoverHeight());
					tool=new TouchTool(0,topMargin,0,topMargin+len);
				}
				//响应ListView的滑动
				int y = tool.getScrollY(currentY - startY);

				// Unlike the branch above, y is clamped to maxThresholdHeight here instead of
				// being ignored.
				if(isExpanding && y >= top){
					if (y >= maxThresholdHeight) {
						y = maxThresholdHeight;
					}
					mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView.getWidth(),y));					
					mCoverView.requestLayout();
					mCoverView.setImageMatrix(mCoverView.getNowMatrix(y));
					
					//更新progress的显示进度
					controllTheStaticProgress(y);
					if(isScrollUp && !isExpanding){
						return true;
					}
				}else{
					// The drag fell below the cover's starting bottom, so the expansion ends and
					// the spinner is hidden.
					if(mLoadingView.isShown()){
						mLoadingView.clearAnimation();
						mLoadingView.setVisibility(View.GONE);
					}
					isExpanding = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			scrollerType = true;
			// Animates the cover bottom from where it was released back to its height at DOWN over
			// len ms; computeScroll applies each frame.
			mScroller.startScroll(mCoverView.getLeft(), mCoverView.getBottom(), 0 - mCoverView.getLeft(), dynamicCoverViewHeight - mCoverView.getBottom(), len);
			invalidate();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A move is offered to ListView only when it is more vertical than horizontal; mainly
		// horizontal moves are left to the children.
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = (int) ev.getRawX();
			mLastY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// if is ListView inner scroll
			if(calculateDistance(ev,2) > calculateDistance(ev,1)) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mLastX = -1;
			mLastY = -1; // reset and we are done
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * calType 1 measures X and any other value measures Y. The result is the absolute distance.
	 */
	private float calculateDistance(MotionEvent ev,
			int calType) {
		float distance = 0;
		float rawX = 0;
		float rawY = 0;
		if (calType == 1) {
			rawX = ev.getRawX();
			distance = rawX - mLastX;
			mLastX = rawX;
		} else {
			rawY = ev.getRawY();
			distance = rawY - mLastY;
			mLastY = rawY;
		}
		return Math.abs(distance);
	}

	@Override
	public void computeScroll() {
		// The spring-back starts at the released bottom. Example: with max 800 and threshold 100,
		// a release at a bottom of 700 or more refreshes on the first frame. A shorter pull hides
		// the spinner unless a refresh is running.
		if(mScroller.computeScrollOffset()){
			//根据当前的 x， y的坐标 同时改变View的高
			int currX = mScroller.getCurrX();
			int currY = mScroller.getCurrY();
			
			//更新progress的显示
			if(currY >= maxThresholdHeight - refreshThresholdHeight){
				doRefresh();
				Log.d("lee", "do refresh");
			}else{
				if(!isRefreshing){
					Log.d("ListViewForCover","!isrefreshing gone");
					mLoadingView.clearAnimation();
					mLoadingView.setVisibility(View.GONE);
					Methods.logInfo(TAG,"computeScroll set Gone");
				}
			}

			// Lays out the cover directly on each frame so its height follows the scroller.
			mCoverView.layout(0, 0, mCoverView.getWidth(), currY);
			invalidate();

			// Layout params and matrix are only reset after a release, not while the finger is
			// down.
			if (scrollerType){
				mCoverView.setLayoutParams(new RelativeLayout.LayoutParams(mCoverView.getWidth(),currY));
				mCoverView.setImageMatrix(mCoverView.getNowMatrix(currY));
			}
		}
	}

	private void controllTheStaticProgress(int y){
		// 1.8 degrees per pixel past the base height. Example: 100px past base gives 360 - 180 =
		// 180 degrees.
		float toDegree = 360 - (y-mCoverView.mCoverHeight)*1.8f;
		rotateAnim = new RotateAnimation(lastBeginRotateDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillBefore(true);
		rotateAnim.setFillAfter(true);
		mLoadingView.startAnimation(rotateAnim);
		lastBeginRotateDegree = toDegree;
	}

	/**
	 * Runs only once per refresh; further calls do nothing until refreshComplete clears
	 * isRefreshing. It swaps the static rotation for a repeating one.
	 */
	public void doRefresh(){
		if(!isRefreshing){
			Log.d("ListViewForCover"," do refresh");
			isRefreshing = true;
			if (mLoadingView.getVisibility() == View.GONE) {
				mLoadingView.setVisibility(View.VISIBLE);
				Methods.logInfo(TAG, "doRefresh setVisible");
			}
			
			repeatRotateAnimation = (RotateAnimation)AnimationUtils.loadAnimation(getContext(),R.anim.vc_0_0_1_profile_pull_loading_repeat);
			mLoadingView.startAnimation(repeatRotateAnimation);
			//通知刷新数据执行loadData
			if(mRefreshListener!=null){
				mRefreshListener.refresh();
			}

		}
	}

	/** 通知刷新完毕*/
	public void refreshComplete(){
		// Does nothing if no refresh has started yet. After 500ms it stops the spinner and clears
		// isRefreshing, which lets dragging work again.
		if(repeatRotateAnimation!=null){
			Log.d("ListViewForCover"," refresh complete");
			postDelayed(new Runnable() {
				@Override
				public void run() {
					repeatRotateAnimation.cancel();	
					mLoadingView.clearAnimation();
					mLoadingView.setVisibility(View.GONE);
					isRefreshing = false;
				}
			},500);
		}
	}

	/**
	 * 设置封面刷新接口
	 * @param listener
	 */
	public void setCoverListRefreshListener(CoverListRefreshListener listener){
		this.mRefreshListener = listener;
	}
	
	// =================================================自定义ListView开始 start= // 
	// 备注： 自定义ListView
	// 1.Footer  添加页脚操作， 内置样式（隐藏、加载中、继续加载）切换
	// 2. 滑动到底部监听、 自定义监听器
	// ================================================= 
	
	
	/**
	 * 
	 * 设置 隐藏和展示
	 * 
	 */
	public void setHideFooter() {
		// Disabling auto fetch also resets the footer text to its load-more wording.
		mFooterView.setVisibility(View.GONE);
		mFooterTextView.setVisibility(View.INVISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);
		enableAutoFetchMore(false, 1);
		mFooterView.setPadding(0, -10000, 0, 0);
	}

	/**
	 * Enabling needs an adapter, because setBottomPosition throws without one, so setShowFooter
	 * must come after setAdapter.
	 */
	public void enableAutoFetchMore(boolean enable, int bottomPosition) {
		if (enable) {
			setBottomPosition(bottomPosition);
		} else {
			mFooterTextView.setText(
					mContext.getString(R.string.load_more_item_layout_1));
			mFooterLoadingView.setVisibility(View.GONE);
		}
		
		mEnableAutoFetchMore = enable;
	}


	public void setBottomPosition(int bottomPosition) {
		if (getAdapter() == null) {
			throw new NullPointerException("You must set adapter before setBottonPosition!");
		}
		if (bottomPosition < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		mBottomPosition = bottomPosition;
	}

	/**
	 * Returns true only when this call started a load.
	 */
	public boolean onListViewBottomAndPullUp(int delta) {
		if (!mEnableAutoFetchMore ||  mIsFetchMoreing) {
			return false;
		} else {
			if (isFillScreenItem()) {
				//如果listview能填满一屏，才允许自定fetchmore功能
				mIsFetchMoreing = true;
				mFooterTextView.setVisibility(View.INVISIBLE);
				mFooterLoadingView.setVisibility(View.VISIBLE);
				//通知监听者加载更多数据
				if(mRefreshListener!=null){
					mRefreshListener.onMore();
				}

				return true;
			}
		}
		return false;
	}
	private boolean isFillScreenItem() {
		int firstPosition = getFirstVisiblePosition();
		int lastPosition  = getLastVisiblePosition();

		// Compares visible non-footer rows with all non-footer rows. Example: first 0, last 9, 2
		// footers, count 12 gives 9 - 2 - 0 + 1 = 8 < 10, so it returns true.
		return (lastPosition - getFooterViewsCount() - firstPosition + 1) < (getCount() - getFooterViewsCount());
	}

	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterTextView.setVisibility(View.VISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);

		enableAutoFetchMore(true, 1);
		// The same padding is applied on every side, taken from a dimension resource.
		mFooterView.setPadding(mFooterPadding, mFooterPadding,
				mFooterPadding, mFooterPadding);
	}

	/**
	 * 通知加载更多完成
	 */
	public void notifyLoadMoreComplete() {
		// Posted with View.post so it runs on the UI thread. It restores the load-more style and
		// allows the next fetch.
		post(new Runnable() {
			@Override
			public void run() {
				mIsFetchMoreing = false;
				//恢复footer view的[继续加载]样式
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(mContext
						.getString(R.string.load_more_item_layout_1));
				mFooterLoadingView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 	添加view至footer中
	 * @param emptyView
	 */
	public void addEmptyViewToFooterView(View emptyView) {
		// The new view takes over the layout params of the view it replaces, if there is one.
		View currentView = mEmptyFooterView.getChildAt(0);
		if (currentView != null) {
			ViewGroup.LayoutParams params = currentView.getLayoutParams();
			if (params != null) {
				emptyView.setLayoutParams(params);
			} 
		}
		mEmptyFooterView.removeAllViews();
		mEmptyFooterView.addView(emptyView);
		
		ListAdapter adapter = getAdapter();
		// Notifies the adapter so the list measures the changed footer again.
		if (adapter != null && adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	//移除所有emptyview
	public void removeEmptyViewFromFooterView() {
		if (mEmptyFooterView.getChildCount() > 0) {
			try {
				mEmptyFooterView.removeViewAt(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
	
	@Override
	public void addHeaderView(View v) {
		// Goes through the three-argument overload so every header gets recorded in
		// mHeaderViewList.
		addHeaderView(v,null,true);
	}
	
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaderViewList.add(v);
		super.addHeaderView(v, data, isSelectable);
	}
	
	//动态设置emptyview的高度
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The empty view's height depends on the list height, so it is recomputed after each size
		// change.
		reLayoutEmptyView();
	}
	
	
	/**
	 * 动态设置emptyview的高度
	 * 1、listview高度  - header view的高度 - padding的高度  - 尾部高度
	 * 2、设置一个最小高度，尾部高度小于listview最小高度时，就不隐藏，footer显示了
	 */
	public void reLayoutEmptyView() {
		// Height equals list height minus the container's padding minus all visible headers, but
		// never less than the view's own natural height. Example: list 1200, padding 0, headers
		// 500 gives 700; a natural height of 800 raises it to 800.
		View emptyView = mEmptyFooterView.getChildAt(0);
		if (emptyView != null) {
			mEmptyFooterView.removeAllViews();
			//计算header view的总高度
			int width = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
			int headerViewsHeight = 0;
			for (int i = 0; i < mHeaderViewList.size(); i++) {
				View view = mHeaderViewList.get(i);
				if (view.getVisibility() == View.GONE) {
					continue;
				}
				
				// Headers are measured with an AT_MOST spec built from Integer.MAX_VALUE, and
				// their vertical padding is added to the measured height.
				view.measure(width, width);
				headerViewsHeight += view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
			}
			
			if (headerViewsHeight < 0) {
				headerViewsHeight = 0;
			}
			//计算emptyview的高度
			int emptyViewHeight = getHeight() - mEmptyFooterView.getPaddingTop() - mEmptyFooterView.getPaddingBottom();
			//减去header view的总高度
			emptyViewHeight = emptyViewHeight - headerViewsHeight;
			//最小高度
			int minHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			emptyView.measure(minHeight, minHeight);
			int minEmptyViewHeight = emptyView.getMeasuredHeight();
			
			if (emptyViewHeight < minEmptyViewHeight) {
				//如果 emptyviwe高度小于最小高度，就采用最小高度
				emptyViewHeight = minEmptyViewHeight;
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, emptyViewHeight);
			//设置view处于底部
			params.gravity = Gravity.BOTTOM;
			emptyView.setLayoutParams(params);
			mEmptyFooterView.addView(emptyView);
		} else {
			//避免额外的刷新函数调用，在LayoutParams size 都为0的时候不赋值
			android.widget.AbsListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) mEmptyFooterView.getLayoutParams();
			// With no empty view, the container shrinks to 0x0. If it is already 0x0 the params
			// are left alone, so no extra layout is requested.
			if (lp != null && lp.width == 0 && lp.height ==0) {
				return;
			}
			mEmptyFooterView.setLayoutParams(new android.widget.AbsListView.LayoutParams(0, 0));
		}
	}
	

	// =================================================  自定义ListView结束 end= // 

}
