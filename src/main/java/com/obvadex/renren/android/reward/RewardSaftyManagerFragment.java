/*
 * Security settings screen for the reward payment password. On view creation it asks the server
 * for the account state, and the callback stores "password set" and "phone bound" in the static
 * RewardUtils flags. The label and both click handlers decide from those flags. Changing or
 * setting the password requires a bound phone first, and recovering it requires both a set
 * password and a bound phone.
 */
package com.obvadex.renren.android.reward;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.bindphone.RewardBindPhoneFragment;
import com.obvadex.renren.android.reward.rewardpassword.RewardChangePasswordFragment;
import com.obvadex.renren.android.reward.rewardpassword.RewardInputPasswordFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardSaftyManagerFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout reward_change_pay_password;
	private BaseActivity mActivity;
	private LinearLayout ll_forget_pwd;
	private TextView tv_forgetpwd;
	private TextView tv_setpwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here so the click handlers can open screens; goForgetPwdCenter returns without
		// doing anything while it is null.
		mActivity = getActivity();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request is sent before inflation, and its callback only updates the RewardUtils
		// flags, not the views.
		getRewardAccount();
		View view = inflater.inflate(R.layout.reward_safety_manager, container);
		reward_change_pay_password = (LinearLayout) view.findViewById(R.id.reward_change_pay_password);
		tv_setpwd = (TextView) view.findViewById(R.id.tv_setpwd);
		tv_forgetpwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
		ll_forget_pwd = (LinearLayout) view.findViewById(R.id.ll_forget_pwd);
		Log.e("RewardUtils.isSetpwd",RewardUtils.isSetpwd+"");
		// The label uses the flag values held at this moment, which may be from an earlier fetch
		// until the request completes.
		if (!RewardUtils.isSetpwd){
			tv_setpwd.setText("设置支付密码");
		}else {
			tv_setpwd.setText("修改支付密码");
		}
		reward_change_pay_password.setOnClickListener(this);
		ll_forget_pwd.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.reward_change_pay_password) {
			// The phone binding is checked before the password state. The bind screen receives the
			// current isSetpwd and type 1 and is pushed with request code 100.
			if(!RewardUtils.isbindphone){
				Methods.showToast("您还没有绑定手机号，请先绑定手机号", false);
				Bundle bundle = new Bundle();
                bundle.putBoolean("isSetpwd", RewardUtils.isSetpwd);
				bundle.putInt("type", 1);
				mActivity.pushFragmentForResult(RewardBindPhoneFragment.class, bundle,null,100);
				return;
			}
			if(!RewardUtils.isSetpwd){
				// Chooses between setting a new password and changing the existing one, based on
				// the cached flag.
				TerminalIAcitvity.show(mActivity,RewardInputPasswordFragment.class, null);
			}else{
				TerminalIAcitvity.show(mActivity,RewardChangePasswordFragment.class, null);
			}
		} else if (id == R.id.ll_forget_pwd) {
			// A missing password is reported before a missing phone binding; only when both are
			// present does the recovery page open.
			if (!RewardUtils.isSetpwd) {
				Methods.showToast("您还没设置密码,请先设置密码", false);
			} else if (!RewardUtils.isbindphone) {
				Methods.showToast("您还没有绑定手机号，请先绑定手机号", false);
			} else {
				goForgetPwdCenter();
			}
		}
	}
    
   /**
    * Opens the payment-password recovery web page in BaseWebViewFragment.
    */
   private void goForgetPwdCenter(){
	   if (mActivity == null){
		 return;
	   }
	  Bundle args = new Bundle();
	  args.putBoolean("conf_bool_show_menu", false);
	  BaseWebViewFragment.show(mActivity, "", "https://reward.example/paymentpassword/h5", true, false);
   }
	@Override
	public String onSetTitleString() {

		return "安全设置";
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is set again on every resume, so flag changes made while the screen was away
		// show up here.
		if (!RewardUtils.isSetpwd){
			tv_setpwd.setText("设置支付密码");
		}else {
			tv_setpwd.setText("修改支付密码");
		}
	}

	/**
	 * 获取打赏账户信息（是否绑定手机、是否设置支付密码）
	 */
    private void getRewardAccount(){
		ServiceProvider.getRewardAccount(false, new INetResponse() {
			@Override
			public void response(INetRequest iNetRequest, JsonValue jsonValue) {
				JsonObject result = (JsonObject)jsonValue;
				// Flags change only when the reply has no error and contains rewardAccount;
				// otherwise the previous values stay in place.
				if(Methods.noError(iNetRequest,result)){
					JsonObject jsonObject = result.getJsonObject(
                            "rewardAccount");
					Log.e("jsonObject",""+jsonObject);
					if(jsonObject == null){
						return;
					}
					//账户余额
					String rewardCount = 
						jsonObject.getString("rewardCount");
					//是否绑定了手机
					long bindPhoneNumber = jsonObject.getNum(
							"bindPhoneNumber");
					//手机号
					String phoneNumber = 
						jsonObject.getString("phoneNumber");
					// Any nonzero setPaymentPassword or bindPhoneNumber counts as true, and 0
					// counts as false.
					long setPaymentPassword = jsonObject.getNum("setPaymentPassword");
					if(setPaymentPassword ==0){
						RewardUtils.isSetpwd = false;
					}else{
						RewardUtils.isSetpwd = true;
					}

					if(bindPhoneNumber == 0){
						RewardUtils.isbindphone =false;
					}else{
						RewardUtils.isbindphone = true;
					}
				}
			}
		});
    }


}
