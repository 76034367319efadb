/*
 * Settings screen for binding and unbinding the Weibo account used for third-party sharing. On
 * view creation it loads an IThirdAPI implementation, asks it for the bound account and shows a
 * progress bar until weiboInfoInterface answers. The answer sets the account label, the button's
 * text and colour, and isBind. The isBind flag is the state shared by all of these paths, and it
 * decides whether a click unbinds by clearing the token locally or opens WXEntryActivity to
 * authorize. The authorization result comes back as a BOUND_THIRD_SHARE_ACTION broadcast. The
 * receiver for it is registered in onCreateView and unregistered in onDestroy.
 */
package com.obvadex.renren.android.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.IThirdAPI;
import com.obvadex.renren.android.wxapi.ThirdAPIUtil;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

/**
 * 第三方分享的绑定/解绑
 */
public class ThirdShareSettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Intent action that carries the authorization result; the receiver in registerAuthResult is
	 * filtered on exactly this string.
	 */
	public static String BOUND_THIRD_SHARE_ACTION = "com.obvadex.renren.android.BOUND_THIRD_SHARE_ACTION";
	private InputMethodManager inputManager;
	private Context mContext;
	private ViewGroup mContentView; // fragment根视图
	private TextView renrenAccount;
	private TextView mBindThirdShare;
	private IThirdAPI mThirdAPI;
	private Dialog mDialog;
	/**
	 * True only after a successful account lookup or authorization. Unbinding and any failure set
	 * it back to false.
	 */
	private boolean isBind = false;
	private BroadcastReceiver authWBReceiver;
	/**
	 * Placeholder shown in the account label whenever no account is bound.
	 */
	private String DEFAULT_CONTENT = "微博授权帐号";

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.vc_8_0_7_share_info_setting_layout, container, false);
		mContext = getActivity();
		// Views must exist before initBindConfig, because its callback writes to renrenAccount and
		// mBindThirdShare.
		initViews();
		initBindConfig();
		// 第三方登陆授权结果广播
		registerAuthResult();
		return mContentView;
	}


	/**
	 * Success turns the button into a red unbind button and shows the account name. Failure
	 * restores the green bind button and the placeholder. Both paths dismiss the progress bar that
	 * initBindConfig showed.
	 */
	IThirdAPI.WeiboInfoInterface weiboInfoInterface = new IThirdAPI.WeiboInfoInterface() {
		@Override
		public void getInfoSuccess(String weiboName) {
			renrenAccount.setText(weiboName);
			mBindThirdShare.setText(getResources().getString(R.string.setting_share_info_unbind));
			mBindThirdShare.setBackgroundResource(R.drawable.common_btn_red_selector);
			isBind = true;
			dismissProgressBar();
		}

		@Override
		public void getInfoFailed() {
			renrenAccount.setText(DEFAULT_CONTENT);
			mBindThirdShare.setText(getResources().getString(R.string.setting_share_info_bind));
			mBindThirdShare.setBackgroundResource(R.drawable.common_btn_green_selector);
			isBind = false;
			dismissProgressBar();
		}
	};

	@Override
	public void onClick(View view) {
		// When offline, a click shows a toast and returns, so no bind state changes.
		if (!checkNetworkState()) {
			return;
		}
		int id = view.getId();
		switch (id) {
			case R.id.text_bind_or_unbind:
				onCLickBind();
				break;

			default:
				break;
		}
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.setting_share_info_common);
	}

	private void initViews() {
		renrenAccount = (TextView) mContentView.findViewById(R.id.renren_name);
		renrenAccount.setText(DEFAULT_CONTENT);

		mBindThirdShare = (TextView) mContentView.findViewById(R.id.text_bind_or_unbind);
		mBindThirdShare.setOnClickListener(this);
	}

	private void initBindConfig() {
		// If loadThirdAPIClass returns null, no lookup is made and no progress bar appears. The
		// label then keeps its placeholder and isBind stays false.
		if (mThirdAPI == null) {
			mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(mContext);
		}
		if (mThirdAPI != null) {
			mThirdAPI.getWeiBoShareInfo(getActivity(), weiboInfoInterface);
			showProgressBar();
		}
	}

	private void onCLickBind() {
		if(isBind){
			unBindAccount();
		}else{
			bindAccount();
		}
	}

	/**
	 * Unbinding only clears the stored token through the API and resets the UI, showing a success
	 * toast at once. If no API can be loaded, nothing happens.
	 */
	private void unBindAccount() {
		if (mThirdAPI == null) {
			mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(mContext);
		}
		if (mThirdAPI != null) {
			mThirdAPI.clearWeiboToken(mContext);
			renrenAccount.setText(DEFAULT_CONTENT);
			mBindThirdShare.setText(getResources().getString(R.string.setting_share_info_bind));
			mBindThirdShare.setBackgroundResource(R.drawable.common_btn_green_selector);
			isBind = false;
			Methods.showToast("微博授权解绑成功",true);
		}
	}

	private void bindAccount() {
		// The extras mark this launch as a third-party account bind rather than a login. The
		// result is not returned to this fragment directly but arrives later through the broadcast
		// receiver.
		Intent intent = new Intent(getActivity(), WXEntryActivity.class);
		intent.putExtra("is_third_login", true);
		intent.putExtra("login_type", 3);
		// 告诉login 是bindAccount
		intent.putExtra("is_bind_third_account", true);
		getActivity().startActivity(intent);

	}

	private void registerAuthResult() {
		authWBReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// auth_result defaults to false, so a broadcast without it takes the failure
					// branch. On success, an empty or missing name shows an empty label rather
					// than the placeholder.
					boolean authResult = intent.getBooleanExtra("auth_result", false);
					String nickname = intent.getStringExtra("name");
					if (authResult) {
						mBindThirdShare.setText(getResources().getString(R.string.setting_share_info_unbind));
						mBindThirdShare.setBackgroundResource(R.drawable.common_btn_red_selector);
						renrenAccount.setText(TextUtils.isEmpty(nickname)?"":nickname);
						isBind = true;
					} else {
						mBindThirdShare.setText(getResources().getString(R.string.setting_share_info_bind));
						mBindThirdShare.setBackgroundResource(R.drawable.common_btn_green_selector);
						renrenAccount.setText(DEFAULT_CONTENT);
						isBind = false;
						Methods.showToast("微博帐户异常，需要转至微博处理",true);
					}
				}
			}
		};
		getActivity().registerReceiver(authWBReceiver, new IntentFilter(BOUND_THIRD_SHARE_ACTION));
	}

	private boolean checkNetworkState() {
		boolean connect = Methods.checkNet(getActivity(), false);
		if (!connect) {
			Methods.showToast("网络无法连接，请检查您的网络", false);
		}
		return connect;
	}


	@Override
	public void onResume() {
		hideKeyboard();
	}

	private void hideKeyboard() {
		if (mContentView != null) {
			// Uses the root view's window token to hide any soft keyboard that is open when the
			// screen resumes.
			Binder binder = (Binder) mContentView.getWindowToken();
			if (inputManager == null) {
				inputManager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
			}
			inputManager.hideSoftInputFromWindow(binder, 0);
		}

	}



	@Override
	public void onDestroy() {
		// The receiver is unregistered only if registerAuthResult created it.
		if(authWBReceiver != null){
			getActivity().unregisterReceiver(authWBReceiver);
		}
	}

}
