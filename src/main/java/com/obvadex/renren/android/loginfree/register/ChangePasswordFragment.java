/*
 * Screen for changing the account password, opened through the static show methods, which put the
 * mode and an optional phone number in the arguments. When LoginStatusHelper holds a stored
 * initial-password hash, the old-password field is hidden and that hash is sent as the original
 * password; otherwise the user types the old password. The title-bar button validates the fields
 * and calls ServiceProvider.user_ChangePassword. When the result is 1, the stored initial password
 * is cleared, RELOGIN mode logs in again with the new password, and both modes end by showing a
 * success tip and finishing the activity with RESULT_CONFIRM_LOGOUT after 800 ms. A non-cancelable
 * loading dialog covers each network call.
 */
package com.obvadex.renren.android.loginfree.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.TipsDialog;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ChangePasswordFragment extends MiniPublishFragment {

    /**
     * Argument key for the mode; show stores LOGOUT when isChangePwdMode is true and RELOGIN when
     * it is false.
     */
    public static final String CHANGE_PASSWORD_MODE_KEY = "change_password_mode";
    public static final int CHANGE_PASSWORD_MODE_LOGOUT = 0;

    /**
     * showChangedConfirmAndFinish always sets RESULT_CONFIRM_LOGOUT as the activity result.
     */
    public static final int RESULT_CANCEL_LOGOUT = 0;
    public static final int RESULT_CONFIRM_LOGOUT = 1;

    public static final int CHANGE_PASSWORD_MODE_RELOGIN = 1;


    private View mContentView;

    /**
     * Bound to the main looper, so the delayed tasks in showChangedConfirmAndFinish run on the UI
     * thread.
     */
    private Handler mRunInUIHandler = new Handler(Looper.getMainLooper());

    private TipsDialog mDialog;

    ProgressDialog mLoadingDialog;
    /**
     * 是否是修改初始密码。如果是修改初始密码，则为true，否则为false
     */
    private boolean mIsChangeInitPwd;

    /**
     * 修改密码后是否需要重新登录
     *
     * @see #CHANGE_PASSWORD_MODE_LOGOUT #CHANGE_PASSWORD_MODE_RELOGIN
     */
    private int mChangePwdMode = CHANGE_PASSWORD_MODE_LOGOUT;

    /**
     * 当且仅当 {@link #mIsChangeInitPwd} == false 时可用，如果 {@link #mIsChangeInitPwd} == true，则界面上
     * 不显示原密码
     */
    private EditText mOldPwdEditText;
    private EditText mNewPwdEditText;
    private EditText mNewPwd2EditText;

    private TextView mInitPwdHintTextView;
    private View rightBtnTv;
    private View rightBtnLayout;

    /**
     * Static, so one value is shared by every instance; reLogin reloads it from RSA before each
     * use.
     */
    static private String rkey;
    private String n;
    private String e;
    /**
     * Fallback account name for reLogin when Variables.account is empty.
     */
    private String phoneNum;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.v5_7_register_change_password, container, false);
        initContentView();
        mLoadingDialog = new ProgressDialog(getActivity());
        mLoadingDialog.setMessage(getActivity().getString(R.string.loading));
        // Back and outside touches cannot close the spinner while a request runs; only
        // kDismissLoading closes it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if(args != null) {
            phoneNum = args.getString("phone_number");
        }
        return mContentView;
    }

    /**
     * 更新UI
     */
    private void initContentView() {
        mOldPwdEditText = (EditText) mContentView.findViewById(R.id.register_change_password_old_pwd);
        mNewPwdEditText = (EditText) mContentView.findViewById(R.id.register_change_password_new_pwd);
        mNewPwd2EditText = (EditText) mContentView.findViewById(R.id.register_change_password_new_pwd2);
        mInitPwdHintTextView = (TextView) mContentView.findViewById(R.id.register_change_password_init_pwd_hint);

        // A missing key yields 0, which is CHANGE_PASSWORD_MODE_LOGOUT.
        mChangePwdMode = args.getInt(CHANGE_PASSWORD_MODE_KEY);
        bindListeners();
        // 不管怎样，如果发修改初始密码的业务逻辑过来了，都认为是修改初始密码
        initChangePwdMode();

        mDialog = TipsDialog.getInstance();

    }

    private void initChangePwdMode() {
        // The mode comes from stored state rather than from the arguments: a non-empty stored
        // initial-password hash means the old password is not asked for.
        mIsChangeInitPwd = LoginStatusHelper.isLoginWithInitialPwd();
        if (mIsChangeInitPwd) {
            setTitle(getActivity(), R.string.v5_7_register_change_password_title_new);
            mOldPwdEditText.setVisibility(View.GONE);
        } else {
            setTitle(getActivity(), R.string.v5_7_register_change_password_title);
            mInitPwdHintTextView.setVisibility(View.GONE);
        }

        if (mIsChangeInitPwd) {
            Methods.log(this, "initChangePwdMode", "以更改初始密码的方式启动更改密码窗体");
        } else {
            Methods.log(this, "initChangePwdMode", "更改普通密码的方式启动更改密码窗体");
        }
    }

    private String getNewPassword() {
        return mNewPwdEditText.getText().toString();
    }

    private String getOldPassword() {
        return mOldPwdEditText.getText().toString();
    }

    private void doConfirmAndExit() {
        hideSoftInput();
        // The request is sent only when every check passes; each failing check shows its own
        // toast.
        if (validateUserInput()) {
            setNewPassword();
        }
    }


    private boolean validateUserInput() {
        if (!mIsChangeInitPwd) {// 如果不是修改初始密码，则需要验证原密码输入框不允许为空
            if (TextUtils.isEmpty(getOldPassword())) {
                Methods.showToastWithResStr(R.string.v5_7_register_change_password_hint_input_old_pwd);
                return false;
            }
        }

        String newPwd = getNewPassword();
        String newPwd2 = mNewPwd2EditText.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            Methods.showToastWithResStr(R.string.v5_7_register_change_password_hint_input_new_pwd);
            return false;
        }

        if (TextUtils.isEmpty(newPwd2)) {
            Methods.showToastWithResStr(R.string.v5_7_register_change_password_hint_input_new_repwd);
            return false;
        }

        // Only the first new password is length-checked, with no trimming, so spaces count; the
        // equality check below covers the second field. Example: "abcd123" in both fields has
        // length 7 and stops here even though they match, while "abcd1234" against "abcd1235"
        // passes here and fails the next check.
        if (newPwd.length() < 8) {
            Methods.showToastWithResStr(R.string.v5_7_register_change_password_hint_less_than_8);
            return false;
        }
        if (!newPwd.equals(newPwd2)) {
            Methods.showToastWithResStr(R.string.v5_7_register_change_password_hint_not_match);
            return false;
        }

        return true;
    }

    private void setNewPassword() {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue o) {
                onSetNewPasswordReturn(req, o);
            }
        };
        // With an initial password, the stored MD5 is sent as the original; otherwise the old
        // password goes as typed. The new password always goes as typed.
        String originPwd = null;
        if (mIsChangeInitPwd) {
            originPwd = LoginStatusHelper.getInitialPasswordMd5();
        } else {
            originPwd = getOldPassword();
        }
        ServiceProvider.user_ChangePassword(originPwd, getNewPassword(),
                response);
        // Loading is shown after the request is queued, and onSetNewPasswordReturn dismisses it.
        runOnUiThread(kShowLoading);
    }

    private void onSetNewPasswordReturn(INetRequest req, final JsonValue o) {
        // Dismissal is posted before the response is examined, so the spinner closes on every
        // outcome, including errors.
        runOnUiThread(kDismissLoading);
        final JsonObject map = (JsonObject) o;
        Methods.log(this, "onSetNewPasswordReturn", "web service return: " + o.toJsonString());

        // Success requires passing Methods.noError and a result equal to 1. Any other result gets
        // the generic failure toast, a network error gets the network toast, and this method shows
        // nothing for other errors.
        if (Methods.noError(req, map)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (map.getNum("result") == 1) {
                        Methods.log(this, "onSetNewPasswordReturn", " 更改密码成功, 服务器返回：" + map.toString());
                        onSetNewPasswordSuccess();
                    } else {
                        Methods.log(this, "onSetNewPasswordReturn", " 更改密码失败, 服务器返回：" + map.toString());
                        Methods.showToastWithResStr(R.string.Methods_java_58);
                    }
                }
            });
        } else if (Methods.isNetworkError(map)) {
            Methods.showToastByNetworkError();
        }
    }

    private void onSetNewPasswordSuccess() {

        // RSA.init runs before reLogin reads the key, n and e from RSA.
        RSA.init();
        if (LoginStatusHelper.isLoginWithInitialPwd()) {
            // Once the stored initial password is cleared, isLoginWithInitialPwd returns false, so
            // this screen will later ask for the old password.
            LoginStatusHelper.clearLoginWithInitialPwdTag();
        }
        // RELOGIN mode logs in again before finishing; LOGOUT mode finishes straight away.
        if (CHANGE_PASSWORD_MODE_RELOGIN == mChangePwdMode) {
            reLogin();

        } else {
            showChangedConfirmAndFinish();
        }
    }

    /**
     * 修改密码后重新登录
     */
    private void reLogin() {
        rkey = RSA.getRkey();
        n = RSA.getN();
        e = RSA.getE();

        if (rkey != null) {
            try {
                // The new password is encrypted, or hashed on a missing key or exception, and
                // stored in the shared Variables.password; RSA_OR_MD5 records which was used, and
                // rkey is cleared in MD5 mode so the login carries a key only with RSA ciphertext.
                Variables.password = RSA.encryptPassword(getNewPassword(), n, e);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                Variables.password = Md5.toMD5(getNewPassword());
                RSA.RSA_OR_MD5 = 2;
            }
        } else {
            Variables.password = Md5.toMD5(getNewPassword());
            RSA.RSA_OR_MD5 = 2;
        }
        if (RSA.RSA_OR_MD5 != 1) {
            rkey = null;
        }
        // The stored account name is preferred; the phone number from the arguments is used only
        // when it is empty.
        String renrenId = TextUtils.isEmpty(Variables.account) ? phoneNum : Variables.account;
        ServiceProvider.m_RSA_login(
                renrenId, Variables.password, 0, null, rkey, getActivity(), new LoginStatusListener() {

                    @Override
                    public void onLoginResponse(INetRequest req, JsonValue response) {

                    }

                    @Override
                    public void onLoginSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Methods.log(this, "onLoginFailed", " 更改密码后，重新登录成功, uid: " + Variables.user_id + ", username: " + Variables.user_name);
                                onReLoginSuccess();
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(long error_code, String errorMessage, String errorDetail) {
                        Methods.log(this, "onLoginFailed", " 更改密码后，重新登录失败, uid: " + Variables.user_id + ", username: " + Variables.user_name);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //此处不重试
                                showChangedConfirmAndFinish();
                            }
                        });
                    }
                });

        // Loading shows again for the login, and showChangedConfirmAndFinish dismisses it.
        runOnUiThread(kShowLoading);
    }

    private void onReLoginSuccess() {
        showChangedConfirmAndFinish();
    }

    private void showChangedConfirmAndFinish() {
        // Run directly because every caller is already on the UI thread; the isShowing guard makes
        // this second dismissal harmless.
        kDismissLoading.run();
        if (mDialog == null) {
            mDialog = TipsDialog.getInstance();
        }

        String str = getActivity().getResources().getString(R.string.common_tips_dialog_text_save_success);
        mDialog.showProcess(getActivity(), str);
        // Both tasks use the same 800 ms delay and are posted in this order, so the tip is
        // dismissed before the activity finishes.
        mRunInUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
            }
        }, 800);

        mRunInUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().setResult(RESULT_CONFIRM_LOGOUT);
                getActivity().finish();
            }
        }, 800);

    }

    /**
     * Both overloads map isChangePwdMode to the mode constant and open this fragment in
     * TerminalIAcitvity; the second also passes an account identifier under phone_number.
     */
    public static void show(Context context, boolean isChangePwdMode, boolean mIsChangeInitPwd, int requestCode) {
        Bundle bundle = new Bundle();
        if (isChangePwdMode) {
            bundle.putInt(CHANGE_PASSWORD_MODE_KEY, CHANGE_PASSWORD_MODE_LOGOUT);
        } else {
            bundle.putInt(CHANGE_PASSWORD_MODE_KEY, CHANGE_PASSWORD_MODE_RELOGIN);
        }

        TerminalIAcitvity.show(context, ChangePasswordFragment.class,bundle);
    }


    public static void show(Context context, boolean isChangePwdMode, boolean mIsChangeInitPwd, int requestCode, String renRenId) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", renRenId);
        if (isChangePwdMode) {
            bundle.putInt(CHANGE_PASSWORD_MODE_KEY, CHANGE_PASSWORD_MODE_LOGOUT);
        } else {
            bundle.putInt(CHANGE_PASSWORD_MODE_KEY, CHANGE_PASSWORD_MODE_RELOGIN);
        }

        TerminalIAcitvity.show(context, ChangePasswordFragment.class, bundle);
    }

    final Runnable kShowLoading = new Runnable() {
        @Override
        public void run() {
            mLoadingDialog.show();

        }
    };

    final Runnable kDismissLoading = new Runnable() {
        @Override
        public void run() {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    };

    @Override
    public View getRightView(Context context,ViewGroup parent){
        // This title-bar button is the only path in this class that runs validation and the change
        // request.
        rightBtnTv =  TitleBarUtils.getRightButton(context, RenrenApplication.getContext().getResources().getString(R.string.setting_change_password_right_text));
        registerTitleBarView(rightBtnTv, R.drawable.common_btn_blue_selector, R.drawable.common_btn_white_40_selector);
        rightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirmAndExit();
            }
        });

        return rightBtnTv;
    }

    @Override
    public void clear() {

    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is hidden whenever the screen pauses.
        hideSoftInput();
    }

    private void hideSoftInput() {
        //hide  the soft input panel
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNewPwd2EditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mNewPwdEditText.getWindowToken(), 0);
        // This also runs for the old-password field when it is hidden.
        imm.hideSoftInputFromWindow(mOldPwdEditText.getWindowToken(), 0);
    }

    private void bindListeners() {
    }
}
