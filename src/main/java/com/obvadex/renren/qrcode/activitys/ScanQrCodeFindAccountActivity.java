/*
 * Shows the confirmation screen for a friend-assisted account recovery request. initData picks one
 * of three layouts from the FromType value and the ScanQrCodeBean it reads from its bundle. It
 * also asks the presenter for the requesting user's profile, which arrives through initData2View
 * to fill the name, ID, school and avatar. Signing goes through the presenter's
 * verificationFriend. verificationSuccess then reopens this same activity with FromType 0 on
 * success, or FromType 2 with the server message on failure.
 */
package com.obvadex.renren.qrcode.activitys;

import android.content.Intent;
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
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.ScanQrCodeBean;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.beans.VerificationBean;
import com.obvadex.renren.login.utils.RenRenTextUtils;
import com.obvadex.renren.qrcode.presenters.IScanQrCodeFindAccountView;
import com.obvadex.renren.qrcode.presenters.ScanQrCodeFindAccountPrsenter;

/**
 * Description :  弹出确认页面
 */
public class ScanQrCodeFindAccountActivity extends BaseActivity<ScanQrCodeFindAccountPrsenter> implements IScanQrCodeFindAccountView {


    @BindView(R.id.iv_renrenwang_recall_scan_qrcode_find_account_avatar)
    ImageView ivRenrenwangRecallScanQrcodeFindAccountAvatar;
    @BindView(R.id.iv_renrenwang_recall_scan_qrcode_find_account_nodata_tip)
    ImageView ivRenrenwangRecallScanQrcodeFindAccountNodataTip;
    @BindView(R.id.iv_renrenwang_search_account)
    ImageView ivRenrenwangSearchAccount;
    @BindView(R.id.ll_renrenwang_promat)
    LinearLayout llRenrenwangPromat;
    @BindView(R.id.ll_renrenwang_recall_nodata)
    LinearLayout llRenrenwangRecallNodata;
    @BindView(R.id.ll_renrenwang_recall_scan_qrcode_find_account)
    LinearLayout llRenrenwangRecallScanQrcodeFindAccount;
    @BindView(R.id.ll_renrenwang_show_user_layout)
    LinearLayout llRenrenwangShowUserLayout;
    @BindView(R.id.ll_renrenwang_bottom_success)
    LinearLayout llRenrenwangBottomSuccess;
    @BindView(R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom)
    RelativeLayout rlRenrenwangRecallScanQrcodeFindAccountBottom;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_id)
    TextView tvRenrenwangRecallScanQrcodeFindAccountId;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_name)
    TextView tvRenrenwangRecallScanQrcodeFindAccountName;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_nodata_tip)
    TextView tvRenrenwangRecallScanQrcodeFindAccountNodataTip;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_tip)
    TextView tvRenrenwangRecallScanQrcodeFindAccountTip;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_title)
    TextView tvRenrenwangRecallScanQrcodeFindAccountTitle;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_bottom)
    TextView tvRenrenwangRecallScanQrcodeFindAccountBottom;
    /**
     * 页面类型：0、1、2 对应不同的展示状态
     */
    private int mFromType;
    @BindView(R.id.tv_renrenwang_appeal_reminder)
    TextView tvRenrenwangAppealReminder;
    @BindView(R.id.tv_renrenwang_recall_scan_qrcode_find_account_school)
    TextView tvRenrenwangRecallScanQrcodeFindAccountSchool;
    /**
     * Filled only when initData2View runs, so it stays null until the presenter returns the
     * profile. The bottom button checks it for null before broadcasting.
     */
    private UserInfoBean userInfoBean;
    /**
     * Request data from the scanner or from a previous instance of this screen; an empty
     * remainingTime makes the screen show as expired.
     */
    private ScanQrCodeBean scanQrCodeBean;
    /**
     * Read from the incoming bundle and passed to verificationFriend when the right-hand button is
     * pressed.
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

    @Override
    public void showRootLayoutStatus(int type) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Every incoming value is read from the bundle passed to initData. Without a bundle,
        // mFromType keeps its default of 0 and the other fields stay unset.
        if (savedInstanceState != null) {
            mFromType = savedInstanceState.getInt("FromType", 0);
            scanQrCodeBean = (ScanQrCodeBean) savedInstanceState.getSerializable("Data");
            // The profile request starts here, so initData2View may arrive after the layout below
            // has been set.
            getPresenter().getUserInfoByUid(scanQrCodeBean.data.verifyUserId);
            assistId = savedInstanceState.getString("assistId");
        }
        // Mode 0 is the signed state: the user card and the bottom button are visible with the
        // go-to-main text, plus the appeal reminder.
        if (mFromType == 0) {
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.GONE);
            llRenrenwangRecallScanQrcodeFindAccount.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_next_step_up_confirm);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources().getString(R.string.renrenwang_recall_scan_qrcode_find_account_bottom_goto_main));
            tvRenrenwangAppealReminder.setVisibility(View.VISIBLE);
        } else if (mFromType == 1) {
            // Mode 1 is the pending state: the prompt bar shows the remaining time, and the
            // success bottom replaces the action button. remainingTime is inserted into the prompt
            // text as it comes.
            llRenrenwangPromat.setVisibility(View.VISIBLE);
            llRenrenwangRecallNodata.setVisibility(View.GONE);
            llRenrenwangRecallScanQrcodeFindAccount.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.GONE);
            llRenrenwangBottomSuccess.setVisibility(View.VISIBLE);
            tvRenrenwangPromatText.setText("请求会在" + scanQrCodeBean.data.remainingTime + "后失效");

        } else if (mFromType == 2) {
            // Mode 2 is the failure state: the user card is hidden, and the no-data tip shows the
            // prompt that verificationSuccess put in the bundle, or empty text if there is none.
            // mFromType can only be 2 when a bundle exists, so reading it here has a source.
            llRenrenwangShowUserLayout.setVisibility(View.GONE);
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources().getString(R.string.renrenwang_recall_scan_qrcode_find_account_bottom_close));
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_btn_close);
            String prompt = savedInstanceState.getString("prompt", "");
            tvRenrenwangRecallScanQrcodeFindAccountNodataTip.setText(prompt);
        }

        // Runs after the mode branch and overrides it. An empty or null remainingTime forces the
        // expired layout and text in any mode, so mode 1 with no time still shows as expired.
        if (TextUtils.isEmpty(scanQrCodeBean.data.remainingTime)){
            llRenrenwangShowUserLayout.setVisibility(View.GONE);
            llRenrenwangPromat.setVisibility(View.GONE);
            llRenrenwangRecallNodata.setVisibility(View.VISIBLE);
            rlRenrenwangRecallScanQrcodeFindAccountBottom.setVisibility(View.VISIBLE);
            llRenrenwangBottomSuccess.setVisibility(View.GONE);
            tvRenrenwangRecallScanQrcodeFindAccountBottom.setText(getResources().getString(R.string.renrenwang_recall_scan_qrcode_find_account_bottom_close));
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_btn_close);
            tvRenrenwangRecallScanQrcodeFindAccountNodataTip.setText("对不起,该请求已过期");
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_scan_qrcode_find_account;
    }


    @OnClick({R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_left,
            R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right,
            R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom})
    public void onViewClicked(View view) {
        // The left button cancels, the right button signs through the presenter, and the single
        // bottom button acts according to the mode.
        int id = view.getId();
        if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_left) {
            //点击取消按钮
            finish();
        } else if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom_right) {
            //为好友的帐号找回请求签名
            getPresenter().verificationFriend(assistId);
        } else if (id == R.id.rl_renrenwang_recall_scan_qrcode_find_account_bottom) {
            // In mode 0 an expired request just closes the screen. Otherwise, once the profile has
            // loaded, it broadcasts type "3" with the user's ID, name and avatar URL, limited by
            // setPackage to this app's receivers, and the screen stays open. Clicks in mode 1 do
            // nothing here.
            if (mFromType == 0) {
                if (TextUtils.isEmpty(scanQrCodeBean.data.remainingTime)) {
                    //过期啦
                    finish();
                    return;
                }
                if (userInfoBean != null) {
                    Intent intent = new Intent("com.obvadex.renren.receiver");
                    intent.setPackage(getPackageName());
                    intent.putExtra("type", "3");
                    intent.putExtra("userid", userInfoBean.user_id);
                    intent.putExtra("username", userInfoBean.user_name);
                    intent.putExtra("headurl", userInfoBean.head_url);
                    sendBroadcast(intent);
                }
            } else if (mFromType == 2) {
                finish();
            }
        }
    }

    @Override
    public void initData2View(UserInfoBean userInfoBean) {
        // Stored for the mode-0 bottom-button broadcast, which is skipped while this is still
        // null.
        this.userInfoBean = userInfoBean;

        tvRenrenwangRecallScanQrcodeFindAccountName.setText(userInfoBean.user_name);
        tvRenrenwangRecallScanQrcodeFindAccountId.setText("ID：" + userInfoBean.user_id);
        tvRenrenwangRecallScanQrcodeFindAccountSchool.setText(userInfoBean.schoolName);

        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivRenrenwangRecallScanQrcodeFindAccountAvatar, userInfoBean.head_url)
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                .error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(this, imageLoaderOptions);


        // Mode 0 confirms the signature already given. Every other mode shows the request
        // explanation, with the friend's name coloured #0160B7 and the lines split by <br> tags.
        if (mFromType == 0) {
            tvRenrenwangRecallScanQrcodeFindAccountTip.setText("你已为" + userInfoBean.user_name + "的帐号找回申请提供签名。");
        } else {
            RenRenTextUtils.setTextColor(tvRenrenwangRecallScanQrcodeFindAccountTip, "你的好友", userInfoBean.user_name, "#0160B7", "<br>正在使用好友协助帐号找回功能，<br>需要由三个好友签名才能完成。" +
                    " <br>请确认该操作由" + userInfoBean.user_name + "本人进行。");
        }
    }

    @Override
    public void verificationSuccess(VerificationBean verificationBean) {
        // Server code 0 reopens this screen in mode 0 (signed); any other code reopens it in mode
        // 2 with the server message as the prompt. The current instance finishes so only the new
        // state remains. The new bundle carries no assistId.
        if (verificationBean.data.code == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("FromType", 0);
            bundle.putSerializable("Data", scanQrCodeBean);
            intent2Activity(ScanQrCodeFindAccountActivity.class, bundle);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("FromType", 2);
            bundle.putSerializable("Data", scanQrCodeBean);
            bundle.putString("prompt", verificationBean.data.message);
            intent2Activity(ScanQrCodeFindAccountActivity.class, bundle);
            finish();
        }
    }

}
