/*
 * Enum singleton that runs sticker loads on a three-thread pool and keeps one task per URL in a
 * map. A second load for a URL already in flight only swaps that task's callback. Tasks remove
 * their own entry through onConfigLoadComplete or onConfigLoadFailed. release() clears the map and
 * stops the pool, and the next load() rebuilds both through init().
 */
package com.obvadex.renren.android.video.edit.util;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.filter.gpuimage.util.DyStickersParam;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum StickerChartLoader {
    INSTANCE;

    private static final String TAG = "StickerChartLoader";
    private HashMap<String, StickerChartLoadTask> mTaskMap;  //保存下载的贴纸任务
    private ExecutorService mExecutor;  //贴纸下载线程池
    private boolean isInit = false;

    /**
     * isInit starts false, so the first load() calls init(), which replaces the map and pool built
     * here.
     */
    StickerChartLoader() {
        mTaskMap = new HashMap<>();
        mExecutor = Executors.newFixedThreadPool(3);  //创建线程池

    }

    private synchronized void init() {
        mTaskMap = new HashMap<>();
        mExecutor = Executors.newFixedThreadPool(3);
        isInit = true;
    }

    //sticker zip download url
    public void load(String url, StickerChartLoadCallback callback) {
        Log.d(TAG, "load() called with: url = [" + url + "]");
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "load: url is empty");
            return;
        }
        if (!isInit) {
            init();
        }
        // Only the newest caller for a URL is notified; earlier callers on the same task lose
        // their callback.
        if (isLoading(url, callback)) {
            Log.d(TAG, "load: isLoading");
            return;
        }
        //创建贴纸下载任务
        StickerChartLoadTask task = new StickerChartLoadTask(url, callback);
        addTask(url, task);
    }

    //贴纸下载解压完毕
    public void onConfigLoadComplete(String url, DyStickersParam params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            removeTask(url);
        }
    }

    //贴纸下载失败
    public void onConfigLoadFailed(String url) {
        if (!TextUtils.isEmpty(url)) {
            removeTask(url);
        }
    }

    public synchronized void release() {
        if (!isInit) {
            return;
        }

        synchronized (mTaskMap) {
            mTaskMap.clear();
            mTaskMap = null;
        }
        mExecutor.shutdownNow();
        mExecutor = null;
        isInit = false;
    }

    private boolean isLoading(String url, StickerChartLoadCallback callback) {
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(url)) {
                StickerChartLoadTask task = mTaskMap.get(url);
                task.setCallback(callback);
                return true;
            }
        }
        return false;
    }

    //保存并提交任务
    private void addTask(String url, StickerChartLoadTask task) {
        // Recording and submitting under one lock means a concurrent load() for the same URL waits
        // until the task is both in the map and queued.
        synchronized (mTaskMap) {
            mTaskMap.put(url, task);
            mExecutor.submit(task);
        }
    }

    private void removeTask(String url) {
        // Reads the field once into a local, so a release() that nulls it between the check and
        // the lock can't leave null to synchronize on.
        HashMap<String, StickerChartLoadTask> map = mTaskMap;
        if (map == null) {
            return;
        }
        synchronized (map) {
            map.remove(url);
        }
    }
}
