/*
 * Runs a full-screen photo capture screen, built on a CameraManager that opens the camera, shows
 * the preview, takes the picture and saves it. Launch extras, or the saved state after recreation,
 * set which controls show, the starting filter, the facing and where results go; flash, grid,
 * ratio and facing choices persist in a private preferences file. The preview runs either on a GL
 * surface with live filters, swapped by horizontal flings, or on a plain surface opened from the
 * surface callbacks. A take starts the capture and a shutter animation together, and whichever of
 * the save callback or the animation end comes second opens the editor, or the picture is returned
 * directly. Results from the gallery or editor are passed back to the caller, which also closes
 * this screen.
 */
package com.obvadex.renren.android.publisher.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.RenrenPhotoService;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.publisher.photo.CameraFilter;
import com.obvadex.renren.android.publisher.photo.PhotoEditActivity;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Camera screen that captures one photo and hands the saved photo list either to the photo editor
 * or back to its caller. The mode index fields below each index parallel arrays of values and
 * drawables, and every one wraps with a modulo when its button is pressed.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    public static final String ACTION_IMAGE_CAPTURE = "com.obvadex.renren.android.camera";

    public static final String EXTRA_OUTPUT = "output";

    private static final String TAG = "CameraActivity";

    public static final int FACE_MODE_INDEX_BACK = 0;
    public static final int FACE_MODE_INDEX_FRONT = 1;
    /**
     * Result code set when the user leaves through the video button, so the caller can switch to
     * video capture instead of reading a photo.
     */
    public static final int RESULT_VIDEO = 1024;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mCameraFilterPreview;
    private SurfaceView mCameraCustomPreview;
    private View mCoverLayout;
    private View mTakePictureLayout;
    private ImageView mTakePictureBtn;
    private StampPaser mStampParser;

    private ImageView mPictureThumbView;

    private View mSettingLayout;

    private View mCameraBackBtn;

    private View mVideoBtn;

    private ImageView mRatioBtn;

    private ImageView mFlashBtn;

    private ImageView mGridBtn;

    private ImageView mFacingBtn;

    private View mFocusLayout;

    private View mFocusOuter;

    private View mConfirmLayout;

    private View mCancelBtn;

    private View mConfirmBtn;

    private boolean mShowThumb;

    private int mUploadFromExtendExtra;
    private int mBirthdayTagsId;
    private String mBirthdayTagsName;

    private View mShutterTopView;

    private View mShutterBottomView;

    private CameraManager mCameraManager;

    private FilterType mFilterType = FilterType.NORMAL;

    private boolean isSurfaceCreated = false;

    private SharedPreferences mSettingSp;

    /**
     * Index into mFlashModeList and mFlashModeResources; 0, 1 and 2 cycle through off, on and
     * auto, and the value is kept in preferences under its own field name.
     */
    private int mFlashModeIndex = 0;

    /**
     * Index into mFacingModeList; getCameraSetting may replace the stored value with
     * mAppointedFaceingModeIndex, and openCamera and switchCamera pass it to the manager as the
     * camera to use.
     */
    private int mFacingModeIndex = 0;

    /**
     * Index into mRatioModeList, picking the target ratio passed to the manager and used for the
     * grid height in setPreiewLayoutParams.
     */
    private int mRatioModeIndex = 0;

    /**
     * Grid index: 0 shows the grid cover and 1 hides it, both at start and after every preview
     * restart.
     */
    private int mGridModeIndex = 0;

    /**
     * Facing requested by the launch extras; -1 means none, and only 0 or 1 override the stored
     * facing index.
     */
    private int mAppointedFaceingModeIndex = -1;

    /**
     * Target ratios as height over width: index 0 gives a square grid, index 1 a 4:3 one.
     */
    private float[] mRatioModeList = new float[] {
            1f, 4f / 3
    };

    private String[] mFlashModeList = new String[] {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO
    };

    private int[] mFacingModeList = new int[] {
            FACE_MODE_INDEX_BACK, FACE_MODE_INDEX_FRONT
    };

    private int[] mFlashModeResources = new int[] {
            R.drawable.camera_setting_flash_off_normal, R.drawable.camera_setting_flash_on_normal,
            R.drawable.camera_setting_flash_auto_normal
    };

    private int[] mRatioModeResources = new int[] {
            R.drawable.camera_setting_ratio_43, R.drawable.camera_setting_ratio_11
    };

    private int[] mGridModeResources = new int[] {
            R.drawable.camera_setting_grid_on, R.drawable.camera_setting_grid_off
    };

    private int[] mFacingModeResources = new int[] {
            R.drawable.camera_setting_switch_back, R.drawable.camera_setting_switch_back
    };

    /**
     * Pixels by which the preview surface is shifted up so a square frame sits in its middle; it
     * is also passed to savePhoto.
     */
    private int mPreviewOffset;

    /**
     * Width over height of the camera's default preview size; it holds 4/3 only until openCamera
     * reads the real size.
     */
    private float mCameraRatio = 4f / 3;

    private CameraGridCover mGridCover;

    private Uri mSaveUri;

    private String mVisibleSavePath;

    private String mInVisibleSavePath;

    private Bundle mRequestBundle;

    private int requestCode;

    private boolean mShowVideo = false;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    private boolean mIsReversal = true;

    private boolean mNeedPhotoEffect = false;

    private boolean mFromPush;

    private ArrayList<PhotoInfoModel> mPhotoInfoList = null;

    private ArrayList<Stamp> mDefaultStampList = new ArrayList<Stamp>();

    private boolean isShowConfirmLayout = false;

    /**
     * Static, so it is shared by every instance; it is false while the closing shutter animation
     * runs, and onSaveDone checks it before opening the editor.
     */
    public static boolean shutterAnimDone;

    /**
     * Lets the global layout listener play the opening shutter animation once; onSaveFailed sets
     * it again so a failed save reopens the shutter.
     */
    boolean isShowShutterOpenAnimation = true;

    /**
     * Set in onPictureTaken and read by the shutter animation's end handler to decide whether to
     * keep polling.
     */
    private boolean mTakePicDone = false;

    /**
     * Guards against opening the editor twice, since both onSaveDone and the shutter animation end
     * can reach goToPhotoEdit; the first one to open it clears the flag.
     */
    private boolean needGoNext = true;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of 50 ms polls made after the shutter animation ended while waiting for the picture;
     * see playShutterAnim.
     */
    private int checkTime = 0;

    private FullScreenGuideView mFullScreenGuideView;

    private CameraFilterListAdapter mFilterAdapter;

    private HListView mFilterListView;

    /**
     * Gesture detector that both preview surfaces feed: taps focus the back camera and horizontal
     * flings step through the live filters.
     */
    GestureDetector mGDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector go on to report the later tap or
            // fling of the same gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        // A tap is taken only on the back camera, and only while the focus icon is hidden, so a
        // second tap during a running autofocus is ignored; the autofocus callback hides the icon
        // again.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 点击坐标区域聚焦
            if (mFacingModeList[mFacingModeIndex] == FACE_MODE_INDEX_BACK) {
                if (mFocusLayout.getVisibility() != View.VISIBLE) {
                    mCameraManager.setFocusArea(e);
                    mCameraManager.focus();
                    showFocusIcon(e);
                    return true;// 是否处理
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Flings change filters only when the live-filter preview is in use, and only for mostly
        // horizontal moves of more than 20 pixels.
        @Override
        public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
            if (!mCameraManager.isRealTimeFilterEnabled()) {
                return false;
            }
            // Deltas are end minus start, so a swipe from x 100 to x 150 gives deltaX 50, which
            // passes the 20 px threshold and calls flingFilterList(true), moving to the previous
            // filter.
            final float deltaX = to.getX() - from.getX();
            final float deltaY = to.getY() - from.getY();
            // A move mostly vertical is left to other handlers by returning false.
            if (Math.abs(deltaY) > Math.abs(deltaX)) {
                return false;
            }
            final float threshold = 20;
            if (deltaX > threshold) {
                flingFilterList(true);
            } else if (deltaX < -threshold) {
                flingFilterList(false);
            }
            // Also returns true for a horizontal move under the threshold, so such small flings
            // are consumed without a filter change.
            return true;
        }
    });

    /**
     * Setup runs in a fixed order: extras first, since initViews reads mShowThumb and mShowVideo;
     * views next, since initCamera binds the preview surfaces; the camera manager before
     * getCameraSetting, whose layout pass asks the manager which preview is active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publisher_camera_activity);
        this.getExtras(savedInstanceState);
        this.initViews();
        // check and init CameraManager
        this.initCamera();
        // load recent thumb
        if (mShowThumb) {
            this.loadThumb();
        }
        this.getCameraSetting();
        // Starts the photo service once the main queue first goes idle, keeping that start off the
        // screen's first frame; returning false removes the idle handler after this one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                RenrenPhotoService.start(CameraActivity.this);
                return false;
            }
        });
        //获取生日标签贴图
        getBithdayStamp();
    }

    /**
     * Asks the server for stamps matching the birthday tag name given in the extras and keeps only
     * those UploadImageUtil counts as birthday stamps; goToPhotoEdit later forwards them. With no
     * tag name nothing is requested.
     */
    private void getBithdayStamp() {
        if (TextUtils.isEmpty(mBirthdayTagsName)) {
            return;
        }
        mStampParser = new StampPaser(this);
        ServiceProvider.getChartBySearch(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (null != response) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(request, json)) {
                        // Responses with a count of zero, an empty parse or a server error add
                        // nothing, so the default stamp list stays empty.
                        long total = json.getNum("count");// 返回个数
                        if ((int) total > 0) {// 有数据
                            List<Stamp> stampList = mStampParser.parseJson(json, null);
                            if (null == stampList || stampList.size() == 0) {
                                return;
                            }
                            for (Stamp stamp : stampList) {
                                if (UploadImageUtil.isBirthdayStamp(stamp)) {
                                    mDefaultStampList.add(stamp);
                                }
                            }
                        }
                    }
                }
            }
        }, mBirthdayTagsName, 1, 1, false);
    }

    /**
     * Loads the saved mode indices, applies the requested facing, sets the button images and the
     * preview layout, then builds the layout listener that plays the opening shutter animation;
     * onResume registers that listener and onPause removes it.
     */
    private void getCameraSetting() {
        mSettingSp = getSharedPreferences("camera_setting", Context.MODE_PRIVATE);
        mFlashModeIndex = mSettingSp.getInt("mFlashModeIndex", 0);
        mFacingModeIndex = mSettingSp.getInt("mFacingModeIndex", 0);
        mRatioModeIndex = mSettingSp.getInt("mRatioModeIndex", 0);
        mGridModeIndex = mSettingSp.getInt("mGridModeIndex", 0);

        // An explicit facing from the caller wins over the saved one for this session, but it is
        // not written back to preferences here.
        if (mAppointedFaceingModeIndex == FACE_MODE_INDEX_BACK ||
                mAppointedFaceingModeIndex == FACE_MODE_INDEX_FRONT) {
            mFacingModeIndex = mAppointedFaceingModeIndex;
        }

        mRatioBtn.setImageResource(mRatioModeResources[mRatioModeIndex]);
        mFlashBtn.setImageResource(mFlashModeResources[mFlashModeIndex]);
        mGridBtn.setImageResource(mGridModeResources[mGridModeIndex]);
        mFacingBtn.setImageResource(mFacingModeResources[mFacingModeIndex]);

        // mCameraRatio is still the 4/3 default here; openCamera lays the preview out again once
        // the real preview size is known.
        setPreiewLayoutParams(mCameraRatio, mRatioModeList[mRatioModeIndex]);

        if (mGridModeIndex == 0) {
            mGridCover.setVisibility(View.VISIBLE);
        } else {
            mGridCover.setVisibility(View.INVISIBLE);
        }
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "Camera onGlobalLayout");
                // The listener fires on every layout pass, so the flag limits the opening
                // animation to once until onSaveFailed sets it again.
                if (isShowShutterOpenAnimation) {
                    isShowShutterOpenAnimation = false;
                    int topViewTanslationY = mShutterTopView.getHeight();
                    // Before the first measure the top shutter may still report height 0, so half
                    // the portrait screen height plus 85 dp is used as the distance instead.
                    if (topViewTanslationY == 0) {
                        topViewTanslationY = Variables.screenHeightForPortrait / 2
                                + Methods.computePixelsWithDensity(85);
                    }
                    // Both shutter halves start at rest and slide apart, the top one up and the
                    // bottom one down, by the same distance over 800 ms.
                    ObjectAnimator topAnim = ObjectAnimator.ofFloat(mShutterTopView,
                            "translationY", 0, -topViewTanslationY);
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(mShutterBottomView,
                            "translationY",
                            0, topViewTanslationY);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(topAnim, bottomAnim);
                    set.setDuration(800);
                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // Setting the same layout params again requests a new layout of the
                            // filter list once the shutter has opened.
                            mFilterListView.setLayoutParams(mFilterListView.getLayoutParams());
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    });
                    set.start();
                }
            }
        };
    }

    /**
     * Reads launch options from the saved state when the activity is being recreated, and
     * otherwise from the intent; because onSaveInstanceState stores the whole request bundle, both
     * sources carry the same keys. Without either, the activity finishes.
     */
    private void getExtras(Bundle savedInstanceState) {
        Bundle extras = null;
        if (savedInstanceState != null) {
            extras = savedInstanceState;
        } else {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            mSaveUri = extras.getParcelable(EXTRA_OUTPUT);
            // The whole extras bundle is kept and forwarded later to the gallery, the editor and
            // the result intent.
            mRequestBundle = extras;
            if (null != mRequestBundle) {
                mShowVideo = mRequestBundle.getBoolean("show_video", false);
                mIsReversal = mRequestBundle.getBoolean("is_reversal", true);
                mShowThumb = mRequestBundle.getBoolean("show_thumb", true);
                requestCode = mRequestBundle.getInt("request_code");
                mNeedPhotoEffect = mRequestBundle.getBoolean("need_photo_effect", false);
                isShowConfirmLayout = mRequestBundle.getBoolean("show_confirm", false);
                mUploadFromExtendExtra = mRequestBundle.getInt("upload_from_extend_extra");
                mBirthdayTagsId = mRequestBundle.getInt("tags_id", 0);
                mBirthdayTagsName = mRequestBundle.getString("tags_name", "");
                mFromPush = mRequestBundle.getBoolean("from_push", false);
                // The filter is passed as an enum ordinal and must be a valid index into
                // FilterType.values(); NORMAL is the default.
                int filterTypeNameIndex = mRequestBundle.getInt("camera_filter_type",
                        FilterType.NORMAL.ordinal());
                mFilterType = FilterType.values()[filterTypeNameIndex];
                mAppointedFaceingModeIndex =
                        mRequestBundle.getInt("camera_face_mode_index", -1);
            }
            // Video capture is turned off below API 14 whatever the caller asked for.
            if (!Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) { // Camera的版本必须之支持4.0以上的
                mShowVideo = false;
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // After a recreation mRequestBundle is the old saved state, so the activity's own state
        // is written after it and is not overwritten by the stale copy.
        this.mRequestBundle.putParcelable(EXTRA_OUTPUT, mSaveUri);
        outState.putAll(this.mRequestBundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks one of two preview paths. With live filters the GL surface is handed to the manager
     * and onResume opens the camera with a null holder. Otherwise the plain surface is used, and
     * the camera opens in surfaceCreated, or in onResume if the surface already exists. The
     * listener set here restores the UI on each preview and drives saving and navigation after a
     * take.
     */
    private void initCamera() {
        mCameraManager = new CameraManager(this);
        if (mCameraManager.isRealTimeFilterEnabled()) {
            mCameraCustomPreview.setVisibility(View.GONE);
            mCameraFilterPreview.setVisibility(View.VISIBLE);
            mCameraManager.setSurfaceView((GLSurfaceView) mCameraFilterPreview);
            mCameraManager.setFilterType(mFilterType);
        } else {
            // The filter list is hidden because filters cannot be applied on this path.
            mCameraCustomPreview.setVisibility(View.VISIBLE);
            mCameraFilterPreview.setVisibility(View.GONE);
            mFilterListView.setVisibility(View.GONE);
            mSurfaceHolder = mCameraCustomPreview.getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Callbacks from the manager: onPreview resets the capture controls, onPictureTaken either
        // shows the confirm bar or saves at once, and onSaveDone opens the editor or returns the
        // result.
        mCameraManager.setCameraListener(new CameraManager.CameraListener() {
            // Lives in the listener, so the delayed refocus below runs at most once for each
            // listener, not on every preview restart.
            boolean isS5Focused = false;

            @Override
            public void onPreview() {
                if (mGridModeIndex == 0) {
                    mGridCover.setVisibility(View.VISIBLE);
                } else {
                    mGridCover.setVisibility(View.INVISIBLE);
                }
                mConfirmLayout.setVisibility(View.GONE);
                mCameraBackBtn.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.VISIBLE);
                mTakePictureLayout.setVisibility(View.VISIBLE);
                mTakePictureBtn.setEnabled(true);
                // The front camera always gets flash off and the off icon, while mFlashModeIndex
                // keeps the saved choice so the back camera gets it back.
                if (mFacingModeList[mFacingModeIndex] == 1) {
                    mCameraManager.setCameraFlashMode(mFlashModeList[0]);
                    mFlashBtn.setImageResource(mFlashModeResources[0]);
                    mFocusLayout.setVisibility(View.GONE);
                } else if (mFacingModeList[mFacingModeIndex] == 0) {
                    mCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
                    mFlashBtn.setImageResource(mFlashModeResources[mFlashModeIndex]);
                    // On one specific device model, when flash is on or auto, a focus is issued 1
                    // s after the first preview starts.
                    if (Build.MODEL.equals("SM-G9006V") && !isS5Focused) { // s5闪光灯自动对焦。
                        if (Camera.Parameters.FLASH_MODE_ON.equals(mFlashModeList[mFlashModeIndex]) ||
                                Camera.Parameters.FLASH_MODE_AUTO.equals(mFlashModeList[mFlashModeIndex])) {
                            isS5Focused = true;
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCameraManager.focus();
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onPictureTaken() {
                Methods.log("onPictureTaken()!!");
                mTakePicDone = true;
                // With the confirm bar enabled, saving waits for the confirm button; cancel
                // restarts the preview instead.
                if (isShowConfirmLayout) {
                    mCameraBackBtn.setVisibility(View.GONE);
                    mGridCover.setVisibility(View.INVISIBLE);
                    mSettingLayout.setVisibility(View.GONE);
                    mTakePictureLayout.setVisibility(View.GONE);
                    mConfirmLayout.setVisibility(View.VISIBLE);
                } else {
                    onTakePhotoDone(mNeedPhotoEffect);
                }
            }

            // Without photo effects the editor step is skipped and goToPhotoEdit returns the
            // result at once. With effects the editor opens here only if the closing shutter
            // animation has already ended; otherwise the animation end handler opens it.
            @Override
            public void onSaveDone(boolean success, ArrayList<PhotoInfoModel> photoInfoList) {
                if (success && photoInfoList != null) {
                    mPhotoInfoList = photoInfoList;
                    if (!mNeedPhotoEffect) {
                        goToPhotoEdit();
                    } else {
                        Methods.log("onSaveDone  shutterAnimDone = " + shutterAnimDone
                                + " needGoNext = " + needGoNext);
                        if (shutterAnimDone && needGoNext) {
                            goToPhotoEdit();
                            needGoNext = false;
                        }
                    }
                } else {
                    // A failed save, or a null photo list, reenables the shutter button and
                    // restarts the preview.
                    onSaveFailed();
                }
            }
        });
        // Autofocus only hides the focus icon; success or failure is just logged.
        mCameraManager.setAutoFocusCallback(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    Log.d(TAG, "AutoFocusCallback Success");
                } else {
                    Log.d(TAG, "AutoFocusCallback Failed");
                }
                mFocusLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadThumb() {

        // Finds, among the newest images in external storage, the first one with a thumbnail the
        // provider can still give, turns it by its EXIF orientation and shows it in the thumbnail
        // button. If none is usable, the default camera thumbnail drawable is shown.
        AsyncTask<Void, Void, Bitmap> loadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {

                Cursor cursor = null;
                Bitmap result = null;
                try {
                    final ContentResolver cr = getContentResolver();
                    final String[] columns = {
                            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.DATA
                    };
                    // At most the 20 most recently added images are tried. The limit is kept in the
                    // loop, since recent media providers reject a LIMIT clause in the sort order.
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    // 取最近一张可用的缩略图
                    while (cursor.getPosition() < 19 && cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                        // The loop stops at the first usable thumbnail, so older images are never
                        // read.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            result = ImageUtil.processExifTransform(path, bitmap);
                            break;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A null result covers no images, no usable thumbnail and caught errors, including
                // out of memory and a null cursor, since a null cursor throws inside the try.
                if (result != null && !result.isRecycled()) {
                    mPictureThumbView.setImageBitmap(result);
                } else {
                    mPictureThumbView.setImageResource(R.drawable.publisher_icon_camera_thumb_selector);
                }
            }
        };

        loadTask.execute();

    }

    /**
     * Reopens the camera on each resume, since onPause always closes it. The plain-surface path
     * waits for surfaceCreated if the surface is not ready yet. An open failure shows a toast and
     * leaves the screen up without a preview.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        try {
            if (mCameraManager.isRealTimeFilterEnabled()) {
                if (mCameraFilterPreview != null) {
                    openCamera(null);
                }
            } else {
                if (mCameraCustomPreview != null && mSurfaceHolder != null && isSurfaceCreated) {
                    openCamera(mSurfaceHolder);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Methods.showToast("相机打开失败", false);
        }
        // Registering the listener here, paired with its removal in onPause, lets the opening
        // shutter animation play on each resume while the flag allows it.
        if (null != mTakePictureLayout && null != mTakePictureLayout.getViewTreeObserver()
                && null != mOnGlobalLayoutListener) {
            mTakePictureLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the rest of the pause work.
        this.mCameraManager.closeCamera();
        super.onPause();
        if (null != mTakePictureLayout && null != mTakePictureLayout.getViewTreeObserver()
                && null != mOnGlobalLayoutListener) {
            mTakePictureLayout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the shutter over the preview 50 ms after a take, and on its end waits for
     * onPictureTaken before leaving for the editor. Nothing is animated while the confirm bar is
     * in use, and shutterAnimDone then stays false.
     */
    private void playShutterAnim() {
        shutterAnimDone = false;
        mCoverLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowConfirmLayout) {
                    // The halves move from fully off-screen, minus or plus their own height, back
                    // to rest, closing in 400 ms.
                    ObjectAnimator topAnim =
                            ObjectAnimator.ofFloat(mShutterTopView, "translationY",
                                    -mShutterTopView.getHeight(), 0);
                    ObjectAnimator bottomAnim =
                            ObjectAnimator.ofFloat(mShutterBottomView, "translationY",
                                    mShutterBottomView.getHeight(),
                                    0);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(topAnim, bottomAnim);
                    set.setDuration(400);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        // Ends the wait for the picture by polling: while mTakePicDone is false it
                        // calls itself again every 50 ms and counts the retries in checkTime.
                        @Override
                        public void onAnimationEnd(final Animator arg0) {
                            Methods.log("onAnimationEnd needGoNext = " + needGoNext);
                            shutterAnimDone = true;
                            // Each retry is 50 ms, so the give-up check first passes at checkTime
                            // 41 (2050 ms > 2000 ms); at 40 (exactly 2000 ms) it still retries.
                            // Giving up calls onSaveFailed.
                            long timeSpent = checkTime * 50;
                            if (timeSpent > TimeUnit.SECONDS.toMillis(2)) {
                                onSaveFailed();
                                return;
                            }
                            if (mTakePicDone) {
                                // Without photo effects onSaveDone returns the result itself, so
                                // the animation has nothing to open.
                                if (!mNeedPhotoEffect) {
                                    return;
                                }
                                // If the save already finished while shutterAnimDone was false,
                                // onSaveDone skipped the editor, so it is opened here; needGoNext
                                // makes sure only one of the two paths opens it.
                                if (needGoNext) {
                                    goToPhotoEdit();
                                    needGoNext = false;
                                }
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAnimationEnd(arg0);
                                    }
                                }, 50);
                                checkTime++;
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    });
                    set.start();
                }
            }
        }, 50);
    }

    /**
     * Undoes a take: reenables the shutter button, lets the next layout play the opening shutter
     * animation, forces that layout pass and restarts the preview.
     */
    private void onSaveFailed() {
        mTakePictureBtn.setEnabled(true);
        isShowShutterOpenAnimation = true;
        mCameraFilterPreview.requestLayout();
        mCameraManager.startPreview();
    }

    /**
     * Back first dismisses the full-screen guide if it is showing; otherwise normal back handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFullScreenGuideView != null && mFullScreenGuideView.isShowing()) {
                mFullScreenGuideView.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles every button; each setting change is applied to the camera and the button image at
     * once and written to preferences with a synchronous commit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_back_btn: {
                PublisherOpLog.logBtnClick("Bf");
                finish();
            }
            break;
            case R.id.camera_setting_flash: {
                // The front camera has no flash, so the flash button only shows a toast there.
                if (mFacingModeList[mFacingModeIndex] == 1) {
                    Methods.showToast("不支持闪光灯", false);
                    return;
                }
                // Cycles 0 → 1 → 2 → 0 through off, on and auto.
                mFlashModeIndex++;
                mFlashModeIndex %= mFlashModeList.length;
                mCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
                mFlashBtn.setImageResource(mFlashModeResources[mFlashModeIndex]);
                PublisherOpLog.logBtnClick("Bb");
                mSettingSp.edit()
                        .putInt("mFlashModeIndex", mFlashModeIndex)
                        .commit();
            }
            break;
            case R.id.camera_setting_grid: {
                mGridModeIndex++;
                mGridModeIndex %= mGridModeResources.length;
                mGridBtn.setImageResource(mGridModeResources[mGridModeIndex]);
                // Visibility is flipped from the grid's current state, not from the new index.
                if (mGridCover.getVisibility() == View.INVISIBLE) {
                    mGridCover.setVisibility(View.VISIBLE);
                } else {
                    mGridCover.setVisibility(View.INVISIBLE);
                }
                PublisherOpLog.logBtnClick("Bc");
                mSettingSp.edit()
                        .putInt("mGridModeIndex", mGridModeIndex)
                        .commit();
            }
            break;
            // Switching ratio changes both the capture target and the on-screen layout; with two
            // ratios the index alternates between 0 and 1.
            case R.id.camera_setting_ratio: {
                mRatioModeIndex++;
                mRatioModeIndex %= mRatioModeList.length;
                mCameraManager.setTargetRatio(mRatioModeList[mRatioModeIndex]);
                setPreiewLayoutParams(mCameraRatio, mRatioModeList[mRatioModeIndex]);
                mRatioBtn.setImageResource(mRatioModeResources[mRatioModeIndex]);
                mSettingSp.edit()
                        .putInt("mRatioModeIndex", mRatioModeIndex)
                        .commit();
                if (mRatioModeIndex == 0) {
                    PublisherOpLog.logBtnClick("Bh");
                } else {
                    PublisherOpLog.logBtnClick("Bg");
                }
            }
            break;
            // The facing index changes and is saved before the switch, and any failure is only
            // logged.
            case R.id.camera_setting_switch: {
                try {
                    mFacingModeIndex++;
                    mFacingModeIndex %= mFacingModeList.length;
                    mFacingBtn.setImageResource(mFacingModeResources[mFacingModeIndex]);
                    // mSurfaceHolder is null on the live-filter path, where the manager uses the
                    // GL surface it already holds.
                    mCameraManager.switchCamera(mSurfaceHolder, mFacingModeIndex);
                    mSettingSp.edit()
                            .putInt("mFacingModeIndex", mFacingModeIndex)
                            .commit();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                PublisherOpLog.logBtnClick("Bd");
            }
            break;
            // Opens the gallery with the same request bundle, flagged so it does not offer the
            // camera again; its result comes back through onActivityResult.
            case R.id.picture_thumbnail: {
                StatisticsLog.NEWPHOTOACTION.log().Value(0).Extra1("5").commit();
                PublisherOpLog.logBtnClick("Be");
                Intent intent = new Intent(this, GalleryActivity.class);
                // This changes the shared request bundle, so the flag is also in later saved state
                // and result intents.
                this.mRequestBundle.putBoolean("show_camera", false);
                intent.putExtras(mRequestBundle);
                this.startActivityForResult(intent, requestCode);
                AnimationManager.overridePendingTransition(this, true,
                        AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
            }
            break;
            // Releases the camera before finishing so the caller can open it for video.
            case R.id.video_button:
                PublisherOpLog.logBtnClick("Ba");
                this.mCameraManager.closeCamera();
                this.setResult(CameraActivity.RESULT_VIDEO);
                this.finish(false);
                break;
            // Starts a take: the button stays disabled until the next preview or a failed save,
            // and the flags and poll counter used by playShutterAnim and onSaveDone are reset
            // before the capture starts.
            case R.id.take_picture_button: {
                try {
                    PublisherOpLog.logBtnClick("Bi");
                    mFocusLayout.setVisibility(View.GONE);
                    mTakePictureBtn.setEnabled(false);
                    // Reset before takePicture so a picture from an earlier take cannot count for
                    // this one.
                    mTakePicDone = false;
                    needGoNext = true;
                    checkTime = 0;
                    mCameraManager.takePicture();
                    playShutterAnim();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    mCameraManager.startPreview();
                }
            }
            break;
            // Discards the shown picture and restarts the preview.
            case R.id.take_cancel_btn:
                mCameraManager.startPreview();
                break;
            // Saves the picture shown behind the confirm bar, as a take without the confirm bar
            // would.
            case R.id.take_confirm_btn:
                onTakePhotoDone(mNeedPhotoEffect);
                break;
            default:
                break;
        }
    }

    /**
     * Binds views, hides the thumbnail and video buttons when the extras turn them off, wires the
     * click and touch handlers and fills the filter list with the starting filter selected.
     */
    private void initViews() {
        mCameraCustomPreview = (SurfaceView) findViewById(R.id.camera_custom_preview);
        mCameraFilterPreview = (SurfaceView) findViewById(R.id.camera_preview);
        mGridCover = (CameraGridCover) findViewById(R.id.camera_grid_cover);
        mCoverLayout = findViewById(R.id.camera_cover_layout);
        mTakePictureLayout = findViewById(R.id.take_picture_layout);
        mTakePictureBtn = (ImageView) findViewById(R.id.take_picture_button);
        mPictureThumbView = (ImageView) findViewById(R.id.picture_thumbnail);
        if (!mShowThumb) {
            mPictureThumbView.setVisibility(View.GONE);
        }
        mSettingLayout = findViewById(R.id.camera_settings);
        mCameraBackBtn = findViewById(R.id.camera_back_btn);
        mRatioBtn = (ImageView) findViewById(R.id.camera_setting_ratio);
        mFlashBtn = (ImageView) findViewById(R.id.camera_setting_flash);
        mGridBtn = (ImageView) findViewById(R.id.camera_setting_grid);
        mFacingBtn = (ImageView) findViewById(R.id.camera_setting_switch);
        mFocusLayout = findViewById(R.id.camera_focus_layout);
        mFocusOuter = findViewById(R.id.camera_focus_outer);
        mVideoBtn = findViewById(R.id.video_button);
        if (!this.mShowVideo) {
            mVideoBtn.setVisibility(View.INVISIBLE);
        }
        mConfirmLayout = findViewById(R.id.take_confirm_layout);
        mCancelBtn = findViewById(R.id.take_cancel_btn);
        mConfirmBtn = findViewById(R.id.take_confirm_btn);
        mShutterTopView = findViewById(R.id.camera_shutter_top_view);
        mShutterBottomView = findViewById(R.id.camera_shutter_bottom_view);

        // The focus layout is measured once, unconstrained, so showFocusIcon can center it on a
        // tap even before it has ever been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mFocusLayout.measure(w, h);
        // The facing button is shown only where CameraUtil reports more than one camera.
        if (CameraUtil.isSupportMultiCamera()) {
            mFacingBtn.setVisibility(View.VISIBLE);
        } else {
            mFacingBtn.setVisibility(View.GONE);
        }

        mTakePictureBtn.setOnClickListener(this);
        mFlashBtn.setOnClickListener(this);
        mGridBtn.setOnClickListener(this);
        mFacingBtn.setOnClickListener(this);
        mRatioBtn.setOnClickListener(this);

        mPictureThumbView.setOnClickListener(this);
        mVideoBtn.setOnClickListener(this);
        mCameraBackBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        // Both previews send touches to the same detector, since only one of them is visible at a
        // time.
        mCameraFilterPreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mGDetector.onTouchEvent(arg1);
            }
        });
        mCameraCustomPreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mGDetector.onTouchEvent(arg1);
            }
        });

        mFilterListView = (HListView) findViewById(R.id.camera_filter_listview);
        mFilterListView.setCacheColorHint(0);
        mFilterListView.setSelector(R.drawable.transparent_list_item_selector);
        // The list does not take touches; filters change only through flings on the preview.
        mFilterListView.setEnabled(false);
        mFilterAdapter = new CameraFilterListAdapter(CameraActivity.this);
        mFilterListView.setAdapter(mFilterAdapter);
        mFilterAdapter.setDataAndNotify(CameraFilter.getCameraFilterList(true));
        mFilterAdapter.setSelectedFilterType(mFilterType);
        // Scrolls so the selected item's left edge is 37 dp left of the screen's horizontal
        // center; flingFilterList uses the same offset.
        mFilterListView.setSelectionFromLeft(mFilterAdapter.getSelectedIndex(),
                Variables.screenWidthForPortrait / 2
                        - Methods.computePixelsWithDensity(37));
    }

    /**
     * Moves the focus ring so its center is at the tap, then pulses the outer ring once; the
     * autofocus callback hides it again.
     */
    private void showFocusIcon(MotionEvent event) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFocusLayout
                .getLayoutParams();
        // Uses raw screen coordinates and the measured size: a tap at x 500 with a 120 px wide
        // ring gives 500 - 60 + 0.5 = 440.5, which truncates to a 440 px margin.
        layoutParams.leftMargin = (int) (event.getRawX()
                - mFocusLayout.getMeasuredWidth() / 2 + 0.5);
        layoutParams.topMargin = (int) (event.getRawY()
                - mFocusLayout.getMeasuredHeight() / 2 + 0.5);
        mFocusLayout.setVisibility(View.VISIBLE);
        mFocusLayout.requestLayout();

        // The outer ring scales 1 → 1.25 → 1 on both axes over 500 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(mFocusOuter, "scaleX", 1f, 1.25f, 1f)
                .setDuration(500);
        ObjectAnimator scaleYAnimator = ObjectAnimator
                .ofFloat(mFocusOuter, "scaleY", 1f, 1.25f, 1f)
                .setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
        Log.d(TAG, "surfaceChanged");
    }

    /**
     * Plain-surface path only: opening here covers a first start, and isSurfaceCreated lets
     * onResume reopen later on the same surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        isSurfaceCreated = true;
        try {
            openCamera(holder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Methods.showToast("相机打开失败", false);
        }
    }

    /**
     * The flag keeps onResume from opening the camera on a surface that no longer exists.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        isSurfaceCreated = false;
        this.mCameraManager.closeCamera();
    }

    /**
     * Opens the camera with the current facing, applies the saved flash, reads the real preview
     * ratio, then sets the target ratio and lays the preview out again. The open must come first,
     * since the preview size is only known after it.
     */
    private void openCamera(SurfaceHolder holder) throws Exception {
        this.mCameraManager.openCamera(holder, mFacingModeIndex);
        this.mCameraManager.setCameraFlashMode(mFlashModeList[mFlashModeIndex]);
        // Width over height of the default preview size; a 1440x1080 size gives 1.333.
        Camera.Size size = this.mCameraManager.mDefaultPreviewSize;
        mCameraRatio = (float) size.width / size.height;
        this.mCameraManager.setTargetRatio(mRatioModeList[mRatioModeIndex]);
        setPreiewLayoutParams(mCameraRatio, mRatioModeList[mRatioModeIndex]);
    }

    /**
     * Sizes the preview surface, grid cover and shutter halves for the screen width. The surface
     * is as high as the width times the camera ratio, and the grid is as high as the width times
     * the target ratio. Worked case, 1080 px wide, camera ratio 4/3, square target: surface 1440,
     * grid 1080, shutters 625 each, offset 180.
     */
    private void setPreiewLayoutParams(float cameraRatio, float targetRadio) {

        Log.d(TAG, "cameraRatio = " + cameraRatio + " targetRadio = " + targetRadio);

        DisplayMetrics dm = new DisplayMetrics();
        CameraActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int previewWidth = getResources().getDisplayMetrics().widthPixels;
        int previewHeight = getResources().getDisplayMetrics().heightPixels;
        float headerHeight = 44 * density;
        float footerHeight = 100 * density;

        // The + 0.5 rounds to the nearest pixel: 1080 × 4/3 = 1440, so 1440.5 truncates to 1440.
        int surfaceHeight = (int) ((previewWidth * cameraRatio) + 0.5);
        Log.d(TAG, "previewWidth = " + previewWidth + " previewHeight = " + surfaceHeight);

        final SurfaceView surfaceView = mCameraManager.isRealTimeFilterEnabled()
                ? mCameraFilterPreview : mCameraCustomPreview;
        ViewGroup.MarginLayoutParams surfaceParams = (ViewGroup.MarginLayoutParams) surfaceView
                .getLayoutParams();
        surfaceParams.width = previewWidth;
        surfaceParams.height = surfaceHeight;
        ViewGroup.MarginLayoutParams gridParams = (ViewGroup.MarginLayoutParams) mGridCover.getLayoutParams();
        // The grid covers the area that will be kept: 1080 px high for the square ratio, 1440 px
        // for 4:3 on a 1080 px screen.
        gridParams.height = (int) (previewWidth * targetRadio + 0.5);

        // Each half covers half the grid plus 85 px, in raw pixels and not scaled by density, so
        // together they overlap in the middle.
        int shutterTopViewHeight = gridParams.height / 2 + 80 + 5; // px
        mShutterTopView.getLayoutParams().height = shutterTopViewHeight;
        mShutterBottomView.getLayoutParams().height = shutterTopViewHeight;
        // Parks both halves off their rest place, which is the open state; playShutterAnim slides
        // them back to close.
        mShutterTopView.setTranslationY(-shutterTopViewHeight);
        mShutterBottomView.setTranslationY(shutterTopViewHeight);
        // The target ratios come from the float array, so the square case compares exactly equal
        // to 1.
        if (targetRadio == 1) {
            // Centers the square in the taller surface: (1440 - 1080) / 2 = 180 px cut from the
            // top, and the same from the bottom.
            mPreviewOffset = (surfaceHeight - previewWidth) / 2;
        } else {
            // For 4:3 the grid is capped to the height between a 44 dp header and a 100 dp footer.
            // At density 3 on a 1920 px screen that leaves 1920 - 132 - 300 = 1488, which is not
            // below 1440, so the grid keeps 1440.
            float blankHeight = previewHeight - footerHeight - headerHeight;
            Log.d(TAG, "blankHeight = " + blankHeight + " previewHeight = " + surfaceHeight);
            if (blankHeight < surfaceHeight) {
                gridParams.height = (int) (blankHeight);
            }
            mPreviewOffset = 0;
        }
        Log.d(TAG, "mPreviewOffset = " + mPreviewOffset);
        // A negative top margin shifts the surface up by the offset so its middle lines up with
        // the grid.
        surfaceParams.topMargin = -mPreviewOffset;
        surfaceView.setLayoutParams(surfaceParams);
        mGridCover.setLayoutParams(gridParams);
    }

    /**
     * Saves the taken picture on a new thread, writing to the caller's output URI path when one
     * was given and otherwise to the manager's visible path plus a timestamped path from
     * MultiImageManager. The manager reports the result through onSaveDone.
     */
    private void onTakePhotoDone(final boolean needPhotoEffect) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a caller URI the second path is not set here, so any earlier value of
                // mInVisibleSavePath is passed along.
                if (mSaveUri != null) {
                    mVisibleSavePath = mSaveUri.getPath();
                } else {
                    mVisibleSavePath = mCameraManager.getVisibleSavePath();
                    mInVisibleSavePath = MultiImageManager.getImagePath(System.currentTimeMillis());
                }
                mCameraManager.savePhoto(mVisibleSavePath, mInVisibleSavePath, mPreviewOffset,
                        needPhotoEffect, mIsReversal);
            }
        }).start();
    }

    /**
     * Builds the next step's intent from the request bundle plus the saved photos, the push flag
     * and any birthday stamps. With photo effects it opens the editor for a result; without them
     * it returns the intent to the caller and finishes.
     */
    private void goToPhotoEdit() {
        Intent i = new Intent();
        i.putExtras(mRequestBundle);
        i.putExtra("photo_info_list", mPhotoInfoList);
        i.putExtra("from_push", mFromPush);
        // The stamp extra is added only when the birthday lookup found at least one stamp.
        if (mDefaultStampList != null && mDefaultStampList.size() > 0) {
            i.putParcelableArrayListExtra("stamp_list", mDefaultStampList);
        }
        if (mNeedPhotoEffect) {
            i.setClass(CameraActivity.this, PhotoEditActivity.class);
            Methods.fillUserData(i);
            this.startActivityForResult(i, requestCode);
        } else {
            setResult(Activity.RESULT_OK, i);
            finish(false);
        }

    }

    /**
     * Both gallery and editor results arrive here; OK and CANCELED are passed on to the caller and
     * close the camera, while any other code leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            this.setResult(resultCode, data);
            this.finish();
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            this.setResult(resultCode, data);
            this.finish();
        }
    }

    /**
     * Opening transitions use the publisher animation; finishing ones use the base class behavior.
     */
    @Override
    public void overridePendingTransition(boolean finish) {
        if (!finish) {
            AnimationManager.overridePendingTransition(this, finish,
                    AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(finish);
        }
    }

    /**
     * Moves the selected filter one step (left goes to the lower index), applies it to the live
     * preview and scrolls the list to the same centered offset used in initViews. Out-of-range
     * indexes and steps to the same filter type are ignored, so nothing wraps at either end.
     */
    private void flingFilterList(boolean left) {
        int index = mFilterAdapter.getSelectedIndex();
        if (left) {
            index--;
        } else {
            index++;
        }
        if (mFilterAdapter.isIndexValid(index)) {
            CameraFilter filter = mFilterAdapter.getItem(index);
            // Skipping an unchanged type avoids rebuilding the filter when two neighbors share
            // one.
            if (filter != null && mFilterType != filter.filterType) {
                mFilterType = filter.filterType;
                mFilterAdapter.setSelectedIndex(index);
                mCameraManager.changeFilterType(mFilterType);
                mFilterListView.smoothScrollToPositionFromLeft(index,
                        Variables.screenWidthForPortrait / 2
                                - Methods.computePixelsWithDensity(37));
            }
        }
    }
}
