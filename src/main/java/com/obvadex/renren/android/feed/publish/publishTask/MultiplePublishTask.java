/*
 * Publishes several photos. It adds a preview image to the local feed for each photo, then
 * compresses all of them to work out the total byte count. After that it uploads them one at a
 * time in list order, and only the last one calls publishFeed(). Byte-weighted progress is kept in
 * feedBean.publishProgress, and each uploaded item keeps its server result and an isUploadOver
 * flag, so a retried run continues from the first item not yet uploaded.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.image.utils.BitmapUtils;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.io.File;

/**
 * 多图
 */
public class MultiplePublishTask extends BasePublishTask {

    public MultiplePublishTask(PublishFeedBean publishBean) {
        super(publishBean);
    }

    @Override
    protected void initFeedItem() {
        super.initFeedItem();
        // photoLists must not be null here. createPublishTask only builds this class when the list
        // is non-empty.
        for (int i = 0; i < publishBean.photoLists.size(); i++) {
            PhotoItem photoItem = new PhotoItem();
            // initMediaSize() is called before width and height are read, so the preview gets the
            // local dimensions.
            publishBean.photoLists.get(i).initMediaSize();
            String url = publishBean.photoLists.get(i).path;
            // When an edited version exists, the preview shows it instead of the original.
            if (!TextUtils.isEmpty(publishBean.photoLists.get(i).editPath)) {
                url = publishBean.photoLists.get(i).editPath;
            }
            photoItem.url = url;
            photoItem.thumbnail = url;
            photoItem.width = publishBean.photoLists.get(i).width;
            photoItem.height = publishBean.photoLists.get(i).height;
            feedBean.getBody().getImages().add(photoItem);
        }
    }

    @Override
    protected int getFeedType() {
        return isPage() ? 2068 : 709;
    }

    @Override
    protected void uploadFeedMedia(PublishFeedBean mediaBean) {
        super.uploadFeedMedia(mediaBean);
        for (int i = 0; publishBean.photoLists != null && i < publishBean.photoLists.size(); i++) {
            if (TextUtils.isEmpty(publishBean.photoLists.get(i).compressPath)) {
                File file = null;
                // Photos without an edit are compressed under this taskId. An edited file is
                // uploaded as it is. The file's size and pixel dimensions then replace the item's
                // earlier values.
                if (TextUtils.isEmpty(publishBean.photoLists.get(i).editPath)) {
                    file = UploadImageFileUtil.getCompressImageFile(taskId, publishBean.photoLists.get(i).path);
                } else {
                    file = new File(publishBean.photoLists.get(i).editPath);
                }
                if (file != null) {
                    String compressPath = file.getPath();
                    publishBean.photoLists.get(i).compressPath = compressPath;
                    publishBean.photoLists.get(i).compressSize = file.length();
                    int[] widthHeight = BitmapUtils.getInstance().getImageWidthHeight(compressPath);
                    publishBean.photoLists.get(i).width = widthHeight[0];
                    publishBean.photoLists.get(i).height = widthHeight[1];
                    maxProgress += file.length();
                }
            } else {
                // A photo compressed in an earlier run keeps its recorded size, so maxProgress
                // covers every photo again after run() resets it.
                maxProgress += publishBean.photoLists.get(i).compressSize;
            }
        }
        uploadPhoto(mediaBean, 0);
    }

    private void uploadPhoto(PublishFeedBean mediaBean, int index) {
        LocalMediaInfoBean mediaItem = mediaBean.photoLists.get(index);
        if (mediaItem.isUploadOver) {
            if (mediaBean.photoLists.size() > index + 1) {
                // When skipping a photo that was already uploaded, its size is added so the
                // percentage keeps pace. For example, with sizes 100 and 300 and the first already
                // done, progress jumps to 25 before the second upload.
                currentProgress += mediaBean.photoLists.get(index).compressSize;
                float progress = currentProgress / this.maxProgress;
                feedBean.publishProgress = (int) (progress * MAX_PROGRESS);
                uploadPhoto(mediaBean, index + 1);
            } else {
                publishFeed();
            }
        } else {
            if (TextUtils.isEmpty(mediaItem.compressPath)) {
                // If there is no compressed file, the original path is uploaded.
                mediaItem.compressPath = mediaItem.path;
            }
            FeedApiManager.uploadImage(mediaItem.compressPath, new HttpResultListener<UpLoadFileResultBean>() {
                float lastLength;

                @Override
                public void onProgress(int progress) {
                    // This converts the percentage into bytes of compressSize and adds only the
                    // increase since the last report.
                    float uploadedProgress = progress / (float) MAX_PROGRESS * mediaItem.compressSize;
                    currentProgress += uploadedProgress - lastLength;
                    lastLength = uploadedProgress;
                    feedBean.publishProgress = (int) (currentProgress / maxProgress * MAX_PROGRESS);
                }

                @Override
                public void onComplete(String s, CommonHttpResult<UpLoadFileResultBean> httpResult) {
                    // There are two checks: the HTTP result first, then the payload's own code.
                    // Either failure marks the task as faulted and stops the chain.
                    if (!httpResult.resultIsOk()) {
                        publishFailed();
                        ImageToast.showImageToast(httpResult.errorMsg);
                    } else {
                        if (httpResult.data == null || httpResult.data.code != 0) {
                            publishFailed();
                            ImageToast.showImageToast("发布失败");
                            return;
                        }
                        // The server result is kept on the item, and the done flag lets a retry
                        // skip this photo.
                        mediaItem.result = httpResult.data;
                        mediaItem.isUploadOver = true;
                        if (mediaBean.photoLists.size() > index + 1) {
                            uploadPhoto(mediaBean, index + 1);
                        } else {
                            //当前位置是最后一张图片
                            publishFeed();
                        }
                    }

                }
            });
        }
    }


}
