/*
 * Builds and shows a prompt dialog with a caller-supplied message and confirm label, and forwards
 * taps on the close icon and the confirm text to an ITerminationProcessView.
 */
package com.obvadex.renren.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.R;
import com.obvadex.renren.login.presenters.ITerminationProcessView;

public class PopCloseTermintion {
    /**
     * 显示提示弹窗，关闭按钮回调 cancel，确认按钮回调 determine
     */
    public static Dialog showDialog(
            final Context context, String terminationDataMegKey, final String confimeKey,
            final ITerminationProcessView iTerminationProcessView
    ) {

        // Inflated with no parent; the dialog becomes its container through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.renrenwang_pop_stop_repwd, null);
        ImageView closeBtn = view.findViewById(R.id.iv_renrenwang_close_termianation);
        final TextView mTvConfimTermiantion = view.findViewById(R.id.tv_renrenwang_confirm_termiantion);
        final TextView mTvTerminationMsg = view.findViewById(R.id.tv_renrenwang_data_msg);

        mTvTerminationMsg.setText(terminationDataMegKey);
        mTvConfimTermiantion.setText(confimeKey);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.show();

        // Neither listener dismisses the dialog, so the callbacks or the caller holding the
        // returned Dialog must close it.
        closeBtn.setOnClickListener(v -> {
            iTerminationProcessView.cancel();
        });

        mTvConfimTermiantion.setOnClickListener(view1 -> {
            iTerminationProcessView.determine();
        });
        // Returned already showing, so the caller can dismiss it later.
        return dialog;

    }

}
