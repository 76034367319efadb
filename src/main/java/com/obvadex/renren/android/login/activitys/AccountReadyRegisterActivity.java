/*
 * Tells the user that a phone number is already bound to an existing account, shows that account's
 * name, register date and last-login date, and lets them claim it, decline it or appeal. initData
 * reads the mobile number, the verification code and a VerifyPasswordBean from its Bundle, plays
 * the enter animation and fills the views. "Not me" passes the number and code on to
 * RegisterTipActivity. "This is me" asks for confirmation, then logs in with the same number and
 * code; on success, where to go next is left to LoginSuccessToActivityUtils.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * 该手机号已被注册
 */
public class AccountReadyRegisterActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.iv_account_ready_register_user_right_info_name)
    TextView ivAccountReadyRegisterUserRightInfoName;
    @BindView(R.id.iv_account_ready_register_user_right_info_register_time)
    TextView ivAccountReadyRegisterUserRightInfoRegisterTime;
    @BindView(R.id.iv_account_ready_register_user_right_info_login_time)
    TextView ivAccountReadyRegisterUserRightInfoLoginTime;
    @BindView(R.id.tv_account_frozen_tip)
    TextView tvAccountFrozenTip;
    @BindView(R.id.cl_account_ready_register)
    ConstraintLayout clAccountReadyRegister;
    /**
     * Default to the empty string when the Bundle lacks the key, but stay null when initData gets
     * no Bundle at all.
     */
    private String mobile;
    private VerifyPasswordBean mVerifyPasswordBean;
    private String verifyCode;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle mSavedInstanceState) {

        if (mSavedInstanceState != null) {
            mobile = mSavedInstanceState.getString("mobile", "");
            // The stored value must be a VerifyPasswordBean; any other Serializable makes this
            // cast throw.
            mVerifyPasswordBean = (VerifyPasswordBean) mSavedInstanceState.getSerializable("loginbean");
            verifyCode = mSavedInstanceState.getString("verifyCode", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clAccountReadyRegister,R.id.view_login_actionbar);
        initAccountData2View(mVerifyPasswordBean);
    }

    private void initAccountData2View(VerifyPasswordBean mVerifyPasswordBean) {

        // With no bean the tip text and account details keep their layout defaults.
        if (mVerifyPasswordBean == null) {
            return;
        }
        tvAccountFrozenTip.setText("手机+86 " + mobile + "已被以下帐号绑定，请问这 是你的帐号吗？");
        ivAccountReadyRegisterUserRightInfoName.setText(mVerifyPasswordBean.data.userName);
        // An empty value becomes 0 before formatting; anything else must parse as a decimal long
        // or parseLong throws NumberFormatException.
        String defaultTime = String.valueOf(mVerifyPasswordBean.data.registerTime);
        ivAccountReadyRegisterUserRightInfoRegisterTime.setText("注册于      " +
                DateUtils.instance().getStringDate(TextUtils.isEmpty(defaultTime) ? 0 : Long.parseLong(defaultTime), "yyyy-MM-dd"));
        // lastLoginTime is a String and goes through the same empty-to-0 rule as the register
        // time.
        defaultTime = mVerifyPasswordBean.data.lastLoginTime;
        ivAccountReadyRegisterUserRightInfoLoginTime.setText("上次登录  " +
                DateUtils.instance().getStringDate(TextUtils.isEmpty(defaultTime) ? 0 : Long.parseLong(defaultTime), "yyyy-MM-dd"));


    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_ready_register;
    }

    @OnClick({R.id.iv_back, R.id.tv_account_ready_register_this_not_me, R.id.tv_account_ready_register_this_me, R.id.tv_account_ready_register_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_account_ready_register_this_not_me:
                // The analytics event is sent before building the Bundle for the next screen.
                BIUtils.onEvent(this, "rr_app_cellnumber_newid");
                //不是我的账号
                Bundle mBundle = new Bundle();
                // The next screen reads the number under "phoneNum", not the "mobile" key this
                // screen reads.
                mBundle.putString("phoneNum", mobile);
                mBundle.putString("verifyCode", verifyCode);
                intent2Activity(RegisterTipActivity.class, mBundle);
                break;
            case R.id.tv_account_ready_register_this_me:
                // Tapping "this is me" only opens the dialog; no login happens until the user
                // confirms.
                BIUtils.onEvent(this, "rr_app_cellnumber_verify");
                //这是我的账号
                showAgreeIsMeDialog();
                break;
            case R.id.tv_account_ready_register_appeal:
                //进入申诉
                startAppealActivity();
                break;
            default:
                break;
        }
    }


    /**
     * 确定的弹窗
     */
    private void showAgreeIsMeDialog() {
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this,
                "安全提示",
                "选择\"同意并继续\"即表示您是该账号的合法拥有者,且愿意承担因冒领账号产生的一切法律责任.",
                "取消",
                "同意并继续");
        // The listener is attached after show, which still comes before any tap can be delivered.
        iosChooseDialog.show();
        iosChooseDialog.setOnItemClickListener(type -> {
            // 100: 点击了确定
            if (type == 100) {
                //走快捷登录
                loginBySmsVerifyCodeIsMe();
            }
        });
    }


    /**
     * 通过验证码登录账号(验证码登录,指定账号登录,跳转验证码登录)
     */
    private void loginBySmsVerifyCodeIsMe() {

        // The progress dialog is dismissed with unBind in both the success and failure callbacks,
        // so it never stays on screen after the request ends.
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(this, "登录中...");
        commonProgressDialog.show();
        // Reuses the mobile and verifyCode this screen received, so the code must still be valid
        // on the server when the user confirms.
        LoginApiManager.loginByVerifyCode(mobile, verifyCode, "", "", 0, 1, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String resultString) {
                commonProgressDialog.unBind();
                // A null result is treated as no response: toast and stop.
                if (successOb == null) {
                    T.show("没有网络返回");
                    return;
                }
                VerifyPasswordBean verifyPasswordBean = null;
                // If the result is another type, the cast fails, the bean stays null and the flow
                // ends silently with the dialog already closed.
                try {
                    verifyPasswordBean = (VerifyPasswordBean) successOb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //开始登录流程
                if (verifyPasswordBean != null) {
                    loginSuccess(verifyPasswordBean);
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                commonProgressDialog.unBind();
                T.show("登录失败");
            }
        });
    }

    private void loginSuccess(VerifyPasswordBean verifyPasswordBean) {
        BIUtils.onEvent(this, "rr_app_phonelogin_success");
        // The flag is written before the shared login handling runs.
        SPUtil.putBoolean("firstOpenApp", true);
        T.show("登录成功");
        // Navigation happens only in the callback, after LoginSuccessUtils finishes handling the
        // bean, mobile and empty third argument.
        LoginSuccessUtils.getInstance().
                loginSuccess(verifyPasswordBean, mobile, "",
                        () -> LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(AccountReadyRegisterActivity.this));
    }

    /**
     * 去申诉页面
     */
    public void startAppealActivity() {
        // Same online check and debug URL switch as the prohibition screen, but no analytics event
        // is sent here.
        if (NetWorkUtils.instance().isHaveConnected(this)) {
            String url = "https://app.example/recall/#/appealentry";
            if (IsRelase.isDebug) {
                url = "http://test.app.example/recall/#/appealentry";
            }
            CustomWebActivity.show(this, url, true, true, true, false, false);
        } else {
            T.show("无法连接到服务器，请检查网络");
        }
    }

    /**
     * Packs the three values under the same keys initData reads ("mobile", "loginbean",
     * "verifyCode"), so the receiving screen can restore them the same way.
     */
    public void startChooseValidationMethodActivity() {
        Bundle mBundle = new Bundle();
        mBundle.putString("mobile", mobile);
        mBundle.putSerializable("loginbean", mVerifyPasswordBean);
        mBundle.putString("verifyCode", verifyCode);
        intent2Activity(ChooseValidationMethodActivity.class, mBundle);
    }

}
