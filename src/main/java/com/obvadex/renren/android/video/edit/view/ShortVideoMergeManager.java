/*
 * Drives one merge of the recorded video and audio into a single file through the shared
 * VideoProductManager, then hands the result to the upload chain. The constructor registers this
 * object as that manager's listener, so progress, failure and success arrive in the callbacks
 * here. Progress is halved before it is broadcast. On success it stops the task, deletes the
 * source files, copies the cover, rereads the video's size and duration into
 * ShortVideoEditSaveInfo, and starts the uploader.
 */
package com.obvadex.renren.android.video.edit.view;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.IVideoComposeListener;
import com.obvadex.renren.android.video.VideoProductManager;
import com.obvadex.renren.android.video.edit.VideoStampMergeHelper;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.uploader.ShortVideoNewUploaderChain;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;

public class ShortVideoMergeManager implements IVideoComposeListener{
    private boolean isStartMerge = false;//该标记位就是防止重复合成
    private static final String TAG = ShortVideoMergeManager.class.getSimpleName();
    private VideoStampMergeHelper mVideoStampMergeHelper;
    public ShortVideoMergeManager() {
        mVideoStampMergeHelper = new VideoStampMergeHelper();
        initListener();
    }

    public void initListener(){
        VideoProductManager.getInstance().setListener(this);
    }

    public void startProductTask() {
        mergeVideo();
    }

    /**
     * Later calls do nothing until stopProductTask clears the flag. The duration is truncated to
     * int, and the last argument is totalFrames times 1000.
     */
    private void mergeVideo() {
        if(isStartMerge){
            return;
        }
        isStartMerge = true;
        VideoProductManager.getInstance().setChartMerge(mVideoStampMergeHelper);
        VideoProductManager.getInstance().startProductTask(FileUtils.getRecorderVideoSavePath(), FileUtils.getRecorderAudioSavePath(),
                FileUtils.getMergeVideoSavePath(),FileUtils.getThumbnailFilePath(), (int) ShortVideoEditSaveInfo.getInstance().during,ShortVideoEditSaveInfo.getInstance().totalFrames * 1000);
    }

    /**
     * Runs on both failure and success. It clears the guard so another merge can start, then asks
     * the media scanner to index ShortVideoEditSaveInfo's videoPath.
     */
    public void stopProductTask() {
        isStartMerge = false;
        VideoProductManager.getInstance().stopProductTask();
        scanfile(ShortVideoEditSaveInfo.getInstance().videoPath);
    }

    private void scanfile(String filePath) {

        String url = filePath;
        // The completion callback only logs the scanned path and URI.
        MediaScannerConnection.scanFile(RenrenApplication.getContext(),
                new String[]{url}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public void onVideoProductFail() {
        stopProductTask();
    }

    @Override
    public void onVideoProductSuccess(){
        // Reports full progress first, which freshProgress turns into 50.
        freshProgress(100);
        stopProductTask();
        //删除原视频和音频文件夹
        FileUtils.deleteAVFile();
        //拷贝封面到指定的视频短片目录
        moveCoverToVideoFloder();
        //再次获取一下分辨率，供上传使用
        getMediaInfoBeforeUpload();
        ShortVideoNewUploaderChain.getInstance().startRunning();
    }

    /**
     * Does nothing when thumbPath is empty or the file is missing. Otherwise the cover is copied,
     * not moved, under FileUtils.getGenerateVideoHome() with the same name, replacing any file
     * already there, and thumbPath is pointed at the copy.
     */
    private void moveCoverToVideoFloder(){
        if(!TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().thumbPath)){
           File thumbFile = new File(ShortVideoEditSaveInfo.getInstance().thumbPath);
            if(thumbFile.exists()){
                String preThumbPath = ShortVideoEditSaveInfo.getInstance().thumbPath;
                //最终封面位置
                String thumbPath = FileUtils.getGenerateVideoHome()+"/"+thumbFile.getName();
                File tumbFile2 = new File(thumbPath);
                if(tumbFile2.exists()){
                    tumbFile2.delete();
                }
                FileUtils.copyFile(preThumbPath,thumbPath);
                ShortVideoEditSaveInfo.getInstance().thumbPath = thumbPath;
            }
        }
    }

    private void getMediaInfoBeforeUpload(){
        int[] infos = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.DecodeModeForUploadInfo, ShortVideoEditSaveInfo.getInstance().videoPath);
        // A first element of 0 is taken as a successful decode. Index 1 is width, 2 is height and
        // 4 is duration, and index 3 is not read. On any other result the earlier values stay. The
        // decoder is stopped either way.
        if (infos.length > 0 && infos[0] == 0) {
            ShortVideoEditSaveInfo.getInstance().destVideoWidth = infos[1];
            ShortVideoEditSaveInfo.getInstance().destVideoHeight = infos[2];
            ShortVideoEditSaveInfo.getInstance().during = infos[4];
        }
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForUploadInfo);
    }


    @Override
    public void onVideoProductStop() {

    }

    @Override
    public void onVideoProductProgress(int progress) {
        freshProgress(progress);
    }
    /**
     * Holds the raw value last passed in, not the halved one. It starts at -1 so the first call
     * always broadcasts.
     */
    int lastProgress = -1;
    /**
     * Repeats of the last raw value are dropped. The value is halved with integer division and
     * capped at 50, so 37 becomes 18 and 100 becomes 50.
     */
    public void freshProgress(int progress) {
        //如果进度没有变化就不用再次更新
        if(lastProgress ==  progress){
            return;
        }

        lastProgress = progress;
        //合成进度折半显示，最多为50
        progress = progress/2;
        progress = progress>50?50:progress;
        ShortVideoNewUploaderChain.getInstance().sendBroadcast(progress);
    }

}
