/*
 * Binds a phone number to the session obtained from an earlier password check. initData takes the
 * verified login bean, the account and the password from the Bundle, copies session_key from the
 * bean, sets the prompt text, and installs the text watchers. The send-code and confirm clicks
 * validate the input and call the presenter with session_key. setGetVerificationCodeStatus gates
 * further sends and relabels the button, and codeError shows the error state. Both the skip path
 * and bindMobileSuccess broadcast the same in-package intent of type "1" carrying the bean,
 * account and pwd, then finish this screen.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.presenters.BinDingPhonePresenter;
import com.obvadex.renren.login.presenters.BinDingViews;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;

/**
 * 绑定手机号界面
 */
public class BinDingPhoneActivity extends BaseActivity<BinDingPhonePresenter> implements BinDingViews {


    @BindView(R.id.et_renrenwang_recall_bind_phone_code)
    EditText etRenrenwangRecallBindPhoneCode;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code)
    TextView tvRenrenwangRecallResetPwdSecondSendVerificationCode;
    @BindView(R.id.et_renrenwang_recall_reset_pwd_second_verification_code)
    EditText etRenrenwangRecallResetPwdSecondVerificationCode;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_second_verification_code_error_tip)
    TextView tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip;
    @BindView(R.id.v_renrenwang_recall_reset_pwd_second_verification_code_error_tip_line)
    View vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine;
    @BindView(R.id.iv_renrenwang_next_step_back_ground)
    ImageView ivRenrenwangNextStepBackGround;
    @BindView(R.id.iv_renrenwang_next_step)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.ll_renrenwang_promat)
    LinearLayout llRenrenwangPromat;
    @BindView(R.id.tv_renrenwang_binding_jump_over)
    TextView tvRenrenwangBindingJumpOver;

    /**
     * Starts true so the first send is allowed; afterwards only setGetVerificationCodeStatus
     * changes it.
     */
    private boolean isSendCode = true;
    /**
     * Copied from the login bean and stays null when no bean was passed; it goes to the presenter
     * as given.
     */
    private String session_key;
    private VerifyPasswordBean verifyPasswordBean;
    /**
     * account and pwd are only carried through, unchanged, into the broadcasts.
     */
    private String account;
    private String pwd;

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_binding_phone;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without a Bundle the method returns before the prompt text and the watchers are set, so
        // the next-step images never change.
        if (savedInstanceState == null) {
            return;
        }
        verifyPasswordBean = (VerifyPasswordBean) savedInstanceState.getSerializable("loginbean");
        // account and pwd are read only when a bean is present; otherwise they stay null in the
        // broadcast.
        if (verifyPasswordBean != null) {
            session_key = verifyPasswordBean.session_key;
            account = savedInstanceState.getString("account");
            pwd = savedInstanceState.getString("pwd");
        }

        // A three-line prompt, split by the embedded line breaks, explaining why a phone number
        // must be bound.
        tvRenrenwangPromatText.setText("根据国家法律法规要求，社交产品需要绑定手机号\n才能进行浏览、发布状态、评论等操作，我们会保\n护您的隐私安全，请放心填写");
        editListner();
    }

    /**
     * rl_renrenwang_binding_phone has no bound field and is used only as a click target for
     * confirm.
     */
    @OnClick({R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code, R.id.tv_renrenwang_binding_jump_over, R.id.rl_renrenwang_binding_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_renrenwang_recall_reset_pwd_second_send_verification_code:
                // Only emptiness is checked before sending a code; the phone format is checked
                // only on confirm.
                String phone = etRenrenwangRecallBindPhoneCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.show("请输入手机号码");
                    return;
                }
                // Skip is hidden as soon as a send is attempted, even when isSendCode is false and
                // no request follows.
                tvRenrenwangBindingJumpOver.setVisibility(View.GONE);
                // While a send is blocked, the tap is ignored without any message.
                if (isSendCode) {
                    getPresenter().sendBindingMobileCode(session_key, phone);
                }
                break;
            case R.id.rl_renrenwang_binding_phone:
                String phone1 = etRenrenwangRecallBindPhoneCode.getText().toString().trim();
                String code = etRenrenwangRecallResetPwdSecondVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone1)) {
                    T.show("请输入手机号码");
                    return;
                }

                // Confirm checks in order: empty phone, then mobile format, then empty code; the
                // first failure shows its message and returns before the presenter is called.
                if (!AccountVerifIcationUtils.isMobile(phone1)) {
                    T.show("请输入正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    T.show("请输入验证码");
                    return;
                }
                getPresenter().newBindMobile(session_key, phone1, code);
                break;
            case R.id.tv_renrenwang_binding_jump_over:
                Intent intent1 = new Intent("com.obvadex.renren.receiver");
                // setPackage limits delivery of the broadcast to receivers in this app.
                intent1.setPackage(getPackageName());
                intent1.putExtra("type", "1");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("loginbean", verifyPasswordBean);
                intent1.putExtra("account", account);
                intent1.putExtra("pwd", pwd);
                BinDingPhoneActivity.this.sendBroadcast(intent1);
                // Finishes through ActivityManagementUtils, with which addActivity registered this
                // screen.
                ActivityManagementUtils.instance().finishActivity(BinDingPhoneActivity.this);

                break;
        }
    }

    @Override
    protected BinDingPhonePresenter createPresenter() {
        return new BinDingPhonePresenter(this, this, initTag());
    }

    @Override
    public String getVerificationCode() {
        return null;
    }

    @Override
    public void setGetVerificationCodeStatus(boolean isSend, String countDownMessage) {
        // The presenter supplies both values; for example, isSend false with a countdown label
        // blocks sends and shows the countdown on the button.
        isSendCode = isSend;
        tvRenrenwangRecallResetPwdSecondSendVerificationCode.setText(countDownMessage);
    }

    @Override
    public void bindMobileSuccess() {

        // Sends the same extras as the skip path, so a receiver cannot tell a bind from a skip by
        // these extras alone.
        Intent intent1 = new Intent("com.obvadex.renren.receiver");
        intent1.setPackage(getPackageName());
        intent1.putExtra("type", "1");
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("account", account);
        intent1.putExtra("pwd", pwd);
        intent1.putExtra("loginbean", verifyPasswordBean);
        BinDingPhoneActivity.this.sendBroadcast(intent1);
        ActivityManagementUtils.instance().finishActivity(BinDingPhoneActivity.this);
    }

    @Override
    public void codeError(String message) {
        // Turns the underline and the tip red; the code field's afterTextChanged resets both on
        // its next edit.
        vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine.setBackgroundResource(R.color.c_ED3134);
        tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setTextColor(getResources().getColor(R.color.c_ED3134));
        tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setVisibility(View.VISIBLE);
        tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setText(StringUtils.instance().formartEmptyString(message));
    }


    @Override
    public void showRootLayoutStatus(int mLayoutStatus) {

    }


    /**
     * Each watcher shows the enabled images only when both fields are non-empty; this changes only
     * the images, because the click handler validates again on its own.
     */
    private void editListner() {
        etRenrenwangRecallBindPhoneCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code is checked trimmed but the phone by its raw length, so a phone of only
                // spaces plus a code shows enabled images, although confirm would reject it.
                if (!TextUtils.isEmpty(etRenrenwangRecallResetPwdSecondVerificationCode.getText().toString().trim()) && s.length() > 0) {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_determine);
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
                } else {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_not_determine);
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
                }
            }
        });
        etRenrenwangRecallResetPwdSecondVerificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit to the code clears the error state before the images are re-evaluated.
                vRenrenwangRecallResetPwdSecondVerificationCodeErrorTipLine.setBackgroundResource(R.color.c_D8D8D8);
                tvRenrenwangRecallResetPwdSecondVerificationCodeErrorTip.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(etRenrenwangRecallBindPhoneCode.getText().toString().trim()) && s.length() > 0) {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_determine);
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
                } else {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_not_determine);
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
                }
            }
        });

    }
}
