/*
 * Plain mutable holder for one group activity's fields. All the fields are public and callers set
 * them directly, with no methods, checks or behaviour of its own.
 */
package com.obvadex.renren.android.lbsgroup.activities;

public class ActivityDataWapper
{
	public long activityid;
    public long groupid;
    public String subject;
    public String begintime;
    public String location;
    public String poisiton_id;
    public String summary;
    public int state;
    public int user_state;
    public long creator_id;
    public String creator_name;
    public String creator_head_url;
    public String creator_time;
    public int remind_time;
    
}
