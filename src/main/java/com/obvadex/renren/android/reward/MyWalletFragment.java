/*
 * Shows a wallet screen whose figures are reloaded from the server on every resume: the reward
 * balance, today's like earnings, and a token balance converted to money. The three requests run
 * independently. Each callback parses its JSON, stores the results in fields or RewardUtils
 * statics, and posts view updates through runOnUiThread. Click handlers read those fields, so the
 * counts passed to RewardBalanceFragment are whatever the latest response left, or the initial
 * defaults. The like-earnings row stays hidden once it has been opened for today's amount, which
 * is tracked through VisitorIncSyncUtil and request code 100.
 */
package com.obvadex.renren.android.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.oct.VisitorIncSyncUtil;
import com.obvadex.renren.android.reward.RewardTixian.RewardBalanceFragment;
import com.obvadex.renren.android.reward.RewardTixian.RewardTixianFragment;
import com.obvadex.renren.android.reward.rewardHistory.RewardHistoryFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的钱包
 */
public class MyWalletFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Cached in onCreate so that click handlers can push fragments onto the hosting activity.
     */
    private BaseActivity mActivity;
    private TextView tv_balance;
    private TextView tv_earning;
    private TextView tv_renrenguo;
    private LinearLayout like_earning_layout;
    /**
     * Written in the like-earnings callback and read only by the Runnable that the callback then
     * posts.
     */
    private boolean mIsEarningShow = false;
    /**
     * Filled from alipayInfoList and cleared before each refill, so repeated resumes do not append
     * duplicates.
     */
    private ArrayList<RewardZFBData> zfbLists = new ArrayList<RewardZFBData>();
    /**
     * Raw rewardCount from the last account response that had a rewardAccount object. It is null
     * until then and is passed unchanged to the balance screen.
     */
    private String count;
    /**
     * Its default equals the "0.0000" value that counts as no earnings. It is also appended to the
     * date in the marker stored when the row is opened.
     */
    String earning_count = "0.0000";
    /**
     * Formats the day only, so the stored marker differs on each calendar day even when the amount
     * is the same.
     */
    DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays "0" until a token response updates it.
     */
    private String leftTokensMoneyCount = "0";//人人果的数量，转成实际金额


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the wallet is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View v = inflater.inflate(R.layout.reward_center, container);
        tv_balance = (TextView) v.findViewById(R.id.tv_balance);
        LinearLayout ll_safety_manager = (LinearLayout) v.findViewById(R.id.ll_safety_manager);
        LinearLayout ll_balance_manager = (LinearLayout) v.findViewById(R.id.ll_balance_manager);
        LinearLayout ll_reward_history = (LinearLayout) v.findViewById(R.id.ll_reward_history);
        LinearLayout mygift_layout = (LinearLayout) v.findViewById(R.id.mygift_layout);
        LinearLayout renqi_profit = (LinearLayout) v.findViewById(R.id.renqi_profit);
        LinearLayout reward_profit = (LinearLayout) v.findViewById(R.id.reward_profit);
        LinearLayout activity_profit = (LinearLayout) v.findViewById(R.id.activity_profit);
        like_earning_layout = (LinearLayout) v.findViewById(R.id.like_earning_layout);
        tv_earning = (TextView) v.findViewById(R.id.tv_earning);
        tv_renrenguo = (TextView) v.findViewById(R.id.tv_renrenguo);
        LinearLayout tv_tixian_rule = (LinearLayout) v.findViewById(R.id.tv_tixian_rule);
        ImageView reward_center_back_icon = (ImageView) v.findViewById(R.id.reward_center_back_icon);
        LinearLayout ll_balance = (LinearLayout) v.findViewById(R.id.ll_balance);
        LinearLayout ll_renrenguo = (LinearLayout) v.findViewById(R.id.ll_renrenguo);
        TextView use_details = (TextView) v.findViewById(R.id.use_details);
        TextView btn_tixian = (TextView) v.findViewById(R.id.btn_tixian);
        // Every clickable row shares this fragment as its listener, and onClick dispatches on the
        // view id.
        btn_tixian.setOnClickListener(this);
        mygift_layout.setOnClickListener(this);
        ll_safety_manager.setOnClickListener(this);
        ll_balance_manager.setOnClickListener(this);
        ll_reward_history.setOnClickListener(this);
        renqi_profit.setOnClickListener(this);
        reward_profit.setOnClickListener(this);
        activity_profit.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        ll_renrenguo.setOnClickListener(this);
        use_details.setOnClickListener(this);
        tv_tixian_rule.setOnClickListener(this);
        reward_center_back_icon.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values refresh after returning from any pushed screen.
        getRewardAccount();
        getTodayLikeEarning();
        getTokensAccount();
        // Shows the balance cached by an earlier response at once, while getRewardAccount is still
        // in flight. An empty cache leaves the layout's text.
        if (!TextUtils.isEmpty(RewardUtils.rewardCount)) {
            tv_balance.setText(RewardUtils.rewardCount);
        }


    }


    // 获取账户奖豆信息
    private void getRewardAccount() {
        ServiceProvider.getRewardAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue args) {
                JsonObject object = (JsonObject) args;
                // A response that fails noError is ignored, and the previous values stay on
                // screen.
                if (Methods.noError(request, object)) {
                    JsonObject rewardAccount = object.getJsonObject("rewardAccount");
                    // A missing rewardAccount object leaves count, the Alipay list and the
                    // RewardUtils flags untouched.
                    if (rewardAccount == null) {
                        return;
                    }
                    final String rewardCount = rewardAccount.getString("rewardCount");
                    count = rewardCount;
                    long bindPhoneNumber = rewardAccount.getNum("bindPhoneNumber");
                    rewardAccount.getString("phoneNumber");
                    long setPaymentPassword = rewardAccount.getNum("setPaymentPassword");
                    JsonArray alipayInfoList = rewardAccount.getJsonArray("alipayInfoList");
                    if (alipayInfoList != null) {
                        zfbLists.clear();
                        JsonObject[] jobjs = new JsonObject[alipayInfoList.size()];
                        alipayInfoList.copyInto(jobjs);
                        if (alipayInfoList.size() != 0) {
                            // Each entry becomes a RewardZFBData holding only the account and the
                            // name.
                            for (JsonObject jobj : jobjs) {
                                RewardZFBData zfbData = new RewardZFBData();
                                String alipayAccount = jobj.getString("alipayAccount");
                                String alipayName = jobj.getString("alipayName");
                                zfbData.alipayAccount = alipayAccount;
                                zfbData.alipayName = alipayName;
                                zfbLists.add(zfbData);
                            }
                        }
                    }
                    // Zero means false and any other value means true, so bindPhoneNumber 1 marks
                    // the phone as bound.
                    if (bindPhoneNumber == 0) {
                        RewardUtils.isbindphone = false;
                    } else {
                        RewardUtils.isbindphone = true;
                    }

                    if (setPaymentPassword == 0) {
                        RewardUtils.isSetpwd = false;
                    } else {
                        RewardUtils.isSetpwd = true;
                    }
                    // Only the first Alipay entry feeds RewardUtils. An empty name or account
                    // keeps the earlier static value instead of clearing it.
                    if (zfbLists != null && zfbLists.size() > 0) {
                        if (!TextUtils.isEmpty(zfbLists.get(0).alipayName)) {
                            RewardUtils.alipayName = zfbLists.get(0).alipayName;
                        }
                        if (!TextUtils.isEmpty(zfbLists.get(0).alipayAccount)) {
                            RewardUtils.alipayAccount = zfbLists.get(0).alipayAccount;
                        }
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Written on the UI thread, so the early display in onResume shows the
                            // value from the last completed request.
                            RewardUtils.rewardCount = rewardCount;
                            tv_balance.setText("" + rewardCount);
                        }

                    });

                }
            }

        });

    }

    @Override
    public String onSetTitleString() {
        return "我的钱包";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitleBar(false);
    }

    @Override
    public void onClick(View view) {
        // A new bundle is made per click. Only some cases fill it, and several push null instead.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_safety_manager://安全管理
                OpLog.For("Hd").lp("Ba").submit();
                mActivity.pushFragment(RewardSaftyManagerFragment.class, bundle, null);
                break;
            case R.id.ll_reward_history://打赏历史

                OpLog.For("Hd").lp("Bc").submit();
                mActivity.pushFragment(RewardHistoryFragment.class, null, null);
                break;
            case R.id.mygift_layout://礼物

                OpLog.For("Hn").lp("Ba").submit();
                mActivity.pushFragment(MyGiftFragment.class, null, null);
                break;
            case R.id.renqi_profit://人气收益

                OpLog.For("Hd").lp("Bb").submit();
                // The three profit rows open the same fragment and are told apart by type 0, 1 or
                // 2.
                bundle.putInt("type", 0);
                // Stores today's date followed by the current amount, such as the date plus
                // "1.2300". getTodayLikeEarning hides the row while the same day returns that same
                // amount, and shows it again when the amount changes.
                VisitorIncSyncUtil.setEarningTime(timeFormat.format(new Date()) + earning_count);
                // Request code 100 is matched in onActivityResult.
                mActivity.pushFragmentForResult(MyProfitFragment.class, bundle, null, 100);
                break;
            case R.id.reward_profit://打赏收益

                OpLog.For("Hd").lp("Bb").submit();
                bundle.putInt("type", 1);
                mActivity.pushFragment(MyProfitFragment.class, bundle, null);
                break;
            case R.id.activity_profit://活动收益

                OpLog.For("Hd").lp("Bc").submit();
                bundle.putInt("type", 2);
                mActivity.pushFragment(MyProfitFragment.class, bundle, null);
                break;
            case R.id.ll_balance://余额

                OpLog.For("Hd").lp("Bb").submit();
                // Null if no account response has been stored yet.
                bundle.putString("count", count);
                bundle.putInt("from", 1);
                mActivity.pushFragment(RewardBalanceFragment.class, bundle, null);
                break;

            case R.id.ll_renrenguo://人人果余额

                OpLog.For("Hd").lp("Bb").submit();
                // from 2 sends the token money, and from 1 above sends the reward balance.
                bundle.putString("count", leftTokensMoneyCount);
                bundle.putInt("from", 2);
                mActivity.pushFragment(RewardBalanceFragment.class, bundle, null);
                break;
            case R.id.btn_tixian://提现

                OpLog.For("Hd").lp("Da").submit();
                mActivity.pushFragment(RewardTixianFragment.class, null, null);
                break;
            case R.id.use_details://使用说明
                BaseWebViewFragment.show(mActivity, "使用说明", "http://reward.app.example/agreement/rewardnew");
                break;

            // Opens the same page as use_details.
            case R.id.tv_tixian_rule://使用说明
                BaseWebViewFragment.show(mActivity, "使用说明", "http://reward.app.example/agreement/rewardnew");
                break;
            case R.id.reward_center_back_icon://返回键
                getActivity().popFragment();
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 100. Any other result leaves the row's
        // visibility to the next getTodayLikeEarning.
        if (requestCode == 100 && resultCode == 100) {
            like_earning_layout.setVisibility(View.GONE);
        }

    }

    //获取当日获赞收益
    private void getTodayLikeEarning() {
        ServiceProvider.getTodayLikeEarning(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue args) {
                JsonObject object = (JsonObject) args;
                if (Methods.noError(request, object)) {
                    // Overwritten on each successful response, even when the key is absent.
                    earning_count = object.getString("earning_count");
                    // The row is hidden when the stored marker equals today plus this amount, or
                    // the amount is null or exactly "0.0000". An amount written as "0" would count
                    // as nonzero. For example, "0.5000" on a new day shows the row.
                    if (VisitorIncSyncUtil.getEarningTime().equals(timeFormat.format(new Date()) + earning_count) || earning_count == null || earning_count.equals("0.0000")) {
                        mIsEarningShow = false;
                    } else {
                        mIsEarningShow = true;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (mIsEarningShow) {
                                like_earning_layout.setVisibility(View.VISIBLE);
                                tv_earning.setText(earning_count);
                            } else {
                                like_earning_layout.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }

        });
    }

    /**
     * Fetches the token amount, trims its formatting, and keeps it in leftTokensMoneyCount for
     * display and for the balance screen.
     */
    private void getTokensAccount() {

        ServiceProvider.getTokensAccount(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue args) {
                JsonObject object = (JsonObject) args;
                if (Methods.noError(request, object)) {
                    // Used when TokensAccountResponse is missing. The trim below is then skipped
                    // because jsonObject is null.
                    String tokensAmount = "0";
                    JsonObject jsonObject = object.getJsonObject("TokensAccountResponse");
                    if (jsonObject != null) {
                        tokensAmount = jsonObject.getString("tokensAmount");
                    }
                    // A null amount leaves leftTokensMoneyCount at its previous value, though the
                    // text view is still refreshed.
                    if (tokensAmount != null) {
                        // Drops the last character, then a trailing ".0": "3.00" becomes "3", and
                        // "12.50" becomes "12.5". The default "0" and an empty amount stay as they are.
                        tokensAmount = jsonObject != null && tokensAmount.length() > 0 ? tokensAmount.substring(0, tokensAmount.length() - 1) : tokensAmount;
                        // After the trim, only an exact ".0" suffix is removed, so "3.10" becomes
                        // "3.1" and stays that way.
                        if (tokensAmount.endsWith(".0")) {
                            leftTokensMoneyCount = tokensAmount.substring(0, tokensAmount.length() - 2);
                        } else {
                            leftTokensMoneyCount = tokensAmount;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_renrenguo.setText(leftTokensMoneyCount);
                        }
                    });

                }
            }

        });
    }

}
