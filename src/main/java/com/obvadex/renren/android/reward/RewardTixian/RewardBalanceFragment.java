/*
 * Shows a balance screen in one of two modes, chosen by the "from" argument. In PAYREWARD_ALIPAY
 * mode, each resume shows the cached RewardUtils.rewardCount, then fetches the reward account,
 * stores the bind-phone and payment-password flags in RewardUtils, and replaces the balance; the
 * action button opens RewardTixianFragment. In any other mode, the "count" argument is shown
 * first, a token-amount fetch then replaces it, and the action button opens the recharge screen.
 * Network callbacks pass their text to the UI thread before touching tv_balance.
 */
package com.obvadex.renren.android.reward.RewardTixian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardBalanceFragment extends BaseFragment implements View.OnClickListener{

    private TextView tv_balance, btn_tixian, tv_type,reward_center_title , balance_pre;
    private ImageView reward_center_back_icon;
    private BaseActivity mActivity;
    private LinearLayout header_bg,tv_tixian_rule;
    /**
     * Last token amount shown. It stays "0" until a fetch succeeds, and keeps its old value when
     * the fetched amount is null.
     */
    private String leftTokensMoneyCount = "0";
    /**
     * Stays 0 when no arguments were passed. That value matches neither branch of
     * updateViewByFrom, so the layout defaults remain, while onResume and onClick treat it as the
     * token mode.
     */
    private int from;
    private String count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (args != null) {
            count = args.getString("count");
            // The ALIPAY default applies only when arguments exist but have no "from" key.
            from = args.getInt("from", RewardUtils.PAYREWARD_ALIPAY);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reward_balance, container);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        btn_tixian = (TextView) view.findViewById(R.id.btn_tixian);
        reward_center_title = (TextView) view.findViewById(R.id.reward_center_title);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        balance_pre = (TextView) view.findViewById(R.id.balance_pre);
        header_bg = (LinearLayout) view.findViewById(R.id.header_bg);
        tv_tixian_rule = (LinearLayout) view.findViewById(R.id.tv_tixian_rule);
        reward_center_back_icon = (ImageView) view.findViewById(R.id.reward_center_back_icon);

        btn_tixian.setOnClickListener(this);
        tv_tixian_rule.setOnClickListener(this);
        reward_center_back_icon.setOnClickListener(this);
        // Must run after every view lookup above, because it writes to those views.
        updateViewByFrom();
        return view;
    }

    private void updateViewByFrom() {
        if (from == RewardUtils.PAYREWARD_WECHAT) {//人人果
            reward_center_title.setText("人人果");
            balance_pre.setText("人人果:");
            tv_type.setText("个");
            // GONE removes the rule row's space; the ALIPAY branch uses INVISIBLE, which keeps
            // that space empty.
            tv_tixian_rule.setVisibility(View.GONE);
            btn_tixian.setText("充值");
        } else if (from == RewardUtils.PAYREWARD_ALIPAY) {//余额提现
            reward_center_title.setText("余额提现");
            balance_pre.setText("余额:");
            tv_type.setText("元");
            btn_tixian.setText("提现");
            tv_tixian_rule.setVisibility(View.INVISIBLE);
            header_bg.setBackgroundResource(R.drawable.reward_balance_bg_blue);
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The shared title bar is hidden; the layout's own back icon, handled in onClick, takes
        // its place.
        showTitleBar(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tixian) {
            if(from == RewardUtils.PAYREWARD_ALIPAY) {
                OpLog.For("Hd").lp("Da").submit();
                mActivity.pushFragment(RewardTixianFragment.class, null, null);
            }else{
                TokenMoneyRechargeFragment.show(mActivity,null);
            }
        } else if (id == R.id.tv_tixian_rule) {
            BaseWebViewFragment.show(mActivity, "人人打赏服务提现须知", "http://reward.example/agreement/withdraw");
        }else if(id == R.id.reward_center_back_icon){
            getActivity().popFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the withdrawal screen fetches a fresh balance.
        if(from == RewardUtils.PAYREWARD_ALIPAY) {
            getRewardAccount();
            // The cached value is shown only if it is non-empty; the fetch callback later
            // overwrites it.
            if (!TextUtils.isEmpty(RewardUtils.rewardCount)) {
                tv_balance.setText(RewardUtils.rewardCount);
            }
        }else {
            tv_balance.setText(count);
            getTokensAccount();
        }
    }

    //获取人人打赏账户信息接口
    private void getRewardAccount(){
        ServiceProvider.getRewardAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    JsonObject response = jsonObject.getJsonObject("rewardAccount");
                    // With no account object nothing changes: the flags keep their earlier values
                    // and the balance is not updated.
                    if (response == null){
                        return;
                    }
                    final String rewardCount = response.getString("rewardCount");
                    long bindPhoneNumber =response.getNum("bindPhoneNumber");
                    response.getString("phoneNumber");
                    long setPaymentPassword =response.getNum("setPaymentPassword");
                    // Any nonzero value counts as bound; the password flag below follows the same
                    // rule.
                    if(bindPhoneNumber ==0){//说明没有绑定手机号
                        RewardUtils.isbindphone = false;
                    }else{
                        RewardUtils.isbindphone = true;
                    }
                    if(setPaymentPassword ==0){//说明没有设置支付密码
                        RewardUtils.isSetpwd = false;
                    }else{
                        RewardUtils.isSetpwd = true;
                    }

                    // The view change is posted to the UI thread. The fetched amount is not
                    // written back to RewardUtils.rewardCount, so the next resume again first
                    // shows the cached value.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_balance.setText(rewardCount+"");
                        }
                    });
                } else {
                    Methods.showToast("获取账户信息失败", false);
                }
            }
        });
    }
    private void getTokensAccount() {
        ServiceProvider.getTokensAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                // On error this mode shows no toast and leaves the count argument on screen.
                if (Methods.noError(iNetRequest, jsonObject)) {
                    // Fallback used when the reply has no TokensAccountResponse object.
                    String s = "0";
                    JsonObject response = jsonObject.getJsonObject("TokensAccountResponse");
                    if (response != null) {
                        s = response.getString("tokensAmount");
                    }
                    if (s != null) {
                        // drop the trailing character, then a trailing ".0"
                        String v = response != null && s.length() > 0 ? s.substring(0, s.length() - 1) : s;
                        if (v.endsWith(".0")) {
                            leftTokensMoneyCount = v.substring(0, v.length() - 2);
                        } else {
                            leftTokensMoneyCount = v;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_balance.setText(leftTokensMoneyCount);
                        }
                    });
                }
            }
        });
    }
}
