/*
 * Trim-range selector: a transparent RelativeLayout holding two buttons, pinned to the left and
 * right edges, that the user drags sideways. Each accepted move updates leftDrawRightX or
 * rightDrawLeftX, which onDraw uses to shade the parts outside the selection down to shadowHeight.
 * A move is refused when the gap between the handles, scaled by maxTime, would drop below 2, so
 * with maxTime left at 0 every move is refused. Accepted moves notify CutVideoUpdateUiInterface,
 * and on release the handle's edge is stored in PicFromVideoUtils.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.obvadex.renren.android.shortvideo.pics.PicFromVideoUtils;

public class DragView extends RelativeLayout {

	private Paint mPaint;
	private RectF leftRectL = null;
	private RectF leftRectR = null;
	/**
	 * Edge just left of the left button's center that bounds the left shaded area; it starts at
	 * mBtnWidth / 2 − 1.
	 */
	private int leftDrawRightX = 0;
	/**
	 * Edge just right of the right button's center where the right shaded area starts.
	 */
	private int rightDrawLeftX = 0;
	private int screenWith = 0;
	private int screenHeight = 0;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Context mContext;
	private int leftBtnLastX;
	private int rightBtnLastX;
	private int shadowHeight = 0;
	/**
	 * Set once the minimum-span limit is hit during a gesture; cleared on each press and release.
	 */
	private boolean toastFlag = false;

	private final static int LEFT_AREA_ALPHA = 127;
	private int mBtnWidth;
	private int mBtnHeight;
	/**
	 * Full clip length. The span check scales pixel gaps by this value.
	 */
	private double maxTime;
	private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;
	
	
	public DragView(Context context) {
		super(context);
		initUI(context);
	}
	
	public DragView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		initUI(context);
	}

	public DragView(Context context, AttributeSet paramAttributeSet,
			int paramInt) {
		super(context, paramAttributeSet, paramInt);
		initUI(context);
	}

	public void initUI(Context context) {
		Log.d("ZSM", "initUI");
		mContext = context;
		this.setBackgroundColor(Color.TRANSPARENT);
		// 初始化左右按钮
		mBtnLeft = new Button(getContext());
		mBtnRight = new Button(getContext());
		// 初始化左右按钮相对布局
		LayoutParams LeftBtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LeftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(mBtnLeft, LeftBtnParams);
		LayoutParams RightBtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		RightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(mBtnRight, RightBtnParams);
		// 初始化两个黑色区域
		leftRectL = new RectF();
		leftRectR = new RectF();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(LEFT_AREA_ALPHA);
		screenWith = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Buttons are measured without limits so their natural width is known before layout.
		// Example: an 80-px button on a 1080-px screen gives initial edges 39 and 1039.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mBtnLeft.measure(w, h);
		
		mBtnWidth = mBtnLeft.getMeasuredWidth();
		mBtnHeight = mBtnLeft.getMeasuredHeight();
		// 设定初始化值
		leftDrawRightX = mBtnWidth / 2 - 1;
		rightDrawLeftX = screenWith - (mBtnWidth / 2 + 1);
		
		//添加滑动监听
		onTouchListener();

	}

	public void setButtonImage(int resid) {
		mBtnLeft.setBackgroundResource(resid);
		mBtnRight.setBackgroundResource(resid);
		int oldWidth = mBtnWidth;
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mBtnLeft.measure(spec, spec);
		mBtnWidth = mBtnLeft.getMeasuredWidth();
		mBtnHeight = mBtnLeft.getMeasuredHeight();
		// 初始值随按钮宽度更新
		if (leftDrawRightX == oldWidth / 2 - 1) {
			leftDrawRightX = mBtnWidth / 2 - 1;
		}
		if (rightDrawLeftX == screenWith - (oldWidth / 2 + 1)) {
			rightDrawLeftX = screenWith - (mBtnWidth / 2 + 1);
		}
		postInvalidate();
	}

	public int getBtnWidth() {
		return mBtnWidth;
	}
	
	public int getBtnHeight() {
		return mBtnHeight;
	}
	/**
	 * 设置阴影区域高度
	 *
	 * @param height
	 *            高度
	 */
	public void setShadowHeight(int height) {
		shadowHeight = height;
		postInvalidate();
	}
	
	/**
	 * 设置裁剪时间更新接口
	 */
	public void setCutInterface(CutVideoUpdateUiInterface mCutVideoUpdateUiInterface) {
		this.mCutVideoUpdateUiInterface = mCutVideoUpdateUiInterface;
	}
	
	/**
	 * 设置最大时间进行时间精度转换
	 */
	public void setMaxTime(double maxTime) {
		this.maxTime = maxTime;
	}
	
	private void onTouchListener() {
		// 拖动监听左按钮
		mBtnLeft.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					leftBtnLastX = (int) event.getRawX();// 动作按下时记住坐标
					toastFlag = false;
					break;
				case MotionEvent.ACTION_UP:
					PicFromVideoUtils.getPicFromVideoUtils().setLeftButtonPosition(leftDrawRightX);
					toastFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// 禁止覆盖边界
					if (event.getY() >= shadowHeight) {
						// 计算按钮移动的windowoffset
						int offset = (int) event.getRawX() - leftBtnLastX;
						//滑动后的左右按钮的中间位置
						int tempsLeftDraw = rightDrawLeftX - (leftDrawRightX + offset);
						//滑动后的时间百分比
						double tempsTime = tempsLeftDraw / (double) (screenWith - getBtnWidth() + 2);
						double totalTime = maxTime * 1000;
						//此时首尾时间差
						double tempTime = tempsTime * totalTime / 100 / 10.0;
						//判断时间差小于2秒不让滑动
						if (tempTime < 2) {
							if (!toastFlag) {
								toastFlag = true;
							}
							break;
						}
						// 获取左侧边界
						int l = v.getLeft() + offset;
						// 获取右侧边界
						int r = v.getRight() + offset;
						// Keeps the button within 0 to the screen width while keeping its width.
						if (l < 0) {// 左边界
							l = 0;
							r = l + v.getWidth();
						}
						if (r > screenWith) {// 右边界
							r = screenWith;
							l = r - v.getWidth();
						}
						// 左侧边界不断变化
						v.layout(l, v.getTop(), r, v.getBottom());
						// lastX is updated only after an accepted move, so refused offsets add up
						// into the next check.
						leftBtnLastX = (int) event.getRawX();
						// 设置绘制区域
						leftDrawRightX = v.getLeft() + v.getWidth() / 2 - 1;
						if (mCutVideoUpdateUiInterface != null)
							mCutVideoUpdateUiInterface.changeCutTime();
						postInvalidate();
					}
					break;
				}
				// Returning false leaves the event to the Button's own handling.
				return false;
			}
		});

		// 拖动监听右按钮
		mBtnRight.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rightBtnLastX = (int) event.getRawX();
					toastFlag = false;
					break;
				case MotionEvent.ACTION_UP:
					PicFromVideoUtils.getPicFromVideoUtils().setRightButtonPosition(rightDrawLeftX);
					toastFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// 禁止覆盖边界
					if (event.getY() >= shadowHeight) {
						// 计算按钮移动的windowoffset
						int offset = (int) event.getRawX() - rightBtnLastX;
						//滑动后的左右按钮的中间位置
						int tempsLeftDraw = rightDrawLeftX + offset - leftDrawRightX;
						//滑动后的时间百分比
						double tempsTime = tempsLeftDraw / (double) (screenWith - getBtnWidth() + 2);
						double totalTime = maxTime * 1000;
						//此时首尾时间差
						double tempTime = tempsTime * totalTime / 100 / 10.0;
						//判断时间差小于2秒不让滑动
						if (tempTime < 2) {
							if (!toastFlag) {
								toastFlag = true;
							}
							break;
						}
						// 获取左侧边界
						int l = v.getLeft() + offset;
						// 获取右侧边界
						int r = v.getRight() + offset;
						if (l < 0) {// 左边界
							l = 0;
							r = l + v.getWidth();
						}
						if (r > getWidth()) {// 右边界
							r = getWidth();
							l = r - v.getWidth();
						}
						// 右侧边界不断变化
						v.layout(l, v.getTop(), r, v.getBottom());
						rightBtnLastX = (int) event.getRawX();
						// The right edge sits one pixel right of the button's center.
						rightDrawLeftX = r - (v.getWidth() / 2) + 1;
						if (mCutVideoUpdateUiInterface != null)
							mCutVideoUpdateUiInterface.changeCutTime();
						postInvalidate();
					}
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * 获得leftDrawRightX
	 * 以及获得rightDrawLeftX
	 */
	public int getLeftDrawRightX() {
		return leftDrawRightX;
	}

	public int getRightDrawLeftX() {
		return rightDrawLeftX;
	}

	/**
	 * 设置按钮位置
	 *
	 * @param leftX
	 *            左按钮的右侧位置
	 * @param rightX
	 *            右按钮的左侧位置
	 */
	public void setBtnsLeft(int leftX, int rightX) {

		this.leftDrawRightX = leftX;
		this.rightDrawLeftX = rightX;

		RelativeLayout.LayoutParams lp1 = (LayoutParams) mBtnLeft
				.getLayoutParams();
		// Inverts the edge formula: leftX 39 with an 80-px button gives leftMargin 0.
		lp1.leftMargin = this.leftDrawRightX - mBtnWidth / 2 + 1;
		mBtnLeft.getParent().requestLayout();

		RelativeLayout.LayoutParams lp2 = (LayoutParams) mBtnRight
				.getLayoutParams();
		lp2.rightMargin = this.screenWith - this.rightDrawLeftX - mBtnWidth
				/ 2 + 1;
		mBtnRight.getParent().requestLayout();
		postInvalidate();
	}

	/**
	 * 绘制不同颜色
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shades from the left button's resting center to its current edge, and from the right
		// button's current edge to its resting center, both from the top down to shadowHeight.
		leftRectL.set(mBtnWidth / 2 + 1, 0, leftDrawRightX, shadowHeight);
		canvas.drawRect(leftRectL, mPaint);
		leftRectR.set(rightDrawLeftX, 0, getWidth() - (mBtnWidth / 2 + 1), shadowHeight);
		canvas.drawRect(leftRectR, mPaint);
	}
}
