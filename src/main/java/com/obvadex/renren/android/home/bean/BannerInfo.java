/*
 * Holds a banner response: an error code and message, a switch period and show flag, and two item
 * lists in different shapes, DataBean and BannerItem.
 */
package com.obvadex.renren.android.home.bean;

import java.util.List;

public class BannerInfo {

    public int errorCode;
    public String errorMsg;
    public int switchPeriod;
    public int isBannerShow;
    public List<DataBean> data;
    public List<BannerItem> bannerUrlArray;

    public static class DataBean {

        public int id;
        public String imgUrl;
        public String url;
        public String text;
        public int state;
        public String version;
    }
}
