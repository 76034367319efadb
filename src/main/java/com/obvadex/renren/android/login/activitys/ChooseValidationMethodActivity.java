/*
 * Shows two ways to verify an account, entering a password or answering a verification question,
 * and gives each button a label and enabled state from the attempts left today. initData reads the
 * mobile number, login bean and verify code from the bundle and asks the presenter for the
 * remaining counts for that mobile. The counts arrive through initData2View, which stores them and
 * redraws both buttons. A click records which choice was made in buttonStatus and opens the
 * matching page. On each later onResume, buttonStatus tells the presenter which check to start.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.ResponseChooseValidationMethodBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.iviews.IChooseValidationMethodView;
import com.obvadex.renren.android.login.presenters.ChooseValidationMethodPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class ChooseValidationMethodActivity extends BaseActivity<ChooseValidationMethodPresenter> implements IChooseValidationMethodView {

    /**
     * Filled from the launch bundle in initData; they stay null when no bundle is given, and
     * mobile is passed to every presenter request.
     */
    private String mobile;
    private String verifyCode;
    private VerifyPasswordBean mVerifyPasswordBean;

    @BindView(R.id.cl_choose_validation_method)
    ConstraintLayout clChooseValidationMethod;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_choose_validation_method_verify_problem)
    TextView tvChooseValidationMethodVerifyProblem;
    @BindView(R.id.tv_choose_validation_method_input_pwd)
    TextView tvChooseValidationMethodInputPwd;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    /**
     * Written in onViewClicked before navigating and read in onResume. Nothing shown resets it to
     * 0, so it keeps its last value.
     */
    private int buttonStatus;//0表示无动作 1表示点击的是输入密码 2表示点击的是回答验证问题

    //输入密码剩余次数
    private int leftPassTimes;
    //回答验证问题剩余次数
    private int leftQuestionTimes;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // With a null bundle the fields stay null, and getVerifyLeftTimes is called with a null
        // mobile.
        if (bundle != null) {
            mVerifyPasswordBean = (VerifyPasswordBean) bundle.getSerializable("loginbean");
            // The "" default applies only when the key is absent or holds null.
            mobile = bundle.getString("mobile", "");
            verifyCode = bundle.getString("verifyCode", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clChooseValidationMethod, R.id.ic_choose_validation_method);
        // The remaining attempt counts are requested here and handled in initData2View.
        getPresenter().getVerifyLeftTimes(mobile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume buttonStatus is still 0, so nothing is started. After a click, every
        // return to this screen repeats the same presenter call.
        if (buttonStatus == 1) {
            //点击输入密码
            getPresenter().startVerifyPwd();
        } else if (buttonStatus == 2) {
            //点击 回答问题
            getPresenter().startVerifyQuestion();
        }
    }

    @Override
    protected ChooseValidationMethodPresenter createPresenter() {
        return new ChooseValidationMethodPresenter(this, this, this.initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_choose_validation_method;
    }

    @OnClick({R.id.iv_back, R.id.tv_choose_validation_method_verify_problem, R.id.tv_choose_validation_method_input_pwd, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_choose_validation_method_verify_problem:
                // The analytics event is sent before buttonStatus changes and before the question
                // page opens.
                BIUtils.onEvent(this,"rr_app_verify_question");
                //记录点击事件
                buttonStatus = 2;
                startAuthenticationByFriendActivity();
                break;
            case R.id.tv_choose_validation_method_input_pwd:
                BIUtils.onEvent(this,"rr_app_verify_password");
                buttonStatus = 1;
                startAuthenticationByPwdActivity();
                break;
            default:
                break;
        }
    }

    //1、跳转输入密码页面
    @Override
    public void startAuthenticationByPwdActivity() {
        // Only the mobile number is passed here. The question page also receives the login bean
        // and the verify code.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        intent2Activity(AuthenticationByPwdActivity.class, bundle);
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    //2、初始化数据
    @Override
    public void initData2View(ResponseChooseValidationMethodBean mVerifyLeftTimesBean) {
        // Both counts are copied before initButtonTextTip runs, because that method reads only
        // these fields. A null bean throws here.
        leftPassTimes = mVerifyLeftTimesBean.leftPassTimes;
        leftQuestionTimes = mVerifyLeftTimesBean.leftQuestionTimes;
        initButtonTextTip();
    }

    //3、初始化按钮内容和状态
    @Override
    public void initButtonTextTip() {
        // 3 is the full allowance and gets the plain label. 0 disables the button. Any other
        // value, such as 2, gives "输入密码（今天还可尝试2次）" and stays enabled. Negative values or values
        // above 3 also fall into that last branch.
        if (leftPassTimes == 3) {
            tvChooseValidationMethodInputPwd.setText("输入密码");
            tvChooseValidationMethodInputPwd.setEnabled(true);
        } else if (leftPassTimes == 0) {
            tvChooseValidationMethodInputPwd.setText("尝试次数已用尽");
            tvChooseValidationMethodInputPwd.setEnabled(false);
        } else {
            tvChooseValidationMethodInputPwd.setText("输入密码（今天还可尝试" + leftPassTimes + "次）");
            tvChooseValidationMethodInputPwd.setEnabled(true);
        }

        // The question button follows the same rules as the password button, using
        // leftQuestionTimes.
        if (leftQuestionTimes == 3) {
            tvChooseValidationMethodVerifyProblem.setText("回答验证问题");
            tvChooseValidationMethodVerifyProblem.setEnabled(true);
        } else if (leftQuestionTimes == 0) {
            tvChooseValidationMethodVerifyProblem.setText("尝试次数已用尽");
            tvChooseValidationMethodVerifyProblem.setEnabled(false);
        } else {
            tvChooseValidationMethodVerifyProblem.setText("回答验证问题（今天还可尝试" + leftQuestionTimes + "次）");
            tvChooseValidationMethodVerifyProblem.setEnabled(true);
        }
    }

    //6、跳转申诉页面
    @Override
    public void startAppealActivity() {
        // With no network, only a toast appears and no page opens.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            com.obvadex.base.utils.T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://appeal.example/recall/#/appealentry";
        // Debug builds swap in the test host, reached over plain http.
        if (IsRelase.isDebug) {
            url = "http://test.appeal.example/recall/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true, true, false, false);
    }


    //7、跳转回答问题页面
    @Override
    public void startAuthenticationByFriendActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putSerializable("loginbean", mVerifyPasswordBean);
        bundle.putString("verifyCode", verifyCode);
        intent2Activity(AuthenticationByFriendActivity.class, bundle);
    }

    @Override
    public void setGetVerificationCodeStatus(boolean isCanEnable, String msg) {
        // A true result fetches the counts again, which redraws both buttons through
        // initData2View. A false result shows msg on the question button and disables only that
        // button.
        if (isCanEnable) {
            getPresenter().getVerifyLeftTimes(mobile);
        } else {
            tvChooseValidationMethodVerifyProblem.setText(msg);
            tvChooseValidationMethodVerifyProblem.setEnabled(false);
        }
    }


    @Override
    public void setGetVerificationCodeStatus2(boolean isCanEnable, String msg) {
        // This is the same as setGetVerificationCodeStatus, except that a failure message lands on
        // the password button.
        if (isCanEnable) {
            getPresenter().getVerifyLeftTimes(mobile);
        } else {
            tvChooseValidationMethodInputPwd.setText(msg);
            tvChooseValidationMethodInputPwd.setEnabled(false);
        }
    }

}
