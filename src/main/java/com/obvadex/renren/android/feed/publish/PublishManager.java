/*
 * Tracks running feed and group-essay publish tasks, caps each kind separately, runs them on the
 * ThreadManager pool and fans their progress callbacks out to registered screens. Every task is
 * wired to one of two internal listeners, whose callbacks post to the application handler and loop
 * there over the home, page or essay listener lists. Completion removes the task and queues
 * deletion of its temp image folder. A fault leaves the task stored, except a feed fault with no
 * home listener, so republishTask can rerun the same object. Registering a listener replays
 * startPublish for matching pending tasks, so a screen opened mid-upload shows progress.
 */
package com.obvadex.renren.android.feed.publish;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.listeners.PublishFeedListener;
import com.obvadex.renren.android.feed.publish.publishTask.BasePublishTask;
import com.obvadex.renren.android.feed.publish.publishTask.PostGroupPublishTask;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.utils.Methods;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布任务管理
 */
public class PublishManager {

    // 最多支持3个发布任务
    private static final int MAX_PUBLISH_TASK = 3;

    /**
     * Home feed listeners, null until the first addHomeFeedPublishListener, so every loop checks
     * for null. Feed start, complete, fault and republish go only here; cancel also comes here
     * unless the id is a page feed.
     */
    private List<PublishFeedListener<FeedBean>> homePublishListeners;
    /**
     * Page feed listeners: they get cancelPublish for page feed ids and the startPublish replay
     * when they register, but no other feed callback.
     */
    private List<PublishFeedListener<FeedBean>> pagePublishListeners;

    /**
     * Group essay listeners, fed every essay callback by publishListener; null until the first
     * registration.
     */
    private List<PublishFeedListener<EssayBean>> essayPublishListeners;

    /**
     * Keyed by taskId. Each map holds at most MAX_PUBLISH_TASK entries, so up to 3 feed tasks and
     * 3 essay tasks can exist at once. Tasks are added and removed from more than one thread (a
     * web page's bridge, a finished essay's network answer), so the methods that touch the maps
     * are synchronized.
     */
    private LongSparseArray<BasePublishTask> map = new LongSparseArray<>();
    private LongSparseArray<PostGroupPublishTask> essayMap = new LongSparseArray<>();

    /**
     * Holder-class singleton: the instance is built when SinglePublishManager is first
     * initialized, and the JVM runs that initialization once even under concurrent first calls.
     */
    public static PublishManager getInstance(){
        return SinglePublishManager.instance;
    }

    private static class SinglePublishManager{
        static PublishManager instance = new PublishManager();
    }

    private PublishManager(){

    }

    /**
     * The task is stored, given feedListener and started only while fewer than three are stored;
     * with three stored, a fourth only shows a toast and never runs. A null task with room left
     * does nothing. A taskId that is already a key replaces the stored task without raising the
     * count.
     */
    public synchronized void addPublishTask(BasePublishTask publishTask){
        if(map.size() < MAX_PUBLISH_TASK && publishTask != null){
            map.put(publishTask.taskId,publishTask);
            publishTask.setPublishFeedListener(feedListener);
            ThreadManager.getManager().execute(publishTask);
        }else if(map.size() >= MAX_PUBLISH_TASK){
            Methods.showToast("发布任务太多，稍后再试！",false);
        }
    }

    /**
     * Same rules as the feed overload, but counted against essayMap and wired to publishListener.
     */
    public synchronized void addPublishTask(PostGroupPublishTask publishTask){
        if(essayMap.size() < MAX_PUBLISH_TASK && publishTask != null){
            essayMap.put(publishTask.taskId,publishTask);
            publishTask.setPublishListener(publishListener);
            ThreadManager.getManager().execute(publishTask);
        }else if(essayMap.size() >= MAX_PUBLISH_TASK){
            Methods.showToast("发布任务太多，稍后再试！",false);
        }
    }

    /**
     * The id isn't looked up first: both internal listeners are told, so feed and essay listeners
     * each get cancelPublish and the temp folder delete is queued twice, before the task leaves
     * whichever map holds it.
     */
    public void cancelPublishTask(long taskId){
        feedListener.cancelPublish(taskId);
        publishListener.cancelPublish(taskId);
        removePublishTask(taskId);
    }

    /**
     * Looks the id up in both maps and asks ThreadManager to drop the task before the map entry
     * goes; an unknown id changes nothing.
     */
    public synchronized void removePublishTask(long taskId){
        if(map.indexOfKey(taskId) >= 0){
            BasePublishTask publishTask = map.get(taskId);
            ThreadManager.getManager().remove(publishTask);
            map.remove(taskId);
        }
        if(essayMap.indexOfKey(taskId) >= 0){
            PostGroupPublishTask publishTask = essayMap.get(taskId);
            ThreadManager.getManager().remove(publishTask);
            essayMap.remove(taskId);
        }
    }

    /**
     * Executes the same stored task object again, so it only works while the task is still in a
     * map; after publishComplete has removed it, this does nothing.
     */
    public synchronized void republishTask(long taskId){
        if(map.indexOfKey(taskId) >= 0 && map.get(taskId) != null){
            BasePublishTask publishTask = map.get(taskId);
            ThreadManager.getManager().execute(publishTask);
        }
        if(essayMap.indexOfKey(taskId) >= 0 && essayMap.get(taskId) != null){
            PostGroupPublishTask publishTask = essayMap.get(taskId);
            ThreadManager.getManager().execute(publishTask);
        }
    }


    /**
     * Wired to every feed task. Each callback posts to the application handler and reads the
     * listener list inside the runnable, so the listeners registered when it runs are the ones
     * notified.
     */
    private PublishFeedListener<FeedBean> feedListener = new PublishFeedListener<FeedBean>() {
        @Override
        public void startPublish(final FeedBean feedBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; homePublishListeners != null && i < homePublishListeners.size(); i++){
                        homePublishListeners.get(i).startPublish(feedBean);
                    }
                }
            });
        }

        @Override
        public void publishComplete(final FeedBean feedBean) {
            // Removal uses feedBean.id as the key, so it only takes effect when the bean's id
            // equals the taskId the task was stored under; the same id names the temp folder to
            // delete.
            removePublishTask(feedBean.id);
            UploadImageFileUtil.deletePublishImageTempFiles(feedBean.id);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; homePublishListeners != null && i < homePublishListeners.size(); i++){
                        homePublishListeners.get(i).publishComplete(feedBean);
                    }
                }
            });
            // These run at once on the calling thread, before the posted notification reaches any
            // listener.
            ImageEditManager.getInstance().renameFile();
            ImageEditManager.getInstance().clear();
        }

        @Override
        public void publishFault(final FeedBean feedBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no home listener (null or empty list) the task is removed, so
                    // republishTask can no longer find it; otherwise it stays stored and each
                    // listener gets the fault.
                    if (ListUtils.isEmpty(homePublishListeners)){
                        removePublishTask(feedBean.id);
                    } else {
                        for (int i = 0; homePublishListeners != null && i < homePublishListeners.size(); i++){
                            homePublishListeners.get(i).publishFault(feedBean);
                        }
                    }
                }
            });
        }

        @Override
        public void cancelPublish(final long taskId) {
            UploadImageFileUtil.deletePublishImageTempFiles(taskId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The taskId is passed as the uid to isPageFeed; a page feed id notifies only
                    // page listeners, any other id only home listeners.
                    if(isPublicPage(taskId)){
                        for (int i = 0; pagePublishListeners != null && i < pagePublishListeners.size(); i++){
                            pagePublishListeners.get(i).cancelPublish(taskId);
                        }
                    }else{
                        for (int i = 0; homePublishListeners != null && i < homePublishListeners.size(); i++){
                            homePublishListeners.get(i).cancelPublish(taskId);
                        }
                    }
                }
            });
        }

        @Override
        public void republish(final FeedBean feedBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; homePublishListeners != null && i < homePublishListeners.size(); i++){
                        homePublishListeners.get(i).republish(feedBean);
                    }
                }
            });
        }
    };

    /**
     * Wired to every essay task; mirrors feedListener but always notifies essayPublishListeners.
     */
    private PublishFeedListener<EssayBean> publishListener = new PublishFeedListener<EssayBean>() {
        @Override
        public void startPublish(final EssayBean feedBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; essayPublishListeners != null && i < essayPublishListeners.size(); i++){
                        essayPublishListeners.get(i).startPublish(feedBean);
                    }
                }
            });
        }

        @Override
        public void publishComplete(final EssayBean feedBean) {
            removePublishTask(feedBean.id);
            UploadImageFileUtil.deletePublishImageTempFiles(feedBean.id);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; essayPublishListeners != null && i < essayPublishListeners.size(); i++){
                        essayPublishListeners.get(i).publishComplete(feedBean);
                    }
                }
            });
            ImageEditManager.getInstance().renameFile();
            ImageEditManager.getInstance().clear();
        }

        @Override
        public void publishFault(final EssayBean feedBean) {
            // Unlike the feed path, a fault never removes the essay task, so republishTask can
            // still find it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; essayPublishListeners != null && i < essayPublishListeners.size(); i++){
                        essayPublishListeners.get(i).publishFault(feedBean);
                    }
                }
            });
        }

        @Override
        public void cancelPublish(final long taskId) {
            UploadImageFileUtil.deletePublishImageTempFiles(taskId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; essayPublishListeners != null && i < essayPublishListeners.size(); i++){
                        essayPublishListeners.get(i).cancelPublish(taskId);
                    }
                }
            });
        }

        @Override
        public void republish(final EssayBean feedBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; essayPublishListeners != null && i < essayPublishListeners.size(); i++){
                        essayPublishListeners.get(i).republish(feedBean);
                    }
                }
            });
        }
    };

    /**
     * Creates the list on first use and ignores null or already-registered listeners. A new
     * listener at once gets startPublish, on the caller's thread, for each stored non-page task
     * that has a bean; with one page task and one home task pending it receives one call.
     */
    public synchronized void addHomeFeedPublishListener(PublishFeedListener<FeedBean> homeFeedPublishListener){
        if(homePublishListeners == null){
            homePublishListeners = new ArrayList<>();
        }
        if(homeFeedPublishListener != null && !homePublishListeners.contains(homeFeedPublishListener)){
            homePublishListeners.add(homeFeedPublishListener);
            // 判断Frament 需不需要显示发布中控件
            for (int i = 0; i < this.map.size(); i++){
                long key = map.keyAt(i);
                BasePublishTask task = map.get(key);
                if(task != null && !task.isPage() && task.getFeedBean() != null){
                    homeFeedPublishListener.startPublish(task.getFeedBean());
                }
            }
        }
    }

    /**
     * pageId only filters the replay, to page tasks whose bean's publisher id equals it; later
     * cancel callbacks reach every page listener whatever its page.
     */
    public synchronized void addPageFeedPublishListener(PublishFeedListener<FeedBean> pageFeedPublishListener, long pageId){
        if(pagePublishListeners == null){
            pagePublishListeners = new ArrayList<>();
        }
        if(pageFeedPublishListener != null && !pagePublishListeners.contains(pageFeedPublishListener)){
            pagePublishListeners.add(pageFeedPublishListener);
            // 判断Fragment 需不需要显示发布中控件
            for (int i = 0; i < map.size(); i++){
                long key = map.keyAt(i);
                BasePublishTask task = map.get(key);
                if(task != null && task.isPage() && task.getFeedBean() != null && task.getFeedBean().getPublisher().id == pageId){
                    pageFeedPublishListener.startPublish(task.getFeedBean());
                }
            }
        }
    }

    /**
     * Replays startPublish for stored essay tasks whose essay's group id equals groupId; later
     * essay callbacks reach every essay listener.
     */
    public synchronized void addEssayPublishListener(PublishFeedListener<EssayBean> pageFeedPublishListener, long groupId){
        if(essayPublishListeners == null){
            essayPublishListeners = new ArrayList<>();
        }
        if(pageFeedPublishListener != null && !essayPublishListeners.contains(pageFeedPublishListener)){
            essayPublishListeners.add(pageFeedPublishListener);
            // 判断Fragment 需不需要显示发布中控件
            for (int i = 0; i < essayMap.size(); i++){
                long key = essayMap.keyAt(i);
                PostGroupPublishTask task = essayMap.get(key);
                if(task != null && task.getEssayBean()  != null && task.getEssayBean().getGroupBean().id == groupId){
                    pageFeedPublishListener.startPublish(task.getEssayBean());
                }
            }
        }
    }

    /**
     * Drops the listener from all three lists; a list that is null or lacks it is left alone.
     */
    public void removePublishListener(PublishFeedListener publishListener){
        if(homePublishListeners != null){
            homePublishListeners.remove(publishListener);
        }
        if(pagePublishListeners != null){
            pagePublishListeners.remove(publishListener);
        }
        if(essayPublishListeners != null){
            essayPublishListeners.remove(publishListener);
        }
    }

    private boolean isPublicPage(long uid) {
        return FeedAnalysisUtil.getInstance().isPageFeed(uid);
    }
    /**
     * Posting queues the runnable even when called from the handler's own thread, so listener
     * callbacks run later, in posting order.
     */
    protected void runOnUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }


}
