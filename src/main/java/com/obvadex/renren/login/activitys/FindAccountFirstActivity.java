/*
 * Lets the user type an account ID, or pick one on the search screen, and checks it before the
 * next step of account recovery. The bundle given to initData sets the mode (FromType 0 or 1), the
 * token and the isAppeal flag. The mode picks both the header and the screen that a valid ID leads
 * to. Tapping go-on with a non-empty trimmed ID asks FindAccountFirstPresenter to look the ID up.
 * verificationSuccess then starts an appeal-status check, checkAccountStatus opens the next
 * screen, and verificationFail marks the field as wrong.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.CheckAccountAppealedBean;
import com.obvadex.renren.login.beans.SelectUserListBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.presenters.FindAccountFirstPresenter;
import com.obvadex.renren.login.presenters.IFindAccountFirstView;
import com.obvadex.renren.login.utils.RenRenTextUtils;

/*
 * 已注册但找不到自己的ID
 */
public class FindAccountFirstActivity extends BaseActivity<FindAccountFirstPresenter> implements IFindAccountFirstView {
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
    @BindView(R.id.et_renrenwang_recall_find_account_first_id)
    EditText etRenrenwangRecallFindAccountFirstId;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.ll_renrenwang_recall_find_account_first)
    LinearLayout llRenrenwangRecallFindAccountFirst;
    @BindView(R.id.v_renrenwang_recall_find_account_first_bottom_line)
    View vRenrenwangRecallFindAccountFirstBottomLine;
    @BindView(R.id.tv_renrenwang_recall_find_account_first_bottom_tip)
    TextView tvRenrenwangRecallFindAccountFirstBottomTip;
    @BindView(R.id.iv_renrenwang_next_step)
    ImageView ivRenrenwangNextStep;
    @BindView(R.id.iv_renrenwang_next_step_background)
    ImageView ivRenrenwangNextStepBackGround;
    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private static final int STARTFINDACCOUNTTHIRDACTIVITY = 201;

    /**
     * 0 找回我的账号
     * 1 身份验证之输入ID
     */
    private int mFromType;
    private String mIutoken;
    /**
     * Used only in mode 1, where true leads to AccountAppealedActivity and false to
     * AppealCommitIdCardActivity.
     */
    private boolean isAppeal;

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_find_account_first;
    }

    @Override
    protected FindAccountFirstPresenter createPresenter() {
        return new FindAccountFirstPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initData(Bundle mSavedInstanceState) {
        // Values are read only when a bundle is given; otherwise the fields keep mode 0, a null
        // token and false. initTopTip runs after this because it depends on mFromType.
        if (mSavedInstanceState != null) {
            mFromType = mSavedInstanceState.getInt("FromType", 0);
            mIutoken = mSavedInstanceState.getString("token", "");
            isAppeal = mSavedInstanceState.getBoolean("isAppeal", false);
        }
        initTopTip();
        initBottomTip();
    }

    @OnClick({R.id.rl_renrenwang_recall_find_account_first_search,
            R.id.rl_renrenwang_recall_find_account_first_left_back, R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The search screen is started for a result and told the mode, so the chosen user
            // comes back through onActivityResult.
            case R.id.rl_renrenwang_recall_find_account_first_search:
                //启动搜索页面
                Bundle mBundle = new Bundle();
                mBundle.putInt("FromType", mFromType);
                intent2Activity(FindAccountThirdActivity.class, mBundle, STARTFINDACCOUNTTHIRDACTIVITY);
                break;
            case R.id.rl_renrenwang_recall_find_account_first_left_back:
                onBackPressed();
                break;
            // isCanGoon also refreshes the button icons here. getUserInfoByUid takes no argument;
            // the typed value is reachable through this view's getId.
            case R.id.rl_renrenwang_recall_reset_pwd_first_bottom_go_on:
                //检测输入格式是否正确
                if (isCanGoon()) {
                    //做帐号查询
                    getPresenter().getUserInfoByUid();
                }
                break;
        }
    }

    /**
     * Runs on every edit. It hides any error that verificationFail showed, puts the underline back
     * to c_0160B7 and recomputes the button icons; the returned boolean is not needed here.
     */
    @OnTextChanged(R.id.et_renrenwang_recall_find_account_first_id)
    public void onTextChanged() {
        //如果格式错误应该去掉提示
        tvRenrenwangRecallFindAccountFirstBottomTip.setVisibility(View.GONE);
        vRenrenwangRecallFindAccountFirstBottomLine.setBackgroundColor(getResources().getColor(R.color.c_0160B7));
        isCanGoon();
    }

    /**
     * Returns whether the trimmed ID is non-empty and sets the next-step icon and shadow to match:
     * the confirm icon with the blue shadow drawable when true, the plain icon with the white one
     * when false. For example "  " trims to "", so it returns false.
     */
    private boolean isCanGoon() {
        if (!TextUtils.isEmpty(getId())) {
            ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
            ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            return true;
        } else {
            ivRenrenwangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
            ivRenrenwangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
            return false;
        }
    }

    @Override
    public String getId() {
        // Trimmed, so " 12 " becomes "12" and an input of only spaces counts as empty.
        return etRenrenwangRecallFindAccountFirstId.getText().toString().trim();
    }

    @Override
    public void initTopTip() {
        // Only modes 0 and 1 set the title; any other value keeps the layout's title. The total
        // recall number is set in every case.
        if (mFromType == 0) {
            tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_find_account, 0, 0, 0);
            tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_find_account_title);//"找回我的账号"
        } else if (mFromType == 1) {
            tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit, 0, 0, 0);
            tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_appeal_commit_id_card_title);//身份验证
        }
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }

    @Override
    public void initBottomTip() {
        tvRenrenwangPromatText.setText(getResources().getString(R.string.renrenwang_recall_find_account_first_bottom_tip));
    }

    @Override
    public void verificationSuccess(UserInfoBean mUserInfoBean) {
        // The found user's numeric user_id is sent as a string for the appeal-status check.
        getPresenter().checkAccountStatus(String.valueOf(mUserInfoBean.user_id));
    }

    /**
     * 账号申诉状态
     *
     * @param mCheckAccountAppealedBean
     */
    @Override
    public void checkAccountStatus(CheckAccountAppealedBean mCheckAccountAppealedBean, String userId) {
        // Mode 1 routes on the isAppeal flag from the starting bundle, not on the response. Any
        // other mode opens FindAccountSecondActivity with the typed ID as "Id", and that screen
        // loads the user again from it.
        if (mFromType == 1) {
            if (isAppeal) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAppeal", true);
                bundle.putInt("FromType", 1);
                bundle.putString("token", mIutoken);
                bundle.putString("userId", userId);
                bundle.putString("appealid", mCheckAccountAppealedBean.appealid);
                intent2Activity(AccountAppealedActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("token", mIutoken);
                bundle.putString("userId", userId);
                bundle.putInt("FromType", 1);
                bundle.putString("appealid", mCheckAccountAppealedBean.appealid);
                intent2Activity(AppealCommitIdCardActivity.class, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("Id", getId());
            bundle.putString("appealid", mCheckAccountAppealedBean.appealid);
            intent2Activity(FindAccountSecondActivity.class, bundle);
        }
    }

    @Override
    public void verificationFail() {
        // Shows the fixed "输入错误" text with a c_ED3134 underline; the next edit undoes both through
        // onTextChanged.
        tvRenrenwangRecallFindAccountFirstBottomTip.setVisibility(View.VISIBLE);
        vRenrenwangRecallFindAccountFirstBottomLine.setBackgroundColor(getResources().getColor(R.color.c_ED3134));
        tvRenrenwangRecallFindAccountFirstBottomTip.setText("输入错误");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == STARTFINDACCOUNTTHIRDACTIVITY) {
            SelectUserListBean.FriendsBean mFriendsBean = data.getParcelableExtra("UserBean");
            // With no "UserBean" in the result, this activity's own result is set to cancelled and
            // the field is left as it was.
            if (mFriendsBean == null) {
                setResult(RESULT_CANCELED);
                return;
            }
            // Only mode 1 copies the chosen ID into the field. Setting the text fires
            // onTextChanged, which turns the next-step button on.
            if (mFromType == 1) {
                etRenrenwangRecallFindAccountFirstId.setText(String.valueOf(mFriendsBean.user_id));
            }
        }
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks up every required view in the window and throws if one is missing, so it
        // needs the layout in place. Until it runs, the @BindView fields are null.
        ButterKnife.bind(this);
    }
}
