/*
 * Per-page bundle for one ranking tab: the list view, its empty or error view, its list adapter,
 * the root layout added to the pager, the loaded entries, a loaded flag and the current refresh
 * page.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.widget.FrameLayout;

import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

public class GiftRankingPagerHolder {
    public ScrollOverListView listView;
    public EmptyErrorView mEmptyUtil;
    public GiftRankingPersonListAdapter rankingPersonListAdapter;
    public FrameLayout layout;
    /** 礼物排行榜信息列表 */
    public List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<GiftRankingPersonInfo>();
    public boolean isLoaded = false;
    //当前刷新页
    public int mCurPage = 0;
}
