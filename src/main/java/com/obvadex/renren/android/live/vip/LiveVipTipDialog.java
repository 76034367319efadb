/*
 * Builds a centred two-button tip dialog whose size comes from dimension resources. The
 * constructor inflates the layout and wires both buttons, create then sizes and centres the
 * window, and onCreate attaches the view built earlier. Each button first dismisses the dialog and
 * then calls the listener set for it, if any.
 */
package com.obvadex.renren.android.live.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class LiveVipTipDialog extends Dialog {

    private View mDialogView;//弹出框整个的view
    private LayoutInflater mInflater;
    private TextView mOkBtn, mCancelBtn;

    private Context mContext; //弹出框所在的Activity

    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;

    /**
     * The layout is inflated with an inflater taken from the application context rather than
     * paramContext, and before onCreate, so the buttons exist as soon as the object is built.
     */
    public LiveVipTipDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.mContext = paramContext;
        mInflater = (LayoutInflater)RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    /**
     * Zeroes the decor view padding so the content fills the size set from
     * live_vip_tip_dialog_width and live_vip_tip_dialog_height.
     */
    public static LiveVipTipDialog create(Activity activity, int resId) {
        LiveVipTipDialog dialog = new LiveVipTipDialog(activity, resId);
        Window localWindow = dialog.getWindow();
        localWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams localLayoutParams = localWindow
                .getAttributes();
        localLayoutParams.width = (int) activity.getResources().getDimension(R.dimen.live_vip_tip_dialog_width);
        localLayoutParams.height = (int)activity.getResources().getDimension(R.dimen.live_vip_tip_dialog_height);
        localWindow.setAttributes(localLayoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    /**
     * show and dismiss act only when the context is an Activity that is not finishing; with any
     * other context both do nothing.
     */
    public void show() {
        if ((this.mContext instanceof Activity) && !((Activity) this.mContext).isFinishing()) {
            super.show();
        }
    }

    public void dismiss() {
        if ((this.mContext instanceof Activity) && !((Activity) this.mContext).isFinishing()) {
            super.dismiss();
        }
    }

    private void initView(LayoutInflater inflater) {

        mDialogView =  inflater.inflate(R.layout.live_vip_tip_dialog_layout, null);
        mCancelBtn = (TextView) mDialogView.findViewById(R.id.cancel);
        mOkBtn = (TextView)mDialogView.findViewById(R.id.confirm);
        // Listeners are read at click time, so they may be set or replaced after the dialog is
        // built; when a listener is null, a click only dismisses the dialog.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVipTipDialog.this.dismiss();
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVipTipDialog.this.dismiss();
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }
            }
        });
    }

    public void setPositiveBtnClickListener(View.OnClickListener positiveBtnClickListener) {
        this.mPositiveBtnClickListener = positiveBtnClickListener;
    }

    public void setNegativeBtnClickListener(View.OnClickListener mNegativeBtnClickListener) {
        this.mNegativeBtnClickListener = mNegativeBtnClickListener;
    }

}
