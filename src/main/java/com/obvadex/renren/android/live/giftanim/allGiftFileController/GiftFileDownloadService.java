/*
 * Runs gift-animation downloads on the worker thread of an IntentService, which queues start
 * requests and handles them one at a time. Each static starter builds an Intent that names one of
 * three actions and passes it to startService. onHandleIntent reads the action back and hands the
 * work to the shared ApngAnimDownloadEngineer instance. The single-gift action also carries a list
 * of URLs under the "urls" extra.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 本地下载礼物动画所有文件到本地
 */
public class GiftFileDownloadService extends IntentService {
    /**
     * These action strings act as routing keys: onHandleIntent matches them with equals, so each
     * starter and its branch in the handler must use the same constant.
     */
    public static final String DOWNLOAD_ALL = "com.obvadex.renren.android.live.giftanim.allGiftFileController.action.download.all";
    public static final String DOWNLOAD_ALL_PLAYER = "com.obvadex.renren.android.live.giftanim.allGiftFileController.action.download.all.player";
    public static final String DOWNLOAD_SINGLE = "com.obvadex.renren.android.live.giftanim.allGiftFileController.action.download.single";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public GiftFileDownloadService() {
        super("GiftFileDownloadService");
    }

    /**
     * Starts this service to download all animation files. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startDownloadAnimationFilesTask(Context context) {
        Intent intent = new Intent(context, GiftFileDownloadService.class);
        intent.setAction(DOWNLOAD_ALL);
        context.startService(intent);
    }

    public static void startDownloadAnimationFilesTaskByPlayer(Context context) {
        Intent intent = new Intent(context, GiftFileDownloadService.class);
        intent.setAction(DOWNLOAD_ALL_PLAYER);
        context.startService(intent);
    }

    public static void startDownloadAnimationFileSingleTask(Context context, ArrayList<String> urls) {
        //触发单个任务下载
        Intent intent = new Intent(context, GiftFileDownloadService.class);
        intent.setAction(DOWNLOAD_SINGLE);
        // The key "urls" must match the key read back in onHandleIntent, or the engine receives no
        // list.
        intent.putStringArrayListExtra("urls", urls);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and so is any action other than the three constants, so an
        // unknown request does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            //开启全部下载任务
            if (DOWNLOAD_ALL.equals(action)) {
                // Only this branch passes the service to the engine as a context.
                ApngAnimDownloadEngineer.getInstance().startDownLoadTask(this);
            } else if (DOWNLOAD_SINGLE.equals(action)) {
                //把单一礼物的文件加入下载
                final ArrayList<String> urls = intent.getStringArrayListExtra("urls");
                ApngAnimDownloadEngineer.getInstance().startOneMoreTask(urls);
            } else if (DOWNLOAD_ALL_PLAYER.equals(action)) {
                ApngAnimDownloadEngineer.getInstance().startWhenPlayerBeginLiving();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
