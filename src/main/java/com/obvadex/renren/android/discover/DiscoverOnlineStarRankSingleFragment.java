/*
 * Online-star ranking tab that builds requests for its duration type and reads the itemList array
 * and hasMore flag from each response. The duration type maps to the request's type argument as 0
 * to 1, 1 to 2 and 2 to 4.
 */
package com.obvadex.renren.android.discover;

import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverOnlineStarRankSingleFragment extends DiscoverOnlineStarRankBaseSingleFragment {

	/**
	 * Stores the duration type in args, which the base onCreate reads under RANK_GAGDURATION_TYPE.
	 */
	public static DiscoverOnlineStarRankSingleFragment newInstance(int rankGagDurationType) {
		DiscoverOnlineStarRankSingleFragment rankFragment = new DiscoverOnlineStarRankSingleFragment();
		Bundle data = new Bundle();
		data.putInt(RANK_GAGDURATION_TYPE, rankGagDurationType);
		rankFragment.args = data;
		return rankFragment;
	}
	
	public DiscoverOnlineStarRankSingleFragment(){	}

	@Override
	public void getDiscoverOnlineStarList() {
		if(rankGagDurationType == 2) {
			// The offset is mCurPage * COUNT, so page 3 asks for entries starting at 30, ten at a
			// time.
			ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, false,4, mCurPage * COUNT, COUNT);
		} else {
			ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, false,rankGagDurationType + 1, mCurPage * COUNT, COUNT);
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
    public INetRequest getRefreshRequest() {
	    isRefresh = true;
        isLoadMore = false;
        mCurPage = 0;
        if(rankGagDurationType == 2) {
            return ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, true,4, mCurPage * COUNT, COUNT);
        } else {
            return ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, true,rankGagDurationType + 1, mCurPage * COUNT, COUNT);
        }
    }

}
