/*
 * Drives the screen that follows a friend-assisted password reset appeal. On start it restores
 * four identifiers from the bundle, shows the account and asks the presenter for the friends who
 * finished verification. initData2View then fills three friend slots and a bottom tip with the
 * mobile number. The user can request a verification code and submit it, but submission goes ahead
 * only when isCanGoon sees a non-empty code. The presenter calls back through initData2View,
 * getVerificationCode and startResetPwdSecondActivity, and the last of these forwards the stored
 * identifiers to ResetPwdThirdActivity.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.ResetPwdFriendAppealBean;
import com.obvadex.renren.login.presenters.IResetPwdFriendsAppealsView;
import com.obvadex.renren.login.presenters.ResetPwdFriendsAppealsPresenter;

import java.util.List;

/**
 * Implements IResetPwdFriendsAppealsView so that ResetPwdFriendsAppealsPresenter can push data
 * into the views and read the typed code.
 */
public class ResetPwdFriendsAppealsActivity extends
    BaseActivity<ResetPwdFriendsAppealsPresenter> implements IResetPwdFriendsAppealsView {


  /**
   * These fields are filled by view binding after the content layout is set. They are null before
   * that point and after unbinding.
   */
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_title)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_account)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessAccount;
  @BindView(R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_first)
  ImageView ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarFirst;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_first)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameFirst;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_first)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeFirst;
  @BindView(R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_second)
  ImageView ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarSecond;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_second)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameSecond;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_second)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeSecond;
  @BindView(R.id.iv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_avatar_third)
  ImageView ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarThird;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_name_third)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameThird;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_friend_type_third)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeThird;
  @BindView(R.id.vt_renrenwang_recall_reset_pwd_friend_appeals_success_send_verification_code)
  TextView vtRenrenwangRecallResetPwdFriendAppealsSuccessSendVerificationCode;
  @BindView(R.id.et_renrenwang_recall_reset_pwd_friend_appeals_success_verification_code)
  EditText etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode;
  @BindView(R.id.tv_renrenwang_recall_reset_pwd_friend_appeals_success_bottom_tip)
  TextView tvRenrenwangRecallResetPwdFriendAppealsSuccessBottomTip;
  @BindView(R.id.view_login_line)
  View viewLoginLine;
  @BindView(R.id.iv_renrenwang_next_step)
  ImageView ivRenrenwangNextStep;
  @BindView(R.id.iv_renrenwang_next_step_back_ground)
  ImageView ivRenrenwangNextStepBackGround;

  /**
   * Read from the "name" key, not shown on screen, and only forwarded to the next activity.
   */
  private String mName;

  /**
   * Read from "user_id" but forwarded under the key "userId".
   */
  private String mUser_id;

  /**
   * Sent with all three presenter requests made here and forwarded as "IuToken".
   */
  private String mIuToken;

  /**
   * Shown by initTopTip and forwarded as "account".
   */
  private String mAccount;

  @Override
  public void addActivity() {
    ActivityManagementUtils.instance().addActivity(this);
  }

  @Override
  protected ResetPwdFriendsAppealsPresenter createPresenter() {
    // The activity is passed as both of the first two arguments, together with its initTag()
    // value.
    return new ResetPwdFriendsAppealsPresenter(this, this,
        initTag());
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Values are read only when a bundle is given. A missing key yields the "" default, while a
    // null bundle leaves all four fields null, so the account text is then null and the request
    // carries a null token.
    if (savedInstanceState != null) {
      mName = savedInstanceState.getString("name", "");
      mUser_id = savedInstanceState.getString("user_id", "");
      mIuToken = savedInstanceState.getString("IuToken", "");
      mAccount = savedInstanceState.getString("account", "");
    }

    // initTopTip must run after mAccount is restored, since it displays that field.
    initTopTip();
    // The result returns asynchronously through initData2View.
    getPresenter().getFinishVerificationFriendList(mIuToken);
  }

  @Override
  public int getContentLayout() {
    return R.layout.renrenwang_activity_reset_pwd_friend_appeals_success;
  }

  @Override
  public void showRootLayoutStatus(int status) {

  }

  @OnClick({
      R.id.vt_renrenwang_recall_reset_pwd_friend_appeals_success_send_verification_code,
      R.id.rl_renrenwang_recall_reset_pwd_friend_appeals_success_reset_pwd})
  public void onViewClicked(View view) {
    int i = view.getId();
    if (i
        == R.id.vt_renrenwang_recall_reset_pwd_friend_appeals_success_send_verification_code) {
      getPresenter().sendVerificationCode(mIuToken);
    } else if (i
        == R.id.rl_renrenwang_recall_reset_pwd_friend_appeals_success_reset_pwd) {
      if (isCanGoon()) {
        getPresenter().resetPwdByFriend(mIuToken);

      }
    }
  }

  @Override
  public void initTopTip() {
    tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
    tvRenrenwangRecallResetPwdFriendAppealsSuccessTitle.setText(
        R.string.renrenwang_recall_reset_pwd_title);
    tvRenrenwangRecallResetPwdFriendAppealsSuccessAccount.setText(mAccount);
  }

  @Override
  public void initData2View(ResetPwdFriendAppealBean.DataBean data) {
    List<ResetPwdFriendAppealBean.DataBean.FriendsBean> friends = data.friends;
    if (friends.get(0) != null) {
      // Each avatar loads headUrl as a circle and shows the default avatar both while loading and
      // on error.
      ImageLoaderOptions options = new ImageLoaderOptions.Builder(
          ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarFirst,
          friends.get(0).headUrl)
          .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
          .error(R.drawable.icon_renrenwang_recall_default_avatar)
          .isCircle()
          .build();
      ImageLoaderManager.instance().showImage(this, options);
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameFirst.setText(
          StringUtils.instance().formartEmptyString(friends.get(0).nickName));
      // Every slot that is filled gets the same fixed status string, whatever the friend's data.
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeFirst.setText(
          getString(R.string.renrenwang_recall_reset_pwd_friend_appeals_success_finish));
    }

    if (friends.get(1) != null) {
      ImageLoaderOptions options = new ImageLoaderOptions.Builder(
          ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarSecond,
          friends.get(1).headUrl)
          .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
          .error(R.drawable.icon_renrenwang_recall_default_avatar)
          .isCircle()
          .build();
      ImageLoaderManager.instance().showImage(this, options);
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameSecond.setText(
          StringUtils.instance().formartEmptyString(friends.get(1).nickName));
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeSecond.setText(
          getString(R.string.renrenwang_recall_reset_pwd_friend_appeals_success_finish));
    }

    if (friends.get(2) != null) {
      ImageLoaderOptions options = new ImageLoaderOptions.Builder(
          ivRenrenwangRecallResetPwdFriendAppealsSuccessFriendAvatarThird,
          friends.get(2).headUrl)
          .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
          .error(R.drawable.icon_renrenwang_recall_default_avatar)
          .isCircle()
          .build();
      ImageLoaderManager.instance().showImage(this, options);
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendNameThird.setText(
          StringUtils.instance().formartEmptyString(friends.get(2).nickName));
      tvRenrenwangRecallResetPwdFriendAppealsSuccessFriendTypeThird.setText(
          getString(R.string.renrenwang_recall_reset_pwd_friend_appeals_success_finish));
    }

    // The mobile number is passed through formartEmptyString and then placed into the bottom tip's
    // format string.
    tvRenrenwangRecallResetPwdFriendAppealsSuccessBottomTip.setText(
        getResources().getString(
            R.string.renrenwang_recall_reset_pwd_friend_appeals_success_bottom_tip,
            StringUtils.instance().formartEmptyString(data.mobile)));
  }

  @Override
  public String getVerificationCode() {
    // The code is trimmed, so input made only of spaces counts as empty in isCanGoon.
    return etRenrenwangRecallResetPwdFriendAppealsSuccessVerificationCode.getText().toString()
        .trim();
  }

  /**
   * Runs on every edit to restyle the next-step controls. The boolean result is ignored here.
   */
  @OnTextChanged(R.id.et_renrenwang_recall_reset_pwd_friend_appeals_success_verification_code)
  public void onTextChanged() {
    isCanGoon();
  }

  //点击的时候判断条件
  private boolean isCanGoon() {
    // For example, an input of "  " trims to "", which selects the grey line and white shadow and
    // returns false, so onViewClicked skips resetPwdByFriend.
    if (!TextUtils.isEmpty(getVerificationCode())) {
      ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_forget_password_up_confirm);
      viewLoginLine.setBackgroundResource(R.color.c_0160B7);
      ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
      return true;
    } else {
      ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_forget_password);
      ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
      viewLoginLine.setBackgroundResource(R.color.c_D8D8D8);

      return false;
    }
  }

  @Override
  public void startResetPwdSecondActivity(String token) {
    // The token from the presenter goes under "Token" beside the stored IuToken, and type is fixed
    // at 3 for this route.
    Bundle bundle = new Bundle();
    bundle.putString("Token", token);
    bundle.putString("IuToken", mIuToken);
    bundle.putInt("type", 3);
    bundle.putString("userId", mUser_id);
    bundle.putString("name", mName);
    bundle.putString("account", mAccount);
    intent2Activity(ResetPwdThirdActivity.class, bundle);
  }
}
