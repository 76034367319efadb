/*
 * Lets the user type a phone number or email for the account passed in the launching bundle, then
 * asks the presenter to verify it against the bundle's userId. initData builds the error-message
 * list and adapter, fills the header and prompt texts, and installs a watcher that switches the
 * next-step button between active and idle looks depending on whether the field is empty. A
 * confirm click trims the input, checks its format, checks it against the recorded list, and only
 * then calls verifyUser. requestSuccess opens VerifyPasswordActivity with the returned name and
 * user_id plus the entered account, then finishes this screen. requestFail keeps the three newest
 * failure messages and shows them in the list.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.adapters.ErrorMassageAdapter;
import com.obvadex.renren.login.beans.CompletionUserInfoBean;
import com.obvadex.renren.login.presenters.CompletionUserInfoPresneter;
import com.obvadex.renren.login.presenters.ICompletionUserInfoView;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.util.ArrayList;
import java.util.List;

/** 填写用户号码 */
public class CompletionUserInfoActivity extends BaseActivity<CompletionUserInfoPresneter>
    implements ICompletionUserInfoView {

  @BindView(R.id.et_input_user_info)
  EditText etInputUserInfo; //输入信息的框

  @BindView(R.id.iv_renrenwang_code_pic)
  ImageView ivRenrenwangCodePic;

  @BindView(R.id.view_renrenwang_code_line)
  View viewRenrenwangCodeLine; //验证码输入框底部的线

  @BindView(R.id.et_renrenwang_verification_code)
  EditText etRenrenwangVerificationCode;

  @BindView(R.id.ll_renrenwang_promat)
  LinearLayout llRenrenwangPromat;

  @BindView(R.id.tv_renrenwang_promat_btn)
  TextView tvRenrenwangPromatBtn;

  @BindView(R.id.tv_renrenwang_promat_text)
  TextView tvRenrenwangPromatText;

  @BindView(R.id.ll_renrenwang_pwd_fail_layout)
  LinearLayout llRenrenwangPwdFailLayout;

  @BindView(R.id.rcv_renrenwang_error_msg)
  RecyclerView rcvRenrenwangErrorMsg;

  @BindView(R.id.rl_renrenwang_verification_code_layout)
  RelativeLayout rlRenrenwangVerificationCodeLayout;

  /**
   * The back control; despite the iv prefix it is a RelativeLayout, and clicking it calls
   * onBackPressed.
   */
  @BindView(R.id.rl_renrenwang_confirm_account_back)
  RelativeLayout ivRenrenwangConfirmAccountBack;

  @BindView(R.id.iv_renrenwang_next_step_background)
  ImageView ivRenrenwangNextStepBackGround;

  @BindView(R.id.ll_renrenwang_recall_top_title)
  LinearLayout llRenrenwangRecallTopTitle;

  @BindView(R.id.tv_renrenwang_recall_top_account_number)
  TextView tvRenrenwangRecallTopAccountNumber;

  @BindView(R.id.iv_renrenwang_next_step)
  ImageView ivRenrenwangNextStep;

  @BindView(R.id.tv_user_info)
  TextView tvUserInfo; //填写用户的信息

  @BindView(R.id.rl_renrenwang_confirm_account)
  RelativeLayout rlRenrenwangConfirmAccount;

  @BindView(R.id.tv_renrenwang_input_fail)
  TextView tvRenrenwangInputFail;

  @BindView(R.id.tv_renrenwang_recall_top_total_number)
  TextView tvRenrenwangRecallTopTotalNumber;

  @BindView(R.id.tv_renrenwang_recall_top_tip)
  TextView tvRenrenwangRecallTopTip;

  @BindView(R.id.tv_renrenwang_recall_top_title)
  TextView tvRenrenwangRecallTopTitle;

  @BindView(R.id.tv_renrenwang_replace_code)
  TextView tvRenrenwangReplaceCode;

  @BindView(R.id.view_login_line)
  View viewLoginLine;

  @BindView(R.id.tv_renrenwang_error_msg)
  TextView tvRenrenwangErrorMsg; //错误提示

  /**
   * Holds the "account" bundle value, shown read-only in tvUserInfo; the value the user types is
   * kept separately in account.
   */
  private String userAccount;
  /**
   * Holds the "userId" bundle value, passed with every verifyUser call.
   */
  private String userid;
  /**
   * The last trimmed input that passed the format check, read again in requestSuccess.
   */
  private String account;

  //错误密码提示内容
  private List<String> pwdFails;

  //错误密码提示内容的适配器
  private ErrorMassageAdapter errorMassageAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the @BindView fields and wires the @OnClick method; those fields are null before this
    // call.
    ButterKnife.bind(this);
  }

  @Override
  public int getContentLayout() {
    return R.layout.renrenwang_activity_completion_userinfo;
  }

  @Override
  public void initData(Bundle bundle) {
    // With a null bundle nothing below runs, so the list, adapter, texts and watcher all stay
    // unset.
    if (bundle == null) {
      return;
    }
    // pwdFails is created here, and onViewClicked and requestFail both read it.
    pwdFails = new ArrayList<>();
    errorMassageAdapter = new ErrorMassageAdapter(this);
    rcvRenrenwangErrorMsg.setLayoutManager(
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    rcvRenrenwangErrorMsg.setAdapter(errorMassageAdapter);

    userAccount = bundle.getString("account");
    userid = bundle.getString("userId");
    tvUserInfo.setText(userAccount);

    // Places the icon on the left of the title, with no top, right or bottom drawable.
    tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_renrenwang_recall_top_id_card, 0, 0, 0);
    tvRenrenwangRecallTopTitle.setText("身份确认中");

    // getDimension gives pixels as a float and the int cast truncates them, so the button size and
    // top margin are whole pixels.
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(
            (int) getResources().getDimension(R.dimen.dp_54),
            (int) getResources().getDimension(R.dimen.dp_25));
    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_35), 0, 0);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    tvRenrenwangPromatBtn.setLayoutParams(layoutParams);
    tvRenrenwangPromatText.setText(" "
        + "请根据提示补全您的登录信息\n" + "如果这不是您的账号，请点击左下方的返回按钮");
    etInputUserInfo.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // Any non-empty text, even only spaces, gives the active look: blue line, confirm
            // arrow and blue shadow; clearing the field restores grey.
            if (editable.length() > 0) {
              ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
              viewLoginLine.setBackgroundColor(
                  CompletionUserInfoActivity.this.getResources().getColor(R.color.c_0160B7));
              ivRenrenwangNextStepBackGround.setImageResource(
                  R.drawable.icon_renrenwang_shadow_blue);
            } else {
              ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
              viewLoginLine.setBackgroundColor(
                  CompletionUserInfoActivity.this.getResources().getColor(R.color.c_D8D8D8));
              ivRenrenwangNextStepBackGround.setImageResource(
                  R.drawable.icon_renrenwang_shadow_white);
            }
          }
        });
    // Runs last, after the header views have been configured above.
    initTopTip();
  }

  @Override
  public void addActivity() {
    ActivityManagementUtils.instance().addActivity(this);
  }

  @Override
  public void showRootLayoutStatus(int status) {}

  @Override
  protected CompletionUserInfoPresneter createPresenter() {
    // The activity is passed twice, once as context and once as the ICompletionUserInfoView
    // callback.
    return new CompletionUserInfoPresneter(this, this, initTag());
  }

  @OnClick({
    R.id.rl_renrenwang_confirm_account_back, R.id.rl_renrenwang_confirm_account,
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_renrenwang_confirm_account_back:
        onBackPressed();
        break;
      case R.id.rl_renrenwang_confirm_account:
        account = etInputUserInfo.getText().toString().trim();
        // An empty or spaces-only entry does nothing, with no toast and no request.
        if (TextUtils.isEmpty(account)) {
          break;
        }

        // The input is accepted if either the mobile check or the email check passes; otherwise
        // only a toast is shown.
        if (AccountVerifIcationUtils.isMobile(account) || AccountVerifIcationUtils.isEmail(account)) {
          // If the input equals an entry in pwdFails, no request is sent: the field is cleared and
          // a red hint replaces the text.
          if (pwdFails.contains(account)) {
            // Sets plain, unmasked rendering so the hint shows normally.
            etInputUserInfo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etInputUserInfo.setText("");
            etInputUserInfo.setHint("账号错误 已经尝试过");
            etInputUserInfo.setHintTextColor(getResources().getColor(R.color.c_ED3134));
          } else {
            getPresenter().verifyUser(account, userid);
          }
        } else {
          T.show("输入账号格式不正确");
        }
        break;
    }
  }

  @Override
  public void requestSuccess(CompletionUserInfoBean bean) {
    // The keys here differ from the incoming ones ("user_id", not "userId"), so
    // VerifyPasswordActivity must read these exact keys.
    Bundle bundle = new Bundle();
    bundle.putString("name", bean.name);
    bundle.putString("user_id", bean.user_id);
    bundle.putString("account", account);
    intent2Activity(VerifyPasswordActivity.class, bundle);
    // Finishing removes this screen, so going back from the next screen skips it.
    CompletionUserInfoActivity.this.finish();
  }

  @Override
  public void requestFail(String msg) {
    // The failure layout stays visible from the first failure on; nothing here hides it again.
    llRenrenwangPwdFailLayout.setVisibility(View.VISIBLE);
    // Keeps at most three messages: with [a, b, c] and a new message d, a is removed first, giving
    // [b, c, d].
    if (pwdFails.size() >= 3) {
      pwdFails.remove(0);
    }
    pwdFails.add(msg);
    // Passes the same list object on every call.
    errorMassageAdapter.setData(pwdFails);
  }

  public void initTopTip() {
    // Shows the stored total recall number in the header's total-number view.
    RenRenTextUtils.setRecallTopText(
            UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
  }
}
