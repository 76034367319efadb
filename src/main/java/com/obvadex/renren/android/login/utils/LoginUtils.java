/*
 * Works out which login type is in effect and provides the login entry points. getLoginType uses a
 * forced type first, then the stored type, and otherwise the local default of type 1. isShowDialog
 * and isLogin treat type 1 with no stored login as "login required", so with any other type
 * isLogin is true even when nobody is logged in. Other helpers launch third-party login, enter as
 * a visitor with a random uid that is kept across runs, and label the environment from the test
 * API URL.
 */
package com.obvadex.renren.android.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.Random;

public class LoginUtils {

    public static final int LOGIN_DEFAULT_TYPE = 0;
    public static final int LOGIN_TYPE_A = 1;
    public static final int LOGIN_TYPE_B = 2;

    public static final int NO_SAVED_TYPE = -1;

    public static final int ANCHOR_TYPE = 1;
    public static final int HOT_PEOPLE_TYPE = 2;

    /**
     * 获取登录类型
     * 优先 强制设置
     * 然后缓存
     */
    public static int getLoginType() {
        // Any non-zero forced type wins outright.
        if (SettingManager.getInstance().getLoginForceType() != 0) {//非默认登录类型
            return SettingManager.getInstance().getLoginForceType();
        }
        // A stored 0 means no type was chosen, so the local strategy decides. For example, forced
        // 0 and stored 0 give LOGIN_TYPE_A, which is 1.
        if (SettingManager.getInstance().getLoginType() == 0) {
            return localLoginTypeStrategy();
        } else {
            return SettingManager.getInstance().getLoginType();
        }

    }

    /**
     * Only 0, 1 and 2 are stored; any other value is ignored and the stored type stays as it was.
     */
    public static void setLoginType(int loginType) {
        switch (loginType) {
            case 1:
                SettingManager.getInstance().setLoginType(1);
                break;
            case 2:
                SettingManager.getInstance().setLoginType(2);
                break;
            case 0:
                SettingManager.getInstance().setLoginType(0);
                break;
        }
    }


    private static int localLoginTypeStrategy() {
        return LOGIN_TYPE_A;
    }

    public static void goToLoginFromThird(int loginType) {
        // Cleared because saveUserInfo copies these fields into the saved account, so a
        // third-party login does not keep an earlier account's values.
        // VarComponent.getCurrentActivity must be non-null here.
        Variables.account = "";
        Variables.password = "";
        Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
        intent.putExtra("is_third_login", true);
        intent.putExtra("login_type", loginType);
        VarComponent.getCurrentActivity().startActivity(intent);
    }

    /**
     * Substrings are tested in this order and the first match wins. For example, a URL containing
     * "mc2.test" gives "ENV=mc2", while an empty or unmatched URL falls back to "ENV=api".
     */
    public static String getSurroundings() {
        String current = ServiceProvider.getM_test_apiUrl();
        if (!TextUtils.isEmpty(current)) {
            if (current.contains("api.m.")) {
                return "ENV=api";
            }
            if (current.contains("mc1.test")) {
                return "ENV=mc1";
            }
            if (current.contains("mc2.test")) {
                return "ENV=mc2";
            }
            if (current.contains("mc3.test")) {
                return "ENV=mc3";
            }
        }
        return "ENV=api";
    }

    /**
     * 未登录且为第一种登录类型时跳转到登录验证页面
     *
     * @param context
     * @return true 已跳转到登录验证页面
     * false 无需跳转
     */
    public static Boolean isShowDialog(Context context) {
        SPUtil.getInt("PrivacyAgreement", 0);
        // The context must be an Activity, because it is cast to one to start the validation
        // screen.
        if (!SettingManager.getInstance().isLogin() && getLoginType() == 1) {
            ((Activity) context).startActivity(new Intent(context, ChooseLoginValidationActivity.class));
            return true;
        }

        return false;
    }

    public static void loginVisitor(Context context) {
        Long user_uid = SPUtil.getLong("userUid", 0);
        if (user_uid == 0) {//第一次游客登录
            int maxNum = 999999;
            int minNum = 100000;
            int returnNum = 0;
            Random rand = new Random();
            // nextInt(999999) gives 0 to 999998. The modulo 900000 plus 100000 then keeps the
            // result in 100000 to 999999; for example, 950000 becomes 50000 + 100000 = 150000.
            returnNum = rand.nextInt(maxNum);
            returnNum = returnNum % (maxNum - minNum + 1) + minNum;
            Variables.user_id = returnNum;
            // Saved so that later visitor logins reuse the same uid instead of drawing a new one.
            SPUtil.putlong("userUid", returnNum);
        } else {
            Variables.user_id = user_uid;
        }


        Bundle bundle = new Bundle();
        // Opens the desktop on tab 0 with sub-tab 0.
        bundle.putInt("extra_show_tab_type_top", 0);
        Intent intent = new Intent(context, NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", bundle);
        intent.putExtra("is_Delay_Translate", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static Boolean isLogin() {
        if (!SettingManager.getInstance().isLogin() && getLoginType() == 1) {
            return false;
        }
        return true;
    }
}
