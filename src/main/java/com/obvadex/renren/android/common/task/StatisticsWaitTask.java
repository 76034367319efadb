/*
 * Retries cached events that are waiting for upload. The constructor clears overdue events from
 * the cache. run() starts one upload per waiting event, and each callback stores the event's new
 * status. The task is marked complete when the last callback has arrived.
 */
package com.obvadex.renren.android.common.task;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.bean.StatisticsEventBean;
import com.obvadex.renren.android.model.operations.StatisticsCacheUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 历史事件上传队列任务类
 */
public class StatisticsWaitTask extends StatisticsTask {

	public StatisticsWaitTask() {
		//每次初始化则清理缓存中过期的事件
		StatisticsCacheUtil.getInstance().clearOverdueEvent();
	}

	@Override
	public void run() {
		L.i("StatisticsWaitTask == " + "开始上传历史事件任务");
		List<StatisticsEventBean> waitStatisticsEvent = StatisticsCacheUtil.getInstance().getWaitEvents();
		// With nothing to send, the task is marked complete at once so callers polling isRunning()
		// see it as idle.
		if (ListUtils.isEmpty(waitStatisticsEvent)) {
			setRunningComplete();
			L.i("StatisticsWaitTask  没有待上传的历史任务");
			return;
		}
		// A copy-on-write list lets callbacks remove entries while the loop iterates its own
		// snapshot.
		CopyOnWriteArrayList<StatisticsEventBean> writeArrayList = new CopyOnWriteArrayList<StatisticsEventBean>(
				waitStatisticsEvent);
		for (StatisticsEventBean statisticsEvent : writeArrayList) {
			uploadStatisticsEvent(statisticsEvent, (isIntercept, statisticsEventBean) -> {
				writeArrayList.remove(statisticsEventBean);
				if (isIntercept) {
					statisticsEventBean.status = 0;
				} else {
					statisticsEventBean.status = 1;
				}
				//不论是否上传成功，记录数据入库，replace策略更新数据库
				StatisticsCacheUtil.getInstance().saveOrReplace(statisticsEventBean);
				// Completion waits for every callback; an upload whose callback never arrives
				// keeps the task marked running.
				if (ListUtils.isEmpty(writeArrayList)) {
					setRunningComplete();
					L.i("StatisticsWaitTask  上传历史任务结束");
				}
			});
		}
	}
}
