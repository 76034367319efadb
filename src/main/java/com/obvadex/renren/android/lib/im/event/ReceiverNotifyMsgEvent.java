/*
 * Wraps one MessageBean and has the same shape as ReceiverMsgEvent.
 */
package com.obvadex.renren.android.lib.im.event;

import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;

public class ReceiverNotifyMsgEvent {
    public MessageBean mMessageBean;
}
