/*
 * First step of choosing a payment password: the user types six digits on the custom keyboard, and
 * the sixth digit pushes RewardConfirmPasswordFragment with the password, secret and isFromRmd.
 * There is no done button, so the move forward happens automatically. The confirm screen returns
 * here with pwdwrong set on a mismatch, and that flag triggers a toast when the view is created.
 * The back button and back key ask for confirmation before finishing the activity.
 */
package com.obvadex.renren.android.reward.rewardpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvadex.renren.android.reward.rewardKeyboard.KeyboardUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;

public class RewardInputPasswordFragment extends RewardBasePasswordFragment implements View.OnClickListener {

    private View backBtnView;

    /**
     * One bundle is reused for every push, so each push overwrites the same keys with the current
     * values.
     */
    Bundle bundle = new Bundle();


    private String password = "";
    private boolean isPwdWrong = false;
    private boolean isFromRmd = false;
    private int from;
    private String secret;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (args != null) {
            // The confirm screen sets pwdwrong when the two entries differ; it defaults to false
            // for a normal start.
            isPwdWrong = args.getBoolean("pwdwrong", false);
            secret = args.getString("secret");
            isFromRmd = args.getBoolean("isFromRmd", false);
            from = args.getInt("from", 0);
        }
    }

    @Override
    public String onSetTitleString() {
        return "设置支付密码";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_tishi.setText("请设置支付密码,用于支付验证");
        if (isPwdWrong) {
            Methods.showToast("两次输入的密码不一致", false);
        }

        // The done button stays hidden because reaching six digits moves on by itself.
        isDoneVisible(false);
        // Registered through the same static KeyboardUtil method as on the confirm screen, so
        // these handlers take over key input while this screen is active.
        KeyboardUtil.setKeyboardClickListener(new KeyboardUtil.OnkeyboardClickListener() {

            @Override
            public void onDeleteClick() {

                if (password.length() > 0) {
                    password = password.substring(0, password.length() - 1);
                    updatePasswordView(password);
                }

            }

            @Override
            public void onAddClick(String number) {

                // Once six digits are entered, more key presses are ignored until a delete or
                // clear.
                if (password.length() == 6) {
                    return;
                }

                if (password.length() < 6) {
                    password = password + number;
                }
                // Example: typing 1 through 6 brings the length to 6 on the last key, which logs
                // the step and pushes the confirm screen. The field is not cleared, so all six
                // digits remain on this screen after returning.
                if (password.length() == 6) {
                    //密码输入完成
                    OpLog.For("Xe").lp("Eb").submit();
                    bundle.putString("password", password);
                    bundle.putString("secret", secret);
                    bundle.putBoolean("isFromRmd", isFromRmd);
                    getActivity().pushFragment(RewardConfirmPasswordFragment.class, bundle, null);
                }
                updatePasswordView(password);
            }

            @Override
            public void onClearClick() {
                password = "";
                updatePasswordView(password);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Shows the keyboard only after the enter animation has finished, not while the screen is
        // created.
        keyboardUtil.showKeyboard();
    }

    @Override
    public View getLeftView(Context context, ViewGroup mContainer) {
        backBtnView = TitleBarUtils.getLeftBackView(context);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Xe").lp("Ea").submit();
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
                        OpLog.For("Xe").lp("Ea").submit();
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
                    OpLog.For("Xe").lp("Ea").submit();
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
    }
}
