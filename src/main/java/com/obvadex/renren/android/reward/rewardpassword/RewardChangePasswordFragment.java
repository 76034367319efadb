/*
 * Verifies the user's current payment password before a change. Digits from the custom keyboard
 * build up a six-character string, and the sixth digit starts a two-step request chain.
 * getIdentifier first fetches a nonce, then checkPaymentPassword RSA-encrypts the nonce joined
 * with the password and sends it, and a non-empty secret in the reply opens
 * RewardInputPasswordFragment with that secret. The password field is shared between keyboard and
 * network callbacks, and the failure paths reset it to empty and redraw the boxes.
 */
package com.obvadex.renren.android.reward.rewardpassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.obvadex.renren.android.reward.RewardRSA;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.reward.rewardKeyboard.KeyboardUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardChangePasswordFragment extends RewardBasePasswordFragment implements View.OnClickListener{
    /**
     * Starts empty so the length checks in the keyboard callbacks and updatePasswordView work
     * before any key is pressed.
     */
    private String password = "";
    /**
     * Set by the getIdentifier reply and read by checkPaymentPassword, so that call comes only
     * after a successful getIdentifier.
     */
    private String nonce;
    protected RenrenConceptProgressDialog mProgressDialog;
    @Override
    public void onClick(View v) {

    }

    @Override
    public String onSetTitleString() {
        return "修改支付密码";
    }
    @Override
    public void onViewCreated(View view, Bundle saveInstance) {
        super.onViewCreated(view, saveInstance);
        tv_tishi.setText("请输入支付密码,用于验证身份");
        // The done button stays hidden because submission starts on its own when the sixth digit
        // arrives.
        isDoneVisible(false);
        // KeyboardUtil holds this listener statically, so keys from the shared keyboard reach this
        // fragment until onDestroyView clears it.
        KeyboardUtil.setKeyboardClickListener(new KeyboardUtil.OnkeyboardClickListener() {
            @Override
            public void onDeleteClick() {
                // Deleting on an empty string does nothing instead of throwing from substring.
                if (password.length() > 0) {
                    password = password.substring(0, password.length() - 1);
                    updatePasswordView(password);

                }
            }

            @Override
            public void onAddClick(String pwd) {
                // Once six characters are in, further keys are ignored until the field is cleared.
                if (password.length() == 6) {
                    return;
                } else {
                    if (password.length() < 6) {
                        password += pwd;
                    }
                    updatePasswordView(password);
                    // Verification starts on the key that completes the six. For example, with
                    // "12345" entered, adding "6" shows the progress dialog and requests a nonce.
                    if (password.length() == 6) {
                        try {
                            showProfileDialog("处理中，请稍后...");
                            getIdentifier(5);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onClearClick() {
                password = "";
                updatePasswordView(password);
            }
        });
        // showProfileDialog and hideProfileDialog check for null, so they do nothing before this
        // line runs.
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The base class already created keyboardUtil in its super call, so this keeps that
        // instance.
        if(keyboardUtil==null){
            keyboardUtil = new KeyboardUtil(getActivity(), getActivity());

        }
        keyboardUtil.showKeyboard();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clearing the static listener stops key events from reaching this fragment's views after
        // they are destroyed.
        KeyboardUtil.setKeyboardClickListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press only hides the keyboard and is consumed. With the keyboard hidden,
        // Back pops this fragment.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(keyboardUtil.isKeyBoardShow()){
                keyboardUtil.hideKeyboard();
                return true;
            }
            else{
                getActivity().popFragment();
                return super.onKeyDown(keyCode,event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showProfileDialog(String str) {
        // Shows only when not already visible, so repeated calls do not stack dialogs.
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("处理中，请稍后...");
            mProgressDialog.show();
        }
    }

    public void hideProfileDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * 验证支付密码
     */
    private void checkPaymentPassword() throws Exception {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                final JsonObject result = (JsonObject) jsonValue;
                // On success the reply's secret decides the next step, and on error the error_code
                // does. Both branches post their UI work with runOnUiThread.
                if (Methods.noError(iNetRequest, result)) {
                    final String secret = result.getString("secret");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProfileDialog();
                            // An empty secret gives no next screen, so the input is cleared for
                            // another try.
                            if (!TextUtils.isEmpty(secret)) {
                                Bundle bundle=new Bundle();
                                bundle.putString("secret",secret);
                                getActivity().pushFragment(RewardInputPasswordFragment.class, bundle, null);
                            } else {
                                password = "";
                                updatePasswordView(password);
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProfileDialog();
                            final String error_msg = result.getString("error_msg");
                            long errorCode = result.getNum("error_code");
                            // Codes 2100 and 2103 each get a two-button dialog whose actions clear
                            // the input, with one action also opening the forgot-password web
                            // page. Any other code only shows error_msg as a toast and clears the
                            // input.
                            if (errorCode == 2100) {
                                RewardDialogUtils.showDialog(getActivity(), error_msg, true, "重新输入", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        password = "";
                                        updatePasswordView(password);
                                    }
                                }, true, true, "忘记密码", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        password = "";
                                        updatePasswordView(password);
                                        BaseWebViewFragment.show(getActivity(),"忘记密码","https://reward.example/paymentpassword/h5",true,false);
                                    }
                                }, false);
                            } else if (errorCode == 2103) {
                                RewardDialogUtils.showDialog(getActivity(), error_msg, true, "忘记密码", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        password = "";
                                        updatePasswordView(password);
                                        BaseWebViewFragment.show(getActivity(),"忘记密码","https://reward.example/paymentpassword/h5",true,false);
                                    }
                                }, true, true, "稍后重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        password = "";
                                        updatePasswordView(password);
                                    }
                                }, false);
                            } else {
                                Methods.showToast(error_msg, false);
                                password = "";
                                updatePasswordView(password);
                            }
                        }
                    });

                }
            }
        };
        // The nonce is put in front of the six digits before encryption with the public key, so
        // the ciphertext depends on the nonce fetched just before.
        String encrypt = RewardRSA.encrypt(nonce + password, RewardUtils.publicKey);
        ServiceProvider.checkPaymentPassword(false, encrypt, iNetResponse);
    }
    /**
     * type is passed unchanged to the identifier request, and this screen uses 5.
     */
    private void getIdentifier(int type) {
        ServiceProvider.getIdentifier(false, type, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                // A nonce reply goes straight on to checkPaymentPassword. The progress dialog is
                // left showing here and is hidden in that request's callbacks.
                if (Methods.noError(iNetRequest, jsonObject)) {
                    nonce = jsonObject.getString("nonce");
                    try {
                        checkPaymentPassword();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // If no nonce arrives, the input is reset and the dialog hidden so the user
                    // can type again.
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
