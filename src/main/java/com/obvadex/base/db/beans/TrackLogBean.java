/*
 * Holds only a row id and the time the entry was recorded.
 */
package com.obvadex.base.db.beans;

/**
 * 埋点日志
 */
public class TrackLogBean {

    public Long id;

    /** 记录时间（毫秒） */
    public long addTime;
}
