/*
 * Shows the success screen after an account check or password reset. initData reads the account,
 * password, login bean and flags from the launch bundle, then fills the header and the user's
 * avatar, name, ID and registration and last-login dates. A tap on the green back area asks the
 * presenter to regress with the user ID. When the presenter reports success through
 * returnUserSuccess, isBindMobile chooses the next step. Either the login data is broadcast inside
 * this package and the screen finishes, or the same data goes to BinDingPhoneActivity.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.DateUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.login.beans.VerifyPasswordBean;
import com.obvadex.renren.login.presenters.AccountSuccessPresenter;
import com.obvadex.renren.login.presenters.IAccountSuccessView;

import java.text.DecimalFormat;

public class AccountSuccessActivity extends BaseActivity<AccountSuccessPresenter>
    implements IAccountSuccessView {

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
  @BindView(R.id.iv_user_avatar)
  CircleImageView ivUserAvatar;
  @BindView(R.id.tv_user_name1)
  TextView tvUserName1;
  @BindView(R.id.tv_user_id1)
  TextView tvUserId1;
  @BindView(R.id.renrenwang_regist_date_text)
  TextView renrenwangRegistDateText;
  @BindView(R.id.rl_renrenwang_avatar_layout)
  RelativeLayout rlRenrenwangAvatarLayout;
  @BindView(R.id.iv_renrenwan_regist)
  ImageView ivRenrenwanRegist;
  @BindView(R.id.tv_renrenwang_regist_timer)
  TextView tvRenrenwangRegistTimer;
  @BindView(R.id.tv_renrenwang_regist_date)
  TextView tvRenrenwangRegistDate;
  @BindView(R.id.tv_renrenwang_last_login_text)
  TextView tvRenrenwangLastLoginText;
  @BindView(R.id.rl_renrenwang_time4_layout)
  RelativeLayout rlRenrenwangTime4Layout;
  @BindView(R.id.icon_renrenwang_last_date)
  ImageView iconRenrenwangLastDate;
  @BindView(R.id.tv_user_id)
  TextView tvUserId;
  @BindView(R.id.tv_renrenwang_last_login_date)
  TextView tvRenrenwangLastLoginDate;
  @BindView(R.id.ll_renrenwang_include_layout)
  LinearLayout llRenrenwangIncludeLayout;

  /**
   * Decides the path in returnUserSuccess. It is read with a default of true, so a bundle without
   * the key takes the broadcast path.
   */
  private boolean isBindMobile;
  private VerifyPasswordBean verifyPasswordBean;

  private String account;
  /**
   * Not displayed; it is only carried forward to the broadcast or to the phone-binding screen.
   */
  private String pwd;
  /**
   * Stays null when the bundle has no bean, and regress then receives null.
   */
  private String userId;

  @Override
  public void initData(Bundle bundle) {

    // With no bundle, every field keeps its default and the title and user views are left as the
    // layout defines them.
    if (bundle == null) {
      return;
    }
    isBindMobile = bundle.getBoolean("isBindMobile", true);
    verifyPasswordBean = (VerifyPasswordBean) bundle.getSerializable("loginbean");
    account = bundle.getString("account");
    pwd = bundle.getString("pwd");
    // Type 0, which is also the default, selects the verification-success title; any other value
    // selects the reset-success title.
    int type = bundle.getInt("type", 0);
    if (type == 0) {
      tvRenrenwangRecallTopTitle.setText("身份验证成功!");
    } else {
      tvRenrenwangRecallTopTitle.setText("密码重设成功");
    }
    VerifyPasswordBean data = (VerifyPasswordBean) bundle.getSerializable("loginbean");
    if (data != null) {
      // Loads the avatar as a circle sized to 63 by 63 through the shared image loader.
      ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivUserAvatar, data.head_url).isCircle()
              .override(63, 63)
              .build();
      ImageLoaderManager.instance().showImage(this, options);
      // String concatenation turns the numeric uid into text, so 1234 becomes "1234", which is
      // used both for display and for regress.
      userId = data.uid + "";
      tvUserName1.setText(data.user_name);
      tvUserId1.setText("ID ：" + userId);
      renrenwangRegistDateText.setText(data.register_time_away_now);
      // Both dates are formatted by DateUtils with the same pattern, and the relative texts beside
      // them come from the bean as given.
      tvRenrenwangRegistDate.setText(DateUtils.instance().getStringDate(data.register_time, "yyyy年MM月dd"));
      tvRenrenwangLastLoginText.setText(data.last_login_time_away_now);
      tvRenrenwangLastLoginDate.setText(DateUtils.instance().getStringDate(data.last_login_time, "yyyy年MM月dd"));
    }
    // Runs whether or not a bean was present, so the account header and count line are filled even
    // without user details.
    setTopTitle(account);
  }

  private void setTopTitle(String accountNumber) {
    // Puts the success icon at the left of the title, with zeros leaving the other three sides
    // empty.
    tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_renrenwang_recall_top_update_success, 0, 0, 0);
    tvRenrenwangRecallTopAccountNumber.setText(accountNumber);
    tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
    initTopTip();
  }

  @Override
  public int getContentLayout() {
    return R.layout.renrenwang_activity_account_success;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding comes after super.onCreate so the content view exists. initData writes to these
    // bound views, so it depends on this binding.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.rl_renrenwang_shadow_green_back)
  public void onViewClicked() {
    getPresenter().regress(userId);
  }

  /**
   * Registering with ActivityManagementUtils lets finishActivity close this screen later.
   */
  @Override
  public void addActivity() {
    ActivityManagementUtils.instance().addActivity(this);
  }

  @Override
  protected AccountSuccessPresenter createPresenter() {
    // Passes this activity twice and the tag from initTag().
    return new AccountSuccessPresenter(this, this, initTag());
  }

  @Override
  public void returnUserSuccess() {
    if (isBindMobile) {
      Intent broadCastIntent = new Intent("com.obvadex.renren.receiver");
      // Setting the package limits delivery to receivers inside this app.
      broadCastIntent.setPackage(getPackageName());
      broadCastIntent.putExtra("type", "1");
      broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      broadCastIntent.putExtra("loginbean", verifyPasswordBean);
      broadCastIntent.putExtra("account", account);
      broadCastIntent.putExtra("pwd", pwd);
      sendBroadcast(broadCastIntent);
      // Only the broadcast path finishes this screen; the other path leaves it on the back stack.
      ActivityManagementUtils.instance().finishActivity(this);
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("account", account);
      bundle.putString("pwd", pwd);
      bundle.putSerializable("loginbean", verifyPasswordBean);
      // Hands the same account, password and bean on so the phone-binding screen can continue the
      // login.
      intent2Activity(BinDingPhoneActivity.class, bundle);
    }
  }

  /**
   * Builds an HTML font tag around the returning-user count. The "#,###" pattern groups thousands,
   * so 1234567 renders as "1,234,567". The tip line is hidden and the count is shown in fake bold.
   */
  public void initTopTip() {
    String tip = "<font color='#" + "0160B7" + "'>" + "您是第 " + new DecimalFormat("#,###").format(
        UserManager.getInstance().getTotalRecallNumber()).toString() + " 个回归用户" + "</font>";
    tvRenrenwangRecallTopTotalNumber.setText(Html.fromHtml(tip));
    tvRenrenwangRecallTopTotalNumber.getPaint().setFakeBoldText(true);
    tvRenrenwangRecallTopTip.setVisibility(View.GONE);
  }

  @Override
  public void showRootLayoutStatus(int loading) {

  }
}
