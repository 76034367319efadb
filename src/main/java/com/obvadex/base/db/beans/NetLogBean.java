package com.obvadex.base.db.beans;

/**
 * 网络请求异常日志
 */
public class NetLogBean {

    public Long id;

    /** 记录时间（毫秒） */
    public long addTime;

    /** 网络状态 0 无网络 1 WIFI 2 移动网络 */
    public String netStatus;

    public long requestTime;

    public long responseTime;

    public String netUrl;

    /** 原因：请求错误 / 请求超时 */
    public String reason;

    public String errMsg;
}
