/*
 * Builds the confirmation dialog shown before leaving a live room. The layout is inflated in the
 * constructor, so setMessage, setMessageGravity and setButtonText can run before show(), and
 * onCreate only installs that prebuilt view. A tap on either button first calls an optional
 * View.OnClickListener, then a BinderOnClickListener that also receives the Binder, but only when
 * both are set. show() and dismiss() act only when the context is an Activity that is not
 * finishing. Builder.create() picks a default style, and create(int) passes any style to the
 * constructor together with the Builder's context.
 */
package com.obvadex.renren.android.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

/**
 * 直播间退出确认提示对话框
 */

public class LiveRoomLeaveDialog extends Dialog {

    private View mDialogView;

    private TextView mMessageView;

    private Button mOkBtn;
    private Button mCancelBtn;

    private LayoutInflater mInflater;

    private View.OnClickListener mPositiveBtnClickListener;

    private View.OnClickListener mNegativeBtnClickListener;

    private BinderOnClickListener mPositiveBinderOnClickListener;

    private BinderOnClickListener mNegativeBinderOnClickListener;

    private Binder mBinder;

    private Context mContext;

    /**
     * The inflater comes from the application context, not the passed one. initView runs here so
     * every child view exists before any setter is called.
     */
    public LiveRoomLeaveDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on the first show, so setter calls made earlier have already changed this
        // view.
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        // With a non-Activity context (for example the application context) show does nothing at
        // all, and for a finishing Activity the dialog is never shown.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // The same guard as show, so dismiss is a no-op for a non-Activity context or a finishing
        // Activity.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

    private void initView(LayoutInflater viewInflater) {
        // With a null root, the layout's root parameters are not resolved against a parent.
        mDialogView = viewInflater.inflate(R.layout.liveroom_live_dialog_layout, null);
        mMessageView = (TextView) mDialogView.findViewById(R.id.live_room_msg);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.leave_cancel);
        mOkBtn = (Button) mDialogView.findViewById(R.id.leave_confirm);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Neither listener closes the dialog, so a caller that wants it gone must call
                // dismiss itself.
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }
                // The binder listener needs both itself and mBinder to be non-null; if either is
                // missing, only the plain listener above can fire.
                if (mNegativeBinderOnClickListener != null && mBinder != null) {
                    mNegativeBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }
                if (mPositiveBinderOnClickListener != null && mBinder != null) {
                    mPositiveBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });

    }

    /**
     * The message view is made visible even for null or empty text, and in that case the earlier
     * text or the layout's default stays.
     */
    public void setMessage(String message) {
        mMessageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            mMessageView.setText(message);
        }
    }

    public void setMessageGravity(int gravity) {
        if (mMessageView != null) {
            mMessageView.setGravity(gravity);
        }
    }

    /**
     * Both labels are replaced together, so pass the current text to keep one unchanged.
     */
    public void setButtonText(String okText, String cancelText) {
        if (mOkBtn != null) {
            mOkBtn.setText(okText);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setText(cancelText);
        }
    }

    /**
     * A click callback that also receives the Binder held by the dialog.
     */
    public interface BinderOnClickListener {
        public void OnClick(View v, Binder binder);
    }

    /**
     * Holds a reference to one dialog and is handed to BinderOnClickListener on each click.
     */
    public static class Binder {

        private LiveRoomLeaveDialog mDialog;

        public Binder(LiveRoomLeaveDialog dialog) {
            mDialog = dialog;
        }
    }

    /**
     * create() uses the RenrenConceptDialog style. Both create methods read only the context and
     * the style.
     */
    public static class Builder {

        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;
        private String mMessageString;
        private String mNegativeBtnTextString;
        private String mPositiveBtnTextString;
        private BinderOnClickListener mPositiveBinderOnClickListener;
        private BinderOnClickListener mNegativeBinderOnClickListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        @SuppressLint("Override")
        public LiveRoomLeaveDialog create() {
            return create(R.style.RenrenConceptDialog);
        }

        public LiveRoomLeaveDialog create(int style) {
            return new LiveRoomLeaveDialog(mContext, style);
        }
    }

    /**
     * Replaces any earlier listener, and null turns the plain callback off for the confirm button.
     */
    public void setPositiveBtnClickListener(View.OnClickListener positiveBtnClickListener) {
        this.mPositiveBtnClickListener = positiveBtnClickListener;
    }

    public void setNegativeBtnClickListener(View.OnClickListener negativeBtnClickListener) {
        this.mNegativeBtnClickListener = negativeBtnClickListener;
    }

}
