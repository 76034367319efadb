/*
 * Shows a centered dialog with four share targets and a cancel button. Each target tap is
 * forwarded to the FlashChatShareI set through setFlashChatShareI, and any other clicked id
 * dismisses. The view is inflated and wired in the constructor but only attached in onCreate.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obvadex.renren.android.R;

public class FlashChatThirdShareDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private FlashChatShareI mFlashChatShareI;

    public FlashChatThirdShareDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.flash_chat_share_third, null);
        mDialogView.findViewById(R.id.flash_chat_wx_layout).setOnClickListener(this);
        mDialogView.findViewById(R.id.flash_chat_wb_layout).setOnClickListener(this);
        mDialogView.findViewById(R.id.flash_chat_qq_layout).setOnClickListener(this);
        mDialogView.findViewById(R.id.flash_chat_pyq_layout).setOnClickListener(this);
        mDialogView.findViewById(R.id.flash_chat_share_third_cancel).setOnClickListener(this);
        // Touches outside close the dialog, in addition to the cancel button handled in onClick.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);

    }

    /**
     * Gravity is reapplied after super.show() on every show, so the dialog is centered whatever
     * the theme set.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // setFlashChatShareI must be called before a target can be tapped, since these cases call
        // the interface directly. They do not dismiss, so closing after a share is left to the
        // listener.
        switch (v.getId()) {
            case R.id.flash_chat_qq_layout:
                mFlashChatShareI.onFlashShareQQ();
                break;
            case R.id.flash_chat_wx_layout:
                mFlashChatShareI.onFlashShareWX();
                break;
            case R.id.flash_chat_wb_layout:
                mFlashChatShareI.onFlashShareWB();
                break;
            case R.id.flash_chat_pyq_layout:
                mFlashChatShareI.onFlashSharePYQ();
                break;
            // Among the wired views, only the cancel button reaches this branch.
            default:
                this.dismiss();
                break;
        }
    }

    public void setFlashChatShareI(FlashChatShareI shareI) {
        mFlashChatShareI = shareI;
    }

    public interface FlashChatShareI {

        void onFlashShareQQ();

        void onFlashShareWX();

        void onFlashShareWB();

        void onFlashSharePYQ();
    }

}
