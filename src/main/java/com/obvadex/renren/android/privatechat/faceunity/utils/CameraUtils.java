/*
 * Helpers for the android.hardware.Camera API. They read a camera's sensor orientation, turn the
 * preview upright for the display, and choose the focus mode and preview size on a Parameters
 * object, which the caller must still apply with setParameters.
 */
package com.obvadex.renren.android.privatechat.faceunity.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera set-up helpers for the private-chat preview.
 */
public class CameraUtils {

    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /** Turns the preview so it stands upright for the activity's current display rotation. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The display rotation comes in quarter turns and is mapped to degrees below; ROTATION_0
        // keeps 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is inverted: orientation 270 at rotation 90
            // gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: orientation 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90. Adding
            // 360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** Continuous video focus when the camera has it, else auto focus. */
    public static void setFocusModes(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        // Without a list of modes the focus mode is left as it is, and likewise when neither mode
        // is supported.
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * Sets the preview size to the exact size when supported, else to the preferred size, and
     * returns the size set as {width, height}.
     */
    public static int[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == width && size.height == height) {
                    parameters.setPreviewSize(width, height);
                    return new int[]{width, height};
                }
            }
        }
        // With no exact match, the preferred video size is used if the camera reports one;
        // otherwise the current preview size stays.
        Camera.Size preferred = parameters.getPreferredPreviewSizeForVideo();
        if (preferred != null) {
            parameters.setPreviewSize(preferred.width, preferred.height);
        }
        // The size is read back, so the returned pair is the size actually in the parameters.
        Camera.Size size = parameters.getPreviewSize();
        return new int[]{size.width, size.height};
    }
}
