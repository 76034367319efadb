/*
 * Manages the cooldown before a lucky bag can be bought again. It keeps a can-buy flag both in
 * this object and in SettingManager, next to a stored deadline in milliseconds. A
 * LiveTimeCounterUtil countdown sets the flag back to true at zero and broadcasts each remaining
 * tick so the UI can refresh. checkCanBuyLuckyBag resumes the countdown from the stored deadline
 * after this object is recreated.
 */
package com.obvadex.renren.android.live.util;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveMallGiftAdapter;
import com.obvadex.renren.android.settingManager.SettingManager;

import java.lang.ref.WeakReference;

public class LuckyBagUtil {

	private static final String TAG = "LuckyBagUtil";

	/**
	 * Default cooldown in ms; with the 1000 ms tick it gives 30 ticks.
	 */
	public static long cdTimeAfterBuy520 = 30 * 1000;

	public static int limitCount = 520;

	/**
	 * Tick period in ms handed to the counter, so the broadcast downTime values count seconds.
	 */
	private int timeInterval = 1000;

	public long CDTime = cdTimeAfterBuy520;

	public boolean canBuyLuckyBag = true;

	public LiveTimeCounterUtil mCountTimeUtil;

	public WeakReference<Activity> mWeakReferenceActivity;

	
	public LuckyBagUtil(
			WeakReference<Activity> weakReferenceActivity) {
		super();
		this.mWeakReferenceActivity = weakReferenceActivity;
		// 初始化倒计时相关状态
		canBuyLuckyBag = SettingManager.getInstance().canBuyLuckyBag();
		long downTime = getDownTimeForLuckyBag();
		// A deadline in the past, or a cleared deadline of 0, gives a negative difference, so the
		// stored flag is reset to true.
		if (downTime <= 0) {
			canBuyLuckyBag = true;
			SettingManager.getInstance().setCanBuyLuckyBag(true);
		}
	}

	// 检查是否可以购买福袋，仍在cd中则继续倒计时
	public void checkCanBuyLuckyBag() {
		canBuyLuckyBag = SettingManager.getInstance()
				.canBuyLuckyBag();
		long downTime = getDownTimeForLuckyBag();
		if (downTime <= 0) {
			canBuyLuckyBag = true;
			SettingManager.getInstance()
					.setCanBuyLuckyBag(true);
		}else{
			// Resumes with the remaining ms, e.g. 12500 ms left gives 12 ticks.
			setCdTimeAndStartTimeCount(getDownTimeForLuckyBag());
		}
	}

	// 设置倒计时时间 开始倒计时
	public void setCdTimeAndStartTimeCount(long time) {
		// 倒计时开始 更改本地缓存状态
		SettingManager.getInstance().setCanBuyLuckyBag(
				false);
		canBuyLuckyBag = false;
		setCDTime(time);
		startTimeCount();
	}

	// 设置倒计时时间 开始倒计时
	public void setCdTimeAndStartTimeCount() {
		// 倒计时开始 更改本地缓存状态
		SettingManager.getInstance().setCanBuyLuckyBag(
				false);
		canBuyLuckyBag = false;
		setCDTime(cdTimeAfterBuy520);
		startTimeCount();
	}

	// 设置倒计时总时间
	public void setCDTime(long CDTime) {
		this.CDTime = CDTime;
	}

	// 开始倒计时
	public void startTimeCount() {
		if (mCountTimeUtil == null) {
			mCountTimeUtil = new LiveTimeCounterUtil(CDTime, timeInterval,
					getUpdateUi());
		} else {
			// The old counter is stopped first so two timers never broadcast at the same time.
			mCountTimeUtil.stop();
			mCountTimeUtil = new LiveTimeCounterUtil(CDTime, timeInterval,
					getUpdateUi());
		}
	}

	// 停止倒计时
	public void stopTimeCount() {
		if (mCountTimeUtil != null) {
			mCountTimeUtil.stop();
			mCountTimeUtil = null;
		}
	}

	// 获取刷新ui的接口
	public LiveTimeCounterUtil.UpdateUi getUpdateUi() {
		LiveTimeCounterUtil.UpdateUi mUpdateUi = new LiveTimeCounterUtil.UpdateUi() {
			@Override
			public void updateDateTimeText(long currentTime) {
				// Skips the -1 the counter sends after 0 or after stop.
				if (currentTime < 0) {
					return;
				}
				// 尚处在cd中点不了购买按钮
				canBuyLuckyBag = false;
				if (currentTime == 0) {
					SettingManager.getInstance().setCanBuyLuckyBag(
							true);
					canBuyLuckyBag = true;
				}
				// downTime carries the remaining tick count, not milliseconds.
				Intent intent = new Intent(
						LiveMallGiftAdapter.UPDATE_LUCKY_BAG_TIME_DOWN);
				intent.putExtra("downTime", currentTime);
				intent.putExtra("canBuyLuckyBag", canBuyLuckyBag);
				// Falls back to the application context once the activity has been collected.
				if (mWeakReferenceActivity != null
						&& mWeakReferenceActivity.get() != null) {
					mWeakReferenceActivity.get().sendBroadcast(intent);
				} else if (RenrenApplication.getContext() != null) {
					RenrenApplication.getContext().sendBroadcast(intent);
				}
			}
		};
		return mUpdateUi;
	}

	// 清除保存的时间
	public void clearBuyTime() {
		SettingManager.getInstance().setCanBuy520LuckyBagTime(0);
	}

	// 取时间差
	public static long getDownTimeForLuckyBag() {
		long currentTime = System.currentTimeMillis();
		long luckyBagTime = SettingManager.getInstance()
				.getCanBuy520LuckyBagTime();
		// Positive while the cooldown runs, zero or negative once it has passed or was cleared.
		return luckyBagTime - currentTime;
	}

	// 写入可再次购买的时间（毫秒）
	public void writeBuy520LuckyBagTime(long time) {
		// Only stores the deadline; it does not start the countdown.
		SettingManager.getInstance().setCanBuy520LuckyBagTime(time);
	}


}
