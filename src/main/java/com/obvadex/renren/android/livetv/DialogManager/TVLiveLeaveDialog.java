/*
 * A confirmation dialog with a quit button and a continue button; its view is inflated in the
 * constructor and attached as content in onCreate. Each button first calls the plain click
 * listener set through the setters, then a binder listener when both that listener and a binder
 * are present. show and dismiss do nothing unless the context is an Activity that is not
 * finishing. Instances come from the nested Builder, which supplies the context and theme.
 */
package com.obvadex.renren.android.livetv.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class TVLiveLeaveDialog extends Dialog {

    /**
     * Kept so that show and dismiss can check the Activity's state.
     */
    private Context mContext;

    private View mDialogView;
    private LayoutInflater mInflater;

    private TextView mQuitBtn;
    private TextView mContinueBtn;

    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;

    private BinderOnClickListener mPositiveBinderOnClickListener;
    private BinderOnClickListener mNegativeBinderOnClickListener;

    private Binder mBinder;

    public TVLiveLeaveDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The inflater comes from the application context rather than the dialog's own context.
        // initView runs here, so the buttons exist before any setter is called.
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view built in the constructor instead of inflating again.
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        // Showing a dialog over a finishing Activity can fail with a window token error. With a
        // non-Activity context, the dialog is never shown.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // This uses the same gate as show, so dismiss is a no-op while the Activity finishes or
        // when the context is not an Activity.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.dismiss();
            }
        }
    }

    private void initView(LayoutInflater inflater) {
        mDialogView = inflater.inflate(R.layout.tv_live_room_quit_dialog_layout, null);
        mQuitBtn = (TextView) mDialogView.findViewById(R.id.quit);
        mContinueBtn = (TextView) mDialogView.findViewById(R.id.go_on);

        // The quit button drives the negative callbacks.
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }

                if (mNegativeBinderOnClickListener != null) {
                    if (mBinder != null) {
                        // The binder listener runs only when a binder is present, after the plain
                        // listener.
                        mNegativeBinderOnClickListener.OnClick(v, mBinder);
                    }
                }

            }
        });

        // The continue button drives the positive callbacks.
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }

                if (mPositiveBinderOnClickListener != null) {
                    if (mBinder != null) {
                        mPositiveBinderOnClickListener.OnClick(v, mBinder);
                    }
                }
            }
        });
    }

    /**
     * The click handler reads this field at click time, so it can be set or replaced after
     * creation.
     */
    public void setPositiveBtnClickListener(View.OnClickListener positiveBtnClickListener) {
        this.mPositiveBtnClickListener = positiveBtnClickListener;
    }

    public void setNegativeBtnClickListener(View.OnClickListener negativeBtnClickListener) {
        this.mNegativeBtnClickListener = negativeBtnClickListener;
    }

    public static class Builder {
        private Context mContext;

        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;

        private BinderOnClickListener mPositiveBinderOnClickListener;
        private BinderOnClickListener mNegativeBinderOnClickListener;

        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * theme is a style resource handed straight to the Dialog constructor.
         */
        public TVLiveLeaveDialog create(int theme) {
            return new TVLiveLeaveDialog(mContext, theme);
        }

        @SuppressLint("Override")
        public TVLiveLeaveDialog create() {
            return create(R.style.RenrenConceptDialog);
        }
    }

    public interface BinderOnClickListener {
        void OnClick(View v, Binder binder);
    }

    /**
     * Wraps a dialog so that a binder listener receives it along with the clicked view.
     */
    public static class Binder {
        private TVLiveLeaveDialog mDialog;

        public Binder(TVLiveLeaveDialog dialog) {
            mDialog = dialog;
        }
    }
}
