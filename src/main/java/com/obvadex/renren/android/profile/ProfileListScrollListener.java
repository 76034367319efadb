/*
 * Scroll listener for ProfileListView that pauses image downloads while the list moves and asks
 * the list to load more as the end approaches. It also reports whether a tracked view has scrolled
 * above the title-bar line. Scroll state drives the shared ImageLoader.mIsDownLoad flag. onScroll
 * keeps the previous visible end and item count to fire load-more once per crossing.
 */
package com.obvadex.renren.android.profile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ProfileListScrollListener implements AbsListView.OnScrollListener, View.OnTouchListener {
	protected BaseAdapter adapter;
	/**
	 * How many items before the end loading more starts.
	 */
	protected int mAheadPullUpCount = 5;
	int mLastVisibleIndex = -1;
	int mLastItemCount = -1;
	public int mListScrollState = -1;

	public ProfileListScrollListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public View acView;
	/**
	 * Threshold in screen pixels: status bar height plus 44dp.
	 */
	private int acViewMinTop = Variables.statusBarHeight + Methods.computePixelsWithDensity(44);
	private int[] acViewLocate = new int[2];

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListScrollState = scrollState;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			ImageLoader.mIsDownLoad = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			ImageLoader.mIsDownLoad = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			ImageLoader.mIsDownLoad = false;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(absListView instanceof ProfileListView) {
			ProfileListView listView = (ProfileListView) absListView;
			listView.setFirstItemIndex(firstVisibleItem);
			int visibleIndex = firstVisibleItem + visibleItemCount;
			// With 20 items, moving the visible end from 14 to 15 fires, since 15+5>=20 while
			// 14+5<20; staying at 15 does not fire again.
			if((visibleIndex == totalItemCount && visibleIndex != mLastVisibleIndex)
					|| (visibleIndex + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
				listView.onListViewBottomAndPullUp(0);
			}
			mLastVisibleIndex = visibleIndex;
			mLastItemCount = totalItemCount;
			
			if(barListener!=null&&acView!=null){
				acView.getLocationOnScreen(acViewLocate);
				if(acViewLocate[1]>acViewMinTop){
					//标题栏不可见
					barListener.operate(false);
				}else if(acViewLocate[1]<=acViewMinTop){
					//标题栏可见
					barListener.operate(true);
				}
			}
		}
	}
	
	public OperateTitleBarListener barListener;

	public void setBarListener(OperateTitleBarListener barListener) {
		this.barListener = barListener;
	}

	public interface OperateTitleBarListener {
		//设置标题栏是否显示
		public void operate(boolean isDisplay);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touches pass on to the list.
		return false;
	}

}
