/*
 * Carries a position, group id and conversation id, the same shape as DeleteConversationEvent.
 */
package com.obvadex.renren.android.lib.im.event;

public class DisMissGroupEvent {
    public int position;
    public String groupid;
    public String conversationId;
}
