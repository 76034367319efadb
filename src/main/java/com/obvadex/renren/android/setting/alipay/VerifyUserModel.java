/*
 * Turns a server error code into the matching UI on the activity's UI thread. That UI is a dialog
 * offering phone binding, a launch of the Alipay binding screen, or an information dialog with a
 * single button. Codes not listed here do nothing. After the binding screen is launched, the
 * optional OnCloseCallBack's onClose is called.
 */
package com.obvadex.renren.android.setting.alipay;

import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.reward.bindphone.RewardBindPhoneFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

public class VerifyUserModel {


    private BaseActivity mActivity;
    private OnCloseCallBack onCloseCallBack;

    public VerifyUserModel(BaseActivity activity) {
        mActivity = activity;
    }

    public void showWarningDialog(final int type, final boolean isOpenLive) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type is an error code returned by the server
                switch (type) {
                    case 35005:
                        // This dialog cannot be dismissed by touching outside or by back. Its bind
                        // button opens the phone-binding screen for a result, with request code 2
                        // and type 3 in the bundle.
                        final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.
                                Builder(mActivity).
                                setMessage(R.string.bind_photo_tost)
                                .setPositiveButton(R.string.dialog_bind_phone, new View
                                        .OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("type",3);
                                        TerminalIAcitvity.showForResult(mActivity, RewardBindPhoneFragment.class, bundle,2);
                                    }
                                })
                                .setNegativeButton(R.string.dialog_give_up, new View
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCanceledOnTouchOutside(false);
                        RenrenConceptDialog mDialog = builder.create();
                        mDialog.setCancelable(false);
                        mDialog.show();
                        break;
                    case 35006:
                    case 35007:
                        // 35006 shows the phone step on the binding screen and 35007 hides it; for
                        // example, type 35007 gives isShowPhone false.
                        BindAlipayFragment.show(mActivity, type != 35007, isOpenLive);
                        if (onCloseCallBack != null) {
                            onCloseCallBack.onClose();
                        }
                        break;
                    case 35002:
                        // mDialog was declared in the 35005 branch, but the whole switch shares
                        // one scope, so later branches assign it anew.
                        mDialog = new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.live_video_has_been_banned).setPositiveButton(R.string.news_dialog_positive_btn_text,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setCanceledOnTouchOutside(false).create();
                        // Only the positive button stays, and it has no action of its own.
                        mDialog.setNegativeButtonGone();
                        mDialog.setCancelable(false);
                        mDialog.show();
                        break;
                    case 35008:
                        mDialog = new RenrenConceptDialog.Builder(mActivity).setMessage(R.string.live_video_binding_idcard).setPositiveButton(R.string.news_dialog_positive_btn_text,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setCanceledOnTouchOutside(false).create();
                        mDialog.setNegativeButtonGone();
                        mDialog.setCancelable(false);
                        mDialog.show();
                        break;
                }
            }
        });
    }


    public void setOnCloseCallBack(OnCloseCallBack onCloseCallBack) {
        this.onCloseCallBack = onCloseCallBack;
    }

    /**
     * Implemented by the host to learn that the binding screen was launched.
     */
    public interface OnCloseCallBack {
        void onClose();
    }

}
