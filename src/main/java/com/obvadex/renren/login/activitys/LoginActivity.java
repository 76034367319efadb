/*
 * Reads a phone number or email on the first login screen, has the presenter check it, and opens
 * the next screen depending on the reply. initData clears the stored session and secret key,
 * requests the recall total, styles the prompt area and adds a watcher that restyles the next-step
 * controls as the input empties or fills. Tapping the check area trims the input, stores it in
 * account and passes it to inPutAccount. checkUserResult then forwards account to
 * VerifyPasswordActivity when codeX is 0, or to AccountFailActivity otherwise. On success it also
 * saves the account under error_account, and onResume reads that key to show or hide the error
 * banner.
 */
package com.obvadex.renren.login.activitys;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.LoginBean;
import com.obvadex.renren.login.presenters.ILoginViews;
import com.obvadex.renren.login.presenters.LoginPresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginViews {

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
    @BindView(R.id.et_renrenwang_edit_user_phone_email)
    EditText etRenrenwangEditUserPhoneEmail;
    @BindView(R.id.rl_renrenwang_check_user)
    RelativeLayout rlRenrenwangCheckUser;
    @BindView(R.id.tv_renrenwang_prompt)
    TextView tvRenrenwangPrompt;
    @BindView(R.id.rcv_renrenwang_check_user_recording)
    RecyclerView rcvRenrenwangCheckUserRecording;
    @BindView(R.id.view_login_line)
    View viewLoginLine;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_error_msg)
    TextView tvRenrenwangErrorMsg;
    @BindView(R.id.tv_renrenwang_error_account)
    TextView tvRenrenwangErrorAccount;
    @BindView(R.id.ll_renrenwang_account_error_layout)
    LinearLayout llRenrenwangAccountErrorLayout;
    @BindView(R.id.iv_renrenwang_next_step)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.iv_renrenwang_next_step_background)
    ImageView ivRenrenwangNextStepBackGround;
    /**
     * Last trimmed input sent for checking; checkUserResult reads it, so it must be set before the
     * reply arrives.
     */
    private String account;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked with BindView stay null until bind returns; bind searches the window, so
        // the content layout must already be in place.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Empties the session key and the saved secret key so the check starts with no credentials
        // left from an earlier session.
        UserManager.getInstance().setSessionKey("");
        SPUtil.putString("secret_key", "");
        // The total appears through initTotalRecalNumber2View, which reads it from UserManager,
        // not from this call.
        getPresenter().getRecallTotalNumber();
        setPromatBtnParams();
        editCgabgedListner();
    }

    private void editCgabgedListner() {
        etRenrenwangEditUserPhoneEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input shows the confirm arrow, blue underline and blue shadow, and
                // empty input brings back the grey set; in both cases the prompt is hidden on
                // every edit.
                if (s.length() > 0) { //长度大于0
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
                    viewLoginLine.setBackgroundColor(getResources().getColor(R.color.c_0160B7));
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
                } else {
                    ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
                    viewLoginLine.setBackgroundColor(getResources().getColor(R.color.c_D8D8D8));
                    ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
                }
                tvRenrenwangPrompt.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty default means the banner is hidden when the key was never written.
        String errorAccount = SPUtil.getString("error_account", "");
        if (!TextUtils.isEmpty(errorAccount)) {
            llRenrenwangAccountErrorLayout.setVisibility(View.VISIBLE);
            tvRenrenwangErrorAccount.setText("× " + errorAccount + " 密码未验证");
        } else {
            llRenrenwangAccountErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initTotalRecalNumber2View() {
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }

    /**
     * 给提示按钮设置属性
     */
    private void setPromatBtnParams() {
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_id_card, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText("身份确认中");
        // Width and height come from dimension resources and are cast to int, which truncates any
        // fractional pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_54), (int) getResources().getDimension(R.dimen.dp_25));
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_35), 0, 0);
        // Centres the button inside its LinearLayout parent, 35dp below the item above it.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvRenrenwangPromatBtn.setLayoutParams(layoutParams);
        tvRenrenwangPromatText.setText("电子邮箱与手机号码是人人账号的身份标识 \n如果您忘记了手机号/邮箱，请点击找回账号按钮");
    }

    @OnClick({R.id.rl_renrenwang_find_acccount, R.id.rl_renrenwang_check_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_find_acccount:
                intent2Activity(FindAccountFirstActivity.class);
                break;
            case R.id.rl_renrenwang_check_user:
                // Input made only of whitespace trims to empty, so nothing is sent and the
                // underline colour does not change.
                if (!TextUtils.isEmpty(etRenrenwangEditUserPhoneEmail.getText().toString().trim())) {
                    viewLoginLine.setBackgroundColor(getResources().getColor(R.color.c_0160B7));
                    account = etRenrenwangEditUserPhoneEmail.getText().toString().trim();
                    getPresenter().inPutAccount(account);
                }
                break;
        }
    }

    @Override
    public void checkUserResult(LoginBean.DataBean dataBean) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        // A codeX of 0 adds name, user_id and the token under the key IuToken; any other value
        // sends only the account to AccountFailActivity.
        if (dataBean.codeX == 0) {
            bundle.putString("name", dataBean.name);
            bundle.putString("user_id", dataBean.user_id);
            bundle.putString("IuToken", dataBean.iu_token);
            intent2Activity(VerifyPasswordActivity.class, bundle);
            // Once saved, onResume shows this account in the error banner each time the screen
            // resumes, until the key is emptied elsewhere.
            SPUtil.putString("error_account", account);
        } else {
            intent2Activity(AccountFailActivity.class, bundle);
        }
    }

    @Override
    public void showRootLayoutStatus(int errorStatus) {

    }

    @Override
    public void addActivity() {
        // Registers this screen with ActivityManagementUtils.
        ActivityManagementUtils.instance().addActivity(this);
    }
}
