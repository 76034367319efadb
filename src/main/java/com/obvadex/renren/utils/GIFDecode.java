package com.obvadex.renren.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF (an animated emotion) up front; next() steps through them in a
 * loop. A still image (non-GIF data) yields no frames.
 */
public class GIFDecode {
    public static final int STATUS_OK = GifDecoder.STATUS_OK;
    public static final int STATUS_FORMAT_ERROR = GifDecoder.STATUS_FORMAT_ERROR;
    public static final int STATUS_OPEN_ERROR = GifDecoder.STATUS_OPEN_ERROR;

    private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private final List<Integer> mDelays = new ArrayList<Integer>();
    private int mFrameIndex;
    private int mStatus = STATUS_OPEN_ERROR;

    /**
     * Reads and decodes a whole GIF; gives the decoder status (STATUS_OK when frames came out).
     */
    public int read(InputStream is) {
        mFrames.clear();
        mDelays.clear();
        mFrameIndex = 0;
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            mStatus = STATUS_OPEN_ERROR;
            return mStatus;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        mStatus = decoder.read(data);
        if (mStatus != STATUS_OK) {
            return mStatus;
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            mFrames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            mDelays.add(decoder.getDelay(i));
        }
        if (mFrames.isEmpty()) {
            mStatus = STATUS_FORMAT_ERROR;
        }
        return mStatus;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * Frame n, or null when there is none.
     */
    public Bitmap getFrame(int n) {
        return n >= 0 && n < mFrames.size() ? mFrames.get(n) : null;
    }

    /**
     * How long frame n shows, in ms (0 for no such frame).
     */
    public int getDelay(int n) {
        return n >= 0 && n < mDelays.size() ? mDelays.get(n) : 0;
    }

    public int getFrameindex() {
        return mFrameIndex;
    }

    /**
     * Moves to the next frame (after the last, back to the first) and gives it.
     */
    public Bitmap next() {
        if (mFrames.isEmpty()) {
            return null;
        }
        mFrameIndex = (mFrameIndex + 1) % mFrames.size();
        return mFrames.get(mFrameIndex);
    }

    private static final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
