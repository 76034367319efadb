/*
 * Local record for a group's settings holding only a nullable Long id and a long groupId, with a
 * full constructor, an empty one and plain accessors.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

/**
 * 群设置（本地库）
 */
public class GroupSettingBean {
    public Long id;
    public long groupId;

    public GroupSettingBean(Long id, long groupId) {
        this.id = id;
        this.groupId = groupId;
    }

    public GroupSettingBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
