/*
 * Screen for adding account details to an appeal. It shows the appealed user's card and a top
 * banner, then submits two entered values with the IuToken, userId and appealid from the launch
 * bundle. initData reads the bundle and requests the user info, which initData2View uses to fill
 * name, id, school and avatar. accountAddSuccess opens SubmitDataCompleteActivity with the same
 * userId. Clicks on the back icon and the bottom row both go through onViewClicked.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class RetrieveAccountAddDataActivity extends BaseActivity<RetrieveAccountAddDataPresenter> implements RetrieveAccountAddDataView {

    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.ll_renrenwang_include_recall_top_layout)
    LinearLayout llRenrenwangIncludeRecallTopLayout;
    @BindView(R.id.iv_user_avatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_renrenwang_school)
    TextView tvRenrenwangSchool;
    @BindView(R.id.ll_renrenwang_include_user_info_layout)
    LinearLayout llRenrenwangIncludeUserInfoLayout;

    @BindView(R.id.et_renrenwang_submit_account)
    EditText etRenrenwangSubmitAccount;
    @BindView(R.id.et_renrenwang_name)
    EditText etRenrenwangName;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;

    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    /**
     * All three values are read without defaults, so a missing key leaves them null, and they are
     * passed to the presenter as such.
     */
    private String iuToken;
    private String appealid;
    private String userId;
    private boolean isEditAccount;
    private boolean isEditFriendName;


    @Override
    public void initData(Bundle bundle) {
        // With no bundle the method stops here, so no user info is requested and the top banner is
        // not set.
        if (bundle == null)
            return;
        iuToken = bundle.getString("IuToken");
        appealid = bundle.getString("appealid");
        userId = bundle.getString("userId");
        // The user info request is made before the banner text is set; the card itself is filled
        // later by initData2View.
        getPresenter().getUserInfoByUid(userId);
        // The label is built from the raw userId extra, not from the user info response.
        tvRenrenwangRecallTopAccountNumber.setText("ID：" + userId);
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);
        initTopTip();
        editListner();
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_commit_add_data;
    }


    private void editListner() {
        etRenrenwangSubmitAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etRenrenwangName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    protected RetrieveAccountAddDataPresenter createPresenter() {
        return new RetrieveAccountAddDataPresenter(this, this, initTag());
    }

    @Override
    public void accountAddSuccess() {
        Bundle bundle = new Bundle();
        // Only userId is carried forward; the tokens and appealid are not passed to the completion
        // screen.
        bundle.putString("userId",userId);
        intent2Activity(SubmitDataCompleteActivity.class,bundle);
    }

    @Override
    public void initData2View(UserInfoBean bean) {
        tvUserName.setText(bean.user_name);
        // Concatenating with "" forces the String overload of setText, whatever type user_id has.
        tvUserId.setText(bean.user_id + "");
        tvRenrenwangSchool.setText(bean.schoolName);
            // The default avatar is shown while loading and on failure, and the image is cropped
            // to a circle.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivUserAvatar, bean.head_url)
                    .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                    .error(R.drawable.icon_renrenwang_recall_default_avatar)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(this, options);

    }

    public void initTopTip() {
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_appeal_commit_id_card_title);
        // The "\n" splits the prompt over two lines.
        tvRenrenwangPromatText.setText("您提供的信息越多、越准确，申诉的成功率\n就越高 ");
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handler against this activity's views after
        // super.onCreate returns.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.iv_renrenwang_back, R.id.rl_renrenwang_recall_reset_pwd_first_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_renrenwang_back:
                onBackPressed();
                break;
            case R.id.rl_renrenwang_recall_reset_pwd_first_bottom:
                // The local named pwd holds the submit-account field's text and is sent as the
                // fourth argument. Both values are trimmed and sent even when empty.
                String pwd = etRenrenwangSubmitAccount.getText().toString().trim();
                String name = etRenrenwangName.getText().toString().trim();
                getPresenter().accountAddNewInfo(iuToken, userId, appealid, pwd, name);
                break;
        }
    }


}
