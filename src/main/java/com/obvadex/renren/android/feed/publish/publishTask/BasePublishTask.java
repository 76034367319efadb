/*
 * Builds a local feed entity from a PublishFeedBean, tells a PublishFeedListener when publishing
 * starts, and then either sends the feed straight to FeedApiManager or first uploads its media.
 * Subclasses supply the feed type, add their own fields to the entity and chain their uploads so
 * that the last one calls publishFeed(). The server result is reported back through handler-posted
 * callbacks that set the final status. createPublishTask picks which subclass runs, based on the
 * content of the bean.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.bean.PublishParam;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.listeners.PublishFeedListener;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePublishTask implements Runnable {
    /**
     * These are the values of feedBean.publishStatus. run() sets UPLOAD, and the posted callbacks
     * set COMPLETE or FAULT. run() checks for FAULT to decide between republish and startPublish.
     */
    public static final int COMPLETE = 2;
    public static final int FAULT = 3;
    private static final int UPLOAD = 1;
    /**
     * This scales feedBean.publishProgress, so a byte fraction of 0.25 is stored as 25.
     */
    protected static final int MAX_PROGRESS = 100;
    /**
     * This is set when the task is built. It also serves as the local feed's id and publish time,
     * and as the key that subclasses pass when asking for compressed image files.
     */
    public long taskId = System.currentTimeMillis();
    protected PublishFeedBean publishBean;
    protected FeedBean feedBean;
    /**
     * Both values are byte counts, not percentages. Subclasses add file sizes to maxProgress
     * before uploading, and raise currentProgress as each upload moves forward.
     */
    protected float maxProgress;
    protected float currentProgress;
    private PublishFeedListener<FeedBean> publishListener;

    public BasePublishTask(PublishFeedBean publishBean) {
        // publishBean is assigned before initFeedItem() runs. Overrides of initFeedItem and
        // getFeedType (through isPage) read it while the subclass constructor has not yet
        // finished.
        this.publishBean = publishBean;
        initFeedItem();

    }

    //创建新鲜事实体
    protected void initFeedItem() {
        feedBean = new FeedBean();
        // A uid of 0 is replaced by the signed-in user's id before getFeedType() is called below.
        // This way isPage() checks the real publisher.
        if (publishBean.uid == 0) {
            publishBean.uid = Variables.user_id;
            feedBean.getPublisher().id = Variables.user_id;
            feedBean.getPublisher().nickname = Variables.user_name;
            feedBean.getPublisher().icon = Variables.head_url;
        } else {
            feedBean.getPublisher().id = publishBean.uid;
            int pagePublishUserShow = publishBean.pagePublishUserShow;
        }
        feedBean.type = getFeedType();
        // Until the server answers, the feed shown locally uses the creation time as both its id
        // and its publish time.
        feedBean.id = taskId;
        feedBean.publish_time = taskId;
        feedBean.getBody().setContent(publishBean.inputContent);
        //经纬度信息
        feedBean.setLbs(publishBean.getLocation());
        //话题信息
        List<PublishParam.Topic> topics = publishBean.getTopics();
        List<TopicItem> topicItems = new ArrayList<>();
        // When topics is null, the feed gets an empty list rather than null.
        for (int i = 0; topics != null && i < topics.size(); i++) {
            PublishParam.Topic topic = topics.get(i);
            TopicItem topicItem = new TopicItem();
            topicItem.id = topic.topic_id;
            topicItem.text = topic.title;
            topicItems.add(topicItem);
        }
        feedBean.setTopics(topicItems);
    }

    //具体类型的feed
    public FeedBean getFeedBean() {
        return feedBean;
    }

    @Override
    public void run() {
        if (publishListener != null) {
            // A task that failed before is reported as a republish rather than a fresh start.
            // Either way, the status goes back to UPLOAD before the listener is called.
            if (feedBean.publishStatus == FAULT) {
                feedBean.publishStatus = UPLOAD;
                publishListener.republish(feedBean);
            } else {
                feedBean.publishStatus = UPLOAD;
                publishListener.startPublish(feedBean);
            }
        }
        // Without photos or blog items there is nothing to upload, so the feed is sent at once.
        // Otherwise the subclass upload chain is responsible for calling publishFeed() in the end.
        if (ListUtils.isEmpty(publishBean.photoLists)
                && ListUtils.isEmpty(publishBean.blogItems)) {
            publishFeed();
        } else {
            // The counters are reset so that a retried task does not add its file sizes on top of
            // the totals from the earlier run.
            currentProgress = 0;
            maxProgress = 0;
            uploadFeedMedia(publishBean);
        }
    }

    protected void uploadFeedMedia(PublishFeedBean mediaBean) {
        // This step only handles images that have no edited version and that ImageUtil does not
        // accept. Each one is converted to JPEG, and its path is pointed at the converted copy so
        // later compression reads that copy.
        for (int i = 0; publishBean.photoLists != null && i < publishBean.photoLists.size(); i++) {
            LocalMediaInfoBean localChooseMedia = publishBean.photoLists.get(i);
            if (localChooseMedia.mMediaType == MediaType.IMAGE
                    && TextUtils.isEmpty(localChooseMedia.editPath)
                    && !ImageUtil.isAllowableImage(localChooseMedia.path)) {
                File sourceFile = new File(localChooseMedia.path);
                String parentPath = sourceFile.getParent();
                // For example, /x/a.png gives the extension png. The name becomes a.jpg, and dst
                // is /x/tempa.jpg.
                String extension = sourceFile.getName().substring(sourceFile.getName().lastIndexOf(".") + 1);
                String dst = parentPath + File.separator + "temp"
                        + sourceFile.getName().replace(extension, "jpg");
                ImageUtil.convertToJpg(sourceFile.getAbsolutePath(), dst);
                localChooseMedia.path = dst;
            }
        }
    }

    //发布feed
    protected void publishFeed() {
        FeedApiManager.publish(publishBean, new CommonCallback<Long>() {
            @Override
            public void callback(Long taskId) {
                if (taskId > 0) {
                    publishComplete();
                } else {
                    publishFailed();
                }
            }
        });
    }

    protected void publishFailed() {
        // The listener call is posted to the application handler instead of running on whichever
        // thread delivered the network callback. No status changes when no listener is set.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (publishListener != null) {
                    feedBean.publishStatus = FAULT;
                    publishListener.publishFault(feedBean);
                }
            }
        });
    }

    protected void publishComplete() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (publishListener != null) {
                    feedBean.publishStatus = COMPLETE;
                    publishListener.publishComplete(feedBean);
                }
            }
        });
    }

    //创建feed类型的方法
    abstract protected int getFeedType();

    public boolean isPage() {
        return FeedAnalysisUtil.getInstance().isPageFeed(publishBean.uid);
    }

    public void setPublishFeedListener(PublishFeedListener<FeedBean> listener) {
        publishListener = listener;
    }

    /**
     * The checks run in priority order: link, then blog title, then no photos (a status), then
     * first item is a video, then exactly one photo, then several photos. Only the first item is
     * checked for video. For example, two images give MultiplePublishTask, and a null bean returns
     * null.
     */
    public static BasePublishTask createPublishTask(PublishFeedBean publishBean) {
        BasePublishTask publishTask = null;
        if (publishBean != null) {
            if (!TextUtils.isEmpty(publishBean.linkUrl)) {
                publishBean.type = 107;
                publishTask = new LinkPublishTask(publishBean);
            } else if (!TextUtils.isEmpty(publishBean.blogContentTitle)) {
                // Each branch stores a type code on the bean, choosing between a page value and a
                // non-page value.
                publishBean.type = publishBean.isPage() ? 2012 : 601;
                publishTask = new BlogPublishTask(publishBean);
            } else if (ListUtils.isEmpty(publishBean.photoLists)) {
                publishBean.type = publishBean.isPage() ? 2008 : 502;
                publishTask = new StatusPublishTask(publishBean);
            } else if (publishBean.photoLists.get(0).mMediaType == MediaType.VIDEO) {
                publishBean.type = publishBean.isPage() ? 2064 : 1411;
                publishTask = new VideoPublishTask(publishBean);
            } else if (publishBean.photoLists.size() == 1) {
                publishBean.type = publishBean.isPage() ? 2067 : 701;
                publishTask = new PhotoPublishTask(publishBean);
            } else {
                publishBean.type = publishBean.isPage() ? 2068 : 709;
                publishTask = new MultiplePublishTask(publishBean);
            }
        }
        return publishTask;
    }

    protected boolean isGif(String path) {
        // Only the exact suffixes .gif and .GIF match, so a.Gif returns false.
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }
}
