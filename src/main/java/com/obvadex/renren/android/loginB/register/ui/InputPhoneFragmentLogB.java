/*
 * Runs the phone sign-up screen, and a bind-phone variant, in one fragment: the user enters a
 * phone number, a numeric SMS code and a password, then taps next. Registration chains network
 * callbacks: code check, account creation (password RSA-encrypted when a key is available), login,
 * then a tab-list fetch that decides where to go. Binding (fromType 5 or 6) binds the number, sets
 * the password and logs in again instead. A one-second ticker drives the resend countdown. Two
 * broadcast receivers each run LoginBSetRenrenAccountTask and then the third-party navigation
 * path.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.MultiProcessSettingManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ShareCommandUtils;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.login.activitys.LoginActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 注册 - 输入手机号,验证码界面
 */
public class InputPhoneFragmentLogB extends BaseRegisterFragment implements View.OnClickListener, TextWatcher {
    private final int REGISTER_VERIFY_CODE_LENGTH = 5; // 新用户注册(验证码长度为5), 绑定手机(6)
    private final int BIND_PHONE_VERIFY_CODE_LENGTH = 6; // 新用户注册(验证码长度为5), 绑定手机(6)
    private final int RESEND_VERIFYCODE_TIME_COUNT_SECONDS = 60; // 重发验证码倒计时秒数
    private View mRootView;
    private Button mNextBtn;                // 下一步
    private Button mSendVerifyCodeBtn;      // 重新发送验证码
    private EditText mVerifyCodeEdit;       // 验证码
    private EditText mPhoneEdit;            // 手机号
    private TextView mTipView;              // 手机号不存在提示
    private TextView mBottomTipsTV;         // 底部提示
    private EditText mPsdEdit;              // 密码
    private ImageView mChangePsdVisiableIV; //密码是否明文

    private TextView mLoginRightNowTV; // 直接登录

    private boolean isHidePassword = true;//默认密码是隐藏的
    /**
     * Bound to the main looper, so the delayed hide that showTipView posts here runs on the UI
     * thread.
     */
    private Handler mRunInUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Padding from Methods.computePixelsWithDensity(8) and (3). Only enableResendButton uses the
     * vertical value; the grey styles set vertical padding to 0.
     */
    private int paddingLeft = Methods.computePixelsWithDensity(8);
    private int paddingTop = Methods.computePixelsWithDensity(3);
    /**
     * Set by validateUserInput and read by the register, bind and login requests.
     */
    private String mVerifyCodeStr; // 验证码
    /**
     * Trimmed phone, reassigned whenever a register, bind or resend request is sent.
     */
    private String mPhoneNumStr; // 手机号
    private String mPsdStr; // 密码
    /**
     * Static, so every instance of this fragment shares it. It is refreshed from RSA before each
     * encryption and cleared when account creation is rejected.
     */
    private static String rkey; // rkey
    private String rsaModulus; // rsa的参数
    private String rsaExponent; // rsa的参数

    /**
     * Entry mode: 2 and 4 show the fast-register UI, 3 skips the new-user flag, 5 is bind mode, 6
     * also takes the bind path on next, and 8 only changes logging.
     */
    private int fromType = 3; // 注册来源
    /**
     * 1 for visitors, 0 otherwise; sent with the registration request and to WXEntryActivity.
     */
    private int visitor = 0;//默认是非游客
    private boolean isThird;//是否来自第三方登录
    private BroadcastReceiver thirdLoginSuccessReceiver;
    private BroadcastReceiver loginThirdReceiver;
    /**
     * bottomType, topType and openType are only forwarded to gotoDestop and NameCardFragment.
     */
    private int bottomType;
    private int topType;
    private String openType;
    /**
     * When false, the finished flows close the activity instead of opening the desktop.
     */
    private boolean showDesktopAfterLogin;

    private int currClickId;//用于记录服务器strategy

    /**
     * True while the send button carries the grey "sent" style; it keeps updateGetVerifyCodeButton
     * from turning the button blue.
     */
    private boolean isSendedVeriyCode;//是否发送过验证码
    /**
     * Each show overload packs a different set of arguments. Any key left out falls back in
     * getContentView: from_type 1, is_visitor false, showDesktopAfterLogin true, tab types 0, open
     * type null.
     */
    public static void show(Context context, int formType, int visitor) {
        Bundle args = new Bundle();
        args.putInt("from_type", formType);
        args.putInt("task_step_type", visitor);
        TerminalIAcitvity.show(context, InputPhoneFragmentLogB.class, args);
    }

    /**
     * @param showDesktopAfterLogin 登录后是否进入桌面
     */
    public static void show(Context context, int formType, int visitor, Boolean showDesktopAfterLogin) {
        Bundle args = new Bundle();
        args.putInt("from_type", formType);
        args.putInt("task_step_type", visitor);
        args.putBoolean("showDesktopAfterLogin", showDesktopAfterLogin);

        TerminalIAcitvity.show(context, InputPhoneFragmentLogB.class, args);
    }

    public static void show(Context context, int formType, boolean isThird) {
        Bundle args = new Bundle();
        args.putInt("from_type", formType);
        args.putBoolean("is_third", isThird);
        TerminalIAcitvity.show(context, InputPhoneFragmentLogB.class, args);
    }

    public static void showForVisitor(Context context, int formType, boolean isVistor) {
        Bundle args = new Bundle();
        args.putInt("from_type", formType);
        args.putBoolean("is_visitor", isVistor);
        TerminalIAcitvity.show(context, InputPhoneFragmentLogB.class, args);
    }

    /**
     * Carries the tab and open type used after success. is_visitor is not set, so visitor stays 0.
     */
    public static void showForVisitorByType(Context context, int formType, int bottomType, int topType, String openType) {
        Bundle args = new Bundle();
        args.putInt("from_type", formType);
        args.putInt("bottom_tab_type", bottomType);
        args.putInt("top_tab_type", topType);
        args.putString("success_open_type", openType);
        TerminalIAcitvity.show(context, InputPhoneFragmentLogB.class, args);
    }
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.input_phone_fragment_for_register_planb, null);
        // The field defaults (fromType 3, visitor 0) only survive when args is null. With args
        // present, a missing from_type becomes 1.
        if (args != null) {
            fromType = args.getInt("from_type", 1);
            isThird = args.getBoolean("is_third");
            visitor = args.getBoolean("is_visitor",false)?1:0;
            bottomType = args.getInt("bottom_tab_type");//默认不设置为0
            topType = args.getInt("top_tab_type");//默认不设置为0
            openType = args.getString("success_open_type");
            showDesktopAfterLogin = args.getBoolean("showDesktopAfterLogin",true);
        }

        // This runs before initViews, so the 极速注册 title that initViews sets for fromType 2 and 4
        // replaces this one.
        setTitle((fromType == 5) ? "绑定手机号" : "注册");
        // Order matters: initViews finds the views that bindListeners attaches listeners to, and
        // it also starts the countdown ticker.
        initViews();
        bindListeners();
        registerThirdReceiver();

        return mRootView;
    }

    /**
     * Both receivers are registered on the host activity, so the fragment must be attached here.
     * When LoginBSetRenrenAccountTask finishes, each takes getRegisterStrategy(true). onDestroy
     * unregisters both.
     */
    private void registerThirdReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("register_from_third_publisher");
        thirdLoginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("Alex", "thirdLoginSuccessReceiver");
                new LoginBSetRenrenAccountTask(getActivity(), new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                    @Override
                    public void onPostExecute() {
                        getRegisterStrategy(true);
                    }
                }).execute();
            }
        };
        getActivity().registerReceiver(thirdLoginSuccessReceiver, intentFilter);
        //注册登录成功
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        loginThirdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent with no action is dropped before any task starts.
                if (intent.getAction() == null) {
                    return;
                }

                new LoginBSetRenrenAccountTask(getActivity(), new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                    @Override
                    public void onPostExecute() {
                        getRegisterStrategy(true);
                    }
                }).execute();

                Log.e("Sam", "loginThirdReceiver  " + fromType);
            }
        };
            // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
            // out of this receiver. Older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(loginThirdReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(loginThirdReceiver, intentFilter2);
            }
    }

    /**
     * Called from onDestroy. Each receiver is unregistered only if it was created and an activity
     * is still attached.
     */
    private void unRegisterReceiver() {
        if (thirdLoginSuccessReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(thirdLoginSuccessReceiver);
        }
        if (loginThirdReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(loginThirdReceiver);
        }
    }
    /**
     * 根据是否为新用户做跳转
     */
    private void goToWhereByTypeForThird() {
        // New users go through getRegistToWhere(true), which fetches tab settings first. Existing
        // users go straight to the desktop, or the activity just closes when showDesktopAfterLogin
        // is false. Login type 2 passes the saved tab and open type to the desktop.
        if (SettingManager.getInstance().getIsNewUser()) {
            getRegistToWhere(true);
        } else {
            if (showDesktopAfterLogin) {
                if (LoginUtils.getLoginType() == 2) {
                    //第一个参数，是标识需要跳转到指定的tab页面
                    gotoDestop(false, null, null, bottomType, topType, openType);
                } else {
                    gotoDestop();
                }
            }else{
                this.getActivity().finish();
            }
        }
    }


    /**
     * 获取注册完成时应该跳转的页面
     */
    private void getRegistToWhere(final boolean isThird) {
        // Records two server switches from the kv list, then navigates. The navigation below runs
        // whatever the reply is, so a failed or malformed response only skips the flag updates.
        ServiceProvider.getTabList(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue != null && jsonValue instanceof JsonObject) {
                    JsonObject json = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest,
                            json) && json.containsKey("kv_list")) {
                        JsonArray list = json.getJsonArray("kv_list");
                        if (list != null && list.size() > 0) {
                            // Example: an item {key: greenhand_task, value: b} turns on the live
                            // new-task flags, level 1, in both SettingManager and Variables. {key:
                            // popular_people, value: a} sets the popular-people flag. Other keys
                            // or values change nothing.
                            for (int i = 0; i < list.size(); i++) {
                                JsonObject item = (JsonObject) list.get(i);
                                if (item.containsKey("key") && item.getString(
                                        "key") != null && item.getString("key").equals(
                                        "greenhand_task")) {

                                    if (item.containsKey("value") && item.getString(
                                            "value") != null && item.getString("value").equals(
                                            "b")) {

                                        SettingManager.getInstance().setLiveHaveNewTask(true);
                                        SettingManager.getInstance().setLiveNewTaskShow(true);

                                        Variables.liveHaveNewTask = true;
                                        Variables.liveNewTaskShow = true;
                                        Variables.liveNewTaskLevel = 1;

                                    }
                                }
                                if(item.containsKey("key") && item.getString("key") != null && item.getString("key").equals("popular_people")){
                                    if (item.containsKey("value") && item.getString("value") != null && item.getString("value").equals("a")) {
                                        SettingManager.getInstance().setHavePopularPeople(true);
                                    }
                                }
                            }
                        }

                    }
                }
                // The third-party branch mirrors goToWhereByTypeForThird. The phone branch opens
                // NameCardFragment with the forwarded tab arguments and finishes this activity.
                if(isThird) {
                    if(showDesktopAfterLogin) {
                        if (LoginUtils.getLoginType() == 2) {
                            gotoDestop(false, null, null, bottomType, topType, openType);
                        } else {
                            gotoDestop();
                        }
                    }else{
                        getActivity().finish();
                    }
                }else if (getActivity() != null) {
                    NameCardFragment.show(getActivity() , fromType,showDesktopAfterLogin,bottomType,topType,openType);
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the self-reposting tick, which would otherwise keep running every second, then
        // unregisters both receivers.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Looks up every view, starts the password hidden, and puts the send button in its enabled
     * first-send state with isSendedVeriyCode false. This must run before bindListeners and before
     * the first timer tick, which reads mSendVerifyCodeBtn.
     */
    private void initCommonViews() {
        RSA.init();
        mNextBtn = (Button) mRootView.findViewById(R.id.register_input_verfiycode_btn_next);
        mSendVerifyCodeBtn = (Button) mRootView.findViewById(R.id.register_input_verfiycode_btn_resend);
        mVerifyCodeEdit = (EditText) mRootView.findViewById(R.id.register_input_verfiycode_code);
        mBottomTipsTV = (TextView) mRootView.findViewById(R.id.third_account_login_text_bottom);
        mPhoneEdit = (EditText) mRootView.findViewById(R.id.register_input_phone_number);
        mTipView = (TextView) mRootView.findViewById(R.id.register_tip_text);
        mPsdEdit = (EditText) mRootView.findViewById(R.id.register_input_password);
        mPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mChangePsdVisiableIV = (ImageView) mRootView.findViewById(R.id.password_inputtype_change);
        mLoginRightNowTV = (TextView) mRootView.findViewById(R.id.login_right_now);
        mLoginRightNowTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLoginRightNowTV.setOnClickListener(this);

        mSendVerifyCodeBtn.setEnabled(true);
        mSendVerifyCodeBtn.setText("发送验证码");
        isSendedVeriyCode = false;
        Log.e("Sam","" + fromType);
        // Fast-register entries (2 and 4) show the direct-login link; initViews sets the same
        // visibility again.
        if(fromType==2||fromType==4){
            mLoginRightNowTV.setVisibility(View.VISIBLE);
        }
        // Tapping the area around the inputs hides the keyboard through onClick.
        mRootView.findViewById(R.id.edit_layout).setOnClickListener(this);
    }

    private void initViews() {
        initCommonViews();
        // The ticker starts before any code is sent. Until disableResendButton loads a count, each
        // tick finds the button enabled and changes nothing visible.
        startTimerCounter();

        // 1, 3 and 5 hide the bottom tip, and 3 also labels the button 下一步. 2 and 4 log, show the
        // direct-login link, and change the tip text and title. Other values keep the layout
        // defaults.
        if (fromType == 1) {
            mBottomTipsTV.setVisibility(View.GONE);
        } else if (fromType == 2||fromType==4) {
            OpLog.For("Zh").lp("Ba").submit();
            mLoginRightNowTV.setVisibility(View.VISIBLE);
            mBottomTipsTV.setText("或者您可以使用手机号注册");
            setTitle("极速注册");
        } else if (fromType == 3) {
            mNextBtn.setText("下一步");
            mBottomTipsTV.setVisibility(View.GONE);
        }else if(fromType == 5){
            mBottomTipsTV.setVisibility(View.GONE);
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // Back arrow: hides the keyboard first. Bind mode (5) then asks to confirm quitting; other
        // modes close the activity.
        super.getLeftView(context, container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                if ((fromType == 5)) {
                    showQuitRegisterDialog();
                } else {
                    getActivity().finish();
                }
            }
        });
        return super.getLeftView(context, container);
    }

    /**
     * 每次点击重发验证码后禁用按钮60秒
     */
    private void disableResendButton() {
        // Shows the plain 已发送 label in grey and disables the button, then loads 60 into the
        // counter. The next tick shows 已发送59秒 and counts down to 1; the tick reaching 0 re-enables
        // it, so the lock lasts about 60 seconds.
        setResendButtionText();
        mSendVerifyCodeBtn.setEnabled(false);
        mResendTimeLeft = RESEND_VERIFYCODE_TIME_COUNT_SECONDS;
    }

    /**
     * 允许点击重发验证码按钮
     */
    private void enableResendButton() {
        // Clears isSendedVeriyCode so updateGetVerifyCodeButton can show the blue style again.
        // Also restores the vertical padding and labels the button 重新获取验证码.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSendedVeriyCode = false;
                mSendVerifyCodeBtn.setBackgroundResource(R.drawable.common_btn_blue_circle);
                mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
                mSendVerifyCodeBtn.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

                mSendVerifyCodeBtn.setText("重新获取验证码");
                mSendVerifyCodeBtn.setEnabled(true);
            }
        });

    }

    private void goToLoginFromThird(int loginType) {
        // Shows a progress bar and broadcasts the WelcomeActivity cancel action. It clears
        // Variables.account and password, then starts WXEntryActivity. login_type comes from
        // onClick: qq button 1, weixin button 2, weibo button 3. onResume dismisses the progress
        // bar when this screen is visible again.
        showProgressBar();
        getActivity().sendBroadcast(new Intent(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION));
        Variables.account = "";
        Variables.password = "";
        Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
        intent.putExtra("is_third_login", true);
        intent.putExtra("login_type", loginType);
        intent.putExtra("is_from_visitor", visitor);
        intent.putExtra("is_from_publisher", fromType == 4);
        VarComponent.getCurrentActivity().startActivity(intent);
    }

    // 重发验证码按钮的定时器post任务
    private final Handler mTimerHandler = new Handler();
    /**
     * Seconds left on the resend lock. It starts at 0 and keeps falling below 0 between sends,
     * which onEverySecond treats the same as expired.
     */
    private int mResendTimeLeft; // 重发按钮的时间计数
    /**
     * Reposts itself every 1000 ms from startTimerCounter until onDestroy removes it, so
     * onEverySecond runs about once a second for the fragment's whole life.
     */
    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            onEverySecond(); // 更新每秒
            mTimerHandler.postDelayed(this, 1000);
        }
    };

    private void startTimerCounter() {
        mTimerHandler.postDelayed(mTimerRunnable, 1000);
    }

    private void onEverySecond() { // 每秒更新重发按钮的计时
        // Example: after disableResendButton sets 60, the ticks show 59, 58 … 1. The tick that
        // reaches 0 calls enableResendButton only if the button is still disabled, so later
        // negative ticks do nothing.
        mResendTimeLeft--;
        if (mResendTimeLeft > 0) {

            setResendButtionText(mResendTimeLeft);
        } else {
            if (!mSendVerifyCodeBtn.isEnabled())
                enableResendButton();
        }
    }

    /**
     * With no argument (from disableResendButton) it shows 已发送; with a positive count such as 42
     * it shows 已发送42秒. It also sets isSendedVeriyCode. It returns early when the fragment is
     * detached, because resources are read below.
     */
    private void setResendButtionText(int... seconds_left) {//重发按钮样式
        if (getActivity() == null) return;
        isSendedVeriyCode = true;
        mSendVerifyCodeBtn.setBackgroundResource(R.drawable.common_btn_grey_circle);
        mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.setting_about_version_color));
        mSendVerifyCodeBtn.setPadding(paddingLeft, 0, paddingLeft, 0);

        String textDisplay = "已发送";
        if (seconds_left.length > 0) {
            int seconds_left_int = seconds_left[0];
            if (seconds_left_int > 0) {
                textDisplay = "已发送" + seconds_left_int + "秒";
            }
        }
        mSendVerifyCodeBtn.setText(textDisplay);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEdit.getWindowToken(), 0);
    }
    // ---------------以上-----处理计时器 ---------------发送验证码 验证验证码-----------------
    // --------------------------------------------------------------------------------------



    /**
     * 以下步骤都是走注册的流程
     * 注册 检查手机号是否能合法 --> 获取验证码 ---> 用户输入验证码  --> 去验证 ---> 注册 ---> 注册成功跳转的逻辑也不一样
     *
     **/

    private void doNextStep() {
        // The phone is saved to SettingManager before validation, so it is stored even when the
        // code or password check then fails.
        SettingManager.getInstance().setPhoneNum(mPhoneEdit.getText().toString().trim());
        {
            // Short-circuit: checkPassword runs only after the 5-digit code passes, so one tap
            // shows at most one toast. Success starts the register → doNext → login chain.
            if (validateUserInput(REGISTER_VERIFY_CODE_LENGTH) && checkPassword()) {
                register();
            }
        }
        // Logged on every tap in mode 2, whether or not validation passed.
        if (fromType == 2) {
                OpLog.For("Zh").lp("Be").submit();
        }
    }
    /**step1：验证验证码是否过期 性能验证码匹配*/
    private void doNext() {
        // Account-creation callback. Status 0 means success: the spinner stays up and login
        // follows with the plain password from mPsdStr. Any other status clears the static RSA
        // fields and calls RSA.init() before showing the server message or a default string.
        INetResponse phoneCallback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long status = json.getNum("status");
                                if (status == 0) {
                                    sendStatisticsLog();
                                    long value = json.getNum("userid");
                                    // A userid of 0 leaves the earlier Variables.user_id in place.
                                    if (value != 0) {
                                        Variables.user_id = value;
                                    }
                                    login(mPsdStr);
                                } else {
                                    rkey = null;
                                    RSA.e = null;
                                    RSA.n = null;
                                    RSA.rkey = null;
                                    RSA.RSA_OR_MD5 = 0;
                                    RSA.init();
                                    String msg = json.getString("msg");
                                    if (TextUtils.isEmpty(msg)) {
                                        Methods.showToastWithResStr(getActivity(),
                                                R.string.Methods_java_58);
                                    } else {
                                        Methods.showToast(msg, false);
                                    }
                                    dismissLoading();
                                }
                            }
                        });
                    } else if (Methods.isNetworkError(json)) {
                        Methods.showToastByNetworkError();
                        dismissLoading();
                    } else {
                        dismissLoading();
                    }
                } else
                    dismissLoading();
            }
        };

        // Key values are read fresh before sending. With an rkey, the password is RSA-encrypted
        // into Variables.password and sent with that key. Without one, mPsdStr is sent with a null
        // rkey.
        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();
        if (rkey != null) {
            try {
                Variables.password = RSA.encryptPassword(mPsdStr, rsaModulus, rsaExponent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceProvider.phone_verifyCodeRegister(mPhoneNumStr, mVerifyCodeStr,
                    Variables.password, phoneCallback, rkey, false,visitor);
        } else {
            ServiceProvider.phone_verifyCodeRegister(mPhoneNumStr, mVerifyCodeStr,
                    mPsdStr, phoneCallback, null, false,visitor);
        }

    }

    /**
     * step2 登录
     *
     * @param pwd 密码明文
     */
    private void login(String pwd) {
        // Chooses the password form: RSA with mode 1 when a key exists and encryption succeeds,
        // otherwise MD5 with mode 2. Example: rkey present but encryptPassword throws → MD5 hash,
        // mode 2, and rkey is nulled below, so no key goes out with an MD5 password.
        Variables.account = mPhoneNumStr;
        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();
        if (rkey != null) {
            try {
                Variables.password = RSA.encryptPassword(pwd, rsaModulus, rsaExponent);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception e) {
                e.printStackTrace();
                Variables.password = Md5.toMD5(pwd);
                RSA.RSA_OR_MD5 = 2;
            }
        } else {
            Variables.password = Md5.toMD5(pwd);
            RSA.RSA_OR_MD5 = 2;
        }
        // Records the plain password as the initial-password tag; RegisterLoginSuccess clears it.
        LoginStatusHelper.setLoginWithInitialPwdTag(pwd);
        // Both credentials must be non-empty; otherwise the spinner is dismissed and no login is
        // sent.
        if (Variables.account != null && Variables.account.length() > 0
                && Variables.password != null && Variables.password.length() > 0) {
            if (RSA.RSA_OR_MD5 != 1) {
                rkey = null;
            }

            // Passes 1 and the SMS code; the outcome arrives in loginStatusListener.
            ServiceProvider.m_RSA_login(Variables.account, Variables.password, 1, mVerifyCodeStr, rkey, getActivity(), loginStatusListener);
        } else {
            dismissLoading();
        }
    }

    /**
     * A success continues to RegisterLoginSuccess. A failure shows the server error and drops the
     * spinner, leaving the user on this screen to retry. The raw response callback is ignored.
     */
    private final LoginStatusListener loginStatusListener = new LoginStatusListener() {

        @Override
        public void onLoginSuccess() {
            RegisterLoginSuccess();
        }

        @Override
        public void onLoginFailed(long errorCode, String errorMsg, String noticeMsg) {
            Methods.showToast(errorMsg, false);
            dismissLoading();
        }

        @Override
        public void onLoginResponse(INetRequest request, JsonValue jsonValue) {

        }
    };

    /**
     * step3 注册成功后的处理
     */
    private void RegisterLoginSuccess() {
        // Runs after the post-registration login: stores the phone in Variables and shared prefs,
        // marks the user logged in, refreshes profile data and shows the success toast.
        Variables.phoneNumber = mPhoneNumStr;
        //记录注册手机号
        SharedPrefHelper.singlePutStr("register_phone", mPhoneNumStr);
        //记录登录状态
        SettingManager.getInstance().setLoginState(true);
        // 更新个人数据
        Methods.updateData(getActivity());
        Methods.showToast("注册成功", false);
        OpLog.For("Zh").lp("Eb").submit();
        LoginStatusHelper.clearLoginWithInitialPwdTag();
        // Only fromType 3 skips the new-user flag. Every other entry writes it to SettingManager
        // and to the multi-process prefs, using a synchronous commit().
        if (fromType != 3) {
            // 设置为新用户
            SettingManager.getInstance().setIsNewUser(true);
            MultiProcessSettingManager.getInstance().getSharedPrefs().edit().putBoolean(
                    MultiProcessSettingManager.KEY_NEW_USER, true).commit();
        }

        Methods.log("RegisterLoginSuccess");
        // 发送登录广播
        Intent intent = new Intent();
        // Broadcasts the app's log-in action with the account under the key name.
        intent.setAction(getActivity().getResources().getString(R.string.action_log_in));
        intent.putExtra("name", Variables.account);
        getActivity().sendBroadcast(intent);
        // Navigation is posted to the UI thread and takes the phone (non-third) path.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRegisterStrategy(false);
            }
        });
    }
    private void getRegisterStrategy(boolean isThird){
        // true comes from the two broadcast receivers, false from phone registration.
        if (isThird) {
            goToWhereByTypeForThird();
        } else {
            goToWhereByType();
        }
    }
    /**
     * 注册成功后跳转并关闭当前页面
     */
    private void goToWhereByType() {
        Methods.log("goToWhereByType");
        // Phone path: getRegistToWhere(false) ends at NameCardFragment and finishes the activity.
        getRegistToWhere(false);
    }


    /**
     * 统计用户点击按钮事件
     */
    private void addOplogForStrategyNew(){
        // Reads currClickId, which onClick sets on every click. Ids other than the four listed log
        // nothing.
        switch (currClickId){
            case R.id.register_input_verfiycode_btn_next://手机注册
                OpLog.For("Zp").lp("Aa").submit();
                break;
            case R.id.third_login_layout_weixin_button://微信
               OpLog.For("Zp").lp("wx").submit();
                break;
            case R.id.third_login_layout_qq_button://QQ
                OpLog.For("Zp").lp("qq").submit();
                break;
            case R.id.third_login_layout_weibo_button://微博
                OpLog.For("Zp").lp("wb").submit();
                break;
        }
    }
    /**
     * 检测密码是否符合规定
     *
     * @return 密码是否可用
     */
    private boolean checkPassword() {
        // Example: abcd1234 passes; abc123 fails on length; abcd 1234 fails on the space. mPsdStr
        // is assigned before the checks, so it holds the last non-empty entry even when rejected.
        // Unlike updateNextButtonStatus, the length here counts untrimmed text.
        String passwordStr = mPsdEdit.getText().toString();
        if (!TextUtils.isEmpty(passwordStr)) {
            mPsdStr = passwordStr;
            if (passwordStr.length() < 8) {
                Methods.showToast("密码至少需要8位", false);
                return false;
            } else {
                if (mPsdStr != null && mPsdStr.length() < 8) {//验证密码个数
                    Methods.showToast("密码至少需要8位", false);
                    return false;
                }
                if (mPsdStr.contains(" ")) {
                    Methods.showToast("密码不能包含空格", false);
                    return false;
                }
                if (Methods.isHaveChina(mPsdStr)) {    //验证是否包含中文
                    Methods.showToast(getResources().getString(
                            R.string.v5_0_1_guide_register_pwd_have_china), false);
                    return false;
                }
                return true;
            }
        } else {
            Methods.showToast("请正确填写密码", false);
            return false;
        }
    }

    /**
     * 注册
     */
    private void register() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                onPostRegisterReturn(req, response);
            }
        };

        // An empty phone returns quietly, before any spinner is shown.
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            return;
        }
        mPhoneNumStr = mPhoneEdit.getText().toString().trim();
        // The spinner shown here stays up through doNext and login; each failure branch along the
        // chain dismisses it.
        showLoading();
        ServiceProvider.phone_register_validateVerifyCode(mPhoneNumStr, mVerifyCodeStr, callback);
    }

    private void onPostRegisterReturn(final INetRequest req, final JsonValue response) {
        if (!(response instanceof JsonObject)) {
            dismissLoading();
            return;
        }
        final JsonObject json = (JsonObject) response;
        if (Methods.noError(req, json)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // result 1 goes on to account creation without dismissing the spinner. Any
                    // other result shows the server msg, or a default string when it is empty.
                    if (json.getNum("result") == 1) {

                        doNext();

                    } else {
                        String msg = json.getString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            Methods.showToastWithResStr(getActivity(),
                                    R.string.Methods_java_58);
                        } else {
                            Methods.showToast(msg, false);
                        }
                        dismissLoading();
                    }
                }
            });
        } else if (Methods.isNetworkError(json)) {
            Methods.showToastByNetworkError();
            dismissLoading();
        } else {
            dismissLoading();
        }
    }

    private void bindListeners() {
        // The fragment itself is the TextWatcher for the code and password fields. The phone field
        // has its own watcher, which also restyles the send button.
        mSendVerifyCodeBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mVerifyCodeEdit.addTextChangedListener(this);
        mPsdEdit.addTextChangedListener(this);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Turns the phone text back from the colour showTipView set to light grey on any
                // edit.
                mPhoneEdit.setTextColor(getResources().getColor(R.color.light_gray));
                updateGetVerifyCodeButton();
                updateNextButtonStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        mChangePsdVisiableIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidePassword) {//隐藏 --》显示
                    mChangePsdVisiableIV.setImageResource(R.drawable.input_password_visiable);
                    mPsdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidePassword = false;
                } else {
                    isHidePassword = true;
                    mChangePsdVisiableIV.setImageResource(R.drawable.intput_passwod_unvisiable);
                    mPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the transformation method is swapped.
                mPsdEdit.setSelection(mPsdEdit.getText().length());
            }
        });
    }


    // ---------------验证验证码-----------------
    // --------------------------------------------------------------------------------------
    private boolean validatePhoneNumber() {
        // Example: 12345678901 (11 chars starting with 1) passes if Methods.isNumric accepts it.
        // 1234567890 (10 chars) or 22345678901 fails with the toast.
        String phoneNumberStr = mPhoneEdit.getText().toString().trim();
        if (phoneNumberStr == null || phoneNumberStr.length() != 11 || phoneNumberStr.charAt(0) != '1' ||
                !Methods.isNumric(phoneNumberStr)) {
            Methods.showToast("手机号应该为以\"1\"开头的11位数字", true);
            return false;
        }
        return true;
    }

    private void updateNextButtonStatus() {
        // The button starts grey and disabled, and every early return leaves it that way. Enabling
        // needs an 11-char phone (untrimmed), a trimmed code of 6 chars when fromType is 5 or 5
        // chars otherwise, and at least 8 trimmed password chars. Digits are checked only on tap
        // by validateUserInput.
        mNextBtn.setBackgroundResource(R.drawable.common_btn_grey_circle);
        mNextBtn.setEnabled(false);
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            return;
        }
        if (mPhoneEdit.getText().length() != 11) {
            return;
        }
        if (TextUtils.isEmpty(mVerifyCodeEdit.getText())) {
            return;
        }

        int verifyCoodeLength = fromType == 5?BIND_PHONE_VERIFY_CODE_LENGTH:REGISTER_VERIFY_CODE_LENGTH;
        if (mVerifyCodeEdit.getText().toString().trim().length() != verifyCoodeLength) {
            return;
        }

        if (TextUtils.isEmpty(mPsdEdit.getText())) {
            return;
        }
        if (mPsdEdit.getText().toString().trim().length() < 8) {
            return;
        }
        mNextBtn.setBackgroundResource(R.drawable.common_btn_blue_circle);
        mNextBtn.setEnabled(true);
    }

    /**
     * 更新发送验证码按钮的背景和不可用状态
     */
    private void updateGetVerifyCodeButton() {
        // Only restyles and never changes the enabled state. A short phone greys the button, but
        // before the first send it still accepts taps, and validatePhoneNumber then rejects the
        // number.
        if (isSendedVeriyCode || TextUtils.isEmpty(mPhoneEdit.getText()) || mPhoneEdit.getText().length() < 11) {
            mSendVerifyCodeBtn.setBackgroundResource(R.drawable.common_btn_grey_circle);
            mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.setting_about_version_color));
        } else {
            mSendVerifyCodeBtn.setBackgroundResource(R.drawable.common_btn_blue_circle);
            mSendVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
        }
        mSendVerifyCodeBtn.setPadding(paddingLeft, 0, paddingLeft, 0);
    }

    private void resendVerifyCode() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                onResendVerifyCodeReturn(req, response);
            }
        };

        if (mPhoneEdit.getText() != null) {
            // mPhoneNumStr is overwritten here, before the reply arrives.
            mPhoneNumStr = mPhoneEdit.getText().toString().trim();
            ServiceProvider.getVerifyCode(mPhoneNumStr, callback, false);
            // The spinner is shown after the request is issued; onResendVerifyCodeReturn dismisses
            // it first thing.
            showLoading();
        }
    }

    private void onResendVerifyCodeReturn(final INetRequest req, final JsonValue response) {
        // Shared by the register and bind resend paths. result 1 starts the 60-second lock; any
        // other result shows a generic error toast.
        dismissLoading();
        if (!(response instanceof JsonObject)) {
            return;
        }
        final JsonObject json = (JsonObject) response;
        if (Methods.noError(req, json, false)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (json.getNum("result") == 1) {
                        disableResendButton();
                    } else {
                        Methods.showToastWithResStr(getActivity(), R.string.Methods_java_58);
                    }
                }
            });
        } else if (Methods.isNetworkError(json)) {
            Methods.showToastByNetworkError();
        }
        // Read for every JSON reply, success or not. Codes 0, -97 and -99 do nothing here. Any
        // other code with a non-empty error_msg flashes the tip under the phone field; for
        // example, error_code 5 with a message calls showTipView.
        int errorCode = (int) json.getNum("error_code");
        String errorMsg = json.getString("error_msg");
        switch (errorCode) {
            case 0:
                break;
            case -97:
            case -99:
                break;
            default:
                if (!TextUtils.isEmpty(errorMsg)) {
                    showTipView();
                }
                break;
        }
    }

    // 验证验证码是否有效
    private boolean validateUserInput(int verifyCodeLength) {
        // Example with length 5: 12345 passes; 1234, 123456 or 12a45 show the error toast. The
        // trimmed code stays in mVerifyCodeStr even when it fails.
        mVerifyCodeStr = mVerifyCodeEdit.getText().toString().trim();
        if (mVerifyCodeStr == null || mVerifyCodeStr.length() != verifyCodeLength
                || !Methods.isNumric(mVerifyCodeStr)) {
            Methods.showToastWithResStr(getActivity(), R.string.v5_7_register_input_verfiycode_errmsg_5digit);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Recorded before dispatch so addOplogForStrategyNew can tell which entry was used.
        currClickId = v.getId();
        switch (v.getId()) {
            case R.id.register_input_verfiycode_btn_resend:
                {
                    OpLog.For("Zr").lp("Ca").submit();

                    // Nothing is sent for an invalid phone. Bind mode (5) asks for a bind code;
                    // every other mode asks for a registration code.
                    if (validatePhoneNumber()) {
                        if (fromType == 5) {
                            resendBindVerifyCode();
                        } else {
                            resendVerifyCode();//重新发送验证码接口

                            OpLog.For("Zh").lp("Ea").submit();
                        }
                    }
                }
                break;
            case R.id.register_input_verfiycode_btn_next:
                hideInput();
                // 注册下一步. 走注册的流程
                {
                    OpLog.For("Zr").lp("Cb").submit();
                    //极速注册手机注册点击下一步
                }
                // Both 5 and 6 take the bind path with a 6-digit code; other modes register with a
                // 5-digit code.
                if (fromType == 5 || fromType == 6) {
                    bindPhoneNextStep();
                    OpLog.For("Zh").lp("Ta").submit();
                } else {
                    doNextStep();
                }
                break;
            case R.id.third_login_layout_qq_button:  // 三方qq登录
                {
                    if (fromType == 2) {
                        OpLog.For("Zh").lp("Bc").submit();
                    } else if (fromType == 8) {
                        OpLog.For("Xj").lp("Dc").submit();
                    }
                    OpLog.For("Zs").lp("qq").rp("Ca").submit();
                }
                goToLoginFromThird(1);
                break;

            case R.id.third_login_layout_weibo_button:
                {
                    if (fromType == 2) {
                        OpLog.For("Zh").lp("Bd").submit();
                    } else if (fromType == 8) {
                        OpLog.For("Xj").lp("Dd").submit();
                    }
                    OpLog.For("Zs").lp("wb").rp("Ca").submit();
                }
                goToLoginFromThird(3);
                break;

            case R.id.third_login_layout_weixin_button: {
                if (fromType == 2) {
                    OpLog.For("Zh").lp("Bb").submit();
                } else if (fromType == 8) {
                    OpLog.For("Xj").lp("Db").submit();
                }
                OpLog.For("Zs").lp("wx").rp("Ca").submit();
            }
            goToLoginFromThird(2);
            break;
            case R.id.edit_layout://收起键盘
                hideInput();
                break;
            case R.id.login_right_now://直接登录
                // Opens LoginActivity without finishing this screen.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shared by the code and password fields: the eye icon shows only while the password has
        // text, and the next button is rechecked.
        if (TextUtils.isEmpty(mPsdEdit.getText())) {
            mChangePsdVisiableIV.setVisibility(View.GONE);
        } else {
            mChangePsdVisiableIV.setVisibility(View.VISIBLE);
        }
        updateNextButtonStatus();
    }

    // ---------------绑定手机-----------------
    // --------------------------------------------------------------------------------------

    /**step1: 验证手机号是否存在并且跳转到下一步 尝试输入验证码*/
    private void bindPhoneNextStep() {
        // Same shape as doNextStep but requires a 6-digit code.
        SettingManager.getInstance().setPhoneNum(mPhoneEdit.getText().toString().trim());
        {
            if (validateUserInput(BIND_PHONE_VERIFY_CODE_LENGTH) && checkPassword()) {
                doNextForBindPhone();
            }
        }

    }

    private void doNextForBindPhone() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                onPostBindPhoneReturn(req, response);
            }
        };
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            return;
        }
        mPhoneNumStr = mPhoneEdit.getText().toString().trim();
        showLoading();
        // Sends phone and code to bind, with null as the last argument; onPostBindPhoneReturn
        // handles the reply.
        ServiceProvider.newBindMobile(callback, mPhoneNumStr, mVerifyCodeStr, null);
    }

    /**step 验证手机号和验证码是否匹配*/
    private void onPostBindPhoneReturn(final INetRequest req, final JsonValue response) {
        // The spinner is dismissed before the reply is read. result 1 goes on to setPassword;
        // other results show the server msg or a default string.
        dismissLoading();
        if (!(response instanceof JsonObject)) {
            return;
        }
        final JsonObject json = (JsonObject) response;
        if (Methods.noError(req, json)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (json.getNum("result") == 1) {
                        setPassword();

                    } else {
                        String msg = json.getString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            Methods.showToastWithResStr(getActivity(),
                                    R.string.Methods_java_58);
                        } else {
                            Methods.showToast(msg, false);
                        }
                    }
                }
            });
        } else if (Methods.isNetworkError(json)) {
            Methods.showToastByNetworkError();
        }
    }
    private void setPassword(){
        // Stores mPsdStr through setPwdThirdParty with 0. A non-JSON reply closes all registration
        // screens through RegisterFragmentManager. result 1 logs in again and, for third-party
        // entries, opens the desktop (tab arguments only for login type 2). Other results do
        // nothing more; the spinner is dismissed after every JSON reply.
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (!(response instanceof JsonObject)) {
                    dismissLoading();
                    RegisterFragmentManager.INSTANCE.closeAll(true);
                    return;
                }
                JsonObject json = (JsonObject) response;
                String errorMsg = json.getString("error_msg");
                if (Methods.noError(req, json, false)) {
                    int result = (int) json.getNum("result");
                    switch (result){
                        case 1:
                        reLogin();
                        if(isThird) {
                            if (LoginUtils.getLoginType() == 2) {
                                gotoDestop(false, null, null, bottomType, topType, openType);
                            } else {
                                gotoDestop();
                            }
                        }
                        break;
                    }
                } else {
                    Methods.showToast(errorMsg, true);
                }

                dismissLoading();
            }
        };
        ServiceProvider.setPwdThirdParty(iNetResponse, mPsdStr,0);
    }
    private void gotoWhereByName(String msg) {
        // fill_stage 1 opens the name-card step; any other stage opens the add-friend step, both
        // in mode 5 with true.
        if(Variables.fill_stage == 1){
            NameCardFragment.show(getActivity(), 5,true ,bottomType,topType,openType);
        }else{
            RegisterAddFriend.show(getActivity(),5,true);
        }
    }
    private void reLogin() {

        // Same RSA-or-MD5 choice as login, using mPsdStr. It passes 0, no code and a null
        // listener, so no success callback follows; setPassword handles what comes next.
        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();

        if(rkey != null){
            try {
                Variables.password = RSA.encryptPassword(mPsdStr,rsaModulus,rsaExponent);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception e) {
                e.printStackTrace();
                Variables.password = Md5.toMD5(mPsdStr);
                RSA.RSA_OR_MD5= 2;
            }
        }else{
            Variables.password = Md5.toMD5(mPsdStr);
            RSA.RSA_OR_MD5= 2;
        }

        if(RSA.RSA_OR_MD5 != 1){
            rkey = null;
        }
        ServiceProvider.m_RSA_login(mPhoneNumStr,Variables.password ,0,null,rkey,getActivity(),null);
    }
    // 重发绑定手机的验证码
    private void resendBindVerifyCode() {
        INetResponse callback = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                onResendVerifyCodeReturn(req, response);
            }
        };
        if (mPhoneEdit.getText() != null) {
            mPhoneNumStr = mPhoneEdit.getText().toString().trim();
            // Bind codes come from newVerifyMobileBind with an empty string and null. The reply is
            // handled like a registration resend.
            ServiceProvider.newVerifyMobileBind(callback, mPhoneNumStr, "", null);
            showLoading();
        }
    }

    private void sendStatisticsLog() {
        // Called only after account creation succeeds. Reads the first clipboard item; if
        // ShareCommandUtils.isCommandRight accepts it, the decrypted player id and r-param are
        // logged with isLogin 0. Returns early on a missing clip, item or text, or an empty player
        // id.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasPrimaryClip()) {
            if (cmb.getPrimaryClip() == null || cmb.getPrimaryClip().getItemAt(0) == null || cmb.getPrimaryClip().getItemAt(0).getText() == null) {
                return;
            }
            String startCommandStr = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            if (ShareCommandUtils.isCommandRight(startCommandStr)) {
                String decryptStr = ShareCommandUtils.decrypt(startCommandStr);
                String playerId = ShareCommandUtils.getLivePlayerId(decryptStr);
                String rParam = ShareCommandUtils.getOplogRparam(decryptStr);
                if (TextUtils.isEmpty(playerId)) return;
                OpLog.For("Xl").lp("Aa").rp(rParam).ex("{isLogin:0,playerId:" + playerId + "}").submit();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In bind mode the back key shows the quit dialog, but super.onKeyDown's result is still
        // returned, so the base class decides whether the key is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK && fromType == 5){
            showQuitRegisterDialog();
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar that goToLoginFromThird showed before leaving for
        // WXEntryActivity.
        dismissProgressBar();
    }

    private void showTipView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns the phone text red and shows the tip, sliding it from -30 density units to
                // 0 while its alpha goes from 0 to 1. dissmissTipView is posted to the main looper
                // 2 seconds later.
                mPhoneEdit.setTextColor(getResources().getColor(R.color.flash_chat_record_seek_bar));
                mTipView.setVisibility(View.VISIBLE);
                PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", Methods.computePixelsWithDensity(-30), 0);
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mTipView, translationHolder, alphaHolder);
                objectAnimator.start();
                objectAnimator.setDuration(350);

                mRunInUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dissmissTipView();
                    }
                }, 2 * 1000);
            }
        });
    }

    private void dissmissTipView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverses the show animation with a new animator each call. The end listener sets
                // GONE, so the hidden tip no longer takes layout space.
                PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", 0, Methods.computePixelsWithDensity(-30));
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mTipView, translationHolder, alphaHolder);
                objectAnimator.start();
                objectAnimator.setDuration(350);

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }
}
