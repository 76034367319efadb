/*
 * Shows why an account is banned (its uid, the reason, the ban start time and the release time)
 * and offers a link to the appeal page. initData reads an AccountProhibitionBean from the Bundle
 * it is given, plays the enter animation, then fills the text views. When the Bundle or the bean
 * is null, the views keep whatever the layout shows. Back and appeal taps reach onViewClicked
 * through the view binding.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.View;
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
import com.obvadex.renren.android.login.bean.AccountProhibitionBean;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class AccountProhibitionActivity extends BaseActivity {

    @BindView(R.id.tv_account_prohibition_user_info_uid)
    TextView tvAccountProhibitionUserInfoUid;
    @BindView(R.id.tv_account_prohibition_user_info_reason)
    TextView tvAccountProhibitionUserInfoReason;
    @BindView(R.id.tv_account_prohibition_user_info_start_time)
    TextView tvAccountProhibitionUserInfoStartTime;
    @BindView(R.id.tv_account_prohibition_user_info_end_time)
    TextView tvAccountProhibitionUserInfoEndTime;
    @BindView(R.id.cl_account_prohibition)
    ConstraintLayout clAccountProhibition;
    /**
     * Filled only from the Bundle in initData; stays null when that Bundle is null or has no
     * parcel under the key.
     */
    private AccountProhibitionBean mAccountProhibitionBean;

    @Override
    public void initToobarData() {
        // Makes the status bar transparent so the layout can draw behind it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle mSavedInstanceState) {
        if (mSavedInstanceState != null) {
            // The key "AccountProhibitionBean" must match the one the caller used when putting the
            // parcel into the Bundle.
            mAccountProhibitionBean = mSavedInstanceState.getParcelable("AccountProhibitionBean");
        }
        // Runs before the text is filled; the animation is given the container and the id of one
        // view inside it.
        LoginActivityAnimUtil.startEnterAnim(clAccountProhibition,R.id.ic_account_prohibition);
        initData2View();
    }

    private void initData2View() {

        // Without a bean the whole fill step is skipped rather than showing partial data.
        if (mAccountProhibitionBean != null) {
            tvAccountProhibitionUserInfoUid.setText(String.valueOf(mAccountProhibitionBean.uid));
            tvAccountProhibitionUserInfoReason.setText(mAccountProhibitionBean.banMark);
            tvAccountProhibitionUserInfoStartTime.setText(mAccountProhibitionBean.banTime);
            tvAccountProhibitionUserInfoEndTime.setText(mAccountProhibitionBean.releaseTime);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_prohibition;
    }

    @OnClick({R.id.iv_back, R.id.tv_account_prohibition_to_appeal})
    public void onViewClicked(View view) {
        // Ids not listed in the @OnClick annotation never reach this switch, so the default case
        // only guards against unexpected views.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_account_prohibition_to_appeal:
                startAppealActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 去申诉页面
     */
    public void startAppealActivity() {
        // The appeal page is opened only while a connection exists; otherwise the user gets a
        // toast and stays here.
        if (NetWorkUtils.instance().isHaveConnected(this)) {
            String url = "https://app.example/recall/#/appealentry";
            // Debug builds switch to the test host; release builds keep the first URL.
            if (IsRelase.isDebug) {
                url = "http://test.app.example/recall/#/appealentry";
            }
            // The analytics event is sent only when the page is actually opened, not on the
            // offline path.
            BIUtils.onEvent(this, "rr_app_cellnumber_appeal");
            CustomWebActivity.show(this, url, true, true, true, false, false);
        } else {
            T.show("无法连接到服务器，请检查网络");
        }
    }
}
