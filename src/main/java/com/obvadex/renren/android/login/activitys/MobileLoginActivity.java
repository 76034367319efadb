/*
 * Drives the phone-number screen that either logs in or registers by SMS code. The mode comes from
 * the saved "fromType" value read in initData, where 1 means register and anything else means
 * login. That mode decides both the title and tip text in initView and where the send-code button
 * leads. The isCheckAgreement field is shared by the text watcher, the check icon and the
 * clickable agreement text, and together with an 11-character trimmed number it gates the
 * send-code button. The agreement, privacy, appeal and forgot-password links each check the
 * network first and then open a web page.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Context;
import android.content.Intent;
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
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.MobileLoginView;
import com.obvadex.renren.android.login.presenters.MobileLoginPersenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class MobileLoginActivity extends BaseActivity<MobileLoginPersenter> implements MobileLoginView {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_mobile_login_forget_pwd)
    TextView tvMobileLoginForgetPwd;
    @BindView(R.id.tv_mobile_login_tip)
    TextView tvMobileLoginTip;
    @BindView(R.id.tv_mobile_login_title)
    TextView tvMobileLoginTitle;
    @BindView(R.id.et_mobile_login_input_mobile)
    EditText etMobileLoginInputMobile;
    @BindView(R.id.iv_mobile_login_is_check_agreement)
    ImageView ivMobileLoginIsCheckAgreement;
    @BindView(R.id.tv_mobile_login_is_check_agreement)
    TextView tvMobileLoginIsCheckAgreement;
    @BindView(R.id.bt_mobile_login_get_verify_code)
    Button btMobileLoginGetVerifyCode;
    @BindView(R.id.tv_mobile_login_account_login)
    TextView tvMobileLoginAccountLogin;
    @BindView(R.id.tv_mobile_login_bottom_agreement)
    TextView tvMobileLoginBottomAgreement;
    @BindView(R.id.cl_mobile_login)
    ConstraintLayout clMobileLogin;
    //默认使用协议为未选中
    public boolean isCheckAgreement;
    /**
     * Holds 0 or 1 as read from the saved bundle. It stays 0 when there is no bundle.
     */
    private int mFromType;
    private Context context;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    /**
     * The send-code button is enabled only when the trimmed input is exactly 11 characters and the
     * agreement is checked. Empty input always disables it. Any other non-empty length also
     * disables it.
     */
    @OnTextChanged(R.id.et_mobile_login_input_mobile)
    public void onTextChanged() {
        //实时判断获取验证码按钮是否可点击
        if (TextUtils.isEmpty(getMobile())) {
            btMobileLoginGetVerifyCode.setEnabled(false);
        } else {
            // At exactly 11 characters with the agreement unchecked, no call is made, so the
            // button keeps its current state. Unchecking in isCheckAgreement() has already
            // disabled it in that case.
            if (getMobile().length() == 11) {
                if (isCheckAgreement) {
                    btMobileLoginGetVerifyCode.setEnabled(true);
                }
            } else {
                btMobileLoginGetVerifyCode.setEnabled(false);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = this;
        // mFromType must be set before initAgreement/initView below, because initView picks the
        // texts and hidden links from it.
        if (savedInstanceState != null) {
            //来源  登录 0  手机号注册1
            mFromType = savedInstanceState.getInt("fromType", 0);
        }
        // The debug entry is shown and wired only in debug builds. Otherwise it is hidden so it
        // cannot be tapped.
        TextView tv_debug = findViewById(R.id.tv_debug);
        if (BuildConfig.DEBUG) {
            tv_debug.setVisibility(View.VISIBLE);
            tv_debug.setOnClickListener(v -> {
                startActivity(new Intent(this, DebugManagerActivity.class));
            });
        } else {
            tv_debug.setVisibility(View.GONE);
        }
        //开始进场动画
        LoginActivityAnimUtil.startEnterAnim(clMobileLogin, R.id.ic_mobile_login);
        initAgreement();
        initView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected MobileLoginPersenter createPresenter() {
        return new MobileLoginPersenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * One handler for all bound taps. The appeal id is bound here although no field holds that
     * view.
     */
    @OnClick({R.id.iv_back, R.id.tv_mobile_login_appeal, R.id.iv_mobile_login_is_check_agreement, R.id.tv_mobile_login_forget_pwd, R.id.tv_mobile_login_account_login, R.id.bt_mobile_login_get_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_mobile_login_is_check_agreement:
                isCheckAgreement();
                break;
            case R.id.tv_mobile_login_forget_pwd:
                startForgetPwdActivity();
                break;
            case R.id.tv_mobile_login_account_login:
                BIUtils.onEvent(this, "rr_app_login_idpassword");
                startAccountLoginActivity();
                break;
            case R.id.bt_mobile_login_get_verify_code:
                // In login mode the presenter decides what happens next. In register mode the
                // verify-code screen opens at once with mobileStatus 1 and no image code.
                if (mFromType != 1) {
                    //登录注册逻辑
                    getPresenter().startGetVerifyCodeActivity(mFromType);
                } else {
                    //手机号注册 不需要请求手机号接口
                    startGetVerifyActivity(mFromType, false);
                }
                break;
            case R.id.tv_mobile_login_appeal:
                startAppealActivity();
                break;

            default:
        }
    }

    /**
     * 获取输入手机号
     */
    @Override
    public String getMobile() {
        // Trimmed, so leading and trailing spaces do not count toward the 11-character check.
        return etMobileLoginInputMobile.getText().toString().trim();
    }

    /**
     * 是否勾选人人协议
     */
    @Override
    public boolean isCheckRenRenUserProtocol() {
        return isCheckAgreement;
    }

    @Override
    public void startRenRenUserProtocolActivity() {
        // When offline, a toast is shown and no page opens. The same guard opens every web-page
        // method below.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/agreement/protocol.html";
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    @Override
    public void startRenRenPrivacyProtocolActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/agreement/privagreement.html";
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    @Override
    public void startAccountLoginActivity() {
        intent2Activity(AccountLoginActivity.class);
        finish();
    }

    @Override
    public void startAppealActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/recall/#/appealentry";
        // Debug builds point the appeal page at the test host instead.
        if (IsRelase.isDebug) {
            url = "http://activity-test.example/recall/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    /**
     * @param isUnRegister 手机号的状态是否未register
     */
    @Override
    public void startGetVerifyActivity(int isUnRegister, boolean isShowImageVerifyCode) {

        Bundle bundle = new Bundle();
        // The number is read at tap time, not cached, so edits made after the last text change are
        // included.
        bundle.putString("mobile", getMobile());
        bundle.putInt("mobileStatus", isUnRegister);
        bundle.putBoolean("isShowImageCode", isShowImageVerifyCode);
        intent2Activity(VerifyCodeActivity.class, bundle);

    }


    @Override
    public void isCheckAgreement() {
        if (isCheckAgreement) {
            btMobileLoginGetVerifyCode.setEnabled(false);
            isCheckAgreement = false;
            ivMobileLoginIsCheckAgreement.setImageResource(R.drawable.select_mass_admin_check_icon);
        } else {
            if (getMobile().length() == 11) {
                btMobileLoginGetVerifyCode.setEnabled(true);
            }
            isCheckAgreement = true;
            ivMobileLoginIsCheckAgreement.setImageResource(R.drawable.icon_mobile_login_check_agreement);
        }


    }

    /**
     * 勾选已阅读并同意XXX协议 设置xx样式和点击事件
     */
    @Override
    public void initAgreement() {
        // Builds the clickable line next to the check icon. It is a prefix that toggles the
        // checkbox, followed by the bold, colored user-agreement title that opens its web page.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String top_1 = "我已阅读并同意";
        //同意点击跳转勾选逻辑
        spannableStringBuilder.append(top_1);
        ClickableSpan top_cilckSpan_1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                isCheckAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The end index is length - 1, so the last prefix character is outside the toggle span.
        // For the 7-character prefix, offsets 0..6 are clickable and offset 6 is not.
        spannableStringBuilder.setSpan(top_cilckSpan_1, 0, top_1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String top_2 = "《人人用户协议》";
        //同意点击跳转网页
        spannableStringBuilder.append(top_2);
        ClickableSpan top_cilckSpan_2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the page first, then adds a white color span and a bold span over the
                // title range. The builder is set on the view again so the new spans are drawn.
                startRenRenUserProtocolActivity();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_ffffff));
                spannableStringBuilder.setSpan(foregroundColorSpan, top_1.length(), top_1.length() + top_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableStringBuilder.setSpan(styleSpan, top_1.length(), top_1.length() + top_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMobileLoginIsCheckAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvMobileLoginIsCheckAgreement.setText(spannableStringBuilder);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The title occupies offsets 7 to 15 (7 prefix characters plus 8 title characters). Every
        // span on it uses these same bounds.
        spannableStringBuilder.setSpan(top_cilckSpan_2, top_1.length(), top_1.length() + top_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //同意点击后文字设置xx颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_FF7FFFF1));
        spannableStringBuilder.setSpan(foregroundColorSpan, top_1.length(), top_1.length() + top_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(styleSpan, top_1.length(), top_1.length() + top_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the spans
        // render but never fire.
        tvMobileLoginIsCheckAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvMobileLoginIsCheckAgreement.setText(spannableStringBuilder);

        // Builds the bottom line: a white 3-character prefix, then two clickable titles that open
        // the privacy summary and the privacy agreement pages.
        SpannableStringBuilder spannableStringBuilderBottom = new SpannableStringBuilder();
        String bottom_1 = "请知晓";
        //前缀文字
        spannableStringBuilderBottom.append(bottom_1);
        //颜色设置白色
        ForegroundColorSpan foregroundColorSpanBottom_1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ffffff));
        spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom_1, 0, bottom_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String bottom_2 = "《人人隐私协议摘要》";
        spannableStringBuilderBottom.append(bottom_2);
        ClickableSpan cilckSpan_bottom_2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startRenRenUserAbstractActivity();
                // MobileLoginActivity.this names the activity, because inside the anonymous span a
                // bare this would be the span.
                ForegroundColorSpan foregroundColorSpanBottom_2 = new ForegroundColorSpan(ContextCompat.getColor(MobileLoginActivity.this, R.color.c_ffffff));
                spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom_2, bottom_1.length(), bottom_1.length() + bottom_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMobileLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvMobileLoginBottomAgreement.setText(spannableStringBuilderBottom);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The summary title spans offsets 3 to 13 (3 prefix characters plus 10 title characters).
        spannableStringBuilderBottom.setSpan(cilckSpan_bottom_2, bottom_1.length(), bottom_1.length() + bottom_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String bottom_3 = "《人人隐私协议》";
        spannableStringBuilderBottom.append(bottom_3);
        ClickableSpan cilckSpan_bottom_3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startRenRenPrivacyProtocolActivity();
                ForegroundColorSpan foregroundColorSpanBottom_2 = new ForegroundColorSpan(ContextCompat.getColor(MobileLoginActivity.this, R.color.c_ffffff));
                // Turns only the second title white after a tap, at offsets 13 to 21. The first
                // title's span is left alone.
                spannableStringBuilderBottom.setSpan(foregroundColorSpanBottom_2, bottom_1.length() + bottom_2.length(), bottom_1.length() + bottom_2.length() + bottom_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMobileLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvMobileLoginBottomAgreement.setText(spannableStringBuilderBottom);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The privacy title starts where the summary ends, at 3 + 10 = 13, and runs 8 characters.
        spannableStringBuilderBottom.setSpan(cilckSpan_bottom_3, bottom_1.length() + bottom_2.length(), bottom_1.length() + bottom_2.length() + bottom_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMobileLoginBottomAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvMobileLoginBottomAgreement.setText(spannableStringBuilderBottom);
    }

    @Override
    public void startForgetPwdActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/recall/#/entry";
        // As in startAppealActivity, debug builds use the test host.
        if (IsRelase.isDebug) {
            url = "http://activity-test.example/recall/#/entry";
        }
        CustomWebActivity.show(this, url, true, true,
                true, false, false);

    }

    public void startRenRenUserAbstractActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/agreement/privacyAbstract.html";
        CustomWebActivity.show(this, url, true, true,
                true, false, false);
    }

    /**
     * Opens the account-audit page behind the same offline guard as the other link methods.
     */
    public void startRenRenUserAuditActivity() {
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://portal.example/agreement/accountAudit.html";
        CustomWebActivity.show(this, url, true, true,
                true, false, false);

    }

    @Override
    public void initView() {


        // Register mode (1) hides the account-login and forgot-password links. Login mode (0) only
        // changes the texts. Any other value keeps the layout defaults.
        if (mFromType == 1) {
            tvMobileLoginTitle.setText("手机号注册");
            tvMobileLoginTip.setText("已注册的手机号验证通过后将自动登录");
            //手机注册不需要账号登录和忘记密码
            tvMobileLoginAccountLogin.setVisibility(View.GONE);
            tvMobileLoginForgetPwd.setVisibility(View.GONE);
        } else if (mFromType == 0) {
            tvMobileLoginTitle.setText("验证码登录");
            tvMobileLoginTip.setText("未注册的手机号验证通过后将自动注册");

        }

    }

}
