/*
 * Lets the user view and change general settings: short-video quality, auto-play and watermark,
 * new-message push, push after leaving, the quiet-follow flag, and on-disk cache size with a way
 * to clear it. initData copies each value stored in the SettingManager singleton into its switch,
 * then starts a worker thread that sums four directory sizes and posts the total to the screen.
 * Every setting can be reached by tapping its row (onClick) or by sliding its switch (onChanged),
 * and both routes end in shared helpers that flip the switch and persist the value. Quiet-follow
 * is stored only after the server confirms it, and clearing caches runs in an AsyncTask and then
 * measures again.
 */
package com.obvadex.renren.android.setting.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;

/**
 * desc		通用设置：短视频质量，手机推送，离开后推送，悄悄关注状态
 */
public class CommonSettingActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener {
    
    /**内置Cache*/
    private File cache;
    /**外置Cache*/
    private File externalCache;
    /**内置缓存*/
    private File filesDir;
    /**外置缓存*/
    private File externalFilesDir;
    /**当前短视频是否高清*/
    private boolean isShortVideoHighQuality;// 初始化默认false, 代表流畅
    /**
     * switchPlayAutoStatus flips from this value rather than from the switch, so
     * initPlayAutoStatus must load it before any toggle.
     */
    private boolean isAutoPlay;//当前视频是否自动播放

    private SlipButton switch_commonsetting_playvideo;//短视频自动播放开关
    private SlipButton switch_commonsetting_shortvideo;// 短视频质量开关
    private SlipButton switch_commonsetting_push;
    private RelativeLayout rl_commonsetting_exitpush;//离开后推送
    private SlipButton switch_commonsetting_exitpush;
    private SlipButton switch_commonsetting_follow;
    /**
     * Shows the formatted total of the four cache and files directories; it is set on the UI
     * thread when GetCacheSizeThread finishes.
     */
    private TextView tv_commonsetting_clearcache;
    private RenrenConceptDialog clearCacheDlg;
    private SlipButton switch_commonsetting_watermark;

    /**
     * Written by GetCacheSizeThread and read by the Runnable it posts to the UI thread, which
     * copies it into the cache-size text.
     */
    private String cacheSizeStr;

    /**
     * Handles the server reply to a quiet-follow change. The switch is flipped before the request
     * is sent, so its state here is the wanted value. That value is saved only when the reply
     * passes Methods.noError and carries result 1. Any other reply, or a failed request, flips the
     * switch back. Replies that are not JSON objects leave both the switch and the stored value
     * untouched.
     */
    private INetResponse followResponse = new INetResponse() {

        @Override
        public void response(final INetRequest req, final JsonValue response) {
            if (response instanceof JsonObject) {
                // Read once so the same value is stored on success or inverted on failure; e.g. if
                // the user just turned the switch on, isOpen is true, and a result other than 1
                // sets the switch back to false.
                final boolean isOpen = switch_commonsetting_follow.isOpen();
                final JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(req, jsonObject)) {
                    if (jsonObject.getNum("result") == 1) {
                        // 请求服务器成功，保存当前悄悄关注状态
                        SettingManager.getInstance().setShieldWatched(isOpen);
                    } else {
                        // 请求服务器成功，出现错误，将switch还原回原状态
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // runOnUiThread makes the view change happen on the UI thread,
                                // whichever thread delivers this reply.
                                switch_commonsetting_follow.setStatus(!isOpen);
                            }
                        });
                    }
                } else {
                    // 请求服务器失败，将switch还原回原状态
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch_commonsetting_follow.setStatus(!isOpen);
                        }
                    });
                }
            }
        }
    };

    /**
     * The directory handles are loaded before the size thread starts, because that thread reads
     * them. initView runs before any status setter, because those setters use the switch fields it
     * fills in.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // getExternalCacheDir and getExternalFilesDir can return null when external storage is
        // absent; GetCacheSizeThread checks each directory for null before measuring it.
        externalCache = RenrenApplication.getContext()
                .getExternalCacheDir();
        cache = RenrenApplication.getContext().getCacheDir();
        filesDir = RenrenApplication.getContext().getFilesDir();
        externalFilesDir = RenrenApplication.getContext().getExternalFilesDir(
                null);
        initView();
        initShortVideoQualityStatus();
        initPlayAutoStatus();
        boolean notifyReceiveStatus = SettingManager.getInstance().isNotifyReceive();// 是否接受新消息通知
        switch_commonsetting_push.setStatus(notifyReceiveStatus);
        boolean notifyReceiveBackground = SettingManager.getInstance().isNotifyReceiveBackground();// 是否在退出后接受消息通知
        switch_commonsetting_exitpush.setStatus(notifyReceiveBackground);// 设置开关的初始状态
        boolean shieldWatched = SettingManager.getInstance().getShieldWatched();//加载悄悄关注状态
        switch_commonsetting_follow.setStatus(shieldWatched);
        // The size is measured off the UI thread; until it finishes, the cache-size text keeps
        // whatever the layout holds.
        startGetCacheSizeThread();//启动计算cache size thread

        //短视频水印状态
        boolean waterMarkFlag = SettingManager.getInstance().isOpenShortVideoWatermark();
        switch_commonsetting_watermark.setStatus(waterMarkFlag);
    }

    /**
     * Row taps flip the matching switch by hand and apply the new value, giving the same result as
     * sliding that switch, which goes through onChanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_commonsetting_back:
                finish();
                break;
            case R.id.rl_commonsetting_shortvideo:
                switchShortVideoQualityStatus();
                break;
            case R.id.rl_commonsetting_playvideo:
                switchPlayAutoStatus();
                break;
            case R.id.rl_commonsetting_watermark:
                switchShortVideoWatermarkStatus();
                break;
            case R.id.rl_commonsetting_push:
                // Flips first and then passes the new state, so setReceiveNews sees the value now
                // shown.
                switch_commonsetting_push.setStatus(!switch_commonsetting_push.isOpen());
                setReceiveNews(switch_commonsetting_push.isOpen());
                break;
            case R.id.rl_commonsetting_exitpush:
                // isOpen is the state before the tap; both the switch and the stored
                // background-push flag get its inverse.
                boolean isOpen = switch_commonsetting_exitpush.isOpen();
                switch_commonsetting_exitpush.setStatus(!isOpen);
                SettingManager.getInstance().setNotifyReceiveBackground(!isOpen);
                break;
            case R.id.rl_commonsetting_follow:
                boolean isFollow = switch_commonsetting_follow.isOpen();
                switch_commonsetting_follow.setStatus(!isFollow);
                // The request carries the new state while isFollow holds the old one, so an open
                // switch sends 0 and a closed one sends 1. This is the same mapping onChanged uses
                // through checkState ? 1 : 0. followResponse restores the old state if the server
                // refuses.
                ServiceProvider.setPush(false, isFollow ? 0 : 1, 5, followResponse);
                break;
            case R.id.rl_commonsetting_clearcache:
                showClearCacheDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Called when a switch is slid. checkState is used directly for push, background push and
     * quiet-follow. The quality, auto-play and watermark helpers ignore it and flip from their own
     * state.
     */
    @Override
    public void onChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.switch_commonsetting_shortvideo:
                switchShortVideoQualityStatus();
                break;
            case R.id.switch_commonsetting_playvideo:
                switchPlayAutoStatus();
                break;
            case R.id.switch_commonsetting_watermark:
                switchShortVideoWatermarkStatus();
                break;
            case R.id.switch_commonsetting_push:
                setReceiveNews(checkState);
                break;
            case R.id.switch_commonsetting_exitpush:
                SettingManager.getInstance().setNotifyReceiveBackground(checkState);
                break;
            case R.id.switch_commonsetting_follow:
                ServiceProvider.setPush(false, checkState ? 1 : 0, 5, followResponse);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the stored quality into both the isShortVideoHighQuality mirror and the switch so
     * they start out equal.
     */
    private void initShortVideoQualityStatus() {
        if (SettingManager.getInstance().isShortVideoQualityHigh()) {
            isShortVideoHighQuality = true;
            switch_commonsetting_shortvideo.setStatus(true);
        } else {
            isShortVideoHighQuality = false;
            switch_commonsetting_shortvideo.setStatus(false);
        }
    }

    /**
     * Flips from the mirror field, not from the switch, then writes the new value to both the
     * switch and SettingManager; e.g. with the field false, the field, the switch and the stored
     * value all become true.
     */
    private void switchShortVideoQualityStatus() {
        if (!isShortVideoHighQuality) {
            // 切换为高清
            isShortVideoHighQuality = true;
            switch_commonsetting_shortvideo.setStatus(true);
            SettingManager.getInstance().setIsShortVideoQualityHigh(
                    isShortVideoHighQuality);
        } else {
            // 流畅
            isShortVideoHighQuality = false;
            switch_commonsetting_shortvideo.setStatus(false);
            SettingManager.getInstance().setIsShortVideoQualityHigh(
                    isShortVideoHighQuality);
        }
    }

    /**
     * Loads the stored auto-play flag into the switch and into the isAutoPlay mirror that
     * switchPlayAutoStatus reads.
     */
    private void initPlayAutoStatus() {
        if (SettingManager.getInstance().getPlayVideoAuto()) {
            switch_commonsetting_playvideo.setStatus(true);
            isAutoPlay = true;
        } else {
            switch_commonsetting_playvideo.setStatus(false);
            isAutoPlay = false;
        }
    }
    /**
     * Inverts isAutoPlay and writes the result to the switch and to SettingManager, so all three
     * stay equal.
     */
    private void switchPlayAutoStatus() {
        if (isAutoPlay) {
            isAutoPlay = false;
            switch_commonsetting_playvideo.setStatus(false);
            SettingManager.getInstance().setPlayVideoAuto(false);
        } else {
            // 自动
            isAutoPlay = true;
            switch_commonsetting_playvideo.setStatus(true);
            SettingManager.getInstance().setPlayVideoAuto(true);
        }
    }
    /**
     * Stores the new-message flag and ties the background-push row to it. Turning messages off
     * also clears background push, on the switch and in storage, and hides its row. Turning them
     * on shows the row again but leaves background push as it was, so after an off-then-on cycle
     * it stays off until set again.
     */
    private void setReceiveNews(boolean isOpen) {
        SettingManager.getInstance().setIsNotifyReceive(isOpen);// 是否接受新消息通知
        if (!isOpen) {
            switch_commonsetting_exitpush.setStatus(isOpen);
            SettingManager.getInstance().setNotifyReceiveBackground(isOpen);
        }
        if (isOpen) {
            rl_commonsetting_exitpush.setVisibility(View.VISIBLE);
        } else {
            rl_commonsetting_exitpush.setVisibility(View.GONE);
        }
    }

    /**
     * The one size worker. stopGetCacheSizeThread sets it back to null so the next start builds a
     * new Thread, since a Thread object cannot be started twice.
     */
    private GetCacheSizeThread mGetCacheSizeThread = null;
    /**
     * Set when the worker starts and cleared by stopGetCacheSizeThread.
     */
    private boolean isGetCacheSizeThreadRunning = false;

    private void startGetCacheSizeThread() {
        if (mGetCacheSizeThread == null) {
            mGetCacheSizeThread = new GetCacheSizeThread();
        }
        // isAlive alone is not enough. After run returns but before its posted Runnable calls
        // stopGetCacheSizeThread, the thread is dead yet still referenced, and calling start on it
        // again would throw IllegalThreadStateException; the flag blocks that.
        if (!mGetCacheSizeThread.isAlive() && !isGetCacheSizeThreadRunning) {
            mGetCacheSizeThread.start();
            isGetCacheSizeThreadRunning = true;
        }
    }

    /**
     * Interrupts a live worker, drops it and clears the running flag, so the next
     * startGetCacheSizeThread measures afresh. It is called from onPause and from the worker's own
     * posted Runnable once the size is shown.
     */
    private void stopGetCacheSizeThread() {
        if (mGetCacheSizeThread != null) {
            if (mGetCacheSizeThread.isAlive()) {
                mGetCacheSizeThread.interrupt();
            }
            mGetCacheSizeThread = null;
        }
        isGetCacheSizeThreadRunning = false;
    }

    /**
     * Sums the sizes of the internal directories and, when usable, the external cache and files
     * directories, formats the total and posts it to the text view.
     */
    private class GetCacheSizeThread extends Thread {
        public void run() {
            long externalCacheSize = 0;
            long cacheSize = 0;
            long externalFilesSize = 0;
            long filesSize = 0;
            // External directories count only when external storage is available and both
            // directories of the pair are non-null. Otherwise only the internal one is measured,
            // and a null internal directory adds 0.
            if (SettingUtils.isExternalStorageAvailable()
                    && cache != null && externalCache != null) {
                String cachePath = cache.getAbsolutePath() + "/";
                String externalCachePath = externalCache.getAbsolutePath()
                        + "/";
                cacheSize = SettingUtils.getPathSize(cachePath);
                externalCacheSize = SettingUtils
                        .getPathSize(externalCachePath);
            } else if (cache != null) {
                String cachePath = cache.getAbsolutePath() + "/";
                cacheSize = SettingUtils.getPathSize(cachePath);
            }
            if (SettingUtils.isExternalStorageAvailable()
                    && filesDir != null && externalFilesDir != null) {
                String filesPath = filesDir.getAbsolutePath() + "/";
                String externalFilesPath = externalFilesDir
                        .getAbsolutePath()
                        + "/";
                filesSize = SettingUtils.getPathSize(filesPath);
                externalFilesSize = SettingUtils
                        .getPathSize(externalFilesPath);

            } else if (filesDir != null) {
                String filesPath = filesDir.getAbsolutePath() + "/";
                filesSize = SettingUtils.getPathSize(filesPath);
            }
            // e.g. sizes of 1000, 2000, 3000 and 4000 sum to 10000, and
            // SettingUtils.formatFileSizeToString turns that total into the displayed text.
            cacheSizeStr = SettingUtils.formatFileSizeToString(cacheSize + externalCacheSize + filesSize + externalFilesSize);

            runOnUiThread(new Runnable() {
                public void run() {
                    tv_commonsetting_clearcache.setText(cacheSizeStr);
                    // Dropping the thread reference here lets a later startGetCacheSizeThread,
                    // such as the one after a clear, create a new thread.
                    stopGetCacheSizeThread();
                }
            });
        }
    }

    /**
     * Any dialog still open is dismissed before a new one is built, so repeated taps leave only
     * one on screen. Confirming shows a progress dialog and starts ClearPicDaoAsyncTask, which
     * dismisses that progress dialog when done.
     */
    private void showClearCacheDialog() {
        if (clearCacheDlg != null) {
            clearCacheDlg.dismiss();
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                this);
        clearCacheDlg = builder.setMessage(R.string.setting_dialog_message_clear_cache)
                .setPositiveButton(R.string.dialog_positive,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ProgressDialog dialog = new ProgressDialog(
                                        CommonSettingActivity.this);
                                dialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.clearing_cache));
                                dialog.show();

                                new ClearPicDaoAsyncTask(dialog).execute();
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheDlg.dismiss();
                    }
                })

                .create();
        clearCacheDlg.show();
    }

    /**
     * Clears caches in the background while the progress dialog is shown, then refreshes the
     * displayed size on the UI thread.
     */
    private class ClearPicDaoAsyncTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mDialog;

        public ClearPicDaoAsyncTask(ProgressDialog dialog) {
            mDialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The short-video module is cleared in its own try, so any Throwable it raises is
                // printed and the remaining steps still run. Its loader instance is released in
                // finally either way.
                try {
                    ModInterface.Loader.getInstance().clearCache(RenrenApplication.getContext());
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    ModInterface.Loader.clearInstance();
                }

                // If getDAO throws NotFoundDAOException, every later step in this block is
                // skipped, including the directory deletions.
                PicDAO picDao = (PicDAO) DAOFactory.getInstance().getDAO(
                        DAOFactory.DAOTYPE.PIC);
                picDao.clearPicStore(CommonSettingActivity.this);
                Methods.clearFileCache(CommonSettingActivity.this);
                Methods.clearInternalCache();

                // Deletes the external cache directory and both files directories, which
                // GetCacheSizeThread also measures.
                Methods.deleteFile(externalCache);
                Methods.deleteFile(filesDir);
                Methods.deleteFile(externalFilesDir);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();// 此处不应该发生
            }
            return null;
        }

        /**
         * Runs on the UI thread after the deletions finish; restarting the size thread replaces
         * the shown size with what is left.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mDialog != null)
                mDialog.dismiss();
            startGetCacheSizeThread();
            // The on-disk deletions leave images already held in memory, so those are cleared as
            // well.
            RecyclingImageLoader.clearMemoryCache();
            Methods.showToast("缓存已清除", false);
        }
    }

    /**
     * Binds each row to onClick and each switch to onChanged, and fills the switch and text fields
     * that the other methods use. initData must call it before reading or setting any status.
     */
    private void initView() {
        findViewById(R.id.iv_commonsetting_back).setOnClickListener(this);
        findViewById(R.id.rl_commonsetting_shortvideo).setOnClickListener(this);
        switch_commonsetting_shortvideo = (SlipButton) findViewById(R.id.switch_commonsetting_shortvideo);
        switch_commonsetting_shortvideo.SetOnChangedListener(this);
        findViewById(R.id.rl_commonsetting_playvideo).setOnClickListener(this);
        switch_commonsetting_playvideo = (SlipButton) findViewById(R.id.switch_commonsetting_playvideo);
        switch_commonsetting_playvideo.SetOnChangedListener(this);
        findViewById(R.id.rl_commonsetting_push).setOnClickListener(this);
        switch_commonsetting_push = (SlipButton) findViewById(R.id.switch_commonsetting_push);
        switch_commonsetting_push.SetOnChangedListener(this);
        rl_commonsetting_exitpush = (RelativeLayout) findViewById(R.id.rl_commonsetting_exitpush);
        rl_commonsetting_exitpush.setOnClickListener(this);
        switch_commonsetting_exitpush = (SlipButton) findViewById(R.id.switch_commonsetting_exitpush);
        switch_commonsetting_exitpush.SetOnChangedListener(this);
        findViewById(R.id.rl_commonsetting_follow).setOnClickListener(this);
        switch_commonsetting_follow = (SlipButton) findViewById(R.id.switch_commonsetting_follow);
        switch_commonsetting_follow.SetOnChangedListener(this);
        findViewById(R.id.rl_commonsetting_clearcache).setOnClickListener(this);
        tv_commonsetting_clearcache = (TextView) findViewById(R.id.tv_commonsetting_clearcache);
        findViewById(R.id.rl_commonsetting_watermark).setOnClickListener(this);
        switch_commonsetting_watermark = (SlipButton) findViewById(R.id.switch_commonsetting_watermark);
        switch_commonsetting_watermark.SetOnChangedListener(this);
    }

    /**
     * Leaving the screen stops the size worker and closes the clear-cache prompt.
     * startGetCacheSizeThread is called only from initData and after a clear.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopGetCacheSizeThread();
        if (clearCacheDlg != null) {
            clearCacheDlg.dismiss();
            clearCacheDlg = null;
        }
    }

    /**
     * desc 是否开启短视频水印
     */
    private void switchShortVideoWatermarkStatus() {
        // No mirror field exists for the watermark, so this flips from the stored flag itself and
        // writes the result to both the switch and SettingManager.
        if (SettingManager.getInstance().isOpenShortVideoWatermark()) {
            switch_commonsetting_watermark.setStatus(false);
            SettingManager.getInstance().setIsOpenShortVideoWatermark(false);
        } else {
            switch_commonsetting_watermark.setStatus(true);
            SettingManager.getInstance().setIsOpenShortVideoWatermark(true);
        }

    }

    /**
     * Launches this screen with an explicit Intent that carries no extras.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, CommonSettingActivity.class));
    }

    /**
     * Supplies the layout whose rows and switches initView finds by id.
     */
    @Override
    public int getContentLayout() {
        return R.layout.act_common_setting;
    }
}
