/*
 * Shows the taken number and offers three exits: back; next, which relaunches BindMobileActivity
 * with the account and login bean and closes this screen; and appeal, which opens a web page only
 * when a network is available. initData keeps the received bundle in a field so the click handler
 * can forward its values later. The view fields carry ButterKnife @BindView annotations, and
 * clicks reach onViewClicked through @OnClick.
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
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.webview.CustomWebActivity;

/**
 * Tells the user that the number typed on BindMobileActivity (extras "account", "mobile",
 * "verifybean") already belongs to another account. "Next" goes on to bind a number with a new
 * code (BindMobileActivity, fromType 1); "appeal" opens the appeal page.
 */
public class ChangeBindMobileTipActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.tv_change_bind_mobile_mobile)
    TextView tvChangeBindMobileMobile;
    @BindView(R.id.cl_change_bind_mobile)
    ConstraintLayout clChangeBindMobile;
    /**
     * The bundle received in initData; it is never null after initData and is read again by the
     * next button.
     */
    private Bundle extras;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // A null bundle becomes an empty one, so the lookups here and in onViewClicked return null
        // or defaults instead of failing; the number then shows as empty.
        extras = bundle == null ? new Bundle() : bundle;
        tvChangeBindMobileMobile.setText(extras.getString("mobile", ""));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_change_bind_mobile_tip;
    }

    @OnClick({R.id.iv_back, R.id.bt_change_bind_mobile_next, R.id.tv_change_bind_mobile_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_change_bind_mobile_next:
                Bundle bundle = new Bundle();
                bundle.putString("account", extras.getString("account"));
                bundle.putSerializable("verifybean", extras.getSerializable("verifybean"));
                bundle.putInt("fromType", 1);
                intent2Activity(BindMobileActivity.class, bundle);
                // This screen is closed, so going back from the new BindMobileActivity does not
                // return here.
                finish();
                break;
            case R.id.tv_change_bind_mobile_appeal:
                // When offline, only a toast is shown and no page opens.
                if (!NetWorkUtils.instance().isHaveConnected(this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                String url = "https://portal.example/recall/#/appealentry";
                if (IsRelase.isDebug) {
                    url = "http://activity-test.example/recall/#/appealentry";
                }
                CustomWebActivity.show(this, url, true, true, true, false, false);
                break;
            default:
        }
    }
}
