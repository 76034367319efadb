/*
 * Pre-downloads gift animation files into a local cache and reports progress by broadcast. One
 * shared instance holds synchronized collections: the URLs wanted, the MD5 names of files already
 * in the cache directory, failed entries and entries in flight. A run scans the cache directory,
 * asks the server for the URL list, drops URLs whose MD5 is already cached, and queues the rest on
 * an ApngDownloadManager pool. Each download callback updates the collections and posts a delayed
 * broadcast; isDownloading drops back to false once nothing is in flight. startOneMoreTask
 * downloads an extra list without a network check, and destroy shuts the pool and clears all
 * state.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.giftanim.ApngDownloadInfo;
import com.obvadex.renren.android.live.giftanim.ApngDownloadManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *        只在wifi状态下执行预下载
 *
 * 1 请求全新的接口
 * 2 记录全新的接口中返回的信息
 * 3 把当前缓存目录下的文件取出来，映射成MD5
 * 4 读取全新接口信息的结果
 * 5 每个url取了MD5，当前已下载列表中找不到MD5
 * 6 -》 放入一个需要下载的列表中
 * 7 逐一下载列表中的地址
 * 8 成功的时候放入已下载列表
 * 9 回调ondownloada
 */
public class ApngAnimDownloadEngineer {

    private static final String TAG = ApngAnimDownloadEngineer.class.getSimpleName();

    /**
     * The nested holder class is initialized only when this is first called, and Java class
     * initialization makes that creation happen once across threads.
     */
    public static ApngAnimDownloadEngineer getInstance() {
        return ClassGenerate.Instance;
    }

    static class ClassGenerate {
        public static ApngAnimDownloadEngineer Instance = new ApngAnimDownloadEngineer();
    }

    /**
     * Appended to ConstantUrls.m_test_apiUrl in getGiftList.
     */
    private static String getGiftListUrl = "/gift/getDynamicUrlList";


    /**
     * 需要下载的列表
     */
    private List<GiftDownLoadModel> mWantToDownloadFileList = Collections.synchronizedList(new ArrayList<GiftDownLoadModel>());
    /**
     * 本地缓存目录已下载完成
     */
    private Set<String> mDownloadedFileMD5List = Collections.synchronizedSet(new HashSet<String>());
    /**
     * 下载失败的列表
     */
    private Set<GiftDownLoadModel> mDownloadFailFileList = Collections.synchronizedSet(new HashSet<GiftDownLoadModel>());
    /**
     * 正在下载的列表
     */
    private Set<GiftDownLoadModel> mDownloadingFileList = Collections.synchronizedSet(new HashSet<GiftDownLoadModel>());
    /**
     *  真正执行的线程池
     */
    private ApngDownloadManager mApngDownloadManager;
    /**
     * 是否正在下载
     */
    public AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * 是否播放者
     */
    public AtomicBoolean isPlayer = new AtomicBoolean(false);
    /**
     * 发送广播的时机，由于下载完成的回调由线程池里面拿到
     * 因此可能存在同步问题，造成最后发广播的时候，有部分下载还没完成！
     */
    public volatile long delay = 0;

    /**
     * Private so that only the holder class creates the shared instance.
     */
    private ApngAnimDownloadEngineer(){
    }

    /**
     * 检测是不是wifi环境 , 非wifi环境不做任何处理
     * @param context
     * @return
     */
    public boolean checkNetwork(Context context) {
       // The result decides whether startDownLoadTask proceeds and whether stopDownLoad tears
       // everything down.
       return Methods.checkIsWifi(context);
    }

    /**
     * 清理数据 , 4个列表 + 2个标志位
     */
    public void clearData () {

        Log.v(TAG,"开始清理数据");

        // Clearing the flags lets the next startDownLoadTask pass its isDownloading guard.
        this.isPlayer.set(false);
        this.isDownloading.set(false);
        this.mWantToDownloadFileList.clear();
        this.mDownloadedFileMD5List.clear();
        this.mDownloadFailFileList.clear();
        this.mDownloadingFileList.clear();
    }

    /**
     * 下载总流程
     * @param context
     */
    public void startDownLoadTask(Context context) {

        // A second call while a run is active returns here. The flag is cleared by an empty
        // download list, a failed list request, the in-flight set becoming empty in sendBroadcast,
        // or clearData.
        if (isDownloading.get()) {
            Log.v(TAG,"已经开始下载");
            return;
        }

        if (!checkNetwork(context)) {

            Log.v(TAG,"当前非wifi环境，不做缓存");

            isDownloading.set(false);
            return;
        }

        // isPlayer is false for wifi runs, so retry does nothing and failed files are not queued
        // again.
        isPlayer.set(false);
        isDownloading.set(true);

        Log.v(TAG,"当前wifi环境，开始缓存");

        startDownLoadTaskNoCareWifiState();
    }

    /**
     * 点播用户
     */
    public void startWhenPlayerBeginLiving() {

        // Sets isPlayer so that failed downloads are retried. It skips both the wifi check and the
        // isDownloading guard, and it does not set isDownloading.
        isPlayer.set(true);
        startDownLoadTaskNoCareWifiState();
    }

    /**
     * 下载总流程
     */
    private void startDownLoadTaskNoCareWifiState() {
        // The local scan must come first, because compareNotDownloadFile, which runs in the
        // network callback, relies on the MD5 set it fills.
        checkDownloadedFile();
        getListFromNet();
    }


    /**
     * 重试机制，是玩家 就重试
     * @param downloadModel
     */
    private void retry(GiftDownLoadModel downloadModel) {
        // Only for players: the entry is put back in the in-flight set and queued again.
        // downloadCount is raised by the callers but is not checked here.
        if (isPlayer.get()) {
            mDownloadingFileList.add(downloadModel);
            downLoadOneFile(downloadModel);
        }
    }

    /**
     * 从网络上获取下载地址
     */
    public void getListFromNet() {
        // 开始获取数据
        Log.v(TAG,"开始从网络获取数据");
        // Runs when the URL list request finishes; the success branch filters and queues
        // downloads.
        INetResponseWrapper iNetResponseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                // 请求成功进行后续的处理
                int flag = (int)response.getNum("flag",0);
                // A flag of 1 empties the wanted list before the new URLs are added. Any other
                // value appends the new URLs to entries left from earlier runs.
                if (flag == 1) {
                    mWantToDownloadFileList.clear();
                }
                JsonArray urlList = response.getJsonArray("urlList");
                Log.v(TAG,response.toString());
                if (urlList != null && urlList.size() > 0) {
                    for (int index = 0 ; index < urlList.size(); index++) {
                        JsonValue temp = urlList.get(index);
                        if (temp != null) {
                            // Each array element's string form is used as the URL, and only
                            // strings containing "http" are kept.
                            String urlTemp = temp.toString();
                            Log.v(TAG,"" + urlTemp);
                            if (!TextUtils.isEmpty(urlTemp) && urlTemp.contains("http")) {
                                GiftDownLoadModel giftDownLoadModel = new GiftDownLoadModel();
                                giftDownLoadModel.netUrl = urlTemp;
                                giftDownLoadModel.downloadCount = 0;
                                mWantToDownloadFileList.add(giftDownLoadModel);
                            }
                        }
                    }
                    // Cached URLs are filtered only when the response had URLs. beginDownloadFile
                    // runs in either case, so an empty list clears isDownloading there.
                    compareNotDownloadFile();
                }
                beginDownloadFile();
            }

            @Override
            public void onFailed(INetRequest req, JsonValue response) {
                super.onFailed(req, response);
                // Clearing the flag lets a later startDownLoadTask try again.
                isDownloading.set(false);
            }
        };
        JSONObject jsonParams = new JSONObject();
        try {
            // getGiftList copies this as the string "1" into the request bundle.
            jsonParams.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getGiftList(jsonParams,iNetResponseWrapper);
    }

    /**
     * 检测已下载的文件
     */
    public void checkDownloadedFile() {
        Log.v(TAG,"检查本地已有的文件");
        // The scan expects each cached file name to be the URL's MD5 plus an extension.
        // Directories, the .nomedia marker and temp_ files are skipped.
        String destPath = Methods.getFileDirs("apng/.nomedia/");
        File destDir = new File(destPath);
        File[] destFile = destDir.listFiles();
        for (File file : destFile) {
            String name = file.getName();
            Log.v(TAG,"文件名称：" + file.getAbsolutePath());
            // 跳过目录、.nomedia 文件和临时文件
            if (!file.isDirectory() && !name.endsWith(".nomedia") && !name.startsWith("temp_")) {
                // Everything before the first dot becomes the key, so "abc123.png" is recorded as
                // "abc123".
                String md5 = name.substring(0, name.indexOf("."));
                mDownloadedFileMD5List.add(md5);
            }
        }
    }

    /**
     * 比较一下，需要下载但是没下载的文件
     */
    public void compareNotDownloadFile() {
        // After a removal, i-- makes the element that shifted into slot i get checked. For
        // example, with [A, B] and A cached, A is removed from index 0, i becomes -1 and then 0,
        // and B is checked.
        for (int i = 0 ; i < mWantToDownloadFileList.size(); i++) {
            GiftDownLoadModel giftDownLoadModel = mWantToDownloadFileList.get(i);
            // The URL is trimmed before hashing, and the hash is compared against the names
            // collected by checkDownloadedFile.
            if (!TextUtils.isEmpty(giftDownLoadModel.netUrl) && mDownloadedFileMD5List.contains(Md5.toMD5(giftDownLoadModel.netUrl.trim()))) {
                mWantToDownloadFileList.remove(i);
                i--;
            }
        }
    }

    // 准备开始下载
    public void beginDownloadFile() {

        Log.v(TAG,"需要下载文件数目" + mWantToDownloadFileList.size());

        if (mWantToDownloadFileList.size() <= 0) {
            isDownloading.set(false);
            return;
        }
        // The loop works on a snapshot copy, so pool callbacks touching the shared collections
        // don't change what it iterates.
        LinkedList<GiftDownLoadModel> downLoadModelsToDo = new LinkedList<GiftDownLoadModel>(mWantToDownloadFileList);
        // 首先获取一个下载线程池
        if (mApngDownloadManager == null || mApngDownloadManager.isPoolShutDown()) {
            mApngDownloadManager = new ApngDownloadManager();
        }

        // 执行下载
        while (downLoadModelsToDo.size() > 0 ) {
            GiftDownLoadModel downLoadModel = downLoadModelsToDo.pollFirst();
            // add returns false when an entry with the same URL is already in flight, because
            // GiftDownLoadModel equality is by URL only, so duplicates are not queued twice.
            if (!TextUtils.isEmpty(downLoadModel.netUrl) && mDownloadingFileList.add(downLoadModel)) {
                downLoadOneFile(downLoadModel);
            }
        }
        // Sends one progress broadcast after everything is queued.
        wifiStateSendBroadcast();
    }

    /**
     * 下载一个文件
     * @param downloadModel
     */
    private void downLoadOneFile(final GiftDownLoadModel downloadModel) {
        // 构建下载的url
        final String url = downloadModel.netUrl;
        // The file is downloaded to a temporary path. onSuccess passes it to saveDownloadFile, and
        // a null result from that call counts as a failed check.
        final String localFilePath = ApngDownloadUtil.getTmpFileCachePath(url);
        ApngDownloadInfo apngDownloadInfo = new ApngDownloadInfo();
        apngDownloadInfo.downloadUrl = url;
        apngDownloadInfo.name = url;

        // 校验是否需要创建新的线程池
        if (mApngDownloadManager == null || mApngDownloadManager.isPoolShutDown()) {
            mApngDownloadManager = new ApngDownloadManager();
        }
        // Checked again after a possible re-creation; the task is added only to a live pool.
        if (mApngDownloadManager != null && !mApngDownloadManager.isPoolShutDown()) {
            Log.v(TAG,"添加成功" + url);
            mApngDownloadManager.addDownloadTask(apngDownloadInfo, localFilePath, new OnApngDownloadFileListener() {
                @Override
                public void onStart(ApngDownloadInfo apngDownloadInfo) {
                    Log.v(TAG,"开始下载 ：" + apngDownloadInfo.downloadUrl);
                }

                @Override
                public void onProgress(ApngDownloadInfo apngDownloadInfo, int progress) {
                }

                @Override
                public void onSuccess(ApngDownloadInfo apngDownloadInfo, String apngLocalPath) {
                    Log.v(TAG,"下载成功 ：" + apngDownloadInfo.downloadUrl);
                    // The entry leaves the in-flight set before the broadcast, so the over count
                    // includes this file.
                    File file = ApngDownloadUtil.saveDownloadFile(new File(apngLocalPath), url);
                    // 并且下载完成
                    mDownloadingFileList.remove(downloadModel);
                    // A failed check deletes both the temporary file and any final cache file for
                    // the URL, records the failure and retries if the user is a player.
                    if (file == null){
                        // 校验出错
                        downloadModel.downloadCount++;
                        mDownloadFailFileList.add(downloadModel);
                        FileUtils.deleteFile(new File(apngLocalPath));
                        FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(url));
                        retry(downloadModel);
                    } else {
                        // Recording the MD5 lets later runs skip this URL, and a success resets
                        // the broadcast delay to zero.
                        mDownloadedFileMD5List.add(Md5.toMD5(url));
                        // 还原标志位
                        delay = 0;
                    }
                    wifiStateSendBroadcast();
                }

                @Override
                public void onFailed(ApngDownloadInfo apngDownloadInfo, String apngLocalPath) {
                    Log.v(TAG,"下载失败 ：" + apngDownloadInfo.downloadUrl);
                    FileUtils.deleteFile(new File(apngLocalPath));
                    mDownloadFailFileList.add(downloadModel);
                    mDownloadingFileList.remove(downloadModel);
                    downloadModel.downloadCount++;
                    retry(downloadModel);
                    // Each failure lengthens the delay of later broadcasts by 50 ms; for example,
                    // three failures in a row give 150 ms until a success resets it.
                    delay += 50;
                    wifiStateSendBroadcast();
                }

                @Override
                public void onDownloaded(ApngDownloadInfo apngDownloadInfo) {
                    Log.v(TAG,"已经下载过 ：" + apngDownloadInfo.downloadUrl);
                    // The file already existed, so the entry only leaves the in-flight set.
                    mDownloadingFileList.remove(downloadModel);
                    wifiStateSendBroadcast();
                }
            });
        }
    }


    /**
     * 检测是否已经下载过
     * @param url
     * @return
     */
    public String getLocalPath(String url) {
        // Returns the path only when the final cache file exists; ApngAnimationUtil.getFileStatus
        // treats null as not downloaded.
        String localFilePath = ApngDownloadUtil.getFileCachePath(url);
        if (TextUtils.isEmpty(localFilePath)) {
            return null;
        }

        File file = new File(localFilePath);
        if (file.exists()) {
            return localFilePath;
        } else {
            return null;
        }
    }

    /**
     * 是否正在下载中
     * @param url
     * @return
     */
    public boolean isInDownloadingList(String url) {
        // A throwaway model with the same URL matches because equality compares netUrl only.
        return !TextUtils.isEmpty(url) && mDownloadingFileList.contains(new GiftDownLoadModel().setUrl(url));
    }

    /**
     * 是否已经下载过了
     * @param url
     * @return
     */
    private boolean isDownloaded (String url) {
        return !TextUtils.isEmpty(url) && mDownloadedFileMD5List.contains(Md5.toMD5(url));
    }


    /**
     * Merges the params into the base request bundle as strings, so type 1 is sent as "1", then
     * queues the request on HttpProviderWrapper.
     */
    public static void getGiftList( JSONObject jsonParams, INetResponse response) {
        JsonObject jsonObject = ServiceProvider.m_buildRequestBundle(false);
        if (jsonParams != null && jsonParams.length() > 0) {
            Iterator<?> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                jsonObject.put(key, jsonParams.optString(key));
            }
        }
        INetRequest request = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl+ getGiftListUrl, jsonObject, response);
        HttpProviderWrapper.getInstance().addRequest(request, true);
    }

    /**
     * 获取状态
     */
    public void wifiStateSendBroadcast () {
        // all is the size of the wanted list, and over is all minus the entries in flight. For
        // example, 10 wanted with 3 in flight gives over 7 and all 10.
        int downloadedCount = mWantToDownloadFileList.size();
        int over = downloadedCount - mDownloadingFileList.size();
        sendBroadcast(over,downloadedCount);
    }

    /**
     * 发广播
     * @param over
     * @param all
     */

    public void sendBroadcast(final int over, final int all) {
        // over and all are fixed when this is called; the intent is posted on the application
        // handler after the current delay in milliseconds.
        Log.v(TAG,"发广播 over: " + over + " all: " + all);

        // 批量在wifi环境下面下载，需要做个延迟
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent =  new Intent(ApngAnimationUtil.UPDATE_GIFT_FILE_STATUS);
                // A newer broadcast replaces one still pending delivery, so bursts of updates
                // collapse.
                intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra("over",over);
                intent.putExtra("all",all);
                RenrenApplication.getContext().sendBroadcast(intent);
            }
        }, delay);
        // The run is marked finished once nothing is in flight.
        if (mDownloadingFileList.size() <= 0) {
            isDownloading.set(false);
        }
    }

    /**
     * 额外下载一组文件，不检查wifi状态
     * @param urlList
     */
    public void startOneMoreTask(ArrayList<String> urlList) {
        // Clearing isPlayer means failures in this batch are not retried, and the flag is also
        // cleared for any retries triggered afterwards.
        this.isPlayer.set(false);
        LinkedList<GiftDownLoadModel> downLoadModelsToDo = new LinkedList<GiftDownLoadModel>();
        for (String url : urlList) {
            GiftDownLoadModel giftDownLoadModel = new GiftDownLoadModel();
            giftDownLoadModel.netUrl = url;
            giftDownLoadModel.downloadCount = 0;
            // URLs already in flight are skipped.
            if (mDownloadingFileList.add(giftDownLoadModel)) {
                downLoadModelsToDo.add(giftDownLoadModel);
            }
        }

        // 执行下载
        while (downLoadModelsToDo.size() > 0) {
            downLoadOneFileForNoWiFi(downLoadModelsToDo.pollFirst());
        }
    }

    /**
     * 设置播放状态
     * @param isPlayer
     */
    public void setIsPlayer(boolean isPlayer) {
        this.isPlayer.set(isPlayer);
    }

    /**
     * 下载一个文件
     * @param downloadModel
     */
    private void downLoadOneFileForNoWiFi(final GiftDownLoadModel downloadModel) {
        // 构建下载的url
        final String url = downloadModel.netUrl;
        final String localFilePath = ApngDownloadUtil.getTmpFileCachePath(url);
        ApngDownloadInfo apngDownloadInfo = new ApngDownloadInfo();
        apngDownloadInfo.downloadUrl = url;
        apngDownloadInfo.name = url;

        // 校验是否需要创建新的线程池
        if (mApngDownloadManager == null || mApngDownloadManager.isPoolShutDown()) {
            mApngDownloadManager = new ApngDownloadManager();
        }
        Log.v(TAG,"");
        // Unlike downLoadOneFile, these callbacks broadcast at start as well, never retry and send
        // no counts.
        mApngDownloadManager.addDownloadTask(apngDownloadInfo, localFilePath, new OnApngDownloadFileListener() {
            @Override
            public void onStart(ApngDownloadInfo apngDownloadInfo) {
                Log.v(TAG,"NoWiFi 开始下载 ：" + apngDownloadInfo.downloadUrl);
                //发广播
                sendBroadcastForNoWifi();
            }

            @Override
            public void onProgress(ApngDownloadInfo apngDownloadInfo, int progress) {
                Log.v(TAG,"NoWiFi progress ：" + progress);
            }

            @Override
            public void onSuccess(ApngDownloadInfo apngDownloadInfo, String apngLocalPath) {
                Log.v(TAG,"NoWiFi  ：下载成功");
                File file = ApngDownloadUtil.saveDownloadFile(new File(apngLocalPath), url);
                if (file == null) {
                    // 校验出错
                    downloadModel.downloadCount++;
                    mDownloadFailFileList.add(downloadModel);
                    FileUtils.deleteFile(new File(apngLocalPath));
                    FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(url));
                } else {
                    mDownloadedFileMD5List.add(Md5.toMD5(url));
                    // 还原标志位
                    delay = 0;
                }
                // 并且下载完成
                mDownloadingFileList.remove(downloadModel);
                // 发广播
                sendBroadcastForNoWifi();
            }

            @Override
            public void onFailed(ApngDownloadInfo apngDownloadInfo, String apngLocalPath) {
                Log.v(TAG,"NoWiFi  ：下载失败");
                FileUtils.deleteFile(new File(apngLocalPath));
                mDownloadFailFileList.add(downloadModel);
                downloadModel.downloadCount++;
                mDownloadingFileList.remove(downloadModel);
                // The same 50 ms back-off as the wifi path; a later success resets it.
                delay += 50;
                // 发广播
                sendBroadcastForNoWifi();
            }

            @Override
            public void onDownloaded(ApngDownloadInfo apngDownloadInfo) {
                Log.v(TAG,"NoWiFi  ：引进下载过");
                mDownloadingFileList.remove(downloadModel);
                // 发广播
                sendBroadcastForNoWifi();
            }
        });
    }

    /**
     * 点播发广播
     */
    public void sendBroadcastForNoWifi () {
        Log.v(TAG," 发广播 ");

        // 批量在wifi环境下面下载，需要做个延迟
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent =  new Intent(ApngAnimationUtil.UPDATE_GIFT_FILE_STATUS);
                intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                RenrenApplication.getContext().sendBroadcast(intent);
            }
        }, delay);
        // isDownloading clears when the in-flight set empties, shared with the wifi path.
        if (mDownloadingFileList.size() <= 0) {
            Log.v(TAG,"下载完成了");
            isDownloading.set(false);
        }
    }

    /**
     * 非播放者时停止下载
     */
    public void visitorStopDownload () {
        // Only visitors stop; a player's downloads continue.
        if (isPlayer.get() != true) {
            Log.v(TAG,"用户切换了4G 不再下载");
            destroy();
        }
    }

    public void stopDownLoad(Context context) {
        // Tears down only when not on wifi.
        if (!checkNetwork(context)) {
            Log.v(TAG,"非wifi条件下 主播退出 ，同时 不再下载");
            destroy();
        }
    }

    public void destroy () {
        if (mApngDownloadManager != null) {
            // After shutdown, the next download call sees isPoolShutDown and creates a new pool.
            mApngDownloadManager.shutdownPool();
        }
        // State is cleared before the broadcast, so listeners re-query an empty in-flight set.
        clearData();
        // 更新广播
        sendBroadcastForNoWifi();
    }
}
