/*
 * Plays an APNG file as an animated Drawable that schedules itself as its own Runnable. start()
 * prepares lazily by reading the image size through FileUtils, sizing the frame renderer and
 * opening the reader; it then calls run(). Each run() advances the frame counters, flags a frame
 * as due, invalidates and reschedules itself after the current delay. draw() reads and composites
 * a frame only while one is due, and otherwise repaints the cached result. stop() resets the
 * counters and the reader and cancels the pending callback, so the next start() plays from the
 * first frame.
 */
package com.obvadex.renren.android.view.apng.animaware;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.library.apng.ApngACTLChunk;
import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;
import com.obvadex.library.apng.FormatNotSupportException;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.FileUtils;

import java.io.IOException;

public class ApngAnimDrawable extends Drawable implements Runnable {

    public static final String TAG = "ApngAnimDrawable";


	/**
	 * 从ImageView中获取ApngDrawable
	 */
	public static ApngDrawable getFromView(View view) {
		// Returns null unless the view is an ImageView whose drawable is an ApngDrawable, which is
		// a different type from this class.
		if (view == null
				|| !(view instanceof ImageView)
				) {
			return null;
		}
		Drawable drawable = ((ImageView) view).getDrawable();
		if (drawable == null || !(drawable instanceof ApngDrawable)) {
			return null;
		}
		return (ApngDrawable) drawable;
	}

	/**
	 * Turns an APNG delay, given as a fraction of a second, into milliseconds.
	 */
	private static final float DELAY_FACTOR = 1000.0f;

	/**
	 * Chooses the branch taken in calculaterScale; with no other value assigned here, drawing
	 * scales by width.
	 */
	private int mScaleType = WIDTH_SCALE_TYPE;
	/**
	 * 按照宽度等比例
	 */
	public static final int WIDTH_SCALE_TYPE = 0x01;
	/**
	 * 按照高度等比例
	 */
	public static final int HEIGHT_SCALE_TYPE = 0x10;
	/**
	 * 宽和高最小等比例
	 */
	public static final int WIDTH_OR_HEIGHT_SCALE_TYPE = WIDTH_SCALE_TYPE << 8;

	private boolean isPrepared = false;
	/**
	 * 是否已经执行
	 */
	private boolean isRunning = false;

	/**
	 * Wait before the next run(); 100 ms until drawAnimateBitmap replaces it with the delay of the
	 * frame just decoded.
	 */
	private long delay = 100; // ms
	private ApngFrameRender mFrameRender;
	private String mImagePath;
	ApngReader reader;
	ApngACTLChunk actl;
	/**
	 * handleSeriesFrame stops playback only when this is above zero, so zero or a negative value
	 * loops forever.
	 */
	private int numPlays; //迭代次数
	private Paint mPaint = new Paint();
	private int numFrames; //总帧数
	private int currentFrame = -1; //当前帧
	private int currentLoop = 0; //当前已迭代次数
	/**
	 * Set by run() and cleared by draw(), so each tick reads exactly one frame from the reader;
	 * redraws in between reuse mLastFrame.
	 */
	private boolean mFrameDue = false;
	private Bitmap mLastFrame;

	public ApngAnimDrawable(String imagePath) {
		this.mImagePath = imagePath;
		mFrameRender = new ApngFrameRender();
	}

	public void setNumPlays(int num) {
		this.numPlays = num;
	}

	/**
	 * 开始
	 */
	public void start() {
		if (!isRunning()) {
			isRunning = true;
			if (!isPrepared) {
				prepare();
				// isPrepared stays false when no reader was created, so the stop() below resets
				// state and a later start() tries prepare() again.
				isPrepared = reader != null;
			}
			if (isPrepared) {
				run();
			} else {
				stop();
			}

		}
	}

	private void prepare() {
		int[] detail = FileUtils.getApngDetail(mImagePath);
		if (null == detail) {
			return;
		}
		int width = detail[0];
		int height = detail[1];
		try {
			mFrameRender.prepare(width, height);
			reader = new ApngReader(mImagePath);
			actl = reader.getACTL();
			numFrames = actl.getNumFrames();
		} catch (IOException e) {

		} catch (FormatNotSupportException e) {
			// An unsupported format deletes the file at mImagePath; the reader stays null, so
			// start() stops.
			FileUtils.deleteFile(mImagePath);
		} catch (OutOfMemoryError e) {
			Methods.logInfo(TAG, "ApngFrameRender\u521b\u5efaBitmap\u51fa\u73b0\u5185\u5b58\u6ea2\u51fa");
		}
	}

	/**
	 * 计算拉伸倍数
	 */
	private float calculaterScale(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
		// 如果设定按照宽度,以宽度为基准
		if (mScaleType == WIDTH_SCALE_TYPE) {
			// Example: a 300-pixel-wide view and a 150-pixel-wide bitmap give 2.0.
			return (float) viewWidth / (float) bitmapWidth;
		}

		// 如果设定按照高度,以高度为基准
		if (mScaleType == HEIGHT_SCALE_TYPE) {
			return (float) viewHeight / (float) bitmapHeight;
		}

		// 如果设定按照最小边,以最小边为基准
		if (mScaleType == WIDTH_OR_HEIGHT_SCALE_TYPE) {
			float widthScale = (float) viewWidth / (float) bitmapWidth;
			float heightScale = (float) viewHeight / (float) bitmapHeight;
			// Example: view 300x200, bitmap 100x100 gives 3.0 and 2.0, so 2.0 is used and the
			// whole bitmap fits.
			return widthScale <= heightScale ? widthScale : heightScale;
		}

		// 默认
		return 1;
	}

	public void stop() {
		if (isRunning()) {
			currentLoop = 0;
			currentFrame = -1;
			if (reader != null) {
				reader.reset();
			}
			// Removes any pending run() callback so playback does not continue after stop.
			unscheduleSelf(this);
			isRunning = false;
			invalidateSelf();
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {

		// This may call stop(), so the running check below must come after it.
		handleSeriesFrame();

		if (isRunning()) {

			// Keeps currentFrame within 0 to numFrames - 1 before the frame is drawn.
			if (currentFrame < 0) {
				currentFrame = 0;
			} else if (currentFrame > numFrames - 1) {
				currentFrame = 0;
			}

			mFrameDue = true;
            invalidateSelf();
			// 计算下一帧绘制时间点
			scheduleSelf(this, SystemClock.uptimeMillis() + delay);
			Methods.logInfo(TAG, "\u5f00\u59cb\u64ad\u653e\u7b2c" + currentFrame+ "\u5e27");
		}
	}

	private void handleSeriesFrame() {
		// The automatic stop applies only when numPlays > 0.
		if (currentFrame >= numFrames - 1) {
			// After the last index the loop count rises and the index is set to -1, so the
			// increment below yields 0. Example with 3 frames: index 2 wraps to 0 and the reader
			// is rewound.
			currentLoop++;
			currentFrame = -1;
			if( currentLoop > 0 ){  //继续播放,则重新计算
				reader.reset();
			}
		}
		// Example: with numPlays 2, the second wrap makes currentLoop 2 and playback stops.
		if (numPlays > 0 && currentLoop >= numPlays) {
			stop();
		}
		if (isRunning()) {
			currentFrame++;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (isRunning()) {
			drawAnimateBitmap(canvas);
		} else {
			// When stopped, the canvas is cleared to transparent instead of keeping the last
			// frame.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private void drawAnimateBitmap(Canvas canvas) {
		try {
			// Defaults to the last composited frame, so invalidations with no frame due repaint it
			// unchanged.
			Bitmap newFrame = mLastFrame;
			Bitmap frameBitmap = null;
			if (mFrameDue) {
				mFrameDue = false;
				// b. 读取使用到的帧图
				ApngFrame frame = reader.nextFrame();
				if (frame == null) {
					// When the reader yields no frame, nothing is drawn for this pass.
					return;
				}
				frameBitmap = BitmapFactory.decodeStream(frame
						.getImageStream());
				if (frameBitmap == null) {
					return;
				}

				// c. 使用本次的FrameBitmap,和以前的合并出一张新的bitmap
				int delayDen = frame.getDelayDen() == 0 ? 100 : frame.getDelayDen();
				// A denominator of 0 counts as 100. Example: num 1, den 10 gives 100 ms; num 3,
				// den 0 gives 30 ms.
				delay = Math.round(frame.getDelayNum() * DELAY_FACTOR / delayDen);
				// The renderer combines the decoded frame with its earlier output to produce the
				// full picture.
				newFrame = mFrameRender.render(frame, frameBitmap);
				mLastFrame = newFrame;
			}
			if (newFrame == null) {
				return;
			}

			// d. 绘制
			float scale = calculaterScale(newFrame.getWidth(),
					newFrame.getHeight(), canvas.getWidth(), canvas.getHeight());
			// Drawn from the top-left corner. Example: a 100x50 bitmap at scale 2 fills 200x100.
			RectF rect = new RectF(0, 0, newFrame.getWidth() * scale,
					scale * newFrame.getHeight());
			canvas.drawBitmap(newFrame, null, rect, mPaint);

			if (frameBitmap != null) {
				// The decoded frame is recycled after drawing; only the renderer's result is kept
				// in mLastFrame for later redraws.
				frameBitmap.recycle();
			}
		} catch (IOException e) {
			Methods.logInfo(TAG, "\u8bfb\u53d6Apng\u56fe\u7247\u51fa\u73b0IO\u5f02\u5e38");
		}
	}

}
