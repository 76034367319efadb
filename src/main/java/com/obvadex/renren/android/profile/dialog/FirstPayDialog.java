/*
 * Shows a first-payment prompt with the current user's name and id. It lets the user pick one of
 * two payment methods and passes the confirm tap to a listener supplied by the caller. The choice
 * lives in isWeichatPay, which the two check buttons set and redraw as a pair, and the caller
 * reads it through isWeichatPay() when handling confirm.
 */
package com.obvadex.renren.android.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

public class FirstPayDialog extends Dialog implements View.OnClickListener {
    
    private ImageView mAlipayCheckBtn;
    private ImageView mWeichatPayCheckBtn;
    private View.OnClickListener mPayListenner;
    /**
     * Starts false, so the first method counts as chosen until the second one is tapped.
     */
    private boolean isWeichatPay;
    private TextView mUserNameView;
    private TextView mUserIdView;
    
    public FirstPayDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_pay_dialog);
        findViewById(R.id.first_pay_dialog_close).setOnClickListener(this);
        mUserNameView = (TextView) findViewById(R.id.first_pay_dialog_user_name);
        // Variables.user_name and user_id are read once here, so changes made after the dialog is
        // created are not shown.
        mUserNameView.setText(Variables.user_name);
        mUserIdView = (TextView) findViewById(R.id.first_pay_dialog_user_id);
        mUserIdView.setText("(" + Variables.user_id + ")");
        mAlipayCheckBtn = (ImageView) findViewById(R.id.first_pay_dialog_alipay_checkbtn);
        mAlipayCheckBtn.setOnClickListener(this);
        mWeichatPayCheckBtn = (ImageView) findViewById(R.id.first_pay_dialog_weipay_checkbtn);
        mWeichatPayCheckBtn.setOnClickListener(this);
        findViewById(R.id.confirm_pay).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.first_pay_dialog_alipay_checkbtn:
            isWeichatPay = false;
            // Both images are set on each tap so that exactly one method shows as checked.
            mAlipayCheckBtn.setImageResource(R.drawable.recharge_token_money_payway_checked);
            mWeichatPayCheckBtn.setImageResource(R.drawable.recharge_token_money_payway_unchecked);
            break;
        case R.id.first_pay_dialog_weipay_checkbtn:
            isWeichatPay = true;
            mAlipayCheckBtn.setImageResource(R.drawable.recharge_token_money_payway_unchecked);
            mWeichatPayCheckBtn.setImageResource(R.drawable.recharge_token_money_payway_checked);
            break;
        case R.id.confirm_pay:
            // Confirm does not dismiss; the listener receives the confirm button and decides when
            // to close.
            if (mPayListenner != null) {
                mPayListenner.onClick(v);
            }
            break;
        case R.id.first_pay_dialog_close:
            dismiss();
            break;
        default:
            break;
        }
    }
    
    /**
     * Read at click time, so it can be set before or after the dialog is shown; returns this for
     * chaining.
     */
    public FirstPayDialog setPayListenner(View.OnClickListener l) {
        mPayListenner = l;
        return this;
    }
    
    public boolean isWeichatPay() {
        return isWeichatPay;
    }
    
}
