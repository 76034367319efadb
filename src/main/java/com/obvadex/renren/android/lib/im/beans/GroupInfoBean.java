/*
 * Plain holder of one group's details: ids, name, member limit and count, icon, creation details,
 * description, tags, acl and recvOpt values, coordinates, address and a list of avatars.
 */
package com.obvadex.renren.android.lib.im.beans;

import java.util.List;

public class GroupInfoBean {

    public String groupId;
    public String name;
    public int maxmember;
    public int membercount;
    public String icon;
    public int createmode;
    public String groupType;
    public long groupid;
    public int catagroy;
    public int state;
    public long creator;
    public String createtime;
    public String description;
    public String tags;
    public int acl;
    public int recvOpt;
    public double lat;
    public double lng;
    public String address;
    public List<String> groupAvatar;

}
