/*
 * Plain data holder for one permission row: an image resource id, a title and a content string.
 */
package com.obvadex.renren.android.guide.beans;

public class UserAgreementBean {

    /**
     * 权限图片
     */
    public int imageId;
    /**
     * 权限标题
     */
    public String title;

    /**
     * 权限内容
     */
    public String content;
}
