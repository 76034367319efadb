/*
 * Acts as the view for BindMobilePresenter. The code links and the next button only call the
 * presenter, which can read the typed values through getPhone and getSmsCode and reports back
 * through the callbacks below. Sending a code disables the code link. The countdown callback then
 * relabels the link each second; at the end it re-enables the link and reveals the voice-code
 * link. Results arrive as bindMobileSuccess, startChangeBindMobileTipActivity or
 * startAppealActivity.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IBindMobileView;
import com.obvadex.renren.android.login.presenters.BindMobilePresenter;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * Binds a mobile number to an account that logged in without one (extras "account", "pwd",
 * "verifybean" from the login screens): the number gets an SMS code, number and code go to
 * BindMobilePresenter, and a bound account finishes the login.
 */
public class BindMobileActivity extends BaseActivity<BindMobilePresenter> implements IBindMobileView, View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvVoiceCode;
    private TextView tvErrorTip;
    /**
     * The account from the extras; it is passed on to the login-success flow and to the
     * change-bind screen.
     */
    private String account;
    /**
     * The login result from the previous screen; when it is null, a successful bind only closes
     * this screen.
     */
    private VerifyPasswordBean verifyPasswordBean;

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter(this, this, "BindMobileActivity");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    public void initData(Bundle bundle) {
        // Reads the launching intent's extras, not the bundle argument; when there are no extras,
        // both fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = extras.getString("account");
            verifyPasswordBean = (VerifyPasswordBean) extras.getSerializable("verifybean");
        }
        etPhone = (EditText) findViewById(R.id.et_bind_mobile_phone);
        etCode = (EditText) findViewById(R.id.et_bind_mobile_code);
        tvGetCode = (TextView) findViewById(R.id.tv_bind_mobile_get_code);
        tvVoiceCode = (TextView) findViewById(R.id.tv_bind_mobile_voice_code);
        tvErrorTip = (TextView) findViewById(R.id.tv_bind_mobile_error_tip);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_bind_mobile_next).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvVoiceCode.setOnClickListener(this);
        // The voice-code link starts hidden and is shown only by updateVerifyTime when a countdown
        // ends.
        hideOrShowVoiceVerifyCodeLayout(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_bind_mobile_get_code || id == R.id.tv_bind_mobile_voice_code) {
            // Both links make the same presenter call; this class passes no voice flag of its own.
            getPresenter().getSmsCode();
        } else if (id == R.id.bt_bind_mobile_next) {
            getPresenter().verifyMobileAndCode();
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    @Override
    public void hideOrShowVoiceVerifyCodeLayout(boolean isVoice) {
        tvVoiceCode.setVisibility(isVoice ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPhone() {
        // The value is trimmed, so surrounding spaces never reach the presenter; an empty field
        // yields an empty string.
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    public void showErrorTip(String tip) {
        tvErrorTip.setText(tip);
        tvErrorTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorTip() {
        tvErrorTip.setVisibility(View.GONE);
    }

    @Override
    public void sendSmsCodeSuccess(boolean isVoice) {
        // Disabling the link blocks repeat requests while the countdown runs; updateVerifyTime
        // enables it again at the end.
        hideOrShowVoiceVerifyCodeLayout(false);
        tvGetCode.setEnabled(false);
    }

    @Override
    public void updateVerifyTime(int second, boolean isVoice) {
        // The presenter's countdown runs on its own thread; the second argument marks its end.
        runOnUiThread(() -> {
            // For example, second 45 with isVoice false shows "45秒后获取" and keeps the link
            // disabled. With isVoice true, the label is restored, the link is enabled and the
            // voice link is shown.
            if (isVoice) {
                tvGetCode.setText(R.string.bind_mobile_get_code);
                hideOrShowVoiceVerifyCodeLayout(true);
            } else {
                tvGetCode.setText(String.format("%d秒后获取", second));
            }
            tvGetCode.setEnabled(isVoice);
        });
    }

    @Override
    public void loginSuccess(VerifyPasswordBean bean, String session_key) {
        // The jump to the next screen is handed over as a callback rather than run here.
        LoginSuccessUtils.getInstance().loginSuccess(bean, account, "", () ->
                LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(BindMobileActivity.this));
    }

    @Override
    public void startChangeBindMobileTipActivity(VerifyPasswordBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("verifybean", bean);
        bundle.putString("account", account);
        // The number is read again from the field, so it is the one currently typed.
        bundle.putString("mobile", getPhone());
        intent2Activity(ChangeBindMobileTipActivity.class, bundle);
    }

    @Override
    public void startAppealActivity() {
        // With no connection, only a toast is shown and the web page is not opened.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/recall/#/appealentry";
        // When IsRelase.isDebug is set, a different host is used for the same page.
        if (IsRelase.isDebug) {
            url = "http://activity.portal.example/recall/#/appealentry";
        }
        CustomWebActivity.show(BindMobileActivity.this, url, true, true, true, false, false);
    }

    @Override
    public void bindMobileSuccess() {
        T.show("绑定成功");
        // Reuses loginSuccess with a null session key; without a stored bean, the screen simply
        // closes.
        if (verifyPasswordBean != null) {
            loginSuccess(verifyPasswordBean, null);
        } else {
            finish();
        }
    }
}
