/*
 * A minimal author profile with avatar URL and nickname, used by DiscussInfo.
 */
package com.obvadex.renren.android.campuslibrary.beans;

public class SelfInfo {

    public String headUrl;
    public String nickName;
}
