/*
 * Event object carrying only a phone number string, with no behaviour.
 */
package com.obvadex.renren.android.lib.im.beans;

public class UpdatePhoneFriendEvent {
    public String phone;
}
