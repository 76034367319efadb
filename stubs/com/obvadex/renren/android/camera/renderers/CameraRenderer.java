// Stand-in for the FaceUnity demo's camera GL renderer (CameraRenderer): it opens the device
// camera (android.hardware.Camera), takes its NV21 preview frames and, on each GL frame, hands the
// newest one to the listener; it draws nothing itself (no external-texture shader program).
package com.obvadex.renren.android.camera.renderers;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.obvadex.renren.android.camera.gles.core.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    public interface OnRendererStatusListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int cameraWidth, int cameraHeight,
                        float[] mtx, long timestamp);

        void onSurfaceDestroy();

        void onCameraChange(int currentCameraType, int cameraOrientation);
    }

    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    private final Activity mActivity;
    private final GLSurfaceView mSurfaceView;
    private final OnRendererStatusListener mListener;
    private Camera mCamera;
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraWidth = PREVIEW_WIDTH;
    private int mCameraHeight = PREVIEW_HEIGHT;
    private boolean mFlashOn;
    private volatile byte[] mLastFrame;
    private SurfaceTexture mSurfaceTexture;

    public CameraRenderer(Activity activity, GLSurfaceView surfaceView, OnRendererStatusListener listener) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mListener = listener;
    }

    public void onCreate() {
    }

    public void onResume() {
        openCamera(mCameraType);
        mSurfaceView.onResume();
    }

    public void onPause() {
        releaseCamera();
        mSurfaceView.onPause();
    }

    public void onDestroy() {
        mListener.onSurfaceDestroy();
    }

    private void openCamera(int type) {
        releaseCamera();
        try {
            int count = Camera.getNumberOfCameras();
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == type) {
                    id = i;
                    break;
                }
            }
            mCamera = Camera.open(id);
            if (mCamera == null) {
                return;
            }
            Camera.getCameraInfo(id, info);
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mCamera.setParameters(params);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            if (size != null) {
                mCameraWidth = size.width;
                mCameraHeight = size.height;
            }
            mSurfaceTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            mCameraType = type;
            mListener.onCameraChange(type, info.orientation);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mLastFrame = data;
        mSurfaceView.requestRender();
    }

    public void changeCamera() {
        openCamera(mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean isOpenFlashLight() {
        return mFlashOn;
    }

    public void changeFlashLight(boolean on) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            mFlashOn = on;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Focuses the camera (auto focus); the point only decides nothing more in this stand-in. */
    public void handleFocus(float rawX, float rawY) {
        if (mCamera != null) {
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mListener.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] frame = mLastFrame;
        if (frame != null) {
            // The listener always gets texture id 0 and the identity matrix. The SurfaceTexture is
            // built on texture name 0 and updateTexImage is never called, so only the NV21 bytes
            // carry the picture, and the time given is the moment of this call, not the frame's
            // capture time.
            mListener.onDrawFrame(frame, 0, mCameraWidth, mCameraHeight, GlUtil.IDENTITY_MATRIX, System.nanoTime());
        }
    }
}
