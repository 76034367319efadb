/*
 * Local row for one conversation, filled by the twelve-argument constructor, by setters or by the
 * nested Builder. ChatSessionListAdapter uses session both as the swipe key and as the id it looks
 * up a friend or other user by, shows message as the preview, blanks the time when it is 0 and
 * caps unreadCount at "99+".
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

/**
 * 会话（本地库）：会话ID、类型（1单聊 2群聊）、最后一条消息、未读数、免打扰、是否好友、置顶排序
 */
public class SessionBean {
    /**
     * Boxed, so unlike the other numeric fields it can hold null.
     */
    public Long id;
    /**
     * Peer id for this conversation; the adapter turns it into the row key with String.valueOf.
     */
    public long session;
    public int type;
    public String message;
    public int messageContentType;
    public long messageid;
    /**
     * Passed to TimeUtils.getDateByChat for display; 0 shows a blank time.
     */
    public long time;
    public int notify;
    /**
     * Shown as a badge only above 0; 120 displays as "99+".
     */
    public int unreadCount;
    public int isFriend;
    public int sort;
    public long userid;

    /**
     * Arguments follow field declaration order; session, messageid, time and userid are all long,
     * so the compiler cannot catch two of them swapped.
     */
    public SessionBean(Long id, long session, int type, String message, int messageContentType, long messageid, long time, int notify, int unreadCount, int isFriend, int sort, long userid) {
        this.id = id;
        this.session = session;
        this.type = type;
        this.message = message;
        this.messageContentType = messageContentType;
        this.messageid = messageid;
        this.time = time;
        this.notify = notify;
        this.unreadCount = unreadCount;
        this.isFriend = isFriend;
        this.sort = sort;
        this.userid = userid;
    }

    public SessionBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageContentType() {
        return messageContentType;
    }

    public void setMessageContentType(int messageContentType) {
        this.messageContentType = messageContentType;
    }

    public long getMessageid() {
        return messageid;
    }

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public static final class Builder {
        /**
         * Starts from the no-argument constructor, so a field never set keeps the Java default: 0
         * for numbers, null for id and message.
         */
        private final SessionBean bean = new SessionBean();

        public Builder id(Long val) {
            bean.id = val;
            return this;
        }

        public Builder session(long val) {
            bean.session = val;
            return this;
        }

        public Builder type(int val) {
            bean.type = val;
            return this;
        }

        public Builder message(String val) {
            bean.message = val;
            return this;
        }

        public Builder messageContentType(int val) {
            bean.messageContentType = val;
            return this;
        }

        public Builder messageid(long val) {
            bean.messageid = val;
            return this;
        }

        public Builder time(long val) {
            bean.time = val;
            return this;
        }

        public Builder notify(int val) {
            bean.notify = val;
            return this;
        }

        public Builder unreadCount(int val) {
            bean.unreadCount = val;
            return this;
        }

        public Builder isFriend(int val) {
            bean.isFriend = val;
            return this;
        }

        public Builder sort(int val) {
            bean.sort = val;
            return this;
        }

        public Builder userid(long val) {
            bean.userid = val;
            return this;
        }

        public SessionBean build() {
            // Returns the builder's own instance, not a copy, so setters called on the builder
            // after build change the bean already handed out.
            return bean;
        }
    }
}
