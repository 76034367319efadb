/*
 * Shows the result screen when no user matches an entered account. The hint text depends on
 * whether the account looks like an email address. The screen offers three actions: going back,
 * starting account retrieval again, or broadcasting a request to register. The account value comes
 * from the "account" extra, and the top banner is filled from the shared recall count.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.login.utils.RenRenTextUtils;

public class AccountFailActivity extends BaseActivity {

    @BindView(R.id.rl_renrenwang_back)
    RelativeLayout rlRenrenwangBack;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_user_info)
    TextView tvRenrenwangUserInfo;
    @BindView(R.id.tv_renrenwang_fail_reason)
    TextView tvRenrenwangFailReason;
    @BindView(R.id.tv_renrenwang_promat_text)
    TextView tvRenrenwangPromatText;
    @BindView(R.id.tv_renrenwang_promat_btn)
    TextView tvRenrenwangPromatBtn;
    @BindView(R.id.view_renrenwang_account_fail_line)
    View viewRenrenwangAccountFailLine;

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    public void initData(Bundle extras) {
        if (extras == null) {
            return;
        }
        String account = extras.getString("account");

        // The entered account is shown exactly as it was passed in, whatever its format.
        tvRenrenwangUserInfo.setText(account);

        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_id_card,0,0,0);
        tvRenrenwangRecallTopTitle.setText("身份确认中");

        tvRenrenwangFailReason.setText("没有匹配的用户信息");

        // An account that isEmail accepts gets the multi-line list of early mailbox hints. Mobile
        // numbers and any other input both get the same single-line hint.
        if (AccountVerifIcationUtils.isEmail(account)) {
            tvRenrenwangPromatText.setText("早期校内网注册邮箱\n" +
                    "*35%-qq邮箱\n" +
                    "*28%-126邮箱\n" +
                    "*24%-163邮箱\n" +
                    "*11%-手机邮箱(137/138/139)\n" +
                    "这些邮箱可能已经无法正常使用\n" +
                    "*gmail *yahoo *hotmail");
        }else if (AccountVerifIcationUtils.isMobile(account)) {
            tvRenrenwangPromatText.setText("早期校内网大多通过邮箱注册");
        }else  {
            tvRenrenwangPromatText.setText("早期校内网大多通过邮箱注册");
        }
        this.initTopTip();

    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_account_fail;
    }


    @OnClick({R.id.rl_renrenwang_back, R.id.rl_renrenwang_retrieve_account, R.id.rl_renrenwang_register_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_back:
                onBackPressed();
                break;
            case R.id.rl_renrenwang_register_account://重新注册

                // Registration is not opened directly. A broadcast with this action and type "2"
                // is sent, and whatever receiver listens for the action handles it.
                Intent intent = new Intent("com.obvadex.renren.receiver");
                intent.putExtra("type", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendBroadcast(intent);

                break;
            case R.id.rl_renrenwang_retrieve_account://找回账号
                // Starts the account-retrieval flow again from its first screen.
                intent2Activity(FindAccountFirstActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * 设置活动顶部提示文本动态数据
     *
     */
    public void initTopTip() {
        // Works the same way as on the appeal screen: the shared recall total is formatted into
        // the banner's total-number view.
        int totalNumber = UserManager.getInstance().getTotalRecallNumber();
        RenRenTextUtils.setRecallTopText(totalNumber, tvRenrenwangRecallTopTotalNumber);
    }
}
