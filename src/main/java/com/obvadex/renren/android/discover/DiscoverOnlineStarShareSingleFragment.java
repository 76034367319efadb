/*
 * Share-ranking tab on DiscoverRankBaseSingleFragment that requests pages of ten from
 * getShareRank. It reads the shareLiveRankInfoList array and parses each entry with the share-rank
 * parser. isHasMore always returns false, so no further page is offered after the first. It shows
 * a header with a single tab label.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverOnlineStarShareSingleFragment extends DiscoverRankBaseSingleFragment {
	
    public DiscoverOnlineStarShareSingleFragment(){
	}
	
    public static DiscoverOnlineStarShareSingleFragment newInstance(int rankGagDurationType) {
        DiscoverOnlineStarShareSingleFragment rankFragment = new DiscoverOnlineStarShareSingleFragment();
        Bundle data = new Bundle();
        // Uses the same argument key string as RANK_GAGDURATION_TYPE in the online-star ranking
        // base.
        data.putInt("arg_rank_gagduration", rankGagDurationType);
        rankFragment.args = data;
        return rankFragment;
	}

	@Override
	public void getDiscoverOnlineStarList() {
		// Page size is fixed at ten; the offset is mCurPage * 10.
		ServiceProvider.getShareRank(onlineStarResponse, false, mCurPage * 10, 10);
	}

	@Override
	public JsonArray getJsonDataSource(JsonObject result) {
		if(result == null) {
			return null;
		} else {
			return result.getJsonArray("shareLiveRankInfoList");
		}
	}

	@Override
	public boolean isHasMore(JsonObject result) {
	    return false;
	}

	@Override
	public void setHeaderTabs() {
		tabStrs = new String []{"周榜"};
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
	protected void parseDiscoverOnlineStarData(JsonArray data, boolean isRefresh, int rankGagDurationType) {
		if(isRefresh) {
			starInfoList.clear();
		}
		if (data != null && data.size() > 0) {
			for (int i=0, size = data.size(); i<size; i++) {
				DiscoverOnlineStarInfo info = DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfoForShareRank((JsonObject)data.get(i), rankGagDurationType, i);
				if (null != info) {
					starInfoList.add(info);
				}
			}
		}
	}

	@Override
	public boolean isNeedHeader() {
		return true;
	}

}
