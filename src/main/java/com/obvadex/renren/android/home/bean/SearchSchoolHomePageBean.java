/*
 * Flat page summary with the PageBasicListBean fields plus an isFans int; unlike that class, it is
 * not Serializable.
 */
package com.obvadex.renren.android.home.bean;

public class SearchSchoolHomePageBean {

    public int pageId;
    public String pageName;
    public String pageHead;
    public int fansCount;
    public int mateCount;
    public int isFans;

}
