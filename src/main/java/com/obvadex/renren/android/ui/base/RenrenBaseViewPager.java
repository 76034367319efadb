/*
 * A ViewPager whose swipe paging can be switched off. While disabled, onInterceptTouchEvent
 * returns false, so the pager never takes a drag away from its children; touches that reach its
 * own onTouchEvent are not blocked here.
 */
package com.obvadex.renren.android.ui.base;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RenrenBaseViewPager extends ViewPager {
	
	/**
	 * Scrolling is allowed by default.
	 */
	private boolean isViewPagerScroll = true;
	
	//设置ViewPager是否可以滚动
	public void setViewPagerScroll(boolean isViewPagerScroll){
		this.isViewPagerScroll = isViewPagerScroll;
	}
	
	//判断ViewPager是否可以滚动
	public boolean isViewPagerScroll(){
		return isViewPagerScroll;
	}
	
	public RenrenBaseViewPager(Context context) {
		this(context, null);
	}

	public RenrenBaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isViewPagerScroll()) {
			// 不允许Viewpager滚动
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

}
