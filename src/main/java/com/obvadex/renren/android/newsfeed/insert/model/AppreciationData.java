/*
 * Public-field holder with image, VIP URLs, name, skin id and user count; userHeadUrlList is null
 * until assigned.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.util.ArrayList;

public class AppreciationData {


    public String imageUrl;

    public String vipHomeUrl;

    public String name;

    public String vipDetialUrl;

    public int skinId;

    public int userCount;

    public ArrayList<String> userHeadUrlList;

}
