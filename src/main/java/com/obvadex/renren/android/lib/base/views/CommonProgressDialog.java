/*
 * A progress or toast dialog created only through makeDialog, since the constructor is private.
 * makeDialog sets the message after BaseDialog's constructor has inflated the layout and bound the
 * four views. setToastIcon swaps the progress bar for the success icon, and setToastBackground
 * restyles the panel and the text.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.R2;

public class CommonProgressDialog extends BaseDialog {

    /**
     * These fields are filled by ButterKnife.bind inside BaseDialog's constructor, before initView
     * runs.
     */
    @BindView(R2.id.tv_common_progress_dialog_msg)
    TextView tvCommonProgressDialogMsg;
    @BindView(R2.id.iv_success)
    ImageView ivSuccess;
    @BindView(R2.id.rl_toast_layout)
    RelativeLayout rlToastLayout;
    @BindView(R2.id.rg_bar)
    ProgressBar rgBar;

    private CommonProgressDialog(Context context) {
        super(context,R.style.CommonProgressDialog);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_common_progress;
    }

    @Override
    protected void initView(View mView) {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Lets the user dismiss the dialog by cancelling it, for example with the back key.
        setCancelable(true);
    }

    public void setMsg(String msg) {
        tvCommonProgressDialogMsg.setText(msg);
    }

    /**
     * Takes a drawable resource for the panel but a colour value, not a resource id, for the text.
     */
    public void setToastBackground(int layoutBackGround, int textColor) {
        rlToastLayout.setBackgroundResource(layoutBackGround);
        tvCommonProgressDialogMsg.setTextColor(textColor);
    }

    public void setToastIcon() {
        ivSuccess.setVisibility(View.VISIBLE);
        rgBar.setVisibility(View.GONE);
    }

    public static CommonProgressDialog makeDialog(Context context, String msg) {
        CommonProgressDialog myDialog = new CommonProgressDialog(context);
        myDialog.setMsg(msg);
        return myDialog;
    }

}
