/*
 * Progress dialog with a message, built only through makeDialog. The base class inflates the
 * layout and binds the message, icon, container and progress bar views during construction, so
 * setMsg can run right after. Callers can restyle it as a toast-like notice and swap the spinner
 * for a success icon.
 */
package com.obvadex.renren.android.common.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;

public class CommonProgressDialog extends BaseDialog {

    @BindView(R.id.tv_common_progress_dialog_msg)
    TextView tvCommonProgressDialogMsg;
    @BindView(R.id.iv_success)
    ImageView ivSuccess;
    @BindView(R.id.rl_toast_layout)
    RelativeLayout rlToastLayout;
    @BindView(R.id.rg_bar)
    ProgressBar rgBar;

    /**
     * Private so that makeDialog is the only way to create one; it uses the CommonProgressDialog
     * theme.
     */
    private CommonProgressDialog(Context context) {
        super(context, R.style.CommonProgressDialog);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_common_progress;
    }

    @Override
    protected void initData() {
        // The back key can dismiss the dialog.
        setCancelable(true);
    }

    @Override
    protected void initListener() {
    }

    public void setMsg(String msg) {
        tvCommonProgressDialogMsg.setText(msg);
    }

    /**
     * 设置toast背景
     */
    public void setToastBackground(int layoutBackGournd, int textColor) {
        rlToastLayout.setBackgroundResource(layoutBackGournd);
        tvCommonProgressDialogMsg.setTextColor(textColor);

    }

    /**
     * 设置toast icon
     */
    public void setToastIcon() {
        // Shows the success icon and hides the spinner; nothing here switches them back.
        ivSuccess.setVisibility(View.VISIBLE);
        rgBar.setVisibility(View.GONE);

    }


    public static CommonProgressDialog makeDialog(Context context, String msg) {
        CommonProgressDialog myDialog = new CommonProgressDialog(context);
        myDialog.setMsg(msg);
        return myDialog;
    }
}
