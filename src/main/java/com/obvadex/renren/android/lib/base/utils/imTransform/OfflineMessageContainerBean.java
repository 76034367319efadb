/*
 * Gson serializes this wrapper, with its entity, into the push ext bytes.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

/**
 * 推送消息扩展实体类
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
