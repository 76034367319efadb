package com.obvadex.renren.android.wxapi;

/**
 * 分享界面操控接口
 */
public interface ShareUIController {

    /**
     * 关闭弹框
     */
    void closeDialog();
}
