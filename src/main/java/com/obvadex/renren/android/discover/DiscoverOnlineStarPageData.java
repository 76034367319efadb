/*
 * Holds paging state and accumulated rows for one star list, starting at page 0, first load, more
 * pages expected and no error.
 */
package com.obvadex.renren.android.discover;

import java.util.ArrayList;
import java.util.List;

public class DiscoverOnlineStarPageData {
    public int type;
    public List<DiscoverOnlineStarInfo> starInfoList;
    public int curPage;
    public boolean isFirstLoad;
    public boolean hasMore;

    public boolean isError;

    public DiscoverOnlineStarPageData() {
        starInfoList = new ArrayList<>();
        curPage = 0;
        isFirstLoad = true;
        hasMore = true;
        isError = false;
    }
}
