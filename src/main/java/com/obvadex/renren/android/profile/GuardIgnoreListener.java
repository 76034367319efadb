/*
 * Ignore action for the guard dialog: it persists the ignore flag that ProfileEditGuardHelper
 * reads.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.android.settingManager.SettingManager;

final class GuardIgnoreListener implements ProfileEditGuardDialog.OnIgnoreListener {

    @Override
    public void ignore() {
        SettingManager.getInstance().setEditGuardIgnoreReceiveGift(true);
    }
}
