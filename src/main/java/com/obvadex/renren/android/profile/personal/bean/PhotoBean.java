/*
 * Plain holder for one photo: its id, a time, and two image URLs.
 */
package com.obvadex.renren.android.profile.personal.bean;

public class PhotoBean {

    /**
     * #pid：照片文件ID
     * #createTime：拍摄/上传时间
     * #headUrl : 头图片
     * #largeUrl：大图片
     */

    public long pid;
    public long createTime;

    public String headUrl;

    public String largeUrl;
}
