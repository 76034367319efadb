/*
 * Public-field holder for one app card; appIsInstalled starts false and appPackageName starts as
 * an empty string rather than null.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class AppData {

    public String appTitle;
    public String appDescription;
    public String appImage;
    public long appDownloadCount;
    public String appAndroidUrl;
    public String appAndroidDownloadUrl;
    public String appIdStr;
    public String appBigImage;
    public boolean appIsInstalled = false;
    public String appPackageName = "";
}
