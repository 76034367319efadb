/*
 * Keeps its own copy of star entries for a list view. setDataList replaces the whole contents and
 * notifies the view, while count, item and id (the position) all read that copy.
 */
package com.obvadex.renren.android.discover;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoverRankBaseAdapter extends BaseAdapter {

    private List<DiscoverOnlineStarInfo> discoverOnlineStarInfoList = new ArrayList<>();

    @Override
    public int getCount() {
        return discoverOnlineStarInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverOnlineStarInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<DiscoverOnlineStarInfo> beans) {
        // Clearing first means a null argument leaves the adapter empty rather than keeping the
        // old rows.
        discoverOnlineStarInfoList.clear();
        if (beans != null) {
            discoverOnlineStarInfoList.addAll(beans);
        }
        notifyDataSetChanged();
    }
}
