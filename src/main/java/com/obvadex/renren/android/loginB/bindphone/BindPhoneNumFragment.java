/*
 * Runs a screen that binds or changes the user's mobile number with an SMS code. The user enters a
 * number and requests a code through resendVerifyCode. A successful reply starts a 60-second
 * countdown, driven by a one-second Handler tick that relabels the resend button and later
 * re-enables it. Edits to the number and code fields re-check the next button, which is enabled
 * only for a number of at least 11 characters and a full six-character code. Pressing it validates
 * the code and submits both through register; a reply with result 1 leads to switchToPassFragment.
 * The bindFromType value read from the launching intent chooses titles, labels, logging, back
 * behaviour and the branch each step takes.
 */
package com.obvadex.renren.android.loginB.bindphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.register.ui.BaseRegisterFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.EditTextWithClearButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Extends BaseRegisterFragment, which gets this screen's content and title-bar views through
 * getContentView, getLeftView and getRightView.
 */
public class BindPhoneNumFragment extends BaseRegisterFragment{

	/**
	 * Length of the resend cooldown. disableResendButton loads it into mResendTimeLeft and
	 * onEverySecond counts it down once per tick.
	 */
	private static final int RESEND_VERIFYCODE_TIME_COUNT_SECONDS=60;
	
	private EditText mVerifyCodeEditText;
	private EditTextWithClearButton mPhoneNumberInputEditText;
	private Button mNextButton;
	private Button mResendButton;
	private String mPhoneNum;
	private String mVerifyCode;
	/**
	 * Bundle taken from the launching intent's "the_fragment_args" extra. switchToPassFragment
	 * adds the number and code to it and hands it to the add-password screen.
	 */
	private Bundle userInfo;
	private View leftView;
	private View mPasswordView;
	private EditText mPassword;
	private ImageView mChangeInputType;
	private boolean isHidePassword = true;
	private FrameLayout mPasswordLayout;
	private View mView;
	private View mContentView;
	private SharedPreferences sp;
	private String mPasswordstr;
	/**
	 * Horizontal padding applied again after every background change, so the resend button keeps
	 * the same inner spacing in each state.
	 */
	private int paddingLeft = Methods.computePixelsWithDensity(8);
	private int paddingTop = Methods.computePixelsWithDensity(5);
	/**
	 * True from a successful send until the cooldown ends. setResendButtionText sets it, while
	 * enableResendButton and initDefaultValues clear it. While it is true, typing leaves the
	 * resend button grey.
	 */
	private boolean isHaveSendVeriyCode = false;
	private int visitor = 0;
	// 标识 进入BindPhone过程的入口类型
	private int bindFromType = 0;
	/**
	 * Expected code length. The code field is cut to this many characters, and both the
	 * next-button check and validateUserInput require it.
	 */
	private int verifyCodeLen=6;
	private TextView mBindTips;
	// 标识 是不是"更换手机号"
	private boolean isChangePhoneNum = false;
	/**
	 * Handler created with the fragment. mTimerRunnable reposts itself on it every 1000 ms until
	 * onDestroyView removes it.
	 */
	private final Handler mTimerHandler = new Handler();
	// 这是每秒的一个定时 用来描述"重新获取"或已经获取的样子
	private final Runnable mTimerRunnable = new Runnable() {
		// The runnable reposts itself after each run, so the tick keeps going for the whole view
		// lifetime and not only during a countdown.
		public void run() {
			onEverySecond();
			mTimerHandler.postDelayed(this, 1000);
		}
	};
	/**
	 * Read from the arguments and passed on unchanged to the add-password screen.
	 */
	private int taskStepType = 0;

	/**
	 * Inflates the layout and reads the entry parameters before calling initContentView, because
	 * initContentView branches on bindFromType and isChangePhoneNum.
	 */
	@Override
	protected View getContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// init android view components
		mContentView = layoutInflater.inflate(R.layout.bind_phone_number_fragment_layout, viewGroup,false);
		sp = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		//处理参数
		Intent intent = getActivity().getIntent();
		// Entry type and change mode come from the nested bundle in the host activity's intent.
		// Without that bundle they keep their defaults, 0 and false.
		if (intent != null) {
			userInfo = intent.getBundleExtra("the_fragment_args");
		}
		if (userInfo != null) {
			bindFromType = userInfo.getInt("bind_from_type", 0);
			isChangePhoneNum = userInfo.getBoolean("change_phone_num",false);
			if(bindFromType==5){
				OpLog.For("Zc").lp("Ka").submit();
			}
			taskStepType = args.getInt("task_step_type");
		}

		initContentView();
		return mContentView;
	}

	private void initContentView() {
		RSA.init();
		mNextButton = (Button) mContentView.findViewById(R.id.register_input_verfiycode_btn_next);
		mResendButton = (Button) mContentView.findViewById(R.id.register_input_verfiycode_btn_resend);
		mVerifyCodeEditText = (EditText) mContentView.findViewById(R.id.register_input_verfiycode_code);
		mPhoneNumberInputEditText = (EditTextWithClearButton) mContentView.findViewById(R.id.register_input_phone_number);
		mPasswordView = mContentView.findViewById(R.id.password_view);
		mPassword = (EditText) mContentView.findViewById(R.id.register_input_password);
		mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mChangeInputType = (ImageView) mContentView.findViewById(R.id.password_inputtype_change);
		mPasswordLayout = (FrameLayout) mContentView.findViewById(R.id.password_framelayout);
		mView = mContentView.findViewById(R.id.password_framelayout_view);
		// The password block starts hidden. Only types 2 and 6 reveal mView, and even for those
		// types the password field itself stays gone.
		mPasswordLayout.setVisibility(View.GONE);
		mView.setVisibility(View.GONE);
		mBindTips = (TextView) mContentView.findViewById(R.id.bind_tips);
		// Types 1, 3 and 5 show the tip and label the button as a further step. Types 2 and 6
		// finish on this screen, and their title reads as a change when isChangePhoneNum is set.
		// Any other type gets no title or label from this method.
		if(bindFromType == 1 || bindFromType == 3 || bindFromType == 5){
			mBindTips.setVisibility(View.VISIBLE);
			setTitle("绑定手机号");
			mNextButton.setText("下一步");
		}else if(bindFromType == 2 || bindFromType == 6){
			if(isChangePhoneNum){
				setTitle("更换手机号");
			}else {
				setTitle("绑定手机号");
				mBindTips.setVisibility(View.VISIBLE);
			}
			mView.setVisibility(View.VISIBLE);
			mPasswordView.setVisibility(View.GONE);
			mNextButton.setText("完成");
		}
		// Defaults are set before the listeners and the timer start, because the tick reads
		// whether the resend button is enabled.
		initDefaultValues();
		bindListeners();
		// The tick starts at once, before any code is sent. With mResendTimeLeft at 0 it only
		// decrements, and the button, already enabled, is left alone.
		startTimerCounter();
		mNextButton.setEnabled(false);
	}
	
	/**
	 * First resets the button to grey and disabled, then returns at the first failed check, so
	 * only input that passes all four checks turns it blue and enabled. Example: number
	 * "13800000000" with code "12345" fails because 5 < 6.
	 */
	private void updateNextButtonStatus(){
		mNextButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
		mNextButton.setEnabled(false);
		if (TextUtils.isEmpty(mPhoneNumberInputEditText.getText()))return;
		if (mPhoneNumberInputEditText.getText().length() <11 ) return;
		if (TextUtils.isEmpty(mVerifyCodeEditText.getText())) return;
		if (mVerifyCodeEditText.getText().toString().trim().length() < verifyCodeLen) return;
		
		mNextButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
		mNextButton.setEnabled(true);
		
	}
	
	/**
	 * Before a send, the button turns blue once the number reaches 11 characters. While a
	 * countdown runs it stays grey whatever is typed. Only the background changes here, never the
	 * enabled state.
	 */
	private void updateGetVerifyCodeButton(){
		if (!isHaveSendVeriyCode) {
			if(!TextUtils.isEmpty(mPhoneNumberInputEditText.getText()) && mPhoneNumberInputEditText.getText().length() >= 11){
				mResendButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
			}else {
				mResendButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
			}
		}else {
			mResendButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
		}
		mResendButton.setPadding(paddingLeft, 0, paddingLeft, 0);
	}

	/**
	 * Requires exactly 11 characters after trimming, a leading '1', and a pass from
	 * Methods.isNumric. Any failure shows the format toast and returns false; for example,
	 * "23800000000" fails on its first digit.
	 */
	private boolean validatePhoneNumber() {
		String number = mPhoneNumberInputEditText.getText().toString().trim();
		if (number != null && number.length() == 11 && number.charAt(0) == '1'){
			if(Methods.isNumric(number)){
				return true;
			}
		}
		Methods.showToast("手机号应该为以“1”开头的11位数字", true);
		return false;
	}

	private void bindListeners() {
		// resend verify code
		mResendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging depends on the entry type. The request goes out only when the number
				// passes validatePhoneNumber.
				if (bindFromType == 1) {
					OpLog.For("Zf").lp("Ca").submit();
				} else if (bindFromType == 3) {
					OpLog.For("Xb").lp("Ca").submit();
				}
				if( validatePhoneNumber()){
					resendVerifyCode();
				}
			}
		});
		
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideInput();
				if(bindFromType == 1
						|| bindFromType == 3
						|| bindFromType == 5){
					doNextForBindPhone();
				}else if(bindFromType == 2 || bindFromType == 6){
					doNextForBindPhone();
				}
				if (bindFromType == 5) {
					OpLog.For("Zc").lp("Kb").submit();
				}
			}
		});

		// Each edit to the number refreshes both buttons, because both depend on its length.
		mPhoneNumberInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				updateGetVerifyCodeButton();
				updateNextButtonStatus();
			}
		});

		mVerifyCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cuts over-long input down to verifyCodeLen. The setText call runs this watcher
				// again with the shorter text, which then passes the check.
				if (s.length() > verifyCodeLen) {
					mVerifyCodeEditText.setText(s.subSequence(0, verifyCodeLen));
				}
				
				// Keeps the cursor at the end of the text, including after the truncation above.
				mVerifyCodeEditText.setSelection(mVerifyCodeEditText.getText().length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed code in mVerifyCode. validateUserInput reads the field again
				// on submit.
				mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
				if (mVerifyCode != null && mVerifyCode.length() == verifyCodeLen){
					Methods.isNumric(mVerifyCode);
				}
				updateNextButtonStatus();
			}
		});
		mChangeInputType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between masked and plain text and swaps the eye icon. isHidePassword
				// records which mode is active.
				if (isHidePassword) {
					mChangeInputType.setImageResource(R.drawable.intput_passwod_visiable);
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					isHidePassword = false;

				} else {
					isHidePassword = true;
					mChangeInputType
					.setImageResource(R.drawable.intput_passwod_unvisiable);
					mPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Puts the cursor back at the end of the text after the mode switch.
				mPassword.setSelection(mPassword.getText().length());
			}
		});
		// The password field also triggers the next-button check, although that check reads only
		// the number and code fields.
		mPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateNextButtonStatus();
			}
		});
	}
	
	
	
	/**
	 * Hosts this fragment in TerminalIAcitvity and passes fragmentArgs along.
	 */
	public static void show(Context context, Bundle fragmentArgs) {
		TerminalIAcitvity.show(context, BindPhoneNumFragment.class, fragmentArgs);
	}
	
	/**
	 * Same as show, but the caller gets an activity result under requestCode.
	 */
	public static void showForResult(Context context,Bundle fragmentArgs,int requestCode) {
		TerminalIAcitvity.showForResult(context, BindPhoneNumFragment.class, fragmentArgs, requestCode);
	}

	private void initDefaultValues() {
		// Cancel handler for the title bar. Types 1, 3 and 5 close the whole flow through
		// RegisterFragmentManager, and type 1 logs first. For other types it only hides the
		// keyboard.
		mLeftViewClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				if(bindFromType == 1){
					OpLog.For("Zf").lp("Cb").submit();
					RegisterFragmentManager.INSTANCE.closeAll(true);
				}else if (bindFromType == 3) {
					RegisterFragmentManager.INSTANCE.closeAll(true);
				} else if (bindFromType == 5) {
					RegisterFragmentManager.INSTANCE.closeAll(true);
				}
			}
		};
		mResendButton.setEnabled(true);
		mResendButton.setText("获取验证码");
		mResendButton.setPadding(paddingLeft, 0, paddingLeft, 0);
		// Clears the sent flag so that updateGetVerifyCodeButton starts in its pre-send state.
		isHaveSendVeriyCode = false;
	}
	
	private void hideInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mPhoneNumberInputEditText.getWindowToken(), 0);
	}
	
	private View.OnClickListener mLeftViewClick;

	/**
	 * Types 1 and 3 get a text cancel view wired to mLeftViewClick. Type 2 gets the base view,
	 * which finishes the activity. Type 5 gets the base view with no listener set here. Type 3
	 * also logs each time this view is built.
	 */
	@Override
	public View getLeftView(Context context, ViewGroup contentView) {
		if (bindFromType == 3) {
			OpLog.For("Xb").lp("Cb").submit();
		}
		if (bindFromType == 5) {
			leftView = super.getLeftView(context, contentView);
		}
		if (bindFromType == 1
				||bindFromType==3) {
			leftView = TitleBarUtils.getRightTextView(context, "取消");
			leftView.setOnClickListener(mLeftViewClick);
		} else if (bindFromType == 2){
			leftView = super.getLeftView(context, contentView);
			leftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideInput();
					getActivity().finish();
				}
			});
		}
		return leftView;
	}
	
	@Override
	public View getRightView(Context context, ViewGroup contentView) {
		return null;
	}

	/**
	 * For types 1, 3 and 5, Back closes the whole flow and consumes the event. Other types fall
	 * through to the base behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && 
				(bindFromType == 1 
				|| bindFromType == 3
				||bindFromType == 5)) {
			RegisterFragmentManager.INSTANCE.closeAll(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Seconds left in the resend cooldown. It starts at 0 and keeps decreasing below 0 between
	 * countdowns, and onEverySecond treats any value of 0 or less as expired.
	 */
	private int mResendTimeLeft;
	
	/**
	 * Called after a successful send. It shows the plain sent label, disables the button and sets
	 * the count to 60, so the next tick shows 59.
	 */
	private void disableResendButton(){
		setResendButtionText();
		mResendButton.setEnabled(false);
		mResendTimeLeft = RESEND_VERIFYCODE_TIME_COUNT_SECONDS;
	}
	
	/**
	 * Posts to the UI thread, clears the sent flag, and restores the blue, enabled resend button
	 * with the retry label.
	 */
	private void enableResendButton(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isHaveSendVeriyCode = false;
				mResendButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
				mResendButton.setPadding(paddingLeft, 0, paddingLeft, 0);
				mResendButton.setText("重新获取验证码");
				mResendButton.setEnabled(true);
			}
		});
	}
	
	private void startTimerCounter(){
		mTimerHandler.postDelayed(mTimerRunnable, 1000);
	}

	/**
	 * Trace: after disableResendButton the count is 60. Ticks show 59 down to 1, and the tick that
	 * reaches 0 re-enables the button. Later negative ticks do nothing because the button is
	 * already enabled.
	 */
	private void onEverySecond() {
		mResendTimeLeft--;
		if(mResendTimeLeft > 0){
			setResendButtionText(mResendTimeLeft);
		}else {
			if(!mResendButton.isEnabled()){
				enableResendButton();
			}
		}
	}
	
	/**
	 * The varargs value is optional. With no value, or a value of 0 or less, the label is just the
	 * sent text; otherwise the seconds are appended, so 42 gives "已发送42秒". It returns early once
	 * detached from the activity, and otherwise marks the code as sent.
	 */
	private void setResendButtionText(int... counting){
		if(getActivity() == null){
			return;
		}
		isHaveSendVeriyCode = true;
		mResendButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
		String text = "已发送";
		if(counting.length > 0 && counting[0] > 0){
			text = "已发送" + counting[0] + "秒";
		}
		mResendButton.setText(text);
		mResendButton.setPadding(paddingLeft, 0, paddingLeft, 0);
	}
	
	/**
	 * Logs for types 1 and 3, then submits only when the code passes validateUserInput.
	 */
	private void doNextForBindPhone(){
		if (bindFromType == 1) {
			OpLog.For("Zf").lp("Cc").submit();
		}
		if (bindFromType == 3) {
			OpLog.For("Xb").lp("Cc").submit();
		}
		if (validateUserInput()) {
			register();
		}
	}
	
	/**
	 * Runs on the UI thread after a successful bind and stores the number and code in userInfo.
	 * Types 1, 3 and 5 then ask the server whether a password already exists. Type 2 broadcasts
	 * the new number for BindAccountFragment and closes the flow.
	 */
	private void switchToPassFragment() {
		userInfo.putString("phone_number", mPhoneNum);
		userInfo.putString("verify_code", mVerifyCode);
		if (bindFromType == 1 
				|| bindFromType == 3 
				|| bindFromType == 5) {
			ServiceProvider.isSetPwdThirdParty(new INetResponse() {

				@Override
				public void response(INetRequest req, JsonValue response) {
					// A reply that is not an object only removes the loading indicator.
					if (!(response instanceof JsonObject)) {
						dismissLoading();
						return;
					}
					JsonObject jreq = (JsonObject) response;
					String errMsg = jreq.getString("error_msg");
					if (Methods.noError(req, jreq, false)) {
						dismissLoading();
						if (bindFromType == 1) {
							OpLog.For("Zf").lp("Fa").submit();
						}
						// If a password is already set, a dialog opens whose two buttons both
						// close the flow. Otherwise the entry type and task step are copied into
						// userInfo and the add-password screen opens.
						if (jreq.getBool("is_set_pwd")) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									new RenrenConceptDialog.Builder(getActivity())
									.setTitle("以后你可以使用手机号+密码进行登录了")
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											RegisterFragmentManager.INSTANCE.closeAll(true);
										}
									})
									.setNegativeButton("取消", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											RegisterFragmentManager.INSTANCE.closeAll(true);
										}
									})
									.create(R.style.RenrenConceptDialog)
									.show();
								}
							});

						}else {
							userInfo.putInt("bind_from_type", bindFromType);
							userInfo.putInt("task_step_type", taskStepType);
							BindPhoneNumAddPwdFragment.show(getActivity(), userInfo);
						}
					}else {
						Methods.showToast(errMsg, true);
						dismissLoading();
					}
				}
			});
		} else if (bindFromType == 2){
			Intent intent = new Intent();
			intent.putExtra("phone_number", mPhoneNum);
			intent.setAction(BindAccountFragment.UPDATE_UI_AFTER_SET_PWD_OR_PHONE);
			getActivity().sendBroadcast(intent);
			RegisterFragmentManager.INSTANCE.closeAll(true);
		}
	}
	
	/**
	 * Rejects a code that is not exactly verifyCodeLen digits and shows the resource error toast.
	 * On success, mVerifyCode holds the trimmed code that register sends.
	 */
	private boolean validateUserInput() {
		mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
		if(mVerifyCode == null 
				|| mVerifyCode.length() != verifyCodeLen
				|| !Methods.isNumric(mVerifyCode)){	
			Methods.showToastWithResStr(getActivity(), R.string.v5_7_register_input_verfiycode_errmsg_5digit);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the callback, reads the number, shows loading and calls newBindMobile. Change mode
	 * for types 2 and 6 passes "1" as the last argument; every other case passes null.
	 */
	private void register(){
		
		INetResponse postRegisterRet = new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue response) {
				onPostRegisterReturn(req, response);
			}};
		
		// An empty number returns before the loading indicator appears.
		if (TextUtils.isEmpty(mPhoneNumberInputEditText.getText()))return;
		mPhoneNum = mPhoneNumberInputEditText.getText().toString().trim();
		showLoading();
		if(bindFromType == 1 
				|| bindFromType == 3 
				|| bindFromType == 5){
			ServiceProvider.newBindMobile(postRegisterRet, mPhoneNum, mVerifyCode, null);
		} else if (bindFromType == 2
				|| bindFromType == 6){
			if(isChangePhoneNum){
				ServiceProvider.newBindMobile(postRegisterRet, mPhoneNum, mVerifyCode, String.valueOf(1));
			}else {
				ServiceProvider.newBindMobile(postRegisterRet, mPhoneNum, mVerifyCode, null);
			}
		}
	}
	
	/**
	 * Handles the bind reply. Result 1 moves on through onLoginSuccess and records the bound
	 * state; any other result shows the server msg, or a fallback string when msg is empty.
	 * Network errors show a toast.
	 */
	private void onPostRegisterReturn(INetRequest req, JsonValue response) {
		if(!(response instanceof JsonObject)){
			return;
		}
		final JsonObject jsonObj = (JsonObject)response;
		if(Methods.noError(req, jsonObj)){

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (jsonObj.getNum("result")==1){
						onLoginSuccess();
						if (bindFromType == 6) {
							OpLog.For("Ze").lp("Fb").rp("Ba").submit();
						}
						BindPhoneUtils.setBindPhoneState(true);
					}else{
						String msg = jsonObj.getString("msg");
						if (TextUtils.isEmpty(msg)){
							Methods.showToastWithResStr(getActivity(), R.string.Methods_java_58);
						}else {
							Methods.showToast(msg, false);
						}
						dismissLoading();
					}
				}
			});
		} else {
			if(Methods.isNetworkError(jsonObj)){
				Methods.showToastByNetworkError();
				dismissLoading();
			}
		}
		// Loading is dismissed for every object reply, whichever branch ran above.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoading();
				
			}
		});
	}

	/**
	 * 重新发送验证码
	 * */
	private void resendVerifyCode() {
		// Requests a new code using the same split by entry type and change mode as register, with
		// an empty string as the third argument. Loading is shown after the request is issued.
		INetResponse postResendRet = new INetResponse(){
			
			@Override
			public void response(INetRequest req, JsonValue response) {
				onResendVerifyCodeReturn(req, response);
			}
		};
		if (mPhoneNumberInputEditText.getText()==null)return;
		mPhoneNum = mPhoneNumberInputEditText.getText().toString().trim();
		if (bindFromType == 1 
				|| bindFromType == 3 
				|| bindFromType == 5){
			ServiceProvider.newVerifyMobileBind(postResendRet, mPhoneNum, "", null);
		} else if (bindFromType == 2
				|| bindFromType == 6) {
			if(isChangePhoneNum){
				ServiceProvider.newVerifyMobileBind(postResendRet, mPhoneNum, "", String.valueOf(1));
			}else {
				ServiceProvider.newVerifyMobileBind(postResendRet, mPhoneNum, "", null);
			}

		}
		showLoading();
		
	}
	
	/**
	 * Dismisses loading before anything else, so every later path leaves it hidden. Result 1
	 * starts the cooldown through disableResendButton; other results show a fallback toast.
	 */
	private void onResendVerifyCodeReturn(INetRequest req, JsonValue response) {
		dismissLoading();
		if(!(response instanceof JsonObject)){
			return;
		}
		final JsonObject jsonObj = (JsonObject)response;
		if(Methods.noError(req, jsonObj, false)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(jsonObj.getNum("result")==1){
						disableResendButton();
					}else {
						Methods.showToastWithResStr(getActivity(), R.string.Methods_java_58);
					}
				}
			});
		} else if (Methods.isNetworkError(jsonObj)) {
			Methods.showToastByNetworkError();
		}
		// The error fields are read for every object reply. Codes 0, -97 and -99, or an empty
		// message, end here; any other code with a message goes to operateError. Code 10012 also
		// shows the server message directly.
		int errorCode = (int)jsonObj.getNum("error_code");
		String errorMsg = jsonObj.getString("error_msg");
		if(errorCode == 10012){
			Methods.showToast(errorMsg, false);
		}
		if (errorCode == 0
				|| errorCode == -97
				|| errorCode == -99) {
			return;
		}else{
			if (TextUtils.isEmpty(errorMsg)){
				return;
			}
			operateError(errorMsg, errorCode);
		}
	}
	
	/**
	 * For types 1, 2, 3 and 5, maps known codes to fixed toasts. Codes 10007, 10115 and 10116 show
	 * the already-bound text, codes 10125 and 10126 show the send-failed text, and all others show
	 * the server message. Type 6 gets no toast here.
	 */
	private void operateError(String msg, int errorCode){
		if(bindFromType == 1 
				|| bindFromType == 3 
				|| bindFromType == 2
				|| bindFromType == 5){
			if (errorCode == 10007 || errorCode == 10115 || errorCode == 10116) {
				Methods.showToast("你输入的手机号已绑定人人，换个手机号试试", true);
			} else if (errorCode == 10125 || errorCode == 10126) {
				Methods.showToast("发送验证码失败，请重试", true);
			} else {
				Methods.showToast(msg,true);
			}
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void onDestroyView() {
		// Stops the one-second tick so it no longer updates the button after the view is
		// destroyed.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Posts switchToPassFragment to the UI thread, because it updates views and opens screens.
	 */
	private void onLoginSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switchToPassFragment();
			}
		});
		
	}
}
