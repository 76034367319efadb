/*
 * Shows the details of one entry from a reward history list. onCreate reads an integer type and a
 * serialized RewardHistoryData from the fragment arguments. onCreateView inflates the layout,
 * binds the views in initView, and then fills them in initData, which branches on type. For type 0
 * entries whose own subtype is 1, 2 or 5, initData sends a server request instead of filling the
 * views. The response callback then fills the same views on the UI thread, and uses the locally
 * held item's fields when the request reports an error.
 */
package com.obvadex.renren.android.reward.rewardHistory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardTixianDetailFragment extends BaseFragment {

    private TextView tv_title;
    private TextView tv_count;
    private TextView tv_trade_type;
    private TextView tv_status;
    private TextView tv_time;
    private TextView tv_user_type;
    private TextView tv_username;
    private TextView tv_danhao;
    private TextView tv_content;

    // 0表示活动奖励，1表示人气收益
    private int type;
    /**
     * Read from the "data" argument in onCreate. initData and all three response callbacks read
     * its fields directly without checking it for null.
     */
    private RewardHistoryData mDataItem;
    private TextView tv_pay_mode;
    /**
     * Assigned only in the type 2 branch of initData, either the sender's id or the receiver's id.
     * For every other type it keeps its default of 0, and the click listener ignores it.
     */
    private long userid;
    private LinearLayout ll_content;
    private LinearLayout pay_mode_layout;
    private LinearLayout user_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // args is read after the superclass onCreate runs. If args is null, neither field is set,
        // so type keeps its field default of 0. If args exists but has no "type" key, type becomes
        // -1, which matches no branch in initData.
        super.onCreate(savedInstanceState);
        if (args != null) {
            type = args.getInt("type", -1);
            mDataItem = (RewardHistoryData) args.getSerializable("data");
        }
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The two-argument inflate attaches the layout to container when container is non-null and
        // returns container rather than the inflated root. findViewById in initView still reaches
        // the layout's children through it.
        View mView = inflater.inflate(R.layout.reward_tixian_detail, container);
        // initView must run before initData, because initData writes to the view fields that
        // initView assigns.
        initView(mView);
        initData();
        return mView;
    }


    @Override
    public String onSetTitleString() {

        return "交易详情";
    }

    /**
     * Looks up every view that initData and the network callbacks write to, and installs the tap
     * handler on the counterpart name. Each cast assumes the layout declares that id with the
     * matching widget class.
     */
    private void initView(View view) {

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_trade_type = (TextView) view.findViewById(R.id.tv_trade_type);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_user_type = (TextView) view.findViewById(R.id.tv_user_type);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_danhao = (TextView) view.findViewById(R.id.tv_danhao);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        pay_mode_layout = (LinearLayout) view.findViewById(R.id.pay_mode_layout);
        user_layout = (LinearLayout) view.findViewById(R.id.user_layout);

        tv_pay_mode = (TextView) view.findViewById(R.id.tv_pay_mode);
        tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 2 opens a profile on tap. The id passed is whatever userid holds
                // at click time.
                if (type == 2) {
                    UserFragment2.show(getActivity(),userid,"","");
                }
            }
        });
    }

    /**
     * Each branch fills only its own subset of views. Views it leaves alone keep whatever the
     * layout defines. pay_mode_layout is shown only for types 2 and 4, user_layout is hidden for
     * types 0, 1 and 4, and ll_content is shown only for type 2 when content is non-empty. Any
     * other type value leaves the inflated layout as it is.
     */
    private void initData() {

        if (type == 2) {
            //打赏账单 有对方
            pay_mode_layout.setVisibility(View.VISIBLE);
            // The pay-mode row is made visible even when payMode is empty. In that case it keeps
            // the layout's default text.
            if (!TextUtils.isEmpty(mDataItem.payMode)) {
                tv_pay_mode.setText(mDataItem.payMode);
            }
            tv_title.setText("交易金额");
            // The amount is the currency sign plus a space plus the field's string form. For
            // example, a rewardCount of 5 is shown as "¥ 5".
            tv_count.setText("¥ " + mDataItem.rewardCount);
            // Prefixing "" turns the field into a String whatever its type. A null reference would
            // be shown as the text null.
            tv_danhao.setText("" + mDataItem.orderNo);
            // The current user's id decides the direction. If the current user is the sender, the
            // counterpart is the recipient, and both the displayed name and userid come from the
            // to-fields. Otherwise they come from the from-fields.
            if (mDataItem.fromUserId == Variables.user_id) {
                //我打赏给别人

                tv_trade_type.setText("打赏");
                tv_user_type.setText("被打赏人");
                userid = mDataItem.toUserId;
                tv_username.setText("" + mDataItem.toUserName);
            } else {
                userid = mDataItem.fromUserId;
                //别人打给我
                tv_trade_type.setText("收到打赏");
                tv_user_type.setText("打  赏  人");
                tv_username.setText("" + mDataItem.fromUserName);
            }
            // The bold, coloured name is applied only in this branch, which is also the only case
            // in which tapping the name opens a profile.
            tv_username.getPaint().setFakeBoldText(true);
            tv_username.setTextColor(getResources().getColor(R.color.reward_detail_name));
            tv_status.setText("" + mDataItem.reward_status);
            tv_time.setText("" + mDataItem.createTime);
            if (!TextUtils.isEmpty(mDataItem.content)){
                ll_content.setVisibility(View.VISIBLE);
                tv_content.setText(mDataItem.content);
            }

        }else if (type == 3) {
            //提现账单
            tv_user_type.setText("提现账户");
            // The account text is built as name followed by the account in parentheses. For
            // example, alipayName "A" and alipayAccount "123" give "A(123)".
            tv_username.setText(mDataItem.alipayName + "(" + mDataItem.alipayAccount + ")");
            tv_danhao.setText("" + mDataItem.orderNo);
            tv_title.setText("提现金额");
            tv_count.setText("¥ " + mDataItem.count);
            tv_trade_type.setText("提现");
            tv_status.setText("" + mDataItem.status);
            tv_time.setText("" + mDataItem.createTime);
        } else if (type == 1) {
            //人气值收益
            user_layout.setVisibility(View.GONE);
            tv_trade_type.setText("人气收益");
            tv_danhao.setText("" + mDataItem.orderNo);
            tv_title.setText("交易金额");
            tv_count.setText("¥ " + mDataItem.earinig_count);
            tv_status.setText("已存入余额");
            tv_time.setText("" + mDataItem.earning_date);
        }else if (type == 0) {
            //活动奖励
            user_layout.setVisibility(View.GONE);
            // Subtypes 1, 2 and 5 fill the views only when their request returns, so until then
            // the screen shows the layout defaults. Every other subtype is filled at once from the
            // local item, with description falling back to the fixed label.
            if (mDataItem.type == 1) {
                //召回奖励
                getRecallRewardDetail();
            } else if (mDataItem.type == 2) {
                //红包丶漂流瓶
                getHongbaoDetail();
            }else if (mDataItem.type == 5) {
                //Tokens抢亮星
                getTokensStarRewardDetail();
            }else{
                //其他
                if (!TextUtils.isEmpty(mDataItem.description)){
                    tv_trade_type.setText(mDataItem.description);
                }else{
                    tv_trade_type.setText("活动奖励");
                }
                tv_danhao.setText(mDataItem.orderNo);
                tv_title.setText("交易金额");
                tv_count.setText("¥ " + mDataItem.earinig_count);
                tv_status.setText("已存入余额");
                tv_time.setText("" + mDataItem.earning_date);
            }

        }else if (type == 4) {
            //抽奖账单
            pay_mode_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDataItem.payMode)) {
                tv_pay_mode.setText(mDataItem.payMode);
            }
            user_layout.setVisibility(View.GONE);
            tv_trade_type.setText("抽奖消费");
            tv_danhao.setText("" + mDataItem.orderNo);
            tv_title.setText("交易金额");
            tv_count.setText("¥ " + mDataItem.earinig_count);
            tv_status.setText(mDataItem.status);
            tv_time.setText("" + mDataItem.earning_date);
        }
    }

    /**
     * 获取tokens抢亮星奖励账单详情
     */
    private void getTokensStarRewardDetail() {

        ServiceProvider.getTokensStarRewardDetail(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                // The response is cast before any check. A JsonValue that is not a JsonObject
                // would throw here, outside the posted runnable.
                final JsonObject jsonObject = (JsonObject) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On success, a missing response or a missing detail object returns early
                        // and leaves the views at their layout defaults. On error, the fallback
                        // branch shows the item's own values instead.
                        if (Methods.noError(req, jsonObject)) {
                            if (jsonObject == null) return;

                            JsonObject tokensStarRewardDetail = jsonObject.getJsonObject("tokensStarRewardDetail");
                            if (tokensStarRewardDetail == null) return;
                            String rewardCount = tokensStarRewardDetail.getString("earnings_count");
                            tokensStarRewardDetail.getNum("status");
                            String orderNo = tokensStarRewardDetail.getString("order");
                            tokensStarRewardDetail.getNum("fromUserId");
                            tokensStarRewardDetail.getNum("toUserId");
                            // Date takes milliseconds since the epoch, so create_time must be in
                            // milliseconds. format renders it with the "yyyy-MM-dd HH:mm:ss"
                            // pattern in the device's default time zone.
                            long createTime = tokensStarRewardDetail.getNum("create_time");
                            Date date = new Date(createTime);
                            String time = format.format(date);

                            // The trade type uses the same rule as the other branches: the item's
                            // description if it is non-empty, otherwise the fixed label.
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + orderNo);
                            tv_title.setText("交易金额");
                            tv_count.setText("¥ " + rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText(""+time);
                        }else{
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + mDataItem.orderNo);
                            tv_title.setText("交易金额");
                            // The fallback reads rewardCount and earning_date from the local item.
                            // The direct "other" branch in initData reads earinig_count instead.
                            tv_count.setText("¥ " + mDataItem.rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText("" + mDataItem.earning_date);
                        }
                    }
                });
            }
        }, mDataItem.identifier, Variables.user_id);
    }

    /**
     * 获取召回奖励的详情
     */
    private void getRecallRewardDetail() {

        ServiceProvider.getRecallRewardDetail(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                final JsonObject jsonObject = (JsonObject) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (Methods.noError(req, jsonObject)) {
                            if (jsonObject == null) return;

                            JsonObject tokensStarRewardDetail = jsonObject.getJsonObject("recallRewardDetail");
                            if (tokensStarRewardDetail == null) return;
                            String rewardCount = tokensStarRewardDetail.getString("rewardCount");
                            String orderNo = tokensStarRewardDetail.getString("orderNo");
                            tokensStarRewardDetail.getNum("fromUserId");
                            tokensStarRewardDetail.getNum("toUserId");
                            // createTime is treated as milliseconds since the epoch, as in the
                            // other two callbacks.
                            long createTime = tokensStarRewardDetail.getNum("createTime");
                            Date date = new Date(createTime);
                            String time = format.format(date);
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + orderNo);
                            tv_title.setText("交易金额");
                            tv_count.setText("¥ " + rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText(""+time);
                        }else{
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + mDataItem.orderNo);
                            tv_title.setText("交易金额");
                            tv_count.setText("¥ " + mDataItem.rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText("" + mDataItem.earning_date);
                        }
                    }
                });
            }
        }, mDataItem.identifier, Variables.user_id);
    }

    /**
     * 获取漂流瓶红包奖励的详情
     */
    private void getHongbaoDetail() {

        ServiceProvider.getHongbaoDetail(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {

                final JsonObject jsonObject = (JsonObject) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (Methods.noError(req, jsonObject)) {
                            if (jsonObject == null) return;

                            JsonObject tokensStarRewardDetail = jsonObject.getJsonObject("hongBaoRewardDetail");
                            if (tokensStarRewardDetail == null) return;
                            String rewardCount = tokensStarRewardDetail.getString("reward_count");
                            tokensStarRewardDetail.getNum("status");
                            String orderNo = tokensStarRewardDetail.getString("order");
                            tokensStarRewardDetail.getNum("fromUserId");
                            tokensStarRewardDetail.getNum("toUserId");
                            long createTime = tokensStarRewardDetail.getNum("create_time");
                            Date date = new Date(createTime);
                            String time = format.format(date);
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + orderNo);
                            tv_title.setText("交易金额");
                            tv_count.setText("¥ " + rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText(""+time);
                        }else{
                            if (!TextUtils.isEmpty(mDataItem.description)){
                                tv_trade_type.setText(mDataItem.description);
                            }else{
                                tv_trade_type.setText("活动奖励");
                            }
                            tv_danhao.setText("" + mDataItem.orderNo);
                            tv_title.setText("交易金额");
                            tv_count.setText("¥ " + mDataItem.rewardCount);
                            tv_status.setText("已存入余额");
                            tv_time.setText("" + mDataItem.earning_date);
                        }
                    }
                });
            }
        }, mDataItem.identifier, Variables.user_id);
    }


    /**
     * The formatter is shared by all three callbacks. It is used only inside runnables posted to
     * the UI thread, which keeps calls to this SimpleDateFormat, a class that is not thread-safe,
     * on a single thread. It formats with the default locale and time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
