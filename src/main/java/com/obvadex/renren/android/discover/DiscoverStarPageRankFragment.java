/*
 * Ranks VIP stars for the discover page by supplying the request, the JSON keys, the adapter and
 * the entity parser that DiscoverRankBaseSingleFragment calls. Pages hold 20 items and are
 * requested by offset.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverStarPageRankFragment extends
		DiscoverRankBaseSingleFragment {

	private int count = 20;

	public static DiscoverStarPageRankFragment newInstance(int gagDuration) {
		DiscoverStarPageRankFragment fragment = new DiscoverStarPageRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("arg_rank_gagduration",
				gagDuration);
		// The bundle goes into the base class's args field rather than through setArguments.
		fragment.args = bundle;
		return fragment;
	}

	@Override
	public void getDiscoverOnlineStarList() {
		// The offset is count times mCurPage, e.g. page 2 asks for 20 items starting at offset 40.
		ServiceProvider.getVipStarRank(onlineStarResponse, false, 4, count * mCurPage, count);
	}

	@Override
	public JsonArray getJsonDataSource(JsonObject object) {
		if (object == null) {
			return null;
		}
		return object.getJsonArray("starItemList");
	}

	@Override
	public boolean isHasMore(JsonObject object) {
		if (object == null) {
			return false;
		}
		return object.getBool("hasMore");
	}

	@Override
	public DiscoverRankBaseAdapter getDiscoverRankBaseAdapter(Context context) {
		return new DiscoverOnlineStarRankAdapter(context);
	}

	@Override
	public DiscoverOnlineStarInfo parseJsonToEntity(JsonObject object, int i) {
		// The rank index adds the size of the earlier pages: with mCurPage 2 and i 5, it is 5 + 20
		// * 1 = 25.
		return DiscoverOnlineStarInfo
				.parseDiscoverOnlineStarInfoForStarVipRank(object, i
						+ this.count * (mCurPage - 1));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Calls the base class's refreshViews each time the fragment stops.
		this.refreshViews();
	}
}
