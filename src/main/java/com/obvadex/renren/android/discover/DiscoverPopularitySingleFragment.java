/*
 * Popularity ranking tab on DiscoverRankBaseSingleFragment that requests ten entries per page for
 * its duration type and reads itemList and hasMore from each response. When it resumes after being
 * stopped, it asks the network for the online state of the listed users.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverPopularitySingleFragment extends DiscoverRankBaseSingleFragment{
	public DiscoverPopularitySingleFragment(){	}
	
	public static DiscoverPopularitySingleFragment newInstance(int rankGagDurationType) {
	    DiscoverPopularitySingleFragment rankFragment = new DiscoverPopularitySingleFragment();
		Bundle data = new Bundle();
		data.putInt("arg_rank_gagduration", rankGagDurationType);
		rankFragment.args = data;
		return rankFragment;
	}

	@Override
	public void getDiscoverOnlineStarList() {
		// Duration type 2 is sent as request type 4; others are sent as type + 1, e.g. tab 0 as 1
		// and tab 1 as 2. The offset is mCurPage * 10.
		if(rankGagDurationType == 2) {
			ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, false,4, mCurPage * 10, 10);
		} else {
			ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, false,rankGagDurationType + 1, mCurPage * 10, 10);
		}
	}

	@Override
	public JsonArray getJsonDataSource(JsonObject result) {
		if(result == null) {
			return null;
		} else {
			return result.getJsonArray("itemList");
		}
	}

	@Override
	public boolean isHasMore(JsonObject result) {
		if(result == null) {
			return false;
		} else {
			return result.getBool("hasMore");
		}
	}

	@Override
	public DiscoverRankBaseAdapter getDiscoverRankBaseAdapter(Context context) {
		return new DiscoverOnlineStarRankAdapter(context);
	}

	@Override
	public DiscoverOnlineStarInfo parseJsonToEntity(JsonObject jo, int dataType) {
		return DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfo(jo, dataType);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needUpdataOnlineState) {
			updateOnlineStateFromNet(obtainNormalFriendIds(starInfoList));
		}
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    needUpdataOnlineState = true;
	    refreshViews();
	}

}
