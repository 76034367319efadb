/*
 * Plain mutable record for one time-limited activity or prize entry, filled field by field by
 * LikeParser and read by ActivityLikePkgManager.
 */
package com.obvadex.renren.android.like.type;

public class ActivityLikePkg {
    public String description;
    public long endTime;
    public boolean hasShowTip;
    public int id;
    public String name;
    public int num;
    public String picNetUrl;
    public int prizeId;
    public String prizeName;
    public String prizeRate;
    public int prizeType;
    public long startTime;
    public int type;
    public long updateTime;
}
