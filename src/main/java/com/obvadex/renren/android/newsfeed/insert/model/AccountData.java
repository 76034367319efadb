/*
 * Plain public-field holder for one account's id, avatar, name, text, follow count and type.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class AccountData {

    public long userId;

    public String headUrl;

    public String userName;

    public String explain;

    public long followCount;

    public int serviceType;

}
