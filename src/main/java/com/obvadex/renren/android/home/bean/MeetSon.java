/*
 * Plain record of a user id, name, head image URL and a reason string.
 */
package com.obvadex.renren.android.home.bean;

public class MeetSon {

    public long user_id;
    public String user_name;
    public String head_url;
    public String reason;

}
