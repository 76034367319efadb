/*
 * Hosts the video trimming screen. onCreate reads the source video path, optional save path,
 * caller tag and selection source from the extras, creates a full wake lock, clears the
 * renren_video_cacheDir folder on external storage and builds the module's cut-video fragment. The
 * wake lock is held only between onResume and onPause. When the fragment reports a finished mp4,
 * PreviewActivity is started with the produced audio and video paths. A successful result for
 * VIDEO_CUT_PREVIEW_REQUEST_CODE is rebroadcast to the publisher, all recorder screens are told to
 * close through FINISH_RECORDER_ACTION, and this screen finishes.
 */
package com.obvadex.renren.android.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;

public class CutVideoActivity extends FragmentActivity implements ModInterface.Trigger.TwowaysTrigger {

    public static final String TAG = "CutVideoActivity";

    private Fragment cutVideoView;
    /**
     * Keeps the screen on while trimming; created once in onCreate, acquired in onResume and
     * released in onPause, with failures only logged.
     */
    PowerManager.WakeLock mWakeLock;

    private String publisherContentStr;

    //本地视频的path
    private String videoPath;
    /**
     * Taken from the key and callback extras and passed unchanged to PreviewActivity.
     */
    String wangYingFullUrl;
    String wangYingCallback;
    //最后一步保存到本地
    private String savePath;
    /**
     * Caller tag; sendVideo compares it with from_pop_menu and from_publisher, and it is also
     * forwarded to PreviewActivity and to the result broadcast.
     */
    private String mFrom;
    /**
     * Becomes 2 when extras exist but omit select_video_from, and stays 0 if the activity was
     * started with no extras at all.
     */
    private int mSelectVideoFrom;
    /**
     * Sent to the fragment as current_mode; invoke overwrites it with the mode the fragment
     * reports when an mp4 is done.
     */
    private int mCutVideoMode = 1;

    private BroadcastReceiver finishRecorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing())
                finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Without extras every path field stays null, so the fragment gets no video path and the
        // save path is derived in initFragment.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            videoPath = bundle.getString("video_path");
            savePath = bundle.getString("saved_path");
            mFrom = bundle.getString("from");
            wangYingFullUrl = bundle.getString("key");
            wangYingCallback = bundle.getString("callback");
            mSelectVideoFrom = bundle.getInt("select_video_from", 2);
            Methods.log("mFrom = " + mFrom + "  mSelectVideoFrom = " + mSelectVideoFrom);
        }
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);

        // 注册广播
        registerReceiver(finishRecorderReceiver, new IntentFilter("FINISH_RECORDER_ACTION"));
        //init生成的缓存图片
        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "renren_video_cacheDir";
        // Clears cached frame images from an earlier session before the fragment produces new
        // ones; see deleteFile for which directories are left in place.
        deleteFile(new File(appDir));
        try {
            // The fragment is built once here, not on every resume as in CoverActivity; a load
            // failure goes through invoke, which ignores event_fatal_error, and the screen then
            // closes.
            initFragment();
        } catch (Exception e) {
            Log.e(TAG, "加载Fragment失败，需要重新载入Dex");
            invoke(ModInterface.event_fatal_error, e, "加载Fragment失败");
            finish();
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
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // Everything the fragment needs from this app's resources travels as integer ids under
        // fixed string keys.
        bundle.putInt("cut_video_fragment_layout", R.layout.cut_video_fragment);
        /* 缩放块的图片 */
        bundle.putInt("cut_video_drag_btn_bg", R.drawable.video_btn_jieping);
        /* 缩放列表中默认背景 */
        bundle.putInt("cut_video_listview_default_bg", R.drawable.filter_old_film_gray_above_ui);
        bundle.putInt("cut_video_bottm", R.id.bottom);

        // 显示当前浏览图片的组件 R.id.pic_layout
        bundle.putInt("cut_video_pic_layout", R.id.pic_layout);

        //引用了同样的资源
        bundle.putInt("cut_video_btn_back", R.id.btnBack);
        bundle.putInt("cut_video_btn_next_step", R.id.btnNextStep);

        //左边时间的id
        bundle.putInt("cut_video_tv_start_time", R.id.tv_left_time);
        //右边时间的id
        bundle.putInt("cut_video_tv_end_time", R.id.tv_right_time);
        //中间时间的id
        bundle.putInt("cut_video_tv_total_time", R.id.tv_center_time);

        //本地视频的path
        bundle.putString("cut_video_local_video_path", videoPath);

        //视频选择来自于哪里( 录像  ||  相册)
        bundle.putInt("select_video_from", mSelectVideoFrom);

        bundle.putInt("cut_video_play_btn", R.id.pic_play_btn);
        //顶部的布局
        bundle.putInt("cut_video_layout_top", R.id.cut_video_layoutTop);
        //横向滑动的布局
        bundle.putInt("cut_video_scrollview_layout", R.id.cut_video_scrollview_layout);
        //横向滑动的scrollView控件
        bundle.putInt("cut_video_horizontalscrollview_layout", R.id.cut_video_horizontalscrollview);
        //横向Scrollview里面的scrollview
        bundle.putInt("cut_video_scrollview", R.id.cut_video_scrollview);

        //装载ImageView的Framelayout
        bundle.putInt("cut_video_framelayout", R.id.cut_video_framelayout);

        //显示的视频控件
        bundle.putInt("cut_video_textureview", R.id.cut_video_textureview);
        //视频缩略图
        bundle.putInt("cut_video_imageview", R.id.cut_video_imageview);

        //缩放模式
        bundle.putInt("scroll_mode_btn", R.id.scroll_mode_btn);

        //留白
        bundle.putInt("inside_mode_btn", R.id.inside_mode_btn);

        //切换缩放模式的view
        bundle.putInt("switch_mode_views", R.id.switch_mode_views);

        // Sent as a resolved color value, not as a resource id.
        bundle.putInt("cut_video_bg_color", getResources().getColor(R.color.white));

        bundle.putInt("current_mode", mCutVideoMode);

        //如果是显示剪切界面，恢复中间状态
        if (getIntent().hasExtra("middle_state")) {
            // A saved middle state is restored only when the launching intent carries one.
            bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        }
        // An explicit saved_path wins; otherwise, with mounted and writable external storage, the
        // path is the storage root plus the current millisecond time and save.mp4, e.g. time 123
        // gives <root>/123save.mp4; otherwise cut_video_save_to is not set at all.
        if (!TextUtils.isEmpty(savePath)) {
            bundle.putString("cut_video_save_to", savePath);
        } else {
            File dir = null;
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = null;
            } else {
                dir = Environment.getExternalStorageDirectory();
            }
            if ((dir != null) && dir.canWrite()) {
                bundle.putString("cut_video_save_to", dir.getAbsolutePath()
                        + "/" + System.currentTimeMillis() + "save.mp4");
            }
        }
        // The fragment is kept in a field so removeFragment can take it out in onDestroy.
        cutVideoView = ((ModInterface.Loader.getInstance()).newCutVideoView(bundle, this));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.anchorFragment, cutVideoView)
                .commitAllowingStateLoss();
    }

    protected void removeFragment() {
        // Returns at once when nothing is attached; the reference is cleared only after a
        // successful commit.
        if (cutVideoView == null) return;
        try {
            getSupportFragmentManager().beginTransaction().remove(cutVideoView).commitAllowingStateLoss();
            cutVideoView = null;//清除掉
        } catch (Exception e) {
            Log.e(TAG, "移除Fragment遇到错误", e);
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment is removed before super.onDestroy(); an IllegalStateException from the
        // destroy or the unregister is ignored.
        removeFragment();
        try {
            super.onDestroy();
            // 取消广播
            if (finishRecorderReceiver != null)
                unregisterReceiver(finishRecorderReceiver);
        } catch (IllegalStateException e) {
            // do nothing
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releasing a lock that is not held throws, and this is caught and logged, so an
            // acquire failure in onResume does not stop the pause.
            mWakeLock.release();
        } catch (Exception e) {
            Log.e(TAG, "wake lock release fail", e);
        }
    }

    /**
     * 让父类触发功能，功能号在ModInterface里面去找
     */
    @Override
    @SuppressWarnings({"boxing", "unused"})
    public Object invoke(int event, Object arg, Object args) {
        // Back finishes the screen, a finished mp4 carried in args launches PreviewActivity, and
        // next step has no effect; other events, including event_fatal_error, just return null.
        switch (event) {
            case ModInterface.event_click_back:
                finish();
                break;
            case ModInterface.event_click_complete_got_mp4:
                if (args != null) {
                    Bundle bundle = (Bundle) args;
                    // Copies the produced media paths and mode from the fragment's bundle and adds
                    // this activity's caller tag, key, callback, save path and selection source,
                    // so the preview can end the flow the same way.
                    Intent intent = new Intent(CutVideoActivity.this, PreviewActivity.class);
                    intent.putExtra("audio_path", bundle.getString("audio_path"));
                    intent.putExtra("video_path", bundle.getString("video_path"));
                    intent.putExtra("inputDirectory", bundle.getString("inputDirectory"));
                    mCutVideoMode = bundle.getInt("current_mode");
                    intent.putExtra("current_mode", mCutVideoMode);
                    intent.putExtra("inner_from", "cutvideo");

                    intent.putExtra("from", mFrom);
                    intent.putExtra("key", wangYingFullUrl);
                    intent.putExtra("callback", wangYingCallback);
                    //预览界面保存路径保存到本地
                    intent.putExtra("savedpath", savePath);
                    intent.putExtra("select_video_from", mSelectVideoFrom);
                    startActivity(intent);
                } else {
                    Methods.log("invoke args is null");
                }
                break;

            case ModInterface.event_next_step:
                if (args != null) {
                    String view = (String) args;
                }
                break;
            default:
                break;

        }
        return null;
    }

    @Override
    public void registCallback(ModInterface.Trigger core) {
        this.callback = core;
    }

    ModInterface.Trigger callback;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful preview hands back the generated video and its first-frame path; after they
        // are published, the FINISH_RECORDER_ACTION broadcast also reaches this activity's own
        // receiver, while finish() closes it directly.
        if (requestCode == VIDEO_CUT_PREVIEW_REQUEST_CODE && resultCode == RESULT_OK
                && data != null) {
            //返回值 video_path 生成的视频文件path，first_frame_path取第一帧作为封面
            sendVideo(data.getStringExtra("video_path"), data.getStringExtra("first_frame_path"));

            //销毁所有本地视频预览界面
            Intent cutVideoIntent = new Intent("FINISH_RECORDER_ACTION");
            this.sendBroadcast(cutVideoIntent);
            finish();
        }
        // Keeps publisher text returned for the save-content request.
        if (requestCode == InputPublisherActivity.VIDEO_RECORDER_SAVE_CONTENT && data != null && resultCode == RESULT_OK) {
            publisherContentStr = data.getStringExtra("text");
        }

    }

    /**
     * 来自发布器时广播生成的视频并关闭
     */
    private void sendVideo(String videoPath, String firstFrame) {
        // Requires mFrom to be non-null, since equals is called on it; from_pop_menu does nothing
        // here, from_publisher broadcasts the result and finishes, and any other value does
        // nothing.
        if (mFrom.equals("from_pop_menu")) {

        } else if (mFrom.equals("from_publisher")) {
            sendBroadcast(videoPath, firstFrame);
            finish();
        }
    }

    public static final int VIDEO_CUT_PREVIEW_REQUEST_CODE = 1000;

    /**
     * Publishes the result on "com.obvadex.renren.android.video.getpath". firstFramePath must be
     * non-null. If a ".f.jps" file is missing, the name without ".f" is used, e.g. "a.f.jps"
     * becomes "a.jps".
     */
    private void sendBroadcast(String path, String firstFramePath) {
        Intent intent = new Intent("com.obvadex.renren.android.video.getpath");
        intent.putExtra("video_path", path);
        Log.d("lee", "before path is " + firstFramePath);
        // Only a path containing .f.jps is checked; replace changes every occurrence, and if the
        // File check throws, the path is sent unchanged.
        if (firstFramePath.contains(".f.jps")){
            try {
                File file = new File(firstFramePath);
                if(!file.exists()){
                    Log.d("lee",".f.jps not exist");
                    firstFramePath = firstFramePath.replace(".f.jps",".jps");
                }
            }catch (Exception e){

            }
        }
        Log.d("lee", "after path is " + firstFramePath);
        intent.putExtra("first_frame_path", firstFramePath);
        intent.putExtra("from", mFrom);
        this.sendBroadcast(intent);
    }


    //删除指定文件夹下所有文件
    public void deleteFile(File file) {
        // Recurses depth first. Files are deleted, but a directory is deleted only if it was
        // already empty when listed, so a folder that held files loses its contents yet remains,
        // e.g. a cacheDir holding a.jpg ends as an empty cacheDir.
        if (file.exists()) {//判断文件是否存在
            if (file.isFile()) {//判断是否是文件
                file.delete();//删除文件
            } else if (file.isDirectory()) {//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                if (files != null && files.length != 0) {
                    for (File file1 : files) {//遍历目录下所有的文件
                        this.deleteFile(file1);//把每个文件用这个方法进行迭代
                    }
                } else {
                    file.delete();
                }
            }
        }
    }

}
