/*
 * Animated ImageView that plays a GIF from the GifEmotionPool, one frame per handler message. The
 * start and reStart entry points fetch a frame node, show its current frame and post message 0.
 * Each message then shows the next frame and re-posts after the node's delay, wrapping the index
 * at size. Visibility changes pause or resume the loop through mShouldRun. Detaching, GONE on this
 * view or its parent, or a false CanRun calls clean, which stops it.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.gif.Gif;

public class GifView extends ImageView {

	public static interface EmotionDownListener {
		public void onEmotionDownListener(Gif gif, String path, String errorMsg);
	}

	/**
	 * Returned by the String start when the pool yields no node; that start returns 0 otherwise.
	 */
	public static final int Decode_Asset_FAILED = -1;
	private static final String TAG = "GifView";
	private Handler mHandler;
	private Bitmap bm;
	private GifEmotionPool.GifNode gifnode;
	private int index = 0;
	private int size = 0;
	private boolean mShouldRun = true;
	public static boolean CanRun = true;

	private long viewtag = SystemClock.uptimeMillis();

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context) {
		this(context, null, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				if (CanRun) {
					bm = null;
					getNext();
				} else {
					clean();
					return;
				}

			}
		};

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if ((changedView == this || changedView == getParent())
				&& visibility == View.GONE) {
			clean();
		}

		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mShouldRun = false;
		} else {
			mShouldRun = true;

			// may be called from the super constructor before the handler exists
			if (null != mHandler) {
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clean();
	}

	public int start(String emotionId, EmotionDownListener listener) {

		gifnode = GifEmotionPool.getInstance().getCoolEmotion(emotionId,
				listener);

		if (gifnode == null) {

			Methods.logInfo("emotionqbb", "Decode_Asset_FAILED");
			return Decode_Asset_FAILED;
		}
		size = gifnode.getCount();
		index = gifnode.getCurrent();
		bm = null;

		mShouldRun = true;

		if (null != mHandler) {
			mHandler.removeMessages(0);
		}
		if (gifnode != null) {
			bm = gifnode.getBitmap(false, index);

			index++;
			// Wraps past the last frame: with size 3 and index 2, index becomes 3 and resets to 0.
			if (index >= size) {
				index = 0;
			}

			setImageBitmap(bm);

		}
		// Posts at once, so the next frame follows immediately rather than after a delay; the
		// constructor has always set the handler by this point.
		mHandler.sendEmptyMessage(0);
		return 0;
	}

	/**
	 * Same steps as start(Gif): any pending message is dropped and playback restarts from the
	 * node's current frame.
	 */
	public void reStart(final Gif gif) {

		gifnode = GifEmotionPool.getInstance().getCoolEmotion(gif);

		if (gifnode == null) {
			return;
		}
		size = gifnode.getCount();
		index = gifnode.getCurrent();
		bm = null;

		mShouldRun = true;

		if (null != mHandler) {
			mHandler.removeMessages(0);
		}
		if (gifnode != null) {
			bm = gifnode.getBitmap(false, index);

			index++;
			if (index >= size) {
				index = 0;
			}

			setImageBitmap(bm);

		}
		mHandler.sendEmptyMessage(0);
	}

	public void start(final Gif gif) {

		gifnode = GifEmotionPool.getInstance().getCoolEmotion(gif);

		if (gifnode == null) {
			return;
		}
		size = gifnode.getCount();
		index = gifnode.getCurrent();
		bm = null;

		mShouldRun = true;

		if (null != mHandler) {
			mHandler.removeMessages(0);
		}
		if (gifnode != null) {
			bm = gifnode.getBitmap(false, index);

			index++;
			if (index >= size) {
				index = 0;
			}

			setImageBitmap(bm);

		}
		mHandler.sendEmptyMessage(0);
	}

	private void getNext() {

		if (!mShouldRun) {
			return;
		}
		if (gifnode != null) {
			bm = gifnode.getBitmap(true, index);
			index++;
			if (index >= size) {
				index = 0;
			}

			int delay = gifnode.getDelay();

			setImageBitmap(bm);
			// Each message schedules exactly one successor, so a single pending message drives the
			// loop, and removeMessages(0) or an early return from getNext ends it.
			mHandler.sendEmptyMessageDelayed(0, delay);

		}

	}

	public void clean() {
		if (null != mHandler) {
			mHandler.removeMessages(0);
		}
		// Cleared so a message already being dispatched does nothing; a later VISIBLE change sets
		// it again but finds no node, so nothing plays until a start call.
		mShouldRun = false;

		gifnode = null;
		bm = null;
		size = 0;
		index = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		clean();
		super.finalize();
	}
}
