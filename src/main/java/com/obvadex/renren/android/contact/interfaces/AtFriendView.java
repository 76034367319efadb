/*
 * Callbacks the presenter uses to hand the @-picker its full friend list, a load error, or
 * recently mentioned friends.
 */
package com.obvadex.renren.android.contact.interfaces;

import com.obvadex.renren.android.friends.FriendItem;

import java.util.List;

public interface AtFriendView {
    void getAllFriendSuccess( List<FriendItem> list);

    void getAllFriendFail(String errorMessage);

    void getLatelyAtFriendSuccess( List<FriendItem> list);
}
