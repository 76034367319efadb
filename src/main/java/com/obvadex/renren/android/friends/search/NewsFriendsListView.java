/*
 * A list view that draws a pinned section header and positions it from the adapter's header state
 * for the first visible row. setPinnedHeader supplies the header and setAdapter supplies the
 * adapter that reports and fills that state. onMeasure caches the header's size, and onLayout
 * places the header with those cached values. onLayout and onScroll both route through
 * controlPinnedHeader, which pins the header at the top or lifts it as the next section pushes in.
 */
package com.obvadex.renren.android.friends.search;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.friends.NewFriendsAdapter;
import com.obvadex.renren.android.view.ScrollOverListView;

public class NewsFriendsListView extends ScrollOverListView {

	/**
	 * Set only by setAdapter and read by controlPinnedHeader, so an adapter must be set before the
	 * header is first positioned.
	 */
	private NewFriendsAdapter mPinnedHeaderAdapter;

	private View mHeaderView;

	private boolean mDrawFlag = true;
	
	private Context context;
	


	public NewsFriendsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewsFriendsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsFriendsListView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Turns off the fading edge and scrolling cache, removes dividers and sets a cache colour hint
	 * of 0, so rows draw without those list effects under the header.
	 */
	private void init(Context context) {
		this.context = context;
		setVerticalFadingEdgeEnabled(false);
		setScrollingCacheEnabled(false);
		setDividerHeight(0);
		setCacheColorHint(0);
	}
	/**
	 * The header's size from the last onMeasure, reused by every layout call so the header keeps
	 * one size wherever it is placed.
	 */
	private int mMeasuredWidth;
	private int mMeasuredHeight;

	/**
	 * requestLayout makes the next measure and layout pass size the new header and set its
	 * position.
	 */
	public void setPinnedHeader(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws a ClassCastException for any adapter that is not a NewFriendsAdapter.
		mPinnedHeaderAdapter = (NewFriendsAdapter) adapter;
	}



	public static interface PinnedHeaderAdapter {
		/**
		 * 
		 * PINNED_HEADER_GONE 指示 将不会有一个固定的头视图. PINNED_HEADER_VISIBLE
		 * 指示 {@link #configurePinnedHeader(View, int, int)} 将会被调用 PINNED_HEADER_PUSHED_UP 指示
		 * {@link #configurePinnedHeader(View, int, int)} 将会被调用，并且 头视图应该是部分屏蔽。
		 * 
		 */
		public final static int PINNED_HEADER_GONE = 0;
		public final static int PINNED_HEADER_VISIBLE = 1;
		public final static int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 返回状态 PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, or
		 * PINNED_HEADER_PUSHED_UP 确定 应该调用此方法来设置固定头的状态 根据 firstVisibleItem 。 当用户
		 * 滚动或者AdapterView 被布局 firstVisibleItem 总是 >= 0. 这个函数不需要要确保一个
		 * View 或者 AdapterView 被重写
		 */
		int getPinnedHeaderState(int firstVisibleItem);

		/**
		 * 配置固定头视图，每个用户列表变化时都调 getView(int, View, ViewGroup) 被调。
		 */
		void configurePinnedHeader(View header, int firstVisibleItem, int alpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so it can be as wide as the list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mMeasuredWidth = mHeaderView.getMeasuredWidth();
			mMeasuredHeight = mHeaderView.getMeasuredHeight();
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
			// Layout can change which row is first without a scroll event, so the header state is
			// refreshed here from the current first visible position.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}
	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (view instanceof NewsFriendsListView) {
			((NewsFriendsListView)view).controlPinnedHeader(firstVisibleItem);
		}
		if(mHeaderView == null){
			return;
		}
		// Same visibility rule as NewsFriendListViewLisenter, read from this list's own fields.
		if(firstItemIndex == 0 && (mCurrentState == 0 || mCurrentState == 1 || mCurrentState == 2 ||
				mCurrentState == 4 || mCurrentState == 5 || mCurrentState == 6)){
			mHeaderView.setVisibility(View.GONE);
		}else{
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		 super.dispatchDraw(canvas);
	}
	/**
	 * Does nothing without a header, and the alpha passed to the adapter is always 0.
	 */
	public void controlPinnedHeader(int firstVisibleItem) {	
		if (mHeaderView == null) {
			return;
		}
		final int state = mPinnedHeaderAdapter.getPinnedHeaderState(firstVisibleItem);
		switch (state) {
			// Only clears mDrawFlag; the header is neither hidden nor moved here.
			case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
				mDrawFlag = false;
				Log.i("nate", "PINNED_HEADER_GONE=");
				break;
			}
			
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
				mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 0);
				Log.i("nate", "PINNED_HEADER_VISIBLE =");
				mDrawFlag = true;

				// Pins the header at the top edge with its cached size.
				mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
				break;
			}
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			
				mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 0);
				mDrawFlag = true;

				View firstView = getChildAt(0);
				Log.i("nate", "view =" + firstView);
				if (firstView != null) {
					int bottom = firstView.getBottom();
					int headerHeight = mHeaderView.getHeight();
					int y;
					// Lifts the header by the part of the first row that is already gone: with a
					// bottom of 30 and a header height of 50, y is -20, so the header spans -20 to
					// mMeasuredHeight - 20; once the bottom reaches 50 or more, y stays 0.
					if (bottom < headerHeight) {
						y = (bottom - headerHeight);
					} else {
						y = 0;
					}
					// A new layout is requested only when the top changes, so a still first row
					// causes no relayout.
					if (mHeaderView.getTop() != y) {
						mHeaderView.layout(0, y, mMeasuredWidth, mMeasuredHeight + y);
					}
					break;
				}
			}
		}
	}
}
