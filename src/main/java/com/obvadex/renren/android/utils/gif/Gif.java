/*
 * Wraps a native GIF decoder handle reached through GifJni. A file path or a byte range is opened
 * into an int handle, and the private constructor reads the size, the frame count and every frame
 * delay once, so those values need no later native call. A handle of 0 means opening failed; the
 * fields are then zero and the delay array is empty. Frames are decoded with decodeFrame and
 * copied into a Bitmap with write. dispose closes the handle and zeroes it, and finalize closes it
 * only if it is still nonzero.
 */
package com.obvadex.renren.android.utils.gif;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.meltavex.library.gif.GifJni;

public class Gif {

	private int ptr;
	private final int width;
	private final int height;
	private final int frameCount;
	private final int[] frameDelay;

	public Gif(String filePath) {
		this(GifJni.openFile(filePath));
	}

	public Gif(byte[] bytes, int offset, int length) {
		this(GifJni.openMem(bytes, offset, length));

	}

	private Gif(int ptr) {
		this.ptr = ptr;
		if (ptr != 0) {
			this.width = GifJni.width(ptr);
			this.height = GifJni.height(ptr);
			this.frameCount = GifJni.frameCount(ptr);
			this.frameDelay = new int[frameCount];
			for (int frame = 0; frame < frameCount; frame++) {
				frameDelay[frame] = GifJni.frameDelay(ptr, frame);
			}
		} else {
			this.width = 0;
			this.height = 0;
			this.frameCount = 0;
			this.frameDelay = new int[0];
		}
	}

	public void dispose() {
		GifJni.close(ptr);
		ptr = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (ptr != 0)
			GifJni.close(ptr);
	}

	public boolean valid() {
		return ptr != 0;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getFrameCountPartial() {
		return GifJni.frameCountPartial(ptr);
	}

	public int getFrameDelay(int index) {
		// 越界时返回0
		try {
			return frameDelay[index];
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean decodeFrame(int frame) {
		return GifJni.decodeFrame(ptr, frame);
	}

	/**
	 * Clamps the rectangle in place to 0..width-1 and 0..height-1, so the caller's Rect objects
	 * are changed; for example, right 120 with width 100 becomes 99.
	 */
	private void limit(Rect r, int width, int height) {
		if (r.top < 0)
			r.top = 0;
		if (r.bottom >= height)
			r.bottom = height - 1;
		if (r.left < 0)
			r.left = 0;
		if (r.right >= width)
			r.right = width - 1;
	}

	public void write(Bitmap bitmap, boolean scale, Rect source, Rect dest) {
		if (bitmap == null || source == null || dest == null)
			return;

		limit(source, width, height);
		limit(dest, bitmap.getWidth(), bitmap.getHeight());

		GifJni.write(ptr, bitmap, scale, source.left, source.top,
				source.width(), source.height(), dest.left, dest.top,
				dest.width(), dest.height());
	}
}
