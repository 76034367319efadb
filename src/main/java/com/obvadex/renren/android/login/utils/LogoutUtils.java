/*
 * Logs the user out. IM logs out first, then a server logout request is sent whose success and
 * failure callbacks do nothing, so the local cleanup that follows does not depend on the server's
 * answer. The cleanup resets the data-migration status, the birthday cache, dialog windows and
 * like packages. It also sets the stored friend count and the third-party login type to -1, clears
 * the third-party head URL, and releases the friend manager and the desktop service.
 */
package com.obvadex.renren.android.login.utils;

import com.obvadex.renren.android.common.managers.DialogWindowManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.feed.db.BirthdayCacheUtil;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.SharedPrefHelper;

public class LogoutUtils {

    /**
     * 退出
     */
    public static void logout(){
        ImCoreUtils.getInstance().loginOut();
        LoginApiManager.logout(new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String url) {
            }

            @Override
            public void onFailure(Object failureObj) {
            }
        });
        UserManager.getInstance().setDataMigrationStatus(0);
        BirthdayCacheUtil.getInstance().clearCache();
        DialogWindowManager.instance().release();
        LikePkgManager.clear();
        SharedPrefHelper.singlePutInt("mfriend_count_key", -1);
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);
        MyFriendManager.getInstance().release();
        DesktopService.getInstance().logout();
    }
}
