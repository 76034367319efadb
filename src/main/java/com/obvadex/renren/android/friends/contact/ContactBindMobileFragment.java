/*
 * Collects the phone number to bind and asks the server to text a verification code to it. On
 * success it opens ContactBindMobileVerifyFragment with the number under the "phone_number" key.
 * The field is pre-filled from Variables.phoneNumber when that holds a value. A text watcher keeps
 * the Next button enabled only while the trimmed input is non-empty. The navigation after a
 * successful request is posted to the application handler, while error toasts are shown straight
 * from the network callback. The keyboard is raised only on the first resume and is hidden again
 * in onDestroy.
 */
package com.obvadex.renren.android.friends.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 
 * 
 * 绑定手机号输入手机号界面
 * 
 */

public class ContactBindMobileFragment extends BaseFragment {

	private TextView mLabelTextView;
	private SearchEditText mEditTextView;
	private Button mNextBtn;
	
	/**
	 * Stays empty unless Variables.phoneNumber had a value when onCreate ran; initView then writes
	 * it into the field.
	 */
	private String mPhoneNumber = "";
	
	/**
	 * Cleared on the first onResume, so focus and the keyboard are forced only once and not on
	 * later resumes.
	 */
	private boolean firstComeIn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!TextUtils.isEmpty(Variables.phoneNumber)) {
			mPhoneNumber = Variables.phoneNumber;
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				R.layout.contact_bind_mobile_layout, container, false);
		initView(viewGroup);

		return viewGroup;
	}

	private void initView(ViewGroup viewGroup) {
		mLabelTextView = (TextView) viewGroup
				.findViewById(R.id.contact_bind_mobile_label_text_view);
		mEditTextView = (SearchEditText) viewGroup
				.findViewById(R.id.contact_bind_mobile_edit_text);
		mNextBtn = (Button) viewGroup
				.findViewById(R.id.contact_bind_mobile_next_btn);

		mLabelTextView.setText(R.string.contact_bind_mobile_input_phone_number);
		mEditTextView.setLeftIcon(R.drawable.contact_match_input_phone_icon);
		mEditTextView.setHint("请输入手机号");
		// A blank or all-space entry such as "   " trims to empty, so it removes the field icon
		// and disables Next.
		mEditTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					mEditTextView.removeIcon();
					mNextBtn.setEnabled(false);
				} else {
					mEditTextView.showIcon();
					mNextBtn.setEnabled(true);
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
		// The watcher is registered above, so this setText runs it and enables Next for a
		// pre-filled number. With no number, Next is disabled explicitly.
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			mEditTextView.setText(mPhoneNumber);
		}else {
			mNextBtn.setEnabled(false);
		}
		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trims and checks the text again even though the watcher already disables Next
				// for blank input.
				String phoneNumber = mEditTextView.getEditableText().toString()
						.trim();
				if (TextUtils.isEmpty(phoneNumber)) {
					Methods.showToast("请输入手机号", false);
				} else {
					sendBindMobileVerifyCode(phoneNumber);
				}
			}
		});

	}

	public String onSetTitleString() {
		return getResources().getString(R.string.contact_bind_mobile_title);
	}

	private void sendBindMobileVerifyCode(final String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			ServiceProvider.sendBindMobileVerifyCode(phoneNumber,
					new INetResponse() {

						@Override
						public void response(INetRequest req, JsonValue response) {
							
							Log.i("contactmatch", "sendBindMobileVerifyCode response = " + response.toJsonString());
							
							JsonObject jo = (JsonObject) response;
							// Only result 1 moves on to the verify screen; any other result gives
							// a generic retry toast.
							if (Methods.noError(req, jo)) {
								int result = (int) jo.getNum("result");
								if (result == 1) // 发送短信验证码成功
								{
									// The screen change is posted to the application handler. The
									// null check drops it if the fragment is no longer attached
									// when it runs.
									RenrenApplication.getApplicationHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													if (getActivity() == null) {
														return;
													}
													// ContactBindMobileVerifyFragment reads this key in
													// its onCreate.
													Bundle bundle = new Bundle();
													bundle.putString(
															"phone_number",
															phoneNumber);
													getActivity()
															.pushFragment(
																	ContactBindMobileVerifyFragment.class,
																	bundle,
																	null);
												}
											});
								} else {
									Methods.showToast("绑定失败，请稍后重试", false);
								}
							} else {
								// Error code 105 gets a fixed prompt; any other code shows the
								// server's error_msg text as it is.
								int errorCode = (int) jo.getNum("error_code");
								String errorMsg = jo.getString("error_msg");
								if (errorCode == 105)// 手机号码错误
								{
									Methods.showToast("请输入正确的手机号", false);
								} else {
									Methods.showToast(errorMsg, false);
								}
							}
						}
					}, false);
		} else {
			Methods.showToast("请输入手机号", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Only an OK result makes this screen pop itself, passing the
		// same data on with the same code.
		if (resultCode == -1) {
			getActivity().popFragment(0, -1, data);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mEditTextView != null && firstComeIn) {
			firstComeIn = false;
			mEditTextView.requestFocus();
			// The keyboard is requested 200 ms after focus rather than at once.
			RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showSoftWindow();
				}
			}, 200);
		}
	}
	
	@Override
	public void onDestroy() {
		// Hides the keyboard through the field's window token before the base class tears down.
		hideSoftWindow();
		super.onDestroy();
	}
	
	public void hideSoftWindow() {
		IBinder ibinder = mEditTextView.getWindowToken();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ibinder,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditTextView, InputMethodManager.SHOW_IMPLICIT);
	}

}
