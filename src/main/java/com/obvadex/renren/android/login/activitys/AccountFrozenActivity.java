/*
 * Shows a blocked-account screen whose message and action button depend on a type code. initData
 * reads the account, the release time and the type from the saved-state bundle. It fills in the
 * tip and the button text for types 0 to 3, then starts the entrance animation. onViewClicked
 * branches on the same type: 0 opens an appeal web page after a connectivity check, 1 opens a
 * feedback web page, and any other value opens MobileLoginActivity so the user can register.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class AccountFrozenActivity extends BaseActivity {

    @BindView(R.id.cl_account_frozen)
    ConstraintLayout clAccountFrozen;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_account_frozen_tip)
    TextView tvAccountFrozenTip;
    @BindView(R.id.tv_account_frozen_to_appeal)
    TextView tvAccountFrozenToAppeal;

    /**
     * Used only in the type 3 message.
     */
    private String account;
    /**
     * Used only in the type 1 message, where it is shown as the time the ban ends.
     */
    private String releaseTime;
    /**
     * Stays 0 unless the saved-state bundle carries "fromType", so a null bundle leads to the
     * frozen-account text and the appeal action.
     */
    private int mFromType;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The values are read only from savedInstanceState. If the bundle is null the fields keep
        // their defaults: account and releaseTime stay null and the type stays 0.
        if (null != savedInstanceState) {
            account = savedInstanceState.getString("account", "");
            releaseTime = savedInstanceState.getString("releaseTime", "");
            mFromType = savedInstanceState.getInt("fromType", 0);
        }
        // For a type outside 0 to 3 the views keep their layout text, but a click on the button
        // still takes the registration branch.
        if (mFromType == 0) {
            tvAccountFrozenTip.setText("出于安全方面的考量，您的人人账号目前处于临时的冻结状态。请妥善保管并合理使用您的账号。\n" +
                    "\n" +
                    "您如果是本账号的主人，可以通过申诉的方式进行解冻。解冻后请修改安全相关信息以保证自己账号的安全");
            tvAccountFrozenToAppeal.setText("进行申诉");
        } else if (mFromType == 1) {
            tvAccountFrozenTip.setText("您的账号由于违规行为，已经被临时封禁\n" +
                    "解除封禁时间：" + releaseTime + "\n" +
                    "\n" +
                    "如果您有任何疑义，请进行反馈并详细说明");
            tvAccountFrozenToAppeal.setText("进行反馈");
        } else if (mFromType == 2) {
            tvAccountFrozenTip.setText("您的账号由于严重违规行为，已经被永久封禁\n" +
                    "\n" +
                    "如您需要再次使用人人，请重新注册账号，并在使用APP时遵守人人用户协议");
            tvAccountFrozenToAppeal.setText("注册新账号");
        } else if (mFromType == 3) {
            tvAccountFrozenTip.setText("您登录的人人账号 " + account + " 已被您注销。\n\n" +
                    "如您需要再次使用人人，请重新注册账号");
            tvAccountFrozenToAppeal.setText("注册新账号");
        }

        // Runs after the text is set, whichever type was chosen.
        LoginActivityAnimUtil.startEnterAnim(clAccountFrozen, R.id.ic_account_frozen);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_forzen;
    }

    @OnClick({R.id.iv_back, R.id.tv_account_frozen_to_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_account_frozen_to_appeal:
                // The branches must stay in step with initData: types 2 and 3, and any unknown
                // type, all fall through to registration.
                if (mFromType == 0) {
                    startAppealActivity();//申述
                } else if (mFromType == 1) {//反馈
                    String url = "https://social-app.example/app/recall/#/feedBack?hasLogin=1";
                    String ybgUrl = ServiceProvider.getM_test_apiUrl();
                    // The test page is used only in a debug build whose test API URL is non-empty
                    // and contains the test host.
                    if (BuildConfig.DEBUG && !TextUtils.isEmpty(ybgUrl) && ybgUrl.contains("test.social-app.example")) {
                        url = "http://activity.social-app.example/app/recall/#/feedBack?hasLogin=1";
                    }
                    CustomWebActivity.show(this, url, true, true, true, false, false);
                } else {
                    //注册
                    Bundle bundle = new Bundle();
                    // Sends fromType 1 to MobileLoginActivity. This is a separate value from this
                    // screen's own mFromType.
                    bundle.putInt("fromType", 1);
                    intent2Activity(MobileLoginActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    public void startAppealActivity() {
        // When there is no connection, a toast is shown and nothing is opened. The feedback branch
        // makes no such check.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url = "https://social-app.example/app/recall/#/appealentry";
        // Only the IsRelase.isDebug flag decides this, unlike the feedback branch, which checks
        // BuildConfig.DEBUG and the API host.
        if (IsRelase.isDebug) {
            url = "http://activity.social-app.example/app/recall/#/appealentry";
        }
        // Uses the same display flags as the feedback page.
        CustomWebActivity.show(this, url, true, true, true, false, false);
    }
}
