/*
 * Puts a still image over the camera preview while the recorder changes layout. showCover turns
 * the recorder's last kept frame into a bitmap on the layer and fades the layer in. When the fade
 * ends it calls the listener, which does the switch, and 400 ms later the layer fades out and is
 * emptied. Both public show methods take this same path.
 */
package com.obvadex.renren.android.video.recorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

/**
 * Covers the camera preview while the recorder switches between full-screen video and 16:9
 * movie: the last preview frame is shown on the layer over the surface, and once it is up the
 * listener switches camera and layout; the layer then fades away.
 */
public class SwitchViewSizeAnimationController {

    public interface DoActionListener {
        void doAfterImageShow();
    }

    /**
     * Fade length in ms, used for both the fade-in and the fade-out.
     */
    private static final long SHOW_DURATION = 200;
    /**
     * Delay from the action to the fade-out: the cover is fully up at 200 ms, fade-out starts at
     * 600 ms, and the layer is gone at 800 ms.
     */
    private static final long HIDE_DELAY = 400;

    private final Activity mActivity;
    private final ShortVideoRecorderManager mRecorderManager;
    private final ImageView mLayer;
    private final GLSurfaceView mSurfaceView;
    private DoActionListener mDoActionListener;

    public SwitchViewSizeAnimationController(Activity activity, ShortVideoRecorderManager recorderManager,
                                             ImageView layer, GLSurfaceView surfaceView) {
        mActivity = activity;
        mRecorderManager = recorderManager;
        mLayer = layer;
        mSurfaceView = surfaceView;
    }

    public void setmDoActionListener(DoActionListener listener) {
        mDoActionListener = listener;
    }

    public void showWhenSwitchToMovie() {
        showCover();
    }

    public void showWhenSwitchToFullScreen() {
        showCover();
    }

    private void showCover() {
        if (mLayer == null) {
            // With no layer there is nothing to show, so the action runs on the surface's next
            // message-loop turn.
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    doAction();
                }
            });
            return;
        }
        Bitmap frame = lastFrame();
        if (frame != null) {
            mLayer.setImageBitmap(frame);
        }
        // Starting at alpha 0 before making the layer visible keeps it from flashing at its last
        // alpha.
        mLayer.setAlpha(0f);
        mLayer.setVisibility(View.VISIBLE);
        mLayer.animate().alpha(1f).setDuration(SHOW_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A ViewPropertyAnimator keeps its listener for later animations, so it is cleared
                // here; otherwise the end of the fade-out would run this action again.
                mLayer.animate().setListener(null);
                doAction();
                mLayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, HIDE_DELAY);
            }
        }).start();
    }

    private void doAction() {
        // No switch is done once the activity is finishing.
        if (mDoActionListener != null && !mActivity.isFinishing()) {
            mDoActionListener.doAfterImageShow();
        }
    }

    private void hideCover() {
        mLayer.animate().alpha(0f).setDuration(SHOW_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLayer.animate().setListener(null);
                mLayer.setVisibility(View.GONE);
                // Dropping the bitmap lets the frame be freed once the layer is hidden.
                mLayer.setImageBitmap(null);
            }
        }).start();
    }

    /** The last preview frame the recorder kept (ARGB pixels), or null. */
    private Bitmap lastFrame() {
        if (mRecorderManager == null) {
            return null;
        }
        int[] pixels = mRecorderManager.rgba_datas;
        int w = mRecorderManager.frameWidth;
        int h = mRecorderManager.frameHeight;
        // createBitmap needs at least w*h pixels, so a 720x1280 frame needs 921600 entries; a
        // shorter or missing array gives no cover image.
        if (pixels == null || w <= 0 || h <= 0 || pixels.length < w * h) {
            return null;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
