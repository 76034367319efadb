/*
 * Runs the balance withdrawal screen, where the user enters an amount and chooses an Alipay
 * account before a withdrawal is sent. When the view is created, getRewardAccount loads the
 * balance and the phone-binding and payment-password flags. After the enter animation,
 * getWithdrawMin loads the minimum amount. The next button checks the input and those flags, then
 * opens RewardRemainDialog to take the password. When the password is complete, getIdentifier
 * fetches a nonce and identifier and then calls getWithdraw. getWithdraw RSA-encrypts the nonce
 * and password and sends the request; on success this screen is replaced by the detail fragment.
 * Account, name, balance and flags are shared with the static fields of RewardUtils.
 */
package com.obvadex.renren.android.reward.RewardTixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.RewardDetailFragment;
import com.obvadex.renren.android.reward.RewardRSA;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.reward.bindphone.RewardBindPhoneFragment;
import com.obvadex.renren.android.reward.rewardpassword.RewardInputPasswordFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.reward.RewardRemainDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardTixianFragment extends BaseFragment implements View.OnClickListener{
	private BaseActivity mActivity;
	private TextView tv_zhifubao_account;
	private RelativeLayout add_zfb_layout;
	private TextView btn_next;
	private EditText et_count;
	/**
	 * Stays 0 until the getWithdrawMin response arrives, so until then the minimum check in
	 * onClick passes any amount of zero or more.
	 */
	private int TixianMinCount;
	protected RenrenConceptProgressDialog mProgressDialog;
	private RewardRemainDialog mRewardRemianDialog;
	private String zfb_account = "";
	private String zfb_name = "";
	/**
	 * Balance as text, set by getRewardAccount. While it is still null, onClick treats the balance
	 * as 0 and rejects any positive amount as exceeding the balance.
	 */
	private String rewardCount;
	private TextView tv_tixian_rule;
	/**
	 * Set to 1 just before the password-setup screen opens; onResume reads it to rebuild the
	 * remain dialog and then resets it.
	 */
	private int from = 0;
	/**
	 * Both are filled by the getIdentifier response and read by getWithdraw, so getIdentifier must
	 * finish before a withdrawal is sent.
	 */
	private String nonce,identifier;
	private View backBtnView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.reward_tixian, container);
		tv_zhifubao_account = (TextView) root.findViewById(R.id.tv_zhifubao_account);
		btn_next = (TextView) root.findViewById(R.id.btn_next);
		et_count = (EditText) root.findViewById(R.id.et_count);
		add_zfb_layout = (RelativeLayout) root.findViewById(R.id.add_zfb_layout);
		tv_tixian_rule = (TextView) root.findViewById(R.id.tv_tixian_rule);
		btn_next.setOnClickListener(this);
		add_zfb_layout.setOnClickListener(this);
		tv_tixian_rule.setOnClickListener(this);
		et_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limits the amount to two decimal places. For "12.345", the dot is at index 2 and
				// 6 - 1 - 2 = 3 > 2, so the text is cut to subSequence(0, 5), giving "12.34".
				// setText fires this callback again, but then the count is 2, so the cut stops
				// there; the cursor is moved to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_count.setText(s);
						et_count.setSelection(s.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return root;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.add_zfb_layout:
				// Request code 100; the chosen account comes back through onActivityResult under
				// result code 100.
				mActivity.pushFragmentForResult(RewardAddzhifubaoFragment.class,null,null,100);
				break;
			case R.id.btn_next:
				OpLog.For("Hd").lp("Da").submit();
				// Checks run in a fixed order: account, name, non-empty amount, parsable amount,
				// balance, then minimum. The first check that fails shows its toast and returns.
				if (TextUtils.isEmpty(zfb_account)) {
					Methods.showToast("请添加支付宝账号", false);
					return;
				}
				if (TextUtils.isEmpty(zfb_name)) {
					Methods.showToast("请添加支付宝账号姓名", false);
					return;
				}
				if (TextUtils.isEmpty(et_count.getText().toString())) {
					Methods.showToast("请填写提现金额", false);
					return;
				}
				double tcount;
				try {
					// Text such as "." throws NumberFormatException and gets the same toast as an
					// empty field.
					tcount = Double.valueOf(""
							+ et_count.getText().toString());
				} catch (NumberFormatException e) {
					Methods.showToast("请填写提现金额", false);
					return;
				}
				double mycount = 0;
				if (!TextUtils.isEmpty(rewardCount)) {
					mycount = Double.valueOf("" + rewardCount);
				}
				// Example with balance "50.00" and minimum 10: entering 60 fails here, entering 5
				// fails the next check, and entering 20 passes both.
				if (tcount > mycount) {
					Methods.showToast("账户余额不足", false);
					return;
				}
				if (tcount < TixianMinCount){
					Methods.showToast("最低提现金额为"+TixianMinCount+"元", false);
					return;
				}
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_count.getWindowToken(), 0); //强制隐藏键盘

				//需要跳转绑定手机号
				if (!RewardUtils.isbindphone) {
					Bundle bundle = new Bundle();
					bundle.putInt("type",2);
					Methods.showToast("您还未绑定手机号，请先绑定手机号", false);
					mActivity.pushFragmentForResult(RewardBindPhoneFragment.class, bundle, null, 100);
					return;
				}
				if (!RewardUtils.isSetpwd) {
					// Marks the trip to password setup so that onResume builds a fresh remain
					// dialog when the user comes back.
					from = 1;
					Methods.showToast("您还未设置支付密码，请先设置支付密码", false);
					Bundle bundle = new Bundle();
					bundle.putInt("from", 1);
					TerminalIAcitvity.show(mActivity, RewardInputPasswordFragment.class, bundle);
					return;
				}
				Handler handler = new Handler();
				// Shows the password dialog 500 ms later. The amount is read when the runnable
				// runs, not at the moment of the click.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						RewardDialogUtils.showRewardRemainDialog(mRewardRemianDialog, mActivity,true, et_count.getText().toString(), "提现",zfb_account,zfb_name);
					}
				}, 500);
				break;
			case R.id.tv_tixian_rule:
				BaseWebViewFragment.show(mActivity, "人人打赏服务提现须知", "https://reward.app.example/agreement/withdraw");
				break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 从设置支付密码页返回后重新创建余额弹窗
		 */
		if (from == 1) {
			mRewardRemianDialog = new RewardRemainDialog.Builder(getActivity())
					.create();
			mRewardRemianDialog.setCompleteInputpwdListener(onCompleteInputpwdListener);
			mRewardRemianDialog.setOtherWayOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("alipayAccount", zfb_account);
					bundle.putString("alipayName", zfb_name);
					TerminalIAcitvity.showForResult(mActivity, RewardAddzhifubaoFragment.class, bundle, 100, null);
				}
			},true);
		}
		// Reset on every resume, so the dialog is rebuilt only once per trip to password setup.
		from = 0;
	}

	/**
	 * Called by the remain dialog with the entered password. It shows the progress dialog and
	 * starts the identifier request of type 3, which chains into getWithdraw.
	 */
	RewardRemainDialog.OnCompleteInputpwdListener onCompleteInputpwdListener = new RewardRemainDialog.OnCompleteInputpwdListener() {

		@Override
		public void onComplete(String inputpwd) {
			try {
				showProfileDialog("提现申请提交中...");
				getIdentifier(3,inputpwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// The minimum amount is requested only after the enter animation finishes, not when the
		// view is created.
		getWithdrawMin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode: 100 carries a chosen Alipay
		// account, and 101 carries the phone-binding outcome.
		if (resultCode == 100){
			if (data != null){
				// Both fields take the extras as returned, even empty ones, but the label further
				// down changes only when both are non-empty.
				zfb_account = data.getStringExtra("zfb_account");
				zfb_name = data.getStringExtra("zfb_name");
				// If the password dialog is open, it is given the newly chosen account so the
				// confirmation matches what will be sent.
				if (mRewardRemianDialog.isShowing()) {
					mRewardRemianDialog.setZFBCount(zfb_account,zfb_name);
				}
				if (!TextUtils.isEmpty(zfb_account)&&!TextUtils.isEmpty(zfb_name)){
					tv_zhifubao_account.setText(zfb_account+"("+zfb_name+")");
				}

			}
		}else if (resultCode == 101){
			if (data != null){
				boolean isbind = data.getBooleanExtra("isbind",false);
				// Only a true extra changes the flag; false leaves the previous value in place.
				if (isbind){
					RewardUtils.isbindphone= true;
				}
			}
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgressDialog = new RenrenConceptProgressDialog(getActivity());
		// Built here and not in onCreate because it needs the activity as context and the listener
		// field, which are both in place by now.
		mRewardRemianDialog = new RewardRemainDialog.Builder(getActivity())
				.create();
		mRewardRemianDialog.setCompleteInputpwdListener(onCompleteInputpwdListener);
		mRewardRemianDialog.setOtherWayOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("alipayAccount", zfb_account);
				bundle.putString("alipayName", zfb_name);
				TerminalIAcitvity.showForResult(mActivity, RewardAddzhifubaoFragment.class, bundle, 100, null);
			}
		},true);
		// The label is filled as soon as the stored account is non-empty, even if the stored name
		// is empty.
		if (!TextUtils.isEmpty(RewardUtils.alipayAccount)) {
			tv_zhifubao_account.setText(RewardUtils.alipayAccount+"("+RewardUtils.alipayName+")");
			zfb_account = RewardUtils.alipayAccount;
		}
		if (!TextUtils.isEmpty(RewardUtils.alipayName)) {
			zfb_name = RewardUtils.alipayName;
		}
		//获取账户信息 是否绑定手机 是否设置密码
		showProfileDialog("获取账号信息...");
		// The progress dialog stays up until the account response calls hideProfileDialog.
		getRewardAccount();
	}

	@Override
	public String onSetTitleString() {
		return "余额提现";
	}

	public void showProfileDialog(String msg){
		// Does nothing if a progress dialog is already showing, so a second call keeps the first
		// message on screen.
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	public void hideProfileDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	@Override
	public View getLeftView(Context context, ViewGroup viewGroup) {
		// Built once and cached, so repeated title-bar requests reuse the same view and click
		// handler.
		if (backBtnView == null) {
			backBtnView = TitleBarUtils.getLeftBackView(context);
			backBtnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_count.getWindowToken(), 0); //强制隐藏键盘
					getActivity().popFragment();
				}
			});
		}
		return backBtnView;
	}

	/**
	 * Builds the response handler first, then sends the current amount, the account, the name, the
	 * identifier and the RSA ciphertext of nonce followed by password. The ciphertext uses
	 * RewardUtils.publicKey and the nonce fetched by getIdentifier.
	 */
	private void getWithdraw(final String inputpwd) throws Exception {

		INetResponse response = new INetResponse() {

			@Override
			public void response(final INetRequest request, JsonValue response) {

				final JsonObject obj = (JsonObject) response;
				hideProfileDialog();
				if (Methods.noError(request, obj)) {
					JsonObject withdrawObj = obj.getJsonObject("withdraw");
					// A response with no error but no withdraw object only shows its error_msg;
					// the password dialog stays as it is.
					if (withdrawObj == null) {
						final String missing_msg = obj.getString("error_msg");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Methods.showToast(missing_msg, false);
							}
						});
						return;
					}
					final String tixianCount = withdrawObj.getString("count");
					final String orderNo = withdrawObj.getString("orderNo");
					final long tixianTime = withdrawObj.getNum("createTime");
					JsonObject alipayInfoObj = withdrawObj.getJsonObject("alipayInfo");
					final String default_alipayAccount = alipayInfoObj.getString("alipayAccount");
					final String default_alipayName = alipayInfoObj.getString("alipayName");
					// status and error_msg come from the top level of the response, not from the
					// withdraw object.
					final int status = (int) obj.getNum("status");
					final String error_msg = obj.getString("error_msg");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Status 1 means success: the password is cleared, the dialog closes,
							// and any non-empty returned account or name is stored in RewardUtils
							// for the next visit. Any other status only shows error_msg.
							if (status == 1) {
								OpLog.For("Hd").lp("Fa").submit();
								mRewardRemianDialog.setPassword("");
								mRewardRemianDialog.dismiss();
								if (!TextUtils.isEmpty(default_alipayAccount)) {
									RewardUtils.alipayAccount = default_alipayAccount;
								}
								if (!TextUtils.isEmpty(default_alipayName)) {
									RewardUtils.alipayName = default_alipayName;
								}
								Bundle bundle = new Bundle();
								bundle.putString("alipayAccount", default_alipayAccount);
								bundle.putString("alipayName", default_alipayName);
								bundle.putString("count", tixianCount);
								bundle.putLong("time", tixianTime);
								bundle.putInt("type", 1);
								bundle.putString("tradeOrder", orderNo);
								// This fragment is removed first, then the detail fragment is
								// pushed with type 1 and the withdrawal data.
								mActivity.popFragment(RewardTixianFragment.this);
								mActivity.pushFragment(RewardDetailFragment.class, bundle, null);

							} else {
								Methods.showToast(error_msg, false);
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProfileDialog();
							String error_msg = obj.getString("error_msg");
							long error_code = obj.getNum("error_code");
							// Error codes choose the follow-up. 2100 offers re-entry or the
							// forgot-password page, and 2103 offers the forgot-password page or a
							// later retry. 2022 offers a single button that closes the dialog. Any
							// other code shows a toast. Every path clears the entered password.
							if (error_code == 2100){
								RewardDialogUtils.showDialog(getActivity(), error_msg, true, "重新输入", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mRewardRemianDialog.setPassword("");
									}
								}, true, true, "忘记密码", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mRewardRemianDialog.setPassword("");
										BaseWebViewFragment.show(getActivity(), "忘记密码", "https://reward.app.example/paymentpassword/h5",true, false);
									}
								}, true);
							}else if (error_code == 2103){
								RewardDialogUtils.showDialog(getActivity(), error_msg, true, "忘记密码", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mRewardRemianDialog.setPassword("");
										BaseWebViewFragment.show(getActivity(), "忘记密码", "https://reward.app.example/paymentpassword/h5",true, false);
									}
								}, true, true, "稍后重试", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mRewardRemianDialog.setPassword("");
									}
								}, false);
							}else if (error_code == 2022) {
								RewardDialogUtils.showDialog(getActivity(), error_msg, true, "我知道了", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mRewardRemianDialog.setPassword("");
										mRewardRemianDialog.dismiss();
									}
								}, false, false, "", null, false);
							}else{
								Methods.showToast(error_msg, false);
								mRewardRemianDialog.setPassword("");
							}
						}
					});

				}
			}
		};
		String count = et_count.getText().toString();
		String password_rsa = RewardRSA.encrypt(nonce+inputpwd,RewardUtils.publicKey);
		ServiceProvider.getWithdraw(false,count, password_rsa, zfb_account, zfb_name,identifier,response);

	}

	/**
	 * Loads the balance and the two account flags into fields and RewardUtils. It does nothing
	 * more if the response has an error or lacks the rewardAccount object.
	 */
	private void getRewardAccount(){
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				final JsonObject obj = (JsonObject) response;
				hideProfileDialog();
				if (Methods.noError(request, obj)) {
					JsonObject objAccount = obj.getJsonObject("rewardAccount");
					Log.e("jsonObject",""+objAccount);
					if (objAccount == null) {
						return;
					}
					rewardCount = objAccount.getString("rewardCount");
					long bindNumber = objAccount.getNum("bindPhoneNumber");
					objAccount.getString("phoneNumber");
					long setPasswordLong = objAccount.getNum("setPaymentPassword");
					// Any nonzero value counts as set; only 0 means the password is not set.
					if (setPasswordLong == 0) {
						RewardUtils.isSetpwd = false;
					}else{
						RewardUtils.isSetpwd = true;
					}
					// Same rule for phone binding: only 0 means not bound.
					if (bindNumber == 0) {
						RewardUtils.isbindphone= false;
					}else {
						RewardUtils.isbindphone = true;
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// With a balance of "50.00", the hint reads the current balance as
							// 50.00 yuan, and RewardUtils keeps the same text.
							RewardUtils.rewardCount = rewardCount;
							et_count.setHint("当前余额"+rewardCount+"元");
						}
					});
				}
			}
		};
		ServiceProvider.getRewardAccount(false,response);
	}

	/**
	 * On success it stores nonce and identifier before calling getWithdraw, which needs both. On
	 * failure it only hides the progress dialog, leaving the password dialog open.
	 */
	private void getIdentifier(int type, final String inputpwd){
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject obj = (JsonObject) response;
				if (Methods.noError(request, obj)) {
					nonce = obj.getString("nonce");
					identifier = obj.getString("identifier");
					try {
						getWithdraw(inputpwd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProfileDialog();
						}
					});
				}
			}
		};
		ServiceProvider.getIdentifier(false, type,response);
	}

	private void getWithdrawMin(){
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject obj = (JsonObject) response;
				if (Methods.noError(request, obj)) {
					// A missing count gives the default 0, which keeps the minimum check open to
					// any amount of zero or more.
					TixianMinCount = (int)obj.getNum("count",0);
				}
			}
		};
		ServiceProvider.getWithdrawMin(false, response);
	}
}
