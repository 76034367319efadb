/*
 * Extends DownloadBaseInfo with ad ids, a report URL that defaults to empty, a card position and a
 * new-app flag.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import com.obvadex.renren.android.downloadWithNotify.DownloadBaseInfo;

public class AppDownloadInfo extends DownloadBaseInfo{
    public String adId;
    public String adAppId;

    public String reportUrl = "";
    public int cardPosition;
    public boolean isNewApp = false;
}
