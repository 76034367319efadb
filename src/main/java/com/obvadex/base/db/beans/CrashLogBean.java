package com.obvadex.base.db.beans;

/**
 * crash 日志
 */
public class CrashLogBean {

    public Long id;

    /** 记录时间（毫秒） */
    public long addTime;

    /** 异常信息与堆栈 */
    public String errMsg;
}
