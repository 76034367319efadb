package com.obvadex.renren.android.common.managers;

import com.obvadex.renren.android.common.task.StatisticsQueueTask;
import com.obvadex.renren.android.common.task.StatisticsWaitTask;
import com.obvadex.renren.android.common.task.TaskQueue;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.StatisticsEventBean;
import com.obvadex.renren.android.utils.Variables;

/**
 * 动态埋点事件上报：每个事件（点击、曝光、停留时间、播放/阅读进度 …）作为一个任务排队上传，
 * 上传失败的事件由历史任务稍后补传
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    private final TaskQueue taskQueue = new TaskQueue();
    /** Uploads the events whose upload failed; it runs first, then again after each new event. */
    private final StatisticsWaitTask waitTask;

    public static synchronized StatisticsManager instance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    private StatisticsManager() {
        waitTask = new StatisticsWaitTask();
        taskQueue.add(waitTask);
        taskQueue.start();
    }

    public void addStatisticsEvent(FeedBean feedBean, int eventId) {
        addStatisticsEvent(feedBean, eventId, 0);
    }

    /**
     * @param value the event's value (a progress in percent, a stay time in seconds), 0 when it has none
     */
    public void addStatisticsEvent(FeedBean feedBean, int eventId, int value) {
        if (feedBean == null) {
            return;
        }
        long ugcUid = feedBean.getPublisher() != null ? feedBean.getPublisher().id : 0;
        addStatisticsEvent(feedBean.pack, feedBean.id, feedBean.type, eventId, ugcUid, value);
    }

    /**
     * @param pack    the item's statistics pack
     * @param ugcId   动态Id
     * @param ugcType 动态类型
     * @param eventId 事件类型
     * @param ugcUid  发布者Id
     * @param value   the event's value, 0 when it has none
     */
    public void addStatisticsEvent(String pack, long ugcId, int ugcType, int eventId, long ugcUid, int value) {
        StatisticsEventBean eventBean = new StatisticsEventBean();
        eventBean.uid = Variables.user_id;
        eventBean.ugcId = ugcId;
        eventBean.ugcType = ugcType;
        eventBean.eventId = eventId;
        eventBean.eventTime = System.currentTimeMillis();
        if (!eventBean.isEligible()) {
            return;
        }
        taskQueue.add(new StatisticsQueueTask(eventBean, waitTask));
    }
}
