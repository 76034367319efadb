/*
 * Decides whether one statistics event should be uploaded, by comparing it with the last cached
 * record of the same event. It then uploads, re-uploads or discards, and blocks in super.run()
 * until setRunningComplete() is called. Afterwards it may start the shared history task that
 * retries failed events.
 */
package com.obvadex.renren.android.common.task;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.feed.bean.StatisticsEventBean;
import com.obvadex.renren.android.model.operations.StatisticsCacheUtil;

/**
 * 事件上报优先级队列任务类
 */
public class StatisticsQueueTask extends StatisticsTask {
	//允许重复上报的时间间隔 半小时
	public static final long intervalTime = 1000 * 60 * 30;
	private StatisticsEventBean statisticsEventBean;//本次任务的事件对象
	private StatisticsWaitTask waitTask;//历史任务队列优先级最低（发送失败并且待处理）

	public StatisticsQueueTask(StatisticsEventBean statisticsEventBean, StatisticsWaitTask waitTask) {
		this.statisticsEventBean = statisticsEventBean;
		this.waitTask = waitTask;
	}

	@Override
	public void run() {
		L.i("StatisticsQueueTask 开始执行新任务" + statisticsEventBean.toUploadJsonObject().toJsonString());
		if (statisticsEventBean != null && statisticsEventBean.isEligible()) {
			StatisticsEventBean lastEventBean = StatisticsCacheUtil.getInstance().getLastEvent(statisticsEventBean);
			if (lastEventBean == null) {
				//在缓存中找不到新任务的事件记录，则直接上传，【避免重复的请求点击事件】对于点击事件避免重复上报情况
				StatisticsEventBean clickEvent = null;
				// For events with eventId 1, a cached click record for the same event causes the
				// new one to be dropped.
				if (statisticsEventBean.eventId == 1) {
					clickEvent = StatisticsCacheUtil.getInstance().getClickEvent(statisticsEventBean);
				}
				L.i("StatisticsQueueTask 新任务没有上传记录" + statisticsEventBean);
				if (clickEvent == null) {
					uploadEvent(null, statisticsEventBean);
				} else {
					L.i("StatisticsQueueTask 疑似点击，但是已经上报过点击事件，现在抛弃" + statisticsEventBean);
					setRunningComplete();
				}
			} else {
				//之前有过点此动作上传，则走如下逻辑
				if (lastEventBean.status == 0) {
					//当上传状态为成功的情况下，上传间隔超过intervalTime的需要继续新上传，否则抛弃当前这次任务
					if (statisticsEventBean.eventTime - lastEventBean.eventTime > intervalTime) {
						L.i("StatisticsQueueTask 新任务上次上传成功且事件超过了intervalTime "
								+ statisticsEventBean.toUploadJsonObject().toJsonString());
						uploadEvent(null, statisticsEventBean);
					} else {
						//新任务上次上传成功且时间小于intervalTime 抛弃此次事件
						L.i("StatisticsQueueTask 新任务上次上传成功且时间小于intervalTime 抛弃此次事件 "
								+ statisticsEventBean.toUploadJsonObject().toJsonString());
						setRunningComplete();
					}
				} else if (lastEventBean.status == 1) {
					// Last upload failed: if more than 30 minutes passed, upload the new event and
					// then the old one. Otherwise only the old one is retried and the new one is
					// not sent, e.g. 10 minutes apart.
					if (statisticsEventBean.eventTime - lastEventBean.eventTime > intervalTime) {
						L.i("StatisticsQueueTask 新任务上次上传失败且距离上次时间超过intervalTime "
								+ "两次任务都要上传  开始上传本次任务 ");
						uploadEvent(lastEventBean, statisticsEventBean);
					} else {
						uploadEvent(null, lastEventBean);
					}
				} else if (lastEventBean.status == 2) {
					L.i("StatisticsQueueTask 此任务已经在历史上传队列中 "
							+ statisticsEventBean.toUploadJsonObject().toJsonString());
					setRunningComplete();
				}
			}
			// Blocks, polling until an upload callback or a discard branch above calls
			// setRunningComplete().
			super.run();
		}
		L.i("StatisticsQueueTask 本次任务结束 "
				+ statisticsEventBean);
		//优先级高的队列任务执行完毕，再执行优先级低的队列（发送失败并且待处理的任务）
		if (waitTask != null && !waitTask.isRunning()) {
			L.i("StatisticsQueueTask 启动上传历史事件任务");
			// Runs the history task on this same thread, only when its isRunning flag is already
			// false.
			waitTask.run();
		} else {
			L.i("StatisticsQueueTask 上传历史事件任务正在执行...");
		}
	}

	/**
	 * Uploads waitStatisticsEventBean and stores its outcome: status 0 when isIntercept is true, 1
	 * otherwise. If lastEventBean is given, it is then uploaded through a second call with null,
	 * so the chain stops after one extra upload. The last callback marks the task complete.
	 */
	private void uploadEvent(StatisticsEventBean lastEventBean, StatisticsEventBean waitStatisticsEventBean) {
		uploadStatisticsEvent(waitStatisticsEventBean, new UploadStatisticsCallBack() {
			@Override
			public void complete(boolean isIntercept, StatisticsEventBean statisticsEventBean) {
				if (isIntercept) {
					statisticsEventBean.status = 0;
				} else {
					statisticsEventBean.status = 1;
				}
				//不论是否上传成功，记录数据入库，replace策略更新数据库
				StatisticsCacheUtil.getInstance().saveOrReplace(statisticsEventBean);
				if (lastEventBean != null) {
					//上传新任务后 补上传上次任务
					L.i("StatisticsQueueTask 开始上传上次失败任务 "
							+ StatisticsQueueTask.this.statisticsEventBean.toUploadJsonObject().toJsonString());
					uploadEvent(null, lastEventBean);
				} else {
					setRunningComplete();
				}
			}
		});
	}
}
