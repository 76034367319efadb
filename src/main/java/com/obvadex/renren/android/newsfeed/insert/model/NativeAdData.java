package com.obvadex.renren.android.newsfeed.insert.model;

/**
 * Ad item holding optional app, content image and head logo parts.
 */
public class NativeAdData {

    public String id;
    
    // APP
    public String appName;
    public String appPackageName;
    public String appDownloadUrl;
    
    /**
     * Both flags start false until set, so an ad counts as having no app unless one is assigned.
     */
    public boolean hasApp2Download = false;
    public boolean appIsInstalled = false;
    
    // App end
    
    public long adImgWidth;
    public long adImgHeight;
    
    // content image
    public String adContentDescription;
    public String adContentImgUrl;
    public String adContentImgJmpUrl;
    
    // content end
    
    // ad head logo image
    public String adName;
    public String adHeadImgUrl;
    public String adHeadJmpUrl;
    public String adDescriptionJmpUrl;
    
    // ad head logo image end
    
    public String showUrl;
    public String clickUrl;
}
