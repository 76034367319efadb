/*
 * Holds the setting key names, a score threshold and the callback interface for gift claims.
 * showProfileEditGuardDialog checks persisted state in order: first the claimed flag, then the
 * ignore flag, then the time the guard was last shown. Each step is reached only when the flag
 * before it is false.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;

import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.utils.TimeUtils;

public class ProfileEditGuardHelper {

    public static final String PROFILE_EDIT_GUARD_VERSION = "profile_edit_guard_version";
    public static final String PROFILE_EDIT_GUARD_RECEIVE_GIFT = "profile_edit_guard_receive_gift";
    public static final String PROFILE_EDIT_GUARD_IGNORE_GIFT = "profile_edit_guard_ignore_gift";


    public static final int SCORE_STANDARD = 80;


    public static void showProfileEditGuardDialog(Context context) {
        // The claimed flag is set by GiftReceiveResponse, and the ignore flag by
        // GuardIgnoreListener.
        boolean receiveGift = SettingManager.getInstance().getEditGuardReceiveGift();
        if (!receiveGift) {
            boolean ignoreGift = SettingManager.getInstance().getEditGuardIgnoreReceiveGift();
            if (!ignoreGift) {
                long lastShowTime = SettingManager.getInstance().getLastShowEditGuardTime();
                TimeUtils.isSameDayOfMillis(lastShowTime, System.currentTimeMillis());
            }
        }
    }

    public static void receiveGift(Context context, IReceiveGift receiveGift) {
    }


    /**
     * GiftReceiveResponse calls receiveSuccess for a result of 1 or 0 and receiveError when the
     * request fails. A null implementation is allowed.
     */
    public interface IReceiveGift {
        void receiveSuccess();

        void receiveError();
    }
}
