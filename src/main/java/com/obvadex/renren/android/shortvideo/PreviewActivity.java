/*
 * Hosts a short-video preview screen whose fragment comes from ModInterface.Loader. On each resume
 * it builds a Bundle of layout ids and intent data, creates the fragment and shows it. On each
 * pause it saves the fragment's state into the intent and removes the fragment. The fragment talks
 * back through invoke() with numeric event codes: button logging, layout tuning, watermark alpha,
 * the next-step action and the finished result. The finished result goes through decideDestiny: a
 * broadcast, an activity result, or opening the publisher. A FINISH_RECORDER_ACTION broadcast,
 * which this class both sends and listens for, closes the screen.
 */
package com.obvadex.renren.android.shortvideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;

/**
 * Acts as the two-way trigger for the loaded fragment: the fragment's trigger arrives via
 * registCallback, and the fragment's events arrive via invoke.
 */
public class PreviewActivity extends FragmentActivity implements ModInterface.Trigger.TwowaysTrigger {
    /**
     * Read only in decideDestiny; when true, the picked-from-phone and chat_video paths also
     * insert a chat-video statistic before broadcasting.
     */
    protected boolean usedBackPlay = false;
    private ImageView mWatermaskView = null;
    /**
     * Starts at 2, but becomes 0 from the extras default when extras exist without this key; only
     * the value 1 is tested, and it selects the picked-from-phone paths.
     */
    private int mSelectVideoFrom = 2; //视频来源  0位录制，1是手机中选择
    /**
     * These four heights are summed in the view-loaded event and compared with the portrait
     * content height.
     */
    private int mPreviewHeight; //预览画面高度，取竖屏屏幕宽度
    private int mFilterLayoutHeight;
    private int mOptBarHeight;
    private int mTitleBarHeight;

    PowerManager.WakeLock mWakeLock;

    private static final String TAG = "PreviewActivity";
    /**
     * Passed to the fragment as mp4_copy_to when non-empty; otherwise initFragment builds a copy
     * path.
     */
    String savedPath;
    String framesDatas;
    int filterType;
    String wangYingFullUrl;
    String wangYingCallback;
    private String publisherContentStr;
    String mFrom;
    private String inputDirectory;
    /**
     * The fragment currently attached; null before the first resume and after removeFragment
     * succeeds.
     */
    Fragment fragment;

    /**
     * Set by the view-loaded event and used later to re-enable the next-step button.
     */
    private View previewView;

    /**
     * Read from the intent in initFragment (default 1) and forwarded to the fragment, the
     * publisher and the result intent.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Extras are read once here, so these fields keep their values across every pause and
        // resume cycle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            framesDatas = bundle.getString("frames_data");
            filterType = bundle.getInt("filter_type", 0);
            mFrom = bundle.getString("from");
            savedPath = bundle.getString("savedpath");
            wangYingFullUrl = bundle.getString("key");
            wangYingCallback = bundle.getString("callback");
            mSelectVideoFrom = bundle.getInt("select_video_from");
        }
        // The dialog is built here, so the next-step event can show it later.
        initGenerateDialog();
        mTitleBarHeight = Methods.computePixelsWithDensity(44);
        mPreviewHeight = Variables.screenWidthForPortrait;
        mOptBarHeight = Methods.computePixelsWithDensity(44);
        mFilterLayoutHeight = Methods.computePixelsWithDensity(120);
    }

    private ProgressDialog mGenerateDialog;

    /**
     * Non-cancelable progress dialog, shown for chat or picked videos and dismissed only by
     * dismissDialog.
     */
    private void initGenerateDialog() {
        mGenerateDialog = new ProgressDialog(this);
        mGenerateDialog.setCancelable(false);
        mGenerateDialog.setCanceledOnTouchOutside(false);
        mGenerateDialog.setTitle("视频合成中");
    }

    /**
     * Runs on every onResume, because onPause removes the fragment; each call builds a fresh
     * Bundle and a fresh fragment.
     */
    protected void initFragment() {
        Bundle bundle = new Bundle();
        //只要传入Layout的ID即可
        bundle.putInt("shortvideo_fragment_preview", R.layout.shortvideo_fragment_preview);
        bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
        //按钮点下去之后
        bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);
        //返回按钮
        bundle.putInt("btnBack", R.id.btnBack);
        //下一步按钮
        bundle.putInt("btnNextStep", R.id.btnNextStep);
        //返回按钮及标题Layout
        bundle.putInt("btnBackward", R.id.btnBackward);
        //顶部的提示标签
        bundle.putInt("labelNotice", R.id.labelNotice);
        //预览播放的FrameLayout
        bundle.putInt("frameLayout", R.id.frameLayout);
        //预览播放的ImageView
        bundle.putInt("imageView", R.id.imageView);
        //预览用的SurfaceView
        bundle.putInt("backSurfaceView", R.id.backSurfaceView);
        //静音开关按钮
        bundle.putInt("btn_no_audio", R.id.btnNoAudio);
        //插入音乐按钮
        bundle.putInt("btn_music", R.id.btnMusic);
        //视频滤镜-立体大分辨按钮
        bundle.putInt("packageNormalBtn", R.id.videoPackageNormal);
        //视频滤镜-黑白按钮
        bundle.putInt("packageBlackAndWBtn", R.id.videoPackageBlackW);
        //视频滤镜-均匀光晕按钮
        bundle.putInt("packageBrightSunBtn", R.id.videoPackageBrightSun);
        //视频滤镜-胶片按钮
        bundle.putInt("packageFilmBtn", R.id.videoPackageFilm);
        //视频滤镜-Lomo按钮
        bundle.putInt("packageLomoBtn", R.id.videoPackageLomo);
        //视频滤镜-泛黄按钮
        bundle.putInt("packageOldDaysBtn", R.id.videoPackageOldDays);
        //视频滤镜-涂抹按钮
        bundle.putInt("packageSmearBtn", R.id.videoPackageSmear);
        //播放按钮控件
        bundle.putInt("btn_play", R.id.preview_pic_play_btn);
        //区分是否从手机中选取的视频
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals("chat_video") || mSelectVideoFrom == 1) {
            bundle.putInt("select_video_from", 1);
        } else {
            bundle.putInt("select_video_from", 0);
        }
        // Read from the intent again, not from mFrom, though both use the key from.
        bundle.putString("from", getIntent().getStringExtra("from"));
        // The literal is on the left, so a missing inner_from takes the else branch without a null
        // check.
        if ("cutvideo".equals(getIntent().getStringExtra("inner_from"))) {
            Log.d("Wyy_Publisher", "PreviewActivity inner_from == cutvideo");
            bundle.putString("inner_from", "cutvideo");
            bundle.putString("audio_path", getIntent().getStringExtra("audio_path"));
            bundle.putString("video_path", getIntent().getStringExtra("video_path"));
            Log.d("Wyy_Publisher", "PreviewActivity video_path = " + getIntent().getStringExtra("video_path"));
        } else {
            Log.d("Wyy_Publisher", "PreviewActivity inner_from == else");
            bundle.putString("inner_from", "record");
            bundle.putString("frames_data", getIntent().getStringExtra("frames_data"));
            bundle.putInt("filter_type", getIntent().getIntExtra("filter_type", 0));
            bundle.putBoolean("filter_used", getIntent().getBooleanExtra("filter_used", false));
        }
        // Defaults to 1 when the intent has no current_mode.
        mode = getIntent()
                .getIntExtra("current_mode", 1);
        bundle.putInt("current_mode", mode);
        Log.e("ZSM", "PreviewActivity mode==" + mode);

        //设置传入文件夹
        inputDirectory = getIntent().getStringExtra(
                "inputDirectory");
        bundle.putString("inputDirectory", inputDirectory);
        // Copy target order: savedPath if set, else a timestamped file in writable mounted
        // external storage (for example /sdcard plus time 1234 gives /sdcard/1234copy.mp4), else
        // no key at all.
        if (!TextUtils.isEmpty(savedPath)) {
            bundle.putString("mp4_copy_to", savedPath);
            Log.d("lee", "MP4CopyTo_ passed path is " + savedPath);
        } else {
            File file = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED) ? Environment
                    .getExternalStorageDirectory() : null;
            if (file != null && file.canWrite()) {
                bundle.putString("mp4_copy_to", file.getAbsolutePath() + "/"
                        + System.currentTimeMillis() + "copy.mp4");
                Log.d("lee", "MP4CopyTo_ passed path is null use sdcard directory");
            } else {
                Log.d("lee", "MP4CopyTo_ passed path is null use default");
            }
        }
        //设置水印标记文件路径
        bundle.putString("watermask_pic_path", Methods.getFileDirs("img") + File.separator + Variables.user_id + "__watermask");
        //设置默认各种状态信息
        if (getIntent().hasExtra("middle_state")) {
            // A state saved into the intent by onPause wins over the static middle_state, which is
            // used only when the intent has none.
            Log.d("Wyy_Publisher", "PreviewActivity getIntent().middle_state");
            bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        } else if (middle_state != null) {
            Log.d("Wyy_Publisher", "PreviewActivity getIntent() else middle_state != null");
            bundle.putBundle("middle_state", middle_state);
        }
        //设置当前用户昵称
        bundle.putString("user_name", Variables.user_name);
        // Then the finish receiver is registered before the fragment exists, so a
        // FINISH_RECORDER_ACTION sent while the fragment runs closes this screen.
        bundle.putInt("short_video_logo", R.drawable.short_video_logo);
        registerReceiver(finishRecorderReceiver, new IntentFilter("FINISH_RECORDER_ACTION"));
        // Passes this activity as the trigger, so the fragment can reach invoke.
        fragment = ModInterface.Loader.getInstance().newPreview(bundle, this);
        // commitAllowingStateLoss avoids an exception if the activity state was already saved.
        getLocalFragmentManager().beginTransaction().replace(R.id.anchorFragment, fragment).commitAllowingStateLoss();
    }

    private FragmentManager mFragmentManager;

    /**
     * Caches the support manager on the first call; every transaction here goes through it.
     */
    private FragmentManager getLocalFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        return mFragmentManager;
    }

    /**
     * Does nothing when no fragment is attached; the field is cleared only if the remove commit
     * does not throw.
     */
    protected void removeFragment() {
        if (fragment == null) return;
        try {
            getLocalFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        } catch (Exception ex) {
            Log.e(TAG, "移除Fragment遇到错误", ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure while building or attaching the fragment is reported through the error
            // event branch, and then the screen closes.
            initFragment();
        } catch (Exception ex) {
            Log.e(TAG, "加载Fragment失败，需要重新载入Dex");
            invoke(16777219, ex, "加载Fragment失败");
            finish();
        }
    }

    @Override
    protected void onPause() {
        try {
            //将当前Preview中的状态保存起来
            Bundle midState = (Bundle) callback.invoke(50331650, null, null);
            getIntent().putExtra("middle_state", midState);
        } catch (Exception ex) {
        }
        removeFragment();
        // Dropped with the removed fragment; a later onPause with no new registration saves
        // nothing.
        callback = null;
        super.onPause();
    }

    /**
     * Set by registCallback; used here only to fetch the middle state in onPause.
     */
    ModInterface.Trigger callback;

    @Override
    public Object invoke(int event, Object sender, Object data) {
        switch (event) {
            case 16777217:
                finish();
                break;
            case 16777219:
                //错误，提示异常信息
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (sender != null && Exception.class.isAssignableFrom(sender.getClass())) {
                            Toast.makeText(PreviewActivity.this, "异常: " + ((Exception) sender).getMessage(), Toast.LENGTH_LONG).show();
                            Log.e(TAG, "Mod Fatal Error", ((Exception) sender));
                        } else {
                            Toast.makeText(PreviewActivity.this, "未定义的异常：" + (sender == null ? "?" : sender.toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case 16777220: {
                // data must be a non-null Bundle here; a null would throw before any routing
                // happens.
                Bundle bundle = (Bundle) data;
                final String savedPath = bundle.getString("saveto");
                String thumbnailPath = bundle.getString("frame0");
                // Stored in a field because decideDestiny and the publisher call read taskId from
                // it, not from this bundle.
                taskId = bundle.getLong("taskId");
                Log.d("shortvideo_test", "taskid=" + taskId);
                Log.d("lee", " firstFragmePath " + thumbnailPath);

                final int filterType = bundle.getInt("filter_type", 0);
                final boolean isMute = bundle.getBoolean("mute", false);
                // music defaults to true, while mute and backward default to false.
                final boolean isMusic = bundle.getBoolean("music", true);
                final boolean isBackward = bundle.getBoolean("backward", false);
                final String backMusicPath = bundle.getString("backmusicpath");
                final String audioPath = bundle.getString("audioPath");
                final String cutVideoPath = bundle.getString("cutVideoPath");
                final String innerFrom = bundle.getString("innerfrom", "");
                final int frameCount = bundle.getInt("frame_count", 0);
                Log.e("ZSM", "PreviewActivity isMute == " + isMute + " isMusic == " + isMusic + "  isBackward==" + isBackward + "  mode==" + mode);
                decideDestiny(savedPath, thumbnailPath, TAG, frameCount, filterType, isMute, isMusic, isBackward, backMusicPath, audioPath, cutVideoPath, innerFrom);
                System.gc();
                // previewView is set by the view-loaded event; if that event never arrived, the
                // button is left as is.
                if (previewView != null) {
                    previewView.findViewById(R.id.btnNextStep).setEnabled(true);
                }
                break;
            }
            case 16777221: {
                //按钮点击统计
                View view = (View) sender;
                if (view != null) {
                    switch (view.getId()) {
                        case R.id.btnBackward:
                            //返回按钮
                            PublisherOpLog.logBtnClick("Ic");
                            break;
                        case R.id.btnMusic:
                            PublisherOpLog.logBtnClick("Ib");
                            break;
                        case R.id.btnNextStep:
                            PublisherOpLog.logBtnClick("Id");
                            break;
                        case R.id.btnNoAudio:
                            PublisherOpLog.logBtnClick("Ia");
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 16777223: {
                //视图载入完毕，主界面一般都是在这里进行的布局
                previewView = (View) sender;
                if (previewView != null) {
                    mWatermaskView = (ImageView) previewView.findViewById(R.id.imageView);
                }
                //根据显示器宽度和媒体标记图片的宽高比计算应该要设置的高度
                int width = RenrenApplication.getContext().getResources().getDisplayMetrics().widthPixels * 17 / 48;
                int height = width * 12 / 17;
                if (previewView != null) {
                    ViewGroup.LayoutParams params = mWatermaskView.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    mWatermaskView.setLayoutParams(params);
                }
                // When title bar, preview, option bar and filter area together exceed the portrait
                // content height, a negative top margin lifts the bottom layout by one title bar
                // height.
                if (previewView != null && mTitleBarHeight + mPreviewHeight + mOptBarHeight + mFilterLayoutHeight > Variables.contentHeightForPortrait) {
                    //内容高度不足时，底部布局上移一个标题栏高度
                    View layoutBottom = previewView.findViewById(R.id.layoutBottom);
                    RelativeLayout.LayoutParams buttomLayoutParam = (RelativeLayout.LayoutParams) layoutBottom.getLayoutParams();
                    buttomLayoutParam.topMargin = -mTitleBarHeight;
                    layoutBottom.setLayoutParams(buttomLayoutParam);
                }
                break;
            }
            case 16777224: {
                // data is a numeric string; with no data, alpha stays 0 and the watermark becomes
                // fully transparent.
                float alpha = 0;
                if (data != null) {
                    alpha = Float.parseFloat((String) data);
                }
                if (mWatermaskView != null) {
                    // At level 11 and above, the float 0..1 form is used; below it, the int 0..255
                    // form is used, so 0.5 becomes (int) 127.5 = 127.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                        // 是android3.0之后的版本
                        mWatermaskView.setAlpha(alpha);
                    } else {
                        // 是android3.0之前的版本
                        mWatermaskView.setAlpha((int) (alpha * 255f / 1f));
                    }
                }
                break;
            }
            case 16777231: {
                //开始尝试生成视频吧
                Log.e(TAG, "event_next_step");
                // With no data, an empty path is passed on to the publisher.
                String savePath = (data != null) ? (String) data : "";
                // Same source test as initFragment: chat or picked videos show the dialog and hand
                // this activity to the loader, while other sources open the publisher at once
                // without finishing.
                if (!TextUtils.isEmpty(mFrom) && mFrom.equals("chat_video") ||  mSelectVideoFrom == 1) {  //聊天视频或从手机中选择的
                    Log.d("lee", "show general ");
                    showGenerateDialog();
                    ModInterface.Loader.getInstance().setGenerateInvoker(this, PreviewActivity.this);
                } else {
                    Log.e("ZSM", "ModInterface.event_next_step");
                    InputPublisherActivity.showShortVideoPublisher(PreviewActivity.this, true, new String[0], "", "", true, true, "", savePath, "", 0, TAG, false, publisherContentStr, wangYingFullUrl, wangYingCallback,
                            mode,inputDirectory);
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void registCallback(ModInterface.Trigger c) {
        // Replaces any earlier trigger; only the latest one is used by onPause.
        callback = c;
    }

    //显示及隐藏dialog
    private void showGenerateDialog() {
        // The isShowing check keeps repeated next-step events from calling show again.
        if (mGenerateDialog != null && !mGenerateDialog.isShowing()) {
            mGenerateDialog.show();
        }
    }

    private void dismissDialog() {
        // Posted to the application handler, so callers on any thread can dismiss the dialog.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mGenerateDialog != null && mGenerateDialog.isShowing()) {
                    mGenerateDialog.dismiss();
                }
            }
        });
    }

    /**
     * Action of the result broadcast built in sendBroadcast; the FROM_ values are compared with
     * mFrom in decideDestiny.
     */
    public static final String VIDEO_PATH_FILTER = "com.obvadex.renren.android.video.getpath";
    public static final String FROM_POP_MENU = "from_pop_menu";
    public static final String FROM_PUBLISHER = "from_publisher";
    public static final String FROM_INPUT_PUBLISHER = "from_input_publisher";


    //处理合成视频完成之后的去向
    private void decideDestiny(String savePath, String thumbnail0, String from, int frameCount, int filterType,
                               boolean isMute, boolean isMusic, boolean isBackward,
                               String backMusicPath, String audioPath, String cutVideoPath, String innerFrom) {
        // Routing order: a picked-from-phone video first, then any non-empty mFrom other than
        // FROM_POP_MENU, and otherwise the publisher. The chat_video branch and the last branch do
        // not call finish directly; their FINISH_RECORDER_ACTION broadcast reaches this activity's
        // own receiver, which finishes it.
        if (mSelectVideoFrom == 1) {
            if (usedBackPlay)
                StatisticsManager.insertChatVideo(null, String.valueOf(6), null);
            sendBroadcast(savePath, thumbnail0);
            finish();
        } else if (!TextUtils.isEmpty(mFrom) && !mFrom.equals(FROM_POP_MENU)) {
            if (mFrom.equals(FROM_PUBLISHER)) {
                sendBroadcast(savePath, thumbnail0);
                finish();
            } else if (mFrom.equals("chat_video")) {  //聊天录制视频
                if (usedBackPlay)
                    StatisticsManager.insertChatVideo(null, String.valueOf(6), null);
                sendBroadcast(savePath, thumbnail0);
            } else if (mFrom.equals(FROM_INPUT_PUBLISHER)) {
                // For the input publisher, every edit choice goes back as an activity result; the
                // cut path is added only when non-empty.
                Intent intent = new Intent();
                intent.putExtra("short_vedio_path", savePath);
                intent.putExtra("short_vedio_thumb_path", thumbnail0);
                intent.putExtra("taskID", taskId);
                intent.putExtra("short_vedio_filter_type", filterType);
                intent.putExtra("short_vedio_is_mute", isMute);
                intent.putExtra("short_vedio_is_music", isMusic);
                intent.putExtra("short_vedio_is_backward", isBackward);
                intent.putExtra("short_vedio_back_music_path", backMusicPath);
                intent.putExtra("short_vedio_audio_path", audioPath);
                intent.putExtra("short_vedio_inner_from", innerFrom);
                intent.putExtra("current_mode", mode);
                intent.putExtra("inputDirectory", inputDirectory);
                if (!TextUtils.isEmpty(cutVideoPath)) {
                    Log.d("Wyy_Publisher", "decideDestiny cutVideoPath = " + cutVideoPath);
                    intent.putExtra("short_vedio_cut_video_path", cutVideoPath);
                }

                setResult(RESULT_OK, intent);
                finish();
            } else {
                Log.d("lee", "here");
                sendBroadcast(savePath, thumbnail0);
            }
        } else { //来源为空或来自弹出菜单，进入发布页
            // Empty mFrom or the pop menu opens the full publisher with the frames data and the
            // edit flags.
            Log.e("ZSM", "mFrom.equals(FROM_POP_MENU)");
            InputPublisherActivity.showShortVideoPublisher(PreviewActivity.this, true, new String[0], "", "", true, true, savePath, thumbnail0, taskId, framesDatas, frameCount, filterType, TAG, true, publisherContentStr, wangYingFullUrl, wangYingCallback,
                    isMute, isMusic, isBackward, backMusicPath, audioPath, cutVideoPath, innerFrom, mode,inputDirectory);
            // finish() runs right after this, so when the receiver gets the broadcast, isFinishing
            // is true and it skips a second finish.
            sendBroadcast(new Intent("FINISH_RECORDER_ACTION"));
            finish();

        }
    }

    /**
     * Filled by the result event just before decideDestiny reads it; it stays 0 until that event
     * arrives.
     */
    private long taskId;

    //发出广播
    private void sendBroadcast(String finalPath, String thumbnail0) {
        // thumbnail0 must be non-null, because contains() is called on it below.
        Log.e("ZSM", "sendBroadcast firstFramePath==" + thumbnail0);
        Intent mp4Notify = new Intent(VIDEO_PATH_FILTER);
        mp4Notify.putExtra("video_path", finalPath);
        Log.d("lee", "before path is " + thumbnail0);
        // If the .f.jps frame file does not exist, the path falls back to the plain .jps name; for
        // example, a missing a/b.f.jps becomes a/b.jps. Exceptions keep the original path.
        if (thumbnail0.contains(".f.jps")) {
            try {
                File file = new File(thumbnail0);
                if (!file.exists()) {
                    thumbnail0 = thumbnail0.replace(".f.jps", ".jps");
                }
            } catch (Exception e) {
            }

        }
        Log.d("lee", "after path is " + thumbnail0);
        mp4Notify.putExtra("first_frame_path", thumbnail0);
        mp4Notify.putExtra("from", mFrom);
        mp4Notify.putExtra("select_video_from", mSelectVideoFrom);
        mp4Notify.putExtra("frames_data", framesDatas);
        // Sends the filterType field read from the creation extras, not the value carried by the
        // result event.
        mp4Notify.putExtra("filter_type", filterType);
        sendBroadcast(mp4Notify);


        // The dialog is dismissed before the finish broadcast, which also closes this activity
        // through its own receiver.
        dismissDialog();
        Intent intent = new Intent("FINISH_RECORDER_ACTION");
        sendBroadcast(intent);
    }

    public static final int RE_EDIT_REQUEST = 3242;
    /**
     * Clears the static middle_state so the next preview starts fresh; the check skips the work
     * when the activity is already finishing.
     */
    private BroadcastReceiver finishRecorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PreviewActivity.this.isFinishing()) {
                //FINISH_RECORDER_ACTION此广播是结束录制类的,此处应该关闭
                middle_state = null;
                PreviewActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregister errors are swallowed, for example when initFragment never ran and the
        // receiver was never registered.
        try {
            super.onDestroy();
            if (finishRecorderReceiver != null)
                unregisterReceiver(finishRecorderReceiver);
        } catch (IllegalStateException | IllegalArgumentException ex) {
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Each startActivity variant here applies the default enter transition right after the
        // launch.
        super.startActivity(intent);
        _overridePendingTransition(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        _overridePendingTransition(true);
    }

    @Override
    public void startActivityForResult(Intent intent,
                                       int requestCode) {
        super.startActivityForResult(intent, requestCode);
        _overridePendingTransition(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent,
                                       int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        _overridePendingTransition(true);
    }

    @Override
    public void finish() {
        super.finish();
        // The left-enter and right-exit animations are applied after super.finish on every close,
        // including those from the receiver.
        int[] animRes = {R.anim.v4_left_enter, R.anim.v4_right_exit};
        if (animRes != null && animRes.length == 2 && animRes[0] >= 0 && animRes[1] >= 0) {
            overridePendingTransition(animRes[0], animRes[1]);
        }
    }

    protected void _overridePendingTransition(boolean enterOrExit) {
        AnimationManager.overridePendingTransition(this, enterOrExit,
                AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
    }

    /**
     * Static, so it is shared by all instances; initFragment reads it only when the intent carries
     * no middle_state, and the only assignment here is the clear in the receiver.
     */
    public static Bundle middle_state = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Saves the publisher text only for this request code with a non-null RESULT_OK reply; the
        // text is later passed to every showShortVideoPublisher call.
        if (requestCode == InputPublisherActivity.VIDEO_RECORDER_SAVE_CONTENT) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    publisherContentStr = data.getStringExtra("text");
                }
            }
        }
    }


}
