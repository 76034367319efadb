/*
 * Carries a list of Tencent IM conversations; the field is null until a caller assigns it.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

public class UpdateConverstationEvent {
    public List<V2TIMConversation> conversationList;
}
