/*
 * Carries a single user id, in the same shape as HideAddFriendButtonEvent.
 */
package com.obvadex.renren.android.lib.im.event;

public class ShowAddFriendButtonEvent {
    public String userId;
}
