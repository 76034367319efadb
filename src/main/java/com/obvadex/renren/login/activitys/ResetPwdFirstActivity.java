/*
 * Shows the ways an account can reset its password (mail, phone, friend help and a manual appeal)
 * and sends a tap on one of them to the next screen. initData reads the account, name and user id
 * from the bundle it gets, fills the shared header and asks the presenter for the account's
 * recovery details. initData2View keeps the returned data in mData and sets each row's text,
 * colour and arrow from it. onViewClicked reads mData, so until that callback brings a non-null
 * value every row tap does nothing, except the bottom bar, which goes back.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.ResetPwdAccountInfoBean;
import com.obvadex.renren.login.presenters.IResetPwdFirstView;
import com.obvadex.renren.login.presenters.ResetPwdFirstPresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/**
 * 重置密码 -1
 *
 */

public class ResetPwdFirstActivity extends BaseActivity<ResetPwdFirstPresenter> implements IResetPwdFirstView {
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_email)
    ImageView ivRenrenwangRecallResetPwdFirstEmail;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_email)
    TextView tvRenrenwangRecallResetPwdFirstEmail;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_email_tip)
    TextView tvRenrenwangRecallResetPwdFirstEmailTip;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_email_right_row)
    ImageView ivRenrenwangRecallResetPwdFirstEmailRightRow;
    @BindView(R.id.cl_renrenwang_recall_reset_pwd_first_email)
    ConstraintLayout clRenrenwangRecallResetPwdFirstEmail;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_phone)
    ImageView ivRenrenwangRecallResetPwdFirstPhone;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_phone)
    TextView tvRenrenwangRecallResetPwdFirstPhone;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_phone_tip)
    TextView tvRenrenwangRecallResetPwdFirstPhoneTip;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_phone_right_row)
    ImageView ivRenrenwangRecallResetPwdFirstPhoneRightRow;
    @BindView(R.id.cl_renrenwang_recall_reset_pwd_first_phone)
    ConstraintLayout clRenrenwangRecallResetPwdFirstPhone;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_friend)
    ImageView ivRenrenwangRecallResetPwdFirstFriend;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_friend)
    TextView tvRenrenwangRecallResetPwdFirstFriend;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_friend_tip)
    TextView tvRenrenwangRecallResetPwdFirstFriendTip;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_friend_right_row)
    ImageView ivRenrenwangRecallResetPwdFirstFriendRightRow;
    @BindView(R.id.cl_renrenwang_recall_reset_pwd_first_friend)
    ConstraintLayout clRenrenwangRecallResetPwdFirstFriend;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_artificial_complaint)
    ImageView ivRenrenwangRecallResetPwdFirstArtificialComplaint;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_artificial_complaint)
    TextView tvRenrenwangRecallResetPwdFirstArtificialComplaint;
    @BindView(R.id.tv_renrenwang_recall_reset_pwd_first_artificial_complaint_tip)
    TextView tvRenrenwangRecallResetPwdFirstArtificialComplaintTip;
    @BindView(R.id.iv_renrenwang_recall_reset_pwd_first_artificial_complaint_right_row)
    ImageView ivRenrenwangRecallResetPwdFirstArtificialComplaintRightRow;
    @BindView(R.id.cl_renrenwang_recall_reset_pwd_first_artificial_complaint)
    ConstraintLayout clRenrenwangRecallResetPwdFirstArtificialComplaint;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;

    /**
     * Filled only from initData's bundle. Each stays null when that bundle is null, and all three
     * are passed on to later screens.
     */
    private String mAccount;
    private String name;
    private String userId;


    /**
     * Recovery details from the presenter; null until initData2View runs with a result, and while
     * null the row clicks do nothing.
     */
    private ResetPwdAccountInfoBean.DataBean mData;
    @Override
    public void addActivity() {
        // Registers this screen in the shared activity list kept by ActivityManagementUtils.
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ResetPwdFirstPresenter createPresenter() {
        // This activity is passed twice, once as the view callback and once as the other argument,
        // together with this screen's tag.
        return new ResetPwdFirstPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only account gets a default. With a bundle that lacks the key it becomes an empty
        // string, while name and userId become null.
        if (savedInstanceState != null) {
            mAccount = savedInstanceState.getString("account", "");
            name = savedInstanceState.getString("name");
            userId = savedInstanceState.getString("userId");
        }
        // The header is drawn before the request is sent, so the account it shows is whatever was
        // just read above.
        initTopTip();
        initBottomTip();

        // Asks for the recovery details of mAccount, which may be null or empty here; the answer
        // arrives through initData2View.
        getPresenter().getAccountInfo(mAccount);
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_resetpwd_first;
    }

    @Override
    public void initTopTip() {
        // Puts the icon in the left slot only; passing 0 clears the other three drawable
        // positions.
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_reset_pwd_title);

        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
        tvRenrenwangRecallTopAccountNumber.setText(mAccount);

        // The total count comes from the UserManager singleton, not from this screen's data.
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }

    @Override
    public void initBottomTip() {

    }

    @OnClick({R.id.cl_renrenwang_recall_reset_pwd_first_email, R.id.cl_renrenwang_recall_reset_pwd_first_phone, R.id.cl_renrenwang_recall_reset_pwd_first_friend
            , R.id.cl_renrenwang_recall_reset_pwd_first_artificial_complaint, R.id.rl_renrenwang_recall_reset_pwd_first_bottom})
    public void onViewClicked(View view) {
        // Routes by the tapped view's id; ids not listed leave the screen unchanged.
        switch (view.getId()) {
            case R.id.cl_renrenwang_recall_reset_pwd_first_email:
                // The mail row opens the second step only when a mail address is known. sendType 1
                // marks the mail path, and the token and mail type travel with it.
                if (mData != null && !TextUtils.isEmpty(mData.email)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("sendType", 1);
                    bundle1.putString("Email", mData.email);
                    bundle1.putString("IuToken", mData.iu_token);
                    bundle1.putString("account", mAccount);
                    bundle1.putString("name", name);
                    bundle1.putString("userId", userId);
                    bundle1.putInt("currEmailType", mData.currEmailType);
                    intent2Activity(ResetPwdSecondActivity.class, bundle1);
                }

                break;
            case R.id.cl_renrenwang_recall_reset_pwd_first_phone:
                if (mData != null && !TextUtils.isEmpty(mData.mobileNo)) {
                    Bundle bundle2 = new Bundle();
                    // Same second screen as the mail row, but with sendType 0, the mobile number
                    // and the mobile type.
                    bundle2.putInt("sendType", 0);
                    bundle2.putString("Mobile", mData.mobileNo);
                    bundle2.putString("IuToken", mData.iu_token);
                    bundle2.putString("account", mAccount);
                    bundle2.putString("name", name);
                    bundle2.putString("userId", userId);
                    bundle2.putInt("currMobileType", mData.currMobileType);
                    intent2Activity(ResetPwdSecondActivity.class, bundle2);
                }
                break;
            case R.id.cl_renrenwang_recall_reset_pwd_first_friend:
                // Without recovery data the friend row ignores taps.
                if (mData == null) {
                    break;
                }
                // friendAssist picks the target screen: 1 opens add-friend, 2 opens share and 3
                // opens friends appeals. The values 0 and 4, and any other value, open nothing.
                // These bundles carry name and user id from mData under the key user_id, not from
                // this screen's fields.
                if (mData.friendAssist == 1) {

                    // 好友助力
                    Bundle bundle612 = new Bundle();
                    bundle612.putString("name", mData.name);
                    bundle612.putString("user_id", mData.user_id);
                    bundle612.putString("IuToken", mData.iu_token);
                    bundle612.putString("account", mAccount);
                    intent2Activity(ResetPwdAddFriendActivity.class, bundle612);
                } else if (mData.friendAssist == 2) {

                    //好友助力
                    Bundle bundle612 = new Bundle();
                    bundle612.putString("name", mData.name);
                    bundle612.putString("user_id", mData.user_id);
                    bundle612.putString("IuToken", mData.iu_token);
                    bundle612.putString("account", mAccount);
                    intent2Activity(ResetPwdShreActivity.class, bundle612);
                } else if (mData.friendAssist == 3) {

                    // 好友申诉
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("name", mData.name);
                    bundle4.putString("user_id", mData.user_id);
                    bundle4.putString("IuToken", mData.iu_token);
                    bundle4.putString("account", mAccount);
                    intent2Activity(ResetPwdFriendsAppealsActivity.class, bundle4);
                }
                break;
            case R.id.cl_renrenwang_recall_reset_pwd_first_artificial_complaint:
                if (mData == null) {
                    break;
                }
                // appealStatus 1 starts a new appeal and 2 resumes one; any other value does
                // nothing. Both cases open FindAccountFirstActivity with FromType 1, and isAppeal
                // tells the two cases apart.
                if (mData.appealStatus == 1) {//发起申诉

                    Bundle bundle5 = new Bundle();
                    bundle5.putString("token", mData.iu_token);
                    bundle5.putString("account", mAccount);
                    bundle5.putBoolean("isAppeal", false);
                    bundle5.putInt("FromType", 1);
                    intent2Activity(FindAccountFirstActivity.class, bundle5);
                } else if (mData.appealStatus == 2) {// 继续申诉

                    // Resuming passes only the flag, the type and the token; no account is sent in
                    // this case.
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("isAppeal", true);
                    bundle1.putInt("FromType", 1);
                    bundle1.putString("token", mData.iu_token);
                    intent2Activity(FindAccountFirstActivity.class, bundle1);
                }

                break;
            case R.id.rl_renrenwang_recall_reset_pwd_first_bottom:
                // The bottom bar acts like the system back key.
                onBackPressed();
                break;
        }
    }


    /**
     * Status changes sent to this view are ignored on this screen.
     */
    @Override
    public void showRootLayoutStatus(int status) {
    }


    @Override
    public void initData2View(ResetPwdAccountInfoBean.DataBean pwdBean) {
        // Stored before the null check, so a null result also clears mData and turns the row
        // clicks off again.
        this.mData = pwdBean;
        if (pwdBean == null)
            return;

        // A missing mail address shows the "none" text in c_ED3134 and hides the arrow, which
        // matches the click handler opening nothing for this row.
        if (TextUtils.isEmpty(pwdBean.email)) {
            tvRenrenwangRecallResetPwdFirstEmail.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_email_tip_no));
            tvRenrenwangRecallResetPwdFirstEmail.setTextColor(getResources().getColor(R.color.c_ED3134));
            ivRenrenwangRecallResetPwdFirstEmailRightRow.setVisibility(View.GONE);
        } else {
            ivRenrenwangRecallResetPwdFirstEmailRightRow.setVisibility(View.VISIBLE);
            // Otherwise the row shows the address in c_0160B7 with the arrow visible.
            tvRenrenwangRecallResetPwdFirstEmail.setText(StringUtils.instance().formartEmptyString(pwdBean.email));
            tvRenrenwangRecallResetPwdFirstEmail.setTextColor(getResources().getColor(R.color.c_0160B7));
        }

        if (TextUtils.isEmpty(pwdBean.mobileNo)) {
            tvRenrenwangRecallResetPwdFirstPhone.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_phone_tip_no));
            tvRenrenwangRecallResetPwdFirstPhone.setTextColor(getResources().getColor(R.color.c_ED3134));
            ivRenrenwangRecallResetPwdFirstPhoneRightRow.setVisibility(View.GONE);
        } else {
            ivRenrenwangRecallResetPwdFirstPhoneRightRow.setVisibility(View.VISIBLE);
            tvRenrenwangRecallResetPwdFirstPhone.setText(StringUtils.instance().formartEmptyString(pwdBean.mobileNo));
            tvRenrenwangRecallResetPwdFirstPhone.setTextColor(getResources().getColor(R.color.c_0160B7));
        }

        // friendAssist drives only the friend row. 0 and 4 show a notice with no arrow, and 1
        // shows the arrow but hides the text. 2 sets the text and arrow but leaves the text's
        // visibility as it was, and 3 shows both. Values outside 0 to 4 leave the row as laid out.
        if (pwdBean.friendAssist == 0) { //  无好友   没有下一页

            tvRenrenwangRecallResetPwdFirstFriend.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_friend_tip_no_friend));
            tvRenrenwangRecallResetPwdFirstFriend.setVisibility(View.VISIBLE);
            ivRenrenwangRecallResetPwdFirstFriendRightRow.setVisibility(View.GONE);
        } else if (pwdBean.friendAssist == 1) {  // 申请好友助力

            ivRenrenwangRecallResetPwdFirstFriendRightRow.setVisibility(View.VISIBLE);
            tvRenrenwangRecallResetPwdFirstFriend.setVisibility(View.GONE);
        } else if (pwdBean.friendAssist == 2) {  // 点击进入下一页

            tvRenrenwangRecallResetPwdFirstFriend.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_friend_tip_now_appeal));
            ivRenrenwangRecallResetPwdFirstFriendRightRow.setVisibility(View.VISIBLE);
        } else if (pwdBean.friendAssist == 3) {

            tvRenrenwangRecallResetPwdFirstFriend.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_friend_tip_finish));
            ivRenrenwangRecallResetPwdFirstFriendRightRow.setVisibility(View.VISIBLE);
            tvRenrenwangRecallResetPwdFirstFriend.setVisibility(View.VISIBLE);
        } else if (pwdBean.friendAssist == 4) {  //  没有下一页

            tvRenrenwangRecallResetPwdFirstFriend.setText(getResources().getString(R.string.renrenwang_recall_reset_pwd_first_friend_tip_dangerous));
            tvRenrenwangRecallResetPwdFirstFriend.setVisibility(View.VISIBLE);
            ivRenrenwangRecallResetPwdFirstFriendRightRow.setVisibility(View.GONE);
        }
    }
}
