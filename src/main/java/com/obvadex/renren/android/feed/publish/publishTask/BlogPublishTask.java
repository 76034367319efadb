/*
 * Publishes a blog entry. Its feed entity shows the title and the first image item as the head
 * image, with the body text cleared. Before the feed is sent, each image item is compressed, its
 * size is added to the byte total, and then the items are uploaded one by one in list order. Each
 * item that succeeds gets its uploaded URL and is marked as done, so a retried run skips it. Any
 * failure stops the chain and reports a fault, while the last item triggers publishFeed().
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.publisher.bean.BlogItem;

import java.io.File;

/**
 * 日志
 */
public class BlogPublishTask extends BasePublishTask {
    public BlogPublishTask(PublishFeedBean publishBean) {
        super(publishBean);
    }

    @Override
    protected void initFeedItem() {
        // This runs inside the base constructor, so it relies only on publishBean, which has
        // already been set.
        super.initFeedItem();
        //获取第一张图片
        BlogItem head = null;
        for (int i = 0; publishBean.blogItems != null && i < publishBean.blogItems.size(); i++) {
            // Items with mSourceType 1 are treated as images, and their mContent holds the local
            // path. The first such item becomes the head image.
            if (publishBean.blogItems.get(i).mSourceType == 1) {
                head = publishBean.blogItems.get(i);
                break;
            }
        }
        if (head != null) {
            feedBean.getBody().head_image = head.mContent;
        }
        feedBean.getBody().setContent("");
        feedBean.getBody().setTitle(publishBean.blogContentTitle);
    }

    @Override
    protected int getFeedType() {
        return isPage() ? 2012 : 601;
    }

    @Override
    protected void uploadFeedMedia(PublishFeedBean mediaBean) {
        // Photo items are converted first, then blog image items are sized.
        super.uploadFeedMedia(mediaBean);
        for (int i = 0; publishBean.blogItems != null && i < publishBean.blogItems.size(); i++) {
            if (TextUtils.isEmpty(publishBean.blogItems.get(i).compressPath)
                    && publishBean.blogItems.get(i).mSourceType == 1) {
                // An item that already has compressPath keeps its recorded fileSize. Otherwise a
                // compressed copy is requested under this taskId. If none comes back, the original
                // file at mContent is used as it is.
                File file = UploadImageFileUtil.getCompressImageFile(taskId, publishBean.blogItems.get(i).mContent);
                if (file == null && !TextUtils.isEmpty(publishBean.blogItems.get(i).mContent)) {
                    file = new File(publishBean.blogItems.get(i).mContent);
                }
                if (file != null) {
                    publishBean.blogItems.get(i).compressPath = file.getPath();
                    publishBean.blogItems.get(i).fileSize = file.length();
                    maxProgress += file.length();
                }

            } else {
                // Non-image items and items that were already compressed add their stored
                // fileSize. For a non-image item this may be 0.
                maxProgress += publishBean.blogItems.get(i).fileSize;
            }
        }
        BlogItem blogItem = mediaBean.blogItems.get(0);
        // The upload chain always starts at index 0, and uploadBlogImage steps forward by itself.
        uploadBlogImage(blogItem, 0);
    }
    private void uploadBlogImage(BlogItem mediaItem, int index) {
        if (mediaItem.mSourceType == 1) {
            // Items uploaded in an earlier run are skipped, but their size is still counted toward
            // progress, so the percentage stays in line with maxProgress.
            if (mediaItem.isUploadOver) {
                if (publishBean.blogItems.size() > index + 1) {
                    currentProgress += mediaItem.fileSize;
                    float progress = currentProgress / this.maxProgress;
                    feedBean.publishProgress = (int) (progress * MAX_PROGRESS);
                    uploadBlogImage(publishBean.blogItems.get(index + 1), index + 1);
                } else {
                    publishFeed();
                }
            } else {
                FeedApiManager.uploadImage(mediaItem.compressPath, new HttpResultListener<UpLoadFileResultBean>() {
                    // This is the number of bytes this file had already credited at the previous
                    // callback. It is needed so that each callback adds only the difference.
                    float lastLength;

                    @Override
                    public void onProgress(int progress) {
                        // The percentage is turned into bytes of this file, and only the increase
                        // is added. For example, with fileSize 2000, reports of 30 and then 50 add
                        // 600 and then 400.
                        float uploadedProgress = progress / (float) MAX_PROGRESS * mediaItem.fileSize;
                        currentProgress += uploadedProgress - lastLength;
                        lastLength = uploadedProgress;
                        feedBean.publishProgress = (int) (currentProgress / maxProgress * MAX_PROGRESS);
                    }

                    @Override
                    public void onComplete(String gsonString, CommonHttpResult<UpLoadFileResultBean> localMediaInfoBeanCommonHttpResult) {
                        // A missing payload or a nonzero errorCode ends the chain here. No later
                        // items are uploaded and publishFeed() is not reached.
                        if (localMediaInfoBeanCommonHttpResult.data == null ||
                                localMediaInfoBeanCommonHttpResult.errorCode != 0) {
                            //上传失败
                            publishFailed();
                            ImageToast.showImageToast(localMediaInfoBeanCommonHttpResult.errorMsg);
                        } else {
                            //图片上传成功
                            parseBlogImage(mediaItem, localMediaInfoBeanCommonHttpResult.data);
                            // Marking the item as done lets a retried task skip it at the
                            // isUploadOver check.
                            mediaItem.isUploadOver = true;
                            if (publishBean.blogItems.size() > index + 1) {
                                //上传下一张图片
                                uploadBlogImage(publishBean.blogItems.get(index + 1), index + 1);
                            } else {
                                //发送feed
                                publishFeed();
                            }
                        }
                    }
                });
            }
        } else {
            // Items that are not images have nothing to upload and just pass on to the next index.
            if (publishBean.blogItems.size() > index + 1) {
                uploadBlogImage(publishBean.blogItems.get(index + 1), index + 1);
            } else {
                //发送feed
                publishFeed();
            }
        }
    }

    private void parseBlogImage(BlogItem mediaItem, UpLoadFileResultBean upLoadFileResultBean) {
        if (mediaItem == null || upLoadFileResultBean == null) {
            return;
        }
        // The single uploaded URL is stored as both the main URL and the large URL.
        mediaItem.mMainUrl = upLoadFileResultBean.url;
        mediaItem.mLargeUrl = upLoadFileResultBean.url;
    }
}
