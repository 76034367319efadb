/*
 * Second step of binding: takes the number from the "phone_number" argument, reads the SMS code
 * and sends both to bindMobileWithVerifyCode. Result 1 pops the screen with RESULT_OK and an
 * intent carrying the number. Any other result, or error 10009, opens a dialog that offers a
 * resend or clears the field. A CountDownThread, started when the enter animation ends, ticks once
 * a second and posts button updates to the application handler. A successful resend resets that
 * countdown or starts a new one. Each request shows the progress bar, and a posted runnable
 * dismisses it once the reply is handled.
 */
package com.obvadex.renren.android.friends.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 
 * 
 * 绑定手机号输入验证码界面
 * 
 */

public class ContactBindMobileVerifyFragment extends BaseFragment {

	private TextView mLabelTextView;
	private SearchEditText mEditTextView;
	private Button mNextBtn;
	private Button mReloadBtn;
	
	
	
	/**
	 * Fixed for the life of this screen. It is sent with every request and returned in the result
	 * intent.
	 */
	private String mPhoneNumber;
	
	/**
	 * Created when the enter animation ends, or after a successful resend when no countdown is
	 * alive.
	 */
	private CountDownThread mCountDownThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPhoneNumber = args.getString("phone_number");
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
		mReloadBtn = (Button) viewGroup
				.findViewById(R.id.contact_bind_mobile_reload_btn);
		// Uses the same layout as the number-entry screen, but only this screen shows and labels
		// the reload button.
		mReloadBtn.setText("重新获取");
		mReloadBtn.setVisibility(View.VISIBLE);

		mLabelTextView.setText(R.string.contact_bind_mobile_verify_tip);
		mEditTextView.setLeftIcon(R.drawable.contact_match_input_verify_icon);
		mEditTextView.setHint(R.string.contact_bind_mobile_verify_edit_hint);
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
		// The field starts empty, so Next starts disabled until the watcher sees text.
		mNextBtn.setEnabled(false);
		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verifyCode = mEditTextView.getEditableText().toString()
						.trim();
				if (TextUtils.isEmpty(verifyCode)) {
					Methods.showToast("请输入验证码", false);
				} else {
					sendVerifyCodeToBind(verifyCode);
				}
			}
		});
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The countdown keeps this button disabled while seconds remain, so a resend
				// normally waits for it to reach zero.
				sendBindMobileVerifyCode(mPhoneNumber);
			}
		});
		initProgressBar(viewGroup);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// The countdown starts when the enter animation finishes, not when the view is built.
		mCountDownThread = new CountDownThread();
		mCountDownThread.start();
	}

	/**
	 * The negative button resends a code to the same number. The positive button clears the field,
	 * which through the watcher disables Next.
	 */
	private void showVeirfyCodeWrongDialog() {
		RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
				getActivity())
				.setMessage(R.string.contact_bind_mobile_verify_error_tip)
				.setNegativeButton(R.string.contact_bind_mobile_verify_error_reload, new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						sendBindMobileVerifyCode(mPhoneNumber);
					}
				})
				.setPositiveButton(R.string.contact_bind_mobile_verify_error_reinput, new View.OnClickListener() {
					@Override
					public void onClick(View jv) {
						mEditTextView.setText("");
					}
				}).create();
		dialog.show();
	}

	private void sendVerifyCodeToBind(String verifyCode) {
		if (!TextUtils.isEmpty(verifyCode)) {
			// The progress bar is used only if initProgressBar, called at the end of initView, has
			// set it up.
			if (isInitProgressBar()) {
				showProgressBar();
			}
			final INetResponse response = new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue jv) {
					Log.i("contactmatch", "sendVerifyCodeToBind response = " + jv.toJsonString());
					JsonObject jo = (JsonObject) jv;
					if (Methods.noError(req, jo)) {
						int result = (int) jo.getNum("result");
						if (result == 1)// 绑定成功
						{
							// On success the screen pops with RESULT_OK and an intent holding the
							// bound number. The null check skips this if the fragment is already
							// detached.
							RenrenApplication.getApplicationHandler().post(
									new Runnable() {
										@Override
										public void run() {
											if (getActivity() == null) {
												return;
											}
											Intent intent = new Intent();
											intent.putExtra("phone_number", mPhoneNumber);
											getActivity().popFragment(
													0,
													Activity.RESULT_OK,
													intent);
										}
									});
						} else {
							// Any result other than 1 is treated like a wrong code and opens the
							// same dialog on the application handler.
							RenrenApplication.getApplicationHandler().post(new Runnable() {

										@Override
										public void run() {
											showVeirfyCodeWrongDialog();
										}
									});
						}
					} else {
						int errorCode = (int) jo.getNum("error_code");
						String errorMsg = jo.getString("error_msg");
						// Only 10009 opens the wrong-code dialog; other error codes show the
						// server's error_msg as a toast.
						if (errorCode == 10009)// 验证码错误
						{
							RenrenApplication.getApplicationHandler().post(
									new Runnable() {

										@Override
										public void run() {
											showVeirfyCodeWrongDialog();
										}
									});
						} else {
							Methods.showToast(errorMsg, false);
						}
					}
					// Posted after every branch, on success and on failure, so the bar is
					// dismissed whatever the reply. It is dismissed only if it is still showing.
					RenrenApplication.getApplicationHandler().post(new Runnable() {
						@Override
						public void run() {
							if (isInitProgressBar() && isProgressBarShow()) {
								dismissProgressBar();
							}
						}
					});
				}
			};
			ServiceProvider.bindMobileWithVerifyCode(mPhoneNumber, verifyCode,
					response, false);
		} else {
			Methods.showToast("请输入验证码", false);
		}

	}

	private void sendBindMobileVerifyCode(String phoneNumber) {
		// Checks the field mPhoneNumber but sends the parameter. Every caller here passes
		// mPhoneNumber, so the two are the same value.
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			if (isInitProgressBar()) {
				showProgressBar();
			}
			ServiceProvider.sendBindMobileVerifyCode(phoneNumber,
					new INetResponse() {

						@Override
						public void response(INetRequest req, JsonValue response) {
							Log.i("contactmatch", "sendBindMobileVerifyCode response = " + response.toJsonString());
							JsonObject jo = (JsonObject) response;
							if (Methods.noError(req, jo)) {
								int result = (int) jo.getNum("result");
								if (result == 1) // 发送短信验证码成功
								{
									RenrenApplication.getApplicationHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													Methods.showToast("验证码已发送",false);
													// Clears the stale code. A running countdown is
													// reset to 60 in place; otherwise a new thread is
													// made, since a finished Thread cannot be started
													// again.
													mEditTextView.setText("");
													if (mCountDownThread != null && mCountDownThread.isAlive()) {
														mCountDownThread.reset();
													} else {
														mCountDownThread = new CountDownThread();
														mCountDownThread.start();
													}
												}
											});
								} else {
									// A result other than 1 leaves the countdown as it is and only
									// shows a toast.
									Methods.showToast("绑定失败，请稍后重试", false);
								}
							} else {
								String errorMsg = jo.getString("error_msg");
								Methods.showToast(errorMsg, false);
							}
							RenrenApplication.getApplicationHandler().post(new Runnable() {
								@Override
								public void run() {
									if (isInitProgressBar() && isProgressBarShow()) {
										dismissProgressBar();
									}
								}
							});
						}
					}, false);
		}
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.contact_bind_mobile_verify_title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Unlike the number screen there is no first-time flag, so focus and the keyboard are
		// requested on every resume.
		if (mEditTextView != null) {
			mEditTextView.requestFocus();
			RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showSoftWindow();
				}
			}, 200);
		}
	}
	
	private void showSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditTextView, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Counts 60 down to 0, posting one UI update per value, which is 61 posts about a second
	 * apart. Ticks 60 to 1 show the number and keep reload disabled. Tick 0 restores the button.
	 * The loop ends once the count drops to -1.
	 */
	private class CountDownThread extends Thread{
		/**
		 * Volatile so that reset(), called on the main thread, is seen by the loop running on this
		 * thread.
		 */
		private volatile int mCurrentSeconds = 60;
		
		public void reset(){
			// Calling this while the loop runs, even during the sleep after the zero tick,
			// restarts a full 60-tick countdown instead of ending it.
			mCurrentSeconds = 60;
		}
		@Override
		public void run() {
			while(mCurrentSeconds >= 0){
				// Copied into a final local because the posted Runnable captures it while the
				// field keeps changing.
				final int second = mCurrentSeconds;
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (second > 0) {
							mReloadBtn.setText("重新获取 "+second + "'");
							mReloadBtn.setEnabled(false);
						} else {
							// At zero Next is disabled too, so a code already typed needs another
							// edit before the watcher enables it again.
							mNextBtn.setEnabled(false);
							mReloadBtn.setEnabled(true);
		                    mReloadBtn.setText("重新获取");
						}
					}
				});
				mCurrentSeconds--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
