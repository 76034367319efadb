/*
 * Publishes a video feed through BasePublishTask, taking the first photoLists entry as the video.
 * After the base media step it compresses the video unless compressPath is already set, checks the
 * size limit, reads the real width and height, uploads the video, then the cover image, and
 * finally calls publishFeed. Each upload URL is kept in a field and on publishBean, so a repeated
 * uploadFeedMedia on the same task skips the steps already done. A failure at any stage calls
 * publishFailed.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.lib.base.listeners.CompressVideoListener;
import com.obvadex.renren.android.lib.base.utils.FFMpegUtils;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.net.FeedApiManager;

import java.io.File;

public class VideoPublishTask extends BasePublishTask {
    /**
     * 100 MiB, i.e. 104,857,600 bytes; the file chosen for upload may not be larger.
     */
    private static final long MAX_SIZE = 100 * 1024 * 1024;
    /**
     * Set after a successful video upload; once set, uploadVideo goes straight to the cover.
     */
    private String videoUrl;
    /**
     * Set after a successful cover upload; once set, uploadVideoCover goes straight to
     * publishFeed.
     */
    private String videoCoverUrl;
    /**
     * Local cover file, set only in mergeVideo after a usable video path is found.
     */
    private String videoCoverPath;

    public VideoPublishTask(PublishFeedBean bean) {
        super(bean);
    }

    /**
     * The video's local path and measured size seed the feed item; width and height are later
     * replaced with values read from the file that is uploaded.
     */
    @Override
    protected void initFeedItem() {
        super.initFeedItem();
        //构造参数;
        VideoItem videoItem = feedBean.getBody().getVideo();
        LocalMediaInfoBean video = publishBean.photoLists.get(0);
        video.initMediaSize();
        videoItem.width = video.width;
        videoItem.height = video.height;
        videoItem.duration = video.duration;
        videoItem.url = video.path;
    }

    @Override
    protected void uploadFeedMedia(PublishFeedBean bean) {
        // The base class step runs first, then the video is handled.
        super.uploadFeedMedia(bean);
        //上传视频;
        LocalMediaInfoBean video = bean.photoLists.get(0);
        // An empty compressPath means no earlier run finished compression; otherwise the saved
        // path is uploaded without compressing again.
        if (TextUtils.isEmpty(video.compressPath)) {
            mergeVideo(video);
        } else {
            uploadVideo(video.compressPath);
        }
    }

    /**
     * 压缩视频。
     */
    private void mergeVideo(final LocalMediaInfoBean video) {
        // The output path is derived from taskId and the source path.
        final String compressPath = UploadImageFileUtil.getCompressPath(taskId, video.path);
        FFMpegUtils.getInstance().compressVideo(video.path, compressPath, new CompressVideoListener() {
            @Override
            public void complete(int status) {
                String path = null;
                // Status -1 rejects the video with a message asking for one under 10 minutes, 0
                // keeps the original file, 1 uses the compressed output, and any other value
                // reports compression failure; only 0 and 1 leave a path.
                if (status == -1) {
                    T.show("请选择10分钟以内的视频");
                } else if (status == 0) {
                    path = video.path;
                } else if (status == 1) {
                    path = compressPath;
                } else {
                    T.show("视频压缩失败");
                }

                if (TextUtils.isEmpty(path)) {
                    publishFailed();
                } else {
                    File sourceFile = new File(video.path);
                    // Sizes are logged in MB, e.g. 52,428,800 bytes / 1024 / 1024 = 50.0.
                    float sourceSize = sourceFile.length() * 1f / 1024f / 1024f;
                    File s = new File(path);
                    float compressSize = s.length() * 1f / 1024f / 1024f;
                    L.i("压缩完成：源文件：" + sourceSize + "M" + "   压缩后: " + compressSize + "M");
                    if (s.length() > MAX_SIZE) {
                        T.show("文件太大");
                        publishFailed();
                    } else {
                        // If the width or height metadata is missing or not numeric, the exception
                        // is printed and the values from initFeedItem stay; the retriever is
                        // released either way.
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        try {
                            retr.setDataSource(path);
                            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            feedBean.getBody().getVideo().width = Integer.parseInt(width);
                            feedBean.getBody().getVideo().height = Integer.parseInt(height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                retr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Saving compressPath lets a rerun skip compression; the cover path goes
                        // both onto the feed item and into videoCoverPath for uploadVideoCover.
                        video.compressPath = path;
                        videoCoverPath = feedBean.getBody().getVideo().thumbnail = video.getPublishVideoCover(taskId);
                        uploadVideo(path);
                    }
                }
            }
        });
    }

    /**
     * An empty path fails the publish; upload percentages are written straight into
     * publishProgress.
     */
    private void uploadVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            publishFailed();
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                uploadVideoCover();
            } else {
                FeedApiManager.uploadVideo(path, new HttpResultListener<UpLoadFileResultBean>() {
                    float lastLength;

                    @Override
                    public void onProgress(int progress) {
                        feedBean.publishProgress = progress;
                        L.i("视频上传进度:" + progress);
                    }

                    @Override
                    public void onComplete(String rawResult, CommonHttpResult<UpLoadFileResultBean> dataResult) {
                        // A response without data or URL fails the publish; otherwise the URL is
                        // stored on the task and on publishBean.
                        if (dataResult.data == null || dataResult.data.url == null) {
                            publishFailed();
                        } else {
                            videoUrl = publishBean.videoNetUrl = dataResult.data.url;
                            uploadVideoCover();
                        }
                    }
                });
            }
        }
    }

    /**
     * With no local cover the publish fails. The cover upload does not change publishProgress.
     */
    private void uploadVideoCover() {
        if (TextUtils.isEmpty(videoCoverPath)) {
            publishFailed();
        } else {
            if (!TextUtils.isEmpty(videoCoverUrl)) {
                publishFeed();
            } else {
                FeedApiManager.uploadImage(videoCoverPath, new HttpResultListener<UpLoadFileResultBean>() {
                    float lastLength;

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete(String rawResult, CommonHttpResult<UpLoadFileResultBean> dataResult) {
                        if (dataResult.data == null || dataResult.data.url == null) {
                            publishFailed();
                        } else {
                            videoCoverUrl = publishBean.videoNetCover = dataResult.data.url;
                            publishFeed();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getFeedType() {
        return isPage() ? 2064 : 1411;
    }
}
