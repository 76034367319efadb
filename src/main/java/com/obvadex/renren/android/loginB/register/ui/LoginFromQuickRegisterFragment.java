/*
 * Account-and-password login screen opened from the lightweight register flow. show() packs the
 * routing values (from_type, tab positions, success open type) into arguments, and getContentView
 * reads them back, builds the views and registers two receivers for third-party login completion.
 * login() validates the input, encrypts the password with RSA or falls back to MD5, and calls
 * ServiceProvider.m_RSA_login with loginStatusListener. That listener dismisses the progress
 * dialog on the UI thread and, on success, routes onward. Successful password login and both
 * broadcasts all end in goToWhereByType, which exits through the base class gotoDestop. The
 * TextWatcher callbacks enable the login button only while both fields hold text.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.loginB.LoginBSetRenrenAccountTask;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonValue;

public class LoginFromQuickRegisterFragment extends BaseRegisterFragment implements View.OnClickListener, TextWatcher {
    private View mRootView;
    private EditText mAccountEdt;
    private EditText mPsdEdt;
    private TextView mForgetPsdTV;
    private ImageView mChangeInputType;
    private Button mLoginButton;
    /**
     * true while the password is masked; changeInputType flips it together with the icon and
     * transformation method.
     */
    private boolean isHidePassword = true;
    private ViewStub mThirdLoginLayout;
    //三方登录的按钮
    private ImageView mLoginQQ;
    private ImageView mLoginWX;
    private ImageView mLoginWB;
    private Button serviceConfiguration;
    /**
     * Progress dialog shown during login and dismissed in both listener callbacks.
     */
    private ProgressDialog dialog;

    /**
     * Static, so its value is shared by all instances; login sets it from RSA and resets it to
     * null whenever the MD5 path was taken.
     */
    private static String rkey;
    private String rsaModulus;
    private String rsaExponent;
    //跳转类型
    private int fromType;
    //跳转到首页的底部 tab 位置
    private int bottomType;
    //跳转到首页的顶部 tab 位置
    private int topType;

    //success 后的跳转类型
    private String openType;

    public LoginFromQuickRegisterFragment() {
    }

    /**
     * Example: show(ctx, 1, 0, 2, "other") makes goToWhereByType broadcast
     * register_from_nologin_publisher and call gotoDestop with openType "other", which only
     * broadcasts the success action.
     */
    public static void show(Context context, int fromType,
                            int bottomTabType, int topTabType, String successOpenType) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromType);
        bundle.putInt("bottom_tab_type", bottomTabType);
        bundle.putInt("top_tab_type", topTabType);
        bundle.putString("success_open_type", successOpenType);
        TerminalIAcitvity.show(context, LoginFromQuickRegisterFragment.class, bundle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.planb_login_from_publish_fragment, null);
        setTitle("登录");

        // When args is null the fields keep Java defaults, so fromType is 0, not 2, and the
        // non-desktop branch is taken with a null openType.
        if (null != args) {
            fromType = args.getInt("from_type", 2);
            bottomType = args.getInt("bottom_tab_type", 0);
            topType = args.getInt("top_tab_type", 0);
            openType = args.getString("success_open_type");
        }

        // initViews must run first because bindListeners uses the views it assigns, including the
        // three third-party buttons inflated by initThirdLoginViews.
        initViews();
        bindListeners();
        registerThirdReceiver();

        return mRootView;
    }

    /**
     * Routes onward as soon as the third-party register flow broadcasts success.
     */
    BroadcastReceiver thirdLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToWhereByType();
        }
    };

    private void registerThirdReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_from_third_publisher");
        getActivity().registerReceiver(thirdLoginSuccessReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        // On API 33 and above the receiver is registered as not exported; older platforms take the
        // call without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginThirdReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginThirdReceiver, filter1);
        }
    }

    /**
     * loginThirdReceiver is set to null after unregistering, so a repeated call skips it.
     */
    private void unRegisterReceiver() {
        getActivity().unregisterReceiver(thirdLoginSuccessReceiver);
        if (null != loginThirdReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(loginThirdReceiver);
            loginThirdReceiver = null;
        }
    }

    /**
     * Example: fromType 2 opens the default desktop; fromType 1 first broadcasts
     * register_from_nologin_publisher and then opens the desktop with bottomType, topType and
     * openType.
     */
    private void goToWhereByType() {
        if (fromType == 2) {
            gotoDestop();
        } else {
            Intent intent = new Intent("register_from_nologin_publisher");
            getActivity().sendBroadcast(intent);
            gotoDestop(false, null, null, bottomType, topType, openType);
        }
    }

    /**
     * 轻注册流程的三方登陆走完
     */
    private BroadcastReceiver loginThirdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; any other matching broadcast counts as a
            // finished third-party login.
            if (null == intent.getAction()) {
                return;
            }
            goToWhereByType();
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters this class's receivers before super.onDestroy, which unregisters the base
        // close receiver and dismisses the progress bar.
        unRegisterReceiver();

        super.onDestroy();
    }

    private void initViews() {
        // RSA.init runs here and again at each login(), so the key is prepared again before every
        // attempt.
        RSA.init();
        //登录
        mLoginButton = (Button) mRootView.findViewById(R.id.planb_login_from_publish_login_btn);
        //服务器配置
        serviceConfiguration = (Button) mRootView.findViewById(R.id.service_configuration);
        //输入账号
        mAccountEdt = (EditText) mRootView.findViewById(R.id.planb_login_from_publish_account_edt);
        //输入密码
        mPsdEdt = (EditText) mRootView.findViewById(R.id.planb_login_from_publish_input_password_edt);
        // Starts masked, which matches isHidePassword's initial true.
        mPsdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //切换密码可视状态
        mChangeInputType = (ImageView) mRootView.findViewById(R.id.password_inputtype_change);
        //忘记密码
        mForgetPsdTV = (TextView) mRootView.findViewById(R.id.planb_login_from_publish_forgetpsd_btn);
        mForgetPsdTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // The ViewStub is inflated right away, so the third-party buttons always exist before
        // bindListeners.
        mThirdLoginLayout = (ViewStub) mRootView.findViewById(R.id.third_account_login_enter_bottom);
        initThirdLoginViews();

        // 设置登录时费时操作过程的进度条
        dialog = new ProgressDialog(getActivity());
        // The progress message comes from a string resource.
        String message = RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_progress_login);
        dialog.setMessage(message);
        // The server configuration button is shown and clickable only while DebugManager reports
        // debug info as enabled.
        if (DebugManager.isDebugInfoShow()) {
            serviceConfiguration.setVisibility(View.VISIBLE);
            serviceConfiguration.setOnClickListener(this);
        }
    }

    private void initThirdLoginViews() {
        mThirdLoginLayout.inflate();
        mRootView.findViewById(R.id.third_account_login_text_top).setVisibility(View.GONE);
        //初始化三方登录的view
        mLoginQQ = (ImageView) mRootView.findViewById(R.id.third_login_layout_qq_button);
        mLoginWX = (ImageView) mRootView.findViewById(R.id.third_login_layout_weixin_button);
        mLoginWB = (ImageView) mRootView.findViewById(R.id.third_login_layout_weibo_button);

        // The mLoginQQ and mLoginWX buttons are hidden when their client app is not installed;
        // their click listeners are still bound.
        if (!Methods.checkApkIsInstalled("com.tencent.mobileqq")) {
            mLoginQQ.setVisibility(View.GONE);
        }
        if (!Methods.checkApkIsInstalled("com.tencent.mm")) {
            mLoginWX.setVisibility(View.GONE);
        }

    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        super.getLeftView(context, container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control hides the keyboard before finishing the activity.
                hideInput();
                getActivity().finish();
            }
        });
        return super.getLeftView(context, container);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the account field's window token.
        imm.hideSoftInputFromWindow(mAccountEdt.getWindowToken(), 0);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        mLoginButton.setOnClickListener(this);
        mChangeInputType.setOnClickListener(this);
        mForgetPsdTV.setOnClickListener(this);

        mLoginQQ.setOnClickListener(this);
        mLoginWX.setOnClickListener(this);
        mLoginWB.setOnClickListener(this);

        // Both fields share this watcher, so editing either one re-evaluates the login button.
        mPsdEdt.addTextChangedListener(this);
        mAccountEdt.addTextChangedListener(this);
    }

    private void changeInputType() {
        if (isHidePassword) {
            mChangeInputType.setImageResource(R.drawable.intput_passwod_visiable);
            mPsdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isHidePassword = false;
        } else {
            isHidePassword = true;
            mChangeInputType.setImageResource(R.drawable.intput_passwod_unvisiable);
            mPsdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Moves the cursor to the end of the text after the transformation method is swapped.
        mPsdEdt.setSelection(mPsdEdt.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_inputtype_change:
                changeInputType();
                break;
            case R.id.planb_login_from_publish_forgetpsd_btn:
                forgetPsd();
                break;
            case R.id.planb_login_from_publish_login_btn:
                login();
                break;
            case R.id.service_configuration:
                Intent intent = new Intent(getActivity(), DebugManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.third_login_layout_qq_button:
                // The type passed on is 1 for mLoginQQ, 3 for mLoginWB and 2 for mLoginWX.
                goToLoginFromThird(1);
                break;
            case R.id.third_login_layout_weibo_button:
                goToLoginFromThird(3);
                break;
            case R.id.third_login_layout_weixin_button:
                goToLoginFromThird(2);
                break;
        }
    }

    /**
     * 跳转到三方登录
     */
    private void goToLoginFromThird(int type) {
        // Clears the stored account and password so that values from a password login attempt do
        // not carry into the third-party flow.
        Variables.account = "";
        Variables.password = "";

        // Starts from VarComponent's current activity rather than from this fragment's host.
        Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
        intent.putExtra("is_third_login", true);
        intent.putExtra("login_type", type);
        intent.putExtra("is_from_publisher", true);
        VarComponent.getCurrentActivity().startActivity(intent);
    }

    /**
     * Page opened in BaseWebViewFragment by forgetPsd.
     */
    private String FIND_PASSWORD_BACK = "http://safe.social.example/3g/forgetpwd/findpwd";

    private void forgetPsd() {
        Bundle bundle = new Bundle();
        //设置标题左边文字
        bundle.putString("titleLeft", RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button));
        //设置标题中间文字
        bundle.putString("titleMiddle", RenrenApplication.getContext().getResources().getString(R.string.Login_java_3));
        //设置打开网页URL链接
        bundle.putString("url", FIND_PASSWORD_BACK);
        TerminalIAcitvity.show(getActivity(), BaseWebViewFragment.class, bundle);
    }


    private void login() {
        // Clears any leftover third-party login state before a password login.
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);
        RSA.init();
        hideInput();
        // Both values are trimmed, so leading and trailing spaces in a password are dropped.
        Variables.account = mAccountEdt.getText().toString().trim();
        Variables.password = mPsdEdt.getText().toString().trim();
        // An empty account or password shows a toast and stops before any request is made.
        if (Variables.account == null || Variables.account.length() == 0) {
            Toast.makeText(getActivity(), RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_account_no_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (Variables.password == null || Variables.password.length() == 0) {
            Toast.makeText(getActivity(), RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_password_no_null), Toast.LENGTH_LONG).show();
            return;
        }
        // Input is also rejected when Methods.isHaveChina reports true for the account or
        // password.
        if (Methods.isHaveChina(Variables.account)) {
            Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_not_have_china), false);
            return;
        }
        if (Methods.isHaveChina(Variables.password)) {
            Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_pwd_have_china), false);
            return;
        }
        // With a non-null rkey the password is RSA-encrypted and RSA_OR_MD5 becomes 1; if
        // encryption throws, or rkey is null, the MD5 digest is used and RSA_OR_MD5 becomes 2.
        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();
        if (rkey != null) {
            try {
                Variables.password = RSA.encryptPassword(Variables.password, rsaModulus,
                        rsaExponent);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception e) {
                e.printStackTrace();
                Variables.password = Md5.toMD5(Variables.password);
                RSA.RSA_OR_MD5 = 2;
            }

        } else {
            Variables.password = Md5.toMD5(Variables.password);
            RSA.RSA_OR_MD5 = 2;
        }
        // The password is checked again after the transformation, because both branches have
        // replaced it.
        if (Variables.account != null && Variables.account.length() > 0 && Variables.password != null && Variables.password.length() > 0) {
            if (dialog != null) {
                try {
                    // Any exception from showing the dialog is swallowed, so the login request is
                    // still sent.
                    dialog.show();
                } catch (Exception e) {
                }
            }

            // On the MD5 path the key is cleared, so m_RSA_login receives a null rkey.
            if (RSA.RSA_OR_MD5 != 1) {
                rkey = null;
            }
            ServiceProvider.m_RSA_login(Variables.account, Variables.password, 1, "",
                    rkey, getActivity(), loginStatusListener);
        }
    }

    final LoginStatusListener loginStatusListener = new LoginStatusListener() {

        @Override
        public void onLoginResponse(INetRequest req, JsonValue response) {
        }

        @Override
        public void onLoginSuccess() {
            // The login state is marked before Methods.updateData; work that touches views is
            // posted to the UI thread below.
            SettingManager.getInstance().setLoginState(true);
            // 初始化登录信息：如果用户已经登录成功
            Methods.updateData(getActivity());
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 登录成功设置profile的登录账号
                    LoginBSetRenrenAccountTask loginBSetRenrenAccountTask = new LoginBSetRenrenAccountTask(getActivity(), new LoginBSetRenrenAccountTask.ILoginBSetRenrenAccountTask() {
                        @Override
                        public void onPostExecute() {
                        }
                    });
                    // The account task runs with an empty callback, so routing does not wait for
                    // it to finish.
                    loginBSetRenrenAccountTask.execute();

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Goes through the same routing as the third-party broadcasts.
                    LoginFromQuickRegisterFragment.this.goToWhereByType();
                }
            });

        }

        @Override
        public void onLoginFailed(long error_code, String error_reason, String error_description) {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    // On failure the dialog is closed and a toast is shown; the screen and its
                    // fields stay as they are.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(
                            getActivity(),
                            "登录失败,请检查用户名密码",
                            Toast.LENGTH_LONG).show();

                }
            });

        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The visibility toggle is shown only while the password field has text.
        if (TextUtils.isEmpty(mPsdEdt.getText())) {
            mChangeInputType.setVisibility(View.GONE);
        } else {
            mChangeInputType.setVisibility(View.VISIBLE);
        }
        updateNextButtonStatus();
    }

    private void updateNextButtonStatus() {
        // The button is reset to grey and disabled first, then turned blue and enabled only when
        // neither field is empty.
        mLoginButton.setBackgroundResource(R.drawable.common_btn_grey_circle);
        mLoginButton.setEnabled(false);

        if (TextUtils.isEmpty(mAccountEdt.getText())) {
            return;
        }
        if (TextUtils.isEmpty(mPsdEdt.getText())) {
            return;
        }
        mLoginButton.setBackgroundResource(R.drawable.common_btn_blue_circle);
        mLoginButton.setEnabled(true);
    }
}
