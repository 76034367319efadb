/*
 * Centred dialog, inflated from a layout resource, with a button that opens the profile edit
 * screen and a close icon. A cancel flag passed to the constructors decides both back-key and
 * outside-touch cancelling. The window is sized to four fifths of the screen width.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.activity.PersonalEditUserInfoActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.Variables;

public class PerfectInfoDialog extends Dialog implements View.OnClickListener {

    private Button mPerfectInfoBtn;
    private Context mContext;
    private ImageView ivClose;
    private DialogInterface.OnDismissListener dismissListener;

    public PerfectInfoDialog(Context context, boolean cancel) {
        this(context, R.style.FreshNewsCenterDialog, cancel, null);
    }

    public PerfectInfoDialog(Context context, boolean cancel, DialogInterface.OnDismissListener dismissListener) {
        this(context, R.style.FreshNewsCenterDialog, cancel, dismissListener);
    }

    /**
     * Protected so a subclass can supply another theme; the public constructors use
     * FreshNewsCenterDialog.
     */
    protected PerfectInfoDialog(Context context, int dialogTheme, boolean cancel, DialogInterface.OnDismissListener dismissListener) {
        super(context, dialogTheme);
        mContext = context;
        this.dismissListener = dismissListener;
        initDialog(cancel);
    }


    private void initDialog(boolean cancel) {
        // Inflated with no parent and then set as the content view, so the window attributes below
        // control its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_perfect_info, null, false);
        this.setContentView(view);
        mPerfectInfoBtn = view.findViewById(R.id.go_perfect_info_btn);
        ivClose = view.findViewById(R.id.iv_close);
        mPerfectInfoBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        Window dialogWindow = getWindow();
        // One flag controls both ways of cancelling: true allows the back key and outside taps,
        // and false blocks both.
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width is four fifths of the screen width in pixels using integer division, so
            // 1080 gives 864; the dim behind the dialog is 0.3.
            lp.width = ScreenUtils.getScreenWidth(mContext) * 4 / 5;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_perfect_info_btn:
                // Dismisses first, then starts the edit activity with the current user id under
                // the key userid, using the context the dialog was built with.
                dismiss();
                Intent intent = new Intent(mContext, PersonalEditUserInfoActivity.class);
                intent.putExtra("userid", Variables.user_id);
                mContext.startActivity(intent);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
