/*
 * Holds data for a week-star dialog: an int rank count and a list of champion head image URL
 * strings.
 */
package com.obvadex.renren.android.gsonbean;

import java.util.List;

public class WeekStarDialogDataBean {
    /**
     * rankCount : 0
     * championHeadUrls : ["string"]
     */

    private int rankCount;
    /**
     * Null until set; its size is not tied to rankCount.
     */
    private List<String> championHeadUrls;

    public int getRankCount() {
        return rankCount;
    }

    public void setRankCount(int rankCount) {
        this.rankCount = rankCount;
    }

    public List<String> getChampionHeadUrls() {
        return championHeadUrls;
    }

    public void setChampionHeadUrls(List<String> championHeadUrls) {
        this.championHeadUrls = championHeadUrls;
    }
}
