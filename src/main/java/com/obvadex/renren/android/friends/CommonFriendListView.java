/*
 * A ScrollOverListView for friend lists, with the fading edge, scrolling cache, dividers and cache
 * color hint turned off. changeTitle uses the shared layout holder to push the floating title up
 * as the next header row reaches it, by giving the title a negative top margin. mHeadView is
 * static, so reset clears it for every instance.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.view.ScrollOverListView;

/**
 * 所有之前类似FriendsListView的列表的容器
 */
public class CommonFriendListView extends ScrollOverListView {	
	public static View mHeadView;
	/**
	 * The adapter position of the header row that follows the pinned title. At 0, changeTitle
	 * always leaves the title in place.
	 */
	public int positionTitleInScreem;
	Context context;
	
	int titledy;
	CommonFriendListLayoutHolder baseFriendListLayout;
	
	public CommonFriendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommonFriendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	} 
	
	public CommonFriendListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		positionTitleInScreem = 0;
		setVerticalFadingEdgeEnabled(false);		
		setScrollingCacheEnabled(false);
		setDividerHeight(0);
		setCacheColorHint(0);
	}
	
	/**
	 * 在父容器创建出来时将其send进来
	 * @param baseFriendListLayoutHolder
	 */
	public void setFriendsListLayoutHolder(CommonFriendListLayoutHolder baseFriendListLayoutHolder) {
		baseFriendListLayout = baseFriendListLayoutHolder;
	}
	
	public void reset(){
		mHeadView = null;
		positionTitleInScreem = 0;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	/**
	 * 对child title进行位移变换
	 * @param ListView
	 */
	protected void changeTitle(final CommonFriendListView ListView){
		if (ListView.getChildAt(0) != null) {
			int PositionTitleInTop = ListView.getPositionForView(getChildAt(0));
			
			// 向上滚动时，children title的底部将触到title的底部时，children title向上滚动
			// 当第二个child不是title时，向上滚动最多到最顶端
			if (positionTitleInScreem > PositionTitleInTop 
					&& (positionTitleInScreem - PositionTitleInTop) < getChildCount()) {
				View childView = getChildAt(positionTitleInScreem - PositionTitleInTop);
				int titleHeight = baseFriendListLayout.mTitleLayout.getHeight();
				// For a title 40 px tall, a header top of 25 gives -15, a top of -60 is clamped to
				// -40 (title fully hidden), and a top of 40 or more gives 0.
				if (childView.getTop() < titleHeight) {
					titledy = childView.getTop() - titleHeight;
					titledy = (titledy > -titleHeight ) ? titledy : -titleHeight;
				}else{
				    titledy = 0;
				}
			}else{
				titledy = 0;
			}
			// This only updates the params object; the shift appears the next time the title is
			// laid out.
			baseFriendListLayout.mTitleLp.setMargins(0, titledy, 0, 0);				
		}
	}
}
