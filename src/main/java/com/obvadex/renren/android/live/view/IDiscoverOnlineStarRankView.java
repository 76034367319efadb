package com.obvadex.renren.android.live.view;

import android.widget.ListView;

import com.obvadex.renren.net.INetRequest;

/**
 * A page of the online-star ranking: its list (scrolled together with the header of
 * DiscoverOnlineScrollLinearLayout), the request that reloads it on a pull-down, and who is told
 * when that request is answered.
 */
public interface IDiscoverOnlineStarRankView {

    ListView getInnerScroolView();

    INetRequest getRefreshRequest();

    void setINotifyRequestComplete(INotifyRequestComplete iNotifyRequestComplete);
}
