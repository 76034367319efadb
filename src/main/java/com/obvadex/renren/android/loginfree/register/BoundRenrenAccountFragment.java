/*
 * Lets a user whose sign-in is identified by an open id, token and login type (read from the
 * fragment arguments) link it to an existing account by entering that account's name and password.
 * Tapping submit validates the input, turns the password into RSA ciphertext or an MD5 hash, shows
 * a progress dialog and calls ServiceProvider.boundThirdAccount. The listener field receives the
 * result: success closes the fragment with RESULT_OK, and failure dismisses the dialog and shows a
 * toast chosen by the error code.
 */
package com.obvadex.renren.android.loginfree.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonValue;

public class BoundRenrenAccountFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout contentView;
    /**
     * Passed to ServiceProvider.boundThirdAccount as the result callback; it reads the dialog
     * field, so the dialog created in onCreateView is the one it dismisses.
     */
    final LoginStatusListener thirdLoginStatusListener = new LoginStatusListener() {
        @Override
        public void onLoginSuccess() {
            if(dialog != null) {
                dialog.dismiss();
            }
            // RESULT_OK is set on the hosting activity before the fragment is popped, so the
            // caller can tell the link was made.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().popFragment();
        }

        @Override
        public void onLoginFailed(final long error_code, final String errorMessage, final String errorDetail) {
            // Failure handling is posted with runOnUiThread because it dismisses a dialog and
            // shows toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dialog !=null) {
                        dialog.dismiss();
                    }
                    // Codes -1, -2 and -3 share the wrong-account-or-password toast; every other
                    // code gets the generic server-error toast.
                    switch ((int)error_code) {
                        case -1:
                        case -2:
                        case -3:
                            Methods.showToast("帐号或密码输入错误,请重新输入", false);
                            break;
                        default:
                            Methods.showToast("服务器未定义错误", false);
                            break;
                    }
                }
            });
        }

        @Override
        public void onLoginResponse(INetRequest req, JsonValue response) {

        }
    };

    private String openid;
    private String third_token;
    private int login_type;
    /**
     * Key id from RSA.getRkey; onClick sets it to null when the password was MD5-hashed, so the
     * request carries a key only alongside RSA ciphertext.
     */
    private String rkey;
    private String n;
    private String e;
    private String accountContent;
    /**
     * Holds the trimmed input at first, then onClick replaces it with its ciphertext or hash
     * before the request is made.
     */
    private String passwordContent;
    private EditText account;
    private EditText password;
    private TextView submit;


    private ProgressDialog dialog;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (LinearLayout) inflater.inflate(R.layout.welcome_login_bound_account_layout, container, false);
        initProgressBar(contentView);
        initView();
        getDatas();
        // Both onClick and the listener use this dialog, and each checks it for null first.
        dialog = new ProgressDialog(getActivity());
        return  contentView;
    }

    private void initView() {
        account = (EditText) contentView.findViewById(R.id.welcome_bound_account_edit);
        password = (EditText) contentView.findViewById(R.id.welcome_bound_password_edit);
        submit = (TextView) contentView.findViewById(R.id.bound_submit);
        account.setOnClickListener(this);
        password.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void getDatas() {
        // Without arguments, openid and third_token stay null and onClick never sends the request.
        if(args != null) {
            openid = args.getString("open_id");
            third_token = args.getString("third_token");
            // getInt yields 0 when the key is missing.
            login_type = args.getInt("login_type");
        }
    }

    @Override
    public String onSetTitleString() {
        return "绑定现有人人帐户";
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.bound_submit:
                // Both values are trimmed, so input made only of spaces counts as empty.
                accountContent = account.getText().toString().trim();
                passwordContent = password.getText().toString().trim();
                if (accountContent == null || accountContent.length() == 0) {
                    Toast.makeText(getActivity(), RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_account_no_null), Toast.LENGTH_LONG).show();
                    return;
                }
                if (passwordContent == null || passwordContent.length() == 0) {
                    Toast.makeText(getActivity(), RenrenApplication.getContext().getResources().getString(R.string.v5_0_1_guide_register_password_no_null), Toast.LENGTH_LONG).show();
                    return;
                }
                // Emptiness is checked first, so an empty field reports that before the
                // Methods.isHaveChina check runs.
                if (Methods.isHaveChina(accountContent)) {
                    Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_not_have_china), false);
                    return;
                }
                if (Methods.isHaveChina(passwordContent)) {
                    Methods.showToast(getResources().getString(R.string.v5_0_1_guide_register_pwd_have_china), false);
                    return;
                }
                // RSA is preferred: with a key available, the password is encrypted with n and e
                // and RSA.RSA_OR_MD5 becomes 1. A missing key or any encryption exception falls
                // back to an MD5 hash with RSA_OR_MD5 set to 2. That flag is static, so other code
                // reading it sees the mode chosen here.
                rkey = RSA.getRkey();
                n = RSA.getN();
                e = RSA.getE();
                if (rkey != null) {
                    try {
                        passwordContent = RSA.encryptPassword(passwordContent, n, e);
                        RSA.RSA_OR_MD5 = 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        passwordContent = Md5.toMD5(passwordContent);
                        RSA.RSA_OR_MD5 = 2;
                    }
                } else {
                    passwordContent = Md5.toMD5(passwordContent);
                    RSA.RSA_OR_MD5 = 2;
                }
                if (accountContent != null && accountContent.length() > 0 && passwordContent != null && passwordContent.length() > 0) {
                    if(dialog != null) {
                        try {
                            // Any exception from show is swallowed, so the request is still sent.
                            dialog.show();
                        }catch(Exception e) {

                        }
                    }
                    // In MD5 mode the key is dropped so the request does not pair a hash with an
                    // RSA key.
                    if (RSA.RSA_OR_MD5 != 1) {
                        rkey = null;
                    }
                }
                if(!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(third_token)) {
                    boundRenrenAccountWithThirdAccount(openid, login_type, third_token, accountContent, passwordContent, rkey);
                }
                break;
            case R.id.welcome_bound_account_edit:
                break;
            case R.id.welcome_bound_password_edit:
                break;
            default:
                break;
        }
    }

    public void boundRenrenAccountWithThirdAccount(String openId, int loginType, String thirdToken, String accountName,String accountPassword, String rsaKey) {
        // A login type of -1 sends no request.
        if(loginType == (-1)) {
            return;
        }
        ServiceProvider.boundThirdAccount(thirdLoginStatusListener, false, openId, loginType, thirdToken, accountName, accountPassword, rsaKey, getActivity());
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
    }

}
