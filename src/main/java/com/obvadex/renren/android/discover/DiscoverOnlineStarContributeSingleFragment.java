/*
 * Single contribution ranking list shown as one page of the contribution tab host. It requests
 * pages of 20 entries, reads them from infoList and parses them into online star entries for the
 * shared rank adapter.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverOnlineStarContributeSingleFragment extends DiscoverRankBaseSingleFragment{

    private int count = 20;
    public static DiscoverOnlineStarContributeSingleFragment newInstance(int rankGagDuration) {
        DiscoverOnlineStarContributeSingleFragment fragment = new DiscoverOnlineStarContributeSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_rank_gagduration", rankGagDuration);
        fragment.args = bundle;
        return fragment;
    }

    @Override
    public void getDiscoverOnlineStarList() {
        // The request sends the duration type minus 4, so a type of 5 is sent as 1. The offset is
        // mCurPage * 20, for example 40 for page 2.
        ServiceProvider.getArContribStat(onlineStarResponse, false, (rankGagDurationType - 4), mCurPage*count, count);
    }

    @Override
    public JsonArray getJsonDataSource(JsonObject jsonObject) {
        if (jsonObject == null)
            return null;
        return jsonObject.getJsonArray("infoList");
    }

    @Override
    public boolean isHasMore(JsonObject jsonObject) {

        // The more flag is numeric here: only a value of 1 means another page exists.
        return (int)(jsonObject.getNum("hasMore"))== 1;
    }

    @Override
    public DiscoverRankBaseAdapter getDiscoverRankBaseAdapter(Context context) {
        return new DiscoverOnlineStarRankAdapter(context);
    }

    @Override
    public DiscoverOnlineStarInfo parseJsonToEntity(JsonObject jo, int i) {
        // The position passed to the parser is i + 20 * (mCurPage - 1); with mCurPage 2 and i 3,
        // that gives 23.
        return DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfo(jo, i+count*(mCurPage-1));
    }

    @Override
    public void onStop() {
        super.onStop();
       refreshViews();
    }
}
