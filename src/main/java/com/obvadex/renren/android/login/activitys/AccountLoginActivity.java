/*
 * Drives the account-and-password login screen as the view side of AccountLoginPresenter: the
 * presenter checks the credentials and calls back into the AccountLoginView methods here to report
 * success, error text, a frozen account or the need for an image code. Input from the two text
 * fields and the agreement toggle decides whether the login button is enabled, and a tap on it
 * sends the request to checkAccount on the presenter. Setup runs through initData, which plays the
 * enter animation, builds the two clickable agreement texts and prefills any stored account and
 * password. Several links open web pages in CustomWebActivity after a network check, choosing a
 * debug address when IsRelase.isDebug is set.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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
import com.obvadex.renren.android.login.iviews.AccountLoginView;
import com.obvadex.renren.android.login.presenters.AccountLoginPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.obvadex.renren.android.network.talk.utils.AesUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class AccountLoginActivity extends BaseActivity<AccountLoginPresenter> implements AccountLoginView {


    @BindView(R.id.cl_account_login)
    ConstraintLayout clAccountLogin;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_account_login_account)
    EditText etAccountLoginAccount;
    @BindView(R.id.et_account_login_pwd)
    EditText etAccountLoginPwd;
    @BindView(R.id.bt_account_login)
    Button btAccountLogin;
    @BindView(R.id.iv_account_login_is_check_agreement)
    ImageView ivAccountLoginIsCheckAgreement;
    @BindView(R.id.tv_account_login_is_check_agreement)
    TextView tvAccountLoginIsCheckAgreement;
    @BindView(R.id.tv_account_login_pwd_error_tip)
    TextView tvAccountLoginPwdErrorTip;
    @BindView(R.id.et_account_login_img_verify_code)
    EditText etAccountLoginImgVerifyCode;
    @BindView(R.id.cl_account_login_img_verify_code)
    ConstraintLayout clAccountLoginImgVerifyCode;
    @BindView(R.id.iv_account_login_img_verify_code)
    ImageView ivAccountLoginImgVerifyCode;
    @BindView(R.id.tv_account_login_bottom_agreement)
    TextView tvAccountLoginBottomAgreement;

    /**
     * Set in initData and used by the user-protocol span's click handler to resolve a color, so it
     * must be assigned before that text can be tapped.
     */
    private Context context;
    /**
     * 协议是否选择
     */
    public boolean isCheckAgreement;
    /**
     * 是否显示验证码  true  表示显示
     */
    private boolean isImageCode;

    /**
     * The login button is enabled only when the trimmed account is non-empty, the trimmed password
     * has at least 3 characters and the agreement is checked; for example account "abc" with
     * password "12" stays disabled. The same rule is repeated in onTextChanged2 and
     * isCheckAgreement, so all three must change together.
     */
    @OnTextChanged(R.id.et_account_login_account)
    public void onTextChanged() {
        if (getAccount().length() > 0 && (getPwd().length() >= 3) && isCheckAgreement) {
            btAccountLogin.setEnabled(true);
        } else {
            btAccountLogin.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.et_account_login_pwd)
    public void onTextChanged2() {
        if (getPwd().length() >= 3 && getAccount().length() > 0 && isCheckAgreement) {
            btAccountLogin.setEnabled(true);
        } else {
            btAccountLogin.setEnabled(false);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_login;
    }

    @Override
    protected AccountLoginPresenter createPresenter() {
        // Passes this activity for two constructor arguments plus the tag from initTag(); the
        // presenter uses the view methods below to read input and report results.
        return new AccountLoginPresenter(this,this,initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {
        // Only status 4 produces a message; any other status is ignored here.
        if (status == 4) {
            T.show("服务器错误，稍后再试");
        }
    }

    @Override
    public String getAccount() {
        return etAccountLoginAccount.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return etAccountLoginPwd.getText().toString().trim();
    }

    /**
     * 获取存储的账号和密码
     */
    @Override
    public void initAccountAndPwd() {
        // Reads the values stored under "ACCOUNT" and "PWD"; the stored password is passed through
        // AesUtil.decrypt before it is shown.
        String account = SPUtil.getString("ACCOUNT", "");
        String pwd = SPUtil.getString("PWD", "");
        if (!TextUtils.isEmpty(account)) {
            etAccountLoginAccount.setText(account);
        }
        // The password field is filled only when the stored account is non-empty, whatever the
        // stored password holds.
        if (!TextUtils.isEmpty(account)) {
            etAccountLoginPwd.setText(AesUtil.decrypt(pwd));
        }
    }

    @Override
    public void loginSuccess(VerifyPasswordBean verifyPasswordBean, String account) {
        BIUtils.onEvent(this,"rr_app_pwdlogin_success");
        // Sets the "firstOpenApp" flag before either branch, so it is written on every successful
        // password login.
        SPUtil.putBoolean("firstOpenApp",true);
        T.show("登录成功");
        // When the account has no bound mobile, the secret key and session key are installed first
        // and the user goes to BindMobileActivity with the account, the current password field and
        // the whole bean; otherwise LoginSuccessUtils finishes the login and its callback picks
        // the next screen by status.
        if (!verifyPasswordBean.data.bindMobile) {
            ServiceProvider.m_secretKey = verifyPasswordBean.data.secretKey;
            UserManager.getInstance().setSessionKey(verifyPasswordBean.data.sessionKey);
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", getPwd());
            bundle.putSerializable("verifybean",verifyPasswordBean);
            intent2Activity(BindMobileActivity.class, bundle);
        } else {
            LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, account, getPwd(),
                    () -> LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(this));
        }
    }

    @Override
    public void showImageVerifyCodeDialog() {
        //显示图片验证码区域
        isImageCode=true;
        clAccountLoginImgVerifyCode.setVisibility(View.VISIBLE);
        //获取图形验证码
        getPresenter().getCodeIck(ivAccountLoginImgVerifyCode);
    }

    @OnClick({R.id.bt_account_login, R.id.iv_account_login_is_check_agreement,
            R.id.iv_back,
            R.id.tv_account_login_appeal,
            R.id.tv_account_login_forget_pwd,
            R.id.tv_account_login_mobile_login,
            R.id.iv_account_login_img_verify_code
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_account_login:
                // The network check runs before the analytics event, so an offline tap records
                // nothing and sends no request.
                if (!NetWorkUtils.instance().isHaveConnected(this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                BIUtils.onEvent(this,"rr_app_idpassword_login");
                // Without the image-code area the presenter gets an empty code; with it, an empty
                // trimmed code stops here with a prompt and nothing is sent.
                if (!isImageCode){
                    getPresenter().checkAccount("");
                }else {
                    if (TextUtils.isEmpty(getImageCode())){
                        T.show("请输入图片验证码");
                        return;
                    }
                    getPresenter().checkAccount(getImageCode());
                }
                break;
            case R.id.tv_account_login_mobile_login:
                startMobileLoginActivity();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_account_login_is_check_agreement:
                isCheckAgreement();
                break;
            case R.id.tv_account_login_appeal:
                startAppealActivity();
                break;
            case R.id.tv_account_login_forget_pwd:
                startForgetPwdActivity();
                break;
            case R.id.iv_account_login_img_verify_code:
                getPresenter().getCodeIck(ivAccountLoginImgVerifyCode);
                break;
            default:
                break;
        }
    }

    /**
     * 头部状态栏统一处理
     */
    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Context is assigned first, then the agreement texts are built and the stored credentials
        // filled in; filling the fields fires the text-changed handlers, which keep the button
        // disabled because the agreement flag starts false.
        context = this;
        // 入场动画
        LoginActivityAnimUtil.startEnterAnim(clAccountLogin, R.id.ic_account_login);

        initAgreement();
        initAccountAndPwd();
    }

    /**
     * 初始化协议
     */
    @Override
    public void initAgreement() {
        //协议选项
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The top text is 15 characters: indices 0 to 5 toggle the agreement checkbox and indices
        // 7 to 14, the bracketed title, open the user protocol. Index 6 carries neither span.
        spannableStringBuilder.append("我已阅读并同意《人人用户协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                isCheckAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default underline that ClickableSpan draws, here and in each span
                // below.
                ds.setUnderlineText(false);
            }
        };
        //第一部分 0-6 个字符点击切换协议选中状态
        spannableStringBuilder.setSpan(clickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置可点击的字符文字
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startRenRenUserProtocolActivity();

                //展示后设置里面的文字颜色
                ForegroundColorSpan pinkSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_ffffff));
                spannableStringBuilder.setSpan(pinkSpan2, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置加粗
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableStringBuilder.setSpan(styleSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod is what routes taps on the text to the ClickableSpan
                // handlers; without it the spans never receive clicks.
                tvAccountLoginIsCheckAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvAccountLoginIsCheckAgreement.setText(spannableStringBuilder);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan2, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //先把选中部分设置成青色
        ForegroundColorSpan pinkSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_FF7FFFF1));
        spannableStringBuilder.setSpan(pinkSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置加粗效果
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(styleSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAccountLoginIsCheckAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAccountLoginIsCheckAgreement.setText(spannableStringBuilder);

        SpannableStringBuilder  spannableStringBuilderBottom = new SpannableStringBuilder();
        // The bottom text is 21 characters: indices 0 to 2 are the plain prefix, 3 to 12 the first
        // bracketed title opening the privacy summary, and 13 to 20 the second title opening the
        // privacy policy; the ranges meet at 13 and do not overlap.
        spannableStringBuilderBottom.append("请知晓《人人隐私协议摘要》《人人隐私协议》");
        //先把前缀部分设置成白色
        ForegroundColorSpan foregroundColorSpanBottom = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ffffff));
        spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置可点击的字符文字
        ClickableSpan clickableSpanBottom = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startRenRenUserAbstractActivity();

                //展示后设置里面的文字颜色
                ForegroundColorSpan foregroundColorSpanBottom = new ForegroundColorSpan(ContextCompat.getColor(AccountLoginActivity.this, R.color.c_ffffff));
                // After opening the summary page, recolors the same 3 to 13 range and reapplies
                // the builder so the view picks up the new span.
                spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom, 3, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvAccountLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvAccountLoginBottomAgreement.setText(spannableStringBuilderBottom);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilderBottom.setSpan(clickableSpanBottom, 3, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置可点击的字符文字
        ClickableSpan clickableSpanBottom2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startRenRenPrivacyProtocolActivity();
                //展示后设置里面的文字颜色
                ForegroundColorSpan foregroundColorSpanBottom = new ForegroundColorSpan(ContextCompat.getColor(AccountLoginActivity.this, R.color.c_ffffff));
                // Same recoloring for the 13 to 21 range after the privacy policy page opens.
                spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvAccountLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvAccountLoginBottomAgreement.setText(spannableStringBuilderBottom);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilderBottom.setSpan(clickableSpanBottom2, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the movement method and text once at setup so both bottom titles are tappable
        // before any click.
        tvAccountLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAccountLoginBottomAgreement.setText(spannableStringBuilderBottom);
    }

    @Override
    public void showErrorDialog(String msg, int type) {
        String strBt2 = "找回账号/密码";
        // The dialog shows a fixed message with a cancel button and a button labelled for account
        // or password recovery; its title is hidden.
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this, "", "账号或密码输入有误,是否找回?", "取消", strBt2);
        iosChooseDialog.setTitleGone();
        iosChooseDialog.show();
        iosChooseDialog.setOnItemClickListener(which -> {
            // Only when the listener receives 100 does it open the recovery entry page, after the
            // same network check as the other links.
            if (100 == which) {
                if (!NetWorkUtils.instance().isHaveConnected(this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                String url = "https://www.app.example/web/recall/#/entry";
                // The debug flag swaps in the debug address; the same pattern is used by
                // startAccountRecovery, startAppealActivity and startForgetPwdActivity.
                if (IsRelase.isDebug) {
                    url = "http://activity.app.example/web/recall/#/entry";
                }
                CustomWebActivity.show(this, url, true, true, true, false, false);
            }
        });
    }


    @Override
    public void startAccountRecovery() {
        // Opens the web page for recovering a logged-out account, or shows the offline message and
        // does nothing else.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://www.app.example/web/recall/#/recoverLogout";
        if (IsRelase.isDebug) {
            url = "http://activity.app.example/web/recall/#/recoverLogout";
        }
        CustomWebActivity.show(AccountLoginActivity.this, url, true, true, true, false, false);
    }

    @Override
    public void isCheckAgreement() {
        // Flips the flag and its icon, then re-applies the button rule, because tapping the
        // checkbox icon or the first part of the agreement text changes one of the three
        // conditions.
        if (isCheckAgreement) {
            isCheckAgreement = false;
            ivAccountLoginIsCheckAgreement.setImageResource(com.obvadex.renren.android.R.drawable.select_mass_admin_check_icon);
        } else {
            isCheckAgreement = true;
            ivAccountLoginIsCheckAgreement.setImageResource(R.drawable.icon_mobile_login_check_agreement);
        }
        if (getAccount().length() > 0 && (getPwd().length() >= 3) && isCheckAgreement) {
            btAccountLogin.setEnabled(true);
        } else {
            btAccountLogin.setEnabled(false);
        }
    }

    /**
     * 获取图片验证码
     */
    @Override
    public String getImageCode() {
        // Trimmed, so a code of only spaces counts as empty in the login check.
        return etAccountLoginImgVerifyCode.getText().toString().trim();
    }

    /**
     * 跳转到手机号验证的提示页
     */
    @Override
    public void startMobileVerifyTipActivity(Bundle bundle) {
        intent2Activity(MobileVerifyTipActivity.class, bundle);
    }

    /**
     * 登录后，展示错误提示
     */
    @Override
    public void showErrorTip(String error_msg) {
        // Makes the error line visible and shows the presenter's message; nothing in this class
        // hides it again.
        tvAccountLoginPwdErrorTip.setVisibility(View.VISIBLE);
        tvAccountLoginPwdErrorTip.setText(error_msg);
    }


    @Override
    public void accountSecurity(int fromType, String releaseTime, String account) {

        // Records the frozen-account event, then passes the type, release time and account to
        // AccountFrozenActivity.
        BIUtils.onEvent(this,"rr_app_cellnumber_frozen");

        Bundle args = new Bundle();
        args.putInt("fromType", fromType);
        args.putString("releaseTime", releaseTime);
        args.putString("account", account);
        intent2Activity(AccountFrozenActivity.class,args);
    }

    /**
     * 隐私权政策协议
     */
    @Override
    public void startRenRenPrivacyProtocolActivity() {
        // Opens the privacy policy web page; this page has no debug address.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        CustomWebActivity.show(AccountLoginActivity.this, "https://www.app.example/web/privagreement.html", true, true, true, false, false);
    }

    /**
     * 申诉入口
     */
    @Override
    public void startAppealActivity() {
        // Opens the appeal entry page on the release or debug address.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://www.app.example/web/recall/#/appealentry";
        if (IsRelase.isDebug) {
            url = "http://activity.app.example/web/recall/#/appealentry";
        }
        CustomWebActivity.show(AccountLoginActivity.this, url, true, true, true, false, false);
    }

    /**
     * 人人用户协议
     */
    @Override
    public void startRenRenUserProtocolActivity() {
        // Opens the user protocol page; called from the title span in the top agreement text.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        CustomWebActivity.show(AccountLoginActivity.this, "https://www.app.example/web/protocol.html", true, true, true, false, false);
    }

    /**
     * 忘记密码
     */
    @Override
    public void startForgetPwdActivity() {
        // Opens the same recovery entry page as the error dialog's recovery button.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://www.app.example/web/recall/#/entry";
        if (IsRelase.isDebug) {
            url = "http://activity.app.example/web/recall/#/entry";
        }
        CustomWebActivity.show(AccountLoginActivity.this, url, true, true, true, false, false);
    }

    /**
     * 底部人人隐私协议摘要
     */
    public void startRenRenUserAbstractActivity() {
        // Opens the privacy summary page; called from the first title span in the bottom text.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        CustomWebActivity.show(AccountLoginActivity.this, "https://www.app.example/web/privacyAbstract.html", true, true, true, false, false);
    }

    public void startRenRenUserAuditActivity() {
        // Opens the account audit page after the network check, using the fixed release address.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }

        CustomWebActivity.show(AccountLoginActivity.this, "https://www.app.example/web/accountAudit.html", true, true, true, false, false);
    }

    @Override
    public void startMobileLoginActivity() {
        intent2Activity(MobileLoginActivity.class);
        // Finishing this activity means Back from the mobile login screen does not return here.
        finish();
    }
}
