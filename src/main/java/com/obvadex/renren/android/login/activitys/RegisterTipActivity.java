/*
 * Shows the registration tip screen. The screen is built from the layout returned by
 * getContentLayout, with a transparent status bar and an enter animation. A tap on the agreement
 * icon toggles an accepted flag, swaps the icon and enables the next button only while the flag is
 * set. Next calls Variables.finishAllActivity and then opens EnterAppActivity with its animation
 * turned off. The back icon defers to the normal back handling.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.utils.Variables;

/**
 * 注册提示页面
 */
public class RegisterTipActivity extends BaseActivity {

    @BindView(R.id.bt_register_tip_next)
    Button btRegisterTipNext;
    @BindView(R.id.cl_register_tip)
    ConstraintLayout clRegisterTip;
    @BindView(R.id.iv_register_tip_is_check_agreement)
    ImageView ivRegisterTipIsCheckAgreement;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;

    private String phoneNum;
    private String verifyCode;
    /**
     * Only taps on the agreement icon change this flag, and each tap flips it.
     */
    private boolean isCheckAgreement = false;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle extras) {
        LoginActivityAnimUtil.startEnterAnim(clRegisterTip, R.id.ic_register_tip);
        // When the activity is started without extras, both fields simply stay null.
        if (extras != null) {
            phoneNum = extras.getString("phoneNum");
            verifyCode = extras.getString("verifyCode");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_register_tip;
    }

    @OnClick({R.id.iv_register_tip_is_check_agreement, R.id.bt_register_tip_next, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_register_tip_is_check_agreement:
                // Flips the flag and picks the icon to match: the first tap goes from false to
                // true and shows the checked-agreement icon; a second tap returns to false and the
                // unchecked icon.
                if (isCheckAgreement) {
                    isCheckAgreement = false;
                    ivRegisterTipIsCheckAgreement.setImageResource(R.drawable.select_mass_admin_check_icon);
                } else {
                    isCheckAgreement = true;
                    ivRegisterTipIsCheckAgreement.setImageResource(R.drawable.icon_mobile_login_check_agreement);
                }
                // Runs after the flip, so the next button's enabled state always equals the new
                // flag value.
                if (isCheckAgreement) {
                    btRegisterTipNext.setEnabled(true);
                } else {
                    btRegisterTipNext.setEnabled(false);
                }
                break;
            case R.id.bt_register_tip_next:
                // Variables.finishAllActivity is called before EnterAppActivity.show, and this
                // activity is still the context used for the launch.
                Variables.finishAllActivity();
                Bundle bundle = new Bundle();
                // Tells EnterAppActivity not to play its animation when opened from here.
                bundle.putBoolean("isShowAnimation", false);
                EnterAppActivity.show(this, bundle);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
