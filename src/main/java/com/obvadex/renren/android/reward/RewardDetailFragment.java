/*
 * Shows the details of one transaction from the fragment arguments. Type 1 is a withdrawal showing
 * the amount, Alipay account and order number. Types 2 and 3 are a payment showing its time,
 * method, message and success or failure. The layout is inflated into a FrameLayout built in code,
 * bound in initViews, then filled in setData, which must run second because it writes to the bound
 * views. The single button pops the fragment, and a toast follows for successful payments.
 */
package com.obvadex.renren.android.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

import java.text.SimpleDateFormat;

/**
 *
 * 交易详情
 *
 */
public class RewardDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root container that holds the inflated detail layout and the progress bar.
     */
    FrameLayout fl;
	/**
	 * Read from args with -1 as default. Any value other than 1, 2 or 3 leaves the layout's
	 * defaults in place.
	 */
	private int type;
	/**
	 * Formats millisecond timestamps to the second.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private View rewad_detail;
	private ImageView reward_pay_icon;
	private TextView reward_result;
	private TextView reward_count;
	private TextView trade_time;
	private TextView trade_type;
	private View zfb_layout;
	private TextView tv_zfb_account;
	private TextView tv_trade_type;
	/**
	 * Set only for types 2 and 3 and read in onClick.
	 */
	private boolean isRewardSuccess = false;
	private TextView btn_ok;
	private View msg_layout;
	private TextView msg_content;
	private TextView trade_order;
	private TextView mTradeWayTv;
	private View mTradeWay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String onSetTitleString() {
		return "交易详情";
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fl = new FrameLayout(getActivity());
        fl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Inflated with no parent and added to fl in initViews.
		rewad_detail = inflater.inflate(R.layout.reward_detail_info, null);
		initViews();
		setData();
		return fl;
	}

	private void initViews() {
		mTradeWay = rewad_detail.findViewById(R.id.trade_way_layout);
		mTradeWayTv = (TextView)rewad_detail.findViewById(R.id.tv_trade_way);
		reward_pay_icon = (ImageView) rewad_detail.findViewById(R.id.reward_pay_icon);
		reward_result = (TextView) rewad_detail.findViewById(R.id.reward_result);
		reward_count = (TextView) rewad_detail.findViewById(R.id.reward_count);
		trade_time = (TextView) rewad_detail.findViewById(R.id.trade_time);
		trade_type = (TextView) rewad_detail.findViewById(R.id.trade_type);
		zfb_layout = (LinearLayout) rewad_detail.findViewById(R.id.zfb_layout);
		tv_zfb_account = (TextView) rewad_detail.findViewById(R.id.tv_zfb_account);
		tv_trade_type = (TextView) rewad_detail.findViewById(R.id.tv_trade_type);
		btn_ok = (TextView) rewad_detail.findViewById(R.id.reward_detail_btn);
		msg_layout = rewad_detail.findViewById(R.id.msg_layout);
		msg_content = (TextView)rewad_detail.findViewById(R.id.msg_content);
		trade_order = (TextView)rewad_detail.findViewById(R.id.trade_order);
		btn_ok.setOnClickListener(this);
        fl.addView(rewad_detail);
        // Set up after the detail layout is added, so it is layered above it.
        initProgressBar(fl);
	}

	private void setData() {
		// With no arguments, nothing is filled in and type stays 0.
		if (args != null) {
			type = args.getInt("type",-1);
			String alipayAccount = "";
			String alipayName = "";
			String count = "";
			long time = 0;
			long createTime = 0;
			String rewardMoney = "";
			int status = 0;
			String msg = "";
			int payWay = 0;
			String tradeOrder= "";
			if (type == 1) {
				alipayAccount = args.getString("alipayAccount");
				alipayName = args.getString("alipayName");
				count = args.getString("count");
				// A missing key yields 0, which formats as the epoch start.
				time = args.getLong("time");
				tradeOrder = args.getString("tradeOrder","");
				zfb_layout.setVisibility(View.VISIBLE);
				reward_count.setVisibility(View.VISIBLE);
                msg_layout.setVisibility(View.GONE);
                mTradeWay.setVisibility(View.GONE);
				trade_order.setText(tradeOrder);
				reward_count.setText("¥ " + count);
				reward_result.setText("提现申请已提交,7-14个工作日到账");
				// Shows as account(name). A missing value prints as "null" through string
				// concatenation.
				tv_zfb_account.setText(alipayAccount + "(" + alipayName + ")");
				// DateFormat.format accepts the boxed long as a Number.
				String timeStr = format.format(time);
				tv_trade_type.setText("提现");
				trade_time.setText(timeStr);
            }else if (type == 2 || type == 3) {
                createTime = args.getLong("createTime");
                rewardMoney = args.getString("rewardMoney");
                status = args.getInt("status");
                payWay = args.getInt("payWay");
                msg = args.getString("msg","");
                tradeOrder = args.getString("tradeOrder","");
                msg_content.setText(msg);
                trade_time.setText(format.format(createTime));
                trade_order.setText(tradeOrder);
                tv_trade_type.setText("人人打赏");
                trade_type.setText("交易时间");
                reward_count.setVisibility(View.VISIBLE);
                mTradeWay.setVisibility(View.VISIBLE);
                // Only 1 and 2 set a label. Other values keep the layout text.
                if(payWay == 1) {
                	mTradeWayTv.setText("支付宝");
                } else if(payWay == 2) {
                	mTradeWayTv.setText("微信");
                }
                reward_count.setText("¥ " +rewardMoney);
                // Only status 2 counts as success. Any other value, including a missing key read
                // as 0, shows as a failure.
                if (status != 2) {
                    isRewardSuccess = false;
                    reward_pay_icon.setBackgroundResource(R.drawable.reward_pay_fail);
                    reward_result.setText("付款失败");
                    btn_ok.setText("返回");
                } else {
                    isRewardSuccess = true;//打赏成功
                    reward_pay_icon.setBackgroundResource(R.drawable.reward_pay_success);
                    reward_result.setText("付款成功");
                    btn_ok.setText("完成");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reward_detail_btn:
                OpLog.For("Xe").lp("Ga").submit();
                getActivity().popFragment();
                break;
        }
        // Checked after the switch on every click, so the toast appears after popping when the
        // payment succeeded.
        if ((type == 2 || type == 3) && isRewardSuccess) {
            Methods.showToast("打赏成功", true);
        }
    }

}
