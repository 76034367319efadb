/*
 * Second step of choosing a six-digit payment password: the user re-enters the digits on the
 * custom keyboard and they are checked against the first entry passed in through args. A match
 * shows a progress dialog and asks the server for a nonce through getIdentifier. The response then
 * calls either setPaymentPassword, when no secret was passed, or resetPaymentPassword, when one
 * was. Both send nonce plus password through RewardRSA.encrypt. A mismatch clears the fragment
 * stack and restarts at RewardInputPasswordFragment with a mismatch flag. Leaving through the back
 * button or back key asks for confirmation before finishing the activity.
 */
package com.obvadex.renren.android.reward.rewardpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.RewardRSA;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.reward.rewardKeyboard.KeyboardUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardConfirmPasswordFragment extends RewardBasePasswordFragment implements View.OnClickListener{
    /**
     * Filled only by the getIdentifier response, and read by setPaymentPassword and
     * resetPaymentPassword to build the payload, so it is null until that response arrives.
     */
    private String nonce;
    private View backBtnView;
    protected RenrenConceptProgressDialog mProgressDialog;
    //第一次输入的密码
    private String password_first = "";
    //第二次输入的密码
    private String password = "";
    /**
     * A null or empty value sends the new-password path; otherwise the value is passed to the
     * reset request and handed back to the input screen.
     */
    private String secret;
    /**
     * When true, a successful first-time set also sends the bind broadcast before finishing.
     */
    private boolean isFromRmd = false;
    private String identifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If args is null, password_first stays empty and can never equal a six-digit second
        // entry, so done always leads back to the input screen.
        if(args != null){
              password_first = args.getString("password");
              secret = args.getString("secret");
              isFromRmd = args.getBoolean("isFromRmd",false);
        }
    }

    @Override
    public String onSetTitleString() {
        return "设置支付密码";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_tishi.setText("请再次填写以确认");
        // Unlike the input screen, this one shows a done button, so the request starts only when
        // the user taps it.
        isDoneVisible(true);


        // The listener is registered through a static KeyboardUtil method, not on one keyboard
        // instance, so these handlers take over key input on this screen.
        KeyboardUtil.setKeyboardClickListener(new KeyboardUtil.OnkeyboardClickListener() {

            @Override
            public void onDeleteClick() {

                // Removing a digit always leaves fewer than six, so the done button is disabled
                // and grayed again.
                if (password.length() > 0) {
                    password = password.substring(0,password.length() -1);
                    btn_done.setClickable(false);
                    btn_done.setBackgroundResource(R.drawable.common_btn_gray_normal);
                    updatePasswordView(password);
                }

            }

            @Override
            public void onAddClick(String number) {

                // Input is capped at six digits; a seventh key press is ignored without redrawing.
                if(password.length()==6){
                    return;
                }

                if(password.length()<6){
                    password = password + number;
                }
                // Example: after the sixth digit the length is 6, so the button turns blue and
                // clickable; at any shorter length it stays gray and unclickable.
                if(password.length()==6){
                btn_done.setClickable(true);
                btn_done.setBackgroundResource(R.drawable.common_btn_blue_selector);
                }else{
                    btn_done.setClickable(false);
                    btn_done.setBackgroundResource(R.drawable.common_btn_gray_normal);

                }
            updatePasswordView(password);
            }

            @Override
            public void onClearClick() {

                // Clearing also disables done, because an empty entry can never match.
                password = "";
                btn_done.setClickable(false);
                btn_done.setBackgroundResource(R.drawable.common_btn_gray_normal);
                updatePasswordView(password);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new local KeyboardUtil is made on every resume, and the progress dialog is created
        // here, so showProfileDialog and hideProfileDialog do nothing before the first resume.
        KeyboardUtil k = new KeyboardUtil(mActivity, mActivity);
        k.showKeyboard();
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
    }

    public void showProfileDialog(String str) {
        // The isShowing check keeps repeated done taps from showing the dialog twice.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("处理中，请稍后...");
            mProgressDialog.show();
        }
    }

    public void hideProfileDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // keyboardUtil is created lazily here if it is still null when the enter animation ends.
        if(keyboardUtil == null){
            keyboardUtil = new KeyboardUtil(getActivity(),getActivity());
        }
        keyboardUtil.showKeyboard();
    }

    @Override
    public View getLeftView(Context context, ViewGroup mContainer) {

        backBtnView = TitleBarUtils.getLeftBackView(context);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Xe").lp("Fa").submit();
                // The confirm button finishes the host activity; the close button's listener has
                // an empty body.
                RewardDialogUtils.showDialog(getActivity(), "确定取消本次操作?", true, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();

                    }
                }, true, true, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                }, false);
            }
        });
        return backBtnView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press while the keyboard is up only hides it and consumes the event;
        // otherwise the cancel dialog is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboardUtil != null) {
                    if (keyboardUtil.isKeyBoardShow()) {
                        keyboardUtil.hideKeyboard();
                        return true;
                    }else{
                        OpLog.For("Xe").lp("Fa").submit();
                        RewardDialogUtils.showDialog(getActivity(), "确定取消本次操作?", true, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.finish();

                            }
                        }, true, true, "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }

                        }, false);
                    }
                }else{
                    OpLog.For("Xe").lp("Fa").submit();
                    RewardDialogUtils.showDialog(getActivity(), "确定取消本次操作?", true, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.finish();

                        }
                    }, true, true, "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }

                    }, false);
                }
            }

        }
        // Except when the keyboard was just hidden, the key event still reaches the base class
        // after the dialog is shown.
        return super.onKeyDown(keyCode, event);
        }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_done:
                // Example: first entry "123456" and second "123456" start the server request; a
                // second entry of "123450" returns to the input screen.
                if(password_first.equals(password)){
                    try {
                        //点击完成
                        OpLog.For("Xe").lp("Fb").submit();
                        showProfileDialog("正在设置,请稍后...");
                        // The nonce must be fetched first, because both password requests read the
                        // nonce field it sets.
                        getIdentifier(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("pwdwrong",true);
                    bundle.putString("secret", secret);
                    // The stack is cleared before the push, so the user restarts at a single input
                    // screen, which reads pwdwrong to show the mismatch toast.
                    getActivity().clearFragment();
                    getActivity().pushFragment(RewardInputPasswordFragment.class, bundle, null);
                }
                break;
        }
    }

    /**
     * Builds the response handler first, then encrypts and sends; the handler runs when the server
     * answers.
     */
    private void setPaymentPassword() throws Exception {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                hideProfileDialog();
                JsonObject object = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, object)) {
                    // A result of 1 means success; any other value clears the entry so the user
                    // can type it again on this screen.
                    final int result = (int) object.getNum("result");
                    String error_msg = object.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if(result==1){
                                Methods.showToast("密码设置成功",false);
                                RewardUtils.isSetpwd = true;
                                // Only flows started with isFromRmd send the bind broadcast before
                                // the activity closes.
                                if(isFromRmd) {
                                    Intent i = new Intent();
                                    i.setAction("com.obvadex.renren.reward.bind");
                                    getActivity().sendBroadcast(i);

                                }
                                mActivity.finish();
                              //密码设置成功之后结束当前页面
                          }else{
                              password = "";
                              updatePasswordView(password);
                              Methods.showToast("密码设置失败",false);
                          }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            password = "";
                            updatePasswordView(password);
                        }
                    });
                }
            }
        };
        // The plaintext is the nonce followed by the digits, e.g. nonce "abc" and password
        // "123456" give "abc123456" before encryption with RewardUtils.publicKey.
        String ciphertext = RewardRSA.encrypt(nonce + password, RewardUtils.publicKey);
        ServiceProvider.setPaymentPassword(false, ciphertext, iNetResponse);
    }

    /**
     * Reset path used when a secret was passed in; it sends the secret along with the encrypted
     * payload.
     */
    private void resetPaymentPassword() throws Exception {
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;

                if (Methods.noError(iNetRequest, object)) {
                    final int result = (int) object.getNum("result");
                    String error_msg = object.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProfileDialog();
                            // A non-1 result clears the entry without a toast and keeps this
                            // screen open.
                            if (result == 1) {
                                Methods.showToast("密码修改成功", false);
                                RewardUtils.isSetpwd = true;
                                mActivity.finish();
                            } else {
                                password = "";
                                updatePasswordView(password);
                            }
                        }
                    });

                } else {
                    // An error response sends the user back to a fresh input screen and keeps the
                    // secret so the reset can be retried.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProfileDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("secret", secret);
                            getActivity().clearFragment();
                            getActivity().pushFragment(RewardInputPasswordFragment.class, bundle, null);
                        }
                    });
                }

            }

        };


        String ciphertext = RewardRSA.encrypt(nonce + password, RewardUtils.publicKey);
        //identifier用1
        ServiceProvider.resetPaymentPassword(false, ciphertext,1, secret, iNetResponse);

    }
    /**
     * 获取加密密码所需的nonce，成功后设置或修改支付密码
     * @param i 请求类型
     */
    private void getIdentifier(final int i) {
        // On success the nonce is stored before choosing set or reset, since both methods read it;
        // TextUtils.isEmpty treats null and "" alike. Exceptions thrown by those methods are
        // printed and not rethrown.
        ServiceProvider.getIdentifier(false, i, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, object)) {
                    nonce = object.getString("nonce");
                    try {
                        if (TextUtils.isEmpty(secret)) {
                            setPaymentPassword();
                        } else {
                            resetPaymentPassword();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // If the nonce request fails, the entry is cleared and the dialog hidden so
                    // the user can try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            password = "";
                            updatePasswordView(password);
                            hideProfileDialog();
                        }
                    });
                }
            }
        });
    }

}
