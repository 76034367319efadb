package com.obvadex.renren.android.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * Asks before a paid gift is sent: shows the price, a "don't ask again" box and send/cancel
 * buttons. Either button closes the dialog after its listener ran.
 */
public class LiveCostInfoDialog extends Dialog {

    private final int mPrice;
    private CheckBox mCheckBox;
    private View mSendButton;
    private View mCancelButton;
    private View.OnClickListener mSendListener;
    private View.OnClickListener mCancelListener;

    public LiveCostInfoDialog(Context context, int price) {
        super(context);
        mPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_cost_info_dialog);
        ((TextView) findViewById(R.id.live_cost_info_message))
                .setText(getContext().getString(R.string.live_cost_info_message, mPrice));
        mCheckBox = (CheckBox) findViewById(R.id.live_cost_info_checkbox);
        mSendButton = findViewById(R.id.live_cost_info_send);
        mCancelButton = findViewById(R.id.live_cost_info_cancel);
        initListeners(mSendListener, mCancelListener);
    }

    /** Listeners of the send (left) and cancel (right) buttons; null only closes the dialog. */
    public void initListeners(final View.OnClickListener sendListener, final View.OnClickListener cancelListener) {
        mSendListener = sendListener;
        mCancelListener = cancelListener;
        if (mSendButton == null) {
            return;
        }
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onClick(v);
                }
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /** Whether "don't ask again" is ticked. */
    public boolean getIsCHecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }
}
