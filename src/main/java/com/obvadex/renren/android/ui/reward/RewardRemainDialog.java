/*
 * A password dialog that shows a reward amount, a balance line, six masked cells and a custom
 * keypad from KeyboardUtil. Key presses arrive through a listener registered with KeyboardUtil and
 * edit the password string. Each edit redraws the cells, and the sixth digit fires both completion
 * listeners. The constructor inflates the view, wires everything and opens the keypad after 200
 * ms. onCreate only attaches the view, and show and dismiss take effect only for an Activity
 * context.
 */
package com.obvadex.renren.android.ui.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.reward.rewardKeyboard.KeyboardUtil;

public class RewardRemainDialog extends Dialog {
    /**
     * 默认密码图
     */
    private final static String DEFAULT_TRANSFORMATION = "●";

    private View mDialogView;
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageButton mCloseBtn;
    private View mRewardOtherWay;
    private TextView mRewardMoney;
    private TextView mRewardTitle;
    private View.OnClickListener mOtherWayOnClickListener;

    /**
     * Cells in display order. updatePasswordView indexes 0 to 5, so this array must hold six
     * views.
     */
    public TextView[] psw_views;//密码显示数组
    /**
     * Digits entered so far. Key input never grows it past 6, but setPassword can set any value.
     */
    private String password = "";

    private View pwd_view;
    private KeyboardUtil keyboardUtil;
    private Double rewardMoney = 0.0;

    public TextView reward_tv1;
    public TextView reward_tv2;
    public TextView reward_tv3;
    public TextView reward_tv4;
    public TextView reward_tv5;
    public TextView reward_tv6;
    private TextView mRewardCount;
    /**
     * Static, so it is shared by every instance. Only the two-argument Builder sets it.
     */
    private static View parentView;

    /**
     * 点击其它支付方式时，是否保留dialog不关闭
     */
    private boolean isShowDialog = false;

    public RewardRemainDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (mContext instanceof Activity) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

    private void initView(LayoutInflater inflater) {
        mDialogView = inflater.inflate(R.layout.reward_remain_dialog_layout, null);
        mRewardMoney = (TextView) mDialogView.findViewById(R.id.reward_money);
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.reward_close_btn);
        mRewardOtherWay = mDialogView.findViewById(R.id.reward_other_layout);
        mRewardMoney = (TextView) mDialogView.findViewById(R.id.reward_money);
        mRewardTitle = (TextView) mDialogView.findViewById(R.id.reward_money_title);
        mRewardCount = (TextView) mDialogView.findViewById(R.id.reward_count);
        reward_tv1 = (TextView) mDialogView.findViewById(R.id.reward_tv1);
        reward_tv2 = (TextView) mDialogView.findViewById(R.id.reward_tv2);
        reward_tv3 = (TextView) mDialogView.findViewById(R.id.reward_tv3);
        reward_tv4 = (TextView) mDialogView.findViewById(R.id.reward_tv4);
        reward_tv5 = (TextView) mDialogView.findViewById(R.id.reward_tv5);
        reward_tv6 = (TextView) mDialogView.findViewById(R.id.reward_tv6);
        psw_views = new TextView[]{reward_tv1, reward_tv2, reward_tv3, reward_tv4, reward_tv5, reward_tv6};
        pwd_view = mDialogView.findViewById(R.id.input_pwd);
        keyboardUtil = new KeyboardUtil(mDialogView, mContext);
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one. The keypad opens 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardUtil.showKeyboard();
            }
        }, 200);
        // Tapping the password area reopens the keypad after the same 200 ms delay.
        pwd_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardUtil.showKeyboard();
                    }
                }, 200);

            }
        });
        // Registered through a static method, so the listener is set on KeyboardUtil itself, not
        // on this dialog's keyboardUtil instance.
        KeyboardUtil.setKeyboardClickListener(new KeyboardUtil.OnkeyboardClickListener() {
            @Override
            public void onDeleteClick() {
                if (password.length() > 0) {
                    password = password.substring(0, password.length() - 1);
                    updatePasswordView(password);

                }
            }

            @Override
            public void onAddClick(String key) {
                // Once six digits are entered, further keys are ignored, with no redraw and no
                // repeated completion callback.
                if (password.length() == 6) {
                    return;
                }
                if (password.length() < 6) {
                    password += key;
                }

                updatePasswordView(password);

                // Example: "12345" plus "6" gives "123456", and both listeners get "123456".
                // Deleting a digit and typing again fires them again.
                if (password.length() == 6) {

                    if (onCompleteInputpwdListener != null) {
                        onCompleteInputpwdListener.onComplete(password);
                    }
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(password, RewardRemainDialog.this);
                    }
                }
            }

            @Override
            public void onClearClick() {
                password = "";
                updatePasswordView(password);
            }
        });

        mRewardOtherWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open only if isShowDialog was set to true through the
                // two-argument setter. The listener is called either way.
                if (!isShowDialog) {
                    dismiss();
                }

                if (mOtherWayOnClickListener != null) {
                    mOtherWayOnClickListener.onClick(mRewardOtherWay);
                }
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    // The password is cleared before dismissing, so showing this same dialog again
                    // starts with empty cells.
                    password = "";
                    updatePasswordView(password);

                    dismiss();
                }
            }
        });


    }


    /**
     * Fills cells 0 up to min(length, 6) - 1 with the dot, then clears cells 5 down to length. For
     * length 3, cells 0–2 show dots and cells 3–5 are cleared. For length 0, all six are cleared,
     * and at length 6 or more the clearing loop does not run.
     */
    public void updatePasswordView(String password) {

        char[] pwd = password.toCharArray();

        int maxLength = pwd.length;

        if (pwd.length > 6) {
            maxLength = 6;
        }

        //密码
        for (int i = 0; i < maxLength; i++) {

            psw_views[i].setText(DEFAULT_TRANSFORMATION);
        }

        for (int i = 5; i >= pwd.length; i--) {
            psw_views[i].setText("");
        }
    }

    public void setRewardMoneyText(String message) {
        if (!TextUtils.isEmpty(message)) {
            mRewardMoney.setText("\u00a5 " + message);
            // Example: "12.50" is shown as "¥ 12.50" and stored as 12.5. Non-numeric text throws
            // NumberFormatException after the label has changed.
            rewardMoney = Double.parseDouble(message);
        }
    }

    public void setRewardTitleText(String message) {
        if (!TextUtils.isEmpty(message)) {
            mRewardTitle.setText(message);
        }
    }

    public void setRewardCount(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Example: "12.50" becomes "账户余额(¥ 12.50)". An empty value leaves the label unchanged.
            mRewardCount.setText("账户余额(" + "\u00a5 " + message + ")");
        }
    }

    public void setZFBCount(String count, String account) {
        if (!TextUtils.isEmpty(count)) {
            // Only count is checked. account is joined as is, so a null prints as "null", for
            // example "x(null)".
            mRewardCount.setText(count + "(" + account + ")");
        }
    }

    /**
     * Sets and redraws the password without calling either completion listener. A value longer
     * than six shows six dots.
     */
    public void setPassword(String password) {
        this.password = password;
        updatePasswordView(password);
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder(Context context, View view) {
            this.mContext = context;
            parentView = view;

        }


        /**
         * Private, so callers get only the full-screen theme through create().
         */
        private RewardRemainDialog create(int theme) {
            RewardRemainDialog dialog = new RewardRemainDialog(
                    mContext, theme);
            Log.d("RewardWayDialog", "create" + theme);
            return dialog;
        }

        @SuppressLint("Override")
        public RewardRemainDialog create() {
            return create(R.style.Dialog_Fullscreen_Reward_Inputpwd);
        }
    }

    /**
     * Delegates to keyboardUtil, which the constructor always creates.
     */
    public boolean iskeyBoardShow() {
        if (keyboardUtil.isKeyBoardShow()) {
            return true;
        }
        return false;
    }

    public void hidekeyBoardShow() {
        keyboardUtil.hideKeyboard();
    }

    public void showkeyBoardShow() {
        keyboardUtil.showKeyboard();
    }

    public void setOtherWayOnClickListener(View.OnClickListener listener) {
        mOtherWayOnClickListener = listener;
    }

    public void setOtherWayOnClickListener(View.OnClickListener listener, boolean isShowDialog) {
        mOtherWayOnClickListener = listener;

        this.isShowDialog = isShowDialog;
    }

    private OnCompleteInputpwdListener onCompleteInputpwdListener;

    public interface OnCompleteInputpwdListener {
        public void onComplete(String str);
    }

    public void setCompleteInputpwdListener(OnCompleteInputpwdListener listener) {
        this.onCompleteInputpwdListener = listener;
    }

    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        public void onComplete(String str, Dialog dialog);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }
}
