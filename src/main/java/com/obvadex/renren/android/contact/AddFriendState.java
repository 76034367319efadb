/*
 * Integer states for an add-friend action: initial, in progress, failed and done.
 */
package com.obvadex.renren.android.contact;

public interface AddFriendState {
    public static final int STATE_INIT = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;
}
