/*
 * Plain record of a group's settings and metadata: name, icon, tags, description, member limit and
 * count, creator, address with coordinates, state and avatar list.
 */
package com.obvadex.renren.android.lib.im.beans;

import java.util.List;

public class NewGroupInfoBean {
    public String groupid;
    public int catagroy;
    public int recvOpt;
    public String name;
    public String icon;
    public String tags;
    public String description;
    public int maxmember;
    public int acl;
    public String createtime;
    public long creator;
    public String address;
    public double lng;
    public double lat;
    public int createmode;
    public int membercount;
    /**
     * This field is separate from groupid above; the two differ only in case, and nothing here
     * keeps them equal.
     */
    public String groupId;

    public  int state;  //0:正常 1:禁用 2:解散

    //添加头像
    public List<String> groupAvatar;

}
