/*
 * Turns gift animation requests into APNG playback. Items whose file is already cached play at
 * once; others are downloaded through ApngDownloadManager first and then played from the cache.
 * Both startApngAnimation overloads end in loadApngAnimation. That method moves to the UI thread,
 * fills each item's imagePath from the cache and hands the item to one of two surface views,
 * chosen by the first item's giftType. For the gift view, the pending queue is drained and rebuilt
 * so a new batch can be placed ahead of lower-weight head items. shutdownPool passes through to
 * the download manager.
 */
package com.obvadex.renren.android.live.giftanim;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GiftApngAnimManager {

    public static final String TAG = "GiftApngAnimManager";

    /**
     * Created in init and shared by every download request this manager makes.
     */
    private ApngDownloadManager mApngDownloadManager;

    /**
     * Receives the animation listener and every batch whose first item has giftType 1.
     */
    private ApngSurfaceView mGiftApngSurfaceView;
    /**
     * Receives batches whose first item has giftType 256; no listener is installed on it here.
     */
    private ApngSurfaceView mRideApngSurfaceView;

    private Activity mActivity;

    public GiftApngAnimManager(Activity activity, ApngSurfaceView apngSurfaceView, ApngSurfaceView  rideApngSurfaceView){
        mActivity = activity;
        mGiftApngSurfaceView = apngSurfaceView;
        mRideApngSurfaceView = rideApngSurfaceView;
        // Field initializers run before the constructor body, so mAnimationListener is already
        // non-null when init installs it.
        init();
    }

    private void init(){
        mApngDownloadManager = new ApngDownloadManager();
        if(mGiftApngSurfaceView != null){
            mGiftApngSurfaceView.setAnimationListener(mAnimationListener);
        }

    }


    /**
     * Only the end of the whole queue is logged; per-item start and completion are ignored.
     */
    private ApngSurfaceView.AnimationListener mAnimationListener = new ApngSurfaceView.AnimationListener() {
        @Override
        public void onStart(GiftAnimItem apngItem) {

        }

        @Override
        public void onComplete(GiftAnimItem apngItem) {

        }

        @Override
        public void onAllComplete() {
            Methods.logInfo("GiftApngAnimManager","Apng动画队列播放完毕");
        }
    };

    /**
     * @param apngItem 动画实体
     */
    public void startApngAnimation(final GiftAnimItem apngItem){
        //检测文件缓存中是否存在此apng动画，存在直接加入播放队列中播放
        if (ApngDownloadUtil.checkFileExist(apngItem.actUrl)) {
            loadApngAnimation(new GiftAnimItem[]{apngItem});
        }else{
            //下载动画文件
            final long startTime = System.currentTimeMillis();
            //计算保存的本地路径
            String fileSavePath = ApngDownloadUtil.getTmpFileCachePath(apngItem.actUrl);
            // Unlike the batch path, the temp path is passed to addDownloadTask as an argument
            // rather than stored in tmpSaveFilePath.
            ApngDownloadInfo downloadInfo = new ApngDownloadInfo();
            downloadInfo.downloadUrl = apngItem.actUrl;
            downloadInfo.name = apngItem.name;
            try {
                mApngDownloadManager.addDownloadTask(downloadInfo, fileSavePath, new OnApngDownloadListener() {
                    @Override
                    public void onSuccess(ApngDownloadInfo downloadInfo, String localFilePath) {
                    	// The success event, tagged with the gift name, is logged before the file
                    	// is saved, so it is recorded even if saving then fails.
                    	OpLog.For("Bq")
							.lp("Ba")
							.rp("Aa")
							.ex(apngItem.name)
							.submit();
                        // Marks the start of the save step; the log below reports both the time
                        // since startTime and the save time alone.
                        long compressTime = System.currentTimeMillis();
                        //更名保存本地里
                        File resultFile = ApngDownloadUtil.saveDownloadFile(new File(localFilePath), apngItem.actUrl);
                        // A null result is treated as a failed save: the temp file and the cache
                        // path are both deleted and nothing is played.
                        if(resultFile != null) {
                            Methods.logInfo("GiftApngAnimManager",apngItem.name+"下载用时:" + (System.currentTimeMillis() - startTime) + "ms"
                                    + ", 保存文件用时:" + (System.currentTimeMillis() - compressTime + "ms"));
                            loadApngAnimation(new GiftAnimItem[]{apngItem});
                        }else{
                            Methods.logInfo("GiftApngAnimManager","保存"+ apngItem.name + "下载文件失败");
                            FileUtils.deleteFile(new File(localFilePath));
                            FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(apngItem.actUrl));
                        }
                    }

                    @Override
                    public void onFailed(ApngDownloadInfo downloadInfo, String localFilePath) {
                        //如果下载失败 清除已下载的相关文件
                        FileUtils.deleteFile(new File(localFilePath));
                        Methods.logInfo("GiftApngAnimManager","下载"+apngItem.name+"动画文件出错");
                        OpLog.For("Bq")
								.lp("Ba")
								.rp("Ab")
								.ex(apngItem.name)
								.submit();
                    }

                    // Reached when the file was already downloaded; it plays from the cache with
                    // no success event logged.
                    @Override
                    public void onDownloaded(ApngDownloadInfo downloadInfo) {
                        Methods.logInfo("GiftApngAnimManager",apngItem.name+"文件已经下载过");
                        loadApngAnimation(new GiftAnimItem[]{apngItem});
                    }
                });
            } catch (NullPointerException e) {
                // Only a NullPointerException from addDownloadTask is caught; it is logged and the
                // item is dropped without playing.
                Methods.logInfo("GiftApngAnimManager","the input parameter of addDownloadTask method be null");
            }
        }
    }


    public void startApngAnimation(final GiftAnimItem[] apngItems) {
        //检测文件缓存中是否存在此apng动画，存在直接加入播放队列中播放
        boolean isFileExists = true;
        // The batch plays at once only if every item's file is cached; a single missing file sends
        // the whole batch down the download path.
        for (GiftAnimItem apngItem : apngItems) {
            if (!ApngDownloadUtil.checkFileExist(apngItem.actUrl)) {
                isFileExists = false;
                break;
            }
        }
        // An empty array leaves isFileExists true but fails the length checks here and below, so
        // nothing happens.
        if (isFileExists && apngItems.length >= 1) {
            loadApngAnimation(apngItems);
        } else {
            //下载动画文件
            final long startTime = System.currentTimeMillis();
            if (apngItems.length >= 1) {
                ApngDownloadInfo[] downloadInfos = new ApngDownloadInfo[apngItems.length];
                for (int i = 0; i < apngItems.length; i++) {
                    ApngDownloadInfo downloadInfo = new ApngDownloadInfo();
                    downloadInfo.downloadUrl = apngItems[i].actUrl;
                    downloadInfo.name = apngItems[i].name;
                    //计算保存的本地路径
                    String fileSavePath = ApngDownloadUtil.getTmpFileCachePath(apngItems[i].actUrl);
                    // In the batch path the temp path travels inside each info.
                    downloadInfo.tmpSaveFilePath = fileSavePath;
                    downloadInfos[i] = downloadInfo;
                }
                try {
                    mApngDownloadManager.addMultiDownloadTask(downloadInfos, new OnMultiApngDownloadListener() {
                        @Override
                        public void onSuccess(ApngDownloadInfo[] multiDownloadInfo) {
                            // Only the first item's name is logged, and the elapsed time covers
                            // the whole batch.
                            if (multiDownloadInfo.length >= 1) {
                                OpLog.For("Bq")
										.lp("Bb")
										.rp("Aa")
										.ex(multiDownloadInfo[0].name)
										.submit();
                                Methods.logInfo("GiftApngAnimManager",multiDownloadInfo[0].name + "下载用时:" + (System.currentTimeMillis() - startTime) + "ms");
                            }
                            // The original items are played, not the returned infos, so their
                            // giftType, weight and other fields are kept.
                            loadApngAnimation(apngItems);
                        }

                        // On batch failure nothing is played; only a failure event with the first
                        // item's name is logged.
                        @Override
                        public void onFailed(ApngDownloadInfo[] multiDownloadInfo) {
                            if (multiDownloadInfo.length >= 1) {
                                OpLog.For("Bq")
										.lp("Bb")
										.rp("Ab")
										.ex(multiDownloadInfo[0].name)
                                        .submit();
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    Methods.logInfo("GiftApngAnimManager","the input parameter of addMultiDownloadTask method be null");
                }
            }
        }
    }

    /**
     * @param apngItems 礼物的动画信息实体
     */
    private void loadApngAnimation(final GiftAnimItem[] apngItems){
        // Download callbacks may arrive on another thread, so all view work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole batch is routed by its first item's giftType: 256 goes to the ride
                // view, 1 to the gift view, and any other value is ignored.
                if(apngItems[0].giftType == 256){
                    for (GiftAnimItem apngItem : apngItems) {
                        String imageCache = ApngDownloadUtil.getFileCachePath(apngItem.actUrl);
                        // The ride branch skips items whose cache path is empty, while the gift
                        // branch below still queues them without an imagePath.
                        if(!TextUtils.isEmpty(imageCache)){
                            apngItem.imagePath = imageCache;
                            mRideApngSurfaceView.addApngForPlay(apngItem);
                        }
                    }

                }else if(apngItems[0].giftType == 1){
                    // Pops every pending item off the gift view into a local list, so the new
                    // batch can be spliced into the order and the whole queue added back.
                    List<GiftAnimItem> waitforQueueList = new LinkedList<>();
                    while (true) {
                        GiftAnimItem item = mGiftApngSurfaceView.popApngItem();
                        if (item != null) {
                            waitforQueueList.add(item);
                        } else {
                            break;
                        }
                    }
                    for (GiftAnimItem apngItem : apngItems){
                        String imageCache = ApngDownloadUtil.getFileCachePath(apngItem.actUrl);
                        if(!TextUtils.isEmpty(imageCache)){
                            apngItem.imagePath = imageCache;
                        }
                        // The scale type follows the orientation at the moment of queuing: 1 in
                        // portrait, 4096 otherwise.
                        if (LiveVideoUtils.isPortrait(mActivity)) {
                            apngItem.scaleType = 1;
                        } else {
                            apngItem.scaleType = 4096;
                        }
                    }
                    // The insertion point defaults to the end. Scanning backwards, the first head
                    // item whose weight is below the new batch's first weight becomes the point,
                    // and the batch goes before it. Example: for queue [A head w5, B w1, C head
                    // w2] and new weight 3, C is checked first and 3 > 2, so index is 2 and the
                    // result is [A, B, new, C].
                    int index = waitforQueueList.size();
                    for (int i = index - 1; i >= 0; i--) {
                        if (waitforQueueList.get(i).isHead && apngItems[0].weight > waitforQueueList.get(i).weight) {
                            index = i;
                            break;
                        }
                    }
                    // The batch stays contiguous and keeps its given order.
                    waitforQueueList.addAll(index,Arrays.asList(apngItems));

                    for (GiftAnimItem item : waitforQueueList) {
                        mGiftApngSurfaceView.addApngForPlay(item);
                    }
                }
            }
        });
    }

    /**
     * 关闭下载线程池
     */
    public void shutdownPool(){
        // Delegates to the download manager; this class holds no threads of its own.
        if(mApngDownloadManager != null){
            mApngDownloadManager.shutdownPool();
        }
    }

    

}
