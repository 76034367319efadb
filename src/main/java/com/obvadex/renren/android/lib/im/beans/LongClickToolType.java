/*
 * Lists four long-press actions in a fixed order: forward, delete, copy and withdraw.
 */
package com.obvadex.renren.android.lib.im.beans;

public enum LongClickToolType {

    /**
     * 转发
     */
    FORWARD,
    /**
     * 删除
     */
    DELETE,
    /**
     * 复制
     */
    COPY,
    /**
     * 撤回
     */
    WITHDRAW,

}
