/*
 * Runs a short-video recording screen. The activity turns its launch extras into an argument
 * bundle, gets the recorder fragment from ModInterface.Loader and places it in the container. It
 * then exchanges numeric-coded calls with that fragment: the fragment calls invoke to report its
 * view, button states, preview size, focus points, errors and the finished recording, and the
 * activity calls back through callback for saved state and exit handling. The fragment is built in
 * onResume and removed in onStop, so onPause keeps its state in the intent extra middle_state for
 * the next initFragment. Static cache_frames_data and PreviewActivity.middle_state carry recorded
 * pieces between screens. The nested Builder assembles the launch intent, and LoadVideoGalleryTask
 * puts the newest existing gallery video's thumbnail on the import button.
 */
package com.obvadex.renren.android.shortvideo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.soundUGCPublisher.FileTools;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

import java.io.File;

public class RecorderActivity extends FragmentActivity implements ModInterface.Trigger.TwowaysTrigger {

    public static final String TAG = "RecorderActivity";

    /**
     * Minimum gap in milliseconds between two accepted calls with code 33554435; lastPopToast
     * holds the time of the last accepted call.
     */
    static final long MinPopToast = 2000;

    /**
     * Default minimum recording length in milliseconds (2000 = two seconds), used by initFragment
     * when the MinRecordingMS extra is missing or not positive, and as the Builder's starting
     * value.
     */
    public static long RECORD_TIME_MIN_DEFAULT = 2000;

    private FragmentManager mFragmentManager;

    /**
     * Full wake lock created in onCreate, acquired in both onStart and onResume and released in
     * both onPause and onStop, so the acquires and releases stay paired.
     */
    PowerManager.WakeLock mWakeLock;

    /**
     * Fragment created by ModInterface.Loader in initFragment; removeFragment sets it to null, and
     * the next initFragment creates a new one.
     */
    Fragment recorderView;

    /**
     * innerView is the fragment's root view, set by invoke code 16777223; the two focus views are
     * looked up inside it and used by showFocusIcon and code 883011.
     */
    private View innerView, mFocusLayout, mFocusOuter;

    long lastPopToast;

    /**
     * Trigger registered by the fragment through registCallback; removeFragment sets it to null,
     * so calls through it between onStop and the next registration fail or are skipped.
     */
    ModInterface.Trigger callback;

    AutoAttachRecyclingImageView guideImg;
    /**
     * Per-session working directory ending in a path separator, set once in onCreate and passed to
     * every fragment built by initFragment.
     */
    private String inputDirectory;

    public static final int SELECT_VIDEO_REQUEST_CODE = 100;
    /**
     * Result code set when the picture button closes this screen.
     */
    public static final int RESULT_TO_CAMERA = 2317052;

    private String videoPath;

    public static String DEFUALT_STORAGE = "";
    private String mFrom;
    private String wangYingFullUrl;
    private String wangYingCallback;
    private String mSavedPath;

    /**
     * Button visibility flags decided in initFragment from the from extra and passed to the
     * fragment; showPickVideoBtn also decides whether the gallery thumbnail is loaded.
     */
    boolean showFilterBtn = false;
    boolean showTakePictureBtn = true;
    boolean showPickVideoBtn = true;

    private int mCameraFaildRetryTime = 0;// 相机启动失败时重试的次数

    /**
     * Broadcast action that closes this screen; finishRecorderReceiver listens for it.
     */
    public static final String finishRecorderAction = "FINISH_RECORDER_ACTION";

    /**
     * Recorded pieces kept across activity instances; passed to each new fragment as frames_data
     * and cleared whenever the user abandons the recording.
     */
    public static String cache_frames_data = null;

    private SensorManager mManager = null;
    private Sensor mSensor = null;
    private SensorEventListener mListener = null;

    private boolean isPopWindowShowing = false;
    /**
     * Set true once invoke code 16777225 has run for the current fragment and false again in
     * onPause.
     */
    private boolean hasViewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The lock is only created here; holding it starts in onStart and onResume.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
        createVideoDir();

        RecyclingImageLoader.clearMemoryCache();
    }

    /**
     * Creates Video/<timestamp>/ under the cache dirs plus its cache and gen subfolders, and
     * stores the first with a trailing separator in inputDirectory. With timestamp 12345 the
     * folders are Video/12345, Video/12345/cache and Video/12345/gen. It returns true only when
     * both subfolder lookups give a non-null path.
     */
    private boolean createVideoDir() {
        String timestamp = Long.toString(System.currentTimeMillis());
        inputDirectory = Methods.getCacheDirs("Video" + File.separator + timestamp);
        inputDirectory = inputDirectory + File.separator;
        return Methods.getCacheDirs("Video" + File.separator + timestamp + File.separator + "cache") != null &&
                Methods.getCacheDirs("Video" + File.separator + timestamp + File.separator + "gen") != null;
    }

    /**
     * Looks up the support fragment manager once and reuses it afterwards.
     */
    private FragmentManager getLocalFragmentManager() {
        if (null == mFragmentManager)
            mFragmentManager = getSupportFragmentManager();
        return mFragmentManager;
    }

    /**
     * Builds a new recorder fragment from the launch extras and the current cached state and shows
     * it. The limits are resolved in order: defaults 2000 and 60000 ms; a positive MinRecordingMS
     * overrides the minimum; a non-empty from sets the maximum to 60000 for chat_video or 300000
     * otherwise; a positive MaxRecordingMS overrides that. For example, from = "story" with no
     * MaxRecordingMS gives 300000. It also creates the accelerometer listener and registers the
     * finish receiver.
     */
    private void initFragment() {
        long MinMilliseconds = RECORD_TIME_MIN_DEFAULT;
        long MaxMilliseconds = 1000 * 60;
        Bundle args = getIntent().getExtras();
        if (null != args) {
            // Bundle.getLong returns 0 for a missing key, so the positive check keeps the default
            // when the extra is absent.
            if (args.getLong("MinRecordingMS") > 0)
                MinMilliseconds = args.getLong("MinRecordingMS");

            mFrom = args.getString("from");
            if (!TextUtils.isEmpty(mFrom)) {
                if ("chat_video".equals(mFrom)) {
                    MaxMilliseconds = 1000 * 60;
                } else {
                    MaxMilliseconds = 1000 * 60 * 5;
                }
            }
            if (args.getLong("MaxRecordingMS") > 0) {
                MaxMilliseconds = args.getLong("MaxRecordingMS");
            }
            mSavedPath = args.getString("savedpath");
            wangYingFullUrl = args.getString("key");
            wangYingCallback = args.getString("callback");

        }

        // Visibility rules: an empty from hides the picture button; chat_video hides both the
        // picture and the pick-video buttons; from_pop_menu shows the picture button and hides the
        // pick-video button; any other value keeps both buttons shown.
        if (TextUtils.isEmpty(mFrom)) {
            showTakePictureBtn = false;
        } else if ("chat_video".equals(mFrom)) {
            showTakePictureBtn = false;
            showPickVideoBtn = false;
        } else if ("from_pop_menu".equals(mFrom)) {
            showTakePictureBtn = true;
            showPickVideoBtn = false;
        }

        // The launch extras are replaced by a fresh bundle that becomes the fragment's arguments:
        // the limits, the layout and view ids it needs, the button flags and the working
        // directory.
        args = new Bundle();
        args.putLong("MinRecordingMS", MinMilliseconds);
        args.putLong("MaxRecordingMS", MaxMilliseconds);

        args.putInt("shortvideo_fragment_recorder", R.layout.shortvideo_fragment_recorder);

        args.putInt("btnBack", R.id.btnBack);
        args.putInt("btnChangeCamera", R.id.btnChangeCamera);
        args.putInt("btnFlash", R.id.btnFlash);
        args.putInt("btnNextStep", R.id.btnNextStep);
        args.putInt("labelNotice", R.id.labelNotice);
        args.putInt("frameLayout", R.id.frameLayout);
        args.putInt("layoutProgress", R.id.layoutProgress);
        args.putInt("btnRecord", R.id.btnRecord);
        args.putInt("svCameraNoFilter", R.id.svCameraNoFilter);
        args.putInt("btnDelete", R.id.btnDelete);
        args.putInt("btnImport", R.id.btnImport);
        args.putInt("btnPicture", R.id.btnPicture);
        args.putBoolean("showPictureBtn", showTakePictureBtn);
        args.putBoolean("showPickVideoBtn", showPickVideoBtn);

        args.putString("inputDirectory", inputDirectory);

        // 获取传感器管理器
        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获得加速度传感器
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Forwards the x, y and z readings of each accelerometer event to configurationChanged;
        // accuracy changes are ignored.
        mListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[SensorManager.DATA_X];
                float y = event.values[SensorManager.DATA_Y];
                float z = event.values[SensorManager.DATA_Z];
                // 将获得的xyz加速度值交给configurationChanged处理
                configurationChanged(x, y, z);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // Passing the cached pieces lets a new fragment continue a recording made before it was
        // created.
        if (cache_frames_data != null) {
            args.putString("frames_data", cache_frames_data);
        }
        // middle_state is the bundle that onPause got from the previous fragment.
        if (getIntent().hasExtra("middle_state")) {
            args.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        }

        // The activity passes itself as the two-way trigger, so the fragment can call invoke and
        // register its own callback.
        recorderView = ModInterface.Loader.getInstance().newRecorderView(args, this);
        // The transaction is skipped once the activity is finishing.
        if (!RecorderActivity.this.isFinishing()) {
            getLocalFragmentManager().beginTransaction().replace(R.id.anchorFragment, recorderView).commit();
        }

        // 注册关闭录制页的广播
        registerReceiver(finishRecorderReceiver, new IntentFilter(RecorderActivity.finishRecorderAction));
    }


    /**
     * On the finish broadcast, clears the shared recording state and calls finish(false), which
     * goes straight to the framework finish without this class's exit transitions.
     */
    private BroadcastReceiver finishRecorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("shortvideo", " onreceive finish");

            if (!isFinishing()) {
                cache_frames_data = null;
                PreviewActivity.middle_state = null;
                RecorderActivity.this.finish(false);
            }
        }
    };

    /**
     * 及时移除Fragment对象保持低引用
     */
    protected void removeFragment() {
        // Removes the fragment and drops the references to it and to its callback.
        // commitAllowingStateLoss is used because this also runs from onStop and from invoke,
        // where the state may already have been saved; any failure is only logged.
        if (null == recorderView)
            return;

        try {
            if (!RecorderActivity.this.isFinishing()) {
                getLocalFragmentManager()
                        .beginTransaction()
                        .remove(recorderView)
                        .commitAllowingStateLoss();
            }
            // Cleared even while finishing, when no transaction is made.
            recorderView = null;
        } catch (Exception e) {
            Log.e(TAG, "移除Fragment遇到错误", e);
        }

        callback = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Wake locks are reference counted by default, so this acquire and the one in onResume
            // are each matched by a release in onPause and onStop.
            mWakeLock.acquire();
        } catch (Exception e) {
            Log.e(TAG, "wake lock acquire fail", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mWakeLock.acquire();
        } catch (Exception e) {
            Log.e(TAG, "wake lock acquire fail", e);
        }
        try {
            // A new fragment is built on every resume, because onStop removed the previous one. If
            // building fails, code 16777219 logs the error and shows the toast text, and the
            // screen closes.
            initFragment();
        } catch (Exception e) {
            Log.e(TAG, "加载Fragment失败，需要重新载入Dex");

            invoke(16777219, e, "加载Fragment失败");
            finish();
        }
        // The accelerometer listener is not registered on devices whose name contains GT-N7000.
        if (!Build.DEVICE.contains("GT-N7000")) {
            mManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    /**
     * Saves nothing and does not call super, so the framework keeps no fragment state; state
     * survives only in the middle_state intent extra written by onPause.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        try {
            // Code 50331650 asks the fragment for its current state bundle, which is stored in the
            // intent for the next initFragment. If callback is already null, the exception is
            // ignored and the previous extra stays.
            Bundle p = (Bundle) callback.invoke(50331650, null, null);
            getIntent().putExtra("middle_state", p);
        } catch (Exception e) {
        }

        try {
            mWakeLock.release();
        } catch (Exception e) {
            Log.e(TAG, "wake lock release fail", e);
        }

        // The sensor listener is unregistered on every pause and registered again in onResume.
        mManager.unregisterListener(mListener);

        hasViewCreated = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the fragment here makes the next onResume build a new one from the saved
        // extras.
        removeFragment();

        try {
            mWakeLock.release();
        } catch (Exception e) {
            Log.e(TAG, "wake lock release fail", e);
        }
    }

    /**
     * Exceptions from super.onDestroy or from unregistering a receiver that is no longer
     * registered are ignored.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // 取消注册的receiver
            if (finishRecorderReceiver != null) {
                unregisterReceiver(finishRecorderReceiver);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit confirmation, with no runnables, instead of closing the
        // screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRecorder(null, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for the fragment's calls: the code picks the action, and arg and arg1 carry its
     * data. It returns null except for code 50331651 (this activity) and code 16777227 (whether
     * the camera may retry).
     */
    @Override
    public Object invoke(int invokeCode, Object arg, Object arg1) {
        switch (invokeCode) {
            // arg1 true disables the import button and false enables it; innerView must already
            // have been set by code 16777223.
            case 1398101:
                if (arg1 != null && arg1.getClass().equals(Boolean.class)) {

                    final boolean enable = (Boolean) arg1;
                    View v = innerView.findViewById(R.id.btnImport); //相册按钮
                    if (null != v) {
                        if (enable) {
                            v.setEnabled(false);
                        } else {
                            v.setEnabled(true);
                        }
                    }
                }
                break;
            // arg is the pressed view and arg1 its checked state. Each button gets its icon
            // updated, and most clicks are logged. The camera-switch icon is set the same way
            // whatever the state, and a checked next-step button stops the accelerometer updates.
            case 16777221:
                View v = (View) arg;
                if (v != null && arg1 != null && arg1.getClass().equals(Boolean.class)) {
                    Boolean checked = (Boolean) arg1;
                    switch (v.getId()) {
                        case R.id.btnChangeCamera:
                            ((ImageView) v).setImageResource(R.drawable.camera_setting_switch_back);
                            PublisherOpLog.logBtnClick("Hc");
                            break;
                        case R.id.btnFlash:
                            ((ImageView) v).setImageResource(checked ? R.drawable.camera_setting_flash_on_normal : R.drawable.camera_setting_flash_off_normal);
                            PublisherOpLog.logBtnClick("Hb");
                            break;
                        case R.id.btnNextStep:
                            PublisherOpLog.logBtnClick("Hd");
                            if (checked) {
                                mManager.unregisterListener(mListener);
                            }
                            break;
                        case R.id.btnRecord:
                            ImageView recordBtn = (ImageView) v;
                            recordBtn.setImageResource(checked ? R.drawable.camera_take_video_pressed : R.drawable.camera_take_video_normal);
                            break;
                        case R.id.btnDelete:
                            ((ImageView) v).setImageResource(checked ? R.drawable.publisher_camera_cancel_btn : R.drawable.video_record_delete_btn_selector);
                            break;
                    }
                }

                break;
            // arg1 must be a Boolean; true shows the front-camera message, false the general
            // camera message.
            case 16777222:
                Toast.makeText(this, ((Boolean) arg1) ? "不支持前置摄像头" : "不支持摄像头", Toast.LENGTH_SHORT).show();
                break;
            // Receives the fragment's root view. Import opens GalleryActivity with this screen's
            // from, key, callback and save path. Picture clears the shared recording state and
            // returns RESULT_TO_CAMERA. When the pick-video button is allowed, the thumbnail task
            // is started; otherwise the button is hidden.
            case 16777223:
                innerView = (View) arg;
                innerView.findViewById(R.id.btnImport).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublisherOpLog.logBtnClick("Ha");
                        Intent galleryIntent = new Intent(RecorderActivity.this, GalleryActivity.class);
                        galleryIntent.putExtra("select_video_from", 2);
                        galleryIntent.putExtra("from", mFrom);
                        galleryIntent.putExtra("key", wangYingFullUrl);
                        galleryIntent.putExtra("callback", wangYingCallback);
                        galleryIntent.putExtra("saved_path", mSavedPath);
                        galleryIntent.putExtra("gallery_filter_mode", 3);
                        startActivity(galleryIntent);
                    }
                });
                innerView.findViewById(R.id.btnPicture).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cache_frames_data = null;
                        PreviewActivity.middle_state = null;
                        setResult(RESULT_TO_CAMERA);
                        finish();
                    }
                });
                mFocusLayout = innerView.findViewById(R.id.camera_focus_layout);
                mFocusOuter = innerView.findViewById(R.id.camera_focus_outer);
                if (showPickVideoBtn) {
                    new LoadVideoGalleryTask().execute();
                } else {
                    ((ImageView) innerView.findViewById(R.id.btnImport)).setVisibility(View.GONE);
                }
                break;
            // arg is the camera preview size and arg1 the orientation in degrees. The preview
            // frame gets the screen width and a height in the same ratio. Any orientation that is
            // a multiple of 90, including 0, uses width/height: for example 1280x720 on a
            // 1080-pixel-wide screen gives 1080 * 1.777... = 1920.
            case 16777225:
                long recordedTime = (Long) callback.invoke(50331649, null, null);

                Camera.Size size = (Camera.Size) arg;
                Integer currentOrientation = (Integer) arg1;

                WindowManager wm = getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();

                if (size != null && currentOrientation != null && width > 0) {
                    double sizeRatio;
                    if (currentOrientation % 90 == 0) {
                        sizeRatio = (1.0 * size.width) / size.height;
                    } else {
                        sizeRatio = (1.0 * size.height) / size.width;
                    }
                    // 按相机预览尺寸的比例缩放预览区域
                    for (int id : new int[]{R.id.frameLayout}) {
                        v = recorderView.getView().findViewById(id);
                        if (v != null) {

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            if (params == null) {
                                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        (int) (width * sizeRatio));
                            } else {
                                params.height = (int) (width * sizeRatio);
                            }

                            // Passing 0 as the anchor removes any ABOVE rule, so the frame's
                            // height is not limited by the view below it.
                            params.addRule(RelativeLayout.ABOVE, 0);
                            // 计算出的高度比现有高度小不到35dp时保持现有高度
                            if (params.height < v.getHeight()) {
                                if (params.height + dip2px(v, 35) > v.getHeight()) {
                                    params.height = v.getHeight();
                                } else {
                                    v.setLayoutParams(params);
                                }
                            } else {
                                v.setLayoutParams(params);
                            }

                        }
                    }
                }

                // Set even when the size, orientation or screen width was missing and no resizing
                // happened.
                hasViewCreated = true;

                break;
            // Shows the same confirmation as exitRecorder, with arg1 run on no. On yes it does not
            // close the screen: it optionally shows the callback page, then rebuilds the fragment
            // and restarts the accelerometer. cache_frames_data is not cleared here, so the new
            // fragment receives whatever pieces it holds.
            case 16777226:
                Runnable doContinue = (Runnable) arg1;

                RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(this)
                        .setMessage(R.string.shortvideo_cancel_record_confirm)
                        .setNegativeButton(
                                R.string.newsfeed_contact_dailog_no,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (doContinue != null) {
                                            doContinue.run();
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.newsfeed_contact_dailog_ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(wangYingCallback)) {
                                            String jsCallback = wangYingCallback + wangYingFullUrl + "&status=1";
                                            InnerWebViewFragment.show(RecorderActivity.this, jsCallback);
                                        }

                                        removeFragment();
                                        initFragment();

                                        mManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
                                    }
                                }).create();
                dialog.setCancelable(false);
                dialog.show();
                break;
            // Keeps the fragment's current pieces so that a later fragment can restore them.
            case 16777229:
                cache_frames_data = ((Bundle) arg1).getString("pieces");
                break;
            // Opens the exit confirmation: arg runs on yes, arg1 on no.
            case 16777217:
                final Runnable back = (Runnable) arg;
                final Runnable doContinue1 = (Runnable) arg1;

                exitRecorder(back, doContinue1);
                break;
            case 16777219:
                // Any Exception, subclasses such as RuntimeException included, takes the first
                // branch with its stack trace; anything else is logged through toString.
                if (arg != null && Exception.class.isAssignableFrom(arg.getClass()))
                    Log.e(TAG, "Mod Fatal Error", (Exception) arg);
                else
                    Log.e(TAG, "Mod Fatal Error 异常: 未定义的异常："
                            + (arg == null ? "?" : arg.toString()));
                // When arg1 is given, its text is also shown as a toast.
                if (arg1 != null) {
                    Methods.showToast(arg1.toString(), false);
                }
                break;
            // Only updates lastPopToast when at least MinPopToast has passed. Calls at 10000,
            // 11500 and 12500 ms: the first is kept, the second is 1500 ms later and ignored, and
            // the third is 2500 ms after the first and is kept.
            case 33554435:
                if (System.currentTimeMillis() - lastPopToast < MinPopToast)
                    break;

                lastPopToast = System.currentTimeMillis();
                break;
            case 50331651:
                return this;
            // The recording is finished. arg1 holds pieces, filter_type, filter_used and
            // inputDirectory, which go to PreviewActivity together with this screen's from, key,
            // callback and save path. The pieces also stay in cache_frames_data, so returning here
            // restores them, and the fragment is removed once the preview is started.
            case 16777218:

                Intent intent = new Intent().setClass(this, PreviewActivity.class).
                        putExtra("frames_data", ((Bundle) arg1).getString("pieces")).
                        putExtra("filter_type", ((Bundle) arg1).getInt("filter_type")).
                        putExtra("filter_used", ((Bundle) arg1).getBoolean("filter_used")).
                        putExtra("inputDirectory", ((Bundle) arg1).getString("inputDirectory")).
                        putExtra("from", mFrom).putExtra("key",
                        wangYingFullUrl).putExtra("callback", wangYingCallback).putExtra("savedpath", mSavedPath);
                cache_frames_data = ((Bundle) arg1).getString("pieces");
                startActivity(intent);
                AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                removeFragment();
                break;
            // The first camera failure returns true so that the fragment can retry. The second and
            // every later one return false and show a dialog whose button closes the screen and
            // resets the count; the count is reset only there.
            case 16777227:
                mCameraFaildRetryTime++;
                if (mCameraFaildRetryTime > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("相机没有正常启动，请重新开始");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            finish();
                            mCameraFaildRetryTime = 0;
                        }
                    });
                    AlertDialog dialog2 = builder.create();
                    dialog2.show();
                    return false;
                } else {
                    return true;
                }
            // Hides the focus indicator unless the activity is finishing or the focus view has not
            // been found yet.
            case 883011:
                if (!isFinishing() && mFocusLayout != null) {
                    mFocusLayout.setVisibility(View.GONE);
                }
                break;
            // arg1 is a two-element float array holding the x and y of the focus point.
            case 932067:
                if (arg1 != null) {
                    float[] point = (float[]) arg1;
                    showFocusIcon(point[0], point[1]);
                }
                break;
        }

        return null;
    }

    /**
     * Centers the focus layout on (x, y) through its margins, then pulses the outer ring to 1.25
     * times its size and back over 500 ms on both axes. Half the measured width uses integer
     * division: with x = 300 and width 101 this gives 300 - 50 + 0.5 = 250.5, truncated to 250. It
     * needs the focus views from code 16777223.
     */
    private void showFocusIcon(final float x, final float y) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFocusLayout.getLayoutParams();
        params.leftMargin = (int) (x - mFocusLayout.getMeasuredWidth() / 2 + 0.5);
        params.topMargin = (int) (y - mFocusLayout.getMeasuredHeight() / 2 + 0.5);
        mFocusLayout.setVisibility(View.VISIBLE);
        mFocusLayout.requestLayout();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFocusOuter, "scaleX", new float[]{1.0f, 1.25f, 1f}).setDuration(500);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mFocusOuter, "scaleY", new float[]{1.0f, 1.25f, 1f}).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * Called by the fragment to give the activity its side of the two-way trigger.
     */
    @Override
    public void registCallback(ModInterface.Trigger callback) {
        this.callback = callback;
    }

    public void configurationChanged(float x, float y, float z) {

    }

    /**
     * 录制的Activity Builder
     */
    public static class Builder {
        /**
         * Starts at the default minimum; no setter changes it, so build always sends 2000 ms.
         */
        private long minRecordMs = RECORD_TIME_MIN_DEFAULT;
        /**
         * Stays 0 unless setFromIdentifier gets a non-empty value; initFragment ignores a
         * non-positive maximum and uses its own default.
         */
        private long maxRecordMs;
        private String mFrom;

        private String key;
        private String callback;
        /**
         * An empty path makes build show a toast instead of starting the screen.
         */
        private String storeOptions = "";
        private Context mContext;

        /**
         * The default save path is computed when the builder is created, so setStorePath(String)
         * can still replace it afterwards.
         */
        public Builder(Context context) {
            mContext = context;
            setStorePath();
        }

        /**
         * Same maximum rule as initFragment: 60000 ms for chat_video and 300000 ms for any other
         * non-empty value.
         */
        public Builder setFromIdentifier(String from) {
            mFrom = from;
            if (!TextUtils.isEmpty(mFrom)) {
                if ("chat_video".equals(mFrom)) {
                    maxRecordMs = 1000 * 60;
                } else {
                    maxRecordMs = 1000 * 60 * 5;
                }
            }
            return this;
        }

        public Builder setWangYingKey(String key) {
            this.key = key;
            Log.d("shortvideo", " key is " + this.key);
            return this;
        }

        public Builder setWangYingCallback(String callback) {
            this.callback = callback;
            Log.d("shortvideo", " callback is " + this.callback);
            return this;
        }

        // 设置默认的视频保存地址，没有外部存储时返回null
        private Builder setStorePath() {
            if (!FileTools.haveExterStorage())
                return null;
            String path = Methods.getFileDirs("video");
            if (!TextUtils.isEmpty(path)) {
                storeOptions = new File(path, getRecorderPath()).getAbsolutePath() + ".mp4";
            }
            return this;
        }

        /**
         * 设置视频保存地址
         */
        public Builder setStorePath(String path) {
            // Replaces the default path; a null or empty value makes build show the no-SD-card
            // toast.
            this.storeOptions = path;
            return this;
        }

        /**
         * 生成录像的文件名
         */
        private String getRecorderPath() {
            // user_id joined with the current time in milliseconds; setStorePath adds the .mp4
            // extension.
            return Variables.user_id + "_" + System.currentTimeMillis();
        }

        /**
         * 构造Intent并启动录制页
         *
         * @param startForResult 是否使用发布器的转场动画
         */
        public void build(boolean startForResult) {

            Intent i = new Intent(mContext, RecorderActivity.class);
            i.putExtra("MinRecordingMS", minRecordMs);
            i.putExtra("MaxRecordingMS", maxRecordMs);
            i.putExtra("from", mFrom);
            i.putExtra("key", key);
            i.putExtra("callback", callback);
            if (!TextUtils.isEmpty(storeOptions)) {
                i.putExtra("savedpath", storeOptions);
                if (startForResult && mContext instanceof BaseActivity) {
                    ((Activity) mContext).startActivityForResult(i, 0);
                    AnimationManager.overridePendingTransition(((BaseActivity) mContext),
                            true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
                } else {
                    if (mContext instanceof BaseActivity) {
                        ((Activity) mContext).startActivityForResult(i, 0);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                    } else {
                        mContext.startActivity(i);
                    }
                }
            } else {
                Methods.showToast("没有SD卡,请安装SD卡再试", false);
            }
        }

        /**
         * Same as build(true).
         */
        public void build() {
            this.build(true);
        }

    }

    /**
     * Every activity started from here, including the gallery and the preview, gets the incoming
     * publisher transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        _overridePendingTransition(true);
    }

    /**
     * true goes through the overridden finish with its exit transitions; false calls the framework
     * finish directly.
     */
    public void finish(boolean superFinish) {
        if (superFinish) {
            finish();
        } else {
            super.finish();
        }
    }

    /**
     * Applies the outgoing publisher transition, then sets still_when_down and roll_down as the
     * exit animations.
     */
    @Override
    public void finish() {
        super.finish();
        _overridePendingTransition(false);
        int[] tmp = {R.anim.still_when_down, R.anim.roll_down};
        if (null != tmp && tmp.length == 2 && tmp[0] >= 0 && tmp[1] >= 0) {
            overridePendingTransition(tmp[0], tmp[1]);
        }
    }

    protected void _overridePendingTransition(boolean in) {
        AnimationManager.overridePendingTransition(this, in, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * Asks the user to confirm leaving; the dialog cannot be dismissed without a choice. No runs
     * doContinue. Yes runs back when given, otherwise it sends code 33554433 with 4 to the
     * fragment; the this passed there is the click listener. Both branches clear the shared
     * recording state, then the screen closes.
     */
    private void exitRecorder(final Runnable back, final Runnable doContinue) {
        RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(this)
                .setMessage(R.string.shortvideo_cancel_record_confirm)
                .setNegativeButton(R.string.newsfeed_contact_dailog_no,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (doContinue != null) {
                                    doContinue.run();
                                }
                            }
                        })
                .setPositiveButton(R.string.newsfeed_contact_dailog_ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (back != null) {
                                    back.run();
                                    cache_frames_data = null;
                                    PreviewActivity.middle_state = null;

                                } else {
                                    if (callback != null) {
                                        callback.invoke(33554433, this, 4);
                                    }
                                    cache_frames_data = null;
                                    PreviewActivity.middle_state = null;
                                }

                                // The page URL is the callback, then the key, then &status=1:
                                // callback "cb?u=" with key "abc" gives "cb?u=abc&status=1".
                                if (!TextUtils.isEmpty(wangYingCallback)) {
                                    String jsCallback = wangYingCallback + wangYingFullUrl + "&status=1";
                                    InnerWebViewFragment.show(RecorderActivity.this, jsCallback);
                                }

                                RecorderActivity.this.finish();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Converts dp to pixels with rounding: 35dp at density 3.0 gives 105.5, truncated to 105.
     */
    public static int dip2px(View v, float dpValue) {
        final float scale = v.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Loads a thumbnail of the newest gallery video for the import button. onPreExecute prepares a
     * MediaStore query for the path and id, newest first by DATE_TAKEN; doInBackground reads it
     * off the main thread; onPostExecute shows the result.
     */
    private class LoadVideoGalleryTask extends AsyncTask<Void, Void, Bitmap> {

        private Cursor mVideoCursor = null;
        private CursorLoader mCursorLoader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String projection[] = {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID
            };
            String order = MediaStore.Video.Media.DATE_TAKEN + " desc";
            mCursorLoader = new CursorLoader(RecorderActivity.this,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    order);
        }

        /**
         * Walks the rows newest first and stops at the first non-empty path whose file exists,
         * logging progress every 100 rows, then builds a mini thumbnail from that path. Any
         * exception or OutOfMemoryError is printed and gives a null result; the cursor is closed
         * in every case.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap videoBitmap = null;

            try {

                mVideoCursor = mCursorLoader.loadInBackground();
                if (mVideoCursor != null) {
                    String filePath = null;
                    int dateIndex = mVideoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int count = mVideoCursor.getCount();
                    Methods.logOnFile("videocursor count: " + count + ",  current time is " + System.currentTimeMillis());
                    int i = 0;
                    // 找到第一个存在的视频文件
                    for (i = 0; i < count; ++i) {
                        if (i % 100 == 0) {
                            Methods.logOnFile("handel i = " + i);
                        }
                        mVideoCursor.moveToPosition(i);
                        filePath = mVideoCursor.getString(dateIndex);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        videoBitmap = ThumbnailUtils
                                .createVideoThumbnail(filePath,
                                        MediaStore.Video.Thumbnails.MINI_KIND);
                    }
                } else {
                    videoBitmap = null;
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mVideoCursor != null) {
                    mVideoCursor.close();
                    mVideoCursor = null;
                }
            }


            return videoBitmap;
        }

        /**
         * Skips the update if the screen is finishing or the import button is not in the layout.
         * Otherwise it shows the button, with the thumbnail or, when there is none, the default
         * camera-thumb image.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (RecorderActivity.this == null || RecorderActivity.this.isFinishing()) {
                return;
            }
            ImageView mImageView = (ImageView) RecorderActivity.this.findViewById(R.id.btnImport);
            if (mImageView == null) {
                return;
            }
            mImageView.setVisibility(View.VISIBLE);
            if (result != null && mImageView != null) {
                mImageView.setImageBitmap(result);
            } else {
                mImageView.setImageResource(R.drawable.publisher_icon_camera_thumb_selector);
            }
        }
    }

}
