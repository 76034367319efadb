/*
 * Shows the old phone number tied to an account and asks whether it is still the user's own.
 * Account, password, old number and uid all come from the saved bundle in initData. Confirming
 * runs a password login with the stored account and password. Choosing another number opens
 * BindMobileActivity with fromType 1. On a successful login the response decides the next step:
 * without a bound mobile, the secret and session keys are stored and the bind screen opens;
 * otherwise the shared login-success flow runs.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class MobileVerifyTipActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.tv_mobile_verify_tip_mobile)
    TextView tvMobileVerifyTipMobile;
    @BindView(R.id.cl_mobile_verify_tip)
    ConstraintLayout clMobileVerifyTip;
    /**
     * These four fields stay null when initData gets no bundle. A bundle without a key gives ""
     * instead.
     */
    private String mobile;
    private String pwd;
    private String account;
    private String uid;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //账号
            account = savedInstanceState.getString("account", "");
            //密码
            pwd = savedInstanceState.getString("pwd", "");
            //旧手机号
            mobile = savedInstanceState.getString("oldMobile", "");
            uid = savedInstanceState.getString("uid", "");
        }
        //开始进场动画
        LoginActivityAnimUtil.startEnterAnim(clMobileVerifyTip, R.id.ic_mobile_verify_tip);
        // Displays the stored old number as it is. When no bundle was given, the null field is
        // shown.
        tvMobileVerifyTipMobile.setText(mobile);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mobile_verify_tip;
    }

    @OnClick({R.id.iv_back, R.id.tv_mobile_verify_tip_verify_other_mobile, R.id.tv_mobile_verify_tip_appeal, R.id.tv_mobile_verify_tip_yes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_mobile_verify_tip_verify_other_mobile:
                BIUtils.onEvent(this, "rr_app_idpassword_notuse");
                startChangeBindMobileActivity();
                break;
            case R.id.tv_mobile_verify_tip_appeal:
                startAppealActivity();
                break;
            case R.id.tv_mobile_verify_tip_yes:
                BIUtils.onEvent(this, "rr_app_idpassword_use");
                // Only account and pwd matter here. Both code arguments are empty, and loginIsMe
                // sends empty codes regardless.
                loginIsMe(account, pwd, "", "");
                break;
            default:
        }
    }

    //验证通过使用旧手机号登录
    //使用账号登录
    public void loginIsMe(String phoneOrEmial, String pwd, String vcode, String sms_vcode) {
        // Call on the UI thread. The dialog is shown before the request and unbound first in both
        // callbacks, so it closes on every outcome.
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(this, "登录中...");
        commonProgressDialog.show();
        // The two empty strings and three zeros are the fixed extra arguments of the
        // password-login call. No verification code is sent.
        LoginApiManager.loginByPassword(phoneOrEmial, pwd, "", "", 0, 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String responseString) {
                commonProgressDialog.unBind();
                VerifyPasswordBean loginByPasswordBean = null;
                // A response of another type throws ClassCastException here, which is caught and
                // leaves the bean null.
                try {
                    loginByPasswordBean = (VerifyPasswordBean) successOb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or wrong-typed response returns silently, with no toast. The dialog has
                // already been closed.
                if (loginByPasswordBean == null) {
                    return;
                }

                // Only when this check passes is the response handed to startMainActivity.
                // Otherwise the server's message is shown as a toast.
                if (ErrorCodeManager.isSucess(loginByPasswordBean.errorCode, loginByPasswordBean.errorMsg)) {
                    startMainActivity(loginByPasswordBean);
                } else {
                    T.show(loginByPasswordBean.errorMsg);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.unBind();
                T.show("登录失败");
            }
        });
    }

    public void startAppealActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        // Same appeal page and offline guard as the login screen, with debug builds switched to
        // the test host.
        String url = "https://portal.example/recall/#/appealentry";
        if (IsRelase.isDebug) {
            url = "http://activity-test.example/recall/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    private void startChangeBindMobileActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("pwd", pwd);
        bundle.putString("uid", uid);
        // fromType 1 tells the bind screen this came from choosing another number. No verify bean
        // is passed on this path.
        bundle.putInt("fromType", 1);
        intent2Activity(BindMobileActivity.class, bundle);
    }

    private void startMainActivity(VerifyPasswordBean response) {
        BIUtils.onEvent(this, "rr_app_pwdlogin_success");
        //存储是第一次打开应用的标识
        SPUtil.putBoolean("firstOpenApp", true);
        T.show("登录成功");
        // When the account has no bound mobile, the keys are stored globally before the bind
        // screen opens. The full response goes along as "verifybean" so that screen can finish the
        // login.
        if (!response.data.bindMobile) {
            ServiceProvider.m_secretKey = response.data.secretKey;
            UserManager.getInstance().setSessionKey(response.data.sessionKey);
            Bundle bundle = new Bundle();
            bundle.putString("account", account);

            bundle.putString("pwd", pwd);
            bundle.putSerializable("verifybean", response);
            intent2Activity(BindMobileActivity.class, bundle);
        } else {
            //跳转到主界面
            LoginSuccessUtils.getInstance().loginSuccess(response, account, pwd,
                    () -> LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this));
        }
    }
}
