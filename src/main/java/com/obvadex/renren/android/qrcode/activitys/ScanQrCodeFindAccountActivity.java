/*
 * Shows the outcome of a friend-assisted account recovery scan: the bundle picks one of three
 * layouts by FromType, the presenter loads the user named by verifyUserId into the header card,
 * and the bottom buttons either confirm, close, or open that user's profile. Confirming calls
 * verificationFriend with the assistId from the bundle; its outcome arrives in
 * verificationSuccess, which relaunches this same activity with FromType 0 on success or 2 with
 * the server message otherwise, then finishes the current one. initData runs before any click
 * handling can use mFromType and scanQrCodeBean, which it sets.
 */
package com.obvadex.renren.android.qrcode.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;
import com.obvadex.renren.android.login.bean.VerificationBean;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.qrcode.presenters.IScanQrCodeFindAccountView;
import com.obvadex.renren.android.qrcode.presenters.ScanQrCodeFindAccountPrsenter;
import com.obvadex.renren.android.qrcode.utils.RenRenTextUtils;

public class ScanQrCodeFindAccountActivity extends BaseActivity<ScanQrCodeFindAccountPrsenter> implements IScanQrCodeFindAccountView {

    @BindView(R.id.iv_renrenwang_search_account)
    ImageView ivRenrenwangSearchAccount;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_bottom)
    TextView tvRenrenwangRecallScanQrcodeFindAccountBottom;
    @BindView(R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom)
    RelativeLayout rlRenrenwangRecallScanQrcodeFindAccountBottom;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_tip)
    TextView tvRenrenwangRecallScanQrcodeFindAccountTip;
    @BindView(R.id.iv_renrenwang_recall_scan_qrcode_find_account_avatar)
    ImageView ivRenrenwangRecallScanQrcodeFindAccountAvatar;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_name)
    TextView tvRenrenwangRecallScanQrcodeFindAccountName;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_id)
    TextView tvRenrenwangRecallScanQrcodeFindAccountId;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_school)
    TextView tvRenrenwangRecallScanQrcodeFindAccountSchool;
    @BindView(R.id.ll_renrenwang_recall_scan_qrcode_find_account)
    LinearLayout llRenrenwangRecallScanQrcodeFindAccount;
    @BindView(R.id.iv_renrenwang_recall_scan_qrcode_find_account_nodata_tip)
    ImageView ivRenrenwangRecallScanQrcodeFindAccountNodataTip;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_nodata_tip)
    TextView tvRenrenwangRecallScanQrcodeFindAccountNodataTip;
    @BindView(R.id.ll_renrenwang_recall_nodata)
    LinearLayout llRenrenwangRecallNodata;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_title)
    TextView tvRenrenwangRecallScanQrcodeFindAccountTitle;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.ll_renrenwang_promat)
    LinearLayout llRenrenwangPromat;
    @BindView(R.id.ll_renrenwang_bottom_success)
    LinearLayout llRenrenwangBottomSuccess;
    @BindView(R.id.tv_renrenwang_appeal_reminder)
    TextView tvRenrenwangAppealReminder;
    @BindView(R.id.ll_renrenwang_show_user_layout)
    LinearLayout llRenrenwangShowUserLayout;

    /**
     * 0, 1 or 2 from the bundle, defaulting to 0; it selects the layout in initData, the
     * bottom-button behaviour in onViewClicked and the tip text in initData2View.
     */
    private int mFromType;
    private ScanQrCodeBean scanQrCodeBean;
    /**
     * Set when the profile request returns and stays null until then, in which case the single
     * bottom button in FromType 0 does nothing.
     */
    private PersonalUserInfoBean.DataBean.UserInfoBean userInfoBean;
    /**
     * Passed unchanged to verificationFriend when the right button is pressed; null if the bundle
     * lacks the key.
     */
    private String assistId;

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ScanQrCodeFindAccountPrsenter createPresenter() {
        return new ScanQrCodeFindAccountPrsenter(this, this, initTag());
    }

    /**
     * @param bundle
     *         初始化Bundle参数
     */
    @Override
    public void initData(Bundle bundle) {

        if (bundle != null) {
            mFromType = bundle.getInt("FromType", 0);
            scanQrCodeBean = (ScanQrCodeBean) bundle.getSerializable("Data");
            // The profile fetch starts before the layout is chosen; its result lands later in
            // initData2View.
            getPresenter().getUserInfoByUid(scanQrCodeBean.data.verifyUserId);
            assistId = bundle.getString("assistId");
        }

        // FromType 0: show the user card with a single bottom button carrying the goto_main string
        // and the next-step icon, plus the appeal reminder.
        if (mFromType == 0) {
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.GONE);
            llRenrenwangRecallScanQrcodeFindAccount.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources()
                    .getString(R.string
                            .renrenwang_recall_scan_qrcode_find_account_bottom_goto_main));
            tvRenrenwangAppealReminder.setVisibility(View.VISIBLE);
        } else if (mFromType == 1) {
            llRenrenwangPromat.setVisibility(View.VISIBLE);
            llRenrenwangRecallNodata.setVisibility(View.GONE);
            llRenrenwangRecallScanQrcodeFindAccount.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.GONE);
            llRenrenwangBottomSuccess.setVisibility(View.VISIBLE);
            tvRenrenwangPromatText.setText("请求会在" + scanQrCodeBean.data.remainingTime + "后失效");
        } else if (mFromType == 2) {
            llRenrenwangShowUserLayout.setVisibility(View.GONE);
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources().getString(R.string
                    .renrenwang_recall_scan_qrcode_find_account_bottom_close));
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_btn_close);
            String prompt = bundle.getString("prompt", "");
            tvRenrenwangRecallScanQrcodeFindAccountNodataTip.setText(prompt);
        }

        // Runs after the FromType branch and overrides it: an empty or null remainingTime forces
        // the expired no-data layout with a close button whatever FromType was, e.g. FromType 1
        // with no remaining time shows the expired message instead of the prompt row.
        if (TextUtils.isEmpty(scanQrCodeBean.data.remainingTime)) {
            llRenrenwangShowUserLayout.setVisibility(View.GONE);
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources().getString(R.string
                    .renrenwang_recall_scan_qrcode_find_account_bottom_close));
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_btn_close);
            tvRenrenwangRecallScanQrcodeFindAccountNodataTip.setText("对不起,该请求已过期");
        }
    }

    /**
     * @return 初始化整个页面
     */
    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_scan_qrcode_find_account;
    }

    @OnClick({R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right, R.id
            .rl_renrenwang_recall_scan_qrcode_find_account_bottom_left, R.id
            .rl_renrenwang_recall_scan_qrcode_find_account_bottom})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Left finishes without verifying, right sends the verification, and the single bottom
        // button depends on FromType.
        if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_left) {
            finish();
        } else if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right) {
            getPresenter().verificationFriend(assistId);
        } else if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom) {
            if (mFromType == 0) {
                // With no remaining time the layout was switched to the close variant, so this
                // button just finishes.
                if (TextUtils.isEmpty(scanQrCodeBean.data.remainingTime)) {
                    finish();
                    return;
                }

                // Before the profile arrives userInfoBean is null and the tap is ignored.
                if (userInfoBean != null) {
                    PersonalActivity.startPersonalActivity(this, userInfoBean.id, userInfoBean.nickname,
                            userInfoBean.headUrl);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * @param status
     *         显示出错状态
     */
    @Override
    public void showRootLayoutStatus(int status) {
    }


    /**
     * @param dataBean
     *         绑定数据到View
     */
    @Override
    public void initData2View(PersonalUserInfoBean.DataBean.UserInfoBean dataBean) {

        // Cached so the bottom button can open this user's profile later.
        userInfoBean = dataBean;
        tvRenrenwangRecallScanQrcodeFindAccountName.setText(dataBean.nickname);
        tvRenrenwangRecallScanQrcodeFindAccountId.setText("ID：" + dataBean.id);

        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder
                (ivRenrenwangRecallScanQrcodeFindAccountAvatar, dataBean.headUrl)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(this, imageLoaderOptions);

        // FromType 0 gets a plain confirmation sentence naming the user; other types get the
        // multi-line request text built with <br> breaks, passed to RenRenTextUtils.setTextColor
        // with the "你的好友" prefix, the nickname and the colour string #0160B7.
        if (mFromType == 0) {
            tvRenrenwangRecallScanQrcodeFindAccountTip.setText("你已为" + dataBean.nickname + "的帐号找回申请提供签名。");
        } else {
            String string = "<br>正在使用好友协助帐号找回功能，<br>需要由三个好友签名才能完成。 <br>请确认该操作由" + dataBean.nickname + "本人进行。";
            RenRenTextUtils.setTextColor(tvRenrenwangRecallScanQrcodeFindAccountTip, "你的好友",
                    dataBean.nickname, "#0160B7", string
            );
        }
    }

    /**
     * @param verificationBean
     *         好友验证成功
     */
    @Override
    public void verificationSuccess(VerificationBean verificationBean) {
        // A code of 0 counts as success; any other code relaunches with FromType 2 and shows the
        // server's message in the no-data panel.
        if (verificationBean.data.code == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("FromType", 0);
            bundle.putSerializable("Data", scanQrCodeBean);
            // The same scanQrCodeBean is forwarded, so the new screen keeps its remainingTime and
            // fetches the same user again; assistId is not put in this bundle.
            intent2Activity(ScanQrCodeFindAccountActivity.class, bundle);
            // Finishing right after the launch replaces this screen instead of leaving a second
            // copy on the back stack.
            this.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("FromType", 2);
            bundle.putSerializable("Data", scanQrCodeBean);
            bundle.putString("prompt", verificationBean.data.message);
            intent2Activity(ScanQrCodeFindAccountActivity.class, bundle);
            this.finish();
        }
    }
}
