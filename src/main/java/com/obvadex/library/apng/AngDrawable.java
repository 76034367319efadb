/*
 * Plays an animated PNG as a Drawable. setImage opens an ApngReader, reads the first frame, sizes
 * the ApngFrameRender to it and calls start, which sets the loop counter and schedules
 * mNextFrameFectcher. Each run of that runnable fetches the next frame via nextFrame, reschedules
 * itself after that frame's delay and invalidates, so draw decodes, renders and scales
 * mCurrentFrame. nextFrame decrements mRunningCounter at each end of the frame sequence and
 * rewinds the reader while it stays positive.
 */
package com.obvadex.library.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class AngDrawable extends Drawable {

	/**
	 * These values are compared by equality in calculateScale, not combined as bit flags.
	 */
	public static final int WIDTH_SCALE_TYPE = 0x01;
	public static final int HEIGHT_SCALE_TYPE = 0x10;
	public static final int WIDTH_OR_HEIGHT_SCALE_TYPE = 0x100;


	/**
	 * Frame delays are fractions of a second, so delayNum 1 and delayDen 10 give 1 * 1000 / 10 =
	 * 100 ms.
	 */
	private static final float DELAY_FACTOR = 1000.0f;

	/**
	 * 缩放类型
	 */
	private int mScaleType = WIDTH_OR_HEIGHT_SCALE_TYPE;

	/**
	 * apng 是一个动画，当前显示的帧
	 */
	private ApngFrame mCurrentFrame;

	/**
	 * 当前reader，从里面取帧
	 */
	private ApngReader mReader;

	private String mImagePath;

	/**
	 * 图像设定的循环次数，为0表示一直放
	 */
	private int mImageLoopCount;

	/**
	 * 用户制定的循环次数，为0表示一直放
	 */
	private int mUserLoopCount;

	/**
	 * 当前任务运行的循环次数
	 */
	private int mRunningCounter = -1;

	private ApngFrameRender mFrameRender;

	private Paint mPaint;


	public AngDrawable() {
		mPaint = new Paint();
		mFrameRender = new ApngFrameRender();
	}

	public int getScaleType() {
		return this.mScaleType;
	}

	public void setScaleType(int scaleType) {
		this.mScaleType = scaleType;
	}

	/**
	 * Any exception, or a file with no frames, leaves mReader null and starts no animation.
	 */
	public void setImage(String file, int loopCount) {
		try {
			mReader = new ApngReader(file);
			mImageLoopCount = mReader.getACTL().getNumPlays();

			this.mCurrentFrame = mReader.nextFrame();
			if (this.mCurrentFrame == null) {
				mReader = null;
				return;
			}
			// The renderer must be prepared with the first frame's size before draw calls render.
			mFrameRender.prepare(mCurrentFrame.getWidth(), mCurrentFrame.getHeight());

			mUserLoopCount = loopCount;
			mImagePath = file;
			start();
		} catch (Exception e) {
			mReader = null;
		}
	}

	/**
	 * 计算缩放倍数
	 */
	private float calculateScale(int widthOfFrame, int heightOfFrame, int viewWidth, int viewHeight) {
		if (mScaleType == WIDTH_SCALE_TYPE) {
			return (float) viewWidth / (float) widthOfFrame;
		} else if (mScaleType == HEIGHT_SCALE_TYPE) {
			return (float) viewHeight / (float) heightOfFrame;
		} else if (mScaleType == WIDTH_OR_HEIGHT_SCALE_TYPE) {
			float widthScale = (float) viewWidth / (float) widthOfFrame;
			float heightScale = (float) viewHeight / (float) heightOfFrame;
			return widthScale <= heightScale ? widthScale : heightScale;
		} else {
			return 1.0f;
		}
	}

	private ApngFrame nextFrame() {
		try {
			ApngFrame frame = mReader.nextFrame();
			if (frame == null) {
				// With a counter of 2, the first end drops it to 1 and rewinds; the second drops
				// it to 0 and returns null, so the counter equals the number of plays.
				mRunningCounter--;
				if (mRunningCounter > 0) {
					mReader.reset();
					frame = mReader.nextFrame();
				}
			}
			return frame;
		} catch (IOException e) {
			// A read error returns null, which ends the animation because the runnable does not
			// reschedule.
			return null;
		}
	}


	private void start() {
		if (mReader == null && mCurrentFrame == null) return;

		// A zero count means endless, so both zero gives Integer.MAX_VALUE; user 2 with image 3
		// gives 6 plays.
		if (this.mUserLoopCount == 0) {
			if (this.mImageLoopCount == 0) {
				this.mRunningCounter = Integer.MAX_VALUE;
			} else {
				this.mRunningCounter = this.mImageLoopCount;
			}
		} else {
			if (this.mImageLoopCount == 0) {
				this.mRunningCounter = this.mUserLoopCount;
			} else {
				this.mRunningCounter = this.mUserLoopCount *
						this.mImageLoopCount;
			}
		}
		long delayTime = Math.round(this.mCurrentFrame.getDelayNum() * DELAY_FACTOR /
				this.mCurrentFrame.getDelayDen());
		// scheduleSelf goes through the Drawable's Callback, so frames advance only once a view
		// has set itself as that callback.
		scheduleSelf(this.mNextFrameFectcher, SystemClock.uptimeMillis() +
				delayTime);
		this.invalidateSelf();
	}


	@Override
	public void draw(Canvas canvas) {
		if (this.mCurrentFrame != null) {
			drawFrame(this.mCurrentFrame, canvas);
		} else {
			// With no frame, the canvas is cleared to fully transparent.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * 绘制当前帧
	 * @param frame ApngFrame
	 * @param canvas Canvas
	 */
	private void drawFrame(ApngFrame frame, Canvas canvas) {
		// Each draw decodes the frame's stream again rather than caching a bitmap.
		Bitmap source = BitmapFactory.decodeStream(frame.getImageStream());
		if (source == null) {
			return;
		}
		Bitmap subFrame = mFrameRender.render(frame, source);
		if (subFrame == null){
			return;
		}
		float scale = calculateScale(subFrame.getWidth(), subFrame.getHeight(), canvas.getWidth(), canvas.getHeight());
		// The frame is drawn from the top-left corner at the scaled size, not centred.
		canvas.drawBitmap(subFrame,
				null,
				new RectF(0, 0, subFrame.getWidth() * scale, subFrame.getHeight() * scale),
				mPaint);
		source.recycle();
	}

	private Runnable mNextFrameFectcher = new Runnable() {
		@Override
		public void run() {
			mCurrentFrame = nextFrame();
			// A null frame ends playback: nothing is rescheduled, and the next draw clears the
			// canvas.
			if (mCurrentFrame == null) {
				return;
			}
			long delayTime = Math.round(mCurrentFrame.getDelayNum() * DELAY_FACTOR /
					mCurrentFrame.getDelayDen());
			scheduleSelf(mNextFrameFectcher, SystemClock.uptimeMillis() +
					delayTime);
			invalidateSelf();
		}
	};
}
