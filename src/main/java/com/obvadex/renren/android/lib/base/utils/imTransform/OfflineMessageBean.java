package com.obvadex.renren.android.lib.base.utils.imTransform;

/**
 * 离线推送透传的消息内容
 */
public class OfflineMessageBean {
    /**
     * 消息内容
     */
    public String content;
    /**
     * 发送者ID
     */
    public String sender;
}
