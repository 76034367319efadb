/*
 * Plain holder for a list position, a group id and a conversation id.
 */
package com.obvadex.renren.android.lib.im.event;

public class DeleteConversationEvent {
    public int position;
    public String groupid;
    public String conversationId;
}
