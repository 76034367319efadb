/*
 * Runs a combined photo and segmented video capture screen on top of a GLSurfaceView preview.
 * Camera frames arrive in onDrawFrame on the GL thread and pass through mFURenderer for beauty,
 * filter and prop effects. The resulting texture goes to the video encoder while recording, and to
 * a one-shot bitmap read when a photo is requested. Each recording stops into an MP4 that is
 * copied to the camera folder and appended to the segment lists along with its duration. Finishing
 * converts the segments to TS one at a time with FFmpeg, concatenates them and opens the finish
 * screen. Flags shared between click handlers and encoder callbacks, such as isCheckCamera,
 * isRecording and isSave, decide which controls are visible and what happens once a recording has
 * fully stopped.
 */
package com.obvadex.renren.android.camera.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.camera.encoder.MediaAudioEncoder;
import com.obvadex.renren.android.camera.encoder.MediaEncoder;
import com.obvadex.renren.android.camera.encoder.MediaMuxerWrapper;
import com.obvadex.renren.android.camera.encoder.MediaVideoEncoder;
import com.obvadex.renren.android.camera.entity.Mp4TsVideo;
import com.obvadex.renren.android.camera.gles.core.GlUtil;
import com.obvadex.renren.android.camera.presenters.IDiyCameraView;
import com.obvadex.renren.android.camera.renderers.CameraRenderer;
import com.obvadex.renren.android.camera.renderers.FURenderer;
import com.obvadex.renren.android.camera.utils.BitmapUtil;
import com.obvadex.renren.android.camera.utils.Constant;
import com.obvadex.renren.android.camera.utils.FFMpegUtils;
import com.obvadex.renren.android.camera.utils.FileUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.PermissionUtils;
import com.obvadex.renren.android.camera.utils.ThreadHelper;
import com.obvadex.renren.android.camera.views.BeautyDialog;
import com.obvadex.renren.android.camera.views.CameraFocus;
import com.obvadex.renren.android.camera.views.FilterBeautyDialog;
import com.obvadex.renren.android.camera.views.PropDialog;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.views.VideoProgressSeekBar;
import com.obvadex.renren.android.profile.personal.view.BottomMenuDialog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the accelerometer listener that steers face-tracking orientation, as the view contract
 * that its own click handlers call, and as the renderer status listener that hands it every camera
 * frame.
 */
public class DiyCameraActivity extends BaseActivity implements SensorEventListener, IDiyCameraView, CameraRenderer.OnRendererStatusListener {
    @BindView(R.id.tv_diy_camera_prop_name)
    TextView tvDiyCameraPropName;
    @BindView(R.id.cf_diy_camera_auto_focus)
    CameraFocus cfDiyCameraAutoFocus;
    @BindView(R.id.tv_diy_camera_count_down)
    TextView tvDiyCameraCountDown;
    @BindView(R.id.ll_diy_camera_bottom_check_camera)
    Button llDiyCameraBottomCheckCamera;
    @BindView(R.id.ll_diy_camera_bottom_check_video)
    Button llDiyCameraBottomCheckVideo;
    @BindView(R.id.ll_diy_camera_bottom_check_layout)
    LinearLayout llDiyCameraBottomCheckLayout;
    @BindView(R.id.ll_diy_camera_bottom_check_right_view)
    View llDiyCameraBottomCheckRightView;
    @BindView(R.id.rl_diy_camera_bottom_check_layout)
    RelativeLayout rlDiyCameraBottomCheckLayout;
    @BindView(R.id.iv_diy_camera_bottom_start)
    ImageView ivDiyCameraBottomStart;
    @BindView(R.id.ll_diy_camera_function)
    LinearLayout llDiyCameraFunction;
    @BindView(R.id.iv_diy_camera_close)
    ImageView ivDiyCameraClose;
    @BindView(R.id.iv_diy_camera_bottom_delete)
    TextView ivDiyCameraBottomDelete;
    @BindView(R.id.iv_diy_camera_bottom_finish)
    TextView ivDiyCameraBottomFinish;
    @BindView(R.id.iv_diy_camera_bottom_prop)
    TextView ivDiyCameraBottomProp;
    @BindView(R.id.iv_diy_camera_bottom_upload)
    TextView ivDiyCameraBottomUpload;
    @BindView(R.id.iv_diy_camera_flip)
    ImageView ivDiyCameraFlip;
    @BindView(R.id.glsfv_diy_camera_preview)
    GLSurfaceView glsfvDiyCameraPreview;
    @BindView(R.id.vpsp_diy_camera_video_progress)
    VideoProgressSeekBar vpspDiyCameraVideoProgress;
    @BindView(R.id.tv_diy_camera_flip)
    TextView tvDiyCameraFlip;
    @BindView(R.id.iv_diy_camera_beauty)
    TextView ivDiyCameraBeauty;
    @BindView(R.id.iv_diy_camera_filter)
    TextView ivDiyCameraFilter;
    @BindView(R.id.iv_diy_camera_music)
    TextView ivDiyCameraMusic;
    @BindView(R.id.iv_diy_camera_count_down)
    TextView ivDiyCameraCountDown;
    @BindView(R.id.iv_diy_camera_flash_lamp)
    TextView ivDiyCameraFlashLamp;

    /**
     * Passed to requestPermissions in initPermission and matched again in onActivityResult against
     * the PERMISSIONS_* result values below.
     */
    private static final int REQUEST_CODE = 110;
    /**
     * Used when opening the upload and finish screens; a RESULT_OK returned under this code is
     * passed on to this activity's caller, and this activity then closes.
     */
    private static final int REQUEST_OTHER_ACTIVITY_CODE = 220;
    // Permission相关
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    public static final int PERMISSIONS_No_PROMPT = 2; // 权限不再提示
    /**
     * Filled once in initData from getAllPermissionsList, before initPermission reads it.
     */
    private List<String> permissionList;
    private RenrenConceptDialog mRenrenConceptDialog;
    /**
     * Bound to the main looper, so the focus-indicator hide runnable always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Collapses the focus indicator to a zero-size box, which hides it. onTouchEvent removes any
     * pending copy before posting it 1300 ms after each touch-down, so only the latest touch
     * schedules the hide.
     */
    private final Runnable mCameraFocusDismiss = new Runnable() {
        @Override
        public void run() {
            cfDiyCameraAutoFocus.layout(0, 0, 0, 0);
        }
    };

    protected CameraRenderer mCameraRenderer;
    private BeautyDialog mBeautyDialog;
    private FilterBeautyDialog mFilterBeautyDialog;
    private PropDialog mPropDialog;
    /**
     * True in photo mode and false in video mode; checkCameraOrVideo flips it, and close, upload,
     * shutter and dialog-dismiss handling all branch on it.
     */
    private boolean isCheckCamera = true;
    /**
     * Set in checkDeviceIndex to the facing the camera is switching to. While it is front, the
     * flash toggle does nothing, and segments stored in that state are marked for flipping during
     * TS conversion.
     */
    private int mCurrentDeviceIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Set on the UI thread by the shutter and consumed by checkPic on the GL thread; volatile so
     * the render thread sees the write without extra locking.
     */
    protected volatile boolean mIsNeedTakePic = false;
    /**
     * Stays true from the shutter press until the bitmap listener has finished saving, so a second
     * capture is refused meanwhile.
     */
    protected volatile boolean mTakePicing = false;

    /**
     * Timestamp in milliseconds of the first frame sent to the encoder in the current segment. A
     * value of 0 means no frame yet; it is reset to 0 after the segment is stored or fails to
     * store.
     */
    private volatile long mStartTime = 0;

    //磨皮 瘦脸 大眼
    private int skinGrindingProgress = 70;
    /**
     * Together with the smoothing value above, these are beauty slider positions out of 100. They
     * seed BeautyDialog when it is first built, are updated from its callback, and are divided by
     * 100 before reaching mFURenderer.
     */
    private int faceLiftProgress = 0;
    private int bigEyeProgress = 40;

    //FFmpeg相关
    private ArrayList<Long> mRecordTimeList = new ArrayList<>();
    /**
     * One Mp4TsVideo per stored segment, in recording order. mRecordTimeList above holds the
     * matching durations in ms, and mVideoTsFileList below fills with TS paths in the same order,
     * so deleting the last segment pops the tail of all three.
     */
    private ArrayList<Mp4TsVideo> mVideoFileList = new ArrayList<>();
    /**
     * Grows only inside mp42Ts; once its size equals mVideoFileList's, every segment has been
     * converted and concatenation can start.
     */
    private ArrayList<String> mVideoTsFileList = new ArrayList<>();

    /**
     * Milliseconds elapsed in the segment now being recorded; it is updated per frame and added to
     * mVideoTotalTime when the segment is stored.
     */
    private long mEachRecodingVideoTime = 0;
    /**
     * Sum of stored segment durations in ms; it drives the progress bar position and the 60-second
     * cap in sendRecordingData.
     */
    private long mVideoTotalTime = 0;
    /**
     * Time of the last accepted shutter press, used for the 300 ms debounce in takePhotoOrVideo.
     */
    private long mLastClickTime;

    //录制过程中相关
    private MediaMuxerWrapper mMuxer;
    /**
     * Set on the GL thread once the video encoder reports prepared, and cleared by stopRecording;
     * frames reach the encoder only while it is non-null.
     */
    private volatile MediaVideoEncoder mVideoEncoder;
    /**
     * Recreated with a count of two for every recording, one per encoder, so segment storage runs
     * only after both video and audio have stopped.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * True from startRecording until the stopped segment is stored or fails to store, or until
     * startRecording itself throws.
     */
    private boolean isRecording;
    /**
     * MP4 in the external cache dir that the muxer writes; once both encoders stop, it is copied
     * to the camera folder.
     */
    private File mVideoOutFile;
    /**
     * Created when finish is pressed; it is dismissed by the first path that ends the merge,
     * whether that is success, a conversion failure, no segments, or a failed save.
     */
    private CommonProgressDialog mCommonProgressDialog;
    /**
     * Set only when finish is pressed during recording, so the encoder stop callback starts the
     * merge after storing the last segment and then clears the flag.
     */
    private boolean isSave;
    protected FURenderer mFURenderer;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().initState(this, false);
    }

    @Override
    public void initData(Bundle bundle) {
        // The permission list must exist before initPermission checks it; the preview, sensor and
        // effect renderer are set up afterwards.
        permissionList = getAllPermissionsList();
        initPermission();
        initSurfaceView();
    }

    /**
     * @param view OnClick事件
     */
    @OnClick({R.id.iv_diy_camera_close,
            R.id.iv_diy_camera_flip,
            R.id.tv_diy_camera_flip,
            R.id.iv_diy_camera_flash_lamp,
            R.id.iv_diy_camera_count_down,
            R.id.iv_diy_camera_beauty,
            R.id.iv_diy_camera_filter,
            R.id.iv_diy_camera_music,
            R.id.iv_diy_camera_bottom_start,
            R.id.iv_diy_camera_bottom_delete,
            R.id.iv_diy_camera_bottom_finish,
            R.id.iv_diy_camera_bottom_prop,
            R.id.iv_diy_camera_bottom_upload,
            R.id.ll_diy_camera_bottom_check_camera,
            R.id.ll_diy_camera_bottom_check_video,
            R.id.ll_diy_camera_bottom_check_right_view,
            R.id.ll_diy_camera_bottom_check_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_diy_camera_flip:
            case R.id.iv_diy_camera_flip:
                // checkDeviceIndex reads the renderer's current camera before changeCamera
                // switches it, so the icon and mCurrentDeviceIndex describe the camera being
                // switched to.
                checkDeviceIndex();
                mCameraRenderer.changeCamera();
                break;
            case R.id.iv_diy_camera_close:
                // Photo mode has no segments that could be lost, so close exits immediately.
                if (isCheckCamera) {
                    finish();
                    return;
                }
                // A running recording is stopped before the menu opens; its segment is still
                // stored asynchronously by the encoder stop callback.
                if (isRecording) {
                    stopRecording();
                }

                BottomMenuDialog dialog = new BottomMenuDialog(this, "重新拍摄", "退出");
                dialog.setOnClickMenuItemListener((view1, text, position) -> {
                    // Position 0 is the first menu entry, reshoot, which discards every segment
                    // and keeps the screen open; any other entry closes it.
                    if (position == 0) {
                        //重新拍摄
                        removeAllVideo();
                    } else {
                        finish();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_diy_camera_count_down:
                startCountDown();

                break;
            case R.id.iv_diy_camera_flash_lamp:
                initFlashLamp();
                break;
            // Tapping the photo label does nothing; switching back to photo mode goes through the
            // right-hand view instead.
            case R.id.ll_diy_camera_bottom_check_camera:
                break;
            case R.id.ll_diy_camera_bottom_check_video:
                checkCameraOrVideo(false);
                break;
            case R.id.ll_diy_camera_bottom_check_right_view:
                checkCameraOrVideo(true);
                break;
            case R.id.iv_diy_camera_bottom_start:
                takePhotoOrVideo();
                break;
            case R.id.iv_diy_camera_bottom_upload:
                // Upload is only reachable in video mode.
                if (isCheckCamera) {
                    return;
                }
                intent2Activity(UploadVideoActivity.class, REQUEST_OTHER_ACTIVITY_CODE);

                break;
            case R.id.iv_diy_camera_beauty:
                showBeautyDialog();
                break;
            case R.id.iv_diy_camera_filter:
                showFilterBeautyDialog(true);
                break;
            case R.id.iv_diy_camera_music:
                startCheckMusicActivity();
                break;
            case R.id.iv_diy_camera_bottom_delete:
                showDeleteVideoDialog();
                break;
            case R.id.iv_diy_camera_bottom_finish:
                //点击完成
                mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "合成视频中");
                // The dialog stays up until conversion, merge, an empty-list check or a save
                // failure dismisses it.
                mCommonProgressDialog.show();
                // While recording, the merge has to wait for the segment being written, so isSave
                // defers it to the encoder stop callback; otherwise the merge starts at once.
                if (isRecording) {
                    isSave = true;
                    stopRecording();
                } else {
                    saveAndEditConcatVideo();
                }
                break;
            case R.id.iv_diy_camera_bottom_prop:
                //显示道具
                showPropDialog();
                break;

            default:
                break;
        }
    }

    /**
     * @param absoluteUp 是否是照相
     */
    @Override
    public void checkCameraOrVideo(boolean absoluteUp) {

        TranslateAnimation translateAnimation = null;
        // true switches to photo mode and false to video mode. Each branch returns early if that
        // mode is already active, so the slide never runs twice in the same direction.
        if (absoluteUp) {
            if (isCheckCamera) {
                return;
            }
            ivDiyCameraMusic.setVisibility(View.GONE);
            // Slides the label row in from one label width to the left back to its resting place;
            // the video branch slides it the other way. setFillAfter keeps the row where the
            // animation ends.
            translateAnimation = new TranslateAnimation(-llDiyCameraBottomCheckCamera.getWidth(), 0, 0, 0);
            llDiyCameraBottomCheckCamera.setTextColor(Color.WHITE);
            llDiyCameraBottomCheckVideo.setTextColor(ContextCompat.getColor(this, R.color.c_7FFFFFFF));
            isCheckCamera = true;
            ivDiyCameraBottomStart.setImageResource(R.drawable.media_camera);
            // The progress bar is a video-only control, so it hides in photo mode and shows again
            // in video mode below.
            vpspDiyCameraVideoProgress.setVisibility(View.GONE);

        } else {
            if (!isCheckCamera) {
                return;
            }
            ivDiyCameraMusic.setVisibility(View.VISIBLE);
            translateAnimation = new TranslateAnimation(0, -llDiyCameraBottomCheckCamera.getWidth(), 0, 0);
            llDiyCameraBottomCheckCamera.setTextColor(ContextCompat.getColor(this, R.color.c_7FFFFFFF));
            llDiyCameraBottomCheckVideo.setTextColor(Color.WHITE);
            isCheckCamera = false;
            ivDiyCameraBottomStart.setImageResource(R.drawable.icon_diy_camera_bottom_video_start);
            vpspDiyCameraVideoProgress.setVisibility(View.VISIBLE);
        }
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        llDiyCameraBottomCheckLayout.startAnimation(translateAnimation);
    }

    /**
     * 旋转相机按钮，以及切换闪光灯图标
     */
    @Override
    public void checkDeviceIndex() {
        // Clearing first lets rapid taps restart the one-second spin from zero.
        ivDiyCameraFlip.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        ivDiyCameraFlip.startAnimation(rotateAnimation);

        // Inverts the reported facing. For example, if the renderer reports front, the camera is
        // about to become the rear one, so mCurrentDeviceIndex becomes CAMERA_FACING_BACK and the
        // flash shows as available but off; the other branch greys the flash out.
        if (mFURenderer.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCurrentDeviceIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
            ivDiyCameraFlashLamp.setTextColor(Color.WHITE);
            ivDiyCameraFlashLamp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_diy_camera_flash_lamp_off, 0, 0);
        } else {
            mCurrentDeviceIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ivDiyCameraFlashLamp.setTextColor(getResources().getColor(R.color.c_929292));
            ivDiyCameraFlashLamp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_diy_camera_flash_lamp_stop, 0, 0);
        }
    }


    /**
     * 初始化权限
     */
    public void initPermission() {
        //检测是否是6.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null result is treated as nothing left to request. The controls then appear in
            // their photo-mode layout, with the progress bar, finish and delete hidden.
            String[] initPermissionArray = PermissionUtils.checkPermissions(permissionList);
            if (initPermissionArray == null) {
                isVisibeBottomLayout(true);
                isVisibeTopLayout(true);
                isVisibleFuctionLayout(true);
                vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
            } else {
                // Otherwise only the returned permissions are requested.
                requestPermissions(initPermissionArray, REQUEST_CODE);
            }
        } else {
            // Below API 23 no runtime request is made, so the layout is shown directly; if that
            // throws, the catch hides all capture controls instead.
            try {
                isVisibeBottomLayout(true);
                isVisibeTopLayout(true);
                isVisibleFuctionLayout(true);
                vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("startCapturePreviewException: initCapture failed,under 6.0 device may has no access to camera");
                isVisibeBottomLayout(false);
                isVisibeTopLayout(false);
                isVisibleFuctionLayout(false);
            }
        }
    }

    /**
     * @return 应用权限
     */
    @Override
    public List<String> getAllPermissionsList() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionList;
    }


    @Override
    public void initFlashLamp() {
        //如果是前置禁止操作
        if (mCurrentDeviceIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        // Toggles from the renderer's own reported state, and the icon follows the new state.
        if (mCameraRenderer.isOpenFlashLight()) {
            mCameraRenderer.changeFlashLight(false);
            ivDiyCameraFlashLamp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_diy_camera_flash_lamp_off, 0, 0);
        } else {
            mCameraRenderer.changeFlashLight(true);
            ivDiyCameraFlashLamp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_diy_camera_flash_lamp, 0, 0);
        }
    }

    /**
     * 功能相关布局
     *
     * @param visibilityValue view可见行
     */
    @Override
    public void isVisibleFuctionLayout(boolean visibilityValue) {
        llDiyCameraFunction.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部布局
     *
     * @param visibilityValue view可见行
     */
    @Override
    public void isVisibeBottomLayout(boolean visibilityValue) {
        // Toggles every bottom control together; callers often hide some again right after, such
        // as finish and delete when no segments exist.
        rlDiyCameraBottomCheckLayout.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        ivDiyCameraBottomStart.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        ivDiyCameraBottomProp.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        ivDiyCameraBottomUpload.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        ivDiyCameraBottomDelete.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        ivDiyCameraBottomFinish.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
    }

    /**
     * 顶部布局
     *
     * @param visibilityValue view可见行
     */
    @Override
    public void isVisibeTopLayout(boolean visibilityValue) {
        ivDiyCameraClose.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
        // This also toggles the progress bar, so photo-mode callers hide it again afterwards.
        vpspDiyCameraVideoProgress.setVisibility(visibilityValue ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示美颜dialog
     */
    @Override
    public void showBeautyDialog() {
        // Built lazily once. The default progress is seeded only at creation; later slider
        // positions persist inside the dialog.
        if (mBeautyDialog == null) {
            mBeautyDialog = new BeautyDialog(this);
            mBeautyDialog.setDefaultProgress(skinGrindingProgress, faceLiftProgress, bigEyeProgress);
        }
        // All capture controls are hidden while the dialog covers the screen.
        if (!mBeautyDialog.isShowing()) {
            mBeautyDialog.showAtLocation(getContentLayout());
            isVisibeBottomLayout(false);
            isVisibeTopLayout(false);
            isVisibleFuctionLayout(false);
        }

        // On dismiss, the controls are restored and then trimmed by state. With segments present,
        // upload and the mode switcher hide, so the mode cannot change mid-session. With none,
        // delete and finish hide, and photo mode also hides the progress bar. The filter and prop
        // dialogs repeat this rule.
        mBeautyDialog.setOnDismissListener(() -> {
            isVisibeBottomLayout(true);
            isVisibeTopLayout(true);
            isVisibleFuctionLayout(true);
            if (!ListUtils.isEmpty(mVideoFileList)) {
                ivDiyCameraBottomUpload.setVisibility(View.GONE);
                rlDiyCameraBottomCheckLayout.setVisibility(View.GONE);
            } else {
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                if (isCheckCamera) {
                    vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                }
            }
        });
        //美颜回调
        mBeautyDialog.setOnItemClickListener((type, progress) -> {
            if (progress == 999999) {
                return;
            } else {
                // Converts the slider percentage to the 0 to 1 range the effect calls take; for
                // example, 70 becomes 0.7.
                float range = progress * 1.0F / 100;
                switch (type) {
                    // Type 0 is smoothing, which first selects blur type 0 and then its level;
                    // types 1 and 2 each set a single effect value.
                    case 0:
                        skinGrindingProgress = progress;
                        if (mFURenderer != null)
                            mFURenderer.onBlurTypeSelected(0);
                        if (mFURenderer != null)
                            mFURenderer.onBlurLevelSelected(range);
                        break;
                    case 1:
                        faceLiftProgress = progress;
                        if (mFURenderer != null)
                            mFURenderer.onCheekThinningSelected(range);
                        break;
                    case 2:
                        bigEyeProgress = progress;
                        if (mFURenderer != null)
                            mFURenderer.onEyeEnlargeSelected(range);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 滤镜
     */
    @Override
    public void showFilterBeautyDialog(boolean isShow) {
        if (mFilterBeautyDialog == null) {
            mFilterBeautyDialog = new FilterBeautyDialog(this);
        }
        // With isShow false, as called from a swipe, the dialog is only built and wired, so
        // onTouchEvent can step through filters without showing it.
        if (!mFilterBeautyDialog.isShowing() && isShow) {
            mFilterBeautyDialog.showAtLocation(getContentLayout());
            isVisibeBottomLayout(false);
            isVisibeTopLayout(false);
            isVisibleFuctionLayout(false);
        }
        mFilterBeautyDialog.setOnDismissListener(() -> {
            isVisibeBottomLayout(true);
            isVisibeTopLayout(true);
            isVisibleFuctionLayout(true);
            if (!ListUtils.isEmpty(mVideoFileList)) {
                ivDiyCameraBottomUpload.setVisibility(View.GONE);
                rlDiyCameraBottomCheckLayout.setVisibility(View.GONE);
            } else {
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                if (isCheckCamera) {
                    vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                }
            }
        });

        // Each selection applies the chosen filter at a fixed strength of 0.7 and flashes the
        // filter's description over the preview.
        mFilterBeautyDialog.setOnItemClickListener((filterType, position) -> {
            if (mFURenderer != null)
                mFURenderer.onFilterLevelSelected(0.7f);
            if (mFURenderer != null) {
                mFURenderer.onFilterNameSelected(filterType.filterName());
            }
            showPropNameAndAnimation(this.getResources().getString(filterType.description()));
        });
    }

    /**
     * 道具显示
     */
    @Override
    public void showPropDialog() {
        if (mPropDialog == null) {
            mPropDialog = new PropDialog(this);
        }
        if (!mPropDialog.isShowing()) {
            mPropDialog.showAtLocation(getContentLayout());
            isVisibeBottomLayout(false);
            isVisibeTopLayout(false);
            isVisibleFuctionLayout(false);
        }
        // Listeners are set again on every call, replacing the earlier ones; each chosen prop goes
        // straight to mFURenderer.
        mPropDialog.setOnItemClickListener((data, position, propName) -> {
            if (mFURenderer != null) {
                mFURenderer.onEffectSelected(data);
            }
        });
        mPropDialog.setOnDismissListener(() -> {
            isVisibeBottomLayout(true);
            isVisibeTopLayout(true);
            isVisibleFuctionLayout(true);
            if (!ListUtils.isEmpty(mVideoFileList)) {
                ivDiyCameraBottomUpload.setVisibility(View.GONE);
                rlDiyCameraBottomCheckLayout.setVisibility(View.GONE);
            } else {
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                if (isCheckCamera) {
                    vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_diy_camera;
    }

    /**
     * 初始化SurfaceView
     */
    @Override
    public void initSurfaceView() {

        // The GL version must be set before setRenderer, because GLSurfaceView rejects a later
        // call.
        glsfvDiyCameraPreview.setEGLContextClientVersion(GlUtil.getSupportGLVersion(DiyCameraActivity.this));

        // The activity passes itself as the status listener, so the renderer's surface and frame
        // callbacks come back to the methods below.
        mCameraRenderer = new CameraRenderer(this, glsfvDiyCameraPreview, this);
        glsfvDiyCameraPreview.setRenderer(mCameraRenderer);
        // RENDERMODE_WHEN_DIRTY draws only when a render is requested rather than in a continuous
        // loop.
        glsfvDiyCameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The accelerometer feeds onSensorChanged; it is registered in onResume and unregistered
        // in onPause.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //fu
        mFURenderer = new FURenderer
                .Builder(this)
                .maxFaces(4)
                .inputTextureType(1)
                .build();
    }

    /**
     * 开始本地倒计时
     */
    @Override
    public void startCountDown() {
        // Hides the controls for three seconds with a tick each second; onTick shows the remaining
        // seconds, and onFinish restores the layout and fires the shutter.
        tvDiyCameraCountDown.setVisibility(View.VISIBLE);
        isVisibeBottomLayout(false);
        isVisibeTopLayout(false);
        isVisibleFuctionLayout(false);
        GetVerificationCountDownTimer getVerificationCountDownTimer =
                new GetVerificationCountDownTimer(3000, 1000);
        getVerificationCountDownTimer.start();
    }


    /**
     * 倒计时动画
     */
    @Override
    public void startCountDownAnimationSet() {
        // The number grows to 1.5 times its size and fades almost out over one second, matching
        // the one-second tick so each digit animates once.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.05f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        tvDiyCameraCountDown.startAnimation(animationSet);
    }

    /**
     * 删除上一段视频
     */
    @Override
    public void showDeleteVideoDialog() {
        // Built once and reused; the confirm lambda reads the fields when clicked, so it always
        // sees the current segment lists.
        if (mRenrenConceptDialog == null) {
            mRenrenConceptDialog = new RenrenConceptDialog
                    .Builder(this)
                    .setMessage("确定删除上一段视频?")
                    .setPositiveButton(R.string.publisher_back_dialog_ok_btn, view1 -> {
                        // Pops the last segment from each list, subtracting its duration before
                        // removing it. For example, durations 4000 and 2500 with a total of 6500
                        // leave a total of 4000 and one duration.
                        if (!ListUtils.isEmpty(mVideoFileList)) {
                            mVideoFileList.remove(mVideoFileList.size() - 1);
                        }
                        if (!ListUtils.isEmpty(mVideoTsFileList)) {
                            mVideoTsFileList.remove(mVideoTsFileList.size() - 1);
                        }
                        //总时长
                        if (!ListUtils.isEmpty(mRecordTimeList)) {
                            mVideoTotalTime -= mRecordTimeList.get(mRecordTimeList.size() - 1);
                        }

                        if (!ListUtils.isEmpty(mRecordTimeList)) {
                            mRecordTimeList.remove(mRecordTimeList.size() - 1);
                        }
                        vpspDiyCameraVideoProgress.setProgress((int) mVideoTotalTime);
                        // Removes the last segment mark, mirroring addScale2List when a segment is
                        // stored.
                        vpspDiyCameraVideoProgress.removeScale2List();

                        // With no segments left, the screen returns to a fresh video-mode layout
                        // with upload available again.
                        if (ListUtils.isEmpty(mVideoFileList)) {
                            isVisibeBottomLayout(true);
                            isVisibeTopLayout(true);
                            isVisibleFuctionLayout(true);
                            vpspDiyCameraVideoProgress.setVisibility(View.VISIBLE);
                            ivDiyCameraBottomFinish.setVisibility(View.GONE);
                            ivDiyCameraBottomDelete.setVisibility(View.GONE);
                            ivDiyCameraBottomUpload.setVisibility(View.VISIBLE);
                        }
                    }).setNegativeButton(R.string.publisher_back_dialog_cancel_btn, view1 -> {

                    }).create();
        }
        if (!mRenrenConceptDialog.isShowing()) {
            mRenrenConceptDialog.show();
        }

    }

    /**
     * mp4转ts
     */
    @Override
    public void mp42Ts() {
        // mp42Ts is re-entered after each conversion; an empty list ends the merge before anything
        // runs.
        if (ListUtils.isEmpty(mVideoFileList)) {
            mCommonProgressDialog.dismiss();
            T.show("请先录制视频");
            return;
        }
        // Every segment has its TS file, so the TS files are joined.
        if (mVideoTsFileList.size() == mVideoFileList.size()) {
            //转换完成后合并
            concatVideo(mVideoTsFileList);
        } else {
            // A single segment skips conversion and its MP4 goes straight to the finish screen.
            if (mVideoFileList.size() == 1) {
                mCommonProgressDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", mVideoFileList.get(0).mp4Path);
                intent2Activity(RecordVideoFinishActivity.class, bundle, REQUEST_OTHER_ACTIVITY_CODE);
                return;
            }
            // The next segment to convert is the first one without a TS entry; for example, with
            // three segments and one converted, index 1 is converted next.
            int currentIndex = mVideoTsFileList.size();
            Mp4TsVideo mp4TsVideo = mVideoFileList.get(currentIndex);
            // Segments recorded on the front camera carry flip=true into the conversion. onFinish
            // records the TS path and recurses, so conversions run strictly one after another; a
            // failure stops the chain and dismisses the dialog.
            FFMpegUtils.getInstance().mP42Ts(mp4TsVideo.mp4Path, mp4TsVideo.tsPath, mp4TsVideo.flip, new ThreadHelper.Callback() {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    mVideoTsFileList.add(mp4TsVideo.tsPath);
                    mp42Ts();
                }

                @Override
                protected void onFailure(Throwable e) {
                    super.onFailure(e);
                    mCommonProgressDialog.dismiss();
                    T.show("视频转换失败");
                }
            });
        }
    }

    /**
     * @param files 将转换好的ts文件合成
     */
    @Override
    public void concatVideo(List<String> files) {
        // Joins the paths with a pipe separator, then drops the trailing one; for example,
        // "a.ts|b.ts|" becomes "a.ts|b.ts".
        StringBuilder paths = new StringBuilder();
        for (String filePath : files) {
            paths.append(filePath);
            paths.append("|");
        }
        String concatStr = paths.substring(0, paths.length() - 1);
        // The merged MP4 goes to the camera folder under a date-based name.
        String videoPath = Constant.cameraFilePath + File.separator + "RenRenWang_" + MiscUtil.getCurrentDate() + ".mp4";
        FFMpegUtils.getInstance().concatTsVideo(concatStr, videoPath, new ThreadHelper.Callback() {
            @Override
            protected void onFinish() {
                super.onFinish();
                mCommonProgressDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", videoPath);
                // The merged path is handed to the finish screen; a RESULT_OK from it closes this
                // activity through onActivityResult.
                intent2Activity(RecordVideoFinishActivity.class, bundle, REQUEST_OTHER_ACTIVITY_CODE);

            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                mCommonProgressDialog.dismiss();
                T.show("视频转换失败");
            }
        });
    }

    /**
     * 点击完成
     */
    @Override
    public void saveAndEditConcatVideo() {
        mp42Ts();
    }

    /**
     * 删除所有视频
     */
    @Override
    public void removeAllVideo() {
        // Clearing the TS list as well means a later merge reconverts from scratch rather than
        // mixing in stale TS paths.
        mVideoFileList.clear();
        mVideoTsFileList.clear();
        mVideoTotalTime = 0;
        mRecordTimeList.clear();
        vpspDiyCameraVideoProgress.setProgress(0);
        // Resets the progress bar and its segment marks, then shows the same fresh video-mode
        // layout that is used after deleting the last segment.
        vpspDiyCameraVideoProgress.removeAllScale2List();
        isVisibeBottomLayout(true);
        isVisibeTopLayout(true);
        isVisibleFuctionLayout(true);
        vpspDiyCameraVideoProgress.setVisibility(View.VISIBLE);
        ivDiyCameraBottomFinish.setVisibility(View.GONE);
        ivDiyCameraBottomDelete.setVisibility(View.GONE);
        ivDiyCameraBottomUpload.setVisibility(View.VISIBLE);
    }

    @Override
    public void startCheckMusicActivity() {
        intent2Activity(CheckMusicActivity.class);
        // The music screen slides in from the bottom; 0 leaves this activity without an exit
        // animation.
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    /**
     * 显示当前道具名称
     *
     * @param propName 道具名称
     */
    @Override
    public void showPropNameAndAnimation(String propName) {
        tvDiyCameraPropName.setText(propName);
        // Cancels any running fade, so a new name restarts from full opacity.
        tvDiyCameraPropName.clearAnimation();
        tvDiyCameraPropName.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        tvDiyCameraPropName.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tvDiyCameraPropName != null) {
                    tvDiyCameraPropName.setVisibility(View.GONE);
                    tvDiyCameraPropName.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 处理权限请求及其他页面的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  回掉码
     * @param data        intent(传递值)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the three PERMISSIONS_* values: granted shows the photo-mode layout, while denied
        // and no-prompt both hide all capture controls.
        if (REQUEST_CODE == requestCode) {
            switch (resultCode) {
                case PERMISSIONS_GRANTED:
                    isVisibeBottomLayout(true);
                    isVisibeTopLayout(true);
                    isVisibleFuctionLayout(true);
                    vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                    ivDiyCameraBottomFinish.setVisibility(View.GONE);
                    ivDiyCameraBottomDelete.setVisibility(View.GONE);

                    break;
                case PERMISSIONS_DENIED:
                    isVisibeBottomLayout(false);
                    isVisibeTopLayout(false);
                    isVisibleFuctionLayout(false);
                    break;
                case PERMISSIONS_No_PROMPT:
                    isVisibeBottomLayout(false);
                    isVisibeTopLayout(false);
                    isVisibleFuctionLayout(false);
                    break;
                default:
                    break;
            }
        } else if (REQUEST_OTHER_ACTIVITY_CODE == requestCode && RESULT_OK == resultCode) {
            // Passes a successful result from a downstream screen back to this activity's caller.
            setResult(RESULT_OK, data);
            finish();
        }

    }

    /**
     * X positions of the touch-down and of the latest move, compared on touch-up to detect a
     * horizontal swipe.
     */
    float firstX;
    float lastX;

    /**
     * 单指按下对焦，左右滑动切换滤镜
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass gets the first chance; if it consumes the event, no focus or swipe
        // handling runs.
        if (super.onTouchEvent(event)) {
            return true;
        }
        // A single-finger press focuses the camera at raw screen coordinates, shows the indicator
        // there and reschedules its hide.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            firstX = event.getRawX();
            lastX = firstX;
            mCameraRenderer.handleFocus(event.getRawX(), event.getRawY());

            cfDiyCameraAutoFocus.showCameraFocus(event.getRawX(), event.getRawY());

            mHandler.removeCallbacks(mCameraFocusDismiss);
            mHandler.postDelayed(mCameraFocusDismiss, 1300);
            return true;
        }
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_MOVE) {
            lastX = event.getRawX();
        } else if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {
            // Only a horizontal travel of more than 50 px counts as a swipe. For example, down at
            // 100 and up at 200 gives +100, a rightward swipe, which calls reduceCheck; a leftward
            // swipe calls plusCheck.
            if (Math.abs(lastX - firstX) > 50) {
                // Builds the filter dialog without showing it, so the first swipe can already step
                // filters.
                if (mFilterBeautyDialog == null) {
                    showFilterBeautyDialog(false);
                }
                if (mFilterBeautyDialog != null) {
                    if (lastX - firstX > 0) {
                        mFilterBeautyDialog.reduceCheck();
                    } else {
                        mFilterBeautyDialog.plusCheck();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void takePhotoOrVideo() {

        //防抖，为了解决用户快速双击问题
        if (System.currentTimeMillis() - mLastClickTime < 300) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        // Photo mode only raises flags; the capture itself happens on the next frame in checkPic.
        if (isCheckCamera) {
            if (mTakePicing) {
                T.show("图片保存中,请稍后");
                return;

            }
            mIsNeedTakePic = true;
            mTakePicing = true;
        } else {
            // Video mode uses the same button to start and to stop the current segment.
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    }


    /**
     * Runs once the GL read produces a bitmap and saves it as a date-named PNG in the photo
     * folder; the success message is posted to the application handler.
     */
    protected BitmapUtil.OnReadBitmapListener mOnReadBitmapListener = bitmap -> {
        String printName = "RenRenWang_" + MiscUtil.getCurrentDate() + ".png";
        String filePath = MiscUtil.saveBitmap(bitmap, Constant.photoFilePath, printName);
        if (filePath != null) {
            File file = new File(filePath);

            RenrenApplication.getApplicationHandler().post(() -> {
                T.show("图片保存成功地址:" + file.getAbsolutePath());
            });
        }
        // Cleared even when saving returns null, so a failed save does not block later captures.
        mTakePicing = false;
    };


    /**
     * Called on every frame from onDrawFrame but does work only after a shutter press.
     */
    protected void checkPic(int currentTextureId, final float[] mtx, final int width, final int height) {
        if (!mIsNeedTakePic) {
            return;
        }

        // The flag is cleared before the read starts, so exactly one frame is captured per press.
        mIsNeedTakePic = false;
        BitmapUtil.glReadBitmap(currentTextureId,
                mtx, GlUtil.IDENTITY_MATRIX,
                width, height, mOnReadBitmapListener,
                false);
    }

    @Override
    public void showRootLayoutStatus(int state) {
    }

    @Override
    public boolean fragmentState() {
        return false;
    }


    @Override
    public void onSurfaceCreated() {
        // The effect renderer is created on the UI thread in initSurfaceView but initialised here
        // on the GL thread, where its GL resources can be built.
        mFURenderer.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timestamp) {
        // The effect pass returns the texture id that is used both for encoding and for the photo
        // read.
        int ft = mFURenderer.onDrawFrame(cameraNv21Byte, cameraTextureId, cameraWidth, cameraHeight);
        // The frame timestamp is divided by Constant.NANO_IN_ONE_MILLI_SECOND, so recording times,
        // like the 60000 cap, are in milliseconds.
        sendRecordingData(ft, mtx, timestamp / Constant.NANO_IN_ONE_MILLI_SECOND);
        // Camera height and width are passed in swapped order, as they are to the video encoder in
        // startRecording.
        checkPic(ft, mtx, cameraHeight, cameraWidth);
        return ft;
    }

    @Override
    public void onSurfaceDestroy() {
        // Releases the effect renderer's resources while still on the GL thread.
        mFURenderer.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        // Forwards the new camera facing and sensor orientation, so effects follow the switched
        // camera.
        mFURenderer.onCameraChange(currentCameraType, cameraOrientation);
    }

    protected void sendRecordingData(int texture, float[] mtx, long timestamp) {
        // Frames are sent only while an encoder is attached, that is, between onPrepared and
        // stopRecording.
        if (mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon(texture, mtx, GlUtil.IDENTITY_MATRIX);
            // The first frame of a segment fixes its start time; later frames measure elapsed time
            // from it.
            if (mStartTime == 0) {
                mStartTime = timestamp;
            }

            // Progress is computed on the UI thread as stored total plus current elapsed time. For
            // example, 20000 stored plus 40000 elapsed gives 60000, which reaches the cap and
            // stops recording.
            runOnUiThread(() -> {
                mEachRecodingVideoTime = timestamp - mStartTime;

                long currentProgress = mVideoTotalTime + mEachRecodingVideoTime;
                vpspDiyCameraVideoProgress.setProgress((int) currentProgress);
                // 最长录制60秒
                if (currentProgress >= 60000L) {
                    stopRecording();
                }
            });
        }
    }

    private void startRecording() {
        try {
            // Hides everything and then reveals only finish, shutter, progress bar and close for
            // the duration of the recording.
            isVisibeBottomLayout(false);
            isVisibeTopLayout(false);
            isVisibleFuctionLayout(false);

            ivDiyCameraBottomFinish.setVisibility(View.VISIBLE);
            ivDiyCameraBottomStart.setVisibility(View.VISIBLE);
            vpspDiyCameraVideoProgress.setVisibility(View.VISIBLE);
            ivDiyCameraClose.setVisibility(View.VISIBLE);

            isRecording = true;
            // One count each for the video and audio encoders; onStopped proceeds only when both
            // have counted down.
            mCountDownLatch = new CountDownLatch(2);
            String videoFileName = "RenRenWang_" + MiscUtil.getCurrentDate() + ".mp4";
            mVideoOutFile = new File(FileUtils.getExternalCacheDir(this), videoFileName);
            mMuxer = new MediaMuxerWrapper(mVideoOutFile.getAbsolutePath());
            // for video capturing
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mCameraRenderer.getCameraHeight(), mCameraRenderer.getCameraWidth());
            // for audio capturing
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            // The muxer is prepared before recording starts; an IOException from construction or
            // preparation rolls back the flag and restores the idle layout.
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) {
            e.printStackTrace();
            isRecording = false;
            isVisibeBottomLayout(true);
            isVisibeTopLayout(true);
            isVisibleFuctionLayout(true);
            if (!ListUtils.isEmpty(mVideoFileList)) {
                ivDiyCameraBottomUpload.setVisibility(View.GONE);
                rlDiyCameraBottomCheckLayout.setVisibility(View.GONE);
            } else {
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
            }
            T.show("录制失败");
        }
    }

    private void stopRecording() {
        // Restores the controls, then hides upload and the mode switcher, since a segment now
        // exists or is about to.
        isVisibeBottomLayout(true);
        isVisibeTopLayout(true);
        isVisibleFuctionLayout(true);

        ivDiyCameraBottomUpload.setVisibility(View.GONE);
        rlDiyCameraBottomCheckLayout.setVisibility(View.GONE);
        if (mMuxer != null) {
            // The encoder reference is dropped before the muxer stops, so the GL thread stops
            // feeding frames; nulling the muxer makes a repeated call skip this block.
            mVideoEncoder = null;
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                // Runs on the GL thread so that eglGetCurrentContext returns the preview's
                // context, which the encoder needs in order to draw the texture ids sent from
                // onDrawFrame.
                glsfvDiyCameraPreview.queueEvent(() -> {
                    MediaVideoEncoder videoEncoder = (MediaVideoEncoder) encoder;
                    videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                    mVideoEncoder = videoEncoder;
                });
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            // Each encoder counts down once; only the second arrival continues.
            mCountDownLatch.countDown();

            if (mCountDownLatch.getCount() == 0) {
                // The file copy runs off the main thread; the bookkeeping that follows is posted
                // back to the UI thread.
                ThreadManager.getManager().execute(() -> {
                    try {
                        File tempFile = new File(Constant.cameraFilePath, mVideoOutFile.getName());
                        FileUtils.copyFile(mVideoOutFile, tempFile);
                        runOnUiThread(() -> {
                            isRecording = false;
                            mStartTime = 0;
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                            //总时长
                            mVideoTotalTime += mEachRecodingVideoTime;
                            //每一段录制时长
                            mRecordTimeList.add(mEachRecodingVideoTime);
                            mEachRecodingVideoTime = 0;

                            // Marks the segment boundary on the progress bar at the new total.
                            vpspDiyCameraVideoProgress.addScale2List((int) mVideoTotalTime);

                            Mp4TsVideo mp4TsVideo = new Mp4TsVideo();
                            // Segments recorded on the front camera are flagged for flipping
                            // during TS conversion.
                            mp4TsVideo.flip = (mCurrentDeviceIndex == Camera.CameraInfo.CAMERA_FACING_FRONT);
                            mp4TsVideo.mp4Path = tempFile.getAbsolutePath();
                            // The TS target sits in the cache dir under a date-based name and is
                            // written later by mp42Ts.
                            mp4TsVideo.tsPath = FileUtils.getExternalCacheDir(DiyCameraActivity.this) + File.separator + "RenRenWang_" + MiscUtil.getCurrentDate() + ".ts";
                            mVideoFileList.add(mp4TsVideo);
                            // If finish was pressed while recording, the merge starts now that the
                            // last segment is stored.
                            if (isSave) {
                                saveAndEditConcatVideo();
                                isSave = false;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a failed copy the segment is dropped: nothing is added to the lists,
                        // the bar falls back to the stored total, and a pending merge is
                        // cancelled.
                        runOnUiThread(() -> {
                            isRecording = false;
                            mStartTime = 0;
                            mEachRecodingVideoTime = 0;
                            vpspDiyCameraVideoProgress.setProgress((int) mVideoTotalTime);
                            if (isSave) {
                                isSave = false;
                                mCommonProgressDialog.dismiss();
                            }
                            T.show("视频保存失败");
                        });
                    }
                });
            }
        }
    };

    /**
     * A three-second shutter timer; it is started by startCountDown and fires takePhotoOrVideo
     * when it ends.
     */
    public class GetVerificationCountDownTimer extends CountDownTimer {

        GetVerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isVisibeBottomLayout(true);
            isVisibeTopLayout(true);
            isVisibleFuctionLayout(true);

            tvDiyCameraCountDown.setVisibility(View.GONE);
            // In photo mode, the video-only controls that the restore calls above made visible are
            // hidden again before the shutter fires.
            if (isCheckCamera) {
                ivDiyCameraBottomDelete.setVisibility(View.GONE);
                ivDiyCameraBottomFinish.setVisibility(View.GONE);
                vpspDiyCameraVideoProgress.setVisibility(View.GONE);
                ivDiyCameraMusic.setVisibility(View.GONE);
            }
            takePhotoOrVideo();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds rounded up; for example, 2990 ms remaining shows 3 and 1990
            // shows 2.
            tvDiyCameraCountDown.setText(String.valueOf(millisUntilFinished / 1000 + 1));
            startCountDownAnimationSet();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The renderer's onCreate and onResume are paired here, and onPause undoes them in reverse
        // order.
        mCameraRenderer.onCreate();
        mCameraRenderer.onResume();
        // Orientation tracking runs only while the activity is in the foreground.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        mCameraRenderer.onPause();
        mCameraRenderer.onDestroy();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Readings where both x and y are at most 3 are ignored, which leaves the last
            // orientation in place while the device lies nearly flat.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                // The stronger axis picks the orientation. For example, x=8 and y=2 gives 0, x=-8
                // gives 180, and y=8 with a smaller x gives 90.
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setTrackOrientation(x > 0 ? 0 : 180);
                } else {
                    mFURenderer.setTrackOrientation(y > 0 ? 90 : 270);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
