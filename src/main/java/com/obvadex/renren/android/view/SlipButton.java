/*
 * An on/off switch drawn from bitmaps: one background for off, one for on, and a knob drawn at an
 * x derived from the touch. init decodes the resources and derives the knob's two rest positions,
 * a drag dead zone and the knob's vertical offset, and onMeasure sizes the view to the off
 * background. The view handles its own touches: a tap toggles, a drag past the dead zone sets the
 * state by which half the finger is in, and ACTION_UP reports the result to OnChangedListener.
 * onDraw reads mOnSlip, mNowX and mIsOpen to place the knob, and setBitmap swaps resources and
 * reruns init.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

/**
 * 开关按钮
 */
public final class SlipButton extends View implements View.OnTouchListener {
	/**
	 * Set once a drag passes mIgnoreRegion in the current gesture; decides between tap and drag on
	 * UP.
	 */
	private boolean mIsMoveAction;
	private boolean mOnSlip;
	private boolean mIsOpen;
	/**
	 * State saved on DOWN so CANCEL can restore it.
	 */
	private boolean mIsOpenOnDown;
	private OnChangedListener mOnChangedListener;
	private Rect mBtnOnRect;
	private Rect mBtnOffRect;
	private Bitmap mSlipBtnBg;//关闭时的背景
	private Bitmap mSlipBtnOnBg;//打开时的背景

	private BitmapDrawable mSlipBtnBgdrawable;
	private BitmapDrawable mSlipBtnOnBgdrawable;

	private Bitmap mLeftSlipBtnNormal, mRightSlipBtnNormal;
	private Bitmap mLeftSlipBtnPressed, mRightSlipBtnPressed;
	private Bitmap mRightSlipBtn, mLeftSlipBtn;

	private BitmapDrawable mSlipBtndrawable;
	/**
	 * Finger x while dragging; when not sliding, onDraw overwrites it with the knob's rest x.
	 */
	private float mNowX, mDownX;
	private Context mContext;
	private int mIgnoreRegion;
	private int screenWidth;
	private Resources mResources;

	private int mResIdBg = R.drawable.common_switch_bg_off;
	private int mResIdOnBg = R.drawable.common_switch_bg_on;
	private int mResIdLeftNormal = R.drawable.common_switch_btn;
	private int mResIdLeftPressed = R.drawable.common_switch_btn;
	private int mResIdRightNormal = R.drawable.common_switch_btn;
	private int mResIdRightPressed = R.drawable.common_switch_btn;

	private int top = 0;

	public SlipButton(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		mResources = RenrenApplication.getContext().getResources();
		init();
	}

	public SlipButton(Context context) {
		super(context);
		mContext = context;
		mResources = RenrenApplication.getContext().getResources();
		init();
	}

	private void init() {

		mSlipBtnBg = BitmapFactory.decodeResource(mResources, mResIdBg);
		mSlipBtnOnBg = BitmapFactory.decodeResource(mResources, mResIdOnBg);

		mLeftSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdLeftNormal);
		mLeftSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdLeftPressed);

		mRightSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdRightNormal);
		mRightSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdRightPressed);

		mLeftSlipBtn = mLeftSlipBtnNormal;
		mRightSlipBtn = mRightSlipBtnNormal;

		// Used by position: mBtnOnRect.left (5 px) is the knob x when closed, and mBtnOffRect.left
		// is the x when open. Example: a 100 px background and 50 px knob give 100 - 50 - 5 = 45.
		mBtnOnRect = new Rect(5, 0, mLeftSlipBtn.getWidth(), mLeftSlipBtn.getHeight());
		mBtnOffRect = new Rect(mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth() - 5, 0,
				       mSlipBtnBg.getWidth(), mRightSlipBtn.getHeight());

		setOnTouchListener(this);
		// Dead zone of 1/20 of the background width, e.g. 5 px for a 100 px background.
		mIgnoreRegion = mSlipBtnBg.getWidth() / 20;
		screenWidth = mContext.getApplicationContext().getResources()
				       .getDisplayMetrics().widthPixels;

		// Halves the height difference to centre the knob, e.g. (60 - 50) >> 1 = 5.
		top = (mSlipBtnOnBg.getHeight() - mLeftSlipBtn.getHeight()) >> 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;

		// While sliding, the knob is centred on the finger; past the right edge its centre is
		// pinned to the background width.
		if (mOnSlip) {
			if (mNowX >= mSlipBtnBg.getWidth()) {// 划到最右边
				x = mSlipBtnBg.getWidth() - mLeftSlipBtn.getWidth() / 2;// 减去滑块1/2的长度
			} else {// 划到中间
				x = mNowX - mLeftSlipBtn.getWidth() / 2;
			}
		} else {// 非滑动状态
			if (mIsOpen) {
				x = mBtnOffRect.left;
				mNowX = x;
			} else {
				x = mBtnOnRect.left;
				mNowX = x;
			}
		}
		// Keeps the knob inside the background. Example: 100 px background, 50 px knob and finger
		// at 90 give 65, clamped to 50.
		if (x < 0) {
			x = 0;
		} else if (x > mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth()) {
			x = mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth();
		}

		// 画背景
		if (mIsOpen) {
			canvas.drawBitmap(mSlipBtnOnBg, matrix, paint);
		} else {
			canvas.drawBitmap(mSlipBtnBg, matrix, paint);
		}

		// 画滑块
		if (mOnSlip && mIsOpen) {// 滑动中，打开
			canvas.drawBitmap(mRightSlipBtn, x, top, paint);
		} else if (!mOnSlip && mIsOpen) {// 打开
			canvas.drawBitmap(mRightSlipBtn, x, top, paint);
		} else if (mOnSlip && !mIsOpen) {// 滑动中，关闭
			canvas.drawBitmap(mLeftSlipBtn, x, top, paint);
		} else if (!mOnSlip && !mIsOpen) {// 关闭
			canvas.drawBitmap(mLeftSlipBtn, x, top, paint);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 触摸点不在按钮范围内
			if (event.getX() > mSlipBtnBg.getWidth() || event.getY() > mSlipBtnBg.getHeight()) {
				return false;
			}
			mDownX = event.getX();
			mNowX = mDownX;
			mIsMoveAction = false;
			mIsOpenOnDown = mIsOpen;
			// Pressed bitmaps are shown for the whole gesture and restored on UP or CANCEL.
			mRightSlipBtn = mRightSlipBtnPressed;
			mLeftSlipBtn = mLeftSlipBtnPressed;
			break;
		case MotionEvent.ACTION_MOVE:
			mNowX = event.getX();
			// With a 5 px dead zone, a 4 px wobble still counts as a tap.
			if (Math.abs(mNowX - mDownX) > mIgnoreRegion) {
				mIsMoveAction = true;
				mOnSlip = true;
			}

			if(mIsMoveAction) {
				if (event.getX() >= (mSlipBtnBg.getWidth() / 2)) {
					// 切换打开
					mIsOpen = true;
				} else {
					mIsOpen = false;
				}
			}
			invalidate();
			// Returns early after redrawing, so the common invalidate below is skipped.
			return true;
		case MotionEvent.ACTION_UP:
            mOnSlip = false;
            // A tap flips the state; a drag decides it from the release x against half the
            // background width.
            if(!mIsMoveAction) {
				mIsOpen = !mIsOpen;
            } else {
                if (event.getX() >= (mSlipBtnBg.getWidth() / 2)) {
                    mIsOpen = true;
                } else {
                    mIsOpen = false;
                }
            }

			if (mOnChangedListener != null) {
				// Called on every UP, even when the state did not change.
				mOnChangedListener.onChanged(v, mIsOpen);
			}
			mRightSlipBtn = mRightSlipBtnNormal;
			mLeftSlipBtn = mLeftSlipBtnNormal;

			invalidate();
			break;
		// CANCEL restores the normal bitmaps and the state held at ACTION_DOWN, without notifying
		// the listener. The default branch sets the state from the raw x against the screen width
		// and notifies the listener.
		case MotionEvent.ACTION_CANCEL:
			mRightSlipBtn = mRightSlipBtnNormal;
			mLeftSlipBtn = mLeftSlipBtnNormal;
			mIsOpen = mIsOpenOnDown;
			mOnSlip = false;
			break;
		default:
			mOnSlip = false;
			// Example: screenWidth 1080 and a 100 px background give a threshold of 1080 - 30 - 50
			// = 1000.
			if(event.getX() < (screenWidth - 30 - (mSlipBtnBg.getWidth() / 2))) {
				mIsOpen = false;
			} else {
				mIsOpen = true;
			}
			if (mOnChangedListener != null) {
				mOnChangedListener.onChanged(v, mIsOpen);
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Holds one listener; a new call replaces the old one.
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		mOnChangedListener = listener;
	}

	/**
	 * Does not notify the listener. mNowX is set, but the next non-sliding onDraw replaces it with
	 * the rest x.
	 */
	public void setStatus(boolean isOpen) {
		mIsOpen = isOpen;
		if (mIsOpen) {
			mNowX = mSlipBtnBg.getWidth();
		} else {
			mNowX = 0;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs and always uses the off background's size.
		setMeasuredDimension(mSlipBtnBg.getWidth(), mSlipBtnBg.getHeight());
	}

	/**
	 * Stores the six ids, then init decodes them and recomputes the rest positions, dead zone and
	 * offset.
	 */
	public void setBitmap(int resIdBg, int resIdOnBg, int resIdLeftNormal, int resIdLeftPressed,
			int resIdRightNormal, int resIdRightPressed) {
		mResIdBg = resIdBg;
		mResIdOnBg = resIdOnBg;

		mResIdLeftNormal = resIdLeftNormal;
		mResIdLeftPressed = resIdLeftPressed;

		mResIdRightNormal = resIdRightNormal;
		mResIdRightPressed = resIdRightPressed;

		init();
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public interface OnChangedListener {
		void onChanged(View v, boolean checkState);
	}
}
