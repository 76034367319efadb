/*
 * Runs the appeal step where the user enters an account ID. initData reads a token and a user id
 * from the Bundle it is given, sets the title, and prefills the ID field. isCanGoon colours the
 * go-on button by whether the trimmed ID is non-empty, and both onTextChanged and the click
 * handler call it. A go-on click with a non-empty ID asks the presenter to fetch user info by uid.
 * The view callbacks then either forward the token, the ID and the first account to
 * AppealCommitIdCardActivity, or show the error text.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.presenters.FindAccountFirstPresenter;
import com.obvadex.renren.login.presenters.IFindAccountFirstView;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/**
 * 申诉：填写账号ID的界面
 */
public class AppealCommitIdCardSecondActivity extends BaseActivity<FindAccountFirstPresenter> implements IFindAccountFirstView {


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
    @BindView(R.id.et_renrenwang_recall_appeal_commit_id_card_id)
    EditText etRenrenwangRecallAppealCommitIdCardId;

    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_back)
    ImageView tvRenrenwangRecallAppealCommitIdCardBottomBack;
    @BindView(R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_go_on)
    TextView tvRenrenwangRecallAppealCommitIdCardBottomGoOn;
    @BindView(R.id.tv_renrenwang_input_fail)
    TextView tvRenrenwangInputFail;
    /**
     * Read from the "IuToken" key in initData and passed on unchanged as "token" in
     * verificationSuccess; it is null if the key is absent.
     */
    private String iuToken;
    /**
     * Defaults to "" when the key is missing, and is used only to prefill the ID field.
     */
    private String mUserId;

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_appeal_commit_id_card_second;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no Bundle the method returns before the title and the ID field are set, so both
        // keep their layout defaults.
        if (savedInstanceState == null) {
            return;
        }
        iuToken = savedInstanceState.getString("IuToken");
        mUserId = savedInstanceState.getString("user_id", "");
        //设置标题同时添加图片
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_appeal_commit_id_card, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_appeal_commit_id_card_title);
        // Setting the text fires the bound text watcher, so isCanGoon runs and colours the button
        // for the prefilled ID.
        etRenrenwangRecallAppealCommitIdCardId.setText(mUserId);


    }


    @OnClick({R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_back, R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_go_on})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_back:
                this.onBackPressed();
                break;
            case R.id.tv_renrenwang_recall_appeal_commit_id_card_bottom_go_on:
                // isCanGoon checks the ID again and recolours the button, so an empty or
                // whitespace-only ID sends no request.
                if (isCanGoon()) {
                    getPresenter().getUserInfoByUid();
                }

                break;
        }

    }

    @OnTextChanged(R.id.et_renrenwang_recall_appeal_commit_id_card_id)
    public void onTextChanged() {
        // The return value is ignored; the call is made only so the button colour follows every
        // edit.
        isCanGoon();
    }


    @Override
    public void checkAccountStatus(CheckAccountAppealedBean checkAccountAppealedBean, String accountStatus) {

    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    /**
     * 创建Presenter
     */
    @Override
    protected FindAccountFirstPresenter createPresenter() {
        return new FindAccountFirstPresenter(this, this, initTag());
    }

    /**
     * 返回填写的账号ID
     */
    @Override
    public String getId() {
        // Trimmed, so " 123 " yields "123" and input made only of spaces counts as empty.
        return etRenrenwangRecallAppealCommitIdCardId.getText().toString().trim();
    }

    /**
     * 填写账号提示初始化
     */
    @Override
    public void initTopTip() {
        // Replaces the appeal icon and title set in initData with find-account ones, so whichever
        // of the two runs last decides what is shown.
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_find_account, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_find_account_title);
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);

    }

    /**
     * 初始化底部提示
     */
    @Override
    public void initBottomTip() {

    }

    @Override
    public void verificationSuccess(UserInfoBean userInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putString("token", iuToken);
        // The ID is read again from the field rather than from mUserId, so edits made after the
        // prefill are what get sent on.
        bundle.putString("userId", getId());
        // Uses the account of the first entry in accountInfo only.
        bundle.putString("account", userInfoBean.accountInfo.get(0).account);
        bundle.putInt("FromType", 1);
        intent2Activity(AppealCommitIdCardActivity.class, bundle);
        // Hides any earlier failure message once navigation has been started.
        tvRenrenwangInputFail.setVisibility(View.GONE);
    }

    @Override
    public void verificationFail() {
        tvRenrenwangInputFail.setVisibility(View.VISIBLE);
    }

    /**
     * 返回当前按钮是否可以点击，edittext中有值就可以点
     */
    private boolean isCanGoon() {
        // For example, "abc" gives true and the dark colour, while "   " trims to empty and gives
        // false and the light colour.
        if (!TextUtils.isEmpty(getId())) {
            tvRenrenwangRecallAppealCommitIdCardBottomGoOn.setBackgroundColor(getResources().getColor(R.color.c_0160B7));
            return true;
        } else {
            tvRenrenwangRecallAppealCommitIdCardBottomGoOn.setBackgroundColor(getResources().getColor(R.color.c_B3CFE9));
            return false;
        }
    }

    @Override
    public void showRootLayoutStatus(int mLayoutStatus) {

    }
}
