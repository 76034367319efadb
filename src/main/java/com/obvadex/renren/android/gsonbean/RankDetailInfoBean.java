/*
 * Holds one gift's weekly rank detail: the week's received count, a threshold count, a rank and a
 * dCount value, through plain getters and setters.
 */
package com.obvadex.renren.android.gsonbean;

public class RankDetailInfoBean {
    /**
     * weekReceivedCount : 0
     * thresholdCount : 0
     * dCount : 0
     * rank : 0
     */

    private int weekReceivedCount;
    private int thresholdCount;
    /**
     * Stored as a String while the other three are ints, so it may be null and must be parsed
     * before any arithmetic.
     */
    private String dCount;
    /**
     * An int that stays 0 when never set, so 0 also means no rank was given.
     */
    private int rank;

    public int getWeekReceivedCount() {
        return weekReceivedCount;
    }

    public void setWeekReceivedCount(int weekReceivedCount) {
        this.weekReceivedCount = weekReceivedCount;
    }

    public int getThresholdCount() {
        return thresholdCount;
    }

    public void setThresholdCount(int thresholdCount) {
        this.thresholdCount = thresholdCount;
    }

    public String getDCount() {
        return dCount;
    }

    public void setDCount(String dCount) {
        this.dCount = dCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
