/*
 * Holds one profile-page advertisement as public fields: its text, image, label visibility, app
 * name, and the native, web, download and report URLs. It has no behavior; callers fill in every
 * field.
 */
package com.obvadex.renren.android.profile.model;

/**
 * 个人页广告实体类
 */
public class ProfileAdInfo {
    /**
     * 广告id
     */
    public String id;
    /**
     * 广告图片
     */
    public String iconUrl;
    /**
     * 广告title
     */
    public String title;
    /**
     * 广告标签
     */
    public String lableText;
    /**
     * 广告描述一
     */
    public String copyWriter1;
    /**
     * 广告描述二
     */
    public String copyWriter2;
    public boolean isNew;

    public String nativeUrl;
    public String h5Url;
    public String downloadUrl;
    public String reportUrl;
    public String type;
    public boolean labelVisible;
    public String appName;


}
