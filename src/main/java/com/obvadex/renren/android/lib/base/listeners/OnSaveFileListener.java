/*
 * Two no-argument callbacks; BitmapUtils calls exactly one per save.
 */
package com.obvadex.renren.android.lib.base.listeners;

/**
 * 保存文件的结果回调
 */
public interface OnSaveFileListener {
    void onSuccess();

    void onFailure();
}
