/*
 * Settings screen for guest mode that toggles night mode, video autoplay and short-video quality,
 * shows the size of the app's cache and private files, and clears them. Each toggle reads the
 * current value from SettingManager, writes the opposite back and mirrors it into its SlipButton.
 * The size is computed on a worker thread that starts once the enter animation ends. The thread
 * stores a formatted string and messages uiHandler on the main looper, which updates the
 * clear-cache text. Clearing runs in an AsyncTask and then restarts the size thread. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy keeps the night-mode button in
 * step with the same action sent from elsewhere.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.service.CrashHandlerService;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 游客模式通用设置界面
 */
public class VisitorCommonSettingFragment extends BaseFragment implements View.OnClickListener{
    /**
     * 清除缓存标志
     */
    public static boolean clearCache = false;

    private final String TAG = "VisitorCommonSettingFragment";
    private BaseActivity mActivity;
    /**
     * 点击清除缓存文本
     */
    private TextView mClearCatch;

    private Dialog mDialog;

    /**
     * 缓存大小
     */
    private String cacheSizeStr;
    /**
     * Used as the message "what" from the size thread; uiHandler's switch matches the same
     * resource id.
     */
    public static final int REFRESH_CACHE_SIZE_TEXT = R.id.id_refresh_cache_size_text;

    /**
     * 计算缓存大小线程
     */
    private GetCacheSizeThread mGetCacheSizeThread = null;
    /**
     * Set when the size thread is started and cleared only by stopGetCacheSizeThread, so together
     * with isAlive it blocks a second start while a computation is pending.
     */
    private boolean isGetCacheSizeThreadRunning = false;
    /**
     * Captured once in onCreate; the external directories may be null when external storage is
     * absent, which the size thread checks before using them.
     */
    private File cache, externalCache;
    private File filesDir, externalFilesDir;
    private ViewGroup mContentView;
    private TextView titleView;

    /**
     * 标题2秒内连续点击5次启动CrashHandlerService
     */
    private int clickCount = 0;
    private long lastClickTime = 0;


    private SlipButton mNightModeBtn;
    private SlipButton mShortVideoQualityBtn;
    private LinearLayout mShortVideoQualityLayout;
    /**
     * Created lazily on first use in a main-thread callback, so posted runnables run on the main
     * thread.
     */
    private Handler mHandler;
    // 视频自动播放设置 SlipButton
    private SlipButton mPlayVideoAutoButton;
    // 夜间模式 设置布局
    private LinearLayout mNightModeLayout;

    /**
     * Milliseconds the night-mode row and button stay disabled after each switch.
     */
    private static final int NIGHT_MODE_BUTTON_INVALIDATE_TIME = 1900;

    // 定义action
    public static String Common_Setting_DayNight_Switch = "com.obvadex.renren.android.commonsetting.daynightswitch";

    /**
     * Opens this screen as a standalone terminal activity when the caller is a DexLoadActivity or
     * comes from the news list; otherwise it casts the caller to BaseActivity and pushes the
     * fragment onto its stack.
     */
    public static void show(Activity activity, int fromWhere, Handler handler) {
        if (activity instanceof DexLoadActivity || fromWhere == BaseCommentFragment.From_newsList) {
            TerminalIAcitvity.show(activity, VisitorCommonSettingFragment.class, null);
        } else {
            ((BaseActivity) activity).pushFragment(
                    VisitorCommonSettingFragment.class, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        externalCache = RenrenApplication.getContext().getExternalCacheDir();
        cache = RenrenApplication.getContext().getCacheDir();
        filesDir = RenrenApplication.getContext().getFilesDir();
        externalFilesDir = RenrenApplication.getContext().getExternalFilesDir(null);

        // Kept so the receiver can be unregistered from the same activity in onDestroy.
        mActivity = getActivity();

        IntentFilter filter = new IntentFilter(Common_Setting_DayNight_Switch);
        mActivity.registerReceiver(broadCastReceiver, filter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // View lookups in initViews and the listeners and status refreshes that follow all depend
        // on this inflated root, so they run in this order.
        mContentView = (ViewGroup) inflater
                .inflate(R.layout.visitor_commm_setting_layout, container,false);
        initViews();
        initListeners();
        refreshNightModeStatus();
        refreshShortVideoQualityStatus();

        return mContentView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        // Interrupting and dropping the thread here means a later start creates a fresh Thread,
        // since a finished Thread object cannot be started again.
        stopGetCacheSizeThread();
        super.onPause();
    }
    @Override
    public void onStop() {
        // Only the confirmation dialog is dismissed here; the progress dialog belongs to the
        // clearing task.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Starting the size computation only after the animation keeps the disk walk out of the
        // transition.
        super.onEnterAnimationEnd(animation);
        //进入动画结束后，开始计算缓存大小
        startGetCacheSizeThread();
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_main_common);
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // The title view is built once and reused, but its text and click listener are set again
        // on each call.
        if (titleView == null) {
            titleView = TitleBarUtils.getTitleView(context);
        }
        titleView.setText(getActivity().getResources().getString(R.string.setting_main_common));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only taps that come less than 2000 ms after the previous one; a longer
                // gap resets the count to 0. Trace: tap 1 after a pause gives 0, then taps 2 to 6
                // give 1 to 5, so six quick taps start the service and reset the count.
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < 2000) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                lastClickTime = currentClickTime;

                if (clickCount >= 5) {
                    clickCount = 0;
                    Intent intent = new Intent(mActivity, CrashHandlerService.class);
                    // The intent flag value differs depending on whether the device API level
                    // reaches Ice Cream Sandwich.
                    if (Methods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                        intent.setFlags(1);
                    } else {
                        intent.setFlags(3);
                    }
                    mActivity.startService(intent);
                }
            }
        });
        return titleView;
    }
    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(broadCastReceiver);
        super.onDestroy();
    }
    private void initViews() {

        mPlayVideoAutoButton = (SlipButton) mContentView.findViewById(R.id.play_video_auto_button);
        mContentView.findViewById(R.id.play_video_auto).setOnClickListener(this);
        mPlayVideoAutoButton.setStatus(SettingManager.getInstance().getPlayVideoAuto());
        mNightModeBtn = (SlipButton) mContentView.findViewById(R.id.sb_night_mode);
        mNightModeLayout = (LinearLayout) mContentView.findViewById(R.id.ll_night_mode);
        mShortVideoQualityBtn = (SlipButton)mContentView.findViewById(R.id.short_video_quality);
        mShortVideoQualityLayout = (LinearLayout)mContentView.findViewById(R.id.ll_short_video_quality);
        mClearCatch = (TextView) mContentView.findViewById(R.id.tv_clear_cache);
    }

    private void initListeners() {

        mNightModeBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, final boolean checkState) {
                // Switches only when the slid state differs from the stored setting; a matching
                // state just logs, so the mode is not flipped twice.
                if ((SettingManager.getInstance().getNightModeStatus() ? true : false) != checkState) {
                    switchNightModeSetting();
                } else {
                    Log.d("Dev::" + TAG, "夜间模式未改变");
                }
            }
        });
        mPlayVideoAutoButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean checkState) {
                refreshPlayAutoStatus();
            }
        });
        mShortVideoQualityBtn.SetOnChangedListener(new SlipButton.OnChangedListener(){

            @Override
            public void onChanged(View v, boolean checkState) {
                switchShortVideoQualityStatus();
            }
        });
        // The rows as well as the buttons toggle the same settings through onClick.
        mShortVideoQualityLayout.setOnClickListener(this);
        mNightModeLayout.setOnClickListener(this);
        mClearCatch.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_night_mode:
                switchNightModeSetting();
                break;
            case R.id.ll_short_video_quality:
                switchShortVideoQualityStatus();
                break;
            case R.id.play_video_auto:
                refreshPlayAutoStatus();
                break;
            case R.id.tv_clear_cache:
                showClearCacheDialog();
                break;
        }
    }
    /**
     * Flips the stored autoplay setting and sets the button to the new value, so the button always
     * ends up matching SettingManager rather than its own prior state.
     */
    private void refreshPlayAutoStatus() {
        if (SettingManager.getInstance().getPlayVideoAuto()) {
            mPlayVideoAutoButton.setStatus(false);
            SettingManager.getInstance().setPlayVideoAuto(false);
        } else {
            mPlayVideoAutoButton.setStatus(true);
            SettingManager.getInstance().setPlayVideoAuto(true);
        }
    }

    private void refreshShortVideoQualityStatus(){
        if(SettingManager.getInstance().isShortVideoQualityHigh()){
            mShortVideoQualityBtn.setStatus(true);
        } else {
            mShortVideoQualityBtn.setStatus(false);
        }
    }
    private void switchShortVideoQualityStatus(){
        if(SettingManager.getInstance().isShortVideoQualityHigh()){
            mShortVideoQualityBtn.setStatus(false);
            SettingManager.getInstance().setIsShortVideoQualityHigh(false);
        }else{
            mShortVideoQualityBtn.setStatus(true);
            SettingManager.getInstance().setIsShortVideoQualityHigh(true);
        }
    }
    /**
     * 初始化夜间模式状态
     */
    private void refreshNightModeStatus() {
        if (SettingManager.getInstance().getNightModeStatus()) {
            mNightModeBtn.setStatus(true);
        } else {
            mNightModeBtn.setStatus(false);
        }
    }

    /**
     * 切换夜间模式开关
     */
    private void switchNightModeSetting() {
        // Both branches store the new value, set the button and ask the activity's mode switcher
        // to swap between day and night.
        if (SettingManager.getInstance().getNightModeStatus()) {
            SettingManager.getInstance().setNightModeStatue(false);
            mNightModeBtn.setStatus(false);
            getActivity().getModeSwitcher().switchModeBetweenDayAndNight();
        } else {
            SettingManager.getInstance().setNightModeStatue(true);
            mNightModeBtn.setStatus(true);
            getActivity().getModeSwitcher().switchModeBetweenDayAndNight();
        }
        // Disables the row and button, then re-enables them after
        // NIGHT_MODE_BUTTON_INVALIDATE_TIME, so repeated taps cannot start another switch during
        // that window.
        updateNightModeButtonStatus(false);
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNightModeButtonStatus(true);
            }

        }, NIGHT_MODE_BUTTON_INVALIDATE_TIME);
    }

    /**
     * 更新夜间模式click状态
     */
    private void updateNightModeButtonStatus(boolean isEnabled) {
        mNightModeLayout.setClickable(isEnabled);
        mNightModeBtn.setEnabled(isEnabled);
    }

    private void showClearCacheDialog() {
        // Dismisses any earlier confirmation so only one is on screen; the cancel button has no
        // extra action.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new RenrenConceptDialog.Builder(mActivity)
                .setMessage(R.string.setting_dialog_message_clear_cache)
                .setPositiveButton(R.string.dialog_positive, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The progress dialog is handed to the task, which dismisses it in
                        // onPostExecute.
                        final ProgressDialog dialog = new ProgressDialog(mActivity);
                        dialog.setMessage(RenrenApplication.getContext().getResources()
                                .getString(R.string.clearing_cache));
                        dialog.show();
                        new ClearPicDaoAsyncTask(dialog).execute((Void) null);
                    }
                }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        mDialog.show();
    }

    /**
     * Deletes the caches on a background thread. Its own mDialog field is the progress dialog and
     * is distinct from the fragment's confirmation dialog.
     */
    private class ClearPicDaoAsyncTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mDialog;

        public ClearPicDaoAsyncTask(ProgressDialog dialog) {
            mDialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The video cache is cleared in its own try so that any Throwable there still lets
                // the picture and file clearing go on; the finally clears the loader instance
                // either way.
                try {
                    //清video相关缓存
                    ModInterface.Loader.getInstance().clearCache(RenrenApplication.getContext());
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    ModInterface.Loader.clearInstance();
                }
                // 清图片库
                PicDAO picDAO = (PicDAO) DAOFactory.getInstance()
                        .getDAO(DAOFactory.DAOTYPE.PIC);
                // If getDAO throws NotFoundDAOException, this and every later deletion are
                // skipped; the exception is only logged and onPostExecute still runs.
                picDAO.clearPicStore(mActivity);

                //清除feed缓存
                Methods.clearFileCache(mActivity.getApplicationContext());
                Methods.clearInternalCache();
                //清除外部缓存目录
                Methods.deleteFile(externalCache);
                //清除内部存储私有文件
                Methods.deleteFile(filesDir);
                // The external cache, internal files and external files directories are the same
                // ones the size thread counts.
                Methods.deleteFile(externalFilesDir);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissing the dialog, restarting the size count, setting the static flag, clearing
            // in-memory images and the toast all run on the main thread after the background work.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            //清除后需要重新开启线程获取cache size
            startGetCacheSizeThread();
            clearCache = true;
            // Deleting files does not evict bitmaps already held in memory, so this cache is
            // emptied separately.
            RecyclingImageLoader.clearMemoryCache();
            Methods.showToast("缓存已清除", false);
        }

    }

    private void startGetCacheSizeThread() {
        // A thread is created only when none is held; it is started only if it is not alive and no
        // run is marked pending.
        if (mGetCacheSizeThread == null) {
            mGetCacheSizeThread = new GetCacheSizeThread();
        }
        if (!mGetCacheSizeThread.isAlive() && !isGetCacheSizeThreadRunning) {
            mGetCacheSizeThread.start();
            isGetCacheSizeThreadRunning = true;
        }
    }

    private void stopGetCacheSizeThread() {
        if (mGetCacheSizeThread != null) {
            if (mGetCacheSizeThread.isAlive()) {
                mGetCacheSizeThread.interrupt();
            }
            // Dropping the reference lets the next start build a new Thread.
            mGetCacheSizeThread = null;
        }
        isGetCacheSizeThreadRunning = false;
    }

    /**
     * Sums the cache directories and the private file directories, writes the formatted result to
     * cacheSizeStr, and then notifies uiHandler. The string is written before the message is sent.
     */
    private class GetCacheSizeThread extends Thread {

        @Override
        public void run() {
            long cacheSize = 0;
            // External directories are added only when external storage is mounted read-write and
            // both directories are known; otherwise only the internal cache is counted.
            if (isExternalStorageAvailable() && cache != null && externalCache != null) {
                String dir = cache.getAbsolutePath() + "/";
                cacheSize = getPathSize(dir);
                String extCacheDir = externalCache.getAbsolutePath() + "/";
                cacheSize += getPathSize(extCacheDir);
            } else if (cache != null) {
                String dir = cache.getAbsolutePath() + "/";
                cacheSize = getPathSize(dir);
            }
            //加上私有文件及外部存储私有文件
            if (isExternalStorageAvailable() && filesDir != null && externalFilesDir != null) {
                // Private files are added to the cache total in the same way: with external
                // storage available both directories are counted, otherwise only the internal one.
                String dir = filesDir.getAbsolutePath() + "/";
                cacheSize += getPathSize(dir);
                String extCacheDir = externalFilesDir.getAbsolutePath() + "/";
                cacheSize += getPathSize(extCacheDir);
            } else if (filesDir != null) {
                String dir = filesDir.getAbsolutePath() + "/";
                cacheSize += getPathSize(dir);
            }
            cacheSizeStr = formatFileSizeToString(cacheSize);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(REFRESH_CACHE_SIZE_TEXT);
            }
        }
    }

    /**
     * 检测sd卡是否可用
     */
    private boolean isExternalStorageAvailable() {
        // Returns true only for MEDIA_MOUNTED; a read-only mount sets available but not writeable,
        // so it counts as unavailable.
        String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    /**
     * 格式化大小
     */
    private static String formatFileSizeToString(long length) {
        // Zero and any size under 1024 bytes both give "0M". Other sizes are divided by the
        // largest unit they reach and printed with "#.00". For example, 1536 bytes becomes 1.5 K
        // and shows as "1.50K", and 1572864 bytes becomes "1.50M".
        if (0 == length) {
            return "0M";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String fileSizeString = null;
            if (length < 1024) {
                fileSizeString = "0M";
            } else if (length < 1024 * 1024) {
                fileSizeString = decimalFormat.format((double) length / 1024) + "K";
            } else if (length < 1024 * 1024 * 1024) {
                fileSizeString = decimalFormat.format((double) length / (1024 * 1024)) + "M";
            } else {
                fileSizeString = decimalFormat.format((double) length / (1024 * 1024 * 1024)) + "G";
            }
            return fileSizeString;
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getPathSize(String path) {
        // Returns 0 for an empty or missing path. A regular file gives its length, and a directory
        // gives the recursive total.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        path = path.trim();
        File file = new File(path);
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                size = getFileFolderTotalSize(file);
            } else {
                size = file.isFile() ? file.length() : 0;
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     */
    private static long getFileFolderTotalSize(File fileOrDirectory) {
        long totalSize = 0;
        try {
            if (fileOrDirectory == null) {
                return 0;
            }
            // Any directory named "addon", including the starting one, adds 0, so its contents are
            // left out of the size.
            if (fileOrDirectory.getName().equals("addon")) {
                // 跳过addon目录
                return 0;
            }
            // listFiles returns null when the directory cannot be read, and that case counts as 0.
            File[] childFile = fileOrDirectory.listFiles();
            if (childFile == null) {
                return 0;
            }
            for (int i = 0; i < childFile.length; i++) {
                if (childFile[i].isDirectory()) {
                    totalSize += getFileFolderTotalSize(childFile[i]);
                } else {
                    totalSize += childFile[i].length();
                }
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the total summed so far at this level is returned, so the result
            // can be a partial size.
            e.printStackTrace();
        }
        return totalSize;
    }
    /**
     * Reads the night-mode state from the "type" extra, which defaults to false, and mirrors it
     * into the button without changing the stored setting. It then applies the same 1900 ms click
     * lockout used after a local switch.
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean nightModeStatus = intent.getBooleanExtra("type", false);
            if (nightModeStatus) {
                mNightModeBtn.setStatus(true);
            } else {
                mNightModeBtn.setStatus(false);

            }
            updateNightModeButtonStatus(false);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNightModeButtonStatus(true);
                }

            }, 1900);
        }
    };
    /**
     * Bound to the main looper so the size thread can post to it and the text update runs on the
     * UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.id_refresh_cache_size_text: {
                    // Shows the label followed by the size in parentheses. Stopping the thread
                    // afterwards clears the pending flag so the count can run again, for example
                    // after clearing.
                    mClearCatch.setText(getActivity().getResources().getString(R.string.setting_clear_data) + " (" + cacheSizeStr + ")");
                    stopGetCacheSizeThread();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
