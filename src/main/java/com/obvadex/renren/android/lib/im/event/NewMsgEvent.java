/*
 * Wraps a single Tencent IM message in one public, mutable field.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMMessage;

public class NewMsgEvent {
    public V2TIMMessage msg;
}
