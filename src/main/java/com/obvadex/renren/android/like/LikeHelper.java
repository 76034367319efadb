/*
 * Static helpers that copy LikeData field by field into new LikeDataImpl objects, singly, as
 * arrays or as lists, and that pick a like type for the current user from a gid.
 */
package com.obvadex.renren.android.like;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LikeHelper {
	public static final String TAG = "LikeHelper";
	public static final String LIKE_LOG_TAG = "renren";

	public static void copy(LikeData src, LikeData dst) {
		dst.setGid(src.getGid());
		dst.setLikeCount(src.getLikeCount());
		dst.setLiked(src.isLiked());
		dst.setOwnerId(src.getOwnerId());
		dst.setTotalCount(src.getTotalCount());
		dst.setHostLikeCount(src.getHostLikeCount());
		dst.setHostLikeType(src.getHostLikeType());
        dst.setLikeUsers(src.getLikeUsers());
	}

	/**
	 * A null input yields null; every element gets its own new LikeDataImpl.
	 */
	public static LikeDataImpl[] duplicate(LikeData[] srcs) {
		if (srcs == null) {
			return null;
		}

		LikeDataImpl[] dsts = new LikeDataImpl[srcs.length];
		for (int i = 0; i < srcs.length; ++i) {
			dsts[i] = new LikeDataImpl();
			copy(srcs[i], dsts[i]);
		}

		return dsts;
	}

	public static List<LikeDataImpl> duplicate(List<LikeData> srcs) {
		if (srcs == null) {
			return null;
		}

		List<LikeDataImpl> dsts = new ArrayList<LikeDataImpl>(srcs.size());
		for (LikeData src : srcs) {
			LikeDataImpl dst = new LikeDataImpl();
			copy(src, dst);
			dsts.add(dst);
		}

		return dsts;
	}

	/**
	 * 获得点赞类型
	 * 算法：
	 * (gid中"_"后的ugcId + 当前用户ID) 对点赞类型数量取余，作为类型索引
	 * @param data 点赞数据类
	 */
	public static int getLikeType(LikeData data) {
		int result = 0;
		try {
			String gid = data.getGid();
			if (gid != null) {
				long uid = 0;
				// indexOf gives -1 when there is no "_", so startIndex becomes 0 and the whole gid
				// is parsed; a non-numeric value throws and is caught below, leaving 0.
				int startIndex = gid.indexOf("_") + 1;
				uid = Long.valueOf(gid.substring(startIndex));
				int typeCount = LikePkgManager.getLikeCount();
				// Guards the modulo against zero; with no types, index 0 then fails the bound
				// check and result stays 0.
				if (typeCount == 0) {
					typeCount++;
				}
				Log.d(TAG, "ugcId:" + uid + ", uid:" + Variables.user_id
						+ ", typeCount:" + typeCount);
				// Example: ugcId 7, user id 10, 3 types gives 17 % 3 = 2, the third loaded like.
				int index = (int) ((uid + Variables.user_id) % typeCount);
				if (index < LikePkgManager.getLikeCount()) {
					result = ((Like) LikePkgManager.getLikes().get(index)).type;
				}
				Log.d(TAG, "result:" + result);
				// The chosen type is also written back into data, including 0 when no type
				// matched.
				data.setHostLikeType(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
