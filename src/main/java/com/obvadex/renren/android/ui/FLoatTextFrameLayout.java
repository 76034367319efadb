/*
 * A frame that keeps references to its GridView and TextView children as they are added. On each
 * layout it records the grid's size and top, the text height and the grid's bottom margin into
 * fields. When isSonyPhone is set, measuring checks whether the given height equals the portrait
 * screen height. If so, the grid and title bar are measured 50px shorter, and onLayout places them
 * 50px lower, with the title bar above the grid.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.Timer;
import java.util.TimerTask;

public class FLoatTextFrameLayout extends FrameLayout {

	private float lastpos = 0F;
	private int Height = 0;
	private int Width = 0;
	private int mTvheight = 0;
	private int mDefault = 0;
	private int offset = 0;
	private int defaultPottomMargin = 0;

	private int scrollHeight;
	private boolean interupted = false;
	private boolean isFirst = true;

	private GridView mGridView;
	private TextView tv;
	private AbsListView.OnScrollListener mScrollListener;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private static final String TAG = "FloatText";
	private static final int EXITANIMATION = 1;
	private static final int ENTERANIMATION = 0;
	private TranslateAnimation animation;
	private static final int DURATION = 16;
	private static final int animationoffset = 50;
	/**
	 * Receives a first visible item position when the floating text is to be set.
	 */
	public static interface OnSetTextListener {
		public void onSetText(int firstVisibleItem);
	}

	private OnSetTextListener mOnSetTextListener;

	private boolean allScreenShowBug = false;
	private TitleBar mTitleBar;

	private int mTitleHeight = 0;

	private boolean isSonyPhone = false;

	public FLoatTextFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FLoatTextFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FLoatTextFrameLayout(Context context) {
		this(context, null);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The grid and the text are this frame's children of those kinds.
		if (child instanceof GridView) {
			mGridView = (GridView) child;
		} else if (child instanceof TextView) {
			tv = (TextView) child;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// mGridView and tv are set by addView, so the frame must hold a GridView and a TextView.
		Height = mGridView.getMeasuredHeight();
		// The grid height less dip2px of the 50 offset. With a factor of 2, an 800px grid gives
		// 700.
		scrollHeight = Height - DisplayUtil.dip2px(animationoffset);
		Width = mGridView.getMeasuredWidth();
		// The grid's top less the text height. A top of 120 and a 40px text give 80.
		offset = mGridView.getTop() - tv.getMeasuredHeight();
		mTvheight = tv.getMeasuredHeight();
		mDefault = mGridView.getTop();
		if (Methods.fitApiLevel(14)) {
			// The cast assumes the grid's layout params are this frame's LayoutParams. When
			// Methods.fitApiLevel(14) fails, 0 is used instead.
			defaultPottomMargin = ((LayoutParams) mGridView.getLayoutParams()).bottomMargin;
		} else {
			defaultPottomMargin = 0;
		}
		
		if(isSonyPhone && allScreenShowBug){
			if(mTitleBar != null){
				// Here the 50 is used as raw pixels, unlike the dip2px value used for
				// scrollHeight.
				mTitleBar.layout(0, animationoffset, Width, mTitleHeight + animationoffset);
			}
			
			// The grid starts below the shifted title bar. With a 96px title it spans from 146 to
			// Height + 146.
			mGridView.layout(0, mTitleHeight + animationoffset, Width, Height + animationoffset + mTitleHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!isSonyPhone){
			// The grid is measured before super.onMeasure, so its size is known when the frame
			// measures all its children.
			measureChild(mGridView, MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			
			// The flag is reset on every pass, so it reflects only the latest measured height.
			allScreenShowBug = false;
			if(h == Variables.screenHeightForPortrait){
				allScreenShowBug = true;
				// A height of exactly the portrait screen height, say 1280, is measured as 1230
				// for the grid and title bar.
				h = h - animationoffset;
			}
			
			measureChild(mGridView, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			if(mTitleBar != null){
				measureChild(mTitleBar, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				// The title bar gets the same exact specs as the grid. Its measured height is the
				// offset onLayout uses to place the grid.
				mTitleHeight = mTitleBar.getMeasuredHeight();
			}
		}
	}
	

}
