// Stand-in for the FaceUnity demo renderer (FURenderer), whose native face SDK is not served: it
// keeps the chosen beauty, filter and effect settings and passes every frame through unchanged.
package com.obvadex.renren.android.camera.renderers;

import android.content.Context;
import android.hardware.Camera;

import com.obvadex.renren.android.camera.entity.Effect;

public class FURenderer {

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(context, maxFaces, inputTextureType);
        }
    }

    private final Context mContext;
    private final int mMaxFaces;
    private final int mInputTextureType;
    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraOrientation;
    private int mTrackOrientation;
    private int mBlurType;
    private float mBlurLevel;
    private float mCheekThinning;
    private float mEyeEnlarge;
    private float mFilterLevel = 1f;
    private String mFilterName = "origin";
    private Effect mEffect;
    private boolean mSurfaceReady;

    private FURenderer(Context context, int maxFaces, int inputTextureType) {
        mContext = context;
        mMaxFaces = maxFaces;
        mInputTextureType = inputTextureType;
    }

    public void onSurfaceCreated() {
        mSurfaceReady = true;
    }

    public void onSurfaceDestroyed() {
        mSurfaceReady = false;
    }

    /** The texture to show for the camera frame: the camera's own. */
    public int onDrawFrame(byte[] nv21, int textureId, int width, int height) {
        return textureId;
    }

    /** The texture to show for the frame: the given one. */
    public int onDrawFrame(int textureId, int width, int height) {
        return textureId;
    }

    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        mCurrentCameraType = currentCameraType;
        mCameraOrientation = cameraOrientation;
    }

    public int getCurrentCameraType() {
        return mCurrentCameraType;
    }

    public void setTrackOrientation(int rotation) {
        mTrackOrientation = rotation;
    }

    public void onBlurTypeSelected(int type) {
        mBlurType = type;
    }

    public void onBlurLevelSelected(float level) {
        mBlurLevel = level;
    }

    public void onCheekThinningSelected(float level) {
        mCheekThinning = level;
    }

    public void onEyeEnlargeSelected(float level) {
        mEyeEnlarge = level;
    }

    public void onFilterLevelSelected(float level) {
        mFilterLevel = level;
    }

    public void onFilterNameSelected(String name) {
        mFilterName = name;
    }

    public void onEffectSelected(Effect effect) {
        mEffect = effect;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public Effect getEffect() {
        return mEffect;
    }
}
