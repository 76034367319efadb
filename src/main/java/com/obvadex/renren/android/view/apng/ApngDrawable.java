/*
 * Animates an APNG as a Drawable that drives itself. start() opens a reader and frame renderer on
 * first use. Each run() decodes one frame, has the renderer compose it into mCurrentBitmap,
 * invalidates, and reschedules itself after that frame's delay. Running out of frames counts one
 * play; after mNumPlays plays, or on any failure, it stops and calls every listener. draw only
 * scales the last composed bitmap into the bounds. release() also drops the reader and renderer
 * buffers.
 */
package com.obvadex.renren.android.view.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an APNG file (gift, honour and decoration animations) in an ImageView: each frame is read,
 * composed and shown for its delay; after the set number of plays it stops and tells its listeners.
 */
public class ApngDrawable extends Drawable implements Animatable, Runnable {

    public interface AnimationListener {
        void onAnimationCompleted();
    }

    /**
     * APNG frame delays are delayNum/delayDen seconds, so multiplying by 1000 gives milliseconds.
     */
    private static final float DELAY_FACTOR = 1000.0f;

    private final Uri mUri;
    private final String mImagePath;
    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> mListeners = new ArrayList<AnimationListener>();

    private ApngReader mReader;
    private ApngFrameRender mFrameRender;
    private Bitmap mCurrentBitmap;
    /** Plays before it stops; 0 or less plays it until stop() */
    private int mNumPlays = 0;
    private int mCurrentLoop = 0;
    private boolean mRunning = false;

    public ApngDrawable(Uri uri, String imagePath, int[] wh) {
        mUri = uri;
        mImagePath = imagePath;
        // Needs at least two entries; otherwise both are -1, the Drawable value for no intrinsic
        // size.
        mWidth = wh != null && wh.length > 1 ? wh[0] : -1;
        mHeight = wh != null && wh.length > 1 ? wh[1] : -1;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setNumPlays(int numPlays) {
        mNumPlays = numPlays;
    }

    public void addAnimationListener(AnimationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        if (mReader == null) {
            try {
                mReader = new ApngReader(mImagePath);
                mFrameRender = new ApngFrameRender();
                // An unknown size still prepares a 1x1 renderer.
                mFrameRender.prepare(mWidth > 0 ? mWidth : 1, mHeight > 0 ? mHeight : 1);
            } catch (Exception e) {
                mReader = null;
                // An unreadable file is reported as completed at once, and mReader stays null so a
                // later start tries to open it again.
                notifyCompleted();
                return;
            }
        }
        mRunning = true;
        // Each start counts plays from zero, and calling run directly shows the first frame
        // without waiting.
        mCurrentLoop = 0;
        run();
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            mReader.reset();
            unscheduleSelf(this);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Stops and frees the frame buffers. */
    public void release() {
        stop();
        mReader = null;
        mCurrentBitmap = null;
        if (mFrameRender != null) {
            mFrameRender.recycle();
            mFrameRender = null;
        }
    }

    @Override
    public void run() {
        // A callback still queued after stop or release returns without drawing or rescheduling.
        if (!mRunning || mReader == null) {
            return;
        }
        try {
            ApngFrame frame = mReader.nextFrame();
            if (frame == null) {
                mCurrentLoop++;
                // With mNumPlays 2, the first end makes loop 1 and resets the reader, and the
                // second end makes loop 2 and stops; with 0 or less it loops until stopped.
                if (mNumPlays > 0 && mCurrentLoop >= mNumPlays) {
                    stop();
                    notifyCompleted();
                    return;
                }
                mReader.reset();
                frame = mReader.nextFrame();
                // A file with no frames even after a reset stops rather than looping on nothing.
                if (frame == null) {
                    stop();
                    notifyCompleted();
                    return;
                }
            }
            Bitmap source = BitmapFactory.decodeStream(frame.getImageStream());
            if (source != null) {
                Bitmap composed = mFrameRender.render(frame, source);
                if (composed != null) {
                    mCurrentBitmap = composed;
                }
                // When the renderer hands back the decoded bitmap itself, that bitmap is kept;
                // otherwise the decoded source is recycled.
                if (source != composed) {
                    source.recycle();
                }
            }
            // A zero denominator counts as 100, as APNG defines. So 1/10 gives 100 ms, and 5 with
            // denominator 0 gives 50 ms.
            long delay = Math.round(frame.getDelayNum() * DELAY_FACTOR
                    / (frame.getDelayDen() == 0 ? 100 : frame.getDelayDen()));
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + delay);
        } catch (Exception e) {
            stop();
            notifyCompleted();
        }
    }

    private void notifyCompleted() {
        // Iterates over a copy, so a listener may add listeners during its callback.
        for (AnimationListener listener : new ArrayList<AnimationListener>(mListeners)) {
            listener.onAnimationCompleted();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = mCurrentBitmap;
        // Draws nothing before the first frame or after the bitmap was recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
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
        // Frames may hold transparent pixels, so the drawable always reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
