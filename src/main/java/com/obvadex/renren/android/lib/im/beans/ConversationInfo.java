/*
 * Pairs a V2TIMConversation from the imported IM SDK with a user name, avatar, user id and an
 * integer type.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.tencent.imsdk.v2.V2TIMConversation;

public class ConversationInfo {
    public String userName;
    public String userAvatar;
    public String userId;
    public int type;
    public V2TIMConversation v2TIMConversation;
}
