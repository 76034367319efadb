/*
 * Pairs a record id with its group id; both are set by the constructor.
 */
package com.obvadex.renren.android.group.bean;

/**
 * desc:消息删除需要的参数bean
 */
public class EssayHistoryDeleteBean {
    public EssayHistoryDeleteBean(long id, long group_id) {
        this.id = id;
        this.group_id = group_id;
    }

    public long id;

    public long group_id;
}
