/*
 * Shows the details of one token-money record passed in through fragment arguments, switching
 * between a top-up layout and a deduction layout by an integer type. onCreate reads the type and
 * the serialized record from args, and onCreateView then inflates the detail layout, binds its
 * views in initView and fills them in initData. Each optional row is hidden when its source string
 * is null or empty instead of showing a blank value. show() hands this class and the arguments to
 * TerminalIAcitvity.show.
 */
package com.obvadex.renren.android.tokenmoney;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import java.text.SimpleDateFormat;

/**
 * 显示消费详情的页面
 */
public class ConsumeDetailFragment extends BaseFragment {
    /**
     * Record kind from the "type" argument: 0 selects the top-up rows, 1 the deduction rows, and
     * the default -1 for a missing key matches neither branch.
     */
    private int mType;
    /**
     * Record to display, read from the "data" argument; it stays null when args is null or the key
     * is absent, and initData then leaves every view as inflated.
     */
    private TokenMoneyConsumeData mDataItem;
    private TextView mConsumeCount;

    private TextView mConsumeTitle;

    private LinearLayout mPayMoneyLayout;
    private TextView mPayMoney;
    private LinearLayout mPayWayLayout;
    private TextView mPayWay;
    private LinearLayout mPayForLayout;
    private TextView mPayFor;
    private TextView mTradeDes;
    private TextView mTradeStatus;
    private TextView mTradeTime;
    private TextView mTradeOrder;

    /**支付详情*/
    private LinearLayout mPayGoodNameLayout;
    private LinearLayout mPayGoodStatusLayout;
    private LinearLayout mPayGoodTimeLayout;
    private LinearLayout mPayGoodOrderLayout;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without args both fields keep their defaults, mType 0 as an int field and mDataItem
        // null, so initData changes nothing.
        if (args != null) {
            mType = args.getInt("type", -1);
            mDataItem = (TokenMoneyConsumeData)args.getSerializable("data");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.token_money_detail, container);
        // initView must run before initData because initData writes into the views that initView
        // looks up.
        initView(mView);
        initData();
        return mView;
    }

    private void initView(View mView) {
        mConsumeCount = (TextView) mView.findViewById(R.id.consume_count);
        mConsumeTitle = (TextView) mView.findViewById(R.id.consume_title);
        mPayMoney = (TextView) mView.findViewById(R.id.pay_money);
        mPayWay = (TextView) mView.findViewById(R.id.pay_way);
        mPayFor = (TextView) mView.findViewById(R.id.pay_for);
        mTradeDes = (TextView) mView.findViewById(R.id.trade_type);
        mTradeStatus = (TextView) mView.findViewById(R.id.trade_status);
        mTradeTime = (TextView) mView.findViewById(R.id.trade_time);
        mTradeOrder = (TextView) mView.findViewById(R.id.trade_order);

        mPayMoneyLayout = (LinearLayout) mView.findViewById(R.id.pay_money_layout);
        mPayWayLayout = (LinearLayout) mView.findViewById(R.id.pay_way_layout);
        mPayForLayout = (LinearLayout) mView.findViewById(R.id.pay_for_layout);

        mPayGoodNameLayout = (LinearLayout)mView.findViewById(R.id.pay_good_name_layout);
        mPayGoodStatusLayout = (LinearLayout)mView.findViewById(R.id.pay_good_status_layout);
        mPayGoodTimeLayout = (LinearLayout)mView.findViewById(R.id.pay_good_time_layout);
        mPayGoodOrderLayout = (LinearLayout)mView.findViewById(R.id.pay_good_order_layout);
    }

    private void initData() {
        if (mDataItem != null) {
            // Top-up record: the payment amount and payment way rows start visible and the pay-for
            // row is hidden, then each row is hidden again if its field is empty.
            if (mType == 0) {
                mConsumeTitle.setText("充值个数");
                mPayMoneyLayout.setVisibility(View.VISIBLE);
                mPayWayLayout.setVisibility(View.VISIBLE);
                mPayForLayout.setVisibility(View.GONE);
                // The count is shown with a fixed suffix, e.g. a count of 5 becomes "5果".
                mConsumeCount.setText(mDataItem.count + "果");
                // TextUtils.isEmpty is true for both null and "", so a record with payAmount null
                // hides the whole payment amount row rather than showing an empty label.
                if (!TextUtils.isEmpty(mDataItem.payAmount)) {
                    mPayMoney.setText(mDataItem.payAmount);
                } else {
                    mPayMoneyLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mDataItem.payWay)) {
                    mPayWay.setText(mDataItem.payWay);
                } else {
                    mPayWayLayout.setVisibility(View.GONE);
                }
                //充值记录有交易状态
                if (!TextUtils.isEmpty(mDataItem.status)) {
                    mTradeStatus.setText(mDataItem.status);
                } else {
                    mPayGoodStatusLayout.setVisibility(View.GONE);
                }
                //充值记录有交易时间
                if (!TextUtils.isEmpty(mDataItem.createTime)) {
                    mTradeTime.setText(mDataItem.createTime);
                } else {
                    mPayGoodTimeLayout.setVisibility(View.GONE);
                }
                //充值记录有订单编号
                if (!TextUtils.isEmpty(mDataItem.orderNo)) {
                    mTradeOrder.setText(mDataItem.orderNo);
                } else {
                    mPayGoodOrderLayout.setVisibility(View.GONE);
                }
                //充值记录有商品名称
                if (!TextUtils.isEmpty(mDataItem.description)) {
                    mTradeDes.setText(mDataItem.description);
                } else {
                    mPayGoodNameLayout.setVisibility(View.GONE);
                }
            } else if (mType == 1) {
                mConsumeTitle.setText("扣除个数");
                mPayMoneyLayout.setVisibility(View.GONE);
                mPayWayLayout.setVisibility(View.GONE);
                mPayForLayout.setVisibility(View.VISIBLE);
                mConsumeCount.setText(mDataItem.count + "果");
                if (!TextUtils.isEmpty(mDataItem.playerName)) {
                    mPayFor.setText(mDataItem.playerName);
                } else {
                    mPayForLayout.setVisibility(View.GONE);
                }
                //扣除记录中有交易状态
                if (!TextUtils.isEmpty(mDataItem.status)) {
                    mTradeStatus.setText(mDataItem.status);
                } else {
                    mPayGoodStatusLayout.setVisibility(View.GONE);
                }
                //扣除记录中有交易时间
                if (!TextUtils.isEmpty(mDataItem.createTime)) {
                    mTradeTime.setText(mDataItem.createTime);
                } else {
                    mPayGoodTimeLayout.setVisibility(View.GONE);
                }
                //扣除记录中有订单编号
                if (!TextUtils.isEmpty(mDataItem.orderNo)) {
                    mTradeOrder.setText(mDataItem.orderNo);
                } else {
                    mPayGoodOrderLayout.setVisibility(View.GONE);
                }
                //扣除记录中有商品名字
                if (!TextUtils.isEmpty(mDataItem.description)) {
                    mTradeDes.setText(mDataItem.description);
                } else {
                    mPayGoodNameLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Callers should put an int "type" and a serializable "data" record in args, since onCreate
     * reads only these two keys and the page shows nothing without a record.
     */
    public static void show(Context context, Bundle args) {
        TerminalIAcitvity.show(context, ConsumeDetailFragment.class, args);
    }

    @Override
    public String onSetTitleString() {
        return "账单详情";
    }
}
