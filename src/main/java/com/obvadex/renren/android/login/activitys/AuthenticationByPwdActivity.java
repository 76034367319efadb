/*
 * Password step of the login flow: it reads the mobile from the extras, shows a prompt naming that
 * account, and enables the verify button once the trimmed password is at least three characters
 * long. Pressing verify calls the presenter's login with the mobile only; the password is exposed
 * to the presenter through getPwd. The presenter answers through pwdError, which closes the
 * screen, or startMainActivity, which sets the firstOpenApp preference and passes the credentials
 * to LoginSuccessUtils. That helper's callback chooses the next activity.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IAuthenticationByPwdView;
import com.obvadex.renren.android.login.presenters.AuthenticationByPwdPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.utils.BIUtils;

public class AuthenticationByPwdActivity extends BaseActivity<AuthenticationByPwdPresenter> implements IAuthenticationByPwdView {

    @BindView(R.id.cl_authentication_pwd)
    ConstraintLayout clAuthenticationPwd;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_authentication_pwd_tip)
    TextView tvAuthenticationPwdTip;
    @BindView(R.id.et_authentication_pwd)
    EditText etAuthenticationPwd;
    @BindView(R.id.bt_authentication_pwd_verify)
    Button btAuthenticationPwdVerify;

    private String mobile;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        if(bundle != null){
            mobile = bundle.getString("mobile", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clAuthenticationPwd, R.id.v_authentication_pwd);
        // With no extras, mobile is null and string concatenation prints it as "null" in the
        // prompt.
        tvAuthenticationPwdTip.setText("请输入帐号" + mobile + "的密码");
    }

    @OnTextChanged(R.id.et_authentication_pwd)
    public void onTextChanged(){
        // The check runs on the trimmed text, so "ab" keeps the button disabled, "abc" enables it,
        // and spaces alone count as empty.
        if(!TextUtils.isEmpty(getPwd()) && getPwd().length()>=3){
            btAuthenticationPwdVerify.setEnabled(true);
        }else{
            btAuthenticationPwdVerify.setEnabled(false);
        }
    }

    @Override
    protected AuthenticationByPwdPresenter createPresenter() {
        return new AuthenticationByPwdPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_authentication_pwd;
    }

    @OnClick({R.id.iv_back, R.id.bt_authentication_pwd_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_authentication_pwd_verify:
                BIUtils.onEvent(this, "rr_app_password_verify");
                // Only the mobile is passed; the password is not an argument to this call.
                getPresenter().login(mobile);
                break;
        }
    }

    @Override
    public String getPwd() {
        // Trimming here means leading and trailing spaces are never part of the password handed
        // out.
        return etAuthenticationPwd.getText().toString().trim();
    }

    @Override
    public void showRootLayoutStatus(int statusTip) {

    }

    @Override
    public void pwdError() {
        // A wrong password does not show an error on this screen; the activity just finishes.
        finish();
    }

    @Override
    public void startMainActivity(String mobile, String password,VerifyPasswordBean verifyPasswordBean) {
        // The flag is written before the login-success work starts, so it is set even before the
        // callback runs.
        SPUtil.putBoolean("firstOpenApp", true);
        LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, mobile, password, () -> {
            // Runs as the completion callback of loginSuccess, so the next screen is chosen only
            // after that work calls back.
            LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this);
        });
    }
}
