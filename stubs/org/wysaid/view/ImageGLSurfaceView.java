// Stand-in for gpuimage-plus (org.wysaid.view.ImageGLSurfaceView): no GPU filter; it keeps the image
// and the filter settings, and hands back the image it was given as the "result".
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ImageGLSurfaceView extends StandInGLSurfaceView {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    private Bitmap mImage;
    private String mFilterConfig;
    private float mFilterIntensity = 1.0f;
    private DisplayMode mDisplayMode = DisplayMode.DISPLAY_SCALE_TO_FILL;

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    @Override
    protected void onSurfaceReady() {
        if (mSurfaceCreatedCallback != null) {
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        mImage = bmp;
    }

    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
    }

    /**
     * The copy is unfiltered and keeps the source image's size, while gpuimage-plus returns the
     * image rendered with the current filter config and intensity; with no image set, the callback
     * gets null.
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        if (callback != null) {
            callback.get(mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    public void release() {
        mImage = null;
    }
}
