/*
 * Runs the short-video capture screen: a GL camera preview with live filters, face-tracked
 * stickers, tap-to-focus and segmented recording that hands off to the edit screen. onCreate must
 * run its steps in order: views, view controllers, camera and recorder managers, then click
 * listeners. The preview and recorder settings live in the shared
 * GPUImageTuningParameter.forPreview() object, which this activity rewrites whenever the sticker
 * choice changes or the screen resumes. Recording state lives in mCurrentStatus, and
 * changeUIByStatus turns it into control visibility. Work posted to the handler from getHandler
 * comes back on the main thread as message codes 101 to 108.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.shortvideo.util.BufferedAudioRecorder;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.IFilterChange;
import com.obvadex.renren.android.video.VideoProductManager;
import com.obvadex.renren.android.video.edit.VideoEditFragment;
import com.obvadex.renren.android.video.edit.util.FastClick;
import com.obvadex.renren.android.video.edit.view.RecorderProgressLineView;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageRendererNew;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.VideoSizeInfoController;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.filter.gpuimage.util.PhoneDeviceHelper;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 短视频主页
 */
public class ShortVideoRecorderActivity extends BaseActivity implements View.OnClickListener, IFilterChange {
    private static final String TAG = ShortVideoRecorderActivity.class.getSimpleName();
    protected ShortVideoCameraManager mShortVideoCameraManager;
    protected RealTimeFilterManager mRealTimeFilterManager;
    protected StickerManager mStickerManager;
    /**
     * Values stored in currentMode. Full-screen video mode is 0 and the 16:9 movie mode is 1;
     * getResolution tests against the literal 0, which is VIDEO_MODE.
     */
    public static final int VIDEO_MODE = 0;
    public static final int MOVIE_MODE = 1;
    /**
     * A 16:9 ratio, about 1.778, used as the starting mCameraRatio until openCamera replaces it
     * with the real preview ratio.
     */
    public static final float mDefaultRatioMode = 16.f / 9.f;
    /**
     * Static, so every instance and the static RecorderHandler share it. getDatas overwrites it on
     * each onCreate from the "from" extra, and it selects between plain navigation and request
     * code 333 when the edit or publish screen opens.
     */
    public static boolean isFromProfile = false;
    /**
     * Set to -1 when the launching intent has no "tagId" extra. doSomeWorkBeforeRecorder stores it
     * as a one-element string array, so a missing tag becomes "-1".
     */
    public int tagId;
    protected CameraResolutionManager mCameraResolutionManager;

    private SharedPreferences mSettingSp;
    /**
     * Index into mFlashModeList, where 0 is off and 1 is torch. getCameraSetting resets it to 0
     * and it is never written to preferences, so each launch starts with the flash off.
     */
    private int mFlashModeIndex = 0;//默认不显示闪光灯
    /**
     * Index into mFacingModeList, where 0 is back and 1 is front. It is saved to preferences on
     * every switch and defaults to 1, so the first launch uses the front camera.
     */
    private int mFacingModeIndex = 0;
    /**
     * Selects 4/3 from mRatioModeList. openCamera passes it to setTargetRatio.
     */
    private int mRatioModeIndex = 1;
    private int mGridModeIndex = 0;
    /**
     * Both flags use 0 to mean enabled. With the values 1 set here, initCamera turns dark corners
     * and face blur off.
     */
    private int mDarkCornerIndex = 1;
    private int mFaceGaussianBlurIndex = 1;
    private float mCameraRatio = mDefaultRatioMode;
    private float[] mRatioModeList = {1.f, 4.f / 3.f};
    private String[] mFlashModeList = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH};
    private int[] mFacingModeList = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
    private int[] mFacingModeResources = new int[]{};
    private ViewHolder mViewHolder;
    private DyStickers mDyStickers;
    private DyStickersParam mCurrentUserStickersParam;
    private boolean isShowGuide;
    private boolean isFinished = false;
    private File mMusicAudioFile;
    /**
     * Created in initCamera, initialised again on every onResume and released in onDestroy. Its
     * output path is the same audioPath handed to the edit screen by message 103.
     */
    protected BufferedAudioRecorder barec;
    private Thread playMusicThread;
    private AudioTrack mMusicAudioTrack = null;
    private byte[] mMusicAudioData = null;
    /**
     * Twice the platform's minimum AudioTrack buffer for 44.1 kHz 16-bit stereo. For example, a
     * minimum of 14144 bytes gives 28288.
     */
    private int mMinBufSize = 0;
    private int currentMode = VIDEO_MODE;
    /**
     * One-shot guard, so the delayed extra focus on one device model fires at most once per
     * activity instance, even though onPreview runs again after each camera open.
     */
    private boolean isS5Focused = false;
    private String strMusicFile;
    /**
     * Built in initCamera around a weak reference to this activity, and exposed through
     * getHandler.
     */
    private RecorderHandler handler;
    /**
     * Rate limiter for the upload and record buttons. onClick passes 1.0 for upload and 0.5 for
     * record.
     */
    FastClick fastClick = new FastClick();
    protected ShortVideoRecorderManager mShortVideoRecorderManager;
    private RecorderGuideManager mRecorderGuideManager;
    private SwitchViewSizeAnimationController mSwitchViewSizeAnimationController;

    /**
     * Refuses to open while VideoProductManager reports a product task running. Otherwise
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and drops the activities
     * stacked above it.
     */
    public static void show(final Context context) {
        if (VideoProductManager.getInstance().isDoingProductTask()) {
            Methods.showToast("正在视频合成中，请稍后再试~", true);
        } else {
            Intent intent = new Intent(context, ShortVideoRecorderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same gate as show(Context), and it also passes the tag that getDatas reads back into tagId.
     */
    public static void show(final Context context, final int tagId) {
        if (VideoProductManager.getInstance().isDoingProductTask()) {
            Methods.showToast("正在视频合成中，请稍后再试~", true);
        } else {
            Intent intent = new Intent(context, ShortVideoRecorderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tagId", tagId);
            context.startActivity(intent);
        }
    }

    /**
     * Same gate again, passing the "from" flag that getDatas copies into the static isFromProfile.
     */
    public static void show(final Context context, final boolean isFromProfile) {
        if (VideoProductManager.getInstance().isDoingProductTask()) {
            Methods.showToast("正在视频合成中，请稍后再试~", true);
        } else {
            Intent intent = new Intent(context, ShortVideoRecorderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", isFromProfile);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews fills mViewHolder, which getCameraSetting (inside
        // initCamera) and initListener dereference, and initCamera needs mRealTimeFilterManager
        // from initViewController.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.short_video_recorder_layout);
        getDatas();
        initViews();
        initViewController();
        initCamera();
        initListener();
        // Starts with a sticker param built from an empty string as the current selection, and
        // publishes it to the shared preview parameters before the first frame.
        mDyStickers = new DyStickers(this.getApplicationContext(), false);
        DyStickersParam defaultParam = new DyStickersParam("");
        mDyStickers.setDyStickersParam(defaultParam);
        mCurrentUserStickersParam = defaultParam;
        GPUImageTuningParameter.forPreview().setStickers(mDyStickers);
        if (defaultParam == null) {
            GPUImageTuningParameter.forPreview().setDynamicStickersType(DynamicStickersType.NO_STICKER);
        } else {
            GPUImageTuningParameter.forPreview().setDynamicStickersType(mDyStickers.getType(defaultParam.type));
        }

        if (defaultParam == null) {
            GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(false);
        } else {
            GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(defaultParam.ifHasBackground);
        }

        // Only the buffer size is computed here; no AudioTrack is built in this class.
        mMinBufSize = (AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2);
        // Gives the FFmpeg wrapper the application context rather than the activity, so the
        // singleton holds no reference to this screen.
        FFMpegManager.getInstance().setContext(getApplicationContext());
    }

    /**
     * Runs from initCamera, so mViewHolder must already exist. The flash button is hidden when the
     * saved facing index points at the front camera.
     */
    private void getCameraSetting() {
        mSettingSp = getSharedPreferences("camera_setting_new_short_video", Context.MODE_PRIVATE);
        mFlashModeIndex = 0;
        mFacingModeIndex = mSettingSp.getInt("mFacingModeIndex", 1);
        isShowGuide = mSettingSp.getBoolean("is_show_camera_filter_guide", true);
        if (mFacingModeList[mFacingModeIndex] == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mViewHolder.mFlashBtn.setVisibility(View.GONE);
        } else {
            mViewHolder.mFlashBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads both extras every time the activity is created. Absent extras yield tagId -1 and
     * isFromProfile false.
     */
    public void getDatas() {
        tagId = getIntent().getIntExtra("tagId", -1);
        isFromProfile = getIntent().getBooleanExtra("from", false);
    }

    /**
     * Every control sends taps to onClick, which tells them apart by view id.
     */
    public void initListener() {
        mViewHolder.mCloseBtn.setOnClickListener(this);
        mViewHolder.mStampBtn.setOnClickListener(this);
        mViewHolder.mFlashBtn.setOnClickListener(this);
        mViewHolder.mFacingBtn.setOnClickListener(this);
        mViewHolder.mUploadBtn.setOnClickListener(this);
        mViewHolder.mRecorderBtn.setOnClickListener(this);
        mViewHolder.mFilterBtn.setOnClickListener(this);
        mViewHolder.mMovieBtn.setOnClickListener(this);
        mViewHolder.mVideoBtn.setOnClickListener(this);
        mViewHolder.finish_record.setOnClickListener(this);
        mViewHolder.delete_recorded.setOnClickListener(this);
        mViewHolder.recorder_pause_IV.setOnClickListener(this);
        mViewHolder.recording_IV.setOnClickListener(this);
    }

    public void initViews() {

        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }

        mViewHolder.mSurfaceView = (GLSurfaceView) findViewById(R.id.recorder_surface_view);
        // Taps on the preview drive focus, and horizontal flings switch filters; see
        // OnFocusTouchListener.
        mViewHolder.mSurfaceView.setOnTouchListener(new OnFocusTouchListener());
        mViewHolder.mLayer = (ImageView) findViewById(R.id.layer_when_switch_Surface_hw);
        mViewHolder.mCloseBtn = (ImageView) findViewById(R.id.close_IV);
        mViewHolder.mStampBtn = (ImageView) findViewById(R.id.stamp_IV);
        mViewHolder.mFlashBtn = (ImageView) findViewById(R.id.switch_flash_IV);
        mViewHolder.mFacingBtn = (ImageView) findViewById(R.id.switch_face_IV);
        mViewHolder.mUploadBtn = (ImageView) findViewById(R.id.upload_IV);
        mViewHolder.mRecorderBtn = (ImageView) findViewById(R.id.recorder_IV);
        mViewHolder.mFilterBtn = (ImageView) findViewById(R.id.filter_IV);
        mViewHolder.mMovieBtn = (TextView) findViewById(R.id.movie_TV);
        mViewHolder.mVideoBtn = (TextView) findViewById(R.id.video_TV);
        mViewHolder.mArrowBtn = (ImageView) findViewById(R.id.arrow_IV);
        mViewHolder.mFocusLayout = (FrameLayout) findViewById(R.id.recorder_focus_layout);
        mViewHolder.mTopIconLayout = (RelativeLayout) findViewById(R.id.top_icon_layout);
        mViewHolder.mRecorderUploadLayout = (LinearLayout) findViewById(R.id.recorder_upload_layout);
        mViewHolder.mVideoMovieSwitchLayout = (RelativeLayout) findViewById(R.id.video_movie_switch_layout);
        mViewHolder.mProgressLine = (RecorderProgressLineView) findViewById(R.id.recorder_progress_line);
        mViewHolder.recorder_progress_layout = (RelativeLayout) findViewById(R.id.recorder_progress_layout);
        mViewHolder.mCountTimeTV = (TextView) findViewById(R.id.countTimeTV);
        mViewHolder.maxLengthTV = (TextView) findViewById(R.id.maxLengthTV);
        mViewHolder.mRecordingShowLayout = (LinearLayout) findViewById(R.id.recording_show_layout);
        mViewHolder.mDetectFaceTipTv = (TextView) findViewById(R.id.detect_face_tip);

        mViewHolder.delete_recorded = (ImageView) findViewById(R.id.delete_recorded);
        mViewHolder.finish_record = (ImageView) findViewById(R.id.finish_record);
        mViewHolder.recording_IV = (ImageView) findViewById(R.id.recording_IV);
        mViewHolder.recorder_pause_IV = (ImageView) findViewById(R.id.recorder_pause_IV);
        // A device-specific check hides the upload button but keeps its space in the layout,
        // because it uses INVISIBLE rather than GONE.
        if (PhoneDeviceHelper.getInstance().isSMN9006()) {
            mViewHolder.mUploadBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void initViewController() {
        // All three managers attach to the same outer frame layout. The filter manager receives
        // this activity as its IFilterChange, so filter picks come back through changeFilterType
        // to the camera manager.
        mCameraResolutionManager = new CameraResolutionManager(this, (FrameLayout) findViewById(R.id.outer_frameLayout));
        mCameraResolutionManager.init();
        mRealTimeFilterManager = new RealTimeFilterManager(this, this, (FrameLayout) findViewById(R.id.outer_frameLayout));
        mRealTimeFilterManager.changeFilterTypeByMode(currentMode);
        mStickerManager = new StickerManager(this, (TouchOutSideFrameLayout) findViewById(R.id.sticker_outer_layout), mStickerSelectedOnClick);
    }

    /**
     * Settings must be read first, because the camera manager's flash and facing setup in the
     * callbacks below uses mFacingModeIndex and mFlashModeIndex.
     */
    public void initCamera() {
        getCameraSetting();
        mShortVideoCameraManager = new ShortVideoCameraManager(this);
        mShortVideoCameraManager.setRealTimeFilterManager(mRealTimeFilterManager);
        mShortVideoCameraManager.setIfDarkCorner(mDarkCornerIndex == 0);
        mShortVideoCameraManager.setFaceGaussianBlur(mFaceGaussianBlurIndex == 0);
        mShortVideoCameraManager.setSurfaceView(mViewHolder.mSurfaceView);
        mShortVideoCameraManager.initFaceAlign();
        mShortVideoCameraManager.setCameraListener(new ShortVideoCameraManager.CameraListener() {
            @Override
            public void onPreview() {
                // The front camera is always forced to the first flash mode, off. The back camera
                // gets the user's choice.
                if (mFacingModeList[mFacingModeIndex] == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mShortVideoCameraManager.setCameraFlashMode(mFlashModeList[0]);
                } else if (mFacingModeList[mFacingModeIndex] == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mShortVideoCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
                    //三星G9006V机型开启闪光灯时延迟对焦一次
                    if (Build.MODEL.equals("SM-G9006V")) {
                        // For example, with the torch selected on that model, the first preview
                        // schedules one extra focus 1000 ms later on the application handler.
                        // isS5Focused stops later previews from scheduling it again.
                        if (!isS5Focused && (Camera.Parameters.FLASH_MODE_TORCH.equals(mFlashModeList[mFlashModeIndex]) || Camera.Parameters.FLASH_MODE_AUTO.equals(mFlashModeList[mFlashModeIndex]))) {
                            isS5Focused = true;
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mShortVideoCameraManager.focus();
                                }
                            }, 1000l);
                        }
                    }
                }
                // Re-applies the current sticker one second after preview starts. On the device
                // that isPhoneDeviceHelper flags here it is applied a second time one second
                // later, two seconds after preview in total.
                mViewHolder.mSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDyStickerConfig(mCurrentUserStickersParam);
                        if (PhoneDeviceHelper.getInstance().isOppoR7t()) {
                            mViewHolder.mSurfaceView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.v(TAG, "isOppoR7t");
                                    setDyStickerConfig(mCurrentUserStickersParam);
                                }
                            }, 1000l);
                        }
                    }
                }, 1000l);
            }

            @Override
            public void onPictureTaken() {

            }
        });
        // Default callback that only logs. The first tap on the preview replaces it with one that
        // hides the focus ring.
        mShortVideoCameraManager.setAutoFocusCallback(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.d(TAG, "AutoFocusCallback Success");
                } else {
                    Log.d(TAG, "AutoFocusCallback Failed");
                }
            }
        });

        barec = new BufferedAudioRecorder(FileUtils.getRecorderAudioSavePath());
        mShortVideoRecorderManager = new ShortVideoRecorderManager(mShortVideoCameraManager, this, barec);
        // The recorder manager is registered through a static setter on the renderer, so it
        // receives preview-frame changes.
        GPUImageRendererNew.setOnPreviewFrameChangedListener(mShortVideoRecorderManager);
        // The weak reference lets a destroyed activity be collected while messages are still
        // queued. Each case checks get() for null before touching it.
        handler = new RecorderHandler(new WeakReference<ShortVideoRecorderActivity>(this));
        mSwitchViewSizeAnimationController = new SwitchViewSizeAnimationController(this, mShortVideoRecorderManager, mViewHolder.mLayer, mViewHolder.mSurfaceView);
    }

    /**
     * Tap focus and fling filter switching on the preview. The GestureDetector and its cached
     * sizes, views and animations are created on the first touch.
     */
    private class OnFocusTouchListener implements View.OnTouchListener {

        private GestureDetector mGD;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before initViews has found the focus ring, touches are not consumed.
            if (mViewHolder.mFocusLayout == null) {
                return false;
            }
            if (mGD == null) {
                mGD = new GestureDetector(ShortVideoRecorderActivity.this,
                        new GestureDetector.OnGestureListener() {

                            // -1 marks the sizes as not yet measured, so the first tap runs the
                            // lazy setup after the layout has real dimensions.
                            private int mHalfW = -1;
                            private int mHalfH = -1;
                            private View mFocusOuter;
                            private View mFocusInner;
                            private Animation mOuterAnimation;
                            private Animation mInnerAnimation;

                            @Override
                            public boolean onDown(MotionEvent e) {
                                // Returning true on down makes the detector report the gesture as
                                // handled. This keeps later events of the same gesture coming to
                                // this listener, so taps and flings get through.
                                return true;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // While the filter panel is open, a tap only closes it and does
                                // not move focus.
                                if (mRealTimeFilterManager != null &&
                                        mRealTimeFilterManager.isShowing()) {
                                    mRealTimeFilterManager.dismiss();
                                    return true;
                                }
                                if (mHalfH < 0) {
                                    mHalfH = mViewHolder.mFocusLayout.getHeight() / 2;
                                    mHalfW = mViewHolder.mFocusLayout.getWidth() / 2;
                                    mOuterAnimation = AnimationUtils.loadAnimation(ShortVideoRecorderActivity.this,
                                            R.anim.recorder_focus_outer_anim);
                                    mInnerAnimation = AnimationUtils.loadAnimation(ShortVideoRecorderActivity.this,
                                            R.anim.recorder_focus_inner_anim);
                                    mFocusOuter = findViewById(R.id.recorder_focus_outer);
                                    mFocusInner = findViewById(R.id.recorder_focus_inner);
                                    // Replaces the logging callback. After any focus result, the
                                    // ring is hidden one second later.
                                    mShortVideoCameraManager.setAutoFocusCallback(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                            mViewHolder.mFocusLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mViewHolder.mFocusLayout.setVisibility(View.INVISIBLE);
                                                }
                                            }, 1000);
                                        }
                                    });
                                }
                                mShortVideoCameraManager.setFocusArea(e);
                                mShortVideoCameraManager.focus();
                                ViewGroup.MarginLayoutParams layoutParams =
                                        (ViewGroup.MarginLayoutParams) mViewHolder.mFocusLayout.getLayoutParams();
                                // Centres the ring on the touch point, shifted by the surface's
                                // vertical offset. For example, a 120x120 ring, a tap at (300,
                                // 500) and a surface at y 100 give margins left 240 and top 540.
                                layoutParams.leftMargin = (int) e.getX() - mHalfW;
                                layoutParams.topMargin = (int) e.getY() - mHalfH + (int) mViewHolder.mSurfaceView.getY();
                                mViewHolder.mFocusLayout.requestLayout();
                                mViewHolder.mFocusLayout.setVisibility(View.VISIBLE);
                                mFocusOuter.startAnimation(mOuterAnimation);
                                mFocusInner.startAnimation(mInnerAnimation);
                                return true;
                            }

                            @Override
                            public void onShowPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                return false;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                // Filter switching is blocked while recording, so one clip is not
                                // split across filters. Returning false leaves the fling
                                // unhandled.
                                if (mShortVideoRecorderManager != null && mShortVideoRecorderManager.isRecording()) {
                                    return false;
                                }
                                Log.v("滤镜", "切换滤镜");
                                // A positive x velocity, a swipe to the right, calls flingRight;
                                // zero or negative calls flingLeft.
                                if (velocityX > 0) {
                                    mRealTimeFilterManager.flingRight();
                                } else {
                                    mRealTimeFilterManager.flingLeft();
                                }
                                return true;
                            }
                        });
            }
            return mGD.onTouchEvent(event);
        }
    }


    /**
     * Face detection is disabled before the camera pauses, and the face-alignment resources are
     * released last.
     */
    public void pause() {
        Log.v("GPUImageRendererNew", "pause()");

        mShortVideoCameraManager.setFaceDetectEnabled(false);
        mShortVideoCameraManager.pause();
        mShortVideoCameraManager.cleanFaceAlign();
    }

    /**
     * Reverses pause(): it sets up face alignment again before resuming, and turns face detection
     * back on only when the current sticker type is not NO_STICKER.
     */
    public void resume() {
        mShortVideoCameraManager.initFaceAlign();
        mShortVideoCameraManager.resume();
        if (mCurrentUserStickersParam != null) {
            if (mDyStickers.getType(mCurrentUserStickersParam.type) == DynamicStickersType.NO_STICKER) {

            } else {
                mShortVideoCameraManager.setFaceDetectEnabled(true);
            }
        }

    }

    public void changeVideoSize() {
        if (mShortVideoCameraManager != null) {
            mShortVideoCameraManager.changeVideoSize();
        }
    }

    /**
     * calculateSurfaceViewSize returns width at index 0 and height at index 1, computed from the
     * portrait screen size.
     */
    public void changeSurfaceSize() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewHolder.mSurfaceView.getLayoutParams();
        int[] resultarray = VideoSizeInfoController.getInstance().calculateSurfaceViewSize(Variables.screenWidthForPortrait,
                Variables.screenHeightForPortrait);
        layoutParams.width = resultarray[0];
        layoutParams.height = resultarray[1];
        mViewHolder.mSurfaceView.setLayoutParams(layoutParams);
    }

    public void stop() {
        if (mShortVideoCameraManager != null) {
            mShortVideoCameraManager.stopVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Republishes the current sticker selection into the shared preview parameters on every
        // resume. A null selection maps to NO_STICKER with no dynamic background.
        if (mDyStickers != null) {
            GPUImageTuningParameter.forPreview().setStickers(mDyStickers);
            if (mCurrentUserStickersParam == null) {
                GPUImageTuningParameter.forPreview().setDynamicStickersType(DynamicStickersType.NO_STICKER);
            } else {
                GPUImageTuningParameter.forPreview().setDynamicStickersType(mDyStickers.getType(mCurrentUserStickersParam.type));
            }

            if (mCurrentUserStickersParam == null) {
                GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(false);
            } else {
                GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(mCurrentUserStickersParam.ifHasBackground);
            }
        }
        try {
            if (mShortVideoCameraManager != null) {
                // Clears the camera manager's previewing flag before reopening.
                mShortVideoCameraManager.resetIsPreviewing();
            }
            if (mViewHolder.mSurfaceView != null) {
                // Any exception from opening the camera shows a toast and finishes the activity.
                // The steps below still run during this call.
                openCamera();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            Methods.showToast("相机打开失败", false);
            ShortVideoRecorderActivity.this.finish();
        }
        // The audio recorder is initialised again on each resume, paired with the camera reopen
        // above.
        barec.init();
        Log.v("zhang***", "resume "+mViewHolder.mCountTimeTV.getText());
        // Redraws the controls from mCurrentStatus. After onPause this shows the paused layout if
        // recording had been running.
        changeUIByStatus();
    }


    public boolean isRecording() {
        if (mShortVideoRecorderManager != null) {
            return mShortVideoRecorderManager.isRecording();
        }
        return false;
    }

    /**
     * Opens the camera first, because the flash mode and the default preview size both need it
     * open. For example, a 1280x720 default size gives mCameraRatio 1280/720 = 1.778, and the
     * target ratio passed on is 4/3 from mRatioModeList.
     */
    private void openCamera() throws Exception {
        mShortVideoCameraManager.openCamera(mFacingModeIndex);
        mShortVideoCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
        Camera.Size defaultSize = mShortVideoCameraManager.mDefaultPreviewSize;
        mCameraRatio = ((float) defaultSize.width) / defaultSize.height;
        mShortVideoCameraManager.setTargetRatio(mRatioModeList[mRatioModeIndex]);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        // The camera is released on every pause. A recording in progress is demoted to
        // PAUSE_RECORD and the recorder gets code 2, the same code the on-screen pause button
        // sends.
        mShortVideoCameraManager.closeCamera();
        if (mCurrentStatus == RecorderStatus.RECORDING) {
            mCurrentStatus = RecorderStatus.PAUSE_RECORD;
        }
        changeUIByStatus();
        if (mShortVideoRecorderManager!=null){
            mShortVideoRecorderManager.onClickRecorderBtnWhen(2);
        }
    }

    @Override
    protected void onDestroy() {
        // The audio recorder and sticker resources are released, then face alignment, the
        // resolution manager and the recorder manager are torn down, all before super.onDestroy.
        if (barec != null) {
            barec.release();
        }
        if (mDyStickers != null) {
            mDyStickers.unitDyStickersParam();
        }
        mShortVideoCameraManager.cleanFaceAlign();
        mCameraResolutionManager.doLast();
        mShortVideoRecorderManager.destory();
        super.onDestroy();
    }

    /**
     * Shared preparation for both the upload and record paths. It removes the previous session's
     * files and resets the edit-save singleton, which then gets only the current tag.
     */
    public void doSomeWorkBeforeRecorder() {
        FileUtils.deleteLastTimeFiles();
        ShortVideoEditSaveInfo.getInstance().reset();
        ShortVideoEditSaveInfo.getInstance().tags = new String[]{String.valueOf(tagId)};
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_IV:
                OpLog.For("Ca").lp("Hm").submit();
                finish();
                break;

            case R.id.stamp_IV:
                OpLog.For("Ca").lp("Hi").submit();
                // When the filter panel is open, the sticker button only closes it, so the two
                // panels never open at once.
                if (mRealTimeFilterManager != null) {
                    if (mRealTimeFilterManager.isShowing()) {
                        mRealTimeFilterManager.dismiss();
                        return;
                    }
                }
                mStickerManager.showOrHideSticker();
                break;
            case R.id.switch_face_IV:
                OpLog.For("Ca").lp("Hf").submit();
                try {
                    // Cycles through the two facing entries. For example, index 1 (front) + 1 = 2,
                    // and 2 % 2 = 0 (back).
                    mFacingModeIndex++;
                    mFacingModeIndex %= mFacingModeList.length;
                    if (mFacingModeList[mFacingModeIndex] == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mViewHolder.mFlashBtn.setVisibility(View.GONE);
                    } else {
                        mViewHolder.mFlashBtn.setVisibility(View.VISIBLE);
                    }
                    mShortVideoCameraManager.switchCamera(null, mFacingModeIndex);
                    // commit() writes synchronously, so the new facing choice is on disk before
                    // the next launch reads it. The catch leaves the incremented index in place if
                    // switchCamera throws.
                    mSettingSp.edit().putInt("mFacingModeIndex", mFacingModeIndex).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.switch_flash_IV:
                OpLog.For("Ca").lp("He").submit();
                // The front camera has no flash; the index is left unchanged.
                if (mFacingModeList[mFacingModeIndex] == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Methods.showToast("前置摄像头不支持闪光灯", false);
                    return;
                }
                // Toggles between off (0) and torch (1); for example, 1 + 1 = 2 and 2 % 2 = 0.
                mFlashModeIndex++;
                mFlashModeIndex %= mFlashModeList.length;
                mShortVideoCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
                break;
            case R.id.upload_IV:
                OpLog.For("Ca").lp("Hh").lp("Aa").submit();
                // The same fast-click and product-task guards as the record button, but with a 1.0
                // threshold.
                if(fastClick.isFastClick(1.0)){
                    Methods.showToast("你点的太快了~",true);
                    return;
                }
                if(VideoProductManager.getInstance().isDoingProductTask()){
                    Methods.showToast("正在视频合成中，请稍后再试~",true);
                    return;
                }
                // Preparation runs before the storage check, so it has already happened when the
                // low-space toast returns.
                doSomeWorkBeforeRecorder();
                if (!FileUtils.haveEnoughSpace()) {
                    Methods.showToast("您的存储空间不足，请先清理空间~",true);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("gallery_filter_mode", 1);
                bundle.putInt("recorder_mode", currentMode);
                bundle.putBoolean("from", isFromProfile);
                // From a profile launch, the publish flow gets request code 333, which
                // onActivityResult answers by finishing this screen.
                if (!isFromProfile) {
                    publishVideoAndPhoto(PhotoManager.getPublishOption(), bundle, 0);
                } else {

                    publishVideoAndPhoto(PhotoManager.getPublishOption(), bundle, 0, 333);
                }
                break;
            case R.id.filter_IV:
                OpLog.For("Cb").lp("Aa").submit();
                if (mRealTimeFilterManager != null) {
                    mRealTimeFilterManager.onclick();
                }
                break;
            case R.id.video_TV:
                doSwitch(VIDEO_MODE);
                break;

            case R.id.movie_TV:
                OpLog.For("Ca").lp("Hj").submit();
                doSwitch(MOVIE_MODE);
                break;

            // Starts a new recording. The status changes before the recorder call, so the
            // recording controls show at once; code 0 tells the manager to begin.
            case R.id.recorder_IV:
                OpLog.For("Ca").lp("Hg").submit();
                if (fastClick.isFastClick(0.5 )) {
                    Methods.showToast("你点的太快了~", true);
                    return;
                }
                if (VideoProductManager.getInstance().isDoingProductTask()) {
                    Methods.showToast("正在视频合成中，请稍后再试~", true);
                    return;
                }
                doSomeWorkBeforeRecorder();
                mCurrentStatus = RecorderStatus.RECORDING;
                changeUIByStatus();
                if (mShortVideoRecorderManager != null) {
                    mShortVideoRecorderManager.onClickRecorderBtnWhen(0);
                }
                break;
            // Pause button: status PAUSE_RECORD and recorder code 2.
            case R.id.recording_IV:
                mCurrentStatus = RecorderStatus.PAUSE_RECORD;
                changeUIByStatus();
                if (mShortVideoRecorderManager != null) {
                    mShortVideoRecorderManager.onClickRecorderBtnWhen(2);
                }
                break;
            case R.id.recorder_pause_IV:
                mCurrentStatus = RecorderStatus.RECORDING;
                changeUIByStatus();
                // Marks the end of the segment on the progress line before recording resumes with
                // code 1, so each segment boundary is visible.
                mViewHolder.mProgressLine.setPausePoint();
                if (mShortVideoRecorderManager != null) {
                    mShortVideoRecorderManager.onClickRecorderBtnWhen(1);
                }
                break;
            case R.id.delete_recorded:
                OpLog.For("Ca").lp("Hk").submit();
                // Discards the recording: the UI returns to the pre-record layout, which also
                // resets the progress line, and the manager cancels.
                mCurrentStatus = RecorderStatus.BEFORE_RECORD;
                changeUIByStatus();
                if (mShortVideoRecorderManager != null) {
                    mShortVideoRecorderManager.cancelRecording();
                }
                break;
            case R.id.finish_record:
                OpLog.For("Ca").lp("Hl").submit();
                // Too-short clips are refused with no status change. Only a manager reporting
                // enough length goes on.
                if (mShortVideoRecorderManager != null&&!mShortVideoRecorderManager.isLengthEnough()){
                    return;
                }
                // The status is set without calling changeUIByStatus. The controls change on the
                // next refresh, such as handler codes 105 and 106 or onResume. Code 3 asks the
                // manager to finish.
                mCurrentStatus = RecorderStatus.BEFORE_RECORD;
                if (mShortVideoRecorderManager != null) {
                    mShortVideoRecorderManager.onClickRecorderBtnWhen(3);
                }
                break;

            default:
                break;
        }

    }


    /**
     * Lock for doSwitch. It is cleared only when the switch animation calls doAfterImageShow back.
     */
    boolean permitSwitch = true;

    /**
     * While one switch is running, further taps get a toast. currentMode changes at once, but the
     * camera, filter and layout changes wait for the animation callback.
     */
    public void doSwitch(final int modeIndex) {

        if (!permitSwitch) {
            Methods.showToast("您点击的太快了，请稍后再试试！", true);
            return;
        }
        permitSwitch = false;
        if (modeIndex == MOVIE_MODE) {
            mSwitchViewSizeAnimationController.showWhenSwitchToMovie();
        } else {
            mSwitchViewSizeAnimationController.showWhenSwitchToFullScreen();
        }
        currentMode = modeIndex;
        mSwitchViewSizeAnimationController.setmDoActionListener(new SwitchViewSizeAnimationController.DoActionListener() {
            @Override
            public void doAfterImageShow() {
                switchVideoAndMovieLogic();
                switchVideoAndMovieUI();
                permitSwitch = true;
            }
        });

    }

    /**
     * Both branches resize the surface the same way from VideoSizeInfoController. They differ in
     * the highlighted label, the column the arrow lines up with, and whether the sticker button
     * shows.
     */
    private void switchVideoAndMovieUI() {
        if (currentMode == VIDEO_MODE) {
            mViewHolder.mVideoBtn.setTextColor(Color.parseColor("#0091ff"));
            mViewHolder.mMovieBtn.setTextColor(Color.parseColor("#ffffff"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.mArrowBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.video_TV);
            mViewHolder.mArrowBtn.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) mViewHolder.mSurfaceView.getLayoutParams();
            int[] surfaceViewSize = VideoSizeInfoController.getInstance().calculateSurfaceViewSize(Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
            surfaceLayoutParams.width = surfaceViewSize[0];
            surfaceLayoutParams.height = surfaceViewSize[1];
            mViewHolder.mSurfaceView.requestLayout();
            mViewHolder.mStampBtn.setVisibility(View.VISIBLE);
        } else if (currentMode == MOVIE_MODE) {
            mViewHolder.mMovieBtn.setTextColor(Color.parseColor("#0091ff"));
            mViewHolder.mVideoBtn.setTextColor(Color.parseColor("#ffffff"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.mArrowBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.movie_TV);
            mViewHolder.mArrowBtn.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) mViewHolder.mSurfaceView.getLayoutParams();
            int[] surfaceViewSize = VideoSizeInfoController.getInstance().calculateSurfaceViewSize(Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
            surfaceLayoutParams.width = surfaceViewSize[0];
            surfaceLayoutParams.height = surfaceViewSize[1];
            mViewHolder.mSurfaceView.requestLayout();
            mViewHolder.mStampBtn.setVisibility(View.GONE);
        }
    }

    private void switchVideoAndMovieLogic() {
        // Every state change sits between beginSwitchVideoState and endSwitchVideoState. The
        // filter set is picked for the new mode first.
        mCameraResolutionManager.beginSwitchVideoState();
        //  设置滤镜
        mRealTimeFilterManager.changeFilterTypeByMode(currentMode);
        if (currentMode == VIDEO_MODE) {
            mCameraResolutionManager.switchVideoState(CameraResolutionManager.State.NOCOVER);
        } else if (currentMode == MOVIE_MODE) {
            // Movie mode does not allow stickers: any current selection is replaced by an
            // empty-string param, and the sticker grid is reset to match.
            if (this.mCurrentUserStickersParam != null) {
                setDyStickerConfig(new DyStickersParam(""));
                mStickerManager.resetCurrentStickerGridViewAdapter();
            }
            mCameraResolutionManager.switchVideoState(CameraResolutionManager.State.SIXTEEN2NINE);
        }
        mCameraResolutionManager.endSwitchVideoState();
    }
    public boolean isMovieMode(){
        return currentMode == MOVIE_MODE;
    }
    /**
     * True only when a sticker is selected and its type maps to something other than NO_STICKER.
     * Message 103 uses this to decide whether face data goes to the edit screen.
     */
    public boolean isNeedFaceDect() {
        if (mCurrentUserStickersParam != null && mDyStickers.getType(mCurrentUserStickersParam.type) != DynamicStickersType.NO_STICKER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Main-thread receiver for recorder events. 101 stops recording, 102 updates the elapsed time,
     * 103 opens the editor, 104 shows a too-short toast, 105 and 106 refresh the controls, 107
     * toggles the face tip and 108 handles a camera failure.
     */
    static class RecorderHandler extends Handler {
        private WeakReference<ShortVideoRecorderActivity> mWRActivity;
        public int lastTime;
        public RecorderHandler(WeakReference<ShortVideoRecorderActivity> wrActivity) {
            this.mWRActivity = wrActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        if (mWRActivity.get().mShortVideoRecorderManager != null) {
                            mWRActivity.get().mShortVideoRecorderManager.stopRecorderVideo();
                        }
                    }
                    break;
                case 102:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        String.valueOf(msg.arg1);
                        // Elapsed time comes in the message data in milliseconds, with the
                        // preformatted seconds text beside it. A missing value reads as 0.
                        long curTime = msg.getData().getLong("curTimeMills", 0);
                        Log.v(TAG, "curTime ==== > " + curTime);
                        if (curTime >= 25 * 1000) {
                            int compareResult = Long.compare(curTime, 26 * 1000);
                        }
                        int compareResult = Long.compare(curTime, 29800);
                        String curTimeSeconds = msg.getData().getString("curTimeSeconds");
                        mWRActivity.get().mViewHolder.mCountTimeTV.setText(curTimeSeconds + "s");
                        // Whole seconds kept for the log sent when the editor opens. For example,
                        // 12345 ms gives lastTime 12, while the progress line gets 12.345.
                        lastTime = (int) (curTime / 1000);
                        Log.v("zhang***", "handler"+curTime);
                        mWRActivity.get().mViewHolder.mProgressLine.updateDegree(curTime / 1000.f);
                    }
                    break;
                case 103:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        // Builds the editor arguments: the mode, the aspect value from
                        // getResolution, the video and audio paths, the filter name, the
                        // vertical-flip flag and the launch source.
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("recorderMode", mWRActivity.get().currentMode);
                        mBundle.putDouble("videoResolution", mWRActivity.get().getResolution());
                        mBundle.putString("source", "recorder");
                        mBundle.putString("videoPath", FileUtils.getRecorderVideoSavePath());
                        mBundle.putString("audioPath", FileUtils.getRecorderAudioSavePath());
                        mBundle.putString("mType", mWRActivity.get().mRealTimeFilterManager.getFilterTypeString());
                        mBundle.putBoolean("flip", GPUImageTuningParameter.forPreview().isFlipVertical());
                        mBundle.putBoolean("from", ShortVideoRecorderActivity.isFromProfile);
                        // Sticker and face-tracking data is attached only in video mode with a
                        // sticker. It is also copied into the edit-save singleton so later steps
                        // see the same face frames.
                        if (!mWRActivity.get().isMovieMode() && mWRActivity.get().isNeedFaceDect()) {
                            mBundle.putString("sticker", GPUImageTuningParameter.forPreview().getDynamicStickersType().toString());
                            mBundle.putParcelable("getStickers", GPUImageTuningParameter.forPreview().getStickers().getDyStickersParam());
                            //人脸检测
                            mBundle.putParcelableArrayList("faceInfo", GPUImageTuningParameter.forPreview().getFaceRgUtil().frameFaceInfoList);
                            mBundle.putBoolean("haveFaceDect", true);
                            ShortVideoEditSaveInfo.getInstance().haveFaceDect = true;
                            ShortVideoEditSaveInfo.getInstance().addFrameFaceInfo(GPUImageTuningParameter.forPreview().getFaceRgUtil().frameFaceInfoList);
                        } else {
                            mBundle.putBoolean("haveFaceDect", false);
                            ShortVideoEditSaveInfo.getInstance().haveFaceDect = false;
                        }
                        OpLog.For("Ca").lp("Ma").ex(String.valueOf(lastTime)).submit();
                        // The status is reset before the editor opens, so returning to this screen
                        // shows the pre-record layout on resume.
                        mWRActivity.get().mCurrentStatus = RecorderStatus.BEFORE_RECORD;

                        // Reads the static flag, so a profile launch opens the editor with request
                        // code 333.
                        if (!isFromProfile) {
                            VideoEditFragment.show(mWRActivity.get(), mBundle);
                        } else {
                            VideoEditFragment.showForResult(mWRActivity.get(), mBundle, 333);
                        }

                    }
                    break;
                case 104:
                    Methods.showToast("录制时间不少于5s", true);
                    break;
                case 105:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        mWRActivity.get().changeUIByStatus();
                    }
                    break;
                case 106:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        mWRActivity.get().changeUIByStatus();
                    }
                    break;
                // When msg.obj is not a Boolean, the message counts as a face being found, and the
                // tip is hidden.
                case 107:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        boolean isFace = true;
                        Object obj = msg.obj;
                        if (obj instanceof Boolean) {
                            isFace = (boolean) obj;
                        }
                        mWRActivity.get().changeUIWhenDetectFace(isFace);
                    }
                    break;
                // A camera failure reported through the handler ends the screen after a toast.
                case 108:
                    if (mWRActivity != null && mWRActivity.get() != null) {
                        Methods.showToast("摄像头异常", true);
                        mWRActivity.get().finish();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * code holds the ordinal-like number passed in: 0 before recording, 1 paused, 2 recording.
     */
    public enum RecorderStatus {
        BEFORE_RECORD(0), PAUSE_RECORD(1), RECORDING(2);
        public int code;

        RecorderStatus(int preStatus) {
            code = preStatus;
        }
    }

    /**
     * Starts in BEFORE_RECORD. It is changed by onClick, onPause and message 103, and shown by
     * changeUIByStatus.
     */
    private RecorderStatus mCurrentStatus = RecorderStatus.BEFORE_RECORD;

    /**
     * BEFORE_RECORD shows the mode switch, top icons and upload row and resets the progress line.
     * PAUSE_RECORD shows finish, delete and resume. RECORDING shows only the pause control and the
     * progress.
     */
    public void changeUIByStatus() {
        switch (mCurrentStatus) {
            case BEFORE_RECORD:
                Log.v(TAG, "BEFORE_RECORD");
                mViewHolder.mRecordingShowLayout.setVisibility(View.GONE);
                mViewHolder.recorder_progress_layout.setVisibility(View.GONE);
                mViewHolder.mVideoMovieSwitchLayout.setVisibility(View.VISIBLE);
                mViewHolder.mTopIconLayout.setVisibility(View.VISIBLE);
                mViewHolder.mRecorderUploadLayout.setVisibility(View.VISIBLE);
                mViewHolder.mProgressLine.reset();
                break;
            case PAUSE_RECORD:
                Log.v(TAG, "PAUSE_RECORD");
                mViewHolder.mRecordingShowLayout.setVisibility(View.VISIBLE);
                mViewHolder.finish_record.setVisibility(View.VISIBLE);
                mViewHolder.delete_recorded.setVisibility(View.VISIBLE);
                mViewHolder.recorder_progress_layout.setVisibility(View.VISIBLE);
                mViewHolder.recorder_pause_IV.setVisibility(View.VISIBLE);
                mViewHolder.recording_IV.setVisibility(View.GONE);
                mViewHolder.mVideoMovieSwitchLayout.setVisibility(View.GONE);
                mViewHolder.mTopIconLayout.setVisibility(View.GONE);
                mViewHolder.mRecorderUploadLayout.setVisibility(View.GONE);
                break;
            case RECORDING:
                Log.v(TAG, "RECORDING");
                mViewHolder.mRecordingShowLayout.setVisibility(View.VISIBLE);
                mViewHolder.finish_record.setVisibility(View.GONE);
                mViewHolder.delete_recorded.setVisibility(View.GONE);
                mViewHolder.recorder_pause_IV.setVisibility(View.GONE);
                mViewHolder.recording_IV.setVisibility(View.VISIBLE);
                mViewHolder.recorder_progress_layout.setVisibility(View.VISIBLE);
                mViewHolder.mVideoMovieSwitchLayout.setVisibility(View.GONE);
                mViewHolder.mTopIconLayout.setVisibility(View.GONE);
                mViewHolder.mRecorderUploadLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * The face tip appears when no face is detected and is hidden as soon as one is.
     */
    public void changeUIWhenDetectFace(boolean isFace) {
        if (!isFace) {
            mViewHolder.mDetectFaceTipTv.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mDetectFaceTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * VIDEO_MODE returns 9/16 = 0.5625; any other mode returns 16/9, about 1.7778. The value goes
     * to the editor as "videoResolution".
     */
    private double getResolution() {
        if (currentMode == 0) {
            return (double) 9 / 16;
        } else {
            return (double) (16.f / 9.f);
        }

    }


    /**
     * The recorder side posts the message codes that RecorderHandler handles through this getter.
     */
    public Handler getHandler() {
        return handler;
    }


    /**
     * Caches every view found in initViews, so later code does not search again.
     */
    private class ViewHolder {
        public GLSurfaceView mSurfaceView;
        public ImageView mStampBtn;
        public ImageView mFlashBtn;
        public ImageView mFacingBtn;
        public ImageView mUploadBtn;
        public ImageView mRecorderBtn;
        public ImageView mFilterBtn;
        public ImageView mArrowBtn;
        public LinearLayout mRecordingShowLayout;
        public TextView mMovieBtn;
        public TextView mVideoBtn;
        public RelativeLayout mTopIconLayout;
        public ImageView mCloseBtn;
        public ViewGroup mFocusLayout;
        public TextView mDetectFaceTipTv;
        public TextView mTxtNoFaceToast;
        public LinearLayout mRecorderUploadLayout;
        public RelativeLayout mVideoMovieSwitchLayout;
        public ImageView mLayer;
        public RecorderProgressLineView mProgressLine;
        public RelativeLayout recorder_progress_layout;
        public TextView mCountTimeTV;
        public TextView maxLengthTV;
        public ImageView delete_recorded;
        public ImageView finish_record;
        public ImageView recording_IV;
        public ImageView recorder_pause_IV;


    }

    /**
     * A null pick is turned into an empty-string param, so setDyStickerConfig always gets a
     * non-null value from this path.
     */
    private IStickerSelectedOnClick mStickerSelectedOnClick = new IStickerSelectedOnClick() {
        @Override
        public void selectSticker(DyStickersParam stickersParam) {
            if (stickersParam == null) {
                stickersParam = new DyStickersParam("");
            }
            setDyStickerConfig(stickersParam);
        }
    };

    /**
     * Called back by RealTimeFilterManager through IFilterChange. It does nothing until the camera
     * manager exists.
     */
    @Override
    public void changeFilterType(FilterType mRealTimeFilterType) {
        if (mShortVideoCameraManager != null) {
            mShortVideoCameraManager.changeFilterType(mRealTimeFilterType);
        }
    }

    public void dismissBottom() {
        mViewHolder.mVideoMovieSwitchLayout.setVisibility(View.GONE);
        mViewHolder.mRecorderUploadLayout.setVisibility(View.GONE);
    }

    public void showBottom() {
        mViewHolder.mVideoMovieSwitchLayout.setVisibility(View.VISIBLE);
        mViewHolder.mRecorderUploadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the selection, loads it into DyStickers and takes its music file. It then publishes
     * it to the shared preview parameters, turns face detection on or off by sticker type, and
     * finally refreshes the filter chain so the renderer picks up the change.
     */
    private void setDyStickerConfig(DyStickersParam currentStickerParams) {
        mCurrentUserStickersParam = currentStickerParams;
        if (mDyStickers == null) {
            mDyStickers = new DyStickers(this, false);
        }
        mDyStickers.setDyStickersParam(currentStickerParams);
        strMusicFile = mCurrentUserStickersParam.musicFile;
        GPUImageTuningParameter.forPreview().setStickers(mDyStickers);
        if (currentStickerParams == null) {
            GPUImageTuningParameter.forPreview().setDynamicStickersType(DynamicStickersType.NO_STICKER);
        } else {
            GPUImageTuningParameter.forPreview().setDynamicStickersType(mDyStickers.getType(currentStickerParams.type));
        }

        if (currentStickerParams == null) {
            GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(false);
        } else {
            GPUImageTuningParameter.forPreview().setIfHasDynamicBackground(currentStickerParams.ifHasBackground);
        }
        if (mDyStickers.getType(currentStickerParams.type) == DynamicStickersType.NO_STICKER) {
            mShortVideoCameraManager.setFaceDetectEnabled(false);
        } else {
            mShortVideoCameraManager.setFaceDetectEnabled(true);
        }
        if (mShortVideoCameraManager != null) {
            mShortVideoCameraManager.refsFilter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        // A result for request 10013 is passed to the base class and then ends this screen through
        // the base finish(false). A successful result for 333, the profile-launched publish or
        // edit flow, simply finishes.
        if (requestCode == 10013 && resultCode == Activity.RESULT_OK && data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            finish(false);
        }
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
    }
}
