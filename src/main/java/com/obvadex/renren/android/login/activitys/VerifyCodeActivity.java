/*
 * Drives the screen where a user types an SMS code sent to a phone number, either to log in
 * (mobileStatus 0) or to finish registering (mobileStatus 1). initData reads the number, the
 * status and an image-code flag from the incoming bundle and records startTime. It then sets the
 * layout for the status, which requests the first code through the presenter. The presenter
 * answers through the view callbacks: updateVerifyTime runs the resend countdown,
 * sendVerifyCodeComplete updates the tip, and the success, failure and start methods show results
 * or move to the next screen. Most of those exits log the time elapsed since startTime together
 * with mobile.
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

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.AccountProhibitionBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.VerifyCodeView;
import com.obvadex.renren.android.login.presenters.VerifyCodePresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class VerifyCodeActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView {

    @BindView(R.id.tv_verify_code_title)
    TextView tvVerifyCodeTitle;
    @BindView(R.id.tv_verify_code_tip)
    TextView tvVerifyCodeTip;
    @BindView(R.id.tv_verify_code_method_continue)
    TextView tvVerifyCodeMethodContinue;
    @BindView(R.id.tv_verify_code_method_send_voice_verify_code)
    TextView tvVerifyCodeMethodSendVoiceVerifyCode;
    @BindView(R.id.tv_verify_code_appeal)
    TextView tvVerifyCodeAppeal;
    @BindView(R.id.bt_verify_code_login)
    Button btVerifyCodeLogin;
    @BindView(R.id.et_verify_code_name)
    EditText etVerifyCodeName;
    @BindView(R.id.v_verify_code_name_bottom_line)
    View vVerifyCodeNameBottomLine;
    @BindView(R.id.tv_verify_code_error_tip)
    TextView tvVerifyCodeErrorTip;
    @BindView(R.id.cl_verify_code)
    ConstraintLayout clVerifyCode;
    @BindView(R.id.tv_verify_code_verify_code_tip)
    TextView tvVerifyCodeVerifyCodeTip;
    @BindView(R.id.bt_verify_code_get_verify_code)
    Button btVerifyCodeGetVerifyCode;
    @BindView(R.id.cl_account_login_img_verify_code)
    ConstraintLayout clAccountLoginImgVerifyCode;
    @BindView(R.id.et_account_login_img_verify_code)
    EditText etAccountLoginImgVerifyCode;
    @BindView(R.id.iv_account_login_img_verify_code)
    ImageView ivAccountLoginImgVerifyCode;
    @BindView(R.id.et_verify_code_input_code)
    EditText etVerifyCodeInputCode;

    @BindView(R.id.tv_verify_code_method_register_continue)
    TextView tvVerifyCodeMethodRegisterContinue;
    @BindView(R.id.tv_verify_code_method_register_send_voice_verify_code)
    TextView tvVerifyCodeMethodRegisterSendVoiceVerifyCode;

    /**
     * Phone number the code is sent to; it comes from the bundle and is passed unchanged to every
     * presenter call and every outgoing bundle.
     */
    private String mobile;
    private boolean isShowImageCode;
    private boolean isImageCode;
    /**
     * 手机号状态码
     * 0:已注册；1:未注册
     */
    private int mobileStatus;
    /**
     * Reference point for the elapsed-time analytics events. It stays 0 until initData sets it,
     * and it is reset on each successful resend, so durations count from the most recent code.
     */
    private long startTime;

    /**
     * Enables the login button only when the trimmed code has at least 4 characters. Both status
     * branches give the same result, and this listener ignores the name field, so typing in the
     * code box decides the button state alone. For example, "123 " trims to length 3 and leaves
     * the button disabled.
     */
    @OnTextChanged(R.id.et_verify_code_input_code)
    public void onTextChanged() {

        if (TextUtils.isEmpty(getSMSVerifyCode())) {
            btVerifyCodeLogin.setEnabled(false);
        } else {
            if (mobileStatus == 1) {
                if (getSMSVerifyCode().length() >= 4) {

                    btVerifyCodeLogin.setEnabled(true);
                } else {
                    btVerifyCodeLogin.setEnabled(false);
                }
            } else {

                btVerifyCodeLogin.setEnabled(getSMSVerifyCode().length() >= 4);
            }
        }
    }

    /**
     * Runs when the name field changes and also requires a non-empty trimmed name. Whichever
     * listener fired last sets the button state.
     */
    @OnTextChanged(R.id.et_verify_code_name)
    public void onTextChanged2() {

        if (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getSMSVerifyCode()) || getSMSVerifyCode().length() < 4) {
            btVerifyCodeLogin.setEnabled(false);
        } else {

            btVerifyCodeLogin.setEnabled(true);
        }
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_verify_code;
    }

    /**
     * A single handler for every bound click target, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_verify_code_method_continue, R.id.bt_verify_code_get_verify_code, R.id.bt_verify_code_login, R.id.tv_verify_code_method_send_voice_verify_code, R.id.tv_verify_code_appeal, R.id.iv_account_login_img_verify_code, R.id.tv_verify_code_method_register_continue, R.id.tv_verify_code_method_register_send_voice_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_verify_code_method_continue:
            // Both continue links, for login and for registration, re-request a code with mode 0,
            // the same value the countdown button uses. The voice dialog uses 1.
            case R.id.tv_verify_code_method_register_continue:

                getPresenter().sendVerifyCode(mobile,0);
                break;

            case R.id.bt_verify_code_get_verify_code:
                // The resend tap logs a failed-verify event tagged with the number before it
                // requests a new code.
                BIUtils.onEvent(this, "rr_app_verify_failed_count",getMobile());
                BIUtils.onEvent(this, "rr_app_login_verifynumber");

                getPresenter().sendVerifyCode(mobile,0);


                break;

            case R.id.bt_verify_code_login:
                BIUtils.onEvent(this, "rr_app_login_login");

                // In registration mode the typed code goes straight to register. Otherwise
                // loginByVerifyCode is called with only the number and an empty string.
                if ( mobileStatus == 1 ){
                    getPresenter().register(mobile, getSMSVerifyCode(),"",0);

                }else {
                    getPresenter().loginByVerifyCode(mobile, "");

                }

                break;
            case R.id.tv_verify_code_method_send_voice_verify_code:
            case R.id.tv_verify_code_method_register_send_voice_verify_code:
                showSendVoiceDialog();
                break;
            case R.id.iv_account_login_img_verify_code:
                // Tapping the image code asks the presenter to load a fresh image into the same
                // view.
                getPresenter().getCodeIck(ivAccountLoginImgVerifyCode);
                break;
            case R.id.tv_verify_code_appeal:
                startAppealActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm a voice-call code. Only a listener result of 100 sends the request,
     * with mode 1; any other result just closes the flow.
     */
    private void showSendVoiceDialog() {
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this, "", "您将收到一条由电话播报的短信验证码,请注意接听。", "取消", "确认接听");

        iosChooseDialog.setTitleGone();
        iosChooseDialog.show();

        iosChooseDialog.setOnItemClickListener(type -> {

            if (100 == type) {

                getPresenter().sendVerifyCode(mobile,1);
            }
        });
    }

    /**
     * super.onBackPressed runs first, so the screen is already closing when the event is logged.
     * The failed-verify event fires only if startTime was set and more than 30 getNowData units
     * have passed. For example, start 1000 and now 1031 gives 31, which is logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        if (startTime != 0 && verifyCodeTime > 30) {

            BIUtils.onEvent(this, "rr_app_verify_failed_count",getMobile());
        }
    }

    /**
     * Passing 0 and 0 after finish removes the exit transition for this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected VerifyCodePresenter createPresenter() {
        return new VerifyCodePresenter(this, this, initTag());
    }

    /**
     * With a null bundle, mobile stays null, mobileStatus stays 0 (the login path) and no image
     * panel is shown. The image panel is set up before the layout call, and that call is what
     * sends the first SMS request, so a code is requested every time the screen opens.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            mobile = bundle.getString("mobile", "");
            mobileStatus = bundle.getInt("mobileStatus", 0);
            isShowImageCode = bundle.getBoolean("isShowImageCode", false);
        }

        if (isShowImageCode) {
            showImageVerifyCodeDialog();
        }

        startTime = DateFormatUtils.getNowData();

        LoginActivityAnimUtil.startEnterAnim(clVerifyCode, R.id.view_login_actionbar);

        initLayoutByMobileStatus();

         BIUtils.onEvent(this, "rr_app_verify_count");
    }


    /**
     * Registration sends are handled elsewhere, so it returns early and keeps the registration tip
     * text in place.
     */
    @Override
    public void sendVerifyCodeComplete(boolean isSuccess) {
        //注册流程发送验证码，单独进行处理
        if (mobileStatus == 1) {
            return;
        }
        if (isSuccess) {
             BIUtils.onEvent(this, "rr_app_verify_count");

            // Restarting the clock here means the later "rr_app_verify_time" events measure from
            // the code the user actually received.
            startTime = DateFormatUtils.getNowData();
            tvVerifyCodeTip.setText(String.format("验证码已通过短信发送至+86" + mobile));

        }  else {
            tvVerifyCodeTip.setText("重新获取");
            tvVerifyCodeTip.setText(String.format("验证码发送失败，请稍后再试"));
        }


    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread. The null check skips
     * the update when the button is not bound.
     */
    @Override
    public void updateVerifyTime(long time, boolean isReGetCode) {
        runOnUiThread(() -> {
            if (btVerifyCodeGetVerifyCode != null) {
                // When the countdown ends, the countdown button is hidden and the continue and
                // voice links for the current mode are shown instead.
                if (isReGetCode) {

                    hideOrShowVoiceVerifyCodeLayout(true);
                    btVerifyCodeGetVerifyCode.setVisibility(View.GONE);
                } else {
                    btVerifyCodeGetVerifyCode.setVisibility(View.VISIBLE);
                    // While counting, the button shows the remaining seconds, for example time 45
                    // gives "45秒后获取", and stays disabled because isReGetCode is false.
                    btVerifyCodeGetVerifyCode.setText(String.format("%d秒后获取", time));
                    hideOrShowVoiceVerifyCodeLayout(false);

                }
                btVerifyCodeGetVerifyCode.setEnabled(isReGetCode);
            }
        });
    }

    /**
     * Registration mode replaces the button, title and tip text and hides the appeal link. Login
     * mode keeps the layout defaults.
     */
    @Override
    public void initLayoutByMobileStatus() {
        if (mobileStatus == 1) {
            btVerifyCodeLogin.setText("下一步");

            tvVerifyCodeTitle.setText("仅剩一步");

            tvVerifyCodeTip.setText("该手机号尚未绑定人人账号。请输入该手机收到的验证码，并填写昵称以完成注册。");

            tvVerifyCodeAppeal.setVisibility(View.GONE);
        }
        //登录和注册都需要发送
        getPresenter().sendVerifyCode(mobile,0);


    }

    /**
     * Sets the flag, shows the image-code panel and loads the first image into it.
     */
    @Override
    public void showImageVerifyCodeDialog() {
        //刷新验证码
        isImageCode = true;

        clAccountLoginImgVerifyCode.setVisibility(View.VISIBLE);

        getPresenter().getCodeIck(ivAccountLoginImgVerifyCode);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * Trimmed text of the SMS box. onTextChanged, the click handler and the outgoing bundles all
     * read the code through this method.
     */
    @Override
    public String getSMSVerifyCode() {

        return etVerifyCodeInputCode.getText().toString().trim();
    }

    @Override
    public String getImgaeVerifyCode() {

        return etAccountLoginImgVerifyCode.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    /**
     * Forwards the number, the typed code and fromType 0 so the frozen-account screen can continue
     * with the same verification.
     */
    @Override
    public void startAccountFrozenActivity() {
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());

        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putInt("fromType", 0);
        bundle.putString("verifyCode", getSMSVerifyCode());

        intent2Activity(AccountFrozenActivity.class, bundle);
    }

    /**
     * Passes the number, the typed code and the server result as "loginbean" to the next screen.
     */
    @Override
    public void startAccountReadyRegisterActivity(VerifyPasswordBean verifyPasswordBean) {
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());

        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("verifyCode", getSMSVerifyCode());
        bundle.putSerializable("loginbean", verifyPasswordBean);

        intent2Activity(AccountReadyRegisterActivity.class, bundle);
    }

    /**
     * Offers registration when the number turns out to be unregistered. Confirming with result 100
     * calls the same register call as the registration-mode login button, using the code already
     * typed.
     */
    @Override
    public void startRegisterFirstActivity() {


        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(VerifyCodeActivity.this, "", "该手机号未注册。\n是否需要注册新账号？", "取消", "注册");

        iosChooseDialog.setTitleGone();
        iosChooseDialog.show();

        iosChooseDialog.setOnItemClickListener(type -> {

            if (100 == type) {
                getPresenter().register(mobile, getSMSVerifyCode(),"",0);
            }

        });

    }

    /**
     * Before handing off, it logs timing and success, stores firstOpenApp as true, enables contact
     * upload and shows a toast. Navigation then waits for LoginSuccessUtils to invoke the
     * callback, which picks the next screen.
     */
    @Override
    public void loginSuccess(VerifyPasswordBean verifyPasswordBean) {

        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());

        BIUtils.onEvent(VerifyCodeActivity.this, "rr_app_phonelogin_success");

        SPUtil.putBoolean("firstOpenApp", true);
        SettingManager.getInstance().setContactUpload(true);
        T.show("登录成功");

        LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, mobile, "", () -> {
            LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this);
        });
    }

    @Override
    public void startAccountProhibitionActivity(AccountProhibitionBean accountProhibitionBean) {
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());
        Bundle bundle = new Bundle();
        bundle.putParcelable("AccountProhibitionBean", accountProhibitionBean);
        intent2Activity(AccountProhibitionActivity.class, bundle);
    }

    /**
     * Opens the appeal web page only when a connection is present, using the test URL in debug
     * builds. The return skips the offline toast.
     */
    @Override
    public void startAppealActivity() {
        if (NetWorkUtils.instance().isHaveConnected(this)) {
            String url = "https://www.example/recall/#/appealentry";
            if (IsRelase.isDebug) {
                url = "http://activity-test.example/recall/#/appealentry";
            }
            CustomWebActivity.show(this, url, true, true,
                    true, false,false);
            return;
        }

        T.show("无法连接到服务器，请检查网络");
    }

    /**
     * Shows the presenter's message in the error line under the input fields.
     */
    @Override
    public void registerFail(String msg) {
        tvVerifyCodeErrorTip.setVisibility(View.VISIBLE);
        tvVerifyCodeErrorTip.setText(msg);
    }

    /**
     * After the shared login handling, a new registration continues with registerFistst and mode
     * 2. An existing account instead finishes all activities and opens EnterAppActivity with its
     * animation turned off.
     */
    @Override
    public void registerSuccess(VerifyPasswordBean verifyPasswordBean) {
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());
        LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, mobile, "", () -> {

            if(verifyPasswordBean.data.newRegister){

                getPresenter().registerFistst(mobile, getSMSVerifyCode(),2);

            }else {

                Variables.finishAllActivity();

                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isShowAnimation", false);
                EnterAppActivity.show(this, bundle1);
            }

        });
    }

    @Override
    public String getName() {
        return etVerifyCodeName.getText().toString().trim();
    }

    /**
     * The server result and the number, under the key "account", go to the registration success
     * screen after the timing event.
     */
    @Override
    public void startRegisterSuccessActivity(VerifyPasswordBean verifyPasswordBean) {
        long nowData = DateFormatUtils.getNowData();
        long verifyCodeTime = nowData - startTime;
        BIUtils.onEvent(this, "rr_app_verify_time",verifyCodeTime,getMobile());

        Bundle bundle = new Bundle();
        bundle.putSerializable("loginbean", verifyPasswordBean);
        bundle.putString("account", mobile);
        intent2Activity(RegisterSuccessActivity.class, bundle);
    }

    /**
     * Works like the appeal flow, but with the account-recovery page.
     */
    @Override
    public void startAccountRecovery() {

        if (NetWorkUtils.instance().isHaveConnected(this)) {

            String url = "https://www.example/recall/#/recoverLogout";
            if (IsRelase.isDebug) {
                url = "http://activity-test.example/recall/#/recoverLogout";
            }
            CustomWebActivity.show(this, url, true, true,
                    true, false, false);
            return;
        }
        T.show("无法连接到服务器，请检查网络");

    }

    /**
     * Each mode has its own pair of links. Only login mode also has a separate tip line to toggle.
     */
    @Override
    public void hideOrShowVoiceVerifyCodeLayout(boolean isShow) {

        if (mobileStatus == 1) {

            tvVerifyCodeMethodRegisterContinue.setVisibility(isShow ? View.VISIBLE : View.GONE);

            tvVerifyCodeMethodRegisterSendVoiceVerifyCode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }else {
            tvVerifyCodeVerifyCodeTip.setVisibility(isShow ? View.VISIBLE : View.GONE);

            tvVerifyCodeMethodContinue.setVisibility(isShow ? View.VISIBLE : View.GONE);

            tvVerifyCodeMethodSendVoiceVerifyCode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the shared login handling first and opens the success screen only from its callback,
     * where the timing event is logged.
     */
    @Override
    public void registerSuccessful(VerifyPasswordBean verifyPasswordBean) {

        LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, mobile, "", () -> {

            startRegisterSuccessActivity(verifyPasswordBean);
        });

    }
}
