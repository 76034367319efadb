/*
 * Lets the user pick one of two payment ways and confirm a reward amount. The chosen way lives in
 * mRewardWay: the constructor seeds it, and tapping either row changes it and moves the check icon
 * to that row. The confirm button dismisses the dialog and passes that value to the IConfirmPay
 * callback. show and dismiss act only for an Activity context, and show also requires that the
 * Activity is not finishing.
 */
package com.obvadex.renren.android.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class RewardWayDialog extends Dialog {
	private Context mContext;
	private LayoutInflater mInflater;
	private View mDialogView;
	private TextView mRewardMoney;
	private TextView mRewardTitle;
	private View mRewardAlipayWayLayout;
	private View mRewardAlipayWayIcon;
	private View mRewardWechatWayLayout;
	private View mRewardWechatWayIcon;
	private ImageButton mCloseBtn;
	private Button mConfirmBtn;
	private Double rewardMoney = 0D;
	private int mRewardWay = 2;//1 : alipay  2 : wechat
	private IConfirmPay confirmPay;//确认打赏接口
	
	public RewardWayDialog(Context context, int theme,int currentWay) {
		super(context, theme);
		mContext = context;
		// Must be set before initView, because initView reads it to choose which check icon starts
		// visible.
		mRewardWay = currentWay;
		mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(mInflater);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mDialogView);
	}
	
	public void show() {
		if(mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
			super.show();
		}
	}
	
	public void dismiss() {
		if(mContext instanceof Activity && isShowing()) {
			super.dismiss();
		}
	}
	
	private void initView(LayoutInflater inflater) {
		mDialogView = inflater.inflate(R.layout.reward_way_dialog_layout, null);
		mRewardAlipayWayLayout = mDialogView.findViewById(R.id.reward_alipay_layout);
		mRewardWechatWayLayout = mDialogView.findViewById(R.id.reward_wechat_layout);
		mRewardMoney = (TextView)mDialogView.findViewById(R.id.reward_money);
		mRewardTitle = (TextView)mDialogView.findViewById(R.id.reward_way_title);
		mRewardAlipayWayIcon = mDialogView.findViewById(R.id.reward_alipay_check_icon);
		mRewardWechatWayIcon = mDialogView.findViewById(R.id.reward_wetchat_check_icon);
		mCloseBtn = (ImageButton)mDialogView.findViewById(R.id.reward_close_btn);
		mConfirmBtn = (Button)mDialogView.findViewById(R.id.reward_confirm_btn);

		// Any value other than 2 checks the Alipay row, yet mRewardWay keeps that value. For
		// example, currentWay 0 shows Alipay checked, but confirm reports 0 unless a row is tapped
		// first.
		if(mRewardWay == 2){
			mRewardWechatWayIcon.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the unchecked icon's space, so the rows do not shift when the
			// selection moves.
			mRewardAlipayWayIcon.setVisibility(View.INVISIBLE);
		}else{
			mRewardWechatWayIcon.setVisibility(View.INVISIBLE);
			mRewardAlipayWayIcon.setVisibility(View.VISIBLE);
		}
		mRewardAlipayWayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View tmp) {
				//当前打赏的通道（1alipay 2:wechat）
				mRewardWay = 1;
				// Each row sets the way unconditionally, so tapping the already-selected row
				// changes nothing visible.
				if(mRewardAlipayWayIcon.getVisibility() == View.INVISIBLE){
					mRewardAlipayWayIcon.setVisibility(View.VISIBLE);
				}
				if(mRewardWechatWayIcon.getVisibility() == View.VISIBLE){
					mRewardWechatWayIcon.setVisibility(View.INVISIBLE);
				}
			}
		});
		mRewardWechatWayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View tmp) {
				mRewardWay = 2;
				if(mRewardWechatWayIcon.getVisibility() == View.INVISIBLE){
					mRewardWechatWayIcon.setVisibility(View.VISIBLE);
				}
				if(mRewardAlipayWayIcon.getVisibility() == View.VISIBLE){
					mRewardAlipayWayIcon.setVisibility(View.INVISIBLE);
				}
			}
		});
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View tmp) {
				if(isShowing())
					dismiss();
			}
		});
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View tmp) {
				// The callback runs after dismissal and receives whichever way was last tapped, or
				// the constructor value if no row was tapped.
				dismiss();
				if(null != confirmPay){
					confirmPay.confirm(mRewardWay);
				}
			}
		});
	}


	public void setRewardMoneyText(String money) {
		// Null or empty input is ignored. The label is set before parsing, so a non-numeric string
		// such as "abc" is shown, then Double.parseDouble throws NumberFormatException and
		// rewardMoney keeps its old value.
		if(!TextUtils.isEmpty(money)) {
		    mRewardMoney.setText("¥ " + money);
			rewardMoney = Double.parseDouble(money);
		}
	}

	public void setConfirmPay(IConfirmPay confirmPay) {
		this.confirmPay = confirmPay;
	}

	public interface IConfirmPay{
		/**
		 * payType is mRewardWay at the moment confirm is pressed.
		 */
		void confirm(int payType);
	}
}
