/*
 * Runs a phone-verification step during login. It masks the number in a tip, asks the presenter to
 * send an SMS code on entry, and lets the user resend, request a voice code, appeal, or log in.
 * The presenter drives the screen back through the IVerifyMobileView callbacks: updateVerifyTime
 * for countdown ticks, sendSmsCodeSuccess when a code is sent, and loginSuccess, accountSecurity
 * or showErrorTip for the login outcome. startTime is shared state: it is set when a send
 * succeeds, and it is read to report elapsed time on login and when leaving by back. getSmsCode
 * exposes the typed code.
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

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IVerifyMobileView;
import com.obvadex.renren.android.login.presenters.VerifyMobilePresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * 发送验证码页面
 */
public class VerifyMobileActivity extends BaseActivity<VerifyMobilePresenter>
        implements IVerifyMobileView {
    @BindView(R.id.tv_verify_mobile_tip)
    TextView tvVerifyMobileTip;
    @BindView(R.id.et_verify_mobile_input_code)
    EditText etVerifyMobileInputCode;
    @BindView(R.id.bt_verify_mobile_login)
    Button btVerifyMobileLogin;
    @BindView(R.id.tv_verify_mobile_verify_code_tip)
    TextView tvVerifyMobileVerifyCodeTip;
    @BindView(R.id.tv_verify_mobile_method_continue)
    TextView tvVerifyMobileMethodContinue;
    @BindView(R.id.tv_verify_mobile_method_send_voice_verify_code)
    TextView tvVerifyMobileMethodSendVoiceVerifyCode;
    @BindView(R.id.bt_verify_mobile_get_verify_mobile)
    Button btVerifyMobileGetVerifyMobile;
    @BindView(R.id.cl_verify_mobile)
    ConstraintLayout clVerifyMobile;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_verify_mobile_appeal)
    TextView tvVerifyMobileAppeal;

    /**
     * Phone number, account and password used for code sending and login. In this class they are
     * assigned only from the saved-state bundle in initData.
     */
    private String mobile;
    private String account;
    private String pwd;
    /**
     * Time of the last successful code send, taken from DateFormatUtils.getNowData. It stays 0
     * until the first success, and onBackPressed relies on that to skip reporting.
     */
    private long startTime;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected VerifyMobilePresenter createPresenter() {
        return new VerifyMobilePresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the number and credentials when the activity is recreated. getString with a
        // default returns empty text for a missing key rather than null.
        if (savedInstanceState != null) {
            mobile = savedInstanceState.getString("mobile", "");
            account = savedInstanceState.getString("account", "");
            pwd = savedInstanceState.getString("pwd", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clVerifyMobile,R.id.ic_verify_mobile);
        // Keeps the first three and last four characters, so 13812345678 gives 138****5678. The
        // check skips null, empty and short values so that substring stays in range. For a
        // five-character value the two parts overlap: 12345 gives 123****2345.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 4) {
            String str_tip = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
            tvVerifyMobileTip.setText("您的帐号存在安全风险。请验证手机。\n验证码已发送至手机" + str_tip);
        }
        //进入界面的时候默认请求发送一次短信
        getPresenter().sendCommonSmsVerifyCode(mobile, 0);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_verify_mobile;
    }

    @OnClick({R.id.tv_verify_mobile_appeal, R.id.bt_verify_mobile_login, R.id.bt_verify_mobile_get_verify_mobile, R.id.iv_back,
            R.id.tv_verify_mobile_method_continue, R.id.tv_verify_mobile_method_send_voice_verify_code
    })
    public void onViewClicked(View view) {
        // All six bound views share this handler and are told apart by id. The resend button also
        // records a BI event carrying the number, while the continue text resends without one.
        // Both resend paths use type 0; the voice path asks for confirmation first.
        switch (view.getId()) {
            case R.id.tv_verify_mobile_appeal:
                startAppealActivity();
                break;
            case R.id.bt_verify_mobile_login:
                getPresenter().login(account, pwd);
                break;
            case R.id.bt_verify_mobile_get_verify_mobile:
                BIUtils.onEvent(VerifyMobileActivity.this, "rr_app_verify_failed_count", mobile);
                getPresenter().sendCommonSmsVerifyCode(mobile, 0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_verify_mobile_method_continue:
                getPresenter().sendCommonSmsVerifyCode(mobile, 0);
                break;
            case R.id.tv_verify_mobile_method_send_voice_verify_code:
                //1.点击 发送语音验证码  二次确认弹窗
                showSendVoiceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示发送语音验证码对话框
     */
    private void showSendVoiceDialog() {
        // The title is passed empty and then hidden, so the dialog shows only the message and its
        // two buttons.
        final IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this, "", "您将收到一条由电话播报的短信验证码,请注意接听。", "取消", "确认接听");
        iosChooseDialog.setTitleGone();
        iosChooseDialog.show();
        iosChooseDialog.setOnItemClickListener(type -> {
            // Only a callback type of 100 sends a code, using type 1 in place of the SMS type 0.
            // Any other type does nothing here.
            if (100 == type) {
                //2.调用接口发送语音验证码
                getPresenter().sendCommonSmsVerifyCode(mobile, 1);
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int code) {

    }

    /**
     * 跳转到申诉页面
     */
    @Override
    public void startAppealActivity() {
        // Without a connection it shows a toast and returns before opening any page.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/recall/#/appealentry";
        // Debug builds use a different host over plain HTTP.
        if (IsRelase.isDebug) {
            url = "http://activity.portal.example/recall/#/appealentry";
        }
        CustomWebActivity.show(VerifyMobileActivity.this, url, true, true, true, false, false);
    }

    @Override
    public void updateVerifyTime(long time, boolean isFinish) {
        // Runs on the UI thread whichever thread calls it. The null check covers calls that arrive
        // after the views were unbound. For example, time 45 with isFinish false shows 45秒后获取 and
        // disables the button. isFinish true hides the button, enables it and shows the voice
        // options.
        runOnUiThread(() -> {
            if (btVerifyMobileGetVerifyMobile != null) {
                if (isFinish) {
                    hideOrShowVoiceVerifyCodeLayout(true);
                    btVerifyMobileGetVerifyMobile.setVisibility(View.GONE);
                } else {
                    btVerifyMobileGetVerifyMobile.setText(String.format("%d秒后获取", time));
                }
                btVerifyMobileGetVerifyMobile.setEnabled(isFinish);
            }
        });
    }

    //登录成功
    @Override
    public void loginSuccess(VerifyPasswordBean data, String account) {
        // Reports the elapsed time since the last code send, in the unit getNowData returns,
        // together with the number.
        long verifyCodeTime = DateFormatUtils.getNowData() - startTime;
        BIUtils.onEvent(VerifyMobileActivity.this, "rr_app_verify_time", verifyCodeTime, mobile);
        //将标示符至为true
        SPUtil.putBoolean("firstOpenApp", true);
        T.show("登录成功");
        //判断用户是否已经绑定了手机号
        if (!data.data.bindMobile) {//没有绑定
            ServiceProvider.m_secretKey = data.data.secretKey;
            UserManager.getInstance().setSessionKey(data.data.sessionKey);
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", pwd);
            bundle.putSerializable("verifybean", data);
            intent2Activity(BindMobileActivity.class, bundle);
        } else {
            // Otherwise the shared login-success routine runs, and its callback picks the next
            // screen for this activity.
            LoginSuccessUtils.getInstance().loginSuccess(data, account, "", () -> {
                LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(VerifyMobileActivity.this);
            });
        }

    }

    /**
     * 跳转绑定手机号界面
     */
    @Override
    public void startBindMobileActivity(Bundle bundle) {
        intent2Activity(BindMobileActivity.class, bundle);
    }

    /**
     * 开始手机号验证提示界面
     */
    @Override
    public void startMobileVerifyTipActivity(Bundle bundle) {
        intent2Activity(MobileVerifyTipActivity.class, bundle);
    }

    /**
     * 请求服务器错误
     */
    @Override
    public void showErrorTip(String error_msg) {
        T.show(error_msg);
    }

    /**
     * 账号冻结
     */
    @Override
    public void accountSecurity(int fromType, String milliseconds, String account) {
        // Passes the freeze details on; the milliseconds value goes unchanged under the key
        // releaseTime.
        BIUtils.onEvent(VerifyMobileActivity.this, "rr_app_cellnumber_frozen");
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromType);
        bundle.putString("releaseTime", milliseconds);
        bundle.putString("account", account);
        intent2Activity(AccountFrozenActivity.class, bundle);
    }

    @Override
    public void startAccountRecovery() {
        //校验是否有网络
        if (!NetWorkUtils.instance().isHaveConnected(VerifyMobileActivity.this)) {
            T.show("无法连接到服务器，请检查网络");

            return;
        }
        String url = "https://portal.example/recall/#/recoverLogout";
        if (IsRelase.isDebug) {
            url = "http://activity.portal.example/recall/#/recoverLogout";
        }
        CustomWebActivity.show(VerifyMobileActivity.this, url, true, true, true, false, false);
    }

    @Override
    public String getSmsCode() {
        // Returns the code with surrounding whitespace trimmed; an empty field gives an empty
        // string.
        return etVerifyMobileInputCode.getText().toString().trim();
    }

    /**
     * 短信发送成功后需要做的事情
     */
    @Override
    public void sendSmsCodeSuccess(boolean isHasVoiceVerify) {
        // Starts the clock for the timing reports. The voice options stay hidden until
        // updateVerifyTime reports that the countdown has finished.
        startTime = DateFormatUtils.getNowData();
        //1.开始计时；2.隐藏语音验证布局
        hideOrShowVoiceVerifyCodeLayout(false);
        //3.显示重新获取验证码按钮
        btVerifyMobileGetVerifyMobile.setVisibility(View.VISIBLE);
    }

    /**
     * 展示或者隐藏语音验证布局
     */
    @Override
    public void hideOrShowVoiceVerifyCodeLayout(boolean visible) {
        // One flag drives the hint and both alternative actions, so they always appear or
        // disappear as a group.
        tvVerifyMobileVerifyCodeTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvVerifyMobileMethodContinue.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvVerifyMobileMethodSendVoiceVerifyCode.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Reporting happens after the default back handling has run.
        super.onBackPressed();
        //输入验证码时按返回键且已发送过验证码超过30，需要上报BI
        long now = DateFormatUtils.getNowData();
        long time = now - startTime;
        // Reports only if a code was sent and the elapsed value exceeds 30 in getNowData's unit. A
        // send at 1000 and back at 1040 gives 40, which is reported.
        if (startTime != 0 && time > 30) {
            BIUtils.onEvent(VerifyMobileActivity.this, "rr_app_verify_failed_count", mobile);
        }
    }
}
