/*
 * Second step of binding a phone number. It takes the phone and password passed in its arguments
 * and shows the number with the +86 prefix. A background countdown keeps the resend button
 * disabled for 60 seconds. The title-bar OK button is enabled only while a code has been typed.
 * Resend repeats the verification request with the MD5 of the password. OK sends the phone and the
 * typed code to the bind request, and on success shows a toast and pops two fragments. The
 * countdown value, phone and password are static, so they are shared by every instance.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 绑定手机输入短信验证码 界面
 * 
 */
public class BoundPhoneFinishFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String DEFAULT_COUNTRY_CODE_CN = "+86";
	/**
	 * Static countdown, written by the UI thread on click and decremented by the timer thread.
	 */
	private static int canClickTime = 60;
	private TextView btnRight;

	private EditText editVerificaCode;
	private TextView txtPhone;
	private Button btnResite;
	private static String phone = "", password = "";
	private String verify = "";
	/**
	 * Cleared in onDestroy so the timer loop stops; it notices this only after its current
	 * one-second sleep.
	 */
	private boolean canClickRunning = true;
	ViewGroup viewGroup;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		phone = args.getString("phone");
		password = args.getString("password");
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.vc_0_0_1_lbsgroup_bound_phone_finish, null);
		initView(viewGroup);
		this.initProgressBar(viewGroup);
		return viewGroup;
	}

	@Override
	public void onDestroy() {
		Methods.hideSoftInputMethods(viewGroup);
		canClickRunning = false;
		super.onDestroy();
	}

	private void initView(ViewGroup content) {
		btnResite = (Button) content.findViewById(R.id.resite_get);
		editVerificaCode = (EditText) content
				.findViewById(R.id.edit_verifica_code);
		txtPhone = (TextView) content.findViewById(R.id.txt_phone);
		// maskPhoneNum returns the string unchanged, so the full number is shown with the +86
		// prefix in front of the typed digits.
		String displayPhone = DEFAULT_COUNTRY_CODE_CN + phone;
		txtPhone.setText(maskPhoneNum(displayPhone));
		canClickTime = 60;
		setCanClickTime();
		setListerner();
	}

	/**
	 * 返回用于显示的手机号字符串
	 * 
	 * @param phoneNumber
	 * @return
	 */
	private String maskPhoneNum(String phoneNumber) {
		return String.valueOf(phoneNumber);
	}

	@Override
	public View getRightView(Context context, ViewGroup container) {
		if (btnRight == null) {
			// Created once and disabled at first; the code watcher enables it.
			btnRight = TitleBarUtils.getRightTextView(
					context,
					getResources()
							.getString(R.string.chat_secret_doodle_ok));
			btnRight.setOnClickListener(this);
			btnRight.setEnabled(false);
		}
		return btnRight;
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.bound_phone_verifica_hint);
	}

	/**
	 * 监听器
	 */
	private void setListerner() {
		btnResite.setOnClickListener(this);
		editVerificaCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty input enables OK, with no length check on the code.
				if (TextUtils.isEmpty(s.toString())) {
					btnRight.setEnabled(false);
				} else {
					btnRight.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Methods.hideSoftInputMethods(viewGroup);
		if (v == btnResite) {
			canClickTime = 60;
			setCanClickTime();
			// 执行重新获取逻辑
			verifyMobileBin();
		} else if (v == btnRight) {
			// 获取输入的内容  绑定手机
			newBindMobile();
		}
	}

	/**
	 * 可以点击时间倒计时
	 */
	private void setCanClickTime() {
		// Each tick posts the label with the seconds left, decrements, then sleeps one second.
		// Starting from 60, it shows 60 down to 1, then restores the plain label, enables the
		// button and ends. The button becomes clickable only as a thread finishes, so a resend
		// click never overlaps a running countdown. shownTime is copied because canClickTime is
		// decremented before the posted runnable runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (canClickRunning == true) {
					if (canClickTime > 0) {
						final int shownTime = canClickTime;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnResite.setText(RenrenApplication
										.getContext()
										.getString(
												R.string.bound_phone_resite_get)
										+ "("
										+ shownTime
										+ ")");
								btnResite.setEnabled(false);
							}
						});
						canClickTime--;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnResite.setText(RenrenApplication
										.getContext()
										.getString(
												R.string.bound_phone_resite_get));
								btnResite.setEnabled(true);
							}
						});
						break;
					}
				}
			}
		}).start();
	}

	// 开启、关闭等待框
	private void progressSwitcher(final boolean b) {
		// Posts to the UI thread so it can be called from network callbacks. It shows the bar only
		// if it was initialised and hides it only if it is showing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (b) {
					if (isInitProgressBar())
						BoundPhoneFinishFragment.this.showProgressBar();
				} else {
					if (isProgressBarShow())
						BoundPhoneFinishFragment.this.dismissProgressBar();
				}
			}
		});
	}

	private void verifyMobileBin() {
		progressSwitcher(true);
		INetResponse editDesResponse = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				progressSwitcher(false);
				// The progress bar is already dismissed, so on an error or a null result it simply
				// returns.
				if (!Methods.noError(request, result) || null == result)
					return;
				// 请求成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		};
		// The password is sent as an MD5 digest, the same request the previous screen makes.
		ServiceProvider.newVerifyMobileBind(editDesResponse, phone,
				Md5.toMD5(password), null);
	}

	private void newBindMobile() {
		progressSwitcher(true);
		INetResponse editDesResponse = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject result = (JsonObject) response;
				progressSwitcher(false);
				if (!Methods.noError(request, result) || null == result)
					return;
				// 请求成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Methods.showToast(getResources().getString(
								R.string.bound_phone_success), false);
						// Two pops close this screen and the one pushed before it.
						getActivity().popFragment();
						getActivity().popFragment();
					}
				});
			}
		};
		// The code is read when OK is clicked, not while typing.
		verify = editVerificaCode.getText().toString();
		ServiceProvider.newBindMobile(editDesResponse, phone, verify, null);
	}
}
