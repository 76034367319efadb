/*
 * Builds the privacy settings screen, with switches for main privacy and contact matching, a
 * convert-UGC confirmation, and links to the blacklist, privacy details and safety certificate
 * pages. Main privacy changes are sent through ServiceProvider.setMainPrivacy, and each request
 * gets its own reply handler from setMainPrivacyResponse. That handler saves the value to
 * SettingManager on success, or flips the button back on error. The contact-match switch changes
 * the SettingManager flags and starts or stops ContactObserveService. Contact upload is turned
 * back on only after a bound phone number is confirmed.
 */
package com.obvadex.renren.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.friends.blacklist.BlackListFriendFragment;
import com.obvadex.renren.android.reward.bindphone.RewardBindPhoneFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.alipay.BindAlipayFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class PrivacySettingFragment extends BaseFragment implements
		View.OnClickListener {
	private SlipButton mMainPrivacySB;
	private SlipButton mContactSwitchBtn;//联系人匹配开关
	private TextView mConvertUgcTV, mSafetyCertificateHintTV, mMainPrivacyHintTV;
	private FullScreenGuideView mGuideView;
	private LinearLayout mMainPrivacyLL, mMainPrivacyHintLL;
	private boolean isFromCertificateFragment=false;

	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.vc_0_0_1_setting_privacy_layout, container, false);
		initViewAndEvent(layout);
		return layout;
	}

	private void initViewAndEvent(ViewGroup layout) {
		layout.findViewById(R.id.black_list_view).setOnClickListener(this);
		layout.findViewById(R.id.text_contacts_switch).setOnClickListener(this);
		mMainPrivacyLL = (LinearLayout) layout.findViewById(R.id.main_privacy_ll);
		mMainPrivacySB = (SlipButton) layout.findViewById(R.id.main_privacy_sb);
		mMainPrivacyHintTV = (TextView) layout.findViewById(R.id.main_privacy_hint_tv);
		mMainPrivacyHintTV.setOnClickListener(this);
		mSafetyCertificateHintTV = (TextView) layout
				.findViewById(R.id.safety_certificate_hint_text);
		mMainPrivacyLL.setOnClickListener(this);
		// The switch starts from the saved value, not from the server, so it shows what was last
		// confirmed.
		mMainPrivacySB.setStatus(SettingManager.getInstance().getMainPrivacy());
		mMainPrivacySB.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void onChanged(View v, boolean CheckState) {
				if (Methods.isNetAvaible()) {
					// The reply handler is given the requested value, so later changes to the
					// button do not affect it.
					ServiceProvider.setMainPrivacy(CheckState, setMainPrivacyResponse(CheckState), false);
				} else {
					// The slip button has already moved by the time onChanged runs, so when
					// offline it is pushed back to the opposite of the new state.
					mMainPrivacySB.setStatus(!CheckState);
					Methods.showToast(R.string.network_exception, false);
				}
			}
		});
		mConvertUgcTV = (TextView) layout.findViewById(R.id.convert_ugc_tv);
		boolean convertUgc = SettingManager.getInstance().showConvertUgc();
		// The convert entry is hidden unless SettingManager says it should be shown.
		mConvertUgcTV.setVisibility(convertUgc ? View.VISIBLE : View.GONE);
		mConvertUgcTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final RenrenConceptDialog mLoginoutDialog = new RenrenConceptDialog.Builder(getActivity()).setMessage(R.string.convert_ugc_dialog_hint)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ServiceProvider.clickTransfer(false, new INetResponse() {
							
							@Override
							public void response(INetRequest request, JsonValue response) {
								// The toast appears only for a JsonObject reply that has no error;
								// other replies are silently ignored.
								if (response instanceof JsonObject && Methods.noError(request, (JsonObject) response)) {
									Methods.showToast(R.string.convert_ugc_toast_hint, false);
								}
							}
						});
					}
				}).create();
				mLoginoutDialog.show();
			}
		});

		// 联系人匹配开关
		mContactSwitchBtn = (SlipButton) layout.findViewById(R.id.sb_contacts_switch);
		// The new CheckState is ignored, because switchContactMatch decides the direction from the
		// stored flag.
		mContactSwitchBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void onChanged(View v, boolean CheckState) {
				switchContactMatch();
			}
		});
		boolean contactMatchSwitchOn = SettingManager.getInstance().isContactMatchTurnOn();
		if (contactMatchSwitchOn) {
			mContactSwitchBtn.setStatus(true);
		} else {
			mContactSwitchBtn.setStatus(false);
		}

		layout.findViewById(R.id.safety_certificate).setOnClickListener(this);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_list_view:
			getActivity().pushFragment(BlackListFriendFragment.class, null, null);
			break;
		case R.id.main_privacy_hint_tv:
			getActivity().pushFragment(PrivacyDetailsFragment.class, null, null);
			break;
		case R.id.main_privacy_ll:
			onClickMainPrivacy();
			break;
		case R.id.safety_certificate:
			// A certificate click does nothing unless a positive user id is set.
			if (Variables.user_id > 0 ) {
				onCertificateClick("https://safe.sns.example/redirect/3g/bindmobile?id=" + Variables.user_id);
			}

			break;
		case R.id.text_contacts_switch:
			switchContactMatch();
			break;
		default:
			break;
		}
	}

	private void onClickPrivacyHint() {
        TerminalIAcitvity.show(getActivity(), MainPrivacyExplainFragment.class, null);
	}

	private void getCertificateInfo() {
		showProgressBar();
		ServiceProvider.livevideoVerifyUser(new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				dismissProgressBar();
				JsonObject json = (JsonObject) response;
				Log.d("Alex", "getCertificateInfo: " + json.toJsonString());
				// A "result" key means the check finished, and only a result of 1 counts as
				// passed; an "error_code" key leads to the matching follow-up screen or message.
				if (json.containsKey("result")) {
					long result = json.getNum("result");
					if (result == 1) {
						showCommitedDialog(R.string.has_passed_real_name_certification_audit);
					} else {
						Methods.showToast("认证失败：" + json.getNum("result") + ", 请稍后重试。", false);
					}
				} else if (json.containsKey("error_code")) {
					int code = (int) json.getNum("error_code");
					switch (code) {
						//已被封禁
						case 35002:
							Methods.showToast("您已经被封禁，无法完成认证。", false);
							break;
						//没有绑定手机号
						case 35005:
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2);
						TerminalIAcitvity.showForResult(PrivacySettingFragment.this.getActivity(), RewardBindPhoneFragment.class, bundle, 0x04);
						break;
						//没有绑定银行卡或已经解绑
						case 35008:
							showCommitedDialog(R.string.live_video_binding_idcard);
							break;
						//没有绑定支付宝或已经解绑
						case 35006:
						//解绑支付宝
						case 35007:
							// The second argument is true for 35006 and false for 35007, so the
							// two cases share one call.
							BindAlipayFragment.show(getActivity(), code != 35007, false);
							break;
						default:
							Methods.showToast("系统错误：" + code, false);
							break;
					}
				}
			}
		}, 0, false);
	}

	/**
	 * The dialog cannot be cancelled and has its negative button hidden, which leaves the positive
	 * button as the only action; the dialog is built on the UI thread because the caller may be a
	 * network callback.
	 */
	private void showCommitedDialog(int message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.dialog_positive, new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				}).create();
				dialog.setNegativeButtonGone();
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	/**
	 * Posted to the UI thread so network callbacks can call it; the text and colour switch
	 * together between the completed and not-completed states.
	 */
	private void updateCertificateTV(final TextView safeCertificateText, final boolean isComplete) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isComplete) {
					safeCertificateText.setText("已填写");
					safeCertificateText.setTextColor(getResources().getColor(R.color.newsfeed_time_from_color));
				} else {
					safeCertificateText.setText("未填写");
					safeCertificateText.setTextColor(getResources().getColor(R.color.common_prompt_word_text));
				}
			}
		});
	}

	private void onCertificateClick(String url) {
		InnerWebViewFragment.show(getActivity(), url);
		// This flag marks that the user left for the certificate page, and onResume clears it on
		// the way back.
		isFromCertificateFragment = true;
	}
	/**
	 * The button is flipped before the request and the reply handler is given the requested
	 * value. Offline, the button is left as it was.
	 */
	private void onClickMainPrivacy() {
		if (Methods.isNetAvaible()) {
			boolean opening = mMainPrivacySB.isOpen();
			mMainPrivacySB.setStatus(!opening);
			ServiceProvider.setMainPrivacy(!opening, setMainPrivacyResponse(!opening), false);
		} else {
			Methods.showToast(R.string.network_exception, false);
		}
	}

	/**
	 * Holding the requested value lets the reply be checked against what was asked for. For
	 * example, a request for true that fails sets the button to false, and the stored setting is
	 * left alone. A reply that is not a JsonObject changes neither the button nor the setting. The
	 * work runs on the UI thread because it touches the view.
	 */
	private INetResponse setMainPrivacyResponse(final boolean requested) {
		return new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					final JsonObject json = (JsonObject) response;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (Methods.noError(req, json, true)) {
								SettingManager.getInstance().setMainPrivacy(requested);
							} else {
								mMainPrivacySB.setStatus(!requested);
							}
						}
					});
				}
			}
		};
	}


	@Override
	public void onResume() {
		super.onResume();
		if (isFromCertificateFragment) {
			isFromCertificateFragment = false;
		}
	}

	@Override
	public String onSetTitleString() {
		return getActivity().getResources().getString(R.string.setting_main_privacy);
	}
	/**
	 * 联系人匹配开关
	 */

	private void switchContactMatch() {
		// The stored flag, not the button, decides the direction. If it is on, the switch, the
		// match flag and the upload flag are all turned off and the observer service is stopped.
		if (SettingManager.getInstance().isContactMatchTurnOn()) {   //开关处于打开状态，现在需要关闭
			mContactSwitchBtn.setStatus(false);	//关开关UI
			SettingManager.getInstance().setContactMatchTurnOn(false);// 关闭服务开关
			SettingManager.getInstance().setContactUpload(false);//关闭上传开关

			getActivity().stopService(new Intent(getActivity(), ContactObserveService.class)); // 停止联系人观察服务
		} else {
			mContactSwitchBtn.setStatus(true);
			SettingManager.getInstance().setContactMatchTurnOn(true);// 打开服务开关
			getActivity().startService(new Intent(getActivity(), ContactObserveService.class));//开启联系人观察服务
			// The upload flag is not set here; it waits for getBindPhoneNumber to confirm a bound
			// number.
			getBindPhoneNumber(); // 重新获取手机号
		}
	}

	private void getBindPhoneNumber() {
		ServiceProvider.getBindPhoneNumber(new INetResponse() {
			@Override
			public void response(INetRequest iNetRequest, JsonValue jsonValue) {

				Log.i("contactmatch", "getBindPhoneNumber response = " + jsonValue.toJsonString());
				JsonObject jsonObject = (JsonObject) jsonValue;
				// Only a successful reply with a non-empty "mobile" turns upload on; a failure or
				// an empty number leaves it as it was.
				boolean isSuccess  =	Methods.noError(iNetRequest, jsonObject);

				// 有绑定手机号才允许上传
				if(isSuccess){
					String mobile = jsonObject.getString("mobile");
					if(!TextUtils.isEmpty(mobile))
						SettingManager.getInstance().setContactUpload(true);
				}
			}
		}, false);
	}

	@Override
	public void clear() {

	}

	@Override
	public void onStop() {
		super.onStop();
		// The guide view is dismissed only if one has been set, so the null check keeps onStop
		// safe when no guide was shown.
		if (mGuideView != null) {
			mGuideView.dismiss();
		}
	}
}
