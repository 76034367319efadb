/*
 * Runs an android.hardware.Camera for the short-video recorder and feeds its preview into a
 * GPUImageNew renderer that applies live filters, face detection and tuning parameters. The
 * constructor checks the device model against two lists and may queue an "unsupported" dialog.
 * openCamera or switchCamera opens the device and picks preview and picture sizes. changeCamera
 * then applies those sizes and the display rotation, and calls startPreview, which builds the
 * filter and hands the camera to the renderer. Autofocus follows after a delay, and orientation
 * and face callbacks are hooked up. mCamera, isPreviewing, mFacing and the
 * GPUImageTuningParameter.forPreview() object are shared across these methods, and closeCamera
 * undoes the sequence.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.publisher.camera.CameraUtil;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.video.IExceptionCatch;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.RRFilter;
import com.meltavex.filter.gpuimage.RRFilterForVideo;
import com.meltavex.filter.gpuimage.VideoSizeInfoController;
import com.meltavex.filter.gpuimage.interf.ISetFaceRect;
import com.meltavex.filter.gpuimage.util.FaceRgUtil;
import com.meltavex.filter.gpuimage.util.YUVConvertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements ISetFaceRect so the renderer can report faces back through setFaceRect. When the
 * device is not on the filter list, setRealTimeFilterManager must be called before startPreview or
 * any filter change, because those methods dereference the manager.
 */
public class ShortVideoCameraManager implements ISetFaceRect {

    private static final String TAG = "ShortVideoCameraManager";

    public static String ACTION_RECEIVER_READY = "com.obvadex.renren.android.publisher.photo.edit.receiver_ready";

    public static String ACTION_PHOTO_SAVE_RESULT = "com.obvadex.renren.android.publisher.camera.photo.save";

    public static String EXTRA_SAVE_RESULT = "result";

    public static String EXTRA_PHOTO_LIST = "photo_info_list";

    //方向变化的监听器
    private OrientationEventListener mOrientationListener;
    //屏幕方向
    private int mCurrentOrientation;

    //摄像头
    private Camera mCamera = null;

    /**
     * Created on the first openCamera from the system camera click sound file, and released in
     * closeCamera.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Chosen in openCamera or switchCamera and pushed into the camera parameters by changeCamera;
     * null until a camera has been opened.
     */
    public Camera.Size mDefaultPictureSize;

    public Camera.Size mDefaultPreviewSize;

    //暂时没有用上
    private byte[] mImageData;

    /**
     * Built in the constructor and used without null checks by most methods, so it is treated as
     * always present.
     */
    public GPUImageNew mGPUImage;

    private CameraListener mCameraListener;

    /**
     * Aspect-ratio tolerance for the near-match branch of getDefaultPictureSize.
     */
    private static final float ERROR = 0.01f;

    /**
     * Passed to autoFocus by focus and focusDelay; while it is null, autoFocus only switches the
     * focus mode and never starts a focus pass.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback;

    private Context mContext;

    /**
     * Told about failures in getCameraDisplayOrientation, which then falls back to 0 degrees.
     */
    private IExceptionCatch mIExceptionCatch;

    /**
     * Source of the current FilterType for every filter rebuild in startPreview and the change
     * methods.
     */
    private RealTimeFilterManager mRealTimeFilterManager;

    /**
     * Cleared in the constructor when the model matches FILTER_BLACK_LIST; while false,
     * startPreview and stopPreview skip all renderer work.
     */
    private boolean isRealTimeFilterEnabled = true;

    /**
     * Hidden by refreshfaceView once at least one face is detected.
     */
    private TextView mTxtNoFaceToast;

    // 是否处于预览中的标记
    private boolean isPreviewing;

    //该机型是否不支持录制
    private boolean mStopPreView = false;

    /**
     * Facing value passed to openCamera or switchCamera; it is compared with CAMERA_FACING_FRONT
     * and resolved to a camera id through CameraUtil.findCamera each time it is needed.
     */
    private int mFacing = 0;

    private boolean isFrontCamera = false;

    /**
     * Dark-corner and face-blur flags are passed into every getGPTFilter call, so changing them
     * only matters once the filter is rebuilt.
     */
    private boolean mIfDarkCorner = false;

    private boolean mFaceGaussianBlur = false;

    int mPreviewOffset = 0;

    //当前设置的拍照比例
    private float mTargetRatio;

    //声音管理器
    private AudioManager mAudioManager;

    /**
     * Taken from mGPUImage in changeCamera; until then getFaceDetectedNum returns 0 and
     * refreshfaceView does nothing.
     */
    private FaceRgUtil mFaceRgUtil;

    // 不支持录制的机型
    private static final String[] sBlackList = {"M040", "GT-I930", "GT-N71", "GT-I95"};
    // 不支持实时滤镜的机型
    private static final String[] FILTER_BLACK_LIST = {"GT-I9100G", "G610-U00", "MI 1S", "HM NOTE 1", "GT-N7000", "MI-ONE",
            "HUAWEI A199", "HM 2", "I679", "S7562C", "G3559", "G3502C", "B9062", "G3588V", "S7898I", "G5308W", "G7108V", "I9082C",
            "I9152P", "I9158P", "G3608", "CHE-TL00H", "C8816", "G6-T00", "G730-C00", "G616", "Y635", "C8816", "M040"};

    //设置Size的排序方式，根据高度值的高底而定
    private Comparator<Camera.Size> mPreviewSizeComparator = new Comparator<Camera.Size>() {
        // Orders sizes by height ascending and ignores width; Collections.sort is stable, so sizes
        // with equal height keep their list order.
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.height < rhs.height) {
                return -1;
            } else if (lhs.height > rhs.height) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Model checks use substring matching, so a listed entry also matches any longer model name
     * that contains it.
     */
    public ShortVideoCameraManager(Context context) {
        this.mContext = context;
        this.isPreviewing = false;
        for (String modl : sBlackList) {
            if (Build.MODEL != null && Build.MODEL.contains(modl)) {
                mStopPreView = true;
                break;
            }
        }
        for (String modl : FILTER_BLACK_LIST) {
            if (Build.MODEL != null && Build.MODEL.contains(modl)) {
                isRealTimeFilterEnabled = false;
                break;
            }
        }
        // The dialog is posted through a Handler bound to the constructing thread's Looper, so it
        // appears only after the constructor returns. That thread must therefore have a Looper.
        // The single button finishes the activity, which assumes mContext is a BaseActivity.
        if (mStopPreView || !isRealTimeFilterEnabled) {//提醒用户手机不支持录制
            Handler handler = new Handler();
            Message msg = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    RenrenConceptDialog photoBrowseDialog = new RenrenConceptDialog.Builder(mContext).setMessage("您的手机不支持录制~")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((BaseActivity) mContext).finish();
                                }
                            }).setButtonNumber(1).setCanceledOnTouchOutside(false).create();
                    photoBrowseDialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
                    photoBrowseDialog.show();
                }
            });
            handler.sendMessage(msg);
        }

        Log.d(TAG, "品牌 " + Build.BRAND); // 品牌
        Log.d(TAG, "型号 " + Build.MODEL); // 型号
        Log.d(TAG, "版本 " + Build.VERSION.SDK_INT); // 版本
        Log.d(TAG, "屏幕密度 " + mContext.getResources().getDisplayMetrics().density); // 屏幕密度
        Log.d(TAG, "最大内存 " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + " MB"); // 最大内存
        // Created here but enabled only in changeCamera and disabled in closeCamera, so
        // orientation updates arrive only while a camera is set up.
        mOrientationListener = new CameraOrientationEventListener(this.mContext);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The renderer uses the application context, so it does not hold on to the activity passed
        // in.
        mGPUImage = new GPUImageNew(RenrenApplication.getContext());
    }

    public void setMIExceptionCatch(IExceptionCatch iExceptionCatch) {
        this.mIExceptionCatch = iExceptionCatch;
    }

    /**
     * Only an exact float 1.0f marks square output in the preview tuning parameters; any other
     * ratio clears the flag.
     */
    public void setTargetRatio(float mTargetRatio) {
        this.mTargetRatio = mTargetRatio;
        if (mTargetRatio == 1.0f) {
            GPUImageTuningParameter.forPreview().setIsImage11(true);
        } else {
            GPUImageTuningParameter.forPreview().setIsImage11(false);
        }
    }

    public void setRealTimeFilterManager(RealTimeFilterManager realTimeFilterManager) {
        this.mRealTimeFilterManager = realTimeFilterManager;
    }

    /**
     * @description 拿到该机型的最佳照片大小
     */
    public Camera.Size getDefaultPictureSize(Camera.Parameters mCameraParamters, Camera.Size previewSize) {
        Camera.Size size = null;
        Camera.Size optimalSize = null;
        float cameraRatio = previewSize.width * 1f / previewSize.height;
        List<Camera.Size> tmpSizes = mCameraParamters.getSupportedPictureSizes();
        for (int i = 0; i < tmpSizes.size(); i++) {
            Camera.Size tmpSize = tmpSizes.get(i);
            Log.d(TAG, "SupportedPictureSize" + i + " " + tmpSize.width + "," + tmpSize.height + getRatioStringPicture(tmpSize.width, tmpSize.height));
            // For a landscape size this requires height <= 1280, and for a portrait size width <=
            // 1280. For example, 4000x3000 is dropped and 1920x1080 is kept.
            if ((tmpSize.width >= tmpSize.height || tmpSize.width <= 1280)
                    && (tmpSize.width <= tmpSize.height || tmpSize.height <= 1280)) {
                // Float equality works for equal reduced ratios, because each quotient is rounded
                // the same way; for example, 1920/1080 and 1280/720 both give the same float.
                if (tmpSize.width * 1.0f / tmpSize.height == cameraRatio) {
                    if (size == null) {
                        size = tmpSize;
                    } else if (tmpSize.width * tmpSize.height > size.width * size.height) {
                        size = tmpSize;
                    }
                } else if (Math.abs(tmpSize.width * 1.0f / tmpSize.height - cameraRatio) < ERROR) {
                    if (optimalSize == null) {
                        optimalSize = tmpSize;
                    } else if (tmpSize.width * tmpSize.height > optimalSize.width * optimalSize.height) {
                        optimalSize = tmpSize;
                    }
                }

            }
        }
        if (size != null) {
            Log.d(TAG, "Default Picture Size " + size.width + "," + size.height);
        } else {
            Log.d(TAG, "Default Picture Size null");
        }

        if (optimalSize != null) {
            Log.d(TAG, "Backup Picture Size " + optimalSize.width + "," + optimalSize.height);
        } else {
            Log.d(TAG, "Backup Picture Size null");
        }
        if (size != null && optimalSize != null) {
            if (size.width * size.height > optimalSize.width * optimalSize.height)
                return size;
            else
                return optimalSize;
        }
        if (size != null) {
            return size;
        }
        return optimalSize;
    }

    /**
     * Builds a log label naming the nearest common ratio (height/width within 0.01; the first
     * listed ratio that matches wins) plus a rough megapixel figure. Example: 1920x1080 gives base
     * 0.5625, so the label is (16:9) with no error suffix. The figure m is (2073600/10000 integer
     * division = 207, +0.5) / 100 = 2.075.
     */
    private String getRatioStringPicture(int width, int height) {
        StringBuilder sb = new StringBuilder(width + " " + height);
        double base = height * 1.0 / width;
        float m = (float) (width * height / 10000 + 0.5) / 100f;
        sb.append("——");
        if (Math.abs(base - 1.0) < 0.01) {//1:1
            sb.append("(1:1) (" + m + "M) ");
            if (Math.abs(base - 1.0) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 1.0)));
            }
        } else if (Math.abs(base - 0.8) < 0.01) {//5:4
            sb.append("(5:4) (" + m + "M) ");
            if (Math.abs(base - 0.8) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.8)));
            }
        } else if (Math.abs(base - 0.75) < 0.01) {//4:3
            sb.append("(4:3) (" + m + "M) ");
            if (Math.abs(base - 0.75) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.75)));
            }
        } else if (Math.abs(base - 0.6666666666666666) < 0.01) {//3:2
            sb.append("(3:2) (" + m + "M) ");
            if (Math.abs(base - 0.6666666666666666) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.6666666666666666)));
            }
        } else if (Math.abs(base - 0.625) < 0.01) {//16:10
            sb.append("(16:10) (" + m + "M) ");
            if (Math.abs(base - 0.625) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.625)));
            }
        } else if (Math.abs(base - 0.6) < 0.01) {//5:3
            sb.append("(5:3) (" + m + "M) ");
            if (Math.abs(base - 0.6) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.6)));
            }
        } else if (Math.abs(base - 0.5625) < 0.01) {//16:9
            sb.append("(16:9) (" + m + "M) ");
            if (Math.abs(base - 0.5625) != 0) {
                sb.append(" ~ 误差比例：" + (Math.abs(base - 0.5625)));
            }
        } else { //其他
            sb.append("(未知) (" + m + "M) ");
            sb.append(" - 宽高比例：" + base);
        }
        sb.append(", 高宽 比例：" + width * 1f / height);
        return sb.toString();
    }

    /**
     * 重置预览状态
     */
    public void resetIsPreviewing() {
        // Lets the next startPreview redo renderer setup even though stopPreview was not called.
        this.isPreviewing = false;
    }

    /**
     * 切换相机时候的重置
     */
    public void changeCamera() {
        // mCamera must already be open. Sizes and orientation are written before startPreview, so
        // the renderer is set up with the final parameters.
        Camera.Parameters mCameraParamters = mCamera.getParameters();
        if (mDefaultPreviewSize != null) {
            mCameraParamters.setPreviewSize(mDefaultPreviewSize.width, mDefaultPreviewSize.height);
            // RRFilter keeps the preview dimensions in static fields, so every filter sees the
            // most recently applied camera size.
            RRFilter.mWidth = mDefaultPreviewSize.width;
            RRFilter.mHeight = mDefaultPreviewSize.height;
        }
        if (mDefaultPictureSize != null) {
            mCameraParamters.setPictureSize(mDefaultPictureSize.width, mDefaultPictureSize.height);
        }
        mCamera.setDisplayOrientation(getCameraDisplayOrientation());
        mCamera.setParameters(mCameraParamters);
        startPreview();
        focusDelay();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        // Face detection is turned off while the recorder activity is in movie mode, and this
        // object is registered for face results.
        mFaceRgUtil = mGPUImage.getfRgUtil();
        if(mContext instanceof ShortVideoRecorderActivity){
            mFaceRgUtil.setFaceDetectEnabled(!((ShortVideoRecorderActivity) mContext).isMovieMode());
        }
        mGPUImage.setmISetFaceRect(this);
    }

    /**
     * 停止录制时候用到的方法，
     */
    public void stopVideo() {

        // The camera is released first; the renderer is paused only when filters are in use, since
        // otherwise it was never started.
        this.closeCamera();

        if (isRealTimeFilterEnabled()) {
            mGPUImage.pauseRenderer(true);
        }
    }

    //暂停渲染和相机
    public void pause() {
        // Only the renderer is paused; mCamera and its preview state are left as they are.
        mGPUImage.pauseRenderer(true);
    }

    //重新开启渲染和相机
    public void resume() {
        mGPUImage.resumeRenderer(true);
    }

    public void changeVideoSize() {
        // After the video size is reset, the YUV converter is marked uninitialised so its next
        // frame is resized from fresh camera data.
        mGPUImage.resetVideoSize();

        //强制渲染时候 再次使用camear数据 而不是 对照片差进行缓存的数组
        YUVConvertor.getInstance().setYUVResizeInited(false);
    }

    //返回当前识别到的人脸数
    public int getFaceDetectedNum() {
        // Returns 0 until changeCamera has fetched the face utility.
        if (mFaceRgUtil != null) {
            return mFaceRgUtil.getFaceDetectedNum();
        } else {
            return 0;
        }
    }

    /**
     * 拿到相机（预览）最佳比例
     */
    public Camera.Size getDefaultPreviewSize(Camera.Parameters mCameraParamters) {
        // Targets 16:9 with the live-streaming height window. For example, with 1920x1080,
        // 1280x720 and 960x540 supported, 960x540 is chosen.
        List<Camera.Size> tmpSizes = mCameraParamters.getSupportedPreviewSizes();
        for (Camera.Size size1 : tmpSizes) {
            Log.d("getOptimalPreviewSize", "---" + getRatioStringPicture(size1.width, size1.height));
        }
        return getOptimalPreviewSize(tmpSizes, 16 / 9f, true);
    }

    /**
     * With no stored callback this only ensures auto focus mode and starts no focus pass.
     */
    public void focus() {
        Log.d(TAG, "autoFocus");
        autoFocus(mAutoFocusCallback);
    }

    //延迟聚焦
    public void focusDelay() {
        Log.d(TAG, "focusDelay");
        // The Handler binds to the calling thread's Looper. The camera is checked only when the
        // runnable runs one second later, so a camera closed in the meantime just makes autoFocus
        // return false.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "focusDelay run");
                autoFocus(mAutoFocusCallback);
            }
        }, 1000);
    }

    //设置摄像头的自动聚焦，并回调
    public boolean autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        // Returns true only when "auto" focus is supported; the mode is rewritten only if it
        // differs, which avoids an extra setParameters. Without auto support, the callback is told
        // success with a null camera, and false is returned. Any exception, for example from a
        // released camera, is logged and yields false.
        Log.d(TAG, "autoFocus");
        try {
            if (mCamera != null) {
                android.hardware.Camera.Parameters parameters = mCamera.getParameters();
                List<String> listSupport = parameters.getSupportedFocusModes();
                for (String supportMode : listSupport) {
                    Log.i(TAG, "autoFocus supportMode = " + supportMode);
                }
                if (listSupport.contains("auto")) {
                    Log.d(TAG, "autoFocus support");
                    //判断当前模式是否为自动聚焦模式，如果不是则手动设置为自动聚焦，否则直接调用聚焦
                    if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                        mCamera.setParameters(parameters);
                    }
                    if (autoFocusCallback != null) {
                        Log.d(TAG, "autoFocus autoFocusCallback != null");
                        mCamera.autoFocus(autoFocusCallback);
                    }

                    return true;
                } else {
                    if (autoFocusCallback != null) {
                        Log.d(TAG, "autoFocus autoFocusCallback != null");
                        autoFocusCallback.onAutoFocus(true, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "autoFocus exception");
            e.printStackTrace();
        }
        return false;
    }

    public void setSurfaceView(GLSurfaceView glSurfaceView) {
        mGPUImage.setGLSurfaceView(glSurfaceView);
    }

    /**
     * Maps the raw touch point from screen pixels to the camera driver's -1000..1000 space and
     * sets a 300-unit square as both focus and metering area. Screen x feeds the driver's vertical
     * axis and screen y its horizontal axis. Example on a 1080x1920 screen: a tap at (540, 0)
     * gives scaleX 0 and scaleY -1000, clamped to -850, so the area is (-1000, -150, -700, 150).
     */
    public void setFocusArea(MotionEvent event) {
        if (!CameraUtil.isSupportFocusArea()) {
            return;
        }
        // Check that the camera exists
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // A maximum of 0 means the camera accepts no focus areas, so setting one would be
        // pointless.
        if (parameters.getMaxNumFocusAreas() == 0) {
            return;
        }
        float x = event.getRawX();
        float y = event.getRawY();
        // 屏幕坐标映射到 (-1000, 1000)
        // Kept within (-850, 850) so the 300-unit square below stays inside (-1000, 1000)
        int scaleX = Math.max(-850, Math.min(850, (int) (2000f * x / mContext.getResources().getDisplayMetrics().widthPixels - 1000f)));
        int scaleY = Math.max(-850, Math.min(850, (int) (2000f * y / mContext.getResources().getDisplayMetrics().heightPixels - 1000f)));
        Log.d(TAG, "FocusAreas x:" + scaleY + ",y:" + (-scaleX));
        // Weight 1000 is the highest the Camera.Area API accepts; with a single area the weight
        // does not change which pixels are used.
        Camera.Area firstArea = new Camera.Area(new Rect(scaleY - 150, -scaleX - 150, scaleY + 150, -scaleX + 150), 1000);
        // Modify the focus area and metering area
        List<Camera.Area> focusAreas = new ArrayList<>();
        focusAreas.add(firstArea);

        parameters.setFocusAreas(focusAreas);
        parameters.setMeteringAreas(focusAreas);

        Rect r1 = parameters.getFocusAreas().get(0).rect;
        Rect r2 = parameters.getMeteringAreas().get(0).rect;
        Log.d(TAG, "FocusAreas " + r1.left + "," + r1.top + "," + r1.right + "," + r1.bottom);
        Log.d(TAG, "MeteringAreas " + r2.left + "," + r2.top + "," + r2.right + "," + r2.bottom);
        try {
            // Some devices reject area parameters with a RuntimeException; it is logged and the
            // tap has no effect.
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matrix-based variant that works in view coordinates. It builds the driver-to-view mapping,
     * inverts it, keeps a 266-pixel square around the tap inside the view and maps it into driver
     * space. Example in a 1080x1920 view: a central tap at (540, 960) gives about (-139, -246,
     * 139, 246), centred on the sensor.
     */
    public void setFocusArea(MotionEvent event, int displayWidth, int displayHeight) {
        if (!CameraUtil.isSupportFocusArea()) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        Matrix rotateMatrix = new Matrix();

        // The rotation is fixed at 90 degrees rather than taken from getCameraDisplayOrientation.
        prepareMatrix(matrix, 90, displayWidth, displayHeight);
        // prepareMatrix maps driver to view, so the inverse is needed to go from the tap to driver
        // coordinates.
        matrix.invert(rotateMatrix);
        ArrayList<Camera.Area> areas = new ArrayList<>();

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        if (areas.size() == 0) {
            areas.add(new Camera.Area(new Rect(), 1));
        }
        int areaFocusSize = 266;
        // Writes the mapped rectangle straight into the Area's own Rect, so the list passed to
        // setFocusAreas carries the result.
        calculateTapArea(areaFocusSize, areaFocusSize, x, y, displayWidth, displayHeight, areas.get(0).rect, rotateMatrix);
        parameters.setFocusAreas(areas);
        parameters.setMeteringAreas(areas);
        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors x, rotates by the display orientation, scales the 2000-unit driver range to the view
     * size and moves the origin to the view centre. Driver (0,0) therefore lands at the view
     * centre.
     */
    private static void prepareMatrix(Matrix matrix, int orientation, int viewWidth, int viewHeight) {
        matrix.setScale(-1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(orientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height)
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * The upper bound is checked first. The result lies in [0, max] only when max is non-negative;
     * when it is negative, a value above max returns max itself.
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
     * Clamping the top-left corner against display size minus area size keeps the whole square
     * inside the view before it is mapped to driver space.
     */
    private static void calculateTapArea(int areaWidth, int areaHeight, int centerX, int centerY, int displayWidth, int displayHeight, Rect rect, Matrix matrix) {
        float areaWidthTap = areaWidth * 1.0f;
        float areaHeightTap = areaHeight * 1.0f;
        int left = clamp(centerX - (int) areaWidthTap / 2, displayWidth - (int) areaWidthTap);
        int top = clamp(centerY - (int) areaHeightTap / 2, displayHeight - (int) areaHeightTap);
        RectF rectF = new RectF(left, top, left + (int) areaWidthTap, top + (int) areaHeightTap);
        matrix.mapRect(rectF);
        rectFToRect(rectF, rect);
    }

    /**
     * Rounds each edge to the nearest integer and writes it into the caller's Rect in place.
     */
    private static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * 摄像头开启
     **/
    public void openCamera(int facing) throws Exception {
        // If a camera is already open it is reused; sizes and the click sound are set up only on
        // the first open. Failures from Camera.open propagate to the caller as exceptions.
        mFacing = facing;

        Log.d(TAG, "openCamera");

        if (mCamera == null) {
            mCamera = Camera.open(CameraUtil.findCamera(facing));
            mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
            mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);
            mMediaPlayer = MediaPlayer.create(mContext,
                    Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        changeCamera();
    }

    /**
     * 摄像头切换
     */
    public void switchCamera(SurfaceHolder holder, int facing) throws Exception {
        // closeCamera stops the preview, releases the old camera and disables the orientation
        // listener. The renderer is paused before the new camera is opened. changeCamera then
        // restarts everything, and startPreview resumes the renderer.
        mFacing = facing;
        Log.d(TAG, "switchCamera");
        //关闭摄像头，释放资源
        closeCamera();
        //暂停渲染，准备切换摄像头
        if (isRealTimeFilterEnabled()) {
            mGPUImage.pauseRenderer(true);
        }
        //打开摄像头
        mCamera = Camera.open(CameraUtil.findCamera(facing));

        // 添加 SurfaceView 的预览
        if (holder != null) {
            mCamera.setPreviewDisplay(holder);
        }
        //最佳比例
        mDefaultPreviewSize = getDefaultPreviewSize(mCamera.getParameters());
        mDefaultPictureSize = getDefaultPictureSize(mCamera.getParameters(), mDefaultPreviewSize);

        changeCamera();
    }

    public void setAutoFocusCallback(Camera.AutoFocusCallback autoFocusCallback) {
        this.mAutoFocusCallback = autoFocusCallback;
    }

    /**
     * 关闭相机
     **/
    public void closeCamera() {
        // stopPreview must run before release, because it needs mCamera to detach the callback and
        // texture.
        this.stopPreview();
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
     * 打开预览
     **/
    public void startPreview() {
        // Setup runs only when a camera is open and not yet previewing. In every case isPreviewing
        // is set and the listener notified, even with no camera or filters off. The camera goes to
        // mGPUImage.setUpCamera; this method never calls Camera.startPreview directly.
        Log.v("GPUImageRendererNew", "startPreview +  isPreviewing: " + this.isPreviewing + "  camera == null  " + (mCamera == null));
        if (mCamera != null && !isPreviewing) {
            if (isRealTimeFilterEnabled()) {
                // The front camera is flipped vertically in both the filter and the renderer.
                boolean mFlipVertical = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                //渲染准备
                Log.v(TAG, "startPreview  setFilter");
                mGPUImage.setFilter(RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(
                        mRealTimeFilterManager.getmFilterType(), null, this.getCameraDisplayOrientation(),
                        false, mFlipVertical, mIfDarkCorner, mFaceGaussianBlur));

                //开启渲染
                mGPUImage.setUpCamera(mCamera, getCameraDisplayOrientation(), false, mFlipVertical);

                GPUImageTuningParameter.forPreview().setFlipVertical(mFlipVertical);
                GPUImageTuningParameter.forPreview().setType(mRealTimeFilterManager.getmFilterType());
                GPUImageTuningParameter.forPreview().setDark(mIfDarkCorner);
                GPUImageTuningParameter.forPreview().setTuningParamOpen(true);

                // 前置摄像头为 0，后置为 1
                mGPUImage.getfRgUtil().setCameraDirection(mFlipVertical ? 0 : 1);
                // Front camera with a 270-degree display orientation is reported to face detection
                // as direction 1 instead of 0. For example, sensor orientation 90 at display
                // rotation 0 gives (90+0)%360 = 90, then (360-90)%360 = 270.
                if (mFlipVertical && getCameraDisplayOrientation() == 270) {
                    mGPUImage.getfRgUtil().setCameraDirection(1);
                }
                //强制渲染时候 再次使用camear数据 而不是 对照片差进行缓存的数组
                YUVConvertor.getInstance().setYUVResizeInited(false);
                //开启渲染
                mGPUImage.resumeRenderer(true);
            }
        }
        // From here on, stopPreview will tear down the preview and startPreview will skip setup.
        isPreviewing = true;
        if (mCameraListener != null) {
            mCameraListener.onPreview();
        }
        mImageData = null;
    }

    /**
     * Rebuilds the filter from the type held by mRealTimeFilterManager and the current dark-corner
     * and blur flags. Only the type and dark flag of the tuning parameters are updated.
     */
    public void changeFilterType(FilterType mFilterType) {
        Log.v(TAG, "changeFilterType  setFilter");
        boolean mFlipVertical = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mGPUImage.setFilter(RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(
                mRealTimeFilterManager.getmFilterType(), null, this.getCameraDisplayOrientation(), false, mFlipVertical,
                mIfDarkCorner, mFaceGaussianBlur));

        GPUImageTuningParameter.forPreview().setType(mRealTimeFilterManager.getmFilterType());
        GPUImageTuningParameter.forPreview().setDark(mIfDarkCorner);
    }

    /**
     * Stores the flag before rebuilding, so the new filter and the tuning parameters both see it.
     */
    public void changeDarkCorner(boolean ifDarkCorner) {
        this.mIfDarkCorner = ifDarkCorner;

        boolean mFlipVertical = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mGPUImage.setFilter(RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(
                mRealTimeFilterManager.getmFilterType(), null, this.getCameraDisplayOrientation(), false,
                mFlipVertical,
                mIfDarkCorner, mFaceGaussianBlur));

        GPUImageTuningParameter.forPreview().setType(mRealTimeFilterManager.getmFilterType());
        GPUImageTuningParameter.forPreview().setDark(mIfDarkCorner);

    }

    /**
     * Only stores the flag; it takes effect at the next filter rebuild.
     */
    public void setIfDarkCorner(boolean ifDarkCorner) {
        this.mIfDarkCorner = ifDarkCorner;
    }

    /**
     * Rebuilds the current filter without changing any flag, for example after the manager's
     * filter type has changed.
     */
    public void refsFilter() {
        Log.v(TAG, "changeFilterType  refsFilter");
        boolean mFlipVertical = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mGPUImage.setFilter(RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(
                mRealTimeFilterManager.getmFilterType(), null, this.getCameraDisplayOrientation(), false, mFlipVertical,
                mIfDarkCorner, mFaceGaussianBlur));

        GPUImageTuningParameter.forPreview().setType(mRealTimeFilterManager.getmFilterType());
        GPUImageTuningParameter.forPreview().setDark(mIfDarkCorner);
    }

    // 高斯模糊选择是否开启
    public void changeFaceGaussianBlur(boolean faceGaussianBlur) {
        // Updates the blur flag in both the filter and the tuning parameters; the tuning
        // parameters' dark flag is left untouched.
        this.mFaceGaussianBlur = faceGaussianBlur;
        boolean mFlipVertical = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mGPUImage.setFilter(RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(
                mRealTimeFilterManager.getmFilterType(), null, this.getCameraDisplayOrientation(), false,
                mFlipVertical,
                mIfDarkCorner, this.mFaceGaussianBlur));
        GPUImageTuningParameter.forPreview().setType(mRealTimeFilterManager.getmFilterType());
        GPUImageTuningParameter.forPreview().setIsFaceGaussianBlur(mFaceGaussianBlur);
    }

    // 高斯模糊 设置模糊状态
    public void setFaceGaussianBlur(boolean ifGaussianBlur) {
        // Only stores the flag for the next rebuild.
        this.mFaceGaussianBlur = ifGaussianBlur;
    }

    //表示该手机是否可以使用实时滤镜
    public boolean isRealTimeFilterEnabled() {
        return isRealTimeFilterEnabled;
    }

    /**
     * 关闭预览， 会停止摄像头
     **/
    public void stopPreview() {
        // Does nothing unless a camera is open and previewing. With filters on, the renderer is
        // stopped and the frame callback and texture are detached before the camera's preview is
        // stopped.
        Log.d(TAG, "stopPreview");
        if (mCamera != null && isPreviewing) {

            if (isRealTimeFilterEnabled()) {
                mGPUImage.setStopCamera();
                //（1）禁止回调数组
                mCamera.setPreviewCallback(null);
                //（2）置空渲染平面
                try {
                    // setPreviewTexture declares IOException; it is logged and teardown continues.
                    mCamera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //最后
            mCamera.stopPreview();

            isPreviewing = false;
        }
    }

    /**
     * 设置闪关灯
     */
    public void setCameraFlashMode(String mode) {
        // Flash is changed only for a back-facing camera; any exception is logged and ignored. On
        // one model, switching flash to on or auto also starts an autofocus pass.
        try {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtil.findCamera(mFacing), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (mCamera != null) {
                    Camera.Parameters parameter = mCamera.getParameters();
                    parameter.setFlashMode(mode);
                    mCamera.setParameters(parameter);
                    if (Build.MODEL.equals("SM-G9006V")) {
                        if (Camera.Parameters.FLASH_MODE_ON.equals(mode) || Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
                            focus();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置聚焦模式
     */
    public void setCameraFocusMode(String focusMode) {
        // No support check is made, so an unsupported mode surfaces as a RuntimeException from
        // setParameters.
        if (mCamera != null) {
            Camera.Parameters parameter = mCamera.getParameters();
            parameter.setFocusMode(focusMode);
            mCamera.setParameters(parameter);
        }
    }

    /**
     * 外部监听 一个是拍照、一个是预览
     */
    public void setCameraListener(CameraListener cameraListener) {
        this.mCameraListener = cameraListener;
    }

    /**
     * onPreview is called at the end of every startPreview.
     */
    public interface CameraListener {
        void onPictureTaken();

        void onPreview();
    }


    /**
     * Picks a preview size in up to three passes. Pass one keeps ratios within 0.02 of
     * expectRatio, sorts by height and takes the smallest height in 433..720 (or the tallest when
     * not streaming). Pass two widens to 0.2 and 400..720. Pass three takes the tallest of all
     * sizes. The result is also published to VideoSizeInfoController. sizes must be non-empty.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double expectRatio, boolean isLiveStreaming) {
        double MAX_ASPECT_DISTORTION = 0.02;
        if (sizes == null) return null;
        Camera.Size optimalSize = null;
        // 对尺寸做一次筛选
        List<Camera.Size> filteredSizes = new ArrayList<>();
        for (Camera.Size previewSize : sizes) {
            double aspectRatio = (double) previewSize.width / previewSize.height;
            // 16:9 example: 1920x1080 and 1280x720 pass, while 640x480 (ratio 1.333) is dropped.
            if (Math.abs(aspectRatio - expectRatio) > MAX_ASPECT_DISTORTION) continue;
            filteredSizes.add(previewSize);
        }

        // 按高度排序后选取合适的尺寸
        if (!filteredSizes.isEmpty()) {
            Collections.sort(filteredSizes, mPreviewSizeComparator);
            if (isLiveStreaming) {
                for (Camera.Size s : filteredSizes) {
                    // The list is sorted by ascending height, so the first size inside the window
                    // is the smallest acceptable one.
                    if (s.height < 433 || s.height > 720) continue;
                    optimalSize = s;
                    break;
                }
            } else {
                optimalSize = filteredSizes.get(filteredSizes.size() - 1);
            }
        }
        // 如果没有找到合适的，放宽比例误差重新筛选
        if (optimalSize == null) {
            // A wider tolerance lets 16:10 (ratio 1.6) qualify for a 16:9 target, since the
            // difference is 0.178.
            MAX_ASPECT_DISTORTION = 0.2;
            filteredSizes.clear();
            for (Camera.Size previewSize : sizes) {
                double aspectRatio = (double) previewSize.width / previewSize.height;
                if (Math.abs(aspectRatio - expectRatio) > MAX_ASPECT_DISTORTION) continue;
                filteredSizes.add(previewSize);
            }
            if (!filteredSizes.isEmpty()) {
                Collections.sort(filteredSizes, mPreviewSizeComparator);
                if (isLiveStreaming) {
                    for (Camera.Size s : filteredSizes) {
                        if (s.height < 400 || s.height > 720) continue;
                        optimalSize = s;
                        break;
                    }
                } else {
                    optimalSize = filteredSizes.get(filteredSizes.size() - 1);
                }
            }
        }
        // 如果还没有找到合适的，选择最大的并返回
        if (optimalSize == null) {
            int optimalHeight = 0;
            for (Camera.Size size : sizes) {
                if (size.height > optimalHeight) {
                    optimalSize = size;
                    optimalHeight = size.height;
                }
            }
        }
        Log.d("getOptimalPreviewSize", optimalSize.width + " " + optimalSize.height);
        VideoSizeInfoController.getInstance().setPreviewWidthAndHeight(optimalSize.width, optimalSize.height);
        return optimalSize;
    }

    /**
     * Receives the device orientation in degrees and forwards it to face detection and the tuning
     * parameters.
     */
    private class CameraOrientationEventListener extends OrientationEventListener {

        public CameraOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("CameraOrientation", "onOrientationChanged orientation = " + orientation);
            // Rounds to the nearest multiple of 90 degrees. For example, 44 gives 0, 50 gives 90,
            // 320 gives 360 % 360 = 0, and the unknown value -1 gives 0.
            mCurrentOrientation = ((orientation + 45) / 90 * 90) % 360;
            Log.d("CameraOrientation", "onOrientationChanged mCurrentOrientation = " + mCurrentOrientation);
            setPhoneDirection(orientation);
        }
    }

    /**
     * 设置当前手机方向，提供给算法层
     */
    private void setPhoneDirection(int mOrientation) {
        // Maps degrees to a direction code: (135, 225] gives 2, (45, 135] gives 3, (225, 315]
        // gives 1, and anything else gives 0. The value 225 falls in the first range, so it yields
        // 2. The unknown value -1 yields 0.
        if (mGPUImage == null || mGPUImage.getfRgUtil() == null) {
            return;
        }
        //0--竖着正直、1--右半横着--手机头右、2--倒置--手机头下、3--左半横着--手机头左
        int phoneDirection = 0;
        if (135 < mOrientation && mOrientation <= 225) {
            phoneDirection = 2;
        } else if (45 < mOrientation && mOrientation <= 135) {
            phoneDirection = 3;
        } else if (225 <= mOrientation && mOrientation <= 315) {
            phoneDirection = 1;
        }
        mGPUImage.getfRgUtil().setPhoneDirection(phoneDirection);
        GPUImageTuningParameter.forPreview().setPhoneDirection(phoneDirection);
    }

    /**
     * Expects outWidth and outHeight from an earlier bounds-only decode; fresh options have zeros,
     * so the sample size stays 1. The larger rounded ratio wins. Example: 4000x3000 against a
     * 1080x1920 screen gives round(1.5625) = 2 and round(3.70) = 4, so the sample size is 4.
     */
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options options,
                                                int sceenWidth, int sceenHeight) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        // 表示此文件是可以加载的 并非是仅仅获取文件信息
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        options.inSampleSize = 1;

        if (options.outHeight > sceenHeight) {
            options.inSampleSize = Math.round(options.outHeight * 1.0f / sceenHeight);
        }

        if (options.outWidth > sceenWidth) {
            options.inSampleSize = Math.max(Math.round(options.outWidth * 1.0f / sceenWidth), options.inSampleSize);
        }
        return options;
    }

    /**
     * Casts mContext to Activity; any rotation value not listed maps to 0.
     */
    private final int getDisplayRotation() {
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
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
     * 返回相机预览应该旋转的角度（顺时针）
     */
    public final int getCameraDisplayOrientation() {
        int result = 0;
        try {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(CameraUtil.findCamera(mFacing), info);
            int degrees = getDisplayRotation();

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror

            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            Log.d(TAG, "getCameraDisplayOrientation = " + result + " , degrees = " + degrees + " , info.orientation = " + info.orientation);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            if (mIExceptionCatch != null) {
                mIExceptionCatch.onExceptionHappen("摄像机异常");
            }
            return 0;
        }
        return result;
    }

    /**
     * 相机初期化的时候 初期化人脸关键点检测模块
     */
    public void initFaceAlign() {
        if (mGPUImage != null && mGPUImage.getfRgUtil() != null) {
            mGPUImage.getfRgUtil().init();
        }
    }

    /**
     * 关闭人脸关键点检测
     */
    public void cleanFaceAlign() {
        if (mGPUImage != null && mGPUImage.getfRgUtil() != null) {
            mGPUImage.getfRgUtil().release();
        }
    }

    /**
     * Invoked through the registration made in changeCamera; the UI update is deferred to
     * refreshfaceView.
     */
    @Override
    public void setFaceRect(final int[] result) {
        refreshfaceView();
    }

    public void setTxtNoFaceToast(TextView txtNoFaceToast) {
        mTxtNoFaceToast = txtNoFaceToast;
    }

    /**
     * Posts to the application handler, so the TextView is changed on that handler's thread. It
     * only hides the hint and never shows it again.
     */
    public void refreshfaceView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mFaceRgUtil != null) {
                    mFaceRgUtil.getResultFaceRect();
                    //找到了人脸则隐藏提示语句
                    if (mTxtNoFaceToast != null && mFaceRgUtil.getFaceDetectedNum() > 0) {
                        mTxtNoFaceToast.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public int getmFacing() {
        return this.mFacing;
    }

    /**
     * Goes through mGPUImage, unlike changeCamera, which sets the same flag on the face utility
     * directly.
     */
    public void setFaceDetectEnabled(boolean enabled) {
        if (mGPUImage != null) {
            mGPUImage.setFaceDetectEnabled(enabled);
        }
    }
}
