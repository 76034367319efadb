/*
 * Callback pair for reporting a message send's success or failure object.
 */
package com.obvadex.renren.android.lib.im.listeners;

public interface OnMsgSendListener {
    void onSuccess(Object successOb);
    void onFail(Object errorOb);
}
