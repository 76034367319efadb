/*
 * Holds a per-group setting record: an id, a group ID and one display flag that defaults to true.
 * It is built through the empty constructor, the all-fields constructor, or the nested Builder,
 * whose build() passes itself to a private constructor.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

public class GroupInfoSettingBean {
    /**
     * 群聊天中显示昵称与头像
     */
    public boolean isShowGroupNickName = true;
    public Long id;

    public String groupId;

    /**
     * The field initializer still runs, so isShowGroupNickName starts true, and id and groupId
     * start null.
     */
    public GroupInfoSettingBean() {
    }
    /**
     * The initializer sets the flag to true first, then the builder's value overwrites it.
     */
    private GroupInfoSettingBean(Builder builder) {
        setId(builder.id);
        setGroupId(builder.groupId);
        isShowGroupNickName = builder.isShowGroupNickName;
    }
    public GroupInfoSettingBean(Long id, String groupId, boolean isShowGroupNickName) {
        this.id = id;
        this.groupId = groupId;
        this.isShowGroupNickName = isShowGroupNickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean getIsShowGroupNickName() {
        return isShowGroupNickName;
    }

    public void setIsShowGroupNickName(boolean isShowGroupNickName) {
        this.isShowGroupNickName = isShowGroupNickName;
    }

    public static final class Builder {
        private Long id;
        private String groupId;
        /**
         * Starts at false, unlike the bean's true default, so build() without a call to
         * isShowGroupNickName(...) yields a bean with the flag false.
         */
        private boolean isShowGroupNickName;

        public Builder() {
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder isShowGroupNickName(boolean val) {
            isShowGroupNickName = val;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can produce
         * several beans.
         */
        public GroupInfoSettingBean build() {
            return new GroupInfoSettingBean(this);
        }
    }
}
