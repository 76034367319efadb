/*
 * Shows the appeal screen for one user who is recovering an account. initData reads the token,
 * appeal id and user id from the launch extras, fills the top banner and asks the presenter for
 * that user's profile. The profile comes back through initData2View, which fills in the name, ID,
 * school and avatar. The two action buttons pass the same three stored values on to either the
 * add-data screen or the ID-card submission screen, so initData must have run before any click can
 * forward useful data.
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
import com.obvadex.renren.login.presenters.RetrieveAccountAddDataPresenter;
import com.obvadex.renren.login.presenters.RetrieveAccountAddDataView;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/**
 * 账号找回-已申诉找回页面
 */
public class AccountAppealedActivity extends BaseActivity<RetrieveAccountAddDataPresenter> implements RetrieveAccountAddDataView {

    @BindView(R.id.iv_user_avatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_renrenwang_update_data)
    TextView tvRenrenwangUpdateData;
    @BindView(R.id.tv_renrenwang_submit_data)
    TextView tvRenrenwangSubmitData;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_school)
    TextView tvRenrenwangSchool;

    /**
     * Appeal token read from the "token" extra. It is passed on under a different key name
     * depending on which screen is opened next.
     */
    private String iuToken;
    private String appealid;
    private int isInAppeal;
    private String userId;


    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    public void initData(Bundle extras) {
        // With no extras, nothing is loaded: the banner keeps its layout defaults and the stored
        // token and ids stay null.
        if (extras == null) {
            return;
        }

        iuToken = extras.getString("token");
        appealid = extras.getString("appealid");
        userId = extras.getString("userId");


        // The profile returned for this id is delivered to initData2View. A null userId is handed
        // to the presenter as it is.
        getPresenter().getUserInfoByUid(userId);

        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit,0,0,0);
        tvRenrenwangRecallTopTitle.setText("申诉账号");

        // The user id is shown with a fixed prefix. For example, userId "123" is displayed as
        // "ID：123".
        tvRenrenwangRecallTopAccountNumber.setText("ID：" + userId);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
        this.initTopTip();

    }

    @Override
    protected RetrieveAccountAddDataPresenter createPresenter() {
        return new RetrieveAccountAddDataPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_account_appealed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }


    /**
     * The view binding sends clicks on the back control and on both action buttons here, and the
     * view id picks the branch.
     */
    @OnClick({R.id.rl_renrenwang_back, R.id.tv_renrenwang_update_data, R.id.tv_renrenwang_submit_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_back:

                onBackPressed();
                break;
            case R.id.tv_renrenwang_update_data: {
                Bundle bundle = new Bundle();
                bundle.putString("appealid", appealid);
                // The add-data screen receives the token under the key "IuToken", while the submit
                // branch uses "token". Each key must match what its receiving screen reads.
                bundle.putString("IuToken", iuToken);
                bundle.putString("userId",userId);

                intent2Activity(RetrieveAccountAddDataActivity.class, bundle);
                break;
            }
            case R.id.tv_renrenwang_submit_data:
                Bundle bundle = new Bundle();
                bundle.putString("token", iuToken);
                bundle.putString("userId",userId);
                bundle.putString("appealid", appealid);
                // FromType is fixed at 1 for this entry point into the ID-card submission screen.
                bundle.putInt("FromType", 1);

                intent2Activity(AppealCommitIdCardActivity.class,bundle);

                break;
            default:
                break;
        }
    }


    /**
     * Required by RetrieveAccountAddDataView; this screen does nothing when it is called.
     */
    @Override
    public void accountAddSuccess() {

    }


    @Override
    public void initData2View(UserInfoBean userInfoBean) {

        tvUserName.setText(userInfoBean.user_name);
        tvUserId.setText("ID：" + userInfoBean.user_id);
        tvRenrenwangSchool.setText(userInfoBean.schoolName);

        // The default avatar is shown both while the head image loads and if loading fails, and
        // the result is cropped to a circle.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivUserAvatar, userInfoBean.head_url)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle().build();
        ImageLoaderManager.instance().showImage(this, options);
    }

    @Override
    public void showRootLayoutStatus(int statusType) {
    }

    /**
     * 设置活动顶部提示文本动态数据
     *
     */
    public void initTopTip() {
        // Reads the total recall count from the shared UserManager and lets RenRenTextUtils format
        // it into the banner's total-number view.
        int totalNumber = UserManager.getInstance().getTotalRecallNumber();
        RenRenTextUtils.setRecallTopText(totalNumber, tvRenrenwangRecallTopTotalNumber);
    }

}
