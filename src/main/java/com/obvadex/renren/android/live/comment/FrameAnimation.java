/*
 * Plays an array of drawable resources on an ImageView. The constructor posts a start step that
 * reports onAnimationStart and then runs mNextFrame, which shows the current frame and reposts
 * itself after the given delay. Past the last frame it either reports onAnimationEnd and stops,
 * or, when repeating, returns to frame 0 and reports onAnimationRepeat. release() stops the chain
 * by setting a flag, removing the pending post and dropping the view; both runnables check the
 * flag first.
 */
package com.obvadex.renren.android.live.comment;

import android.widget.ImageView;

/**
 * Plays drawable frames one after another on an ImageView, starting at once, each frame shown for
 * the given time; once through, or looping while repeat is set, until release().
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private ImageView mImageView;
    private final int[] mFrames;
    private final int mDuration;
    private final boolean mRepeat;
    private AnimationListener mListener;
    private boolean mReleased;
    /**
     * Index of the next frame to show, so it runs one ahead of the frame on screen.
     */
    private int mIndex;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (mReleased || mImageView == null) {
                return;
            }
            // For example, with three frames the index is 3 after frames 0, 1 and 2 are shown, so
            // the fourth step either ends or starts over.
            if (mIndex >= mFrames.length) {
                if (!mRepeat) {
                    if (mListener != null) {
                        mListener.onAnimationEnd();
                    }
                    return;
                }
                mIndex = 0;
                if (mListener != null) {
                    mListener.onAnimationRepeat();
                }
            }
            mImageView.setImageResource(mFrames[mIndex++]);
            mImageView.postDelayed(this, mDuration);
        }
    };

    public FrameAnimation(ImageView imageView, int[] frames, int duration, boolean repeat) {
        mImageView = imageView;
        // A null array becomes empty, so without repeat the first step reports the end at once and
        // sets no image.
        mFrames = frames == null ? new int[0] : frames;
        mDuration = duration;
        mRepeat = repeat;
        if (mImageView != null) {
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (mReleased) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAnimationStart();
                    }
                    mNextFrame.run();
                }
            });
        }
    }

    /**
     * The listener must be set before the posted start step runs, or it misses onAnimationStart.
     */
    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public void release() {
        mReleased = true;
        if (mImageView != null) {
            // Removing the callback cancels a pending frame; the released flag covers a start step
            // that is already queued.
            mImageView.removeCallbacks(mNextFrame);
            mImageView = null;
        }
    }
}
