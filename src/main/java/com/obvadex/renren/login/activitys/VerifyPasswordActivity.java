/*
 * Runs the password step of account verification for an account that was handed in through the
 * launch bundle. The check button sends the password to the presenter's login, adding a captcha
 * code and the icks token once a captcha has been shown. On success, callbacks pass control back
 * and forth: loginSuccess calls the presenter's isBindMobilemulti, isBindMobileMulti calls the
 * presenter's isRegressed, and isRegressed chooses the next screen. On failure, loginFail keeps
 * the last three wrong passwords and blocks them from being sent again. loginFailCheckCode and
 * setIck load and show a captcha, and every later submit must then include a code.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.adapters.ErrorMassageAdapter;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.presenters.IVerifyPasswordView;
import com.obvadex.renren.login.presenters.VerifyPasswordPresenter;
import com.obvadex.renren.login.utils.RSAUtils;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 验证密码
 */
public class VerifyPasswordActivity extends BaseActivity<VerifyPasswordPresenter> implements IVerifyPasswordView {


    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_user_info)
    TextView tvRenrenwangUserInfo;
    @BindView(R.id.et_renrenwang_edit_pwd)
    EditText etRenrenwangEditPwd;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.iv_renrenwang_next_step)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.iv_renrenwang_next_step_background)
    ImageView ivRenrenwangNextStepBackGround;
    @BindView(R.id.rl_renrenwang_check_pwd)
    RelativeLayout rlRenrenwangCheckPwd;
    @BindView(R.id.rl_renrenwang_forget_pwd)
    RelativeLayout rlRenrenwangForgetPwd;
    @BindView(R.id.ll_renrenwang_pwd_fail_layout)
    LinearLayout llRenrenwangPwdFailLayout;
    @BindView(R.id.tv_renrenwang_input_fail)
    TextView tvRenrenwangInputFail;
    @BindView(R.id.iv_renrenwang_code_pic)
    ImageView ivRenrenwangCodePic;
    @BindView(R.id.rl_renrenwang_verification_code_layout /* 2131493112 */)
    RelativeLayout rlRenrenwangVerificationCodeLayout;
    @BindView(R.id.et_renrenwang_verification_code)
    EditText etRenrenwangVerificationCode;
    @BindView(R.id.view_renrenwang_verify_pwd_line)
    View viewRenrenwangVerifyPwdLine;
    @BindView(R.id.rcv_renrenwang_error_msg)
    RecyclerView rcvRenrenwangErrorMsg;
    @BindView(R.id.rl_renrenwang_back)
    RelativeLayout rlRenrenwangBack;


    private String account;     //账号
    private String userId;      //用户id
    private String name;        //用户名
    private String code; //验证码
    /**
     * Token received in setIck and sent with every login after that; it stays null until a captcha
     * has been loaded.
     */
    private String icks;
    /**
     * Most recent captcha address that contained "http"; a later failure that gives no address
     * still reuses this one.
     */
    private String codeUrlResult;

    /**
     * Holds at most three wrong passwords, oldest first, and any of them is rejected locally
     * without a request.
     */
    private List<String> pwdFails;

    private String itToken;
    private ErrorMassageAdapter errorMassageAdapter;


    /**
     * Set to true only when a captcha image is shown, and nothing here sets it back, so a code is
     * required from then on.
     */
    private boolean isCode = false;

    @Override
    protected VerifyPasswordPresenter createPresenter() {
        return new VerifyPasswordPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_verify_pwd;
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    /**
     * With a null bundle, setup stops before the adapter and the failure list are created. The
     * password field starts with HideReturnsTransformationMethod, so the text shows in plain form
     * until the field is first emptied.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle == null)
            return;
        account = bundle.getString("account");
        name = bundle.getString("name");
        userId = bundle.getString("user_id");
        itToken = bundle.getString("IuToken");
        setPromatBtnParams();
        editCgabgedListner();

        errorMassageAdapter = new ErrorMassageAdapter(this);
        rcvRenrenwangErrorMsg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvRenrenwangErrorMsg.setAdapter(errorMassageAdapter);

        pwdFails = new ArrayList<>();
        tvRenrenwangPromatText.setText("如果这不是你，请点击左下方返回按钮重新输入。");
        RSAUtils.init();
        initTopTip();
        etRenrenwangEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Fills the header with the id-card icon, the title and the account, and greets the user by
     * the name from the bundle.
     */
    private void setPromatBtnParams() {
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_renrenwang_recall_top_id_card
                , 0
                , 0
                , 0);
        tvRenrenwangUserInfo.setText("欢迎，" + name + "，请输入密码");
        tvRenrenwangRecallTopTitle.setText("身份确认中");
        tvRenrenwangRecallTopAccountNumber.setText(account);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the next-step button, underline and shadow depending on whether the password field
     * has text. Emptying the field also switches it to PasswordTransformationMethod, and nothing
     * here switches it back, so the password is masked from then on.
     */
    private void editCgabgedListner() {
        etRenrenwangEditPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
                    viewRenrenwangVerifyPwdLine.setBackgroundColor(getResources().getColor(R.color.c_0160B7));
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
                } else {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
                    viewRenrenwangVerifyPwdLine.setBackgroundColor(getResources().getColor(R.color.c_D8D8D8));
                    etRenrenwangEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; an id matching none of the four branches does nothing.
     */
    @OnClick({R.id.rl_renrenwang_back, R.id.rl_renrenwang_forget_pwd, R.id.rl_renrenwang_check_pwd, R.id.tv_renrenwang_replace_code})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.rl_renrenwang_back) {
            onBackPressed();
        } else if (i == R.id.rl_renrenwang_check_pwd) {
            // Input is trimmed, and a blank password is silently ignored.
            String pwd = etRenrenwangEditPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd)) {
                // Example: after "abc123" has failed, entering "abc123" again clears the field and
                // shows a red hint, and no login request is sent.
                if (pwdFails.contains(pwd)) {
                    etRenrenwangEditPwd.setText("");
                    etRenrenwangEditPwd.setHint("密码错误 已经尝试过");
                    etRenrenwangEditPwd.setHintTextColor(getResources().getColor(R.color.c_ED3134));
                    viewRenrenwangVerifyPwdLine.setBackgroundColor(getResources().getColor(R.color.c_ED3134));
                } else {
                    // Until a captcha has appeared, code is never assigned, so login receives null
                    // for it. After that, an empty code stops the submit with a toast.
                    if(isCode){
                        code = etRenrenwangVerificationCode.getText().toString().trim();
                        if(TextUtils.isEmpty(code)){
                            T.show("输入验证码");
                            return;
                        }
                    }
                    getPresenter().login(account, pwd, code, icks, 0);
                }
            }
        } else if (i == R.id.rl_renrenwang_forget_pwd) {
            // The stored id is sent on under the key "userId", even though it was read from the
            // launch bundle as "user_id".
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("userId", userId);
            bundle.putString("name", name);
            intent2Activity(ResetPwdFirstActivity.class, bundle);
        } else if (i == R.id.tv_renrenwang_replace_code) {
            // Adding the current time as rnd gives every tap a different address for the captcha
            // image.
            String url = "http://captcha.example/getcode.do?t=client_login_verify_auth_code&rnd=" + System.currentTimeMillis() + "&uid=" + account;
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivRenrenwangCodePic, url)
                    .placeholder(R.drawable.icon_renrenwang_recall_default_loading_img_code)
                    .error(R.drawable.icon_renrenwang_recall_default_img_code).build();
            ImageLoaderManager.instance().showImage(this, options);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Clears the "error_account" preference before asking the presenter to check whether the phone
     * number is bound, using the session_key from the login result.
     */
    @Override
    public void loginSuccess(VerifyPasswordBean verifyPasswordBean, String account, String pwd) {
        SPUtil.putString("error_account", "");
        getPresenter().isBindMobilemulti(verifyPasswordBean.session_key, verifyPasswordBean, pwd);
    }

    /**
     * Works as a three-item queue: after failures a, b and c, the list is [a, b, c]; a fourth
     * failure d removes a, giving [b, c, d], which is shown as [d, c, b]. The list is reversed in
     * a copy so that pwdFails keeps its oldest-first order for remove(0).
     */
    @Override
    public void loginFail(String pwd) {
        llRenrenwangPwdFailLayout.setVisibility(View.VISIBLE);
        if (pwdFails.size() >= 3) {
            pwdFails.remove(0);
        }
        pwdFails.add(pwd);
        tvRenrenwangPromatText.setText("示例网的密码通常符合如下特征：长度6-20位，\n" +
                "同时包含数字和字母");
        viewRenrenwangVerifyPwdLine.setBackgroundColor(getResources().getColor(R.color.c_ED3134));
        ArrayList<String> list = new ArrayList<>();
        list.addAll(pwdFails);
        Collections.reverse(list);
        errorMassageAdapter.setData(list);
    }

    /**
     * Only a resultPath containing "http" replaces the stored captcha address. "Input error" is
     * shown only when a code was entered and the flag is neither 10001 nor 10002. A new captcha is
     * then requested whenever an address is known.
     */
    @Override
    public void loginFailCheckCode(int flag, String resultPath) {
        if (!TextUtils.isEmpty(resultPath) && resultPath.contains("http")) {
            this.codeUrlResult = resultPath;
        }
        /** 当验证码错误的提示*/
        if (!TextUtils.isEmpty(code) && flag != 10001 && flag != 10002) {
            tvRenrenwangInputFail.setText("输入有误");
            tvRenrenwangInputFail.setVisibility(View.VISIBLE);
        } else {
            tvRenrenwangInputFail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(codeUrlResult)) {
            getPresenter().getCodeIck(codeUrlResult);
        }
    }

    /**
     * icks is stored on the calling thread. runOnUiThread moves the view changes onto the main
     * thread whichever thread calls this method.
     */
    @Override
    public void setIck(String ick, final byte[] bytes) {
        this.icks = ick;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCode = true;
                rlRenrenwangVerificationCodeLayout.setVisibility(View.VISIBLE);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // view empty.
                ivRenrenwangCodePic.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        });
    }

    /**
     * Picks one of three outcomes: if isRegressed is true, AccountSuccessActivity opens; otherwise
     * a bound phone leads to a broadcast that closes this screen, and an unbound phone leads to
     * BinDingPhoneActivity.
     */
    @Override
    public void isRegressed(boolean isRegressed, VerifyPasswordBean verifyPasswordBean, String account, String pwd, boolean isPhone) {
        if (isRegressed) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("loginbean",
                    verifyPasswordBean);
            bundle.putString("account", account);
            bundle.putString("pwd", pwd);
            bundle.putBoolean("isBindMobile", isPhone);
            intent2Activity(AccountSuccessActivity.class, bundle);
        } else {
            if (isPhone) {
                Intent intent = new Intent("com.obvadex.renren.receiver");
                // setPackage limits the broadcast to receivers in this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("type", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("account", account);
                intent.putExtra("pwd", pwd);
                intent.putExtra("loginbean",
                        verifyPasswordBean);
                sendBroadcast(intent);
                ActivityManagementUtils.instance().finishActivity(VerifyPasswordActivity.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("pwd", pwd);
                bundle.putSerializable("loginbean",
                        verifyPasswordBean);
                intent2Activity(BinDingPhoneActivity.class, bundle);
            }
        }

    }

    /**
     * Passes uid as a String together with the account stored from the bundle, not the one given
     * to loginSuccess.
     */
    @Override
    public void isBindMobileMulti(boolean isMobileMulti, VerifyPasswordBean o, String pwd) {
        getPresenter().isRegressed(isMobileMulti, o.uid + "", o, account, pwd);
    }

    /**
     * Left empty, so status changes have no visible effect on this screen.
     */
    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * Writes UserManager's total recall count into the top counter, formatted by RenRenTextUtils.
     */
    public void initTopTip() {
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(),
                tvRenrenwangRecallTopTotalNumber);
    }

}
