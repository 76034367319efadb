/*
 * Funnels queued upload work for the feed, sound and video helpers onto one pool of three worker
 * threads. Most public methods pack an action code and its arguments into a QueueTask or
 * SoundQueueTask and submit it, and the task's run method switches on that code to call the
 * matching helper singleton. Three threads drain one queue, so tasks start in submission order but
 * may overlap, and an add and a later send for the same request are not serialized here. Size
 * queries, listener setters and the notification and cache-clearing calls skip the pool and run on
 * the caller's thread.
 */
package com.obvadex.renren.android.queue;

import android.os.Handler;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.soundUGCPublisher.Http_RequestData;
import com.obvadex.renren.android.soundUGCPublisher.SoundQueueHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QueueManager {

    /**
     * Keep-alive applies only to threads above the core size, and with core and maximum both 3
     * there are none, so idle workers are kept.
     */
    private static final int KEEP_ALIVE_TIME = 3;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 3;
    private static final int DO_NOT_CARE = -1;
    public static final int TYPE_ON_ADD = 6;
    public static final int TYPE_ON_DROP = 16;
    public static final int TYPE_ON_FAIL = 9;
    public static final int TYPE_ON_START = 7;
    public static final int TYPE_ON_SUCCESS = 8;
    /**
     * Unbounded, so once all three threads are busy every further task waits here instead of being
     * rejected or spawning a thread.
     */
    private final BlockingQueue<Runnable> mWorkQueue = new LinkedBlockingDeque<Runnable>();
    private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            mWorkQueue);


    /**
     * The JVM initializes this holder, and so builds the single QueueManager and its pool, only on
     * the first getInstance call, and class initialization makes that thread-safe without locking.
     */
    private static class SingleQueueManager {
        static QueueManager instance = new QueueManager();
    }

    public static QueueManager getInstance() {
        return SingleQueueManager.instance;
    }


    /**
     * One unit of feed-queue work, filled through setProperties before submission; an action with
     * no matching case, including the default -1, does nothing.
     */
    public class QueueTask implements Runnable {
        static final int ACTION_ADD = 1;

        static final int ACTION_SEND_ONE = 2;

        static final int ACTION_SEND_ALL = 3;

        static final int ACTION_REMOVE_ONE = 4;

        static final int ACTION_REMOVE_ALL = 5;

        static final int ACTION_RESPONSE = 6;

        static final int ACTION_RECOVER_AND_SEND_ALL = 0;

        static final int ACTION_EXECUTE_SHARE_TASK = 7;

        private BaseRequestModel mRequestModel;

        private int action = -1;

        /**
         * Boxed, and ACTION_ADD unboxes it, so that action needs a non-null value; addRequest
         * always supplies one from a primitive.
         */
        private Boolean mIsFromLogout;

        private Long mGroupId;

        private JsonObject object;

        private BaseRequest mRequest;

        public final void setProperties(int action) {
            this.action = action;
        }

        public final void setProperties(
                int action,
                Boolean fromLogout,
                Long groupID,
                BaseRequestModel requestModel,
                BaseRequest request,
                JsonObject object) {
            this.action = action;
            this.mIsFromLogout = fromLogout;
            this.mGroupId = groupID;
            this.mRequestModel = requestModel;
            this.mRequest = request;
            this.object = object;
        }

        public final void run() {
            switch (action) {
                // Saved requests are restored into memory before any send, so the sends below
                // include requests that survived a restart.
                case ACTION_RECOVER_AND_SEND_ALL:
                    QueueCommend.getInstance().recoverFromDAO();
                    SoundQueueHelper.getInstance().recoverFromDAO();
                    VideoQueueHelper.getInstance().recoverFromDAO();

                    QueueCommend.getInstance().sendQueuedRequests();
                    SoundQueueHelper.getInstance().sendQueuedRequests();
                    break;

                case ACTION_ADD:
                    // Requests added during logout stay in memory only; otherwise the model is
                    // written to storage before it joins the in-memory queue.
                    if (!mIsFromLogout) {
                        mRequestModel.insertToDAO();
                    }
                    QueueCommend.getInstance().addQueuedRequest(mRequestModel, mIsFromLogout);
                    break;

                case ACTION_SEND_ONE:
                    if (mGroupId != null) {
                        QueueCommend.getInstance().sendGroupRequest(mGroupId, false);
                    }
                    break;

                case ACTION_SEND_ALL:
                    QueueCommend.getInstance().sendQueuedRequests();
                    SoundQueueHelper.getInstance().sendQueuedRequests();
                    break;

                case ACTION_REMOVE_ONE:
                    if (mGroupId != null) {
                        QueueCommend.getInstance().dropOneGroupRequest(mGroupId, true);
                    }
                    break;

                case ACTION_REMOVE_ALL:
                    // Notifications are cleared before the queues are emptied; removeAllCacheData
                    // calls the same remove methods with false instead of true.
                    QueueCommend.getInstance().cancelNotification(null);
                    SoundQueueHelper.getInstance().cancelNotification(null);
                    VideoQueueHelper.getInstance().cancelNotification(null);
                    QueueCommend.getInstance().removeAllRequest(true);
                    SoundQueueHelper.getInstance().removeAllRequest(true);
                    VideoQueueHelper.getInstance().removeAll(true);
                    break;

                // Reached through onResponse, so response handling runs on a pool thread rather
                // than the thread that delivered it.
                case ACTION_RESPONSE:
                    QueueCommend.getInstance().response(mRequest, object);
                    break;
                case ACTION_EXECUTE_SHARE_TASK:
                    QueueCommend.getInstance().sendQueuedRequests();
                    SoundQueueHelper.getInstance().sendQueuedRequests();
                    break;
            }
        }

    }

    /**
     * Callers get the shared pool itself, and anything they submit competes with queue tasks for
     * the three threads.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return this.mThreadPool;
    }


    public final void addRequest(BaseRequestModel model, boolean isFromLogout) {
        addTask(QueueTask.ACTION_ADD, isFromLogout, null, model, null, null);
    }

    public final void sendGroupRequest(long groupId) {
        addTask(QueueTask.ACTION_SEND_ONE, null, groupId, null, null, null);
    }

    public final void sendAllRequests() {
        addTask(QueueTask.ACTION_SEND_ALL);
    }

    public final void removeOneGroupRequest(long groupId) {
        // The model is looked up now on the caller's thread while the drop runs later; the
        // notification is cancelled at once, without waiting for the drop.
        BaseRequestModel requestModel = QueueCommend.getInstance().getRequestModelById(groupId);
        addTask(QueueTask.ACTION_REMOVE_ONE, null, groupId, requestModel, null, null);
        // The cast keeps only the low 32 bits, so group id 4294967297 cancels notification 1.
        removeNotification((int) groupId);
    }

    public final void removeNotification(int id) {
        QueueCommend.getInstance().cancelNotification(id);
    }

    public final void setNewFeedStatusListener(QueueCommend.NewFeedStatusListener listener) {
        QueueCommend.getInstance().setNewFeedOnChangedListener(listener);
    }

    public final void setNewGroupFeedStatusListener(QueueCommend.NewFeedStatusListener listener) {
        QueueCommend.getInstance().setNewGroupFeedStatusListener(listener);
    }

    public final void setGroupCoverPhotoStatusListener(QueueCommend.NewFeedStatusListener listener) {
        QueueCommend.getInstance().setGroupCoverPhotoStatusListener(listener);
    }

    public final void setPostStatusLisener(QueueCommend.NewFeedStatusListener changedListener) {
        QueueCommend.getInstance().setPostStatusListener(changedListener);
    }

    /**
     * Reads the helpers directly, so an add still waiting in the pool is not yet counted;
     * getQueueSize below counts the feed queue alone.
     */
    public final int getTotalQueueSize() {
        return QueueCommend.getInstance().getQueueSize()
                + SoundQueueHelper.getInstance().getSoundQueueSize()
                + VideoQueueHelper.getInstance().getVideoTaskSize();
    }

    public final int getQueueSize() {
        return QueueCommend.getInstance().getQueueSize();
    }

    public final void removeAllRequests() {
        addTask(QueueTask.ACTION_REMOVE_ALL);
    }

    private void addTask(int action) {
        QueueTask task = new QueueTask();
        task.setProperties(action);
        mThreadPool.execute(task);
    }

    private void addTask(int action,
                         Boolean isFromLogout,
                         Long groupId,
                         BaseRequestModel requestModel,
                         BaseRequest request,
                         JsonObject object) {
        QueueTask task = new QueueTask();
        task.setProperties(action, isFromLogout, groupId, requestModel, request, object);
        mThreadPool.execute(task);
    }

    public final void checkShareTask() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the check runs there 8000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Methods.log("检查未完成的第三方分享任务 NewsPushService.isStart  ThreadPoolExecutor()"
                        + ".isTerminated() " + getThreadPoolExecutor().isTerminated());
                // Submits only while the service flag is set and the pool is not shut down, since
                // execute on a shut-down pool is rejected; the log above reports isTerminated, a
                // separate state.
                if (NewsPushService.isStart && !getThreadPoolExecutor().isShutdown()) {
                    addTask(QueueTask.ACTION_EXECUTE_SHARE_TASK);
                }
            }
        }, 8000);
    }


    public final void clearAllQueueNotification() {
        QueueCommend.getInstance().cancelNotification(null);
        SoundQueueHelper.getInstance().cancelNotification(null);
        VideoQueueHelper.getInstance().cancelNotification(null);
    }

    /**
     * Runs synchronously with false, unlike removeAllRequests, which passes true through the pool;
     * it also overwrites the stored secret_key preference.
     */
    public final void removeAllCacheData() {
        QueueCommend.getInstance().removeAllRequest(false);
        SoundQueueHelper.getInstance().removeAllRequest(false);
        VideoQueueHelper.getInstance().removeAll(false);
        SPUtil.putString("secret_key", "");
    }

    public final void onResponse(BaseRequest request, JsonObject object) {
        addTask(QueueTask.ACTION_RESPONSE, null, null, null, request, object);
    }

    public final void recoverQueueAndSendAll() {
        addTask(QueueTask.ACTION_RECOVER_AND_SEND_ALL);
    }

    public final void cancelAllNotification() {
        QueueCommend.getInstance().cancelNotification(null);
        SoundQueueHelper.getInstance().cancelNotification(null);
        VideoQueueHelper.getInstance().cancelNotification(null);
    }


    /**
     * Sound counterpart of QueueTask with its own action codes; the values overlap QueueTask's,
     * but each class dispatches only its own, and a code with no case does nothing.
     */
    public class SoundQueueTask implements Runnable {
        static final int ACTION_ADD = 1;

        static final int ACTION_SEND_ONE = 2;


        static final int ACTION_REMOVE_ONE = 4;


        static final int ACTION_RESPONSE = 6;


        private int mAction = -1;

        private long mUserId;

        private long mRequestId;

        private Http_RequestData mRequest;

        private JsonObject mObject;

        private boolean mIsFromLogout;

        public final void setProperties(int action, Http_RequestData request, long id, JsonObject object,
                                 boolean isFromLogout) {
            mAction = action;
            mRequestId = id;
            mRequest = request;
            mObject = object;
            mIsFromLogout = isFromLogout;
        }

        public final void run() {
            switch (mAction) {
                // Unlike QueueTask, the request joins the in-memory queue before it is written to
                // storage; logout additions again skip storage.
                case ACTION_ADD:
                    SoundQueueHelper.getInstance().addQueueRequest(mRequest);
                    if (!mIsFromLogout) {
                        SoundQueueHelper.getInstance().insertIntoDAO(mRequest);
                    }
                    break;
                case ACTION_SEND_ONE:
                    SoundQueueHelper.getInstance().sendSoundRequest(mRequestId);
                    break;
                case ACTION_REMOVE_ONE:
                    SoundQueueHelper.getInstance().dropOneSoundRequest(mRequestId);
                    break;
            }
        }

    }


    public int getSoundQueueSize() {
        return SoundQueueHelper.getInstance().getSoundQueueSize();
    }

    public ArrayList<Long> getSoundRequestIdList() {
        return SoundQueueHelper.getInstance().getSoundRequestIdList();
    }

    public Http_RequestData getHttpRequestDataById(long id) {
        return SoundQueueHelper.getInstance().getHttpRequestDataById(id);
    }

    /**
     * Overload resolution picks this version for Http_RequestData; id is -1 because the add action
     * never reads it.
     */
    public final void addRequest(Http_RequestData request, boolean isFromLogout) {
        addTask(SoundQueueTask.ACTION_ADD, request, -1, null, isFromLogout);
    }


    public void sendOneSoundRequest(long id) {
        addTask(SoundQueueTask.ACTION_SEND_ONE, null, id, null, false);
    }

    /**
     * As with groups, the notification, keyed by the low 32 bits of id, is cancelled on the
     * caller's thread before the drop runs on the pool.
     */
    public void removeOneSoundRequest(long id) {
        addTask(SoundQueueTask.ACTION_REMOVE_ONE, null, id, null, false);
        cancelNotification((int) id);
    }


    private void addTask(int action, Http_RequestData request, long id, JsonObject object,
                         boolean isFromLogout) {
        SoundQueueTask task = new SoundQueueTask();
        task.setProperties(action, request, id, object, isFromLogout);
        mThreadPool.execute(task);
    }

    protected void cancelNotification(int id) {
        SoundQueueHelper.getInstance().cancelNotification(id);
    }

    private boolean isExecutorTerminated() {
        if (mThreadPool.isTerminated()) {
            return true;
        }
        return false;
    }
}
