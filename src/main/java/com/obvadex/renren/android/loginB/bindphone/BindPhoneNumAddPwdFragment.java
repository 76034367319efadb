/*
 * Shows a password form for an account being bound to a phone number, sends the new password to
 * the server, then logs in again with the phone number and that password. The bind_from_type
 * argument picks the title, the button text, the back and cancel handling, and what happens after
 * success. Type 2 closes the flow, type 5 advances the new-user task and opens the name card page,
 * and the other types show a confirmation dialog. getContentView must run first, since it reads
 * the arguments and builds the listeners the other methods use; checkPassword fills mPasswordstr,
 * which doNextForBindPhone sends.
 */
package com.obvadex.renren.android.loginB.bindphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obvadex.renren.android.login.utils.RegisterFragmentManager;
import com.obvadex.renren.android.loginB.register.ui.BaseRegisterFragment;
import com.obvadex.renren.android.loginB.register.ui.NameCardFragment;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.RSA;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BindPhoneNumAddPwdFragment extends BaseRegisterFragment {

    private static final String TAG = "InputPasswordFragment";

    private EditText mPassword;
    private String mPasswordstr;
    private Button mNextButton;

    private ImageView mChangeInputType;
    private View leftView;
    private boolean isHidePassword = true;
    private View.OnClickListener mLeftViewClick;

    private TextView mBindTips;
    private String mPhoneNum;
    /**
     * Read from the bind_from_type argument and 0 when absent; the code checks for 1, 2, 3 and 5
     * and treats 0 apart on the back key.
     */
    private int bindFromType = 0;

    /**
     * Static, so the last RSA key fetched by any instance is shared; reLogin sets it and clears it
     * when the password falls back to MD5.
     */
    private static String rkey;
    private String rsaModulus;
    private String rsaExponent;

    private int visitor = 0;
    private int taskStepType = 0;

    private View mRootView;
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RSA.init();
        if (args != null) {
            // A malformed argument is only logged, and the fields read after the failing one keep
            // their defaults.
            try {
                bindFromType = args.getInt("bind_from_type", 0);
                mPhoneNum = (String) args.get("phone_number");
                taskStepType = args.getInt("task_step_type");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        mRootView = inflater.inflate(R.layout.bind_phone_add_pwd_fagment,container, false);
        mPassword = (EditText)mRootView.findViewById(R.id.register_input_password);
        mNextButton = (Button)mRootView.findViewById(R.id.register_select_school_go_to_select_year);
        mChangeInputType = (ImageView)mRootView.findViewById(R.id.password_inputtype_change);
        mBindTips = (TextView)mRootView.findViewById(R.id.bind_tips);
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Types 1, 2 and 3 turn the page into a set-password step with the bind tips shown; type 5
        // only renames the button.
        if (bindFromType == 1 || bindFromType == 3 || bindFromType == 2 ) {
            setTitle("设置密码");
            mNextButton.setText("完成");
            mBindTips.setVisibility(View.VISIBLE);
        }
        if (bindFromType == 5) {
            mNextButton.setText("确定");
        }
        mChangeInputType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between masked and plain text and swaps the eye icon; isHidePassword
                // tracks the current state and starts masked.
                if (isHidePassword) {
                    mChangeInputType.setImageResource(R.drawable.intput_passwod_visiable);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidePassword = false;
                } else {
                    isHidePassword = true;
                    mChangeInputType.setImageResource(R.drawable.intput_passwod_unvisiable);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor at the end of the text after the transformation method is
                // swapped.
                mPassword.setSelection(mPassword.getText().length());
            }
        });

        // getLeftView attaches this listener, so the title bar's left view gets it only if
        // getContentView has already run. Types 1 and 3 log an OpLog event before closing, and
        // types 1, 2, 3 and 5 all close every register fragment. Every type then calls
        // sendBroadCast, which only sends for 2, 3 and 5.
        mLeftViewClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput();
                if (bindFromType == 1 || bindFromType == 3) {
                    if (bindFromType == 1) OpLog.For("Zf").lp("Eb").submit();
                    if (bindFromType == 3) {
                        OpLog.For("Xb").lp("Db").submit();
                    }
                    RegisterFragmentManager.INSTANCE.closeAll(true);
                }else if (bindFromType == 2) {
                    RegisterFragmentManager.INSTANCE.closeAll(true);
                } else if (bindFromType == 5) {
                    //关闭页面
                    RegisterFragmentManager.INSTANCE.closeAll(true);
                }
                sendBroadCast();
            }
        };
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled on every change and re-enabled only at 8 or more
                // characters. For example, 7 characters leave it gray and the 8th turns it blue;
                // empty text returns early with the button disabled.
                mNextButton.setEnabled(false);
                mNextButton.setBackgroundResource(R.drawable.common_btn_gray_normal);
                if (null == s) {
                    return;
                }

                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                String phone = s.toString().toString().toString();
                //如果栏位里的密码小于8位就无法点击提交按钮.
                if (phone != null && phone.length() >= 8) {
                    mNextButton.setEnabled(true);
                    mNextButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkPassword also stores the text in mPasswordstr, which doNextForBindPhone
                // sends, so it must run before the request. The loading indicator shown here is
                // dismissed by the response or login callbacks.
                boolean isValid = checkPassword();
                if (!isValid) {
                    return;
                }
                hideInput();
                showLoading();
                doNextForBindPhone();
            }
        });

        return mRootView;
    }

    public static void show(Context context, Bundle args) {
        TerminalIAcitvity.show(context, BindPhoneNumAddPwdFragment.class, args);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // Types 1 and 3 replace the back arrow with a text view reading 取消; all other types keep
        // the base class's left view.
        if (bindFromType == 5) {
            leftView = super.getLeftView(context, parent);
        } else if (bindFromType == 1 || bindFromType == 3) {
            leftView = TitleBarUtils.getRightTextView(context, "取消");
        } else {
            leftView = super.getLeftView(context, parent);
        }
        leftView.setOnClickListener(mLeftViewClick);
        return leftView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For any bind type other than 0, the back key broadcasts, closes all register fragments
        // and consumes the event; type 0 keeps the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bindFromType != 0) {
                sendBroadCast();
                RegisterFragmentManager.INSTANCE.closeAll(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doNextForBindPhone() {
        if (bindFromType == 1) {
            OpLog.For("Zf").lp("Ea").submit();
        }
        if (bindFromType == 3) {
            OpLog.For("Xb").lp("Da").submit();
        }
        // The server gets the password stored by checkPassword. A response that is not a
        // JsonObject closes the whole flow, and an error response shows its error_msg as a toast.
        // A result of 1 starts reLogin and then branches on the bind type; any other result only
        // dismisses the loading indicator.
        ServiceProvider.setPwdThirdParty(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (!(response instanceof JsonObject)) {
                    dismissLoading();
                    RegisterFragmentManager.INSTANCE.closeAll(true);
                    return;
                }
                // end stays true except on the type 5 path, where loading must stay visible until
                // the second request returns and dismisses it itself.
                boolean end = true;
                JsonObject obj = (JsonObject) response;
                String msg = obj.getString("error_msg");
                if (Methods.noError(request, obj, false)) {
                    final int result = (int) obj.getNum("result");
                    if (result == 1) {
                        reLogin();
                        if (bindFromType == 2) {
                            RegisterFragmentManager.INSTANCE.closeAll(true);
                        } else if (bindFromType == 5) {
                            //设定新手任务状态为2
                            end = false;
                            // Sends 0 and 2 to changeNewUserTaskStage. Whatever the response,
                            // loading is dismissed, the name card page opens and the register
                            // fragments are closed.
                            ServiceProvider.changeNewUserTaskStage(new INetResponse() {
                                @Override
                                public void response(INetRequest request, JsonValue response) {
                                    //跳转到完善个人资料的页面
                                    dismissLoading();
                                    goToNameCardFragment();
                                    RegisterFragmentManager.INSTANCE.closeAll(true);
                                }
                            }, 0, 2);

                        } else {
                            // Built inside runOnUiThread. Both buttons close every register
                            // fragment, so the flow ends whichever is pressed, and touching
                            // outside does not dismiss the dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(getActivity())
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
                                            }).create(R.style.RenrenConceptDialog);
                                    dialog.show();
                                }
                            });
                        }
                    }
                } else {
                    Methods.showToast(msg, true);
                    dismissLoading();
                }
                if (end) {
                    dismissLoading();
                }
            }
        }, mPasswordstr, 0);
    }
    private void goToNameCardFragment() {
        NameCardFragment.show(getActivity(), 3, false, 1, 0,
                "desktop");
    }

    private void sendBroadCast() {
        // Only types 2, 3 and 5 notify BindAccountFragment's receivers, with
        // is_set_password_successful set to true; types 0 and 1 send nothing.
        if (bindFromType == 2 || bindFromType == 3 || bindFromType == 5) {
            Intent intent = new Intent();
            intent.putExtra("is_set_password_successful", true);
            intent.setAction(BindAccountFragment.UPDATE_UI_AFTER_SET_PWD_OR_PHONE);
            getActivity().sendBroadcast(intent);
        }
    }

    private String getNewPassword() {
        return mPassword.getText().toString();
    }

    private void reLogin() {
        // Encrypts with RSA when a key is available and sets RSA_OR_MD5 to 1. If there is no key
        // or encryption throws, it stores the MD5 of the password instead and sets the flag to 2.
        // The result replaces Variables.password, the same shared field LoginBSetRenrenAccountTask
        // saves.
        rkey = RSA.getRkey();
        rsaModulus = RSA.getN();
        rsaExponent = RSA.getE();
        if (rkey != null) {
            try {
                Variables.password = RSA.encryptPassword(getNewPassword(),
                        rsaModulus, rsaExponent);
                RSA.RSA_OR_MD5 = 1;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Variables.password = Md5.toMD5(getNewPassword());
                RSA.RSA_OR_MD5 = 2;
            }
        } else {
            Variables.password = Md5.toMD5(getNewPassword());
            RSA.RSA_OR_MD5 = 2;
        }
        // Clearing rkey whenever MD5 was used keeps the login call from pairing an MD5 hash with
        // an RSA key.
        if (RSA.RSA_OR_MD5 != 1) {
            rkey = null;
        }

        // Success broadcasts the update and dismisses loading, logging an OpLog event for type 1;
        // failure only dismisses loading, so the page stays open.
        LoginStatusListener listener =new LoginStatusListener() {

            @Override
            public void onLoginSuccess() {
                sendBroadCast();
                dismissLoading();
                if (bindFromType == 1) {
                    OpLog.For("Zf").lp("Da").submit();
                }
            }

            @Override
            public void onLoginResponse(INetRequest request,
                                        JsonValue response) {
            }

            @Override
            public void onLoginFailed(long errorCode, String error,
                                      String redirectUrl) {
                dismissLoading();
            }
        };

        // Logs in with the phone number from the arguments as the account and the freshly encoded
        // password.
        ServiceProvider.m_RSA_login(mPhoneNum,
                Variables.password, 0, null, rkey, getActivity(),listener);
    }
    private boolean checkPassword() {
        // Rejects an empty password, one shorter than 8 characters and one containing a space,
        // each with a toast. A non-empty password is stored in mPasswordstr before the length and
        // space checks, even if they then reject it.
        String pwd = mPassword.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mPasswordstr = pwd;
        } else {
            Methods.showToast("请正确填写密码",false);
            return false;
        }
        if (pwd.length() < 8) {
            Methods.showToast("密码至少需要8位",false);
            return false;
        } else {
            if (pwd.length() < 8) {
                Methods.showToast("密码至少需要8位", false);
                return false;
            } else {
                if (pwd.contains(" ")) {
                    Methods.showToast("密码不能包含空格", false);
                    return false;
                }
            }
        }
        return true;
    }
}
