/*
 * Publishes a group thread made of text and image items: images are uploaded one at a time, then a
 * create-thread request carries the title, an HTML body and a short plain-text preview. The
 * constructor copies the draft into an EssayBean that the listener receives. run() reports start
 * or republish, then either posts at once when there are no items, or sizes and compresses the
 * images before starting the upload chain. Each upload callback starts the next item by index, and
 * after the last item publishFeed sends the request, whose response ends in publishComplete or
 * publishFailed.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.listeners.PublishFeedListener;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * run() can be called again after a failure: the FAULT status then makes it call republish instead
 * of startPublish, and upload flags already stored on the items let it skip finished images.
 */
public class PostGroupPublishTask implements Runnable {
    private EssayBean essayBean;
    private PublishFeedListener<EssayBean> publishListener;

    /**
     * Values of essayBean.publishStatus: UPLOAD while running, COMPLETE after the thread is
     * created, FAULT after any failed step.
     */
    public static final int UPLOAD = 1;
    public static final int COMPLETE = 2;
    public static final int FAULT = 3;
    /**
     * Scale of publishProgress, which is currentProgress / maxProgress times this value;
     * publishFeed raises it to at least 98 while the final request runs.
     */
    protected static final int MAX_PROGRESS = 100;

    /**
     * Total bytes of all items, summed in uploadFeedMedia; it is the divisor of every progress
     * update.
     */
    protected float maxProgress;

    //当前进度
    protected float currentProgress;

    /**
     * Creation time in milliseconds; used as the essay id and passed to the compression helper
     * with each image path.
     */
    public long taskId = System.currentTimeMillis();
    private PublishFeedBean publishBean;

    /**
     * The essay is built right away, so getEssayBean() returns it even before run() is called.
     */
    public PostGroupPublishTask(PublishFeedBean bean) {
        this.publishBean = bean;
        buildItem();
    }

    /**
     * Fills the essay the listener sees: id from taskId, the title, and the group name and id from
     * the draft.
     */
    private void buildItem() {
        essayBean = new EssayBean();
        essayBean.id = taskId;
        essayBean.getBody().title = publishBean.blogContentTitle;
        essayBean.getGroupBean().name = publishBean.groupHead;
        essayBean.getGroupBean().name = publishBean.groupName;
        essayBean.getGroupBean().id = publishBean.uid;
        BlogItem blogItem;
        for (int i = 0; publishBean.blogItems != null && i < publishBean.blogItems.size(); i++) {
            if (publishBean.blogItems.get(i).mSourceType == 1) {
                blogItem = publishBean.blogItems.get(i);
                break;
            }
        }
    }

    public EssayBean getEssayBean() {
        return essayBean;
    }

    public void setPublishListener(PublishFeedListener<EssayBean> listener) {
        this.publishListener = listener;
    }

    /**
     * The status is set to UPLOAD before the listener call, so the listener already reads the new
     * state.
     */
    public void run() {
        if (publishListener != null) {
            if (essayBean.publishStatus == FAULT) {
                essayBean.publishStatus = UPLOAD;
                publishListener.republish(essayBean);
            } else {
                essayBean.publishStatus = UPLOAD;
                publishListener.startPublish(essayBean);
            }
        }
        // With no items nothing needs uploading, so the thread is posted directly; otherwise the
        // counters are reset, because a rerun would otherwise add sizes on top of the previous
        // run's totals.
        if (ListUtils.isEmpty(publishBean.blogItems)) {
            publishFeed();
        } else {
            //先初始化进度值
            this.currentProgress = 0;
            this.maxProgress = 0;
            uploadFeedMedia(publishBean);
        }
    }

    /**
     * Sizes and compresses every image before any upload, so maxProgress is complete when progress
     * is first computed, then starts the chain at index 0; get(0) relies on run() calling this
     * only when the list is non-empty.
     */
    protected void uploadFeedMedia(PublishFeedBean bean) {
        BlogItem blogItem;
        // Items that are already compressed, or are not images (mSourceType != 1), only add their
        // fileSize to the total. An image compressed here keeps its compressPath and fileSize, so
        // a retry does not compress it again. If compression returns null, the original file is
        // used.
        for (int i = 0; publishBean.blogItems != null && i < publishBean.blogItems.size(); i++) {
            if (!TextUtils.isEmpty(publishBean.blogItems.get(i).compressPath) ||
                    publishBean.blogItems.get(i).mSourceType != 1) {
                maxProgress += publishBean.blogItems.get(i).fileSize;
                continue;
            }
            File mContentFile = UploadImageFileUtil.getCompressImageFile(taskId, publishBean.blogItems.get(i).mContent);
            // If compression gives null and mContent is empty, the item gets no compressPath and
            // adds nothing to the total.
            if (mContentFile == null && !TextUtils.isEmpty(publishBean.blogItems.get(i).mContent)) {
                mContentFile = new File(publishBean.blogItems.get(i).mContent);
            }
            if (mContentFile != null) {
                publishBean.blogItems.get(i).compressPath = mContentFile.getPath();
                publishBean.blogItems.get(i).fileSize = mContentFile.length();
                maxProgress += mContentFile.length();
            }
        }
        blogItem = bean.blogItems.get(0);
        uploadBlogImage(blogItem, 0);
    }

    /**
     * 上传日志
     *
     * @param blogItem
     * @param progress
     */
    private void uploadBlogImage(final BlogItem blogItem, final int progress) {
        // Handles the item at index progress and then moves to progress + 1, calling publishFeed
        // after the last index; non-image items are passed over, and an image still not uploaded
        // is read from compressPath and sent, with the chain continuing from the response
        // callback.
        if (blogItem.mSourceType == 1) {
            if (blogItem.isUploadOver) {
                // Example: with maxProgress 2000 and currentProgress 500, skipping a finished
                // 300-byte image gives 800 / 2000 = 0.4, so publishProgress becomes 40.
                if (publishBean.blogItems.size() > progress + 1) {
                    currentProgress += blogItem.fileSize;
                    float f = currentProgress / maxProgress;
                    essayBean.publishProgress = (int) (MAX_PROGRESS * f);
                    uploadBlogImage(publishBean.blogItems.get(progress + 1), progress + 1);
                } else {
                    publishFeed();
                }
                return;
            }
            INetUploadProgressResponse mUploadImageResponse = new INetUploadProgressResponse() {
                @Override
                public void response(INetRequest req, JsonValue obj) {
                    boolean isSuccess = false;
                    if (obj instanceof JsonObject) {
                        obj.toJsonString();
                        JsonObject jsonObject = (JsonObject) obj;
                        // Success needs both noError and an img_large key; the result is kept in
                        // isUploadOver so a rerun skips this image.
                        isSuccess = Methods.noError(req, jsonObject);
                        if (isSuccess) {
                            isSuccess = jsonObject.containsKey("img_large");
                        }
                        blogItem.isUploadOver = isSuccess;
                        if (isSuccess) {
                            parseBlogImage(blogItem, jsonObject);
                        }
                    }
                    if (isSuccess) {
                        if (publishBean.blogItems.size() > progress + 1) {
                            uploadBlogImage(publishBean.blogItems.get(progress + 1), progress + 1);
                        } else {
                            publishFeed();
                        }
                    } else {
                        // A failed image stops the chain here; later items are not uploaded until
                        // run() is called again.
                        publishFailed();
                    }

                }

                @Override
                public void onStartUpload(int length) {
                    // tempLength is shared across files, so it is reset before each file's upload
                    // starts.
                    publishBean.tempLength = 0;
                }

                @Override
                public void onUploadProgress(int sendLength) {
                    // The code treats sendLength as the bytes sent so far for this file, so only
                    // the increase since the last callback is added; e.g. calls with 100 then 300
                    // add 100 then 200, and with maxProgress 2000 and currentProgress 300 the bar
                    // shows 15.
                    currentProgress += sendLength - publishBean.tempLength;
                    publishBean.tempLength = sendLength;
                    float f = currentProgress / maxProgress;
                    essayBean.publishProgress = (int) (
                            MAX_PROGRESS * f);
                }

                @Override
                public void onUploadFinish() {

                }

            };
            // The whole compressed file is read into memory and sent with a flag telling whether
            // the path ends in .gif or .GIF.
            byte[] imageData = Methods.getByteDataFromFile(blogItem.compressPath);
            ServiceProvider.uploadOnlyImage(imageData, isGif(blogItem.compressPath),
                    mUploadImageResponse);
        } else {
            if (publishBean.blogItems.size() > progress + 1) {
                uploadBlogImage(publishBean.blogItems.get(progress + 1), progress + 1);
            } else {
                publishFeed();
            }
        }
    }

    /**
     * Builds the createThread request from group id, title, HTML body, first image URL and a
     * preview, then reports the outcome through publishComplete or publishFailed.
     */
    private void publishFeed() {
        // run() sends a post whose list is null as one without items.
        List<BlogItem> blogItems = publishBean.blogItems != null ? publishBean.blogItems : Collections.<BlogItem>emptyList();
        JsonObject jsObject = ServiceProvider.m_buildRequestBundle(false);
        jsObject.put("forumId", publishBean.uid);            //小组Id
        jsObject.put("subject", publishBean.blogContentTitle);                  //帖子主题
        // parseBlogContent runs first and rewrites text items' mContent, turning newlines into
        // <br>, so the preview below sees that markup too; an empty list gives a null body.
        jsObject.put("body", parseBlogContent(blogItems));
        // The large URL of the first image item is sent as the thread's image.
        for (BlogItem item : blogItems) {
            if (item.mSourceType == 1) {
                jsObject.put("image", item.mLargeUrl);//首图
                break;
            }
        }

        // Text items (mSourceType 3) are joined until the total passes 30 characters, then cut to
        // 30; e.g. texts of 11 and 25 characters give 36, trimmed to the first 30. With no text,
        // no pureBody key is sent.
        StringBuilder pure = new StringBuilder();
        for (BlogItem item : blogItems) {
            if (item.mSourceType == 3) {
                pure.append(item.mContent);
                if(pure.length()>30){
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(pure.toString())) {
            String pureString = pure.toString().length() > 30 ? pure.toString().substring(0, 30) : pure.toString();
            jsObject.put("pureBody", pureString);
        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest request, final JsonValue response) {
                boolean isSuccess = false;
                if (response instanceof JsonObject) {
                    final JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        // parseResponse decides success; it is protected, so a subclass can change
                        // the check.
                        isSuccess = parseResponse(request, jsonObject);
                        if (isSuccess) {
                            publishComplete();
                        }
                    }
                }
                if (!isSuccess) {
                    publishFailed();
                }

            }
        };
        // Progress is raised to at least 98 while the final request runs; a higher value is kept.
        if (essayBean.publishProgress < MAX_PROGRESS - 2) {
            essayBean.publishProgress = MAX_PROGRESS - 2;
        }

        ServiceProvider.buildBatchRequest("xiaozu.createThread", jsObject, response, false);
    }

    /**
     * The status is set before the listener call so the listener reads COMPLETE.
     */
    private void publishComplete() {
        if (essayBean != null) {
            essayBean.publishStatus = COMPLETE;
        }
        if (publishListener != null) {
            publishListener.publishComplete(essayBean);
        }
    }

    /**
     * FAULT makes the next run() call republish; item flags are left as they are, so images
     * already uploaded are not sent again.
     */
    private void publishFailed() {
        if (essayBean != null) {
            essayBean.publishStatus = FAULT;
        }
        if (publishListener != null) {
            publishListener.publishFault(essayBean);
        }
    }

    /**
     * Copies the URLs and the large image's size from the upload response; width and height may
     * arrive as numbers or as numeric strings. Any exception is printed and swallowed, keeping the
     * fields set before it, and the item still counts as uploaded.
     */
    private void parseBlogImage(BlogItem item, JsonObject jsonObject) {
        try {
            item.mMainUrl = jsonObject.getString("img_main");
            item.mLargeUrl = jsonObject.getString("img_large");
            JsonValue value = jsonObject.getJsonValue("img_large_width");
            if (value instanceof JsonNum) {
                item.mImageLargeWidth = (int) jsonObject.getNum("img_large_width");
            } else {
                item.mImageLargeWidth  = Integer.valueOf(jsonObject.getString("img_large_width"));
            }
            value = jsonObject.getJsonValue("img_large_height");
            if (value instanceof JsonNum) {
                item.mImageLargeHeight = (int) jsonObject.getNum("img_large_height");
            } else {
                item.mImageLargeHeight  = Integer.valueOf(jsonObject.getString("img_large_height"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps all items in one <p>: text items go in as they are after newline conversion, and any
     * other item becomes an img tag from mLargeUrl, followed by its description in italics when
     * there is one.
     */
    private String parseBlogContent(List<BlogItem> list) {
        if (list.size() > 0) {
            StringBuffer body = new StringBuffer("<p>");
            for (BlogItem item : list) {
                if (item.mSourceType == 3) {
                    item.mContent = item.mContent.replaceAll("\n", "<br>");
                    body.append("" + item.mContent);
                } else {
                    body.append("<img src=\"" + item.mLargeUrl + "\">");
                    if (!TextUtils.isEmpty(item.imageDescription)) {
                        body.append("<i>" + item.imageDescription + "</i>");
                    }
                }
            }
            body.append("</p>");
            return body.toString();
        }
        return null;
    }

    /**
     * A response counts as success when it has a threadId key.
     */
    protected boolean parseResponse(INetRequest request, final JsonObject response) {
        return response.containsKey("threadId");
    }

    /**
     * Only a lowercase .gif or uppercase .GIF ending matches; a mixed-case extension is treated as
     * not a GIF.
     */
    protected boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

}
