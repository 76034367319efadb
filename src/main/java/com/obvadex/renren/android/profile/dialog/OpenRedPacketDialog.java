/*
 * Shows a red-packet offer whose open button routes the user by account state. A logged-in user
 * with a bound phone gets a web page, and a logged-in user without one gets the phone-binding
 * popover. A logged-out user is sent to phone login, and only that path closes the dialog first.
 */
package com.obvadex.renren.android.profile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

public class OpenRedPacketDialog extends Dialog {

    /**
     * Kept for openEvent, which casts it to Activity, so the dialog must be built with an Activity
     * context.
     */
    private Context mContext;
    private ImageView mCloseBtn;
    private ImageView mOpenBtn;

    public OpenRedPacketDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_install_red_packet_dialog);
        initView();
    }

    private void initView() {
        mCloseBtn = (ImageView) findViewById(R.id.dialog_close);
        mOpenBtn = (ImageView) findViewById(R.id.open_packet_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEvent();
            }
        });
    }

    private void openEvent() {
        if (SettingManager.getInstance().isLogin()) {
            if (SettingManager.getInstance().getBindPhoneState()) {
                // The page is opened with the application context, and this dialog is not
                // dismissed.
                BaseWebViewFragment.show(RenrenApplication.getContext(), null, "http://activity.example/common/newjoin/newJoinHome", true);
            } else {
                BindPhoneUtils.showBindPhonePopover((Activity) mContext);
            }
        } else {
            dismiss();
            // A missing extra defaults to true, and the value is passed on to the login screen.
            boolean isShowDesktop = ((Activity) mContext).getIntent().getBooleanExtra("showDesktopAfterLogin", true);
            InputPhoneFragmentLogB.show(mContext, 1, 1, isShowDesktop);
        }
    }
}
