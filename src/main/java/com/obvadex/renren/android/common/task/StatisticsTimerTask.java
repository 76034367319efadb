/*
 * Measures how long a component stays visible, across start and pause calls. keepTimeComplete()
 * adds any running span, resets the counters and reports the total in whole seconds as event type
 * 4.
 */
package com.obvadex.renren.android.common.task;

import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.bean.FeedBean;

/**
 * 组件自动记录停留时间 task
 */
public class StatisticsTimerTask {
	private long lastStartTime = 0;
	private long visibleTimer = 0;

	public void startKeepTime() {
		// A second start without a pause first adds the time since the previous start, so no span
		// is lost.
		if (lastStartTime > 0) {
			visibleTimer += (System.currentTimeMillis() - lastStartTime);
		}
		lastStartTime = System.currentTimeMillis();
	}

	public void pauseKeepTime() {
		// Pausing while not started does nothing.
		if (lastStartTime > 0) {
			visibleTimer += (System.currentTimeMillis() - lastStartTime);
			lastStartTime = 0;
		}
	}

	public long getVisibleTimer() {
		return visibleTimer;
	}

	/**
	 * 记录停留时间事件（结算时间，直接上传）
	 * @param mFeedBean
	 */
	public void keepTimeComplete(FeedBean mFeedBean) {
		if (mFeedBean != null) {
			// Reads the publisher id from getPublisher() for the reported uid.
			keepTimeComplete(mFeedBean.pack, mFeedBean.id,mFeedBean.type,mFeedBean.getPublisher().id);
		}
	}

	/**
	 *  记录停留时间事件（结算时间，直接上传）
	 * @param pack
	 * @param ugcId 动态Id
	 * @param ugcType 动态类型
	 * @param ugcUid 发布者Id
	 */
	public void keepTimeComplete(String pack, long ugcId,int ugcType,long ugcUid) {
		if (lastStartTime > 0) {
			visibleTimer += (System.currentTimeMillis() - lastStartTime);
		}
		long viewTimer = visibleTimer;
		visibleTimer = 0;
		lastStartTime = 0;
		// At least 1 second is reported; longer times are truncated, e.g. 800 ms gives 1 and 2500
		// ms gives 2.
		int staySecond = 1;
		if (viewTimer > 1000) {
			staySecond = (int) (viewTimer / 1000);
		}
		StatisticsManager.instance().addStatisticsEvent(pack, ugcId, ugcType, 4,ugcUid,staySecond);
	}
}
