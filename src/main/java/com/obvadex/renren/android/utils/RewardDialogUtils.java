/*
 * Builds and shows the reward flow's dialogs: text input, payment-way chooser, RewardAlipayDialog
 * confirm, balance payment, main and tip. The way, Alipay, remain and main helpers attach their
 * optional listeners only when those are non-null. All helpers except showRewardMainDialog turn
 * off cancel on outside touch. Back handling goes through the dialog's single key listener:
 * returning true for KEYCODE_BACK swallows the key so the dialog stays, while false leaves the
 * default back behavior. Every helper except createRewardInputDialog calls show() itself.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.RewardUtils;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.reward.RewardAlipayDialog;
import com.obvadex.renren.android.ui.reward.RewardAnyInputDialog;
import com.obvadex.renren.android.ui.reward.RewardMainDialog;
import com.obvadex.renren.android.ui.reward.RewardRemainDialog;
import com.obvadex.renren.android.ui.reward.RewardTipDialog;
import com.obvadex.renren.android.ui.reward.RewardWayDialog;

public class RewardDialogUtils {

    /**
     * 创建文字内容可自定义的输入框
     * 
     * @param context
     *            dialog绑定的activity窗口
     * @param title
     *            对话框的标题
     * @param hasEdit
     *            是否显示确定按钮
     * @param positiveTvText
     *            确定按钮文字
     * @param hasNegativeTv
     *            是否显示取消按钮
     * @param negativeTvText
     *            取消按钮文字
     * @param clickbackCancle
     *            按返回键dialog是否消失
     * @param editHint
     *            editText的hint值
     * @param editContent
     *            editText的文字值
     * @param editTextLimit
     *            editText的最大输入文字值
     * @return 创建好的输入框
     */
    public static RewardAnyInputDialog createRewardInputDialog(Activity context, String title, boolean hasEdit,
            String positiveTvText, boolean hasNegativeTv, String negativeTvText, boolean clickbackCancle,
            String editHint, String editContent, int editTextLimit) {
        // The dialog is returned without being shown, and its buttons are set with null listeners.
        RewardAnyInputDialog mInputDialog = new RewardAnyInputDialog.Builder(context).create();
        mInputDialog.setMessage(title);
        mInputDialog.getEditText().setGravity(Gravity.CENTER);
        mInputDialog.setEditText(editHint, editContent, editTextLimit);
        // hasEdit decides only whether the positive button is set; the edit text is always
        // configured.
        if (hasEdit) {
            mInputDialog.setPositiveButton(positiveTvText, null);
        }
        if (hasNegativeTv) {
            mInputDialog.setNegativeButton(negativeTvText, null);
        }
        mInputDialog.setCanceledOnTouchOutside(false);
        // With clickbackCancle false, the listener consumes KEYCODE_BACK on both key down and key
        // up, so back never reaches the dialog's own handling; other keys pass through.
        if (!clickbackCancle) {
            mInputDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return mInputDialog;
    }

    /**
     * 显示打赏方式选择对话框
     * 
     * @param context
     *            dialog绑定的activity窗口
     * @param money
     *            要显示的金额
     * @param callBackPay
     *            确认支付回调
     * @param rewardResonType
     *            reward资源的类型
     * @param clickBackCancel
     *            按返回键dialog是否消失
     * @param aDismissListener
     *            dialog消失后回调
     */
    public static void showRewardWayDialog(Activity context, String money, RewardWayDialog.IConfirmPay callBackPay,
            int rewardResonType, boolean clickBackCancel, DialogInterface.OnDismissListener aDismissListener) {
        // This dialog is built directly with the RenrenConceptDialog style and the reason type,
        // instead of through a Builder like the others.
        RewardWayDialog myWayDialog = new RewardWayDialog(context, R.style.RenrenConceptDialog, rewardResonType);
        myWayDialog.setCanceledOnTouchOutside(false);
        myWayDialog.setRewardMoneyText(money);
        // A null pay callback or dismiss listener is simply not set, leaving the dialog's
        // defaults.
        if (callBackPay != null) {
            myWayDialog.setConfirmPay(callBackPay);
        }
        if (aDismissListener != null) {
            myWayDialog.setOnDismissListener(aDismissListener);
        }
        if (!clickBackCancel) {
            myWayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        myWayDialog.show();
    }

    /**
     * 显示支付宝支付对话框
     * 
     * @param context
     *            dialog绑定的activity窗口
     * @param clickbackCancel
     *            按返回键dialog是否消失
     * @param money
     *            要显示的金额
     * @param confirListener
     *            确定按钮监听
     * @param aDismissListener
     *            dialog消失后回调
     */
    public static void showAlipayDialog(Activity context, boolean clickbackCancel, String money,
            View.OnClickListener confirListener, DialogInterface.OnDismissListener aDismissListener) {
        // Same pattern as the way dialog: money text, outside-touch cancel off, then optional
        // confirm and dismiss listeners and optional back blocking before show().
        RewardAlipayDialog myDialog = new RewardAlipayDialog.Builder(context).create();
        myDialog.setRewardMoneyText(money);
        myDialog.setCanceledOnTouchOutside(false);
        if (confirListener != null) {
            myDialog.setPositiveButton(confirListener);
        }
        if (aDismissListener != null) {
            myDialog.setOnDismissListener(aDismissListener);
        }
        if (!clickbackCancel) {
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        myDialog.show();
    }

    /**
     * 显示余额支付对话框
     * 
     * @param context
     *            dialog绑定的activity窗口
     * @param clickbackCancel
     *            按返回键dialog是否消失
     * @param money
     *            要显示的金额
     */
    public static void showRewardRemainDialog(Activity context, boolean clickbackCancel, String money,
            View.OnClickListener otherWayListener, RewardRemainDialog.OnCompleteInputpwdListener completeInputpwdListener,
            RewardRemainDialog.OnCompleteListener completeListener, DialogInterface.OnDismissListener dismissListener) {

        // The final local lets the key listeners below call back into this dialog to check and
        // hide its keyboard.
        final RewardRemainDialog mRewardRemianDialog = new RewardRemainDialog.Builder(context).create();
        mRewardRemianDialog.setRewardMoneyText(money);
        // The count shown is read from the static RewardUtils.rewardCount when the dialog is
        // created.
        mRewardRemianDialog.setRewardCount(RewardUtils.rewardCount);
        if (otherWayListener != null) {
            mRewardRemianDialog.setOtherWayOnClickListener(otherWayListener);
        }
        if (completeInputpwdListener != null) {
            mRewardRemianDialog.setCompleteInputpwdListener(completeInputpwdListener);
        }
        if (completeListener != null) {
            mRewardRemianDialog.setOnCompleteListener(completeListener);
        }
        if (dismissListener != null) {
            mRewardRemianDialog.setOnDismissListener(dismissListener);
        }
        mRewardRemianDialog.setCanceledOnTouchOutside(false);
        // By default, back first hides the soft keyboard when it is shown and consumes the key;
        // with the keyboard hidden it returns false, so back gets normal handling.
        mRewardRemianDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (mRewardRemianDialog.iskeyBoardShow()) {
                        mRewardRemianDialog.hidekeyBoardShow();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

        });
        if (!clickbackCancel) {
            // A dialog holds one key listener, so this replaces the keyboard-aware one above. With
            // clickbackCancel false, back is always swallowed and does not hide the keyboard
            // through this path.
            mRewardRemianDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        mRewardRemianDialog.show();
    }

    /**
     * 设置不同响应内容的dialog显示
     * 
     * @param mRewardRemianDialog
     *            要显示的余额支付对话框
     * @param context
     *            dialog绑定的activity窗口
     * @param clickbackCancel
     *            按返回键dialog是否消失
     * @param money
     *            要显示的金额数量
     * @param rewardTxt
     *            显示在金额上面的提示文字
     * @param otherString
     *            支付宝账户信息
     * @param dayReward
     *            每日支付次数信息
     */
    public static void showRewardRemainDialog(final RewardRemainDialog mRewardRemianDialog, BaseActivity context,
            boolean clickbackCancel, String money, String rewardTxt, String otherString, String dayReward) {
        // This overload reuses an existing dialog and refreshes its texts; otherString and
        // dayReward go together to setZFBCount.
        mRewardRemianDialog.setRewardMoneyText(money);
        mRewardRemianDialog.setRewardTitleText(rewardTxt);
        mRewardRemianDialog.setZFBCount(otherString, dayReward);
        // new Handler() binds to the calling thread's looper, so this needs a thread that has one.
        // The keyboard is opened 200 ms later, after show() at the end of this method has already
        // run.
        Handler mh = new Handler();
        mh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRewardRemianDialog.showkeyBoardShow();
            }
        }, 200);
        mRewardRemianDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled. With the keyboard shown, it is hidden and
                // the key consumed; otherwise the password is cleared and false lets back proceed
                // normally.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mRewardRemianDialog.iskeyBoardShow()) {
                        mRewardRemianDialog.hidekeyBoardShow();
                        return true;
                    } else {
                        mRewardRemianDialog.setPassword("");
                        return false;
                    }
                } else {
                    return false;
                }
            }

        });
        mRewardRemianDialog.setCanceledOnTouchOutside(false);
        if (!clickbackCancel) {
            // With clickbackCancel false, this replaces the listener above: every back event
            // clears the password and is consumed, so back neither hides the keyboard nor closes
            // the dialog.
            mRewardRemianDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        mRewardRemianDialog.setPassword("");
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        mRewardRemianDialog.show();
    }

    /*
     * 显示打赏主对话框
     * @param context dialog绑定的activity窗口
     * @param clickbackCancel 按返回键dialog是否消失
     * @param b 创建对话框所需的参数
     * @param aDismissListener dialog消失后回调
     */
    public static void showRewardMainDialog(Activity context, boolean clickbackCancel, Bundle b,
            DialogInterface.OnDismissListener aDismissListener) {
        // The Bundle is handed to the builder's create, which builds the dialog from it.
        RewardMainDialog myDialog = new RewardMainDialog.Builder(context).create(b);
        if (aDismissListener != null) {
            myDialog.setOnDismissListener(aDismissListener);
        }
        // Unlike the other helpers, this one never calls setCanceledOnTouchOutside, so outside
        // touches keep the dialog's default behavior.
        if (!clickbackCancel) {
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        myDialog.show();
    }

    /**
     * 根据传入的参数，创建不同类型的dialog所需参数
     * 
     * @param context
     *            dialog绑定的activity窗口
     * @param title
     *            dialog显示的文字
     * @param hasEdit
     *            是否有确定按钮
     * @param positiveTvText
     *            确定按钮显示文字，按下后响应positiveListener方法
     * @param positiveListener
     *            确定按钮监听响应事件
     * @param hasCancleTv
     *            是否有取消按钮
     * @param hasNegativeTv
     *            是否有左按钮
     * @param negativeTvText
     *            左按钮显示的文字，响应negativeListener方法
     * @param negativeListener
     *            左按钮监听响应方法
     * @param clickbackCancel
     *            按后退按钮，对话框是否消失
     */
    public static void showDialog(Activity context, String title, boolean hasEdit, String positiveTvText,
            android.view.View.OnClickListener positiveListener, boolean hasCancleTv, boolean hasNegativeTv,
            String negativeTvText, android.view.View.OnClickListener negativeListener, boolean clickbackCancel) {
        // hasEdit gates the positive button and its listener, and hasNegativeTv gates the negative
        // one, while hasCancleTv is always passed to setCancleBtnVisibility.
        RewardTipDialog mLocationDialog = new RewardTipDialog.Builder(context).create();
        mLocationDialog.setMessage(title);
        if (hasEdit) {
            mLocationDialog.setPositiveButton(positiveTvText,
                    positiveListener);
        }
        mLocationDialog.setCancleBtnVisibility(hasCancleTv);
        if (hasNegativeTv) {
            mLocationDialog.setNegativeButton(negativeTvText, negativeListener);
        }
        mLocationDialog.setCanceledOnTouchOutside(false);
        // Same back-blocking listener as the other helpers: KEYCODE_BACK is consumed and other
        // keys pass on.
        if (!clickbackCancel) {
            mLocationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        mLocationDialog.show();
    }
}
