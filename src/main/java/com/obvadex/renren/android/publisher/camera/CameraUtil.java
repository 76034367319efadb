/*
 * Static helpers over the android.hardware.Camera API: API-level checks, finding a camera index by
 * facing from each camera's CameraInfo, and combining display rotation with sensor orientation
 * into the degrees to rotate the preview.
 */
package com.obvadex.renren.android.publisher.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraUtil {
    public static boolean isSupportMultiCamera() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isSupportFocusArea() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Returns the index of the first camera that reports the given facing, otherwise 0.
     */
    public static int findCamera(int cameraId) {
        // The argument is compared with CameraInfo.facing, so callers pass a facing constant, not
        // a camera index; the result is also 0 when nothing matches.
        int camCount = getCameraCount();
        for (int i = 0; i < camCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraId) {
                return i;
            }
        }
        return 0;
    }

    public static int findFrontCamera() {
        int result = -1;
        int camCount = getCameraCount();
        // The scan does not stop at a match, so with several front cameras the last one's index is
        // returned; the result is -1 when there is none.
        for (int i = 0; i < camCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = i;
            }
        }
        return result;
    }

    public static int findBackCamera() {
        int result = -1;
        int camCount = getCameraCount();
        // As with front cameras, the last match wins and the result is -1 when there is none.
        for (int i = 0; i < camCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                result = i;
            }
        }
        return result;
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface rotation constants to degrees; any other value gives 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    public static int getCameraDisplayOrientation(Activity activity,
                                                  int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = getDisplayRotation(activity);
        int result;
        // Front camera: the display rotation is added and the sum then negated to undo the
        // mirroring; a sensor at 270 with the display at 0 gives 270, then 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera: the display rotation is subtracted, with 360 added to keep the result
            // from 0 to 359; a sensor at 90 with the display at 90 gives 0.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static int getCameraOrientation(Activity activity,
                                           int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.orientation;
    }
}
