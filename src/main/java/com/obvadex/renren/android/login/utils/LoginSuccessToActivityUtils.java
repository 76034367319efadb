/*
 * Runs after a successful login: it logs how long the login took and that it succeeded, then reads
 * the current user's stored fission step and opens the screen for that step. Step -1 opens the
 * recall web page, step 1 opens the address-book tip screen and step 2 opens the novelty-sending
 * screen. Every other value opens the main app screen. Each route calls
 * Variables.finishAllActivity before it starts the next screen. The step key includes
 * Variables.user_id, so LoginSuccessUtils.saveUserInfo (which sets it) and loginSuccess (which
 * writes the step) must run before jump2ActivityByStatus.
 */
package com.obvadex.renren.android.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.login.activitys.EnterAppActivity;
import com.obvadex.renren.android.login.activitys.FindAccountImportAddressBookTipActivity;
import com.obvadex.renren.android.login.activitys.FindAccountSendNoveltyMainActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class LoginSuccessToActivityUtils {
    /**
     * Created lazily by getInstance and kept for the life of the process; the class has no
     * instance state.
     */
    private static LoginSuccessToActivityUtils mLoginSuccessToActivityUtils = null;


    /**
     * Every call locks on the class, so concurrent first calls still create only one instance.
     */
    public static LoginSuccessToActivityUtils getInstance() {
        synchronized (LoginSuccessToActivityUtils.class) {
            if (mLoginSuccessToActivityUtils == null) {
                mLoginSuccessToActivityUtils = new LoginSuccessToActivityUtils();
            }
            return mLoginSuccessToActivityUtils;
        }
    }

    private LoginSuccessToActivityUtils() {
    }

    /**
     * 登录成功后需要跳转页面的分类
     *
     * @param activity
     */
    public void jump2ActivityByStatus(Activity activity) {
        //创建结束时间和开始时间的毫秒值
        long loginStartTime = SPUtil.getLong("LOGIN_START_TIME", 0);
        long loginNewEndTime = DateFormatUtils.getNowData();
        // If LOGIN_START_TIME was never saved, the start defaults to 0 and the reported time
        // equals the current time value itself.
        long Time = loginNewEndTime - loginStartTime;
        BIUtils.onEvent(activity, "rr_app_login_time", Time);
        BIUtils.onEvent(activity, "rr_app_login_success");
        // Written by LoginSuccessUtils.loginSuccess as "FISSION_STEP_" + uid; if no step was
        // stored, the default 0 falls through to the normal branch.
        int fissionStep = SPUtil.getInt("FISSION_STEP_" + Variables.user_id, 0);
        if (fissionStep == -1) {
           //调转网页 拉新
            startFindAccountFirstActivity(activity);
        } else if (fissionStep == 1) {
            //调转第二页
            startFindAccountImportAddressBookTipActivity(activity);
        } else if (fissionStep == 2) {
            //调转第三页
            startFindAccountSendNoveltyMainActivity(activity);
        } else if (fissionStep == 3) {
            //直接跳转到应用
            startEnterAppActivity(activity);
        } else {
            //正常跳转
            startEnterAppActivity(activity);
        }
    }

    /**
     * 跳转到主页面
     *
     * @param activity
     */
    private void startEnterAppActivity(Activity activity) {
        Variables.finishAllActivity();
        Bundle bundle = new Bundle();
        // The main screen gets isShowAnimation false, while both find-account screens get true.
        bundle.putBoolean("isShowAnimation", false);
        EnterAppActivity.show(activity, bundle);
    }

    /**
     * @param activity
     * @Title: startFindAccountImportAddressBookTipActivity
     * @Description: 直接跳转到第二个页面
     */
    private void startFindAccountImportAddressBookTipActivity(Activity activity) {
        Variables.finishAllActivity();
        Intent intent = new Intent(activity, FindAccountImportAddressBookTipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowAnimation", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Called right after startActivity so that this launch has no window transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * @param activity
     * @Title: startFindAccountSendNoveltyMainActivity
     * @Description: 直接跳转到第三个页面
     */
    private void startFindAccountSendNoveltyMainActivity(Activity activity) {
        Variables.finishAllActivity();
        Intent intent = new Intent(activity, FindAccountSendNoveltyMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowAnimation", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * @Title: startFindAccountFirstActivity
     * @Description: 直接调转到网页
     */
    private void startFindAccountFirstActivity(Activity activity) {
        String url = "https://www.app.example/active/#/recall?isApp=1";
        // Debug builds load the recall page from the http test host instead of the https one.
        if(IsRelase.isDebug){
            url = "http://activity.app.example/active/#/recall?isApp=1";
        }
        Variables.finishAllActivity();
        CustomWebActivity.show(activity, url, false, false, false, false, true);
        activity.overridePendingTransition(0, 0);
    }


}
