/*
 * Public-field holder for one brand ad's jump URLs, image and its size, header, text, name, phone
 * and spread id, plus page fields; hasPage defaults to 0.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class BrandAdData {

    public String adBrandJmpUrl;

    public String adContentJmpUrl;

    public String adImgUrl;

    public long adImgWidth;

    public long adImgHeight;

    public String adHeadUrl;

    public String adDescription;

    public String brandAdName;

    public String brandAdPhoneNum;

    public String dialBrandAdSpreadId;

    public long id;

    public long hasPage = 0;

    public long pageId;

    public String pageName;

}
