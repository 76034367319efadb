/*
 * Lets the user drag a text field around the screen, and opens the soft keyboard when the field is
 * tapped rather than dragged. On each move event, onTouchEvent shifts the view with layout() and
 * clamps it to the screen width and to the screen height minus bLimit. On release, it either pins
 * the last position into FrameLayout params through fixEditTextPos or calls openFocus. Call
 * initBottomLimit and setInputM before touches arrive: bLimit starts at zero, and a null inputM
 * means no keyboard is shown.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvadex.renren.android.utils.Methods;

public class DoodleInputTextView extends EditText
{
	/**
	 * The screen size is read once when the instance is built, so a later rotation does not update
	 * these bounds.
	 */
	DisplayMetrics dm = getResources().getDisplayMetrics();
	final int screenWidth = dm.widthPixels;	//获得屏幕宽度
	final int screenHeight = dm.heightPixels;

	private InputMethodManager inputM = null;	//用于打开输入法

	public DoodleInputTextView(Context context)
	{
		super(context);
	}
	
	public DoodleInputTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	public DoodleInputTextView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}
	
	private boolean isTouch = true;	//是否接受触摸
	
	private boolean isMove = false;	//是否正在移动
	
	int lastX, lastY;	//最后一次触摸的xy坐标
	
	int bLimit;	//屏幕下部的可用空间(用于控制不能紧贴着屏幕底边)
	
	/**
	 * These hold the last position passed to setLocation, and fixEditTextPos reads them after a
	 * drag.
	 */
	int l, r, t, b;	//输入框的左右上下坐标
	
	/**
	 * 设置输入框下面的高度限制（为了输入法）
	 * @param b
	 */
	public void initBottomLimit(int b){
		bLimit = b;
	}
	
	/**
	 * 设置文本的坐标
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setLocation(int l, int t, int r, int b){
		this.l = l;
		this.t = t;
		this.r = r;
		this.b = b;
		
		layout(l, t, r, b);
	}
	
	/**
	 * 如果正在移动,调整文本到master的实际坐标处
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("tou", "editText touch");
		//不接收触摸,一般是虚化后的layout
		if(!isTouch){
			return super.onTouchEvent(event);
		}
		int ea = event.getAction();
		switch (ea) {
		case MotionEvent.ACTION_DOWN:
			Log.d("tou", "editText down");
			//记录按下时的坐标
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			isMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			//获得的是与按下时的坐标差位移
			int dx = (int) (event.getRawX()) - lastX;	
			int dy = (int) (event.getRawY()) - lastY;
			Log.d("tou", "editText move:" + dy);
			// Only vertical travel beyond one density-scaled unit marks a drag, so a purely
			// horizontal drag still ends in openFocus on release.
			if(!isMove && Math.abs(dy) > Methods.computePixelsWithDensity(1))
			{
				Log.d("tou", "set isMove true->"+dy);
				isMove = true;
			}
			int l = getLeft()+dx;
			int b = getBottom()+dy;
			int r = getRight()+dx;
			int t = getTop()+dy;
			//下面判断移动是否超过屏幕边界
			if (l < 0) 
			{
				l = 0;
				r = l + getWidth();
			}
			if (t < 0) 
			{
				t = 0;
				b = t + getHeight();
			}
			// Example: with a screen width of 1080, a view width of 200, a left of 950 and a dx of
			// 40, l becomes 990 and r becomes 1190, so r clamps to 1080 and l to 880.
			if (r > screenWidth) 
			{
				r = screenWidth;
				l = r - getWidth();
			}
			if (b > screenHeight - bLimit) 
			{
				b = screenHeight - bLimit;
				t = b - getHeight();
			}
			setLocation(l, t, r, b);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.d("tou", "editText up");
			if(isMove)
			{
				fixEditTextPos();
				isMove = false;
			}
			else
			{
				openFocus();
			}
			break;
		}
		// Every event is consumed while touch is enabled, so the EditText's own handling of these
		// events does not run.
		return true;
	}

	/**
	 * 调整文字到最后合适的坐标
	 */
	private void fixEditTextPos()
	{
		
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				getLayoutParams());
		marginParams.height = getMeasuredHeight();
		marginParams.width = getMeasuredWidth();
		marginParams.setMargins(l, t, r, b);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				marginParams);
		// LEFT and TOP gravity makes the margins, rather than the earlier layout() calls, hold the
		// position on the next layout pass.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置输入法管理
	 * @param m
	 */
	public void setInputM(InputMethodManager m)
	{
		inputM = m;
	}
	
	/**
	 * 以获得焦点的方式打开输入法
	 */
	public void openFocus()
	{
		Log.d("tou", "openFocuse:"+isMove);
		setFocusable(true);	//获得焦点
		setFocusableInTouchMode(true);
		requestFocus();
		if(inputM != null)
			inputM.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}
}
