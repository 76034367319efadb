/*
 * Per-tile state for the own-profile grid: icon resource, title, visibility, row-position flag,
 * red dot.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

public class ProfileOwn2016ItemDataModel {
    public boolean isShow = true;
    public int showLineFlag = 15;
    //圆点的显示与隐藏
    public boolean isShowRedBubble = false;
    public int iconRsId;
    public String title;
}
