/*
 * Newcomer popularity ranking page built on the shared rank fragment base. It supplies the
 * request, the JSON keys for the item list and the more flag, the adapter and the entry parser.
 * When the page returns after being stopped, it also refreshes the online state of the listed
 * users.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 新人气榜
 */
public class DiscoverNewComerRankFragment extends DiscoverRankBaseSingleFragment {

    public static DiscoverNewComerRankFragment newInstance(int rankGagDuration) {
        DiscoverNewComerRankFragment fragment = new DiscoverNewComerRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_rank_gagduration", rankGagDuration);
        fragment.args = bundle;
        return fragment;
    }

    @Override
    public void getDiscoverOnlineStarList() {
        // Pages hold 10 entries, so the offset is mCurPage * 10; page 2 starts at 20.
        ServiceProvider.getDiscoverOnlinestars(onlineStarResponse, false, 5, mCurPage * 10, 10);
    }

    @Override
    public JsonArray getJsonDataSource(JsonObject jsonObject) {
        // A null response yields null instead of an array.
        if (jsonObject == null)
            return null;
        return jsonObject.getJsonArray("itemList");
    }

    @Override
    public boolean isHasMore(JsonObject jsonObject) {
        if (jsonObject == null)
            return false;
        return jsonObject.getBool("hasMore");
    }

    @Override
    public DiscoverRankBaseAdapter getDiscoverRankBaseAdapter(Context context) {
        return new DiscoverOnlineStarRankAdapter(context);
    }

    @Override
    public DiscoverOnlineStarInfo parseJsonToEntity(JsonObject jo, int i) {
        return DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfo(jo, i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop sets this flag, so the online-state request runs only on a resume that follows a
        // stop.
        if (needUpdataOnlineState) {
            updateOnlineStateFromNet(obtainNormalFriendIds(starInfoList));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        needUpdataOnlineState = true;
    }
}
