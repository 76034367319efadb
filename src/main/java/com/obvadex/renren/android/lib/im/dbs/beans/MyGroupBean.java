/*
 * Local record of a group the user belongs to: group id, name, icon and member count, plus a
 * nullable Long id. The group id is a String here, unlike the long groupId in GroupSettingBean, so
 * matching the two needs a conversion. The accessors read and write the public fields directly.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

/**
 * 我加入的群组（本地库）
 */
public class MyGroupBean {
    public Long id;
    public String groupid;
    public String name;
    public String icon;
    public int membercount;

    public MyGroupBean(Long id, String groupid, String name, String icon, int membercount) {
        this.id = id;
        this.groupid = groupid;
        this.name = name;
        this.icon = icon;
        this.membercount = membercount;
    }

    public MyGroupBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }
}
