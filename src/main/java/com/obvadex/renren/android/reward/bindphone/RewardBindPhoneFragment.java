/*
 * Runs a phone-binding screen: the user types an 11-digit number, requests an SMS code, enters the
 * 6-digit code and sends both to ServiceProvider.newBindMobile. Text watchers recompute the button
 * states after each edit, and a one-second handler tick drives the resend countdown that
 * disableResendButton starts after a successful code request. Network replies arrive through
 * INetResponse callbacks and are passed to runOnUiThread before views change. The integer
 * bindFromType, read from the arguments, selects which code-request call is made and where a
 * successful bind leads: a password screen or broadcast, a result back to the caller, or a
 * live-video verification request. An SMS path can also fill in the code from the digits of a
 * message sent by RENREN_SMS_PHONE_NUMBER and submit it.
 */
package com.obvadex.renren.android.reward.bindphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.loginB.register.ui.BaseRegisterFragment;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.reward.rewardpassword.RewardChangePasswordFragment;
import com.obvadex.renren.android.reward.rewardpassword.RewardInputPasswordFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.alipay.VerifyUserModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardBindPhoneFragment extends BaseRegisterFragment{
  /**
   * onSmsReceived compares the sender against this value after dropping the first three characters
   * of any address that contains +86; messages from any other address are ignored.
   */
  public static final String RENREN_SMS_PHONE_NUMBER = "106500000000";
  /**
   * disableResendButton loads this into mResendTimeLeft. With the one-second tick, the button
   * shows 已发送 and then 已发送59秒 down to 已发送1秒 before it is re-enabled.
   */
  private static final int RESEND_VERIFYCODE_TIME_COUNT_SECONDS = 60;
  /**
   * onSmsReceived parses only intents with this action.
   */
  private static final String SMS_RECV_ACTION = "android.provider.Telephony.SMS_RECEIVED";

  /**
   * Required code length. The code field is cut to this many characters, the next button stays
   * disabled below it, and validateUserInput accepts exactly this many digits.
   */
  private int verifyCodeLen = 6;
  /**
   * Horizontal padding is reapplied after each setBackgroundResource call on the resend button.
   * paddingTop is used only when the button is re-enabled.
   */
  private int paddingLeft = Methods.computePixelsWithDensity(8);
  private int paddingTop = Methods.computePixelsWithDensity(5);

  /**
   * Becomes true when setResendButtionText shows an 已发送 label and false when enableResendButton
   * runs. While it is true, updateGetVerifyCodeButton leaves the button's look alone, so typing
   * does not turn a counting-down button green.
   */
  private boolean isHaveSendVeriyCode = false;

  private View mContentView;
  private EditText mVerifyCodeEditText;
  private EditText mPhoneNumberInputEditText;
  private Button mResendButton;
  private Button mNextButton;
  /**
   * 入口类型，由参数 type 传入
   */
  private int bindFromType = 0;
  
  private View leftView;
  /**
   * Back action: pops this fragment, then hides the keyboard using the phone field's window token.
   */
  private View.OnClickListener mLeftViewClick;
  
  /**
   * Trimmed phone number taken from the input when a code is requested or a bind is sent. After a
   * successful bind it is copied to Variables.phoneNumber.
   */
  private String mPhoneNum;
  /**
   * Set only by validateUserInput, so register must run after it for the request to carry the
   * current code.
   */
  private String mVerifyCode;
  
  /**
   * 重新获取验证码倒计时
   */
  private int mResendTimeLeft;
  /**
   * Handler bound to the looper of the thread that constructs the fragment. mTimerRunnable is
   * posted to it and touches views without going through runOnUiThread.
   */
  private final Handler mTimerHandler = new Handler();
  /**
   * Re-posts itself every 1000 ms, so the tick keeps running after the countdown has finished,
   * until onDestroyView removes it.
   */
  private final Runnable mTimerRunnable = new Runnable() {
    @Override
    public void run() {
      onEverySecond();
      mTimerHandler.postDelayed(this, 1000);
    }
  };

  /**
   * Forwards each broadcast to onSmsReceived, which does its own action check.
   */
  private final BroadcastReceiver mSmsMonitorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onSmsReceived(context, intent);
    }
  };
  private SharedPreferences sp;
  private Bundle userInfo;
  /**
   * Fetched only when the back click handler runs.
   */
  private InputMethodManager imm;

  /**
   * After a type 1 bind, this flag is passed on to RewardInputPasswordFragment. It also decides
   * between broadcasting com.obvadex.renren.reward.bind and opening RewardChangePasswordFragment.
   */
  private boolean isFromRmd = false;
  /**
   * Reads type and isFromRmd from args before initContentView, because initContentView labels the
   * next button from bindFromType. With no args, both keep their defaults of 0 and false.
   */
  @Override
  protected View getContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mContentView = inflater.inflate(R.layout.reward_bind_phone, container, false);
    sp = getActivity().getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
    if (args != null) {
      bindFromType = args.getInt("type", 0);
      isFromRmd = args.getBoolean("isFromRmd",false);
    }
    Log.e("bindFromType",bindFromType+"");
    initContentView();
    return mContentView;
  }
  
  /**
   * Sets the next button label: type 1 gets 下一步, type 2 gets 完成, and other types keep the layout
   * text. The tick starts here, before any code is sent; while mResendTimeLeft is 0 or below and
   * the resend button is enabled, each tick changes nothing visible.
   */
  private void initContentView() {
    RSA.init();
    mNextButton = (Button) mContentView.findViewById(R.id.register_input_verfiycode_btn_next);
    mResendButton = (Button) mContentView.findViewById(R.id.register_input_verfiycode_btn_resend);
    mVerifyCodeEditText = (EditText) mContentView.findViewById(R.id.register_input_verfiycode_code);
    
    mPhoneNumberInputEditText = (EditText) mContentView.findViewById(R.id.register_input_phone_number);

      setTitle("绑定手机");
    if(bindFromType == 1){
      mNextButton.setText("下一步");
    }else if(bindFromType == 2){
      mNextButton.setText("完成");
    }
    initDefaultValues();
    bindListeners();
    startTimerCounter();
    mNextButton.setEnabled(false);
    
  }
  
  /**
   * Resets next to gray and disabled, then re-enables it only if every check passes: the phone has
   * at least 11 characters and the trimmed code has at least verifyCodeLen. For example, an
   * 11-character number with code 12345 stays disabled, while 123456 enables it. Only lengths are
   * checked here; validateUserInput handles the digit rule.
   */
  private void updateNextButtonStatus() {
    mNextButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
    mNextButton.setEnabled(false);
    // 手机号为空不可点击
    if (TextUtils.isEmpty(mPhoneNumberInputEditText.getText())) {
      return;
    }
    // 手机号少于11位不可点击
    if (mPhoneNumberInputEditText.getText().length() < 11) {
      return;
    }
    // 验证码为空不可点击
    if (TextUtils.isEmpty(mVerifyCodeEditText.getText())) {
      return;
    }
    // 验证码位数不足不可点击
    if (mVerifyCodeEditText.getText().toString().trim().length() < verifyCodeLen) {
      return;
    }
    // 如果以上验证都通过了，下一步可点击
    mNextButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
    mNextButton.setEnabled(true);
  }
  
  /**
   * Gray until the field holds at least 11 characters, green after that. Only the background and
   * padding change, never the enabled state.
   */
  private void updateGetVerifyCodeButton() {

    if (isHaveSendVeriyCode) {
      return;
    }
    
    mResendButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
    mResendButton.setPadding(paddingLeft,0, paddingLeft, 0);
    if (TextUtils.isEmpty(mPhoneNumberInputEditText.getText())) {
      return;
    }

    if (mPhoneNumberInputEditText.getText().length() < 11) {
      return;
    }

    mResendButton.setBackgroundResource(R.drawable.common_btn_green_selector);
    mResendButton.setPadding(paddingLeft, 0, paddingLeft, 0);
  }
  
  /**
   * Accepts exactly 11 trimmed characters that start with 1 and pass Methods.isNumric. An
   * 11-character entry not starting with 1 shows the 11-digit error toast. Other lengths fail
   * without a message, so the click does nothing.
   */
  private boolean validatePhoneNumber() {
    String phoneNum = mPhoneNumberInputEditText.getText().toString().trim();
    if (null != phoneNum && phoneNum.length() == 11 && phoneNum.charAt(0) == '1'
        && Methods.isNumric(phoneNum)) {
      return true;
    } else if(null != phoneNum && phoneNum.length() == 11 && phoneNum.charAt(0) != '1'){
        Methods.showToastWithResStr(getActivity(), R.string.v5_7_register_input_phone_errmsg_11digit);
    }
    return false;
  }

  /**
   * 绑定事件处理
   */
  private void bindListeners() {
    // Logs Db and requests a code only when validatePhoneNumber passes.
    mResendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (validatePhoneNumber()) {
          OpLog.For("Xe").lp("Db").submit();
          resendVerifyCode();
        }
      }
    });
    mNextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // Logs Dd on every click, before the code is validated.
          OpLog.For("Xe").lp("Dd").submit();
        doNextForBindPhone();
      }
    });

    mPhoneNumberInputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
          // Logs Da when the number is exactly 11 characters long. Both button states are
          // recomputed on every edit.
          if(s.length() == 11){
              OpLog.For("Xe").lp("Da").submit();
          }
        updateGetVerifyCodeButton();
        updateNextButtonStatus();
      }
    });
    
    mVerifyCodeEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cuts over-long input to verifyCodeLen. setText fires this watcher again with the shorter
        // text, which then passes the check. The cursor is moved to the end each time because
        // setText resets it.
        if (s.length() > verifyCodeLen) {
          mVerifyCodeEditText.setText(s.subSequence(0, verifyCodeLen));
        }
        mVerifyCodeEditText.setSelection(mVerifyCodeEditText.getText().length());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
          // Uses the literal 6 here rather than verifyCodeLen.
          if(s.length() == 6){
              OpLog.For("Xe").lp("Dc").submit();
          }
        updateNextButtonStatus();

      }
    });
  }

  private void initDefaultValues() {
    mLeftViewClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          getActivity().popFragment();
          imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(mPhoneNumberInputEditText.getWindowToken(),0);
      }
    };
    mResendButton.setEnabled(true);
    mResendButton.setText("获取验证码");
    isHaveSendVeriyCode = false;
  }

  @Override
  public View getLeftView(Context context, ViewGroup container) {
    // Keeps the base left view and only replaces its click handler with mLeftViewClick.
    leftView = super.getLeftView(context, container);
    leftView.setOnClickListener(mLeftViewClick);
    return leftView;
  }

  @Override
  public View getRightView(Context context, ViewGroup container) {
    // The title bar gets no right view.
    return null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Called after a successful code request. It shows a gray 已发送, disables the button and loads 60
   * into mResendTimeLeft, so the next tick shows 59秒.
   */
  private void disableResendButton() {
    setResendButtionText();
    mResendButton.setEnabled(false);
    mResendTimeLeft = RESEND_VERIFYCODE_TIME_COUNT_SECONDS;
  }

  /**
   * Can be reached from the tick, so the view changes are posted with runOnUiThread. Clearing
   * isHaveSendVeriyCode lets updateGetVerifyCodeButton restyle the button again. The label becomes
   * 重新获取验证码, and vertical padding is applied this time as well.
   */
  private void enableResendButton() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
          isHaveSendVeriyCode = false;
        mResendButton.setBackgroundResource(R.drawable.common_btn_green_selector);
        mResendButton.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        mResendButton.setText("重新获取验证码");
        mResendButton.setEnabled(true);
      }
    });
  }

  @Override
  public void clear() {
  }

  /**
   * The first tick fires one second after setup; the runnable then re-posts itself.
   */
  private void startTimerCounter() {
    mTimerHandler.postDelayed(mTimerRunnable, 1000);
  }
  
  /**
   * Decrements once per second. Above 0, it refreshes the label. At 0 or below, it re-enables the
   * button only if the button is still disabled, so enableResendButton runs once per countdown and
   * later ticks just keep decrementing. Example: after 60 is loaded, ticks show 59 down to 1, and
   * the 60th tick reaches 0 and enables the button.
   */
  private void onEverySecond() {
    mResendTimeLeft--;
    if (mResendTimeLeft > 0) {
      setResendButtionText(mResendTimeLeft);
    } else {
      if (!mResendButton.isEnabled()) {
        enableResendButton();
      }
    }
  }
  
  /**
   * Takes varargs so disableResendButton can call it with no count; the label is then just 已发送.
   * With a positive count s, the label is 已发送 followed by s and 秒. It returns early when no
   * activity is attached; otherwise it also sets isHaveSendVeriyCode and grays the button.
   */
  private void setResendButtionText(int ... seconds) {
    if (getActivity() == null) {
      return;
    }
    
    isHaveSendVeriyCode = true;
    String text = "已发送";
    mResendButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
    if (seconds.length > 0) {
      int s = seconds[0];
      if (s > 0) {
        text += s + "秒";
      }
    }
    
    mResendButton.setText(text);
  }

  /**
   * Path for the next button: validate the code, then send the bind.
   */
  private void doNextForBindPhone(){
    if (validateUserInput()) {
      register();
    }
  }
  
  /**
   * Path for the SMS auto-fill. It stores mPhoneNum in SettingManager before validating, and
   * mPhoneNum still holds the number from the last code request or bind.
   */
  private void doNextStep() {
    SettingManager.getInstance().setPhoneNum(mPhoneNum);
    if (validateUserInput()) {
      register();
    }
  }
  
  /**
   * Stores the trimmed code in mVerifyCode even when the check fails. Anything other than exactly
   * verifyCodeLen digits shows the code-length toast.
   */
  private boolean validateUserInput() {
    mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
    if (null != mVerifyCode && mVerifyCode.length() == verifyCodeLen && Methods.isNumric(mVerifyCode)) {
      return true;
    }
    Methods.showToastWithResStr(getActivity(), R.string.v5_7_register_input_verfiycode_errmsg_5digit);
    return false;
  }

  /**
   * Returns without a message if the phone field is empty. Otherwise it shows loading and sends
   * the number, the code and "0" to newBindMobile; onPostRegisterReturn dismisses loading.
   */
  private void register() {
    INetResponse response = new INetResponse() {
      @Override
      public void response(INetRequest request, JsonValue response) {
              onPostRegisterReturn(request, response);
      }
    };

    if(TextUtils.isEmpty(mPhoneNumberInputEditText.getText())){
      return;
    }
    mPhoneNum = mPhoneNumberInputEditText.getText().toString().trim();
    showLoading();
    ServiceProvider.newBindMobile(response,mPhoneNum, mVerifyCode, "0");
  }
  
  /**
   * Dismisses loading first, so every reply ends it, including non-object replies, which are
   * otherwise dropped. When Methods.noError passes, result 1 means success and the next step
   * depends on bindFromType. Any other result shows msg, or the Methods_java_58 string when msg is
   * empty. On an error, only network errors get a toast.
   */
  private void onPostRegisterReturn(INetRequest req, JsonValue jsonObj) {
    dismissLoading();
    if (!(jsonObj instanceof JsonObject)) {
      return;
    }
    
    final JsonObject map = (JsonObject) jsonObj;
    
    if (Methods.noError(req, map)) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(map.getNum("result") == 1) {
            RewardUtils.isbindphone = true;
            Methods.showToast("绑定成功",false);
            Variables.phoneNumber = mPhoneNum;
            // Type 1 closes this screen, then opens the password setup when RewardUtils.isSetpwd
            // is false. Otherwise isFromRmd chooses between the broadcast and the change-password
            // screen.
            if (bindFromType == 1){
              getActivity().popFragment();
                if(!RewardUtils.isSetpwd){
                  Bundle bundle = new Bundle();
                  bundle.putBoolean("isFromRmd",isFromRmd);
                  TerminalIAcitvity.show(getActivity(), RewardInputPasswordFragment.class,bundle);
                }else {
                    if(isFromRmd){
                        Intent intent =  new Intent();
                        intent.setAction("com.obvadex.renren.reward.bind");
                        getActivity().sendBroadcast(intent);
                    }else {
                        TerminalIAcitvity.show(getActivity(), RewardChangePasswordFragment.class,null);
                    }
                }

            }else if (bindFromType == 2){
              // Type 2 pops back to the caller with 101 and an intent carrying isbind=true.
              Intent intent = new Intent();
              intent.putExtra("isbind",true);
              getActivity().popFragment(101,intent);
            }else if (bindFromType == 3 || bindFromType == 4) {
            	// Replies that are not a JsonObject are ignored. On result 1, type 3 also
            	// opens LivePreRoomActivity before this screen is popped.
            	ServiceProvider.livevideoVerifyUser(new INetResponse() {
					@Override
					public void response(INetRequest request, JsonValue response) {
						if (!(response instanceof JsonObject)) {
							return;
						}
						JsonObject jsonValue = (JsonObject)response;
						Log.d("Alex", "livevideoVerifyUser: " + jsonValue.toJsonString());
						// Success needs a result key equal to 1. For both types the screen is then
						// popped on the UI thread.
						if (jsonValue.containsKey("result")
								&& jsonValue.getNum("result") == 1) {
							if (bindFromType == 3) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(
												getActivity(),
												LivePreRoomActivity.class);
										startActivity(intent);
										AnimationManager
												.overridePendingTransition(
														getActivity(), true,
														AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
									}
								});
							}
							runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().popFragment();
                }
            });
							return;
						} else if (jsonValue.containsKey("error_code")) {
							VerifyUserModel verifyUserModel = new VerifyUserModel(getActivity());
							verifyUserModel.setOnCloseCallBack(new VerifyUserModel.OnCloseCallBack() {
								@Override
								public void onClose() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getActivity().popFragment();
                                        }
                                    });
								}
							});
							verifyUserModel.showWarningDialog((int) jsonValue.getNum("error_code"),
                  bindFromType == 3 ? true : false);
						}
          }
        }, 1, false);
            }
          }else{
            String msg = map.getString("msg");
            if (TextUtils.isEmpty(msg)) {
              Methods.showToastWithResStr(
                  getActivity(),R.string.Methods_java_58);
            } else {
              Methods.showToast(msg, false);
            }
          }
        }
      });
    } else {
      if (Methods.isNetworkError(map)) {
        Methods.showToastByNetworkError();
      }
    }
  }
  
  /**
   * Takes the trimmed number and chooses the request by bindFromType: types 1, 2 and 3 call
   * newVerifyMobileBind with an empty code, and type 0 calls getVerifyCode.
   * onResendVerifyCodeReturn dismisses the loading shown afterwards.
   */
  private void resendVerifyCode() {
    INetResponse response = new INetResponse() {
      @Override
      public void response(INetRequest request, JsonValue response) {
        onResendVerifyCodeReturn(request, response);
      }
    };

    if(mPhoneNumberInputEditText.getText() != null){
      mPhoneNum = mPhoneNumberInputEditText.getText().toString().trim();
    } else {
		return;
	}
    if(bindFromType == 1 || bindFromType == 3){
      ServiceProvider.newVerifyMobileBind(response, mPhoneNum, "", "0");
    }else if (bindFromType == 0){
      ServiceProvider.getVerifyCode(mPhoneNum,response, false);
    }else if (bindFromType == 2){
      ServiceProvider.newVerifyMobileBind(response, mPhoneNum, "", "0");
    }

    showLoading();
  }
  
  /**
   * Result 1 starts the countdown through disableResendButton. The error checks below run whatever
   * noError returned: a code of 0, -97 or -99, or an empty error_msg, ends here, and any other
   * code with a message goes to operateError.
   */
  private void onResendVerifyCodeReturn(INetRequest request, JsonValue jsonObj) {
    dismissLoading();
    if (!(jsonObj instanceof JsonObject)) {
      return;
    }
    
    final JsonObject map = (JsonObject) jsonObj;
    
    if (Methods.noError(request, map, true)) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(map.getNum("result") == 1){
            disableResendButton();
          }else{
            Methods.showToastWithResStr(getActivity(), R.string.Methods_java_58);
          }
        }
      });
    } else {
      if (Methods.isNetworkError(map)) {
        Methods.showToastByNetworkError();
      }
    }
    
    
    int errorCode = (int) map.getNum("error_code");
    String errorMsg = map.getString("error_msg");
    if(errorCode == 0 || errorCode == -97 || errorCode == -99) {
      return;
    }

    if (TextUtils.isEmpty(errorMsg)) {
      return;
    }

    operateError(errorMsg,errorCode);
  }

  /**
   * Types 1 and 3 map codes to toasts: 10007, 10115 and 10116 get the already-bound message, 10125
   * and 10126 get a retry message, and other codes show errorMsg. Type 0 reacts only when errorMsg
   * equals the already-registered string; a dialog then offers to clear the number or to open
   * WelcomeActivity with it. Other types show nothing.
   */
  private void operateError(String errorMsg,int errorCode){
    if(bindFromType == 1 || bindFromType == 3){

      if(errorCode == 10007 || errorCode == 10115 || errorCode == 10116){
        Methods.showToast("你输入的手机号已绑定人人，换个手机号试试",true);

      }else if(errorCode == 10125 || errorCode == 10126){
        Methods.showToast("发送验证码失败，请重试",true);
      }else {
        Methods.showToast(errorMsg,true);
      }
    }else if(bindFromType == 0)
    if (errorMsg.equals(getActivity().getResources().getString(
        R.string.toast_phone_number_already_registered))) {
      this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new RenrenConceptDialog.Builder(getActivity())
              .setTitle("该手机号已注册或已绑定？").setCanceledOnTouchOutside(false)
              .setPositiveButton("修改手机号", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  mPhoneNumberInputEditText.setText("");
                }
              }).setNegativeButton("返回登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent();
                  intent.putExtra("phone_number_from_inputPhoneFragment", mPhoneNum);
                  intent.putExtra("showDesktopAfterLogin", true);
                  intent.putExtra("showLoginView", true);
                  intent.putExtra("PHONE_REGISTER", true);
                  WelcomeActivity.show(getActivity(), intent);

                }
              }).create(R.style.RenrenConceptDialog).show();
        }
      });
    }
  }

  private void stopSmsMonitor() {
    getActivity().unregisterReceiver(mSmsMonitorReceiver);
  }
  
  /**
   * Turns the pdus into messages, joins their bodies in order and keeps the first sender address.
   * For example, a two-part message has both bodies joined before any digits are pulled out.
   */
  private void onSmsReceived(Context context, Intent intent) {
    if (!intent.getAction().equals(SMS_RECV_ACTION)) {
      return;
    }
    String phoneNumber;
    String smsBody;
    SmsMessage holder[] = null;
    StringBuilder bodyText = new StringBuilder();
    StringBuilder number = new StringBuilder();
    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      return;
    }
    Object[] objs = (Object[]) bundle.get("pdus");
    holder = new SmsMessage[objs.length];
    for (int i=0;i<objs.length;i++) {
      holder[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
    }

    for (SmsMessage sm : holder) {
      bodyText.append(sm.getDisplayMessageBody());
      if (number.length() == 0) {
        number.append(sm.getDisplayOriginatingAddress());
      }
    }
    smsBody = bodyText.toString();
    phoneNumber = number.toString();
    // An address containing +86 loses its first three characters, so +86 followed by the number
    // compares as the bare number.
    if (phoneNumber.contains("+86")) {
      phoneNumber = phoneNumber.substring(3);
    }
    
    if (!RENREN_SMS_PHONE_NUMBER.equals(phoneNumber)) {
      return;
    }

    // 取出短信正文中的全部数字作为验证码
    final StringBuilder digitalSmsBody = new StringBuilder();
    char[] bodyChars = smsBody.toCharArray();
    for (char ch : bodyChars) {
      if (Character.isDigit(ch)) {
        digitalSmsBody.append(ch);
      }
    }
    
    // Filling the field triggers the code watcher, which keeps only the first verifyCodeLen
    // digits; for example, digits 1234565 become 123456. Listening then stops and doNextStep
    // submits, so fewer than six digits fails validateUserInput and shows the toast.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mVerifyCodeEditText.setText(digitalSmsBody.toString());
        stopSmsMonitor();
        doNextStep();
      }
    });
    // Shows the whole message body as a toast.
    Methods.showToast(smsBody, false);
    
  }

  /**
   * Stops the tick so it no longer touches views after they are destroyed, and unregisters the SMS
   * receiver before the base teardown.
   */
  @Override
  public void onDestroyView() {
    mTimerHandler.removeCallbacks(mTimerRunnable);
    stopSmsMonitor();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
