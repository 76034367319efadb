/*
 * Drives a single hardware camera for a photo screen: it opens and configures the device, runs the
 * preview, takes a JPEG and saves it to disk. openCamera or switchCamera chooses preview and
 * picture sizes and hands over to changeCamera, which starts the preview and focus. takePicture
 * fills mImageData through mJPEGCallback and notifies the CameraListener. savePhoto then writes
 * the bytes, optionally crops, flips and filters them, registers the result with MediaStore,
 * closes the camera and reports through the listener and an optional broadcast. A save therefore
 * needs a picture taken since the last startPreview, because startPreview clears mImageData.
 */
package com.obvadex.renren.android.publisher.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.FilterLogUtil;
import com.obvadex.renren.android.publisher.photo.PhotoFilterProcessor;
import com.obvadex.renren.android.utils.ExifUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.RRFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CameraManager {

    private Context mContext;
    /**
     * Facing constant of the requested camera, set by openCamera and switchCamera; it drives the
     * facing lookups and the focus matrix mirroring.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera = null;
    private boolean isPreviewing;
    private GPUImageNew mGPUImage;
    /**
     * JPEG bytes from the last capture; null after startPreview or once savePhotoByProcessed has
     * decoded them, and savePhoto then returns false.
     */
    private byte[] mImageData;
    /**
     * DCIM/Camera directory on external storage, created by the constructor.
     */
    private String mFileDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * Aspect ratio requested by the caller; exactly 1 makes savePhoto crop the image to a square.
     */
    private float mTargetRatio;
    /**
     * Selects the GPUImageNew rendering path in preview, capture and filter calls; devices in
     * FILTER_BLACK_LIST force it to false.
     */
    private boolean isRealTimeFilterEnabled = false;
    private FilterType mFilterType = FilterType.NORMAL;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private CameraListener mCameraListener;
    /**
     * Tolerance for treating a picture size's aspect ratio as matching the preview's in
     * getDefaultPictureSize.
     */
    private static final float ERROR = 0.01f;
    public static String ACTION_PHOTO_SAVE_RESULT = "com.obvadex.renren.android.publisher.camera.photo.save";
    public static String EXTRA_PHOTO_LIST = "photo_info_list";
    public static String EXTRA_SAVE_RESULT = "result";
    public static String ACTION_RECEIVER_READY = "com.obvadex.renren.android.publisher.photo.edit.receiver_ready";
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener; used for the
     * capture rotation and by two filters at save time.
     */
    private int mCurrentOrientation;
    private boolean isFrontCamera = false;
    /**
     * Number of 50 ms waits done by checkSendBroadcast; once 60 have run, the broadcast is sent
     * without waiting further.
     */
    private int checkTimes = 0;
    /**
     * One-shot receiver that waits for the ready signal from the photo edit screen; it is
     * registered in the constructor.
     */
    private BroadcastReceiver mReceiver;

    /**
     * The constructor needs a Context that can register receivers, and getDisplayRotation later
     * casts it to Activity. It also sets the static RRFilter.mContext, so that value is shared by
     * every instance.
     */
    public CameraManager(Context context) {
        mContext = context;
        isPreviewing = false;
        createFileDir();
        // Matching is by substring, so a model string such as "GT-I95" matches every Build.MODEL
        // that contains it; a match makes the capture callback stop the preview.
        for (String model : sBlackList) {
            if (Build.MODEL != null && Build.MODEL.contains(model)) {
                mStopPreView = true;
                break;
            }
        }
        // A model in this list turns the real-time filter path off, which leaves plain camera
        // preview in place.
        for (String model : FILTER_BLACK_LIST) {
            if (Build.MODEL != null && Build.MODEL.contains(model)) {
                isRealTimeFilterEnabled = false;
                break;
            }
        }
        Log.d(TAG, "品牌 " + Build.BRAND);
        Log.d(TAG, "型号 " + Build.MODEL);
        Log.d(TAG, "版本 " + Build.VERSION.SDK_INT);
        Log.d(TAG, "屏幕密度 " + mContext.getResources().getDisplayMetrics().density);
        Log.d(TAG, "最大内存 " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB");
        mOrientationListener = new CameraOrientationEventListener(context);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mGPUImage = new GPUImageNew(RenrenApplication.getContext());
        RRFilter.mContext = RenrenApplication.getContext();
        registerReceiver();
    }

    /**
     * Stores the ratio only; its effect comes at save time, where exactly 1 means a square crop.
     */
    public void setTargetRatio(float ratio) {
        mTargetRatio = ratio;
    }

    public Camera.Size mDefaultPictureSize;

    /**
     * Picks the largest supported picture size whose aspect ratio matches the preview size,
     * skipping sizes whose short side exceeds 1280. Exact float matches and near matches (within
     * ERROR) are tracked apart, and the larger area of the two wins. Returns null when no size
     * qualifies, and changeCamera then leaves the picture size as it is. Example: preview 1280x960
     * (1.333); 4000x3000 is skipped because 3000 > 1280, and 1280x960 matches exactly.
     */
    public Camera.Size getDefaultPictureSize(Camera.Parameters parameters, Camera.Size preSize) {
        float preRatio = 1.0F * preSize.width / preSize.height;
        Camera.Size result = null;
        List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        Size ratioBestPictureSize = null;
        Size theSameRatioPictureSize = null;
        for (int i = 0; i < supportedPictureSizes.size(); i++) {
            Size support = supportedPictureSizes.get(i);
            Log.d(TAG, "SupportedPictureSize" + i + " " + support.width + "," + support.height + getRatioStringPicture(support.width, support.height));
            // Square sizes are never skipped by this test, because both conditions need width and
            // height to differ.
            if ((support.width < support.height && support.width > 1280) ||
                    (support.width > support.height && support.height > 1280)//过滤掉太大的分辨率
                    ) {
                continue;
            }
            float tmpRatio = 1.0F * support.width / support.height;
            // Float equality succeeds only when both ratios round to the same float, as with
            // 1280/960 and 640/480; anything else falls through to the tolerance check.
            if (tmpRatio == preRatio) {
                if (theSameRatioPictureSize == null) {
                    theSameRatioPictureSize = support;
                } else if (support.width * support.height > theSameRatioPictureSize.width * theSameRatioPictureSize.height) {
                    theSameRatioPictureSize = support;
                }
            } else if (Math.abs(tmpRatio - preRatio) < ERROR) {
                if (ratioBestPictureSize == null) {
                    ratioBestPictureSize = support;
                } else if (support.width * support.height > ratioBestPictureSize.width * ratioBestPictureSize.height) {
                    ratioBestPictureSize = support;
                }
            }
        }
        if (theSameRatioPictureSize != null) {
            Log.d(TAG, "Default Picture Size " + theSameRatioPictureSize.width + "," + theSameRatioPictureSize.height);
        } else {
            Log.d(TAG, "Default Picture Size null");
        }

        if (ratioBestPictureSize != null) {
            Log.d(TAG, "Backup Picture Size " + ratioBestPictureSize.width + "," + ratioBestPictureSize.height);
        } else {
            Log.d(TAG, "Backup Picture Size null");
        }
        // When both candidates exist, a tie in area goes to the near-ratio size.
        if (theSameRatioPictureSize != null && ratioBestPictureSize != null) {
            if (theSameRatioPictureSize.width * theSameRatioPictureSize.height > ratioBestPictureSize.width * ratioBestPictureSize.height) {
                result = theSameRatioPictureSize;
            } else {
                result = ratioBestPictureSize;
            }
        } else if (theSameRatioPictureSize != null) {
            result = theSameRatioPictureSize;
        } else if (ratioBestPictureSize != null) {
            result = ratioBestPictureSize;
        }

        return result;
    }

    /**
     * Builds a log label from height/width compared against common ratios with a tolerance of
     * 0.01. Example: 1280x960 gives x = 0.75, so "(4:3)", and size = (1228800/10000
     * integer-divided to 122, plus 0.5) / 100 = 1.225 M.
     */
    private String getRatioStringPicture(int width, int height) {
        StringBuilder sb = new StringBuilder(width + " " + height);
        double x = height * 1.0 / width;
        // The integer division by 10000 runs before the float add, so the megapixel figure is
        // truncated to two decimals of millions.
        float size = ((width * height) / 10000 + 0.5F) / 100;
        sb.append("——");
        double x1 = 1.0D;
        double v1 = Math.abs(x - x1);
        if (v1 < 0.01) {
            sb.append("(1:1) (" + size + "M) ");
            if (v1 != 0) {
                sb.append(" ~ 误差比例：" + v1);
            }
        } else {
            x1 = 0.8D;
            v1 = Math.abs(x - x1);
            if (v1 < 0.01) {
                sb.append("(5:4) (" + size + "M) ");
                if (v1 != 0) {
                    sb.append(" ~ 误差比例：" + v1);
                }
            } else {
                x1 = 0.75D;
                v1 = Math.abs(x - x1);
                if (v1 < 0.01) {
                    sb.append("(4:3) (" + size + "M) ");
                    if (v1 != 0) {
                        sb.append(" ~ 误差比例：" + v1);
                    }
                } else {
                    x1 = 2.0D / 3.0D;
                    v1 = Math.abs(x - x1);
                    if (v1 < 0.01) {
                        sb.append("(3:2) (" + size + "M) ");
                        if (v1 != 0) {
                            sb.append(" ~ 误差比例：" + v1);
                        }
                    } else {
                        x1 = 0.625D;
                        v1 = Math.abs(x - x1);
                        if (v1 < 0.01) {
                            sb.append("(16:10) (" + size + "M) ");
                            if (v1 != 0) {
                                sb.append(" ~ 误差比例：" + v1);
                            }
                        } else {
                            x1 = 0.6D;
                            v1 = Math.abs(x - x1);
                            if (v1 < 0.01) {
                                sb.append("(5:3) (" + size + "M) ");
                                if (v1 != 0) {
                                    sb.append(" ~ 误差比例：" + v1);
                                }
                            } else {
                                x1 = 0.5625D;
                                v1 = Math.abs(x - x1);
                                if (v1 < 0.01) {
                                    sb.append("(16:9) (" + size + "M) ");
                                    if (v1 != 0) {
                                        sb.append(" ~ 误差比例：" + v1);
                                    }
                                } else {
                                    sb.append("(未知) (" + size + "M) ");
                                    sb.append(" - 宽高比例：" + x);
                                }
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();
    }


    private Camera.AutoFocusCallback mAutoFocusCallback;


    /**
     * Runs when the JPEG is ready: it keeps the bytes for savePhoto and notifies the listener.
     */
    private Camera.PictureCallback mJPEGCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mImageData = data;
            // Turning the listener off freezes mCurrentOrientation at its capture-time value, and
            // savePhotoByProcessed later reads it for the COOLWARM and MIRROR filters.
            mOrientationListener.disable();
            // Set by the constructor for models in sBlackList; other devices leave the preview as
            // the camera left it after capture.
            if (mStopPreView) {
                mCamera.stopPreview();
            }
            if (mCameraListener != null) {
                mCameraListener.onPictureTaken();
            }
        }
    };

    /**
     * Sets the JPEG rotation from the camera's mounting angle and the snapped device orientation,
     * then starts the capture. Marks the preview as stopped first, so a later startPreview
     * restarts it. Needs an open camera; a null mCamera throws out of this method.
     */
    public void takePicture() throws Exception {
        int rotation = 0;
        isPreviewing = false;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtil.findCamera(mFacing), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFrontCamera = true;
            } else {
                isFrontCamera = false;
            }
            // Back camera: orientation 90 with device 90 gives (90+90)%360 = 180. Front camera:
            // orientation 270 with device 90 gives (270-90+360)%360 = 180. The front formula
            // subtracts because that sensor is mirrored.
            if (mCurrentOrientation != -1) {
                if (isFrontCamera) {
                    rotation = (info.orientation - mCurrentOrientation + 360) % 360;
                } else {
                    rotation = (info.orientation + mCurrentOrientation) % 360;
                }
            }
            Log.d(TAG, "takePicture" + " rotation = " + rotation + " mCurrentOrientation = " + mCurrentOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure in the info lookup above is only logged, and capture still goes ahead with
        // rotation 0.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(rotation);
        mCamera.setParameters(parameters);
        mCamera.takePicture(null, null, mJPEGCallback);
        if (isRealTimeFilterEnabled()) {
            mGPUImage.setStopCamera();
        }
        playShutterSound();
    }

    /**
     * Plays the click only when the notification stream volume is non-zero. Any exception is
     * logged and swallowed, including a missing player.
     */
    private void playShutterSound() {
        try {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (volume != 0) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CameraOrientationEventListener mOrientationListener;

    /**
     * Feeds mCurrentOrientation from the sensor; it is enabled by changeCamera and disabled on
     * capture and close.
     */
    private class CameraOrientationEventListener extends OrientationEventListener {

        public CameraOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("CameraOrientation", "onOrientationChanged" + " orientation = " + orientation);
            // Rounds to the nearest quarter turn: 44 gives 89/90 = 0; 46 gives 91/90*90 = 90; 330
            // gives 375/90*90 = 360, which the modulo turns into 0. An unknown reading of -1 gives
            // 44/90 = 0.
            mCurrentOrientation = ((orientation + 45) / 90 * 90) % 360;
            Log.d("CameraOrientation", "onOrientationChanged" + " mCurrentOrientation = " + mCurrentOrientation);
        }
    }

    /**
     * Applies the chosen sizes and display orientation to the open camera, then starts preview and
     * focus and enables the orientation listener. Both open paths end here, and it needs mCamera
     * to be non-null.
     */
    public void changeCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
        if (mDefaultPreviewSize != null) {
            parameters.setPreviewSize(mDefaultPreviewSize.width, mDefaultPreviewSize.height);
            // Static filter dimensions follow the preview size, so every RRFilter user sees the
            // size of the last camera configured.
            RRFilter.mWidth = mDefaultPreviewSize.width;
            RRFilter.mHeight = mDefaultPreviewSize.height;
        }
        if (mDefaultPictureSize != null) {
            parameters.setPictureSize(mDefaultPictureSize.width, mDefaultPictureSize.height);
        }
        mCamera.setDisplayOrientation(getCameraDisplayOrientation());
        mCamera.setParameters(parameters);
        startPreview();
        // On the real-time path focus waits one second through focusDelay; otherwise it starts at
        // once.
        if (isRealTimeFilterEnabled()) {
            focusDelay();
        } else {
            focus();
        }
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }


    public Camera.Size mDefaultPreviewSize;

    /**
     * Chooses a 4:3 preview size with a height between 480 and 720 when possible; see
     * getOptimalPreviewSize for the fallbacks.
     */
    public Camera.Size getDefaultPreviewSize(Camera.Parameters parameters) {//指定预览尺寸
        List<Camera.Size> videoSizes = parameters.getSupportedPreviewSizes();
        for (Size s : videoSizes) {
            Log.d("getOptimalPreviewSize", "---" + getRatioStringPicture(s.width, s.height));
        }
        return getOptimalPreviewSize(videoSizes, 4.0f / 3, true);
    }

    public void focus() {
        Log.d(TAG, "autoFocus");
        autoFocus(mAutoFocusCallback);
    }

    /**
     * Defers autofocus by 1000 ms. new Handler() binds to the calling thread's Looper, so this
     * must be called on a thread that has one, such as the main thread.
     */
    public void focusDelay() {
        Log.d(TAG, "focusDelay");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "focusDelay run");
                autoFocus(mAutoFocusCallback);
            }
        }, 1000);
    }

    /**
     * Switches the camera to "auto" focus mode when supported, and starts a focus pass if a
     * callback is given. Returns true when "auto" is supported even with a null callback and no
     * focus run. Returns false when the mode is unsupported or any exception occurs, including a
     * null mCamera.
     */
    public boolean autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        Log.d(TAG, "autoFocus");

        try {
            final String AUTO = "auto";
            Camera.Parameters parameters = mCamera.getParameters();
            final List<String> focusModes = parameters.getSupportedFocusModes();
            final Iterator<String> iterator = focusModes.iterator();
            while (iterator.hasNext()) {
                Log.i(TAG, "autoFocus supportMode = " + iterator.next());
            }
            // Parameters are written only when the mode actually changes, which saves a
            // setParameters call on each focus.
            if (focusModes.contains(AUTO)) {
                Log.d(TAG, "autoFocus support");
                final String focusMode = parameters.getFocusMode();
                if (!AUTO.equals(focusMode)) {
                    parameters.setFocusMode(AUTO);
                    mCamera.setParameters(parameters);
                }
                if (autoFocusCallback != null) {
                    Log.d(TAG, "autoFocus autoFocusCallback != null");
                    mCamera.autoFocus(autoFocusCallback);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "autoFocus exception");
            e.printStackTrace();
        }
        return false;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        mGPUImage.setGLSurfaceView(surfaceView);
    }

    /**
     * Sets one focus and metering area around a touch, given in screen coordinates. It maps the
     * raw screen position into the driver's -1000..1000 space and swaps the axes for a sensor
     * mounted a quarter turn from the portrait screen. Does nothing unless focus areas are
     * supported, the camera is open and the preview is running.
     */
    public void setFocusArea(MotionEvent event) {
        if (!CameraUtil.isSupportFocusArea()
                || mCamera == null
                || !isPreviewing) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0) {
            return;
        }

        // Example: rawX 540 on a 1080 px wide screen gives 2000*540/1080 - 1000 = 0, the
        // horizontal centre in driver units.
        int x = (int) (2000 * event.getRawX() / mContext.getResources().getDisplayMetrics().widthPixels - 1000);
        int y = (int) (2000 * event.getRawY() / mContext.getResources().getDisplayMetrics().heightPixels - 1000);
        int halfTouchWidth = 150;
        Log.d(TAG, "FocusAreas x:" + y + ",y:" + -x);
        // The driver x comes from the screen y and the driver y from the negated screen x, which
        // turns portrait touch axes into the sensor's landscape axes. The box is 300 units on a
        // side.
        Rect rect = new Rect(y - halfTouchWidth, -x - halfTouchWidth, y + halfTouchWidth, -x + halfTouchWidth);

        List<Camera.Area> focusAreas = new ArrayList<>();
        Camera.Area area = new Camera.Area(rect, 1000);
        focusAreas.add(area);

        parameters.setFocusAreas(focusAreas);
        parameters.setMeteringAreas(focusAreas);

        //This is the debug code.
        Rect rectFocus = parameters.getFocusAreas().get(0).rect;
        Rect rectMeter = parameters.getMeteringAreas().get(0).rect;
        Log.d(TAG, "FocusAreas " + rectFocus.left + "," + rectFocus.top + "," + rectFocus.right + "," + rectFocus.bottom);
        Log.d(TAG, "MeteringAreas " + rectMeter.left + "," + rectMeter.top + "," + rectMeter.right + "," + rectMeter.bottom);

        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matrix-based variant for a touch in a view of the given size. It builds the driver-to-view
     * transform, inverts it and maps a 266 px box around the touch back into driver coordinates.
     * Unlike the other overload it does not check whether the preview is running.
     */
    public void setFocusArea(MotionEvent event, int width, int height) {
        if (!CameraUtil.isSupportFocusArea()
                || mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0) {
            return;
        }

        Matrix matrix = new Matrix();
        Matrix invertMatrix = new android.graphics.Matrix();

        // Always 90; prepareMatrix mirrors, and the mirror is undone for the back camera.
        int rotation = 90;
        prepareMatrix(matrix, rotation, width, height);
        if (mFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.preScale(-1f, 1f);
        }
        // The inverse maps view pixels to driver units. Example, view 1080x1440: the centre touch
        // (540, 720) maps back to (0, 0).
        matrix.invert(invertMatrix);

        List<Camera.Area> focusAreas = new ArrayList<>();
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        final int areaFocusWidth = 266;
        final int areaFocusHeight = 266;
        if (focusAreas.size() == 0) {
            focusAreas.add(new Camera.Area(new Rect(), 1)); //weight 不能为0！！！
        }
        // calculateTapArea writes straight into the Rect held by the Area, so the list passed to
        // setFocusAreas already has the mapped bounds.
        calculateTapArea(areaFocusWidth, areaFocusHeight, x, y, width, height, focusAreas.get(0).rect, invertMatrix);
        parameters.setFocusAreas(focusAreas);
        parameters.setMeteringAreas(focusAreas);

        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the driver-to-view transform: mirror on x, rotate, scale 2000 units to the view size,
     * then move the origin to the view centre. The post-operations apply in that order, so the
     * rotation happens in driver units before scaling.
     */
    private static void prepareMatrix(Matrix matrix, int orientation, int viewWidth, int viewHeight) {
        matrix.setScale(-1f, 1f);
        matrix.postRotate(orientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Builds a focus area of the given size around the touch position x:y, kept inside the view,
     * and maps it into camera driver coordinates with the given matrix.
     */
    private static void calculateTapArea(int focusWidth, int focusHeight, int x, int y, int width, int height, Rect rect, Matrix matrix) {
        int areaWidth = (int) (focusWidth * 1f);
        int areaHeight = (int) (focusHeight * 1f);
        // Keeps the box inside the view: a touch at x = 10 gives 10 - 133 = -123, which is clamped
        // to 0.
        int left = clamp(x - areaWidth / 2, width - areaWidth);
        int top = clamp(y - areaHeight / 2, height - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);
        matrix.mapRect(rectF);
        rectFToRect(rectF, rect);
    }

    /**
     * Returns x limited to [0, max]; the max test runs first.
     */
    private static int clamp(int x, int max) {
        if (x > max) {
            return max;
        }
        if (x < 0) {
            return 0;
        }
        return x;
    }


    /**
     * Rounds each edge to the nearest integer, because Camera.Area needs an integer Rect.
     */
    private static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Opens the camera for the facing only if none is open; otherwise it reuses the current device
     * under the new mFacing value. Either way it reconfigures through changeCamera. Sizes and the
     * shutter-sound player are created only on the open path.
     */
    public void openCamera(SurfaceHolder holder, int facing) throws Exception {
        mFacing = facing;
        Log.d(TAG, "openCamera");
        if (mCamera == null) {
            mCamera = Camera.open(CameraUtil.findCamera(facing));
            if (holder != null) {
                mCamera.setPreviewDisplay(holder);
            }
            mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
            mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);
            mMediaPlayer = MediaPlayer.create(mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        changeCamera();
    }

    /**
     * Always closes the current camera and opens the one for the new facing, then picks sizes for
     * that device. Camera.open throws if the device is unavailable, and mCamera is then left null
     * after closeCamera.
     */
    public void switchCamera(SurfaceHolder holder, int facing) throws Exception {
        mFacing = facing;
        Log.d(TAG, "switchCamera");
        closeCamera();
        if (isRealTimeFilterEnabled()) {
            mGPUImage.pauseRenderer(true);
        }
        mCamera = Camera.open(CameraUtil.findCamera(facing));
        if (holder != null) {
            mCamera.setPreviewDisplay(holder);
        }
        mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
        mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);
        // closeCamera released the click sound, so it is made again for the new camera.
        mMediaPlayer = MediaPlayer.create(mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        changeCamera();
    }

    public void setAutoFocusCallback(Camera.AutoFocusCallback onAutoFocusCallback) {
        mAutoFocusCallback = onAutoFocusCallback;
    }

    /**
     * Stops the preview before release, because stopPreview needs the camera object. It also stops
     * the orientation updates and releases the click player.
     */
    public void closeCamera() {
        stopPreview();
        Log.d(TAG, "closeCamera");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * Starts the preview only when a camera is open and not already previewing, but it marks the
     * state as previewing and notifies the listener in every case. Clearing mImageData here drops
     * any picture that has not been saved.
     */
    public void startPreview() {
        if (mCamera != null) {
            if (!isPreviewing) {
                if (isRealTimeFilterEnabled()) {
                    boolean isCameraFront = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    mGPUImage.setFilter(RRFilter.getGPTFilter(mFilterType, null,
                            getCameraDisplayOrientation(), false, isCameraFront));
                    mGPUImage.setUpCamera(mCamera, getCameraDisplayOrientation(), false, isCameraFront);
                    mGPUImage.resumeRenderer(true);
                } else {
                    mCamera.startPreview();
                }
            }
        }
        isPreviewing = true;
        if (mCameraListener != null) {
            mCameraListener.onPreview();
        }
        mImageData = null;
    }

    public void setFilterType(FilterType filterType) {
        mFilterType = filterType;
    }

    /**
     * Unlike setFilterType, this also rebuilds and installs the filter on GPUImageNew at once,
     * using the current display orientation and facing.
     */
    public void changeFilterType(FilterType filterType) {
        mFilterType = filterType;
        boolean isCameraFront = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mGPUImage.setFilter(RRFilter.getGPTFilter(mFilterType, null,
                getCameraDisplayOrientation(), false, isCameraFront));
    }

    /**
     * Writes the captured JPEG to filepath and returns whether the file was written and
     * registered. The raw bytes go first to a temporary file, which supplies EXIF data to the
     * processed output and is deleted after success. Processing runs for square output, the front
     * camera or any filter; otherwise the bytes are copied as they are. Failures are caught, shown
     * as a toast by error kind, and reported as false through the listener and broadcast.
     */
    public boolean savePhoto(String filepath, String secondFilePath, float offset, boolean needbroadcast, boolean horizontalFlip) {
        boolean result = false;
        Log.d(TAG, "savePhoto" + " offset = " + offset);
        if (mImageData == null || mImageData.length == 0) return false;
        File file = new File(filepath);
        FileOutputStream fos = null;

        File secondFile = new File(secondFilePath);

        FileOutputStream oldfos = null;
        ArrayList<PhotoInfoModel> photoInfoModels = null;
        try {
            fos = new FileOutputStream(file);
            // The temporary name comes from the current time, so two saves in the same millisecond
            // would share a file.
            String filename = MultiImageManager.getImagePath(System.currentTimeMillis());
            File oldfilepath = new File(filename);
            oldfos = new FileOutputStream(oldfilepath);

            // FileOutputStream does not buffer, so these bytes are already in the file when
            // savePhotoByProcessed reads its EXIF rotation while the stream is still open.
            oldfos.write(mImageData);
            if (mTargetRatio == 1) {
                savePhotoByProcessed(oldfilepath, file, fos, secondFile, null, offset, horizontalFlip);
            } else if (isFrontCamera || isUseFilter()) {
                savePhotoByProcessed(oldfilepath, file, fos, secondFile, null, offset, horizontalFlip);
            } else {
                fos.write(mImageData);
            }

            // Registers the saved file with MediaStore and asks the media scanner to index it, so
            // the photo shows up in galleries.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filepath);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image from renren_android");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            result = true;
            // This also closes the camera, so a new openCamera is needed before the next capture.
            photoInfoModels = onSaveSuccess(filepath, secondFilePath);
            Methods.deleteFile(oldfilepath);
        } catch (IOException e) {
            Methods.showToast("写文件出错，无法保存照片，请重试", false);
            e.printStackTrace();
        } catch (Exception e) {
            Methods.showToast("保存照片失败，请重试", false);
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            Methods.showToast("手机内存不足，无法保存照片，请重试", false);
            err.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oldfos != null) {
                    oldfos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The listener is called after the streams are closed, on success and failure alike;
        // photoInfoModels is null on failure.
        if (mCameraListener != null) mCameraListener.onSaveDone(result, photoInfoModels);
        if (needbroadcast)
            checkSendBroadcast(result, photoInfoModels);
        return result;
    }

    /**
     * Set in the constructor for devices in sBlackList; makes the capture callback stop the
     * preview.
     */
    private boolean mStopPreView = false;

    /**
     * Builds a one-item list describing the saved photo for the listener and the broadcast, then
     * closes the camera. The id comes from a MediaStore thumbnail lookup by path.
     */
    private ArrayList<PhotoInfoModel> onSaveSuccess(String origin, String second) {
        if (isUseFilter()) {
            FilterLogUtil.logCameraFilter(mFilterType);
        }
        String photoId = String.valueOf(MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(), origin));
        ArrayList<PhotoInfoModel> photoInfos = new ArrayList<>();
        PhotoInfoModel photoInfoModel = new PhotoInfoModel();
        photoInfoModel.mPhotoId = photoId;
        photoInfoModel.mOriginPhotoPath = origin;
        // Only ordinary filters keep the unfiltered second copy written by savePhotoByProcessed;
        // special filters have none.
        if (isUseFilter() && !isUseSpecialFilter()) {
            photoInfoModel.mSecondPhotoPath = second;
        }
        photoInfoModel.mPhotoPath = photoInfoModel.mOriginPhotoPath;

        // The filter ordinal goes into one of two fields, depending on whether the filter is a
        // special one.
        if (isUseSpecialFilter()) {
            photoInfoModel.mCameraFilterType = mFilterType.ordinal();
        } else {
            photoInfoModel.mFilterType = mFilterType.ordinal();
        }
        photoInfos.add(photoInfoModel);
        closeCamera();
        return photoInfos;
    }

    /**
     * Sends the save result once the edit screen's receiver has reported ready, checking every 50
     * ms. After 60 waits (60 * 50 = 3000 ms) it sends regardless. It sends nothing while
     * CameraActivity.shutterAnimDone is false.
     */
    private void checkSendBroadcast(final boolean result, final ArrayList<PhotoInfoModel> photoInfoModels) {
        Methods.log("checkSendBroadcast result = " + result);
        // checkTimes is a field, so the count carries over between saves made by the same
        // instance.
        if (checkTimes * 50 >= TimeUnit.SECONDS.toMillis(3)) {
            sendSaveResultBroadcast(result, photoInfoModels);
        } else if (!CameraActivity.shutterAnimDone) {
            Methods.log("no need broadcast");
        } else {
            Methods.log("receiverReady = " + receiverReady);
            if (receiverReady) {
                sendSaveResultBroadcast(result, photoInfoModels);
            } else {
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        checkSendBroadcast(result, photoInfoModels);
                    }
                };
                // Each retry schedules on a new Timer, so the next check runs off the calling
                // thread; each Timer is cancelled once its check has run, ending its thread.
                timer.schedule(timerTask, 50);
                checkTimes++;
            }
        }
    }

    /**
     * The list rides in the Intent as a Serializable or Parcelable extra, so PhotoInfoModel must
     * support one of them.
     */
    private void sendSaveResultBroadcast(boolean result, ArrayList<PhotoInfoModel> photoInfoModels) {
        Intent intent = new Intent(ACTION_PHOTO_SAVE_RESULT);
        intent.putExtra(EXTRA_SAVE_RESULT, result);
        intent.putExtra(EXTRA_PHOTO_LIST, photoInfoModels);
        mContext.sendBroadcast(intent);
    }

    /**
     * Set from the receiver callback and read when deciding whether to broadcast; it stays true
     * once set.
     */
    private boolean receiverReady = false;

    /**
     * The receiver removes itself on the first ready signal, so only one signal is ever observed
     * per instance.
     */
    private void registerReceiver() {
         /*注册Receiver*/
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Methods.log("onReceiver, PhotoEditActivity receiver ready");
                receiverReady = true;
                mContext.unregisterReceiver(mReceiver);
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_RECEIVER_READY));
    }

    /**
     * Decodes, resizes, rotates, crops, flips and filters the captured image, then writes it as a
     * JPEG to fos with EXIF copied from the temporary file. For ordinary filters it also writes an
     * unfiltered copy to second_filepath; any second_fos passed in is replaced. Rotation is baked
     * into the pixels, so each output gets EXIF orientation 1.
     */
    private void savePhotoByProcessed(File oldfilepath, File filepath, FileOutputStream fos, File second_filepath, FileOutputStream second_fos, float offset, boolean horizontalFlip) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight so generalOptions can choose a sample
        // size without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, options);

        Log.d(TAG, "savePhotoByProcessed" + " originBitmap size width = " + options.outWidth + " height = " + options.outHeight);

        int outWidth = 1080;
        int outHeight = 1080;
        // Example: a 3264x2448 JPEG gives round(2448/1080) = 2 and round(3264/1080) = 3. The
        // larger value, 3, decodes to 1088x816.
        options = generalOptions(options, outWidth, outHeight);
        Bitmap originBitmap = BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, options);
        // Dropping the bytes here lets them be collected during the heavy bitmap work; the save
        // cannot be repeated afterwards.
        mImageData = null;

        Log.d(TAG, "savePhotoByProcessed" + " decodeByteArray width = " + originBitmap.getWidth() + " height = " + originBitmap.getHeight());

        int maxWidth = 720;
        // MAGIC_MIRROR is filtered before rotation and cropping. On heaps of 64 MB or less it
        // first scales to 720 px wide, for example 1088x816 to 720x540.
        if (mFilterType == FilterType.MAGIC_MIRROR) {
            if (originBitmap.getWidth() > maxWidth) {
                if (Runtime.getRuntime().maxMemory() <= 64 * 1024 * 1024) {
                    float scale = maxWidth / (float) originBitmap.getWidth();
                    int height = (int) (originBitmap.getHeight() * scale);
                    originBitmap = Bitmap.createScaledBitmap(originBitmap, maxWidth, height, true);
                    Log.d(TAG, "savePhotoByProcessed" + " scaled width = " + originBitmap.getWidth() + " height = " + originBitmap.getHeight());
                }
            }
            PhotoFilterProcessor photoFilterProcessor = new PhotoFilterProcessor(null);
            originBitmap = photoFilterProcessor.processFilterSync(originBitmap,
                    mFilterType, 1, 0);
        }

        // The rotation is read from the raw JPEG's EXIF, which takePicture set through
        // setRotation.
        int degrees = ImageUtil.getExifRotateDegrees(oldfilepath.getAbsolutePath());
        Log.d(TAG, "savePhotoByProcessed" + " degrees = " + degrees);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            originBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
                    originBitmap.getHeight(), matrix, true);
        }

        // Crops a square of the short side. The screen offset is converted to bitmap pixels:
        // offset 100, short side 1080 and screen width 1080 give (100*1080/1080)+0.5, truncated to
        // 100.
        if (mTargetRatio == 1) {
            int shortPx;
            if (originBitmap.getWidth() < originBitmap.getHeight()) {
                shortPx = originBitmap.getWidth();
            } else {
                shortPx = originBitmap.getHeight();
            }
            int realOffset = 0;
            if (offset != 0) {
                realOffset = (int) (((offset * shortPx) / Variables.screenWidthForPortrait) + 0.5);
            }
            Log.d(TAG, "savePhotoByProcessed" + " realOffset = " + realOffset);
            // In landscape bitmaps the offset moves the crop along x, otherwise along y.
            if (originBitmap.getWidth() >= originBitmap.getHeight()) {
                originBitmap = Bitmap.createBitmap(originBitmap, realOffset, 0, shortPx, shortPx);
            } else {
                originBitmap = Bitmap.createBitmap(originBitmap, 0, realOffset, shortPx, shortPx);
            }
        }

        // Only front-camera captures are flipped, and only when the caller asks for it.
        if (isFrontCamera && horizontalFlip) {
            originBitmap = ImageUtil.flipBitmapHorizontal(originBitmap);
        }

        if (isUseFilter()) {
            // The unfiltered copy is written before any downscale or filter, so it keeps the full
            // decoded resolution.
            if (!isUseSpecialFilter()) {
                second_fos = new FileOutputStream(second_filepath);
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, second_fos);
                second_fos.close();
                copyExif(oldfilepath.getAbsolutePath(), second_filepath.getAbsolutePath());
                ExifInterface exifInterface = new ExifInterface(second_filepath.getAbsolutePath());
                // The pixels were already rotated, so orientation 1 keeps viewers from rotating
                // them again.
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
                exifInterface.saveAttributes();
            }

            // Same 720 px limit on small heaps as for MAGIC_MIRROR; this pass applies to every
            // filter.
            if (originBitmap.getWidth() > maxWidth) {
                if (Runtime.getRuntime().maxMemory() <= 64 * 1024 * 1024) {
                    float scale = maxWidth / (float) originBitmap.getWidth();
                    int height = (int) (originBitmap.getHeight() * scale);
                    originBitmap = Bitmap.createScaledBitmap(originBitmap, maxWidth, height, true);
                    Log.d(TAG, "savePhotoByProcessed" + " scaled width = " + originBitmap.getWidth() + " height = " + originBitmap.getHeight());
                }
            }
            // MAGIC_MIRROR was already applied before rotation, so it is skipped here.
            if (mFilterType != FilterType.MAGIC_MIRROR) {
                PhotoFilterProcessor photoFilterProcessor = new PhotoFilterProcessor(null);
                // These two filters get an angle that undoes the capture orientation: 90 gives
                // 270, and 0 gives 360.
                if (mFilterType == FilterType.COOLWARM || mFilterType == FilterType.MIRROR) {
                    Log.d(TAG, "savePhotoByProcessed" + " mCurrentOrientation = " + mCurrentOrientation);
                    originBitmap = photoFilterProcessor.processFilterSync(originBitmap,
                            mFilterType,
                            1, 360 - mCurrentOrientation);
                } else {
                    originBitmap = photoFilterProcessor.processFilterSync(originBitmap,
                            mFilterType, 1, 0);
                }
            }

            originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } else {
            originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }

        // EXIF comes from the temporary raw file and then has its orientation reset, for the same
        // reason as for the second copy.
        copyExif(oldfilepath.getAbsolutePath(), filepath.getAbsolutePath());

        ExifInterface exifInterface = new ExifInterface(filepath.getAbsolutePath());
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
        exifInterface.saveAttributes();
    }


    /**
     * Any filter other than NORMAL counts as in use.
     */
    public boolean isUseFilter() {
        return mFilterType != FilterType.NORMAL;
    }

    /**
     * These eight filter types are recorded in mCameraFilterType and get no unfiltered second
     * copy.
     */
    public boolean isUseSpecialFilter() {
        return mFilterType == FilterType.SINGLECHANNEL
                || mFilterType == FilterType.CARTOONSKETCH
                || mFilterType == FilterType.MAGIC_MIRROR
                || mFilterType == FilterType.MOSAIC
                || mFilterType == FilterType.DERMABRASION_SIMPLIFIED
                || mFilterType == FilterType.RISE2
                || mFilterType == FilterType.COOLWARM
                || mFilterType == FilterType.MIRROR
                ;
    }

    public boolean isRealTimeFilterEnabled() {
        return isRealTimeFilterEnabled;
    }

    /**
     * Does nothing when no camera is open or the preview is not running. On the real-time path it
     * also detaches the preview callback before stopping.
     */
    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        if (mCamera != null) {
            if (isPreviewing) {
                if (isRealTimeFilterEnabled()) {
                    mGPUImage.setStopCamera();
                    mCamera.setPreviewCallback(null);
                }
                mCamera.stopPreview();
                isPreviewing = false;
            }
        }
    }

    /**
     * Changes the flash only on a back-facing camera; exceptions are logged and swallowed. For one
     * specific model, switching to auto or on also starts a focus pass.
     */
    public void setCameraFlashMode(String flashMode) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtil.findCamera(mFacing), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFlashMode(flashMode);
                    mCamera.setParameters(parameters);
                    if (Build.MODEL.equals("SM-G9006V") && (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode) || Camera.Parameters.FLASH_MODE_ON.equals(flashMode))) {
                        focus();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike autoFocus, this does not check whether the mode is supported, and setParameters can
     * throw for an unsupported value.
     */
    public void setCameraFocusMode(String focusMode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFocusMode(focusMode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Substring patterns for Build.MODEL; a match makes the capture callback stop the preview.
     */
    private static final String[] sBlackList = {
            "M040",
            "GT-I930",
            "GT-N71",
            "GT-I95",
    };

    /**
     * Substring patterns for Build.MODEL; a match keeps the real-time filter path off. Duplicate
     * entries only repeat a match.
     */
    private static final String[] FILTER_BLACK_LIST = {
            "GT-I9100G",
            "G610-U00",
            "MI 1S",
            "HM NOTE 1",
            "GT-N7000",
            "MI-ONE",
            "HUAWEI A199",
            "HM 2",
            "I679",
            "S7562C",
            "G3559",
            "G3502C",
            "B9062",
            "G3588V",
            "S7898I",
            "G5308W",
            "G7108V",
            "I9082C",
            "I9152P",
            "I9158P",
            "G3608",
            "CHE-TL00H",
            "C8816",
            "G6-T00",
            "G730-C00",
            "G616",
            "Y635",
            "C8816", "M040",
            "m1 note",
    };

    public void setCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    /**
     * Callbacks for capture, preview start and save completion; all run on whichever thread
     * triggered them.
     */
    interface CameraListener {
        void onPictureTaken();

        void onPreview();

        void onSaveDone(boolean result, ArrayList<PhotoInfoModel> photoInfoModels);
    }

    /**
     * Orders sizes by height alone, ascending, so sizes of equal height keep their relative order
     * under Collections.sort.
     */
    private Comparator<Camera.Size> mPreviewSizeComparator = new Comparator<Camera.Size>() {

        @Override
        public int compare(Size lhs, Size rhs) {
            if (lhs.height < rhs.height) {
                return -1;
            } else if (lhs.height > rhs.height) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Three passes: aspect ratio within 0.01, then within 0.1, then the tallest size of any ratio.
     * With smaller set, a ratio pass takes the shortest size with a height from 480 to 720;
     * otherwise it takes the tallest. Example for 4/3 with 640x480 and 1280x960 available: the
     * sorted list starts at 640x480, which is returned. A null list returns null.
     */
    private Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, double targetRatio, final boolean smaller) {
        if (sizes == null) return null;
        final double ASPECT_TOLERANCE = 0.01;
        Camera.Size optimalSize = null;
        // Try to find an size match aspect ratio and size
        List<Size> targetSizes = new ArrayList<>();
        for (Size size : sizes) {
            // 1280/960 = 1.3333 is within 0.01 of 4/3; 1280/720 = 1.778 is not.
            if (Math.abs(size.width / (double) size.height - targetRatio) > ASPECT_TOLERANCE) continue;
            targetSizes.add(size);
        }
        if (!targetSizes.isEmpty()) {
            Collections.sort(targetSizes, mPreviewSizeComparator);
            if (smaller) {
                for (Size size : targetSizes) {
                    if (size.height >= 480 && size.height <= 720) {
                        optimalSize = size;
                        break;
                    }
                }
            } else {
                optimalSize = targetSizes.get(targetSizes.size() - 1);
            }
        }

        // Retry with a looser aspect ratio tolerance
        if (optimalSize == null) {
            // A near 4:3 size such as 800x600 passes here; a 16:9 size (1.778, off by 0.44) does
            // not.
            targetSizes.clear();
            for (Size size : sizes) {
                if (Math.abs(size.width / (double) size.height - targetRatio) > 0.1d) continue;
                targetSizes.add(size);
            }
            if (!targetSizes.isEmpty()) {
                Collections.sort(targetSizes, mPreviewSizeComparator);
                if (smaller) {
                    for (Size size : targetSizes) {
                        if (size.height >= 480 && size.height <= 720) {
                            optimalSize = size;
                            break;
                        }
                    }
                } else {
                    optimalSize = targetSizes.get(targetSizes.size() - 1);
                }
            }
        }

        // Last resort: the greatest height regardless of ratio, keeping the first size met on
        // ties.
        if (optimalSize == null) {
            int maxSize = 0;
            for (Size size : sizes) {
                if (size.height > maxSize) {
                    optimalSize = size;
                    maxSize = size.height;
                }
            }
        }
        Log.d("getOptimalPreviewSize", optimalSize.width + " " + optimalSize.height);
        return optimalSize;
    }

    /**
     * Prepares options for a full ARGB_8888 decode, with a sample size that brings the larger
     * overshoot near the target. Sample size is the rounded ratio, taking the larger of the two
     * axes. It expects outWidth and outHeight from a previous bounds pass; a fresh Options object
     * has zeros there, and the sample size stays 1.
     */
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; //记载进来的图就是JPG，所以直接解析成argb_888就好了
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;//设置缩放比例

        // Rounding rather than ceiling can leave the result above the target: 1500 / 1080 = 1.39
        // rounds to 1, so no scaling happens.
        if (options.outHeight > targetHeight) {
            options.inSampleSize = Math.round((options.outHeight * 1.0f / targetHeight));
        }
        if (options.outWidth > targetWidth) {
            options.inSampleSize = Math.max(Math.round((options.outWidth * 1.0f / targetWidth)), options.inSampleSize);
        }
        return options;
    }


    private static final String TAG = "CameraManager";

    /**
     * Turns the display's Surface rotation constant into degrees. Needs mContext to be an
     * Activity, or the cast throws ClassCastException.
     */
    private final int getDisplayRotation() {
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getRotation();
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

    /**
     * Computes the angle for setDisplayOrientation so the preview appears upright for the current
     * display rotation. Back camera at 90 with display 0 gives 90. Front camera at 270 with
     * display 0 gives 270, mirrored to (360-270)%360 = 90.
     */
    private final int getCameraDisplayOrientation() {
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraUtil.findCamera(mFacing), info);

        degrees = getDisplayRotation();
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.d(TAG, "getCameraDisplayOrientation = " + result);

        return result;
    }

    /**
     * Copies EXIF from oldPath into newPath through ExifUtil; null or identical paths are skipped,
     * and IO errors are only logged.
     */
    private void copyExif(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return;
        }
        if (oldPath.equals(newPath)) {
            return;
        }

        try {
            ExifInterface newExif = new ExifInterface(newPath);
            new ExifUtil(oldPath)
                    .readExifInfo()
                    .writeExifInfo(newExif);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * mkdirs also creates missing parents; its result is not checked.
     */
    private void createFileDir() {
        File fileDir = new File(mFileDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Returns a new timestamped .jpg path under Renren/UploadImage on external storage, creating
     * the directory but not the file.
     */
    public String getVisibleSavePath() {
        String filepath = Environment.getExternalStorageDirectory()
                + "/Renren/UploadImage";
        File filedir = new File(filepath);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        filepath += "/renren_" + System.currentTimeMillis() + ".jpg";
        return filepath;
    }
}
