/*
 * Holds one week-star gift rank row: an int progress, an int rank number no, and strings for the
 * distance to the last place, the gift count and the gift URL. Unlike the other beans here it has
 * only an all-field constructor and no no-arg constructor.
 */
package com.obvadex.renren.android.gsonbean;

public class WeekStarGiftRankBean {


    private int progress;
    private String distanceLast;
    private String giftNUm;
    private String gifyUrl;
    private int no;

    /**
     * Argument order differs from field order: progress comes last, right after no, so swapping
     * the two ints still compiles. Example: new WeekStarGiftRankBean("5", "20", url, 1, 80) sets
     * no to 1 and progress to 80.
     */
    public WeekStarGiftRankBean(String distanceLast, String giftNUm, String gifyUrl, int no, int progress) {
        this.distanceLast = distanceLast;
        this.giftNUm = giftNUm;
        this.gifyUrl = gifyUrl;
        this.no = no;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDistanceLast() {
        return distanceLast;
    }

    public void setDistanceLast(String distanceLast) {
        this.distanceLast = distanceLast;
    }

    public String getGiftNUm() {
        return giftNUm;
    }

    public void setGiftNUm(String giftNUm) {
        this.giftNUm = giftNUm;
    }

    public String getGifyUrl() {
        return gifyUrl;
    }

    public void setGifyUrl(String gifyUrl) {
        this.gifyUrl = gifyUrl;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
