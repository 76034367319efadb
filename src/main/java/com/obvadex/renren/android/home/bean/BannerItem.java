/*
 * Banner entry with cover and page URLs, plus an Extras object holding two topic strings.
 */
package com.obvadex.renren.android.home.bean;

public class BannerItem {

    public String coverUrl;
    public String pageUrl;
    public Extras extras;


    public static class Extras {
        public String rrtopic;
        public String rrTopicLink;
    }
}
