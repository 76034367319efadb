package com.obvadex.renren.android.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * A message with a cancel and a confirm button (the two-button dialog layout without a title).
 * Cancel closes the dialog; confirm runs the confirm listener, which closes it when it wants.
 */
public class ConfirmDialog extends Dialog {

    private final TextView mMsg;
    private final TextView mCancel;
    private final TextView mConfirm;

    public ConfirmDialog(Context context) {
        super(context, R.style.Common_Dialog);
        setContentView(R.layout.dialog_ios_choose);
        findViewById(R.id.tv_dialog_ios_choose_title).setVisibility(View.GONE);
        mMsg = findViewById(R.id.tv_dialog_ios_choose_msg);
        mCancel = findViewById(R.id.tv_dialog_ios_choose_cancel);
        mConfirm = findViewById(R.id.tv_dialog_ios_choose_confirm);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ConfirmDialog setMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
        return this;
    }
}
