/*
 * Queues APNG or zip download jobs on a single-thread executor, so the jobs run one at a time in
 * the order they were submitted. addDownloadTask checks storage permissions, then null inputs,
 * then wraps the request in a DownloadTask and submits it. addMultiDownloadTask does the same for
 * an array of requests through a MultiDownloadTask, but it has no permission check. After
 * shutdownPool the executor reference is dropped, so later adds still return true but nothing is
 * submitted.
 */
package com.obvadex.renren.android.live.giftanim;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.content.PermissionChecker;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APNG动画下载管理器
 */

public class ApngDownloadManager {

    private static final String TAG = "ApngDownloadManager";
    private ExecutorService ApngDownloadExecutor = null;

    public ApngDownloadManager(){
        // The constructor is the only place the executor is created, so a manager cannot accept
        // work again once shutdownPool has run.
        ApngDownloadExecutor = Executors.newSingleThreadExecutor();

    }

    /**
     * 关闭线程池，不再接收任务
     */
    public void shutdownPool(){
        if (ApngDownloadExecutor != null && !ApngDownloadExecutor.isShutdown()) {
            // shutdownNow interrupts the running task and discards queued ones. Setting the field
            // to null then makes isPoolShutDown report true.
            ApngDownloadExecutor.shutdownNow();
            ApngDownloadExecutor = null;
        }
    }

    /**
     * 查看线程池的状态
     */
    public boolean isPoolShutDown() {
        return (ApngDownloadExecutor == null || ApngDownloadExecutor.isShutdown());
    }

    /**
     * 向线程池中添加下载任务
     *
     * @param info 下载的信息
     * @param saveFilePath 保存文件的路径
     * @param listener apng动画下载结果监听
     *
     * @return 是否添加成功
     */
    public boolean addDownloadTask(ApngDownloadInfo info, String saveFilePath, OnApngDownloadListener listener)
            throws NullPointerException {

        // 没有存储读写权限时不下载
        if (PermissionChecker.checkSelfPermission(RenrenApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(RenrenApplication.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A missing permission returns false before the null check, so null input without
            // permission gives false instead of throwing.
            return false;
        }

        if (info == null || saveFilePath == null)
            throw new NullPointerException("Input parameter should not be null");

        DownloadTask task = new DownloadTask(info, saveFilePath, listener);
        // When the pool is shut down the task is built but never submitted, and true is still
        // returned.
        if (!isPoolShutDown())
            ApngDownloadExecutor.submit(task);
        return true;
    }

    /**
     * 向线程池中批量添加下载任务
     *
     * @param info 下载的信息
     * @param listener apng动画下载结果监听
     *
     * @return 是否添加成功
     */
    public boolean addMultiDownloadTask(ApngDownloadInfo[] info,OnMultiApngDownloadListener listener) throws NullPointerException {

        // Unlike addDownloadTask, there is no storage-permission check here, so only a null array
        // is rejected.
        if (info == null)
            throw new NullPointerException("Input parameter should not be null");

        MultiDownloadTask task = new MultiDownloadTask(info, listener);
        if (!isPoolShutDown())
            ApngDownloadExecutor.submit(task);

        return true;
    }

}
