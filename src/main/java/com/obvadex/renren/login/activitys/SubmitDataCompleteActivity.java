/*
 * Shows the confirmation screen after an appeal has been submitted for one account. initData reads
 * the account id from the launch bundle, asks the presenter for that user's profile, and fills in
 * the fixed header and prompt text. The profile arrives later through initData2View, which fills
 * in the name, id, school and avatar. ButterKnife binds the view fields in onCreate, and tapping
 * the back-home control closes this screen and opens LoginActivity.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.presenters.SubmitDataCompeteView;
import com.obvadex.renren.login.presenters.SubmitDataCompletePresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

public class SubmitDataCompleteActivity extends BaseActivity<SubmitDataCompletePresenter> implements SubmitDataCompeteView {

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
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_renrenwang_school)
    TextView tvRenrenwangSchool;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.ll_renrenwang_promat)
    LinearLayout llRenrenwangPromat;

    /**
     * Passes this activity to the presenter twice, along with the tag from initTag; results come
     * back through the SubmitDataCompeteView methods below.
     */
    @Override
    protected SubmitDataCompletePresenter createPresenter() {
        return new SubmitDataCompletePresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_submit_data_completedd;
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    /**
     * A null bundle returns before any request is made, so the header and prompt keep their layout
     * defaults. If the "userId" key is missing, null is still sent to the presenter and the header
     * reads "ID:null".
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle == null)
            return;
        String userId = bundle.getString("userId");
        // The profile request goes out before the header is filled; its answer is applied
        // separately in initData2View.
        getPresenter().getUserInfoByUid(userId);
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_renrenwang_recall_top_edit
                , 0
                , 0
                , 0);
        tvRenrenwangRecallTopTitle.setText("申诉账号");
        tvRenrenwangRecallTopAccountNumber.setText("ID:" + userId);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
        initTopTip();
        tvRenrenwangPromatText.setText("您的申诉请求已提交。工作人员会在1-3个\n" +
                "工作日内通过您填写的联系方式与您沟通 ");
    }

    /**
     * Asks ActivityManagementUtils to finish this activity, starts LoginActivity, and then calls
     * finish() directly as well.
     */
    @OnClick({R.id.rl_renrenwang_back_home})
    public void onViewClicked() {
        ActivityManagementUtils.instance().finishActivity(this);
        intent2Activity(LoginActivity.class);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Left empty, so status changes reported to this screen have no visible effect.
     */
    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initData2View(UserInfoBean userInfoBean) {
        tvUserName.setText(userInfoBean.user_name);
        // Appending "" turns user_id into a String whatever its type, so the String overload of
        // setText is used.
        tvUserId.setText(userInfoBean.user_id + "");
        tvRenrenwangSchool.setText(userInfoBean.schoolName);
        // The same default avatar serves as both the placeholder and the error image, and it is
        // drawn as a circle.
        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivUserAvatar, userInfoBean.head_url)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle().build();
        ImageLoaderManager.instance().showImage(this, imageLoaderOptions);
    }

    /**
     * Writes UserManager's total recall count into the top counter view, formatted by
     * RenRenTextUtils.
     */
    public void initTopTip() {
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(),
                tvRenrenwangRecallTopTotalNumber);
    }
}
