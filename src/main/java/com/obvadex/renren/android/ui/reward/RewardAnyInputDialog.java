/*
 * A dialog with an optional message, a text input and OK/Cancel buttons, configured through
 * setters after Builder.create. The constructor inflates the view and wires the buttons, and
 * onCreate attaches the view. Both buttons hide the soft keyboard and call their plain and Binder
 * listeners. Cancel also logs the click and dismisses, while OK leaves dismissal to its listener.
 * A Binder wraps the dialog so a listener can read the typed text.
 */
package com.obvadex.renren.android.ui.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.utils.Methods;

public class RewardAnyInputDialog extends Dialog {
    private View mDialogView;
    private LayoutInflater mInflater;
    private Context mContext;

    private View mContentView;

    private TextView mMessageView;

    private SearchEditText mEditText;

    private Button mCancelBtn;
    private Button mOkBtn;

    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;

    /**
     * Binder listeners are called only if a Binder has also been stored in mBinder.
     */
    private BinderOnClickListener mPositiveBinderOnClickListener;
    private BinderOnClickListener mNegativeBinderOnClickListener;
    /**
     * One Binder is shared by both binder listeners and is set by setPositiveBinderButton.
     */
    private Binder mBinder;

    public RewardAnyInputDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    public static final int RedDot = R.drawable.desktop_message_bg_unread;

    @Override
    public void show() {
        if(mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if(!activity.isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissal needs only a showing dialog, so it also closes while the activity is finishing.
        if(mContext instanceof Activity) {
            if(isShowing()) {
                super.dismiss();
            }
        }
    }

    private void initView(LayoutInflater inflater) {

        mDialogView = inflater.inflate(R.layout.reward_any_input_dialog_layout, null);
        mContentView = mDialogView.findViewById(R.id.reward_dialog_content_layout);
        mMessageView = (TextView) mDialogView.findViewById(R.id.reward_dialog_message_view);

        mEditText = (SearchEditText) mDialogView.findViewById(R.id.reward_dialog_edit_text);

        mCancelBtn = (Button) mDialogView.findViewById(R.id.reward_dialog_cancel_btn);
        mOkBtn = (Button) mDialogView.findViewById(R.id.reward_dialog_ok_btn);
        // The left icon stays hidden unless setEditText is given a non-zero icon id.
        mEditText.setIsShowLeftIcon(false);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an operation log entry on each Cancel click.
                OpLog.For("Xe").lp("Cb").submit();
                // The keyboard is hidden while the edit text is still on screen, before the dialog
                // goes away.
                Methods.hideSoftInputMethods(mEditText);

                dismiss();
                if(mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(view);
                }
                if(mNegativeBinderOnClickListener != null && mBinder != null) {
                    mNegativeBinderOnClickListener.OnClick(view, mBinder);
                }
            }
        });

        // Unlike Cancel, OK does not dismiss. The listener must close the dialog itself, for
        // example after checking the input.
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Methods.hideSoftInputMethods(mEditText);
                if(mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(view);
                }
                if(mPositiveBinderOnClickListener != null && mBinder != null) {
                    // The listener receives the Binder so it can read the input through
                    // getEditTextString.
                    mPositiveBinderOnClickListener.OnClick(view, mBinder);
                }
            }
        });
    }

    public void setMessage(String message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
    }

    /**
     * An empty text or hint keeps whatever was there before, and an icon id of 0 leaves the left
     * icon as it was.
     */
    public void setEditText(String editText, String hintText, int leftIconResourceID) {
        mEditText.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(hintText)) {
            mEditText.setHint(hintText);
        }

        if(!TextUtils.isEmpty(editText)) {
            mEditText.setText(editText);
        }

        if(leftIconResourceID != 0) {
            mEditText.setIsShowLeftIcon(true);
            mEditText.setLeftIcon(leftIconResourceID);
        }
    }

    /**
     * Makes OK visible. A null or empty label keeps the layout's text, and the listener is
     * replaced even when it is null.
     */
    public void setPositiveButton(String buttonText, View.OnClickListener listener) {
        mOkBtn.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(buttonText)) {
            mOkBtn.setText(buttonText);
        }
        mPositiveBtnClickListener = listener;
    }

    /**
     * Only the label and the listener change. The Cancel button's visibility is left as the layout
     * sets it.
     */
    public void setNegativeButton(String buttonText, View.OnClickListener listener) {
        if(!TextUtils.isEmpty(buttonText)) {
            mCancelBtn.setText(buttonText);
        }
        mNegativeBtnClickListener = listener;
    }

    /**
     * Binder listeners are called only if both listener and binder are non-null.
     */
    public void setPositiveBinderButton(BinderOnClickListener listener, Binder binder) {
        mOkBtn.setVisibility(View.VISIBLE);
        mPositiveBinderOnClickListener = listener;
        mBinder = binder;
    }

    /**
     * 获取赠言输入的内容
     */
    public String getEditTextInputString() {
        return mEditText.getEditableText().toString();
    }

    public SearchEditText getEditText () {

        return mEditText;
    }

    /**
     * create builds the dialog from the context and theme alone. Text, buttons and listeners are
     * then set through the dialog's own setters.
     */
    public static class Builder {
        private String mMessageString;

        private int mEditMaxLenght;

        private String mPositiveBtnTextString;
        private String mNegativeBtnTextString;

        private String mTitleString;
        private String mEditTextHint;
        private int mEditTextLeftIconResId;
        private String mEditTextContent;
        private Context mContext;

        private boolean isShowEditText = false;

        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;

        private DialogInterface.OnCancelListener mOnCancelListener;

        private boolean isCanceledOnTouchOutside = true;

        private BinderOnClickListener mPositiveBinderOnClickListener;
        private BinderOnClickListener mNegativeBinderOnClickListener;

        public int newsfeedtype;

        public Builder(Context context) {
            this.mContext = context;
        }

       /**
        * Also stores newsfeedtype in a public field that callers can read back.
        */
       public Builder(Context context, int newsfeedtype) {
            this.mContext = context;
            this.newsfeedtype = newsfeedtype;
        }

        public RewardAnyInputDialog create(int theme) {
            RewardAnyInputDialog dialog = new RewardAnyInputDialog(
                    mContext, theme);
            Log.d("RewardAnyInputDialog", "create" + theme);
            return dialog;
        }

        @SuppressLint("Override")
        public RewardAnyInputDialog create() {
            return create(R.style.RenrenConceptDialog);
        }

    }

    public static interface BinderOnClickListener{
        public void OnClick(View view, Binder binder);
    }

    /**
     * Lets a click listener read the dialog's input without holding the dialog. getEditTextString
     * returns null when the Binder was built with a null dialog.
     */
    public static class Binder {

        private RewardAnyInputDialog mDialog;

        public Binder(RewardAnyInputDialog dialog) {
            mDialog = dialog;
        }

        /**
         * 获取赠言输入的内容
         */
        public String getEditTextString() {
            if(mDialog != null) {
                return mDialog.getEditTextInputString();
            }

            return null;
        }
    }
}
