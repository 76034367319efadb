/*
 * Holds a user's icon, name, nickname and id, with no behaviour.
 */
package com.obvadex.renren.android.feed.bean;

public class PrivacyUser {
    public String icon;
    public String name;
    public String nickname;
    public long id;
}
