/*
 * Screen for an account that cannot log in because it is frozen. It offers a back button and a
 * link to an appeal web page. The generated binding class fills the view fields and routes both
 * clicks to onViewClicked. Setup makes the status bar transparent and plays an entry animation on
 * the root layout.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * 账号异常无法登录
 */
public class AccountFrozenCanNotLoginActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.cl_account_frozen_can_not_login)
    ConstraintLayout clAccountFrozenCanNotLogin;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // Animates the bound root layout together with the child view of the given id, so
        // clAccountFrozenCanNotLogin must already be bound.
        LoginActivityAnimUtil.startEnterAnim(clAccountFrozenCanNotLogin, R.id.ic_account_frozen_can_not_login);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_frozen_can_not_login;
    }

    @OnClick({R.id.iv_back, R.id.tv_account_frozen_can_not_login_to_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_account_frozen_can_not_login_to_appeal:
                startAppealActivity();
                break;
            default:
                break;
        }
    }

    //启动申诉页面
    public void startAppealActivity() {
        // Without a connection it shows a toast and returns before any web page opens.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            T.show("无法连接到服务器，请检查网络");
            return;
        }
        String url;
        // The IsRelase.isDebug flag picks the test host instead of the production host.
        if (IsRelase.isDebug) {
            url = "http://test.appeal.example/login/#/appealentry";
        } else {
            url = "https://appeal.example/login/#/appealentry";
        }
        CustomWebActivity.show(this, url, true, true, true, false, false);
    }
}
