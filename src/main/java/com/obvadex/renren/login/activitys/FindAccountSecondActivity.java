/*
 * Shows the account found for an ID entered on the previous screen and offers three next steps.
 * initData reads the ID from the "Id" bundle entry and asks FindAccountSecondPresenter to load
 * that user. initData2View stores the bean and fills the avatar, name, place and school, ID,
 * account list and prompt. Until then the bean is null, so the appeal and login buttons do
 * nothing, while the back button always works. checkAccountStatus sends an appeal-status result to
 * either the appealed screen or the ID-card appeal screen.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.presenters.FindAccountSecondPresenter;
import com.obvadex.renren.login.presenters.IFindAccountSecondView;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/**
 * 显示根据ID查到的账号信息
 */
public class FindAccountSecondActivity extends BaseActivity<FindAccountSecondPresenter> implements IFindAccountSecondView {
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
    @BindView(R.id.iv_renrenwang_recall_find_account_second_user_avatar)
    ImageView ivRenrenwangRecallFindAccountSecondUserAvatar;
    @BindView(R.id.tv_renrenwang_recall_find_account_second_user_name)
    TextView tvRenrenwangRecallFindAccountSecondUserName;
    @BindView(R.id.tv_renrenwang_recall_find_account_second_user_school)
    TextView tvRenrenwangRecallFindAccountSecondUserSchool;
    @BindView(R.id.tv_renrenwang_recall_find_account_second_user_id)
    TextView tvRenrenwangRecallFindAccountSecondUserId;
    @BindView(R.id.tv_renrenwang_recall_find_account_second_phone)
    TextView tvRenrenwangRecallFindAccountSecondPhone;
    @BindView(R.id.tv_renrenwang_recall_find_account_second_phone_tip)
    TextView tvRenrenwangRecallFindAccountSecondPhoneTip;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;

    /**
     * Set only by initData2View; null means the user has not loaded yet.
     */
    private UserInfoBean mUserInfoBean;
    /**
     * The ID as typed on FindAccountFirstActivity, read from "Id"; it is also passed on as userId
     * when appealing.
     */
    private String mId;
    private String account;

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_find_account_second;
    }

    @Override
    protected FindAccountSecondPresenter createPresenter() {
        return new FindAccountSecondPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initData(Bundle mSavedInstanceState) {
        // The header and tips do not depend on the bundle. The load must come after "Id" is read,
        // because it uses mId.
        initTopTip();
        initBottomTip();
        if (mSavedInstanceState != null) {
            mId = mSavedInstanceState.getString("Id", "");
        }
        getPresenter().getUserInfoByUid(mId);
    }

    @OnClick({R.id.rl_renrenwang_recall_find_account_second_bottom_confirm_search,
            R.id.rl_renrenwang_recall_find_account_second_bottom_appeal, R.id.rl_renrenwang_recall_find_account_second_bottom_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Finishes this screen and goes back to the previous one.
            case R.id.rl_renrenwang_recall_find_account_second_bottom_confirm_search:
                onBackPressed();
                break;
            case R.id.rl_renrenwang_recall_find_account_second_bottom_appeal:
                //检测账号是否在申诉中
                Bundle mBundle = new Bundle();
                // Ignored until the user has loaded. The check is sent the loaded numeric user_id,
                // while checkAccountStatus passes mId on.
                if (mUserInfoBean != null) {
                    getPresenter().checkAccountStatus(String.valueOf(mUserInfoBean.user_id));
                }
                break;
            case R.id.rl_renrenwang_recall_find_account_second_bottom_login:
                Bundle bundle = new Bundle();
                //跳转到补全用户信息页面
                if (null != mUserInfoBean) {
                    // Only the first listed account is handed on; with no accounts the "account"
                    // extra is left out, but userId is still sent.
                    if (!ListUtils.isEmpty(mUserInfoBean.accountInfo)) {
                        bundle.putString("account", mUserInfoBean.accountInfo.get(0).account);
                    }
                    bundle.putString("userId", String.valueOf(mUserInfoBean.user_id));
                    intent2Activity(CompletionUserInfoActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void initTopTip() {
        // Always the find-account header; unlike the first screen, this one has no mode.
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_find_account, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_find_account_title);//"找回我的账号"
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }

    @Override
    public void initData2View(UserInfoBean mUserInfoBean) {
        this.mUserInfoBean = mUserInfoBean;
        // The default avatar shows while loading and when head_url fails, and the image is cropped
        // to a circle.
        ImageLoaderOptions mImageLoaderOptions = new ImageLoaderOptions.Builder(
                ivRenrenwangRecallFindAccountSecondUserAvatar, mUserInfoBean.head_url)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle().build();
        ImageLoaderManager.instance().showImage(this, mImageLoaderOptions);
        tvRenrenwangRecallFindAccountSecondUserName.setText(StringUtils.instance().formartEmptyString(mUserInfoBean.user_name));
        // Missing parts are left out and the joined string is trimmed, so it is empty when
        // both are missing.
        tvRenrenwangRecallFindAccountSecondUserSchool.setText(StringUtils.instance().formartEmptyString(((mUserInfoBean.city == null ? "" : mUserInfoBean.city) + " " + (mUserInfoBean.schoolName == null ? "" : mUserInfoBean.schoolName)).trim()));
        tvRenrenwangRecallFindAccountSecondUserId.setText(StringUtils.instance().formartEmptyString("ID : " + mUserInfoBean.user_id));
        // Accounts are joined one per line with no trailing newline, so ["a", "b"] gives "a\nb".
        // With no accounts the phone text keeps whatever the layout set.
        if (!ListUtils.isEmpty(mUserInfoBean.accountInfo)) {
            String mPhone = "";
            for (int i = 0; i < mUserInfoBean.accountInfo.size(); i++) {
                if (i == mUserInfoBean.accountInfo.size() - 1) {
                    mPhone += mUserInfoBean.accountInfo.get(i).account;
                } else {
                    mPhone += mUserInfoBean.accountInfo.get(i).account + "\n";
                }
            }
            tvRenrenwangRecallFindAccountSecondPhone.setText(StringUtils.instance().formartEmptyString(mPhone));
        }
        // The prompt is the string resource with user_id filled into its placeholder.
        String format = getResources().getString(R.string.renrenwang_recall_find_account_bottom_tip, String.valueOf(mUserInfoBean.user_id));
        tvRenrenwangPromatText.setText(format);
    }

    /**
     * 账号申诉情况
     *
     * @param mUserInfoBean
     */
    @Override
    public void checkAccountStatus(CheckAccountAppealedBean mUserInfoBean) {
        // The token and appealid come from the status result, and userId comes from mId.
        // isInAppeal 1 opens AccountAppealedActivity, 0 opens AppealCommitIdCardActivity, and any
        // other value opens nothing.
        Bundle bundle = new Bundle();
        bundle.putInt("FromType", 1);
        bundle.putString("token", mUserInfoBean.token);
        bundle.putString("appealid", mUserInfoBean.appealid);
        bundle.putString("userId", mId);
        if (mUserInfoBean.isInAppeal == 1) {
            intent2Activity(AccountAppealedActivity.class, bundle);
        } else if (mUserInfoBean.isInAppeal == 0) {
            bundle.putInt("FromType", 1);
            intent2Activity(AppealCommitIdCardActivity.class, bundle);
        }
    }


    @Override
    public void initBottomTip() {
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }
}
