/*
 * Orders friends by section letter, placing every '#' item after all others and comparing the rest
 * by char code, so A sorts before B and B before '#'.
 */
package com.obvadex.renren.android.contact.page;

import com.obvadex.renren.android.friends.FriendItem;

import java.util.Comparator;

/**
 * 好友列表排序
 */
public class LetterComparater implements Comparator<FriendItem> {
    @Override
    public int compare(FriendItem mFriendItem, FriendItem t1) {
        if (mFriendItem.mAleph == '#') {
            if (t1.mAleph != '#') {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (t1.mAleph == '#') {
                return -1;
            } else {
                // Equal letters return 0, so a stable sort such as Collections.sort keeps their
                // incoming order.
                if (mFriendItem.mAleph > t1.mAleph) {
                    return 1;
                } else if (mFriendItem.mAleph == t1.mAleph) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }
}
