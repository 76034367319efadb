package com.obvadex.renren.android.lib.base.utils.imTransform;

/**
 * IM 连接状态的监听，在 TIMLoginManager 中注册
 */
public abstract class IMEventListener {

    /**
     * 已连接到 IM 服务
     */
    public void onConnected() {
    }

    /**
     * 与 IM 服务断开
     */
    public void onDisconnected(int code, String desc) {
    }
}
