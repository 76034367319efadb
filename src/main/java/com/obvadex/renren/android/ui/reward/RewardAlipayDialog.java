/*
 * A dialog that shows a reward amount with a close button and a confirm button. The constructor
 * inflates the layout, so setters work on its views before the first show, and onCreate only
 * attaches that view. Showing and dismissing take effect only when the context is an Activity.
 * Confirm dismisses first and then calls the listener set by setPositiveButton.
 */
package com.obvadex.renren.android.ui.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class RewardAlipayDialog extends Dialog{
    /**
     * Holds the amount parsed by setRewardMoneyText. It stays 0.0 until a non-empty value is
     * given.
     */
    private Double rewardMoney = 0.0;
    private View mDialogView;
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageButton mCloseBtn;
    private Button mConfirmBtn;
    private View mRewardOtherWay;
    private TextView mRewardMoney;
    private View.OnClickListener mOtherWayOnClickListener;

    public RewardAlipayDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views and click handlers exist from here on, before onCreate runs.
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mDialogView);
    }

    @Override
    public void show() {
        // With a context that is not an Activity, show does nothing at all.
        if(mContext instanceof Activity) {
            Activity activity = (Activity)mContext;

            if(!activity.isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissal needs only a showing dialog, so it also closes while the activity is finishing.
        if(mContext instanceof Activity) {
            // With a context that is not an Activity, this check is never reached, so dismiss does
            // nothing.
            if(isShowing()) {
                super.dismiss();
            }
        }
    }

    private void initView(LayoutInflater inflater) {
        mDialogView = inflater.inflate(R.layout.reward_alipay_dialog_layout, null);
        mRewardMoney = (TextView) mDialogView.findViewById(R.id.reward_money);
        mRewardOtherWay = mDialogView.findViewById(R.id.reward_other_layout);
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.reward_close_btn);
        mConfirmBtn = (Button) mDialogView.findViewById(R.id.reward_confirm_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()) {
                    dismiss();
                }
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed and may open another one.
                dismiss();
                if(mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(view);
                }
            }
        });
    }

    private View.OnClickListener mPositiveBtnClickListener;

    public void setRewardMoneyText(String message) {
        if( !TextUtils.isEmpty(message)) {
            // Example: "5.20" is displayed as "¥ 5.20" and stored as 5.2. parseDouble throws
            // NumberFormatException on non-numeric text after the label has already been changed.
            mRewardMoney.setText("\u00a5 "+message);
            rewardMoney = Double.parseDouble(message);
        }
    }



    public void setPositiveButton(View.OnClickListener listener) {
        mPositiveBtnClickListener = listener;
    }

    /**
     * Callers can only use the default theme, because the themed create is private.
     */
    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }


        private RewardAlipayDialog create(int theme) {
            RewardAlipayDialog dialog = new RewardAlipayDialog(
                    mContext, theme);
            Log.d("RewardWayDialog", "create" + theme);
            return dialog;
        }

        @SuppressLint("Override")
        public RewardAlipayDialog create() {
            return create(R.style.RenrenConceptDialog);
        }
    }
}
