/*
 * Second step of a password reset: it shows the mobile number or email the code goes to, lets the
 * user request a verification code, and submits the entered code. The presenter drives the screen
 * through the IResetPwdSecondView callbacks. setGetVerificationCodeStatus enables or disables
 * sending, initErrorTip marks a wrong code, and startResetPwdThirdActivity moves on with the token
 * it receives. The isSendCode flag is shared between those callbacks and the click handler, and
 * the account, user and route fields are read in initData before any tip is drawn.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.presenters.IResetPwdSecondView;
import com.obvadex.renren.login.presenters.ResetPwdSecondPresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/**
 * initData writes to the bound views, so view binding must be complete before it runs.
 */
public class ResetPwdSecondActivity extends BaseActivity<ResetPwdSecondPresenter> implements IResetPwdSecondView {
    @BindView(R.id.iv_renrenwang_next_step /* 2131492980 */)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.iv_renrenwang_next_step_background /* 2131492981 */)
    ImageView ivRenrenwangNextStepBackGround;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_second_bottom_other_login_mode /* 2131492999 */)
    ImageView ivRenrenwangRecallResetPwdSecondBottomOtherLoginMode;
    @BindView(R.id.ll_renrenwang_recall_reset_pwd_second /* 2131493031 */)
    LinearLayout llRenrenwangRecallResetPwdSecond;
    @BindView(R.id.ll_renrenwang_recall_reset_pwd_second_bottom /* 2131493032 */)
    LinearLayout llRenrenwangRecallResetPwdSecondBottom;
    @BindView(R.id.ll_renrenwang_recall_top_title /* 2131493035 */)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_promat_btn /* 2131493189 */)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text /* 2131493190 */)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_prompt_msg /* 2131493192 */)
    TextView tvRenrenwangPromptMsg;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_second_phone_email /* 2131493230 */)
    TextView tvRenrenwangRecallResetPwdSecondPhoneEmail;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code /* 2131493231 */)
    TextView tvRenrenwangRecallResetPwdSecondSendVerificationCode;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_second_verification_code_error_tip /* 2131493232 */)
    TextView tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip;
    @BindView(R.id.tv_renrenwang_recall_top_account_number /* 2131493243 */)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip /* 2131493244 */)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title /* 2131493246 */)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_total_number /* 2131493247 */)
    TextView tvRenrenwangRecallTopTotalNumber;
    private String mMobile;
    private String mEmail;
    private String iuToken;
    /**
     * The send route is passed unchanged to every presenter call, and then forwarded incremented
     * by one as "type" to the next step.
     */
    private int mSendType;
    private String account;
    private String name;
    private String userId;
    /**
     * Along with currEmailType, this is never interpreted here; it is only passed through to the
     * presenter.
     */
    private int currMobileType;
    private int currEmailType;
    @BindView(R.id.et_renrenwang_recall_reset_pwd_second_verification_code /* 2131492936 */)
    EditText etRenrenwangRecallResetPwdSecondVerificationCode;
    @BindView(R.id.v_renrenwang_recall_reset_pwd_second_verification_code_error_tip_line /* 2131493283 */)
    View vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine;
    /**
     * Starts true so the first tap can request a code; only setGetVerificationCodeStatus changes
     * it afterwards.
     */
    private boolean isSendCode = true;

    @Override // com.obvadex.renren.common.activitys.BaseActivity
    public void initData(Bundle savedInstanceState) {
        // With a null bundle, no field is read, so the strings stay null and the ints stay 0.
        if (savedInstanceState != null) {
            // A missing key yields "" for strings and 0 for ints, not null.
            this.iuToken = savedInstanceState.getString("IuToken", "");
            this.mSendType = savedInstanceState.getInt("sendType", 0);
            this.mMobile = savedInstanceState.getString("Mobile", "");
            this.mEmail = savedInstanceState.getString("Email", "");
            this.account = savedInstanceState.getString("account", "");
            this.name = savedInstanceState.getString("name", "");
            this.userId = savedInstanceState.getString("userId", "");
            this.currMobileType = savedInstanceState.getInt("currMobileType", 0);
            this.currEmailType = savedInstanceState.getInt("currEmailType", 0);
        }
        // Must follow the bundle reads, because both tips depend on userId, name, account and
        // mMobile.
        initTopTip();
        initBottomTip();
        this.tvRenrenwangRecallResetPwdSecondPhoneEmail.setText(StringUtils.instance().formartEmptyString(!TextUtils.isEmpty(this.mMobile) ? this.mMobile : this.mEmail));
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ResetPwdSecondPresenter createPresenter() {
        return new ResetPwdSecondPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_resetpwd_second;
    }

    @OnClick({R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code /* 2131493231 */, R.id.rl_renrenwang_back /* 2131493071 */, R.id.rl_renrenwang_recall_reset_pwd_second_bottom_verification /* 2131493095 */})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_recall_reset_pwd_second_bottom_verification /* 2131493095 */:
                // A code is submitted only when it is non-empty after trimming; the check also
                // refreshes the next-step images as a side effect.
                if (isCanGoon()) {
                    getPresenter().verificationMobileOrEmail(this.iuToken, this.mSendType, getVerificationCode(), this.currMobileType, this.currEmailType);
                    return;
                }
                return;
            case R.id.rl_renrenwang_back /* 2131493071 */:
                onBackPressed();
                return;
            case R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code /* 2131493231 */:
                // Taps are ignored while the presenter has disabled sending through
                // setGetVerificationCodeStatus(false, ...).
                if (this.isSendCode) {
                    getPresenter().sendMobileVerificationCode(this.iuToken, this.mSendType, this.currMobileType, this.currEmailType);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @OnTextChanged({R.id.et_renrenwang_recall_reset_pwd_second_verification_code /* 2131492936 */})
    public void onTextChanged() {
        // Any edit undoes initErrorTip: the line goes back to the neutral colour and the tip is
        // hidden.
        this.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine.setBackgroundColor(getResources().getColor(R.color.c_D8D8D8));
        this.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setVisibility(View.GONE);
        // The result is discarded; the call is made only so that the next-step images track
        // whether any code is entered.
        isCanGoon();
    }

    /**
     * Returns whether the trimmed code is non-empty, switching the images to the confirm/blue set
     * if so or the plain/white set if not. For example, "  " trims to "" and returns false.
     */
    private boolean isCanGoon() {
        if (!TextUtils.isEmpty(getVerificationCode())) {
            this.ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
            this.ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            return true;
        }
        this.ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
        this.ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
        return false;
    }

    /**
     * The status value is ignored; this screen has no root-layout states.
     */
    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void showRootLayoutStatus(int viewLayoutStatus) {
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public String getVerificationCode() {
        // Because of the trim, surrounding spaces are never sent, and a code of only spaces counts
        // as empty.
        return this.etRenrenwangRecallResetPwdSecondVerificationCode.getText().toString().trim();
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void setGetVerificationCodeStatus(boolean isSend, String str) {
        // The flag is stored before anything else, so the next tap on the send view obeys it.
        this.isSendCode = isSend;
        // Only on the email route does the bottom prompt switch between two texts. On the mobile
        // route it keeps the text initBottomTip set.
        if (TextUtils.isEmpty(this.mMobile)) {
            if (this.isSendCode) {
                this.tvRenrenwangPromatText.setText(R.string.renrenwang_recall_reset_pwd_second_bottom_tip_email);
            } else {
                this.tvRenrenwangPromatText.setText(R.string.renrenwang_recall_reset_pwd_second_bottom_tip_email2);
            }
        }
        // The send view turns blue when a send is allowed and grey otherwise, and shows whatever
        // label the presenter passes.
        this.tvRenrenwangRecallResetPwdSecondSendVerificationCode.setBackgroundColor(isSend ? getResources().getColor(R.color.c_0160B7) : getResources().getColor(R.color.c_E8E8E8));
        this.tvRenrenwangRecallResetPwdSecondSendVerificationCode.setText(str);
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void startResetPwdThirdActivity(String token) {
        // The token from the presenter goes out as "Token", next to the original iuToken. The send
        // route goes out shifted by one, so mSendType 0 becomes "type" 1.
        Bundle bundle = new Bundle();
        bundle.putString("Token", token);
        bundle.putString("IuToken", this.iuToken);
        bundle.putString("account", this.account);
        bundle.putString("userId", this.userId);
        bundle.putString("name", this.name);
        bundle.putInt("type", this.mSendType + 1);
        intent2Activity(ResetPwdThirdActivity.class, bundle);
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void initTopTip() {
        // Sets only a left drawable; the zeros leave the top, right and bottom empty.
        this.tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
        this.tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_reset_pwd_title);
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), this.tvRenrenwangRecallTopTotalNumber);
        // Built by concatenation. For example, userId "123" and name "Li" gives "已存在编号123的用户Li".
        this.tvRenrenwangPromptMsg.setText("已存在编号" + this.userId + "的用户" + this.name);
        this.tvRenrenwangRecallTopAccountNumber.setText(this.account);
        this.tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void initBottomTip() {
        // Uses the same mobile-before-email rule as the address line in initData.
        if (!TextUtils.isEmpty(this.mMobile)) {
            this.tvRenrenwangPromatText.setText(R.string.renrenwang_recall_reset_pwd_second_bottom_tip_mobile);
        } else {
            this.tvRenrenwangPromatText.setText(R.string.renrenwang_recall_reset_pwd_second_bottom_tip_email);
        }
    }

    @Override // com.obvadex.renren.login.presenters.IResetPwdSecondView
    public void initErrorTip(String content) {
        // Turns the line red and shows the tip; the next edit to the code field undoes both in
        // onTextChanged.
        this.vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine.setBackgroundColor(getResources().getColor(R.color.c_ED3134));
        this.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setVisibility(View.VISIBLE);
        this.tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setText(content);
    }
}
