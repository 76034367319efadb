package com.baidu.util.advertisement;

/**
 * One audio ad to insert: its id, audio link and length (ms).
 */
public class AdvertiseMent {

    public int adId;
    public String adUrl;
    public int adDuration;
}
