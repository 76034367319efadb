/*
 * Plays a GIF over the CoverViewV2 image, one frame per handler message. start gets a frame node
 * for the Gif from the GifEmotionPool, shows the node's current frame and posts message 0. Each
 * message shows the next frame and posts itself again after the node's delay. mShouldRun pauses
 * and resumes that loop on visibility changes. clean drops pending messages and all frame state;
 * it runs on detach, on GONE, or when CanRun is false.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.profile.CoverViewV2;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.gif.Gif;

public class GifCoverView extends CoverViewV2 {

	public static final int Decode_Asset_FAILED = -1;
	private static final String TAG = "GifView";
	private Handler mHandler;
	private Bitmap bm;
	private GifEmotionPool.GifNode gifnode;
	/**
	 * start sets this only when the node's current position is 0, so getFirstB returns null if
	 * playback began mid-sequence or after clean.
	 */
	private Bitmap firstBm;

	public Bitmap getFirstB() {
		return firstBm;
	}

	private int index = 0;
	private int size = 0;
	private boolean mShouldRun = true;
	/**
	 * Static and shared by every instance; while false, the next message on any instance runs
	 * clean instead of advancing.
	 */
	public static boolean CanRun = true;

	private long viewtag = SystemClock.uptimeMillis();

	public GifCoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifCoverView(Context context) {
		this(context, null, 0);
	}

	public GifCoverView(Context context, AttributeSet attrs, int defStyle) {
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

		// Only GONE on this view or its direct parent drops the frame state; INVISIBLE, or GONE
		// higher up, just pauses the loop below.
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
			if (index == 0) {
				firstBm = bm;
			}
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
			// getNext returns without posting when paused or cleaned, which stops the loop until a
			// resume or start sends a new message.
			mHandler.sendEmptyMessageDelayed(0, delay);

		}

	}

	public void clean() {

		if (null != mHandler) {
			mHandler.removeMessages(0);
		}
		mShouldRun = false;

		gifnode = null;
		bm = null;
		firstBm = null;
		size = 0;
		index = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		clean();
		super.finalize();
	}

}
