// Stand-in for gpuimage-plus (org.wysaid.view.CameraGLSurfaceView): no camera device and no GPU
// filter. It keeps the camera/flash state it is switched to; a picture is a blank frame of the view's size.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends StandInGLSurfaceView {

    public interface OnCreateCallback {
        void createOver();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private OnCreateCallback mOnCreateCallback;
    private boolean mBackCamera = true;
    private boolean mFlashLight;
    private boolean mTorchLight;
    protected String mFilterConfig;
    protected float mFilterIntensity = 1.0f;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        mOnCreateCallback = callback;
    }

    @Override
    protected void onSurfaceReady() {
        if (mOnCreateCallback != null) {
            mOnCreateCallback.createOver();
        }
    }

    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    public void switchCamera() {
        mBackCamera = !mBackCamera;
        mFlashLight = false;
        mTorchLight = false;
    }

    public boolean isCameraBackForward() {
        return mBackCamera;
    }

    /** Only the back camera has a flash. */
    public boolean changeFlashLight(boolean on) {
        if (!mBackCamera) {
            return false;
        }
        mFlashLight = on;
        if (on) {
            mTorchLight = false;
        }
        return true;
    }

    public void changeTorchLight(boolean on) {
        if (mBackCamera) {
            mTorchLight = on;
            if (on) {
                mFlashLight = false;
            }
        }
    }

    public boolean isFlashLight() {
        return mFlashLight;
    }

    public boolean isTorchLight() {
        return mTorchLight;
    }

    /**
     * Here config, intensity and isFrontMirror are ignored and the shutter callback fires at once,
     * while gpuimage-plus captures a camera frame, applies the given filter and can mirror
     * front-camera shots.
     */
    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutterCallback, String config,
                            float intensity, boolean isFrontMirror) {
        if (shutterCallback != null) {
            shutterCallback.onShutter();
        }
        if (callback != null) {
            callback.takePictureOK(Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888));
        }
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }
}
