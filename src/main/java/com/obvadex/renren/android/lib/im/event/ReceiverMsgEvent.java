/*
 * Wraps one MessageBean in a public field that is null until assigned.
 */
package com.obvadex.renren.android.lib.im.event;

import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;

public class ReceiverMsgEvent {
    public MessageBean mMessageBean;
}
