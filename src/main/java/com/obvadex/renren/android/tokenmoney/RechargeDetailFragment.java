/*
 * Shows the details of one token-money recharge record in a full-screen FrameLayout hosted by
 * TerminalIAcitvity. onCreateView builds the frame, inflates the detail layout, binds its views in
 * initViews and then fills them in setData from the TokenMoneyRechargeData serialized into the
 * arguments under "tokenMoneyRechargeData". Every exit path (the title bar's left view, the detail
 * button and the back key) goes through close(). close() may send a refresh broadcast, always sets
 * result code 1 and finishes the host activity.
 */
package com.obvadex.renren.android.tokenmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;

import java.text.SimpleDateFormat;

/**
 * 充值账单详情
 */
public class RechargeDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts as an empty instance, but setData replaces it with whatever the arguments hold, which
     * is null when the key is absent; onClick checks for that null.
     */
    private TokenMoneyRechargeData tokenMoneyRechargeData = new TokenMoneyRechargeData();
    private TextView mGoodsName;
    private TextView mTradeOrder;
    private TextView mTradeTime;
    private TextView mMoneyCount;
    private TextView mResult;
    private ImageView mPayIcon;
    private TextView mBtnOk;
    private View mTradeWay;
    private TextView mTradeWayTv;
    private int mType;
    /**
     * -1 marks that no origin was read, so close() skips the broadcast check; note that
     * Bundle.getInt returns 0, not -1, when args exist but lack "page_from_origin".
     */
    private int pageFromOrigin = -1;
    /**
     * Root view returned from onCreateView; it holds the inflated detail layout and whatever
     * initProgressBar attaches.
     */
    FrameLayout frameLayout;
    private View mDetailInfo;

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, RechargeDetailFragment.class, bundle);
    }

    /**
     * Starts the screen for a result; close() always reports result code 1 back to the caller's
     * onActivityResult with this requestCode.
     */
    public static void show(Context context, Bundle bundle, int requestCode) {
        TerminalIAcitvity.showForResult(context, RechargeDetailFragment.class, bundle, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the title bar's left-view click so that leaving by that button runs the same
     * close() path as the other exits.
     */
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = super.getLeftView(context, container);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return leftView;
    }

    /**
     * Order matters: frameLayout must exist before initViews adds mDetailInfo to it, and initViews
     * must bind the TextViews before setData writes into them. Inflating with a null parent means
     * the layout's root layout params are not applied by the inflater.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDetailInfo = inflater.inflate(R.layout.token_money_recharge_detail_info, null);
        initViews();
        setData();
        return frameLayout;
    }

    private void initViews() {
        mTradeWay = mDetailInfo.findViewById(R.id.trade_way_layout);
        mTradeWayTv = (TextView) mDetailInfo.findViewById(R.id.tv_trade_way);
        mPayIcon = (ImageView) mDetailInfo.findViewById(R.id.reward_pay_icon);
        mResult = (TextView) mDetailInfo.findViewById(R.id.reward_result);
        mMoneyCount = (TextView) mDetailInfo.findViewById(R.id.reward_count);
        mTradeTime = (TextView) mDetailInfo.findViewById(R.id.trade_time);
        mGoodsName = (TextView) mDetailInfo.findViewById(R.id.tv_trade_type);
        mBtnOk = (TextView) mDetailInfo.findViewById(R.id.detail_btn);
        mTradeOrder = (TextView) mDetailInfo.findViewById(R.id.trade_order);
        mBtnOk.setOnClickListener(this);
        frameLayout.addView(mDetailInfo);

        initProgressBar(frameLayout);
    }


    /**
     * format() receives createTime as a long, which DateFormat treats as milliseconds since the
     * epoch and renders in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void setData() {
        if (this.args != null) {
            tokenMoneyRechargeData = (TokenMoneyRechargeData) args.getSerializable("tokenMoneyRechargeData");
            pageFromOrigin = args.getInt("page_from_origin");
            if (tokenMoneyRechargeData != null) {
                // totalPrice is a String inserted into the resource template via String.format, so
                // the template must have a placeholder that accepts a string.
                mMoneyCount.setText(String.format(getResources().getString(R.string.token_money_recharge_price), tokenMoneyRechargeData.totalPrice));
                mTradeWayTv.setText(tokenMoneyRechargeData.getPayWay());
                // String.valueOf shows a null orderId as the text "null" rather than throwing.
                mTradeOrder.setText(String.valueOf(tokenMoneyRechargeData.orderId));
                mTradeTime.setText(dateFormat.format(tokenMoneyRechargeData.createTime));
                mResult.setText(tokenMoneyRechargeData.remark);
            }
        }
    }


    /**
     * Only mBtnOk registers this listener. A tap runs close() first and then, if the record has a
     * non-empty remark, also shows that remark as a toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_btn) {
            close();
        }
        if (tokenMoneyRechargeData != null && !TextUtils.isEmpty(tokenMoneyRechargeData.remark)) {
            Methods.showToast(tokenMoneyRechargeData.remark, true);
        }
    }

    /**
     * Does nothing once the fragment is detached. Only when the origin was recorded as 1002 is the
     * "action.refresh.H5" broadcast sent before the result is set and the activity finished.
     */
    public void close() {
        if (getActivity() != null) {
            if (pageFromOrigin != -1) {
                if (pageFromOrigin == 1002) {
                    Intent intent = new Intent("action.refresh.H5");
                    getActivity().sendBroadcast(intent);
                }
            }
            //告知上一页面
            getActivity().setResult(1, new Intent());
            getActivity().finish();

        }
    }

    /**
     * Back runs close(), which finishes the activity, and the key event is then still passed on to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean controlSelfBackKey() {
        return true;
    }

    @Override
    public String onSetTitleString() {
        return "账单详情";
    }
}
