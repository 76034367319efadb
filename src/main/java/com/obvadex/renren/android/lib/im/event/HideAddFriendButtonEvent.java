/*
 * Carries a single user id string in a public mutable field.
 */
package com.obvadex.renren.android.lib.im.event;

public class HideAddFriendButtonEvent {
    public String userId;
}
