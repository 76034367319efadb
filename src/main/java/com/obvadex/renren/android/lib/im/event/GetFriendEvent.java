package com.obvadex.renren.android.lib.im.event;

/**
 * Has no fields or methods, so only the class identity carries meaning.
 */
public class GetFriendEvent {
}
