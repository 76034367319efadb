/*
 * Declares nothing inside, so only its class identity is meaningful.
 */
package com.obvadex.renren.android.lib.im.event;

public class UpdateUserIsFriendEvent {
}
