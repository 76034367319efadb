/*
 * Keeps a process-wide map from activity packages to their icons, fetched through ServiceProvider
 * and queried for the first package whose time window contains the current moment.
 * getActivityConfigList builds a fresh map inside the response callback and then swaps the
 * volatile reference in one step, so readers see either the whole old map or the whole new one.
 * Until the first successful response the map is null, and getPrizeEasterEggsLike returns null.
 */
package com.obvadex.renren.android.like.type;

import android.graphics.Bitmap;

import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PrizeEasterEggsLikeManager {
	
	private static volatile Map<ActivityLikePkg, Bitmap> prizeEasterEggs;
	
	/**
	 * 获取可用的彩蛋奖励
	 * @return
	 */
	public static ActivityLikePkg getPrizeEasterEggsLike() {
		
		if (prizeEasterEggs == null) {
			return null;
		}
		
		synchronized (prizeEasterEggs) {
			// LinkedHashMap keeps parse order, so the earliest listed package whose window is open
			// is returned.
			for (ActivityLikePkg likeObj : prizeEasterEggs.keySet()) {
				if (likeObj != null && isAvailable(likeObj)) {
					return likeObj;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取奖励彩蛋图标
	 * @param likeObj
	 * @return
	 */
	public static Bitmap getBitmap(ActivityLikePkg likeObj) {
		
		synchronized (prizeEasterEggs) {
			return prizeEasterEggs.get(likeObj);
		}
		
	}
	
	/**
	 * 判断活动是否开始
	 * @param likePkg
	 * @return
	 */
	private static boolean isAvailable(ActivityLikePkg likePkg) {
		long currentTime = System.currentTimeMillis();
		// Start is inclusive and end is exclusive: a package that ends at the current millisecond
		// is already unavailable.
		return (likePkg.startTime <= currentTime && likePkg.endTime > currentTime);
	}
	
	/**
	 * 奖励彩蛋出现的几率
	 * @param ration 0-1.0之间比如0.2即20%的概率出现
	 * @return
	 */
	public static boolean isShowRedPkg(float ration) {
		if (ration <= 0) {
			return false;
		}
		// 1/ration is truncated: 0.2 gives bound 5, a 1-in-5 chance, while 0.3 gives bound 3, a
		// 1-in-3 chance. Random.nextInt needs a bound of at least 1, which holds only while ration
		// is at most 1.
		int bound = (int) (1 / ration);
		int a = new Random().nextInt(bound);
		return (a == 0);
	}
	
	/**
	 * 获取活动红包配置信息
	 */
	public static void getActivityConfigList() {
		
		if (!SettingManager.getInstance().isLogin()) {
			return;
		}
		
		ServiceProvider.getActivityConfigList(new INetResponseWrapper() {
			
			@Override
			public void onSuccess(INetRequest request, JsonObject response) {
				List<ActivityLikePkg> activityLikePkgList = LikeParser.parsePrizeEasterEggsList(response);
				
				Map<ActivityLikePkg, Bitmap> newPrizeEasterEggs = new LinkedHashMap<ActivityLikePkg, Bitmap>();
				for (ActivityLikePkg activityLikePkg : activityLikePkgList) {
					Bitmap drawable = NewsfeedUtils.getHttpBitmap(activityLikePkg.picNetUrl);
					newPrizeEasterEggs.put(activityLikePkg, drawable);
				}
				prizeEasterEggs = newPrizeEasterEggs;
			}
		}, false, 1, 1);
	}
	
	
}
