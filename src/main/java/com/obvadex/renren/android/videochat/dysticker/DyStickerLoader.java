/*
 * Process-wide singleton that loads sticker configs by url. It answers from a memory cache,
 * attaches to a load already in progress, or starts a DyStickerLoadTask on a pool of three
 * threads. Tasks report back through onConfigLoadComplete or onConfigLoadFailed, which cache any
 * result and remove the task from mTaskMap. A later load for the same url therefore either hits
 * the cache or starts afresh. release clears both maps, interrupts running tasks through
 * shutdownNow and starts a fresh pool, and the next load calls init again.
 */
package com.obvadex.renren.android.videochat.dysticker;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.filter.gpuimage.util.DyStickerConfig;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Function:
 * 1.下载具体某个Dynamic Sticker的配置文件zip，并解压到相应文件夹
 */
public enum  DyStickerLoader {

    INSTANCE;

    private static final String TAG = "DyStickerLoader";


    /** 缓存下载下来的config文件，key是对应的url */
    private HashMap<String, DyStickerConfig> mDyConfigCache = new HashMap<>();

    /** 下载任务 */
    private HashMap<String, DyStickerLoadTask> mTaskMap = new HashMap<>();

    /**
     * Three worker threads; a fourth url waits in the executor queue until a worker is free.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private boolean isInit = false;

    /**
     * Builds fresh maps and a fresh pool and marks the loader ready. load calls it whenever isInit
     * is false, which is on first use and again after each release.
     */
    private synchronized void init() {
        mDyConfigCache = new HashMap<>();
        mTaskMap = new HashMap<>();
        mExecutor = Executors.newFixedThreadPool(3);
        isInit = true;
    }

    /**
     * 根据动态特效的url下载对应的配置文件zip，并解压
     *
     * @param url url
     * @param callback 下载回调,加载成功后会有DyStickerConfig返回
     */
    public void load(String url, DyStickerLoadCallback callback) {
        Log.d(TAG, "load() called with: url = [" + url + "]");
        // A null or empty url returns at once without calling the callback.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "load: url is empty");
            return;
        }

        if (!isInit) {
            init();
        }

        // 下载中
        if (isLoading(url, callback)) {
            // isLoading has already handed this callback to the running task, replacing the
            // earlier caller's callback, so only the latest caller hears the result.
            Log.d(TAG, "load: isLoading");
            return;
        }

        // 命中内存缓存直接返回
        DyStickerConfig config = getFromCache(url);
        if (config != null) {
            Log.d(TAG, "load: return cache");
            // A cache hit is reported on the calling thread, before load returns.
            if (callback != null) {
                callback.onLoadSuccess(url, config);
            }

            return;
        }

        // 加入任务队列
        addTask(url, new DyStickerLoadTask(url, callback));
    }

    /**
     * Called by a task once a config parses. A null config or an empty url changes nothing.
     */
    public void onConfigLoadComplete(String url, DyStickerConfig config) {
        if (TextUtils.isEmpty(url) || config == null) {
            return;
        }

        // 添加到缓存
        addToCache(url, config);

        // 移除任务
        removeTask(url);
    }

    /**
     * Only removes the task, so nothing is cached and the next load for this url starts a new
     * task.
     */
    public void onConfigLoadFailed(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 移除任务
        removeTask(url);
    }

    public synchronized void release() {
        if (!isInit) {
            return;
        }

        synchronized (mDyConfigCache) {
            mDyConfigCache.clear();
        }

        synchronized (mTaskMap) {
            mTaskMap.clear();
        }

        // shutdownNow interrupts running tasks and drops queued ones. A new pool is created right
        // away so that later submits still have an executor to run on.
        mExecutor.shutdownNow();
        mExecutor = Executors.newFixedThreadPool(3);

        isInit = false;
    }



    private DyStickerConfig getFromCache(String url) {
        DyStickerConfig config = null;
        synchronized (mDyConfigCache) {
            if (mDyConfigCache.containsKey(url)) {
                config = mDyConfigCache.get(url);
            }
        }

        return config;
    }

    private void addToCache(String url, DyStickerConfig config) {
        synchronized (mDyConfigCache) {
            mDyConfigCache.put(url, config);
        }
    }


    /**
     * Returns true when the url has a task in mTaskMap. As a side effect, it points that task at
     * the new callback, even a null one.
     */
    private boolean isLoading(String url, DyStickerLoadCallback callback) {
        boolean loading = false;
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(url)) {
                DyStickerLoadTask task = mTaskMap.get(url);
                task.setCallback(callback);
                loading = true;
            }
        }

        return loading;
    }

    /**
     * The map entry is made before submit, so a task that finishes at once still finds its entry
     * for removeTask.
     */
    private void addTask(String url, DyStickerLoadTask task) {
        synchronized (mTaskMap) {
            mTaskMap.put(url, task);
            mExecutor.submit(task);
        }
    }

    private void removeTask(String url) {
        synchronized (mTaskMap) {
            mTaskMap.remove(url);
        }
    }
}
