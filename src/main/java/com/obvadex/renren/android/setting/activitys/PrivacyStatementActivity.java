/*
 * Shows a title that closes the screen and four rows for documents. Tapping a row opens a fixed
 * web page in CustomWebActivity, but only when the device reports a network connection. The
 * activity registers itself as the click listener for all five views in initData and tells them
 * apart by view id in onClick.
 */
package com.obvadex.renren.android.setting.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class PrivacyStatementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_privacy_statement_title)
    TextView tvPrivacyStatementTitle;
    @BindView(R.id.rl_setting_zhaiyao)
    RelativeLayout rlSettingZhaiyao;
    @BindView(R.id.rl_user_agreement)
    RelativeLayout rlUserAgreement;
    @BindView(R.id.rl_privacy_agreement)
    RelativeLayout rlPrivacyAgreement;
    @BindView(R.id.rl_setting_tongbu)
    RelativeLayout rlSettingTongbu;

    @Override
    public int getContentLayout() {
        return R.layout.activity_privacy_statement;
    }

    @Override
    public void initData(Bundle bundle) {
        rlSettingZhaiyao.setOnClickListener(this);
        rlUserAgreement.setOnClickListener(this);
        rlPrivacyAgreement.setOnClickListener(this);
        rlSettingTongbu.setOnClickListener(this);
        tvPrivacyStatementTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_privacy_statement_title:
                // The title acts as a back control and closes only this screen.
                finish();
                break;
            case R.id.rl_setting_zhaiyao:
                // With no connection, a toast saying the server cannot be reached and asking the
                // user to check the network is shown, and no page opens; each row case below
                // repeats the same check.
                if (!NetWorkUtils.instance().isHaveConnected(PrivacyStatementActivity.this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                // The same five boolean flags are passed for every document page, so all four
                // pages open with the same web view options.
                CustomWebActivity.show(PrivacyStatementActivity.this, "https://app.example/docs/privacyAbstract.html", true, true, true, false, false);
                break;
            case R.id.rl_user_agreement:
                if (!NetWorkUtils.instance().isHaveConnected(PrivacyStatementActivity.this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                CustomWebActivity.show(PrivacyStatementActivity.this, "https://app.example/docs/protocol.html", true, true, true, false, false);
                break;
            case R.id.rl_privacy_agreement:
                if (!NetWorkUtils.instance().isHaveConnected(PrivacyStatementActivity.this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                CustomWebActivity.show(PrivacyStatementActivity.this, "https://app.example/docs/privagreement.html", true, true, true, false, false);
                break;
            // The last row follows the same pattern as the others: check the network first, then
            // open its own page.
            case R.id.rl_setting_tongbu:
                if (!NetWorkUtils.instance().isHaveConnected(PrivacyStatementActivity.this)) {
                    T.show("无法连接到服务器，请检查网络");
                    return;
                }
                CustomWebActivity.show(PrivacyStatementActivity.this, "https://app.example/docs/accountAudit.html", true, true, true, false, false);
                break;
        }

    }
}
