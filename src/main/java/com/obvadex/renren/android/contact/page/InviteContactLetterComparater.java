/*
 * Compares two FriendBean objects using only the single character that PinyinUtils.getAleph
 * returns for each user_name, so friends sharing that character compare as 0.
 */
package com.obvadex.renren.android.contact.page;

import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.utils.PinyinUtils;

import java.util.Comparator;

/**
 * Orders friends by the first pinyin letter of their name, placing names
 * starting with '#' last.
 */
public class InviteContactLetterComparater implements Comparator<FriendBean> {
    @Override
    public int compare(FriendBean o1, FriendBean o2) {
        // The '#' check runs before any letter comparison: two '#' friends tie, and a lone '#'
        // friend sorts after the other.
        if (PinyinUtils.getAleph(o1.user_name) == '#') {
            if (PinyinUtils.getAleph(o2.user_name) == '#') {
                return 0;
            } else {
                return 1;
            }
        } else if (PinyinUtils.getAleph(o2.user_name) == '#') {
            return -1;
        } else if (PinyinUtils.getAleph(o1.user_name) > PinyinUtils.getAleph(o2.user_name)) {
            return 1;
        } else if (PinyinUtils.getAleph(o1.user_name) == PinyinUtils.getAleph(o2.user_name)) {
            return 0;
        } else {
            return -1;
        }
    }
}
