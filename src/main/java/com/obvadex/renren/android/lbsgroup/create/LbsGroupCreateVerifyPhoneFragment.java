/*
 * Phone verification screen: it shows the caller's number with part of it masked and starts a
 * 60-second countdown before the resend button unlocks. It also listens for incoming SMS so a code
 * from the fixed sender is filled in and submitted on its own. Submitting checks that the code is
 * five digits, sends it with the number to ServiceProvider.bindMobile, and on success opens
 * LbsGroupCreateQualifyFragment. onCreateView starts the timer and the SMS receiver, and
 * onDestroyView stops both. mVerifyCode is captured during validation and reused by the bind
 * request and the login path. The login path encrypts a password with RSA, falls back to MD5, and
 * records the phone number once login succeeds.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Expects args to hold the bare phone number under PHONE_NUMBER_ARGUMENT_NAME before its view is
 * created.
 */
public class LbsGroupCreateVerifyPhoneFragment extends BaseFragment {

    public static final int NEED_FILL_STAGE = 1;
    /**
     * Seconds the resend button stays disabled, both after the screen opens and after each
     * successful resend; disableResendButton reloads mResendTimeLeft from it.
     */
    private static final int RESEND_VERIFYCODE_TIME_COUNT_SECONDS = 60;


    //验证码发送放的移动号码
    public static final String RENREN_SMS_PHONE_NUMBER = "106900000000";
    /**
     * Platform broadcast action for incoming SMS, used both to build the receiver's IntentFilter
     * and to re-check each intent in onSmsReceived.
     */
    private static final String SMS_RECV_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    
    public static final String PHONE_NUMBER_ARGUMENT_NAME = "input_phone_phone_number_arg_name";
    
	/**
	 * Prefixed to the bare number for display, and stripped from the SMS sender address before it
	 * is compared with RENREN_SMS_PHONE_NUMBER.
	 */
	public static final String DEFAULT_COUNTRY_CODE_CN = "+86";
    public static final String REGISTER_PHONE = "register_phone";
    //RSA密码传输

    private String rsaModulus;
    private String rsaExponent;
    /**
     * Static, so every instance shares it; login overwrites it on each call and sets it to null
     * when the MD5 path is taken.
     */
    private static String rkey;

    private String mPhoneNum;
    private Activity mActivity;

    private View mRootView;

    //发送验证码按钮
    private Button mResendButton;
    //下一步按钮
    private Button mNextButton;
    //显示手机号的文本
    private TextView mPhoneNumTextView;
    //输入验证码文本框
    private EditText mVerifyCodeEditText;

    private final Handler mTimerHandler = new Handler();
    /**
     * Re-posts itself every second until onDestroyView removes it; once the countdown has enabled
     * the button, later ticks change nothing until a resend resets the counter.
     */
    private final Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            onEverySecond();
            mTimerHandler.postDelayed(this, 1000);
        }
    };
    
    /**
     * Seconds left before a resend is allowed; onEverySecond decrements it and disableResendButton
     * resets it to 60.
     */
    private int mResendTimeLeft;

    /**
     * 监听短信
     */
    private final BroadcastReceiver mSmsMonitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSmsReceived(context, intent);
        }
    };

    // 短信监听是否已注册，避免重复注销
    private boolean mSmsMonitorRegistered;
    
    /**
     * Trimmed code stored by validateUserInput, then sent with the bind request and passed to the
     * login call.
     */
    private String mVerifyCode;

    /**
     * Receives the outcome of m_RSA_login: success records the phone number, failure logs the user
     * ids and shows the server's error text.
     */
    private final LoginStatusListener loginStatusListener = new LoginStatusListener() {

        @Override
        public void onLoginSuccess() {
            LbsGroupCreateVerifyPhoneFragment.this.onLoginSuccess();
        }

        @Override
        public void onLoginFailed(long errorCode, String error, String token) {
            Methods.log(this, "onLoginFailed", " Login failed after register, uid: "
                    + Variables.user_id + ", username: " + Variables.user_name);
            Methods.showToast(error, false);
        }

        @Override
        public void onLoginResponse(INetRequest iNetRequest, JsonValue jsonValue) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so showVerifyDialog, which runs later from a posted runnable, has an activity to
        // start from.
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.v5_7_register_input_verifycode, container, false);
        initContentView();

        return mRootView;
    }

    private void initContentView() {
        // Runs first so the key that login later reads through RSA.getRkey/getN/getE is ready.
        RSA.init();
        mNextButton = (Button) mRootView.findViewById(R.id.register_input_verfiycode_btn_next);
        mResendButton = (Button) mRootView.findViewById(R.id.register_input_verfiycode_btn_resend);
        mVerifyCodeEditText = (EditText) mRootView.findViewById(R.id.register_input_verfiycode_code);
        mPhoneNumTextView = (TextView) mRootView.findViewById(R.id.register_input_verfiycode_txt_phone);

        // Must follow the findViewById calls, because it writes to mPhoneNumTextView and
        // mResendButton.
        initDefaultValues();
        bindListeners();
        startTimerCounter();
        startSmsMonitor();
    }

    private void bindListeners() {
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendVerifyCode();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextStep();
            }
        });
    }
    
    private void initDefaultValues() {
        // The cast assumes the caller stored a String under this key.
        mPhoneNum = (String) args.get(PHONE_NUMBER_ARGUMENT_NAME);
        String fullPhoneNumber = DEFAULT_COUNTRY_CODE_CN + mPhoneNum;
        mPhoneNumTextView.setText(maskPhoneNum(fullPhoneNumber));
        disableResendButton();
    }

    /**
     * Replaces up to four characters just before the last one with '*' and keeps the last one;
     * strings of length 2 or less come back unchanged. Example: "+8613812345678" has lastPos 13
     * and start 9, so indices 9 to 12 are masked, giving "+86138123****8".
     */
    private String maskPhoneNum(String phoneNumber) {
        int length = phoneNumber.length();
        int lastPos = length - 1;
        if (lastPos <= 1) {
            return phoneNumber;
        }
        char[] charArray = phoneNumber.toCharArray();
        int start = lastPos - 4;
        // Clamp for short input: "12345" has lastPos 4, so start is 0 and the result is "****5".
        if (start < 0) {
            start = 0;
        }
        for (int i = start; i < lastPos; i++) {
            charArray[i] = '*';
        }
        return String.valueOf(charArray);
    }

    /**
     * Shows the label without a count and reloads the counter; the next tick then shows 59.
     */
    private void disableResendButton() {
        setResendButtionText();
        mResendButton.setEnabled(false);
        mResendTimeLeft = RESEND_VERIFYCODE_TIME_COUNT_SECONDS;
    }

    private void enableResendButton() {
        setResendButtionText();
        mResendButton.setEnabled(true);
    }

    private void startTimerCounter() {
        mTimerHandler.postDelayed(mTimerRunnable, 1000);
    }

    /**
     * After a reset to 60 the ticks show 59 down to 1, and the sixtieth tick reaches 0 and enables
     * the button; the isEnabled check keeps later ticks from re-enabling it again and again.
     */
    private void onEverySecond() {
        mResendTimeLeft--;
        if (mResendTimeLeft > 0) {
            setResendButtionText(mResendTimeLeft);
        } else if (!mResendButton.isEnabled()) {
            enableResendButton();
        }
    }

    /**
     * Varargs lets callers omit the count; a count is appended only when it is positive. Returns
     * early when the fragment is detached, because the label comes from activity resources.
     */
    private void setResendButtionText(int... restTime) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        String text = activity.getString(R.string.v5_0_1_guide_register_retrieve_verifycode);
        if (restTime.length > 0 && restTime[0] > 0) {
            text += "(" + restTime[0] + ")";
        }
        mResendButton.setText(text);
    }

    /**
     * Reached from the Next button and from SMS autofill; nothing is sent unless validation
     * passes.
     */
    private void doNextStep() {
        if (validateUserInput()) {
            sendBindRequest();
        }
    }

    private void sendBindRequest() {
        // Sends the code with the bare number. Only a JsonObject that Methods.noError accepts
        // leads on; the next screen is opened through the application handler rather than inside
        // the callback, and failures get no handling here.
        ServiceProvider.bindMobile(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject && Methods.noError(req, (JsonObject)response)) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showVerifyDialog();
                        }
                    });
                }
            }
        }, mVerifyCode, mPhoneNum, false);

    }

    private void showVerifyDialog() {
        // Opens the qualification fragment inside TerminalIAcitvity with no arguments.
        TerminalIAcitvity.show(mActivity, LbsGroupCreateQualifyFragment.class, null);
    }

    private boolean validateUserInput() {
        mVerifyCode = mVerifyCodeEditText.getText().toString().trim();
        // Accepts exactly five characters that Methods.isNumric approves, after trim removes
        // surrounding whitespace: " 12345 " passes, while "1234" shows the five-digit error toast.
        if (mVerifyCode == null || mVerifyCode.length() != 5 || !Methods.isNumric(mVerifyCode)) {
            Methods.showToastWithResStr(R.string.v5_7_register_input_verfiycode_errmsg_5digit);
            return false;
        } else {
            return true;
        }
    }

    private void onPostRegisterReturn(final INetRequest request, final JsonValue response) {
        if (!(response instanceof JsonObject)) {
            return;
        }

        final JsonObject result = (JsonObject) response;

        // 返回内容含有密码，不写入日志
        Methods.log(this, "onGetVerifyCodeReturn", "web service returned");

        if (Methods.noError(request, result)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.getNum("status") == 0) {
                        Methods.log(this, "onPostRegisterReturn", " 注册成功, 接下来进行登录");
                        String password = result.getString("password");
                        login(password);
                    } else {
                        Methods.log(this, "onPostRegisterReturn", " 注册失败, 服务器返回：" + result.toString());
                        String errorMsg = result.getString("msg");
                        // 注册失败
                        if (TextUtils.isEmpty(errorMsg)) {
                            Methods.showToastWithResStr(R.string.Methods_java_58);
                        } else {
                            Methods.showToast(errorMsg, false);
                        }
                    }
                }
            });
        } else if (Methods.isNetworkError(result)) {
            Methods.showToastByNetworkError();
        }
    }

    private void resendVerifyCode() {
        INetResponse callback = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                onResendVerifyCodeReturn(request, response);
            }
        };

        // Asks for a new code for the same number; the button stays enabled until a successful
        // reply disables it.
        ServiceProvider.getVerifyCode(mPhoneNum, callback, false);
    }

    private void onResendVerifyCodeReturn(final INetRequest request, final JsonValue response) {

        if (!(response instanceof JsonObject)) {
            return;
        }

        final JsonObject result = (JsonObject) response;

        Methods.log(this, "onResendVerifyCodeReturn", "web service return: "
                + result.toJsonString());

        if (Methods.noError(request, result)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only result == 1 counts as a resend, and it restarts the 60-second
                    // countdown; network errors get a toast, and other errors are silent.
                    if (result.getNum("result") == 1) {
                        // 已重新发送验证码
                        disableResendButton();
                    }
                }
            });
        } else if (Methods.isNetworkError(result)) {
            Methods.showToastByNetworkError();
        }
    }

    private void startSmsMonitor() {
        IntentFilter filter = new IntentFilter(SMS_RECV_ACTION);
        // Registered on the host activity, so it must be unregistered before the view goes away.
        getActivity().registerReceiver(mSmsMonitorReceiver, filter);
        mSmsMonitorRegistered = true;
    }

    private void stopSmsMonitor() {
        if (!mSmsMonitorRegistered) {
            return;
        }
        // The flag is cleared first so the second caller (autofill, then onDestroyView) returns
        // early instead of unregistering twice, which the platform rejects with
        // IllegalArgumentException.
        mSmsMonitorRegistered = false;
        getActivity().unregisterReceiver(mSmsMonitorReceiver);
    }

    private void onSmsReceived(Context context, Intent intent) {
        if (!intent.getAction().equals(SMS_RECV_ACTION)) {
            return;
        }
        StringBuilder body = new StringBuilder();
        StringBuilder phoneNumbers = new StringBuilder();

        SmsMessage[] sms = null;

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        // Each PDU is one part of a possibly multipart message; the parts' bodies are joined in
        // order and the sender is taken from the first part.
        Object[] pdus = (Object[]) bundle.get("pdus");
        sms = new SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {
            sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }

        for (SmsMessage curr : sms) {
            body.append(curr.getDisplayMessageBody());
            if (phoneNumbers.length() == 0) {
                phoneNumbers.append(curr.getDisplayOriginatingAddress());
            }
        }

        String bodyStr = body.toString();
        String phoneNumberStr = phoneNumbers.toString();
        // Drops the country-code prefix so a sender such as "+86" followed by the number can match
        // the bare RENREN_SMS_PHONE_NUMBER.
        if (phoneNumberStr.contains(DEFAULT_COUNTRY_CODE_CN)) {
            phoneNumberStr = phoneNumberStr.substring(DEFAULT_COUNTRY_CODE_CN.length());
        }

        // 短信内容含有验证码，只记录发送方
        Methods.log(this, "onSmsReceived", phoneNumberStr);

        if (RENREN_SMS_PHONE_NUMBER.equals(phoneNumberStr)) {
            // Keeps every digit of the body, in order, as the code: "code 12345" gives "12345".
            char[] charArray = bodyStr.toCharArray();
            final StringBuilder verifyCode = new StringBuilder();
            for(char eachChar : charArray) {
                if(Character.isDigit(eachChar)) {
                    verifyCode.append(eachChar);
                }
            }
            // On the UI thread, fills the field, stops listening so later messages are ignored,
            // and submits through doNextStep, which still validates the code.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVerifyCodeEditText.setText(verifyCode.toString());
                    stopSmsMonitor();
                    doNextStep();
                }
            });
            Methods.showToast(bodyStr, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ticking runnable so it cannot update views after they are gone, and
        // unregisters the SMS receiver while getActivity is still available.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        stopSmsMonitor();
        super.onDestroyView();
    }

    @Override
    public void clear() {

    }

    @Override
    public String onSetTitleString() {
        return "验证手机号";
    }

    /**
     * 注册成功后登录
     *
     * @param password
     */
    private void login(String password) {
        Variables.account = mPhoneNum;

        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();
        if (rkey != null) {
            try {
                Variables.password = RSA.encryptPassword(password, rsaModulus, rsaExponent);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception e) {
                e.printStackTrace();
                Variables.password = Md5.toMD5(password);
                RSA.RSA_OR_MD5 = 2;
            }
        } else {
            Variables.password = Md5.toMD5(password);
            RSA.RSA_OR_MD5 = 2;
        }

        // 存储注册成功后的首次登录的密码
        LoginStatusHelper.setLoginWithInitialPwdTag(password);

        if (Variables.account != null && Variables.account.length() > 0
                && Variables.password != null && Variables.password.length() > 0) {
            // With the MD5 fallback no RSA key is sent, so rkey goes to m_RSA_login as null.
            if (RSA.RSA_OR_MD5 != 1) {
                rkey = null;
            }
            ServiceProvider.m_RSA_login(Variables.account, Variables.password, 1, mVerifyCode, rkey, getActivity(), loginStatusListener);
        }
    }

    private void onLoginSuccess() {
        // Records the verified number both in Variables and in shared preferences under
        // REGISTER_PHONE.
        Variables.phoneNumber = mPhoneNum;
        SharedPrefHelper.singlePutStr(REGISTER_PHONE, mPhoneNum);


        Methods.log(this, "onLoginSuccess", " Login success after register, uid: "
                + Variables.user_id + ", username: " + Variables.user_name);
    }
}
