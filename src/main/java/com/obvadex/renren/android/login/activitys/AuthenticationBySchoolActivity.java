/*
 * Shows a two-column list of schools for the number, lets the user pick one, and submits that pick
 * together with the earlier answers. initData reads the extras, wires the back and next buttons,
 * and asks the presenter for question 3. The school data arrives in initData2View, which fills the
 * adapter. onItemClick tracks the pick and enables next, and next sends it to verifyQuestion. A
 * passing result in initVerifyQuestionData2View calls loginByVerifyCode, and the success arrives
 * in startAuthenticationByNextActivity; mSchool and schoolType carry state between these
 * callbacks.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.login.adapters.AuthenticationBySchoolListAdapter;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.bean.VerifyQuestionBean;
import com.obvadex.renren.android.login.iviews.IAuthenticationView;
import com.obvadex.renren.android.login.presenters.AuthenticationPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.login.utils.LoginSuccessToActivityUtils;
import com.obvadex.renren.android.login.utils.LoginSuccessUtils;
import com.google.gson.Gson;

import java.util.Collections;

/**
 * function:学校认证, the last step of reclaiming a number (after the friend and avatar steps,
 * whose picks arrive as "friendArray" and "avatarArray"). The three answers are checked
 * together; when they pass, the number logs in with its SMS code and RESULT_OK closes the
 * earlier steps.
 */
public class AuthenticationBySchoolActivity extends BaseActivity<AuthenticationPresenter> implements IAuthenticationView, BaseRecycleViewAdapter.OnItemClickListener<ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean> {

    private ConstraintLayout clAuthenticationSchool;
    private RecyclerView rcvAuthenticationSchoolList;
    private Button btAuthenticationSchoolNext;

    /**
     * Extras from the previous step; each defaults to an empty string when its key is absent, but
     * stays null if initData gets no bundle at all.
     */
    private String mobile;
    private String friendArray;
    private String avatarArray;
    private String verifyCode;
    /**
     * school_type from the last loaded school data, sent back unchanged with the answer.
     */
    private int schoolType;
    /**
     * The currently picked school, or null when nothing is picked.
     */
    private ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean mSchool;
    private AuthenticationBySchoolListAdapter mAdapter;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected AuthenticationPresenter createPresenter() {
        return new AuthenticationPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            mobile = bundle.getString("mobile", "");
            friendArray = bundle.getString("friendArray", "");
            avatarArray = bundle.getString("avatarArray", "");
            verifyCode = bundle.getString("verifyCode", "");
        }
        clAuthenticationSchool = (ConstraintLayout) findViewById(R.id.cl_authentication_school);
        rcvAuthenticationSchoolList = (RecyclerView) findViewById(R.id.rcv_authentication_school_list);
        btAuthenticationSchoolNext = (Button) findViewById(R.id.bt_authentication_school_next);
        findViewById(R.id.iv_back).setOnClickListener(this::onViewClicked);
        btAuthenticationSchoolNext.setOnClickListener(this::onViewClicked);
        // Stays disabled until onItemClick records a pick.
        btAuthenticationSchoolNext.setEnabled(false);
        LoginActivityAnimUtil.startEnterAnim(clAuthenticationSchool);
        // The friend and avatar steps ask for questions 1 and 2.
        getPresenter().getVerifyQuestion(mobile, 3);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_authentication_school;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_authentication_school_next:
                // Backs up the disabled button: without a pick nothing is sent and only a toast
                // appears.
                if (mSchool == null) {
                    T.show("请选择你就读过的学校");
                    return;
                }
                // Gson turns the single id into a one-element JSON array; for example, an int id
                // of 42 gives the string "[42]".
                String schoolArray = new Gson().toJson(Collections.singletonList(mSchool.school_id));
                getPresenter().verifyQuestion(mobile, friendArray, avatarArray, schoolArray, schoolType);
                break;
            default:
                break;
        }
    }

    @Override
    public void showRootLayoutStatus(int statusTip) {
    }

    @Override
    public void initData2View(ResponseAuthenticationBean responseAuthenticationBean) {
        // A response without a school block leaves the list and schoolType as they were.
        if (responseAuthenticationBean.confused_school_data == null) {
            return;
        }
        schoolType = responseAuthenticationBean.confused_school_data.school_type;
        // The layout manager, adapter and item listener are set up only on the first response;
        // later responses only replace the adapter's data.
        if (mAdapter == null) {
            rcvAuthenticationSchoolList.setLayoutManager(new GridLayoutManager(this, 2));
            mAdapter = new AuthenticationBySchoolListAdapter(this);
            mAdapter.setOnItemClickListener(this);
            rcvAuthenticationSchoolList.setAdapter(mAdapter);
        }
        mAdapter.setData(responseAuthenticationBean.confused_school_data.school_list);
    }

    /**
     * Result 1000 passes; anything else (or no answer) fails, telling how many tries are left.
     */
    @Override
    public void initVerifyQuestionData2View(VerifyQuestionBean bean) {
        // A null bean counts as a failure with no remaining-tries count to show.
        if (bean != null && bean.result == 1000) {
            getPresenter().loginByVerifyCode(mobile, verifyCode);
        } else if (bean != null) {
            T.show("验证失败，还可以尝试" + bean.leftQuestionTimes + "次");
        } else {
            T.show("验证失败");
        }
    }

    @Override
    public void startAuthenticationByNextActivity(VerifyPasswordBean verifyPasswordBean) {
        // Sets the firstOpenApp preference to true before the shared login-success handling runs.
        SPUtil.putBoolean("firstOpenApp", true);
        T.show("登录成功");
        // RESULT_OK is set before the hand-off; the jump to the next screen is passed as a
        // callback, so it happens only when LoginSuccessUtils invokes it.
        setResult(RESULT_OK);
        LoginSuccessUtils.getInstance().loginSuccess(verifyPasswordBean, mobile, "",
                () -> LoginSuccessToActivityUtils.getInstance().jump2ActivityByStatus(AuthenticationBySchoolActivity.this));
    }

    @Override
    public void startMobileLoginActivity() {
        // Also reports RESULT_OK, then opens a fresh MobileLoginActivity and closes this screen.
        setResult(RESULT_OK);
        intent2Activity(MobileLoginActivity.class);
        finish();
    }

    @Override
    public void onItemClick(ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean school, int position, int type) {
        // 1 picks the school, 2 drops it; the adapter keeps one pick at most.
        mSchool = type == 1 ? school : null;
        // Keeps the button in step with the pick, so dropping the school disables next again.
        btAuthenticationSchoolNext.setEnabled(mSchool != null);
    }
}
