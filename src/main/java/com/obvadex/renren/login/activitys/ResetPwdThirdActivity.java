/*
 * Final step of a password reset: the user types a new password twice, and the presenter's
 * resetPwd is called with the two tokens and the type from the launch bundle. After that, each
 * view callback forwards to the next presenter request. startAccountSuccessActivity logs in with
 * the new password, loginSuccess asks isRegressed, isRegressed asks isBindPhone, and isBindMobile
 * picks the next screen or broadcasts and finishes. isCanGoon runs on every keystroke in either
 * field to refresh the next-step images, and the same check gates the submit.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.ResetPwdBean;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.presenters.IResetPwdThirdView;
import com.obvadex.renren.login.presenters.ResetPwdThirdPresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.text.DecimalFormat;

public class ResetPwdThirdActivity extends BaseActivity<ResetPwdThirdPresenter> implements IResetPwdThirdView {

    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    //顶部提示
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.et_renrenwang_recall_reset_pwd_third_pwd)
    EditText etRenrenwangRecallResetPwdThirdPwd;
    @BindView(R.id.et_renrenwang_recall_reset_pwd_third_confirm_pwd)
    EditText etRenrenwangRecallResetPwdThirdConfirmPwd;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.ll_renrenwang_recall_reset_pwd_third)
    LinearLayout llRenrenwangRecallResetPwdThird;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_third_pwd_is_open_eye)
    ImageView ivRenrenwangRecallResetPwdThirdPwdIsOpenEye;
    @BindView(R.id.iv_renrenwang_next_step)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.iv_renrenwang_next_step_background)
    ImageView ivRenrenwangNextStepBackGround;
    @BindView(R.id.tv_renrenwang_recall_top_tip_single)
    TextView tvRenrenwangRecallTopTipSingle;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_third_top_tip)
    TextView tvRenrenwangRecallResetPwdThirdTopTip;

    /**
     * The token pair arrives under the keys Token and IuToken, but resetPwd takes them in the
     * other order: mIuToken first, then mToken.
     */
    private String mToken;
    private String mIuToken;
    private String mAccount;
    /**
     * Whether the first password field shows plain text. It starts false, and each eye tap flips
     * it before the matching transformation is applied.
     */
    private boolean isOpenEye;
    /**
     * userId and name are used only to build the top tip text, while type is passed unchanged to
     * resetPwd.
     */
    private String userId;
    private String name;
    private int type;


    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ResetPwdThirdPresenter createPresenter() {
        return new ResetPwdThirdPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // With a bundle, a missing key falls back to "" or 0. Without one the strings stay null,
        // and initTopTip concatenates them as the text "null".
        if (bundle != null) {
            mToken = bundle.getString("Token","");
            mIuToken = bundle.getString("IuToken","");
            mAccount = bundle.getString("account","");
            type = bundle.getInt("type",0);
            name = bundle.getString("name","");
            userId = bundle.getString("userId","");
        }
        initTopTip();
        initBottomTip();
    }


    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_resetpwd_third;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }


    @OnClick({R.id.rl_renrenwang_recall_reset_pwd_third_login,
            R.id.iv_renrenwang_recall_reset_pwd_third_pwd_is_open_eye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_recall_reset_pwd_third_login://登录
                // Checks run in order: mismatch (only when both are non-empty), then length, then
                // isCanGoon. For example, "abc"/"abc" passes the mismatch check but fails at 3 <
                // 6, and "abcdef"/"" skips the mismatch check and passes length, but isCanGoon
                // returns false, so nothing is sent.
                if (!TextUtils.isEmpty(getPwd()) && !TextUtils.isEmpty(getConfirmPwd())) {
                    if (!getPwd().equals(getConfirmPwd())) {
                        T.show("两次密码不一致");
                        return;
                    }
                }
                if (getPwd().length() < 6) {
                    T.show("密码长度6-20位");
                    return;
                }
                // isCanGoon also resets the next-step images, so a failed submit leaves the button
                // showing the not-ready state.
                if (isCanGoon()) {
                    getPresenter().resetPwd(mIuToken, mToken, type);
                }
                break;
            case R.id.iv_renrenwang_recall_reset_pwd_third_pwd_is_open_eye://切换密码明文显示
                // Only the first password field is toggled; the confirm field's transformation is
                // never changed here.
                isOpenEye = !isOpenEye;
                if (isOpenEye) {
                    etRenrenwangRecallResetPwdThirdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivRenrenwangRecallResetPwdThirdPwdIsOpenEye.setImageResource(R.drawable.icon_renrenwang_input_pwd_eye_open);
                } else {
                    etRenrenwangRecallResetPwdThirdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivRenrenwangRecallResetPwdThirdPwdIsOpenEye.setImageResource(R.drawable.icon_renrenwang_input_pwd_eye_close);
                }
                break;
            default:
        }
    }

    @OnTextChanged(R.id.et_renrenwang_recall_reset_pwd_third_pwd)
    public void onTextChanged() {
        // Both text-change hooks only refresh the next-step images; they never submit.
        isCanGoon();
    }

    @OnTextChanged(R.id.et_renrenwang_recall_reset_pwd_third_confirm_pwd)
    public void onTextChanged2() {
        isCanGoon();
    }

    private boolean isCanGoon() {
        // Ready means both trimmed values are non-empty and equal. Any other case falls through to
        // the not-ready images and false.
        if (!TextUtils.isEmpty(getPwd()) && !TextUtils.isEmpty(getConfirmPwd())) {
            if (getPwd().equals(getConfirmPwd())) {

                ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
                ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
                return true;
            }
        }
        ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
        ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
        return false;
    }

    @Override
    public String getPwd() {
        // Trimming means " abc123 " and "abc123" count as equal, and the length check and login
        // both use the trimmed text.
        return etRenrenwangRecallResetPwdThirdPwd.getText().toString().trim();
    }

    @Override
    public String getConfirmPwd() {
        return etRenrenwangRecallResetPwdThirdConfirmPwd.getText().toString().trim();
    }

    @Override
    public void startAccountSuccessActivity(ResetPwdBean bean) {
        // A null bean or null data ends the chain silently, with no login and no message.
        if (bean != null) {
            if (bean.data != null) {
                // Logs in with the account returned in the reset response, not the mAccount extra.
                // The two empty strings and keep_orig are passed through as given.
                getPresenter().login(bean.data.account, getPwd(), "", "", bean.data.keep_orig);
            }
        }
    }

    @Override
    public void initTopTip() {
        tvRenrenwangRecallResetPwdThirdTopTip.setText("已存在编号" + userId + "的用户" + name);
        tvRenrenwangRecallTopTipSingle.setVisibility(View.VISIBLE);
        // The "#,###" pattern groups thousands, so a total of 1234567 is shown as "1,234,567".
        String s = new DecimalFormat("#,###").format(UserManager.getInstance().getTotalRecallNumber());
        tvRenrenwangRecallTopTipSingle.setText("您是第" + s + "个回归用户");

        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_update_success, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_reset_pwd_third_title);
        // The total-number view is hidden while the account number is shown and the plain tip is
        // hidden, so only the single-line tip and account appear above the title.
        tvRenrenwangRecallTopTotalNumber.setVisibility(View.GONE);
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
        tvRenrenwangRecallTopAccountNumber.setText(mAccount);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
        tvRenrenwangRecallTopTip.setVisibility(View.GONE);
    }

    @Override
    public void initBottomTip() {
        tvRenrenwangPromatText.setText(R.string.renrenwang_recall_reset_pwd_third_bottom_tip);
    }

    @Override
    public void loginSuccess(VerifyPasswordBean bean, String account, String pwd) { //登录成功，判断是否回归，是否绑定手机号
        // Concatenating with "" turns uid into the String that isRegressed expects.
        getPresenter().isRegressed(bean.uid + "", bean, account, pwd);
    }

    @Override
    public void isRegressed(boolean isRegressedn, VerifyPasswordBean bean, String account, String pwd) {
        getPresenter().isBindPhone(bean, account,pwd,isRegressedn);
    }

    @Override
    public void isBindMobile(VerifyPasswordBean verifyPasswordBean, boolean isBindMobile, String account, String pwd, boolean isRegressedn) {//成功，失败，绑定
         // There are three routes. A regressed account goes to AccountSuccessActivity, a
         // non-regressed account with a bound phone broadcasts and finishes, and a non-regressed
         // account with no phone goes to BinDingPhoneActivity.
         if (isRegressedn) { //已回归
             Bundle bundle = new Bundle();
             bundle.putInt("type", 1);
             bundle.putSerializable("loginbean", verifyPasswordBean);
             bundle.putString("account", account);
             bundle.putString("pwd", pwd);
             bundle.putBoolean("isBindMobile", isBindMobile);
            intent2Activity(AccountSuccessActivity.class, bundle);
        } else {  //未回归
            if (isBindMobile) {//已经绑定手机，发送广播
                // setPackage restricts delivery of this broadcast to receivers inside this app's
                // own package.
                Intent intent = new Intent("com.obvadex.renren.receiver");
                intent.setPackage(getPackageName());
                // The type extra is the String "1" here, while the AccountSuccessActivity bundle
                // uses an int, so receivers must read it as a string.
                intent.putExtra("type", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("account", account);
                intent.putExtra("pwd", pwd);
                intent.putExtra("loginbean", verifyPasswordBean);
                sendBroadcast(intent);
                // Finishing goes through ActivityManagementUtils, the same registry addActivity
                // put this screen into.
                ActivityManagementUtils.instance().finishActivity(this);
            } else {    //绑定手机号
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginbean",verifyPasswordBean);
                bundle.putString("account",account);
                bundle.putString("pwd",pwd);
                intent2Activity(BinDingPhoneActivity.class,bundle);
            }
        }
    }
}
