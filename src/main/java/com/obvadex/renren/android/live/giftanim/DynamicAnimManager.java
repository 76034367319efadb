/*
 * Queues dynamic gift animations and plays them one at a time through a face-effect filter that is
 * obtained lazily from the IFilter callback. downloadDynamicData queues an item at once when its
 * animation file is already cached. Otherwise it downloads the file to a temporary path through
 * ApngDownloadManager and queues the item once the file is saved. Queuing starts a Timer that
 * polls the filter every second. When the filter reports it has finished, the item that was
 * playing is removed and the head of the queue is handed to the filter as its prop path. With an
 * empty queue the prop is cleared, and the timer stops if the returned setPropSecuress flag is
 * true. destroy shuts down the download pool, stops the timer and destroys the filter.
 */
package com.obvadex.renren.android.live.giftanim;

import android.app.Activity;
import android.util.Log;

import com.obvadex.renren.android.live.recorder.kit.ImgFaceunityFilter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动态礼物播放管理类
 */

public class DynamicAnimManager {

    public static final String TAG = "DynamicAnimManager";
    private Activity mActivity;

    private IFilter iFilter;

    private ApngDownloadManager mApngDownloadManager;

    /**
     * 待处理的礼物列表
     */
    private List<DynamicAnimItem> dynamicList;
    private ImgFaceunityFilter mImgFaceunityFilter;
    /**
     * Lazy: the filter is created on first use, from the caller's thread or the timer thread, and
     * iFilter must be non-null. A null result from initFaceunity1 means it is invoked again on the
     * next call.
     */
    private ImgFaceunityFilter getImgFaceunityFilter(){
        if(mImgFaceunityFilter == null){
            mImgFaceunityFilter = iFilter.initFaceunity1();
        }
        return mImgFaceunityFilter;

    }

    /**
     * 播放礼物计时器对象
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * 计时器是否开启
     */
    private AtomicBoolean timerRunning;
    // 正在播放的礼物
    private DynamicAnimItem isPlayingDynamic;


    public DynamicAnimManager(Activity activity,IFilter iFilter) {
        mActivity = activity;
        this.iFilter = iFilter;

        // The list is synchronized because download callbacks add to it on the executor thread
        // while the timer thread reads and removes from it.
        dynamicList = Collections.synchronizedList(new LinkedList<DynamicAnimItem>());
        mTimer = null;
        mTimerTask = null;
        // This flag lets addToDynamicList start the timer only once. A TimerTask cannot be
        // scheduled twice, so a second start must wait until stopTimer has reset everything.
        timerRunning = new AtomicBoolean(false);

        mApngDownloadManager = new ApngDownloadManager();
    }


    /**
     * The head of the queue is not removed here. It stays in the list, recorded as
     * isPlayingDynamic, until a later tick sees the filter finish and removes it.
     */
    private synchronized void startNextAnimation() {
        Log.i(TAG,"startNextAnimation"+dynamicList.size());
        if (!dynamicList.isEmpty()) {
            showDynamicAnimoin(dynamicList.get(0));
        } else {
            // The timer stops only if clearing the prop reports success. Otherwise polling
            // continues and the empty prop is set again on the next tick.
            if(getImgFaceunityFilter().setPropType("").setPropSecuress){

                stopTimer();

            }
        }
    }

    /**
     * 开始下载解析动画数据
     * @param giftAnimItem
     */
    public void downloadDynamicData(final DynamicAnimItem giftAnimItem) {

            Methods.logInfo(TAG, "downloadDynamicData giftAnimItem  = "+giftAnimItem.dynamicUrl );
            // A cached file skips the download and the item is queued straight away.
            if (ApngDownloadUtil.checkFileExist(giftAnimItem.dynamicUrl)){
                Methods.logInfo(TAG,"ApngDownloadUtil.checkFileExist(giftAnimItem.dynamicUrl)) = "+giftAnimItem.giftName);
                addToDynamicList(giftAnimItem);
            }else {
                final long startTime = System.currentTimeMillis();
                // The file downloads to a temporary path. The item is queued only after
                // saveDownloadFile returns a non-null file.
                final String tmpFileCachePath = ApngDownloadUtil.getTmpFileCachePath(giftAnimItem.dynamicUrl);
                ApngDownloadInfo info = new ApngDownloadInfo();
                info.downloadUrl = giftAnimItem.dynamicUrl;
                info.name = giftAnimItem.giftName;
                try {
                    // A false return, meaning storage permissions are missing, is not checked, so
                    // the item is then neither downloaded nor queued. The listener callbacks run
                    // on the download executor thread.
                    mApngDownloadManager.addDownloadTask(info, tmpFileCachePath, new OnApngDownloadListener() {
                        @Override
                        public void onSuccess(ApngDownloadInfo downloadInfo, String savePath) {
                            long saveStart = System.currentTimeMillis();
                            File saveFile = ApngDownloadUtil.saveDownloadFile(new File(savePath), giftAnimItem.dynamicUrl);
                            if (saveFile != null) {
                                Methods.logInfo(TAG, giftAnimItem.giftName + "下载用时:" + ((System.currentTimeMillis() - startTime)) + "ms, 保存文件用时:" + (System.currentTimeMillis() - saveStart) + "ms");
                                addToDynamicList(giftAnimItem);
                            } else {
                                Methods.logInfo(TAG, "保存" + giftAnimItem.giftName + "下载文件失败");
                                // When saving fails, both the temporary file and this URL's cache
                                // file are deleted, and the item is not queued.
                                FileUtils.deleteFile(new File(savePath));
                                FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(giftAnimItem.dynamicUrl));
                            }
                        }

                        @Override
                        public void onFailed(ApngDownloadInfo downloadInfo, String savePath) {
                            // A failed download drops the item; nothing here retries it.
                            FileUtils.deleteFile(new File(savePath));
                            Methods.logInfo(TAG, "下载" + giftAnimItem.giftName + "动画文件出错");
                        }

                        @Override
                        public void onDownloaded(ApngDownloadInfo downloadInfo) {
                            Methods.logInfo(TAG, giftAnimItem.giftName + "文件已经下载过");
                            addToDynamicList(giftAnimItem);
                        }
                    });
                } catch (NullPointerException e) {
                    // Reached only when the info or the save path is null, since addDownloadTask
                    // throws for those inputs.
                    Methods.logInfo(TAG, "the input parameter of addDownloadTask method be null");
                }

            }
    }

    /**
     * timerRunning is set before startTimer, so only the first add after a stop starts the timer;
     * later adds just extend the queue.
     */
    private synchronized void addToDynamicList(DynamicAnimItem giftAnimItem) {
        dynamicList.add(giftAnimItem);
        if (!timerRunning.get()) {
            timerRunning.set(true);
            startTimer();
        }
        Methods.logInfo(TAG, " addToDynamicList  dynamicList.size() = "+dynamicList.size() );
    }


    /**
     * 播放礼物动画
     */
    private synchronized void showDynamicAnimoin(DynamicAnimItem giftAnim) {

        Log.i(TAG,"showDynamicAnimoin  propHasFinish = "+getImgFaceunityFilter().getHasFinish()
                +", dynamicList.size = "+dynamicList.size()
                +",giftAnimItem.giftName = "+giftAnim.giftName
                +"dynamicList.get(0).giftName = " + dynamicList.get(0).giftName);
        // Playback starts by pointing the filter at the cached file for the item's URL.
        // isPlayingDynamic is recorded so the timer can remove the item once the filter reports it
        // has finished.
        final String fileCachePath = ApngDownloadUtil.getFileCachePath(giftAnim.dynamicUrl);
        getImgFaceunityFilter().setPropType(fileCachePath);
        isPlayingDynamic = giftAnim;



    }



    private void shutdownPool(){
        if(mApngDownloadManager != null){
            mApngDownloadManager.shutdownPool();
        }
    }

    /**
     * 结束界面，释放资源
     */
    public void destroy() {

        shutdownPool();
        stopTimer();

        // If no filter was created yet, getImgFaceunityFilter creates one here only for it to be
        // destroyed.
        if(getImgFaceunityFilter()!=null){
            getImgFaceunityFilter().destroy();
        }

    }



    private synchronized void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread about once a second. Nothing changes until the
                    // filter reports that the current prop has finished.
                    boolean hasFinish = getImgFaceunityFilter().getHasFinish();
                    Methods.logInfo(TAG, " hasFinish = " + hasFinish+"isPlayingDynamic is null =  "+(isPlayingDynamic==null)+
                    "dynamicList.size() = "+dynamicList.size());
                    if (hasFinish){

                        if (isPlayingDynamic != null){
                            // DynamicAnimItem does not override equals, so this removes the exact
                            // instance that was being played.
                            dynamicList.remove(isPlayingDynamic);
                            isPlayingDynamic = null;
                        }
                        // When the queue is empty, startNextAnimation may call stopTimer from
                        // inside this task; Timer.cancel lets the running task finish, and it is
                        // the last run.
                        startNextAnimation();
                    }
                }
            };
        }
        // The first run comes 1000 ms after scheduling and later runs every 1000 ms. The task is
        // reused only while the fields are non-null, and stopTimer clears them so the next start
        // builds a new Timer and task.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // The flag is reset so the next addToDynamicList starts a fresh timer.
        timerRunning.set(false);
    }

    /**
     * 初始化接口
     */
    public interface IFilter {

        /**
         * Supplies the filter that plays the animations. It is called lazily and again only while
         * the stored result is null.
         */
        ImgFaceunityFilter initFaceunity1();

    }
}
