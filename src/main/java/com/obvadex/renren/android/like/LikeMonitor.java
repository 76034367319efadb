/*
 * Enforces a per-cycle cap on how many likes the user may send, with the cap, cycle length and
 * running count persisted in the "like_monitor" preferences. A single lazily created instance
 * loads the stored values, and getLimitParams can replace the cap and cycle from server config.
 * Each tap calls countLimitReached, which counts the like or, once the cap is hit, shows a
 * verification dialog. saveCurrentCount persists the count with a wall-clock time, and checkReset
 * later compares against that time to clear the count.
 */
package com.obvadex.renren.android.like;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

public class LikeMonitor {
	public static final String TAG = "LikeMonitor";

	private static final String PREF_KEY_MAXCOUNT = "like_max_count";
	private static final String PREF_KEY_CYCLE = "like_reset_cycle";
	private static final String PREF_KEY_CURCOUNT = "like_current_count";
	private static final String PREF_KEY_TIME = "like_last_update_time";

	/**
	 * Elapsed-realtime of the last countLimitReached call, so that method resets only when the gap
	 * between two consecutive calls exceeds the cycle.
	 */
	private long startTime = SystemClock.elapsedRealtime();
	private boolean dialogShow = false;
	private SharedPreferences mSharedPreferences;
	private int mMaxCount;
	private long mResetCycle;
	private int mCurrentCount;

	private static class SingletonCreator {
		/**
		 * Class initialisation of the holder builds the instance on the first getInstance call,
		 * and only once.
		 */
		private final static LikeMonitor instance = new LikeMonitor();
	}
	
	public static LikeMonitor getInstance() {
		return SingletonCreator.instance;
	}
	
	private LikeMonitor() {
		mSharedPreferences = RenrenApplication.getContext().getSharedPreferences("like_monitor", Context.MODE_PRIVATE);
		mMaxCount = mSharedPreferences.getInt(PREF_KEY_MAXCOUNT, 10000);
		// The default cycle is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; server values arrive
		// in minutes and are converted to the same unit.
		mResetCycle = mSharedPreferences.getLong(PREF_KEY_CYCLE, 24 * 60 * 60 * 1000);
		mCurrentCount = mSharedPreferences.getInt(PREF_KEY_CURCOUNT, 0);
	}

	public void checkReset() {
		long currentTime = System.currentTimeMillis();
		// The time comes from saveCurrentCount; if nothing was ever saved it reads 0, so the first
		// check always resets.
		long lastTime = mSharedPreferences.getLong(PREF_KEY_TIME, 0);
		if (currentTime - lastTime > mResetCycle) {
			resetCount();
			Methods.log("lastTime=" + lastTime);
		}
	}

	public void resetCount() {
		mCurrentCount = 0;
		mSharedPreferences.edit().putInt(PREF_KEY_CURCOUNT, 0).apply();
	}

	public INetRequest getLimitParams() {
		return ServiceProvider.getClientConfig(true, "like_security_config", null, new INetResponseWrapper() {
			@Override
			public void onSuccess(INetRequest request, JsonObject response) {
				try {
					// The content is expected as "count,minutes", e.g. "200,60" gives a cap of 200
					// and a cycle of 3,600,000 ms; a missing field or non-number throws, is
					// caught, and leaves the previous limits in place.
					String[] params = response.getString("content").split(",");
					int count = Integer.parseInt(params[0]);
					long cycle = Long.parseLong(params[1]) * 60 * 1000;

					mSharedPreferences.edit().putInt(PREF_KEY_MAXCOUNT, count).apply();
					mSharedPreferences.edit().putLong(PREF_KEY_CYCLE, cycle).apply();
					setParams(count, cycle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setParams(int count, long cycle) {
		Methods.log("count=" + count + " cycle=" + cycle);
		mMaxCount = count;
		mResetCycle = cycle;
	}

	public boolean countLimitReached() {
		long curTime = SystemClock.elapsedRealtime();
		if (curTime - startTime > mResetCycle)
			resetCount();
		startTime = SystemClock.elapsedRealtime();
		// Below the cap the like is counted and false is returned; e.g. with cap 10000 and count
		// 9999 the count becomes 10000, and the next call returns true.
		if (mCurrentCount < mMaxCount) {
			mCurrentCount++;
		} else {
            // dialogShow stops a second dialog from opening on every further tap until the current
            // one is dismissed.
            if (!dialogShow) {
                LikeVerifyDialog dialog = new LikeVerifyDialog(VarComponent.getCurrentActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShow = false;
                    }
                });
                dialog.show();
                dialogShow = true;
            }
			return true;
		}
		return false;
	}

	public void saveCurrentCount() {
		// The saved wall-clock time is what checkReset measures the cycle from.
		mSharedPreferences.edit().putInt(PREF_KEY_CURCOUNT, mCurrentCount).apply();
		mSharedPreferences.edit().putLong(PREF_KEY_TIME, System.currentTimeMillis()).apply();
	}

}
