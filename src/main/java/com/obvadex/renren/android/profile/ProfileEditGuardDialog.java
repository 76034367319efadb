/*
 * Reminder dialog that asks the user to edit their profile. It has three controls. Close only
 * dismisses. Confirm is debounced by TokenMoneyUtil.isFastClick; it logs an event, opens the
 * current user's profile info page and then dismisses. Ignore logs an event, calls the
 * OnIgnoreListener and then dismisses, but only when a listener is set. showProfileEditGuardDialog
 * sets up touch-outside cancel, the back key and the listeners, then shows the dialog.
 */
package com.obvadex.renren.android.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.utils.Variables;

public class ProfileEditGuardDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ProfileEditGuardDialog";

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView mClose;
    private Button mConfirm;
    private TextView mIgnore;
    private OnIgnoreListener mOnIgnoreListener;

    private Bundle args;

    /**
     * Despite its name, this stores the ignore listener used by the ignore button, replacing any
     * earlier one.
     */
    public void setOnConfirmListener(OnIgnoreListener listener) {
        mOnIgnoreListener = listener;
    }

    /**
     * confirmListener is attached as the ignore listener. When it is null, the ignore button does
     * nothing at all. The dismiss listener is likewise attached only when it is non-null.
     */
    public static void showProfileEditGuardDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener listener, OnIgnoreListener confirmListener, Bundle args) {
        ProfileEditGuardDialog dialog = ProfileEditGuardDialog.create(context, R.style.RenrenConceptDialog, args);
        dialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        if (confirmListener != null) {
            dialog.setOnConfirmListener(confirmListener);
        }
        if(!cancelable){
            dialog.setOnKeyListener(new OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // When the dialog is not cancelable, the back key is consumed, so only the
                    // close, confirm and ignore buttons can close it.
                    if ((keyCode) == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        dialog.show();
    }


    public ProfileEditGuardDialog(Context context, int themeResId, Bundle args) {
        super(context, themeResId);
        mContext = context;
        this.args = args;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static ProfileEditGuardDialog create(Context context, int themeResId, Bundle args) {
        return new ProfileEditGuardDialog(context, themeResId, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initListeners attaches click handlers to them, or those calls
        // would dereference null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_guard_dialog);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        mClose = (ImageView) findViewById(R.id.cancel);
        mConfirm = (Button) findViewById(R.id.confirm);
        mIgnore = (TextView) findViewById(R.id.ignore_btn);
    }

    private void initListeners() {
        mClose.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mIgnore.setOnClickListener(this);
    }

    private void initData() {
        if(args != null){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // When isFastClick returns true, the tap is dropped: there is no log, no
                // navigation, and the dialog stays open.
                if (!TokenMoneyUtil.isFastClick()) {
                    // The log is submitted before navigation, so it is recorded even though the
                    // dialog is dismissed afterwards.
                    OpLog.For("Dl").lp("Ea").submit();
                    // Opens ProfileInfoFragment for the user id and name held in Variables, with
                    // an empty string, null and "prof" as the remaining arguments.
                    ProfileInfoFragment.show(mContext, Variables.user_id, "", Variables.user_name, null, "prof");
                    dismiss();
                }
                break;
            case R.id.ignore_btn:
                // With no listener set, a tap on ignore neither logs nor dismisses.
                if(mOnIgnoreListener != null){
                    OpLog.For("Dl").lp("Eb").submit();
                    mOnIgnoreListener.ignore();
                    dismiss();
                }
                break;
        }
    }


    /**
     * GuardIgnoreListener implements this and persists the ignore flag in SettingManager.
     */
    public interface OnIgnoreListener {
        void ignore();
    }
}
