/*
 * Builds one inflated view tree in the constructor, so every setter can run before the dialog is
 * shown; onCreate only attaches that tree. Each setter makes its part visible and stores any
 * listener in a field. The click handlers wired in initView read those fields at click time, and
 * the three button handlers always dismiss first. Every button visibility change passes through
 * updateButtonsLayout, which hides the whole button bar when no button shows. The Builder stores
 * its values and, in create(), replays them onto a new dialog in a fixed order, ending with the
 * button bit mask, which can override the button setters.
 */
package com.obvadex.renren.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * The app's common dialog: an optional title, a message or a list of items (optionally single
 * choice), an optional text field and up to three buttons. A button click dismisses the dialog,
 * then calls its listener. Built with {@link Builder}.
 */
public class RenrenConceptDialog extends android.app.Dialog {

    /** Button bits for {@link #setButtonNum}: ok, cancel, neutral. */
    public static final int BUTTON_OK = 0x1;
    public static final int BUTTON_CANCEL = 0x100;

    /**
     * Used for string lookups, list adapters, resource colours and the finishing check in show().
     */
    private final Context mContext;
    private View mDialogView;
    private View mContentView;
    private TextView mTitleView;
    private TextView mMessageView;
    private ListView mListView;
    private EditText mEditText;
    private CheckBox mCheckBox;
    private View mButtonsLayout;
    private Button mOkBtn;
    private Button mCancelBtn;
    private Button mNeutralBtn;
    /**
     * The View listeners and the binder listeners are stored separately; a click calls the View
     * listener first, then the binder one.
     */
    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;
    private View.OnClickListener mNeutralBtnClickListener;
    private BinderOnClickListener mPositiveBinderOnClickListener;
    private BinderOnClickListener mNegativeBinderOnClickListener;
    /**
     * Shared by both binder buttons: each binder setter overwrites it, and binder listeners run
     * only while it is non-null.
     */
    private Binder mBinder;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * True by default, so a list item click closes the dialog before the item listener is called.
     */
    private boolean mIsDefaultDismiss = true;

    public RenrenConceptDialog(Context context) {
        this(context, R.style.RenrenConceptDialog);
    }

    public RenrenConceptDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Inflating here rather than in onCreate lets callers and the Builder set text and
        // visibility before show(), since onCreate runs only when the dialog is first created.
        initView(LayoutInflater.from(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the tree built in the constructor, so all view state set before showing carries
        // over.
        setContentView(mDialogView);
    }

    /** Shows only over an activity that is not finishing. */
    @Override
    public void show() {
        // A context that is not an Activity skips this check and always shows.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Guarding on isShowing turns a second dismiss, such as a button click after the dialog
        // has already closed, into a no-op.
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void initView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // here.
        mDialogView = inflater.inflate(R.layout.renren_concept_dialog, null);
        mContentView = mDialogView.findViewById(R.id.renren_dialog_content_layout);
        mTitleView = (TextView) mDialogView.findViewById(R.id.renren_dialog_title_view);
        mMessageView = (TextView) mDialogView.findViewById(R.id.renren_dialog_message_view);
        mListView = (ListView) mDialogView.findViewById(R.id.renren_dialog_list_view);
        mEditText = (EditText) mDialogView.findViewById(R.id.renren_dialog_edit_text);
        mCheckBox = (CheckBox) mDialogView.findViewById(R.id.renren_dialog_check_box);
        mButtonsLayout = mDialogView.findViewById(R.id.buttons_layout);
        mOkBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_ok_btn);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_cancel_btn);
        mNeutralBtn = (Button) mDialogView.findViewById(R.id.renren_dialog_neutral_btn);
        // Dismisses before calling the listeners, so a listener runs with this dialog already
        // closed, yet it can still read the text field or check box.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }
                // Both listener kinds may be set; the binder one also needs mBinder, which
                // setPositiveBinderButton sets together with it.
                if (mPositiveBinderOnClickListener != null && mBinder != null) {
                    mPositiveBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }
                if (mNegativeBinderOnClickListener != null && mBinder != null) {
                    mNegativeBinderOnClickListener.OnClick(v, mBinder);
                }
            }
        });
        // Unlike the other two buttons, the neutral button has no binder listener.
        mNeutralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNeutralBtnClickListener != null) {
                    mNeutralBtnClickListener.onClick(v);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With setIsDefaultDismiss(false) the dialog stays open and only the item listener
                // runs.
                if (mIsDefaultDismiss) {
                    dismiss();
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the view, which is how create() drops the title when the
        // Builder has none.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved through the context, so an invalid id throws here just as getString does.
        setTitle(mContext.getString(titleId));
    }

    public void setTitleSize(float sp) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMessage(CharSequence msg) {
        // Always shows the message view, even for an empty text; the Builder skips this call for
        // empty messages.
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(msg);
    }

    public void setMessageGravity(int gravity) {
        mMessageView.setGravity(gravity);
    }

    public void setMessageColor(int color) {
        mMessageView.setTextColor(color);
    }

    public void setMessageSize(float sp) {
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMessageLineSpacing(float add) {
        // add is extra space in pixels; the multiplier 1.0 leaves the normal line height
        // unchanged.
        mMessageView.setLineSpacing(add, 1.0f);
    }

    /** Padding of the content area (title, message, list). */
    public void setViewPaddings(int left, int top, int right, int bottom) {
        mContentView.setPadding(left, top, right, bottom);
    }

    /** Shows the items as a list; a click dismisses the dialog (unless turned off) and calls l. */
    public void setItems(String[] items, AdapterView.OnItemClickListener l) {
        mListView.setVisibility(View.VISIBLE);
        // Each row inflates renren_concept_dialog_item and puts its string into the
        // renren_dialog_item_text view.
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.renren_concept_dialog_item,
                R.id.renren_dialog_item_text, items));
        // Replaces any earlier item listener; with null, a click only dismisses (when default
        // dismiss is on).
        mItemClickListener = l;
    }

    /** Shows the items as a list with the rows at highlightItems in the accent colour. */
    public void setItems(String[] items, AdapterView.OnItemClickListener l, final int[] highlightItems) {
        // Without highlight indexes this falls back to the plain adapter, so a null array from the
        // Builder is fine.
        if (highlightItems == null || highlightItems.length == 0) {
            setItems(items, l);
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.renren_concept_dialog_item,
                R.id.renren_dialog_item_text, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // Reuses the base row and only recolours its text view; a row without that view is
                // returned unchanged.
                View view = super.getView(position, convertView, parent);
                TextView text = view.findViewById(R.id.renren_dialog_item_text);
                if (text != null) {
                    boolean highlight = false;
                    // Scans every index rather than stopping at a match. With {0, 2}, row 2 turns
                    // blue and row 1 black; indexes outside the list never match.
                    for (int index : highlightItems) {
                        highlight |= index == position;
                    }
                    // The colour is set on every call, not only for highlighted rows, because a
                    // recycled convert view would otherwise keep the previous row's colour.
                    text.setTextColor(mContext.getResources().getColor(highlight ? R.color.blue : android.R.color.black));
                }
                return view;
            }
        });
        mItemClickListener = l;
    }

    /** Shows the adapter's rows as the list; a click dismisses the dialog (unless turned off) and calls l. */
    public void setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener l) {
        // The adapter's own rows are used unchanged; highlighting is offered only through
        // setItems.
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(adapter);
        mItemClickListener = l;
    }

    /** With false an item click leaves the dialog open. */
    public RenrenConceptDialog setIsDefaultDismiss(boolean dismiss) {
        mIsDefaultDismiss = dismiss;
        return this;
    }

    public RenrenConceptDialog setChoiceMode(int choiceMode) {
        // Takes ListView choice modes such as CHOICE_MODE_SINGLE; set it before setDefaultItem,
        // since with no choice mode setItemChecked shows nothing.
        mListView.setChoiceMode(choiceMode);
        return this;
    }

    /** Marks the item at index as chosen (single choice mode). */
    public RenrenConceptDialog setDefaultItem(int index) {
        // Needs the adapter set first, by setItems or setAdapter; a negative or too large index,
        // or a missing adapter, is ignored.
        if (index >= 0 && mListView.getAdapter() != null && index < mListView.getAdapter().getCount()) {
            mListView.setItemChecked(index, true);
        }
        return this;
    }

    /** Shows a text field with the given text, hint and left icon (0 for none). */
    public void setEditText(String text, String hint, int iconResId) {
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setText(text);
        mEditText.setHint(hint);
        // A resource id of 0 leaves that side without a drawable, so iconResId 0 means no icon.
        mEditText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    /** Limits the input to maxLength characters. */
    public void setEditText(int maxLength) {
        // Replaces every filter already on the field with this single length filter.
        mEditText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getEditTextInputString() {
        return mEditText.getText().toString();
    }

    public boolean getCheckBoxState() {
        return mCheckBox.isChecked();
    }

    /**
     * Which buttons show: bit 0x1 the ok button, bit 0x100 the cancel button (0x101 both).
     */
    public void setButtonNum(int buttonNum) {
        // Each bit is tested on its own: 0x101 shows both buttons, 0x1 shows ok and hides cancel,
        // and 0x100 does the reverse. The neutral button is untouched.
        setOkBtnVisibility((buttonNum & BUTTON_OK) == BUTTON_OK);
        setCancleBtnVisibility((buttonNum & BUTTON_CANCEL) == BUTTON_CANCEL);
    }

    public void setCancleBtnVisibility(boolean visibility) {
        mCancelBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
        updateButtonsLayout();
    }

    public void setOkBtnVisibility(boolean visibility) {
        mOkBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
        updateButtonsLayout();
    }

    public void setNegativeButtonGone() {
        setCancleBtnVisibility(false);
    }

    /**
     * Called after each visibility change, so the bar disappears once every button is gone and
     * returns as soon as any button shows.
     */
    private void updateButtonsLayout() {
        boolean any = mOkBtn.getVisibility() == View.VISIBLE || mCancelBtn.getVisibility() == View.VISIBLE
                || mNeutralBtn.getVisibility() == View.VISIBLE;
        mButtonsLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /** Empty text keeps the layout's label. */
    public void setPositiveButton(String okStr, View.OnClickListener onClickListener) {
        // A null listener still shows the button; its click then only dismisses.
        if (!TextUtils.isEmpty(okStr)) {
            mOkBtn.setText(okStr);
        }
        mPositiveBtnClickListener = onClickListener;
        setOkBtnVisibility(true);
    }

    public void setNegativeButton(String cancelStr, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(cancelStr)) {
            mCancelBtn.setText(cancelStr);
        }
        mNegativeBtnClickListener = onClickListener;
        setCancleBtnVisibility(true);
    }

    public void setNeutralButton(String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            mNeutralBtn.setText(text);
        }
        // Neutral visibility is set directly here, and setButtonNum never changes it afterwards.
        mNeutralBtnClickListener = onClickListener;
        mNeutralBtn.setVisibility(View.VISIBLE);
        updateButtonsLayout();
    }

    public void setPositiveBinderButton(BinderOnClickListener onClickListener, Binder binder) {
        setOkBtnVisibility(true);
        // Only the binder listener changes; a View listener set by setPositiveButton stays and
        // also runs on click.
        mPositiveBinderOnClickListener = onClickListener;
        mBinder = binder;
    }

    public void setNegativeBinderButton(BinderOnClickListener onClickListener, Binder binder) {
        setCancleBtnVisibility(true);
        mNegativeBinderOnClickListener = onClickListener;
        // Overwrites the shared binder, so the positive button's binder listener receives this one
        // too.
        mBinder = binder;
    }

    /**
     * Collects the texts, items and listeners, then applies them to a new dialog in create().
     */
    public static class Builder {
        private final Context mContext;
        private String mTitleString;
        private CharSequence mMessage;
        /**
         * -1 marks that no gravity was chosen; create() then keeps the layout's gravity.
         */
        private int mMessageGravity = -1;
        private String mPositiveBtnText;
        private String mNegativeBtnText;
        private String mNeutralBtnText;
        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;
        private View.OnClickListener mNeutralClickListener;
        private BinderOnClickListener mPositiveBinderOnClickListener;
        private BinderOnClickListener mNegativeBinderOnClickListener;
        private String[] mItems;
        private int[] mHighlightItems;
        private AdapterView.OnItemClickListener mItemClickListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private boolean isCanceledOnTouchOutside = true;
        /**
         * 0 leaves each button as its own setter left it; any positive mask overrides them at the
         * end of create().
         */
        private int mButtonNum = 0;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            mTitleString = mContext.getResources().getString(resId);
            return this;
        }

        public Builder setTitle(String title) {
            mTitleString = title;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getResources().getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence msg) {
            mMessage = msg;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener l) {
            mItems = items;
            mItemClickListener = l;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener l, int[] highlightItems) {
            mItems = items;
            mItemClickListener = l;
            mHighlightItems = highlightItems;
            return this;
        }

        public Builder setPositiveButton(int resId, View.OnClickListener l) {
            return setPositiveButton(mContext.getResources().getString(resId), l);
        }

        public Builder setPositiveButton(String btnText, View.OnClickListener l) {
            mPositiveBtnText = btnText;
            mPositiveClickListener = l;
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener l) {
            return setNegativeButton(mContext.getResources().getString(resId), l);
        }

        public Builder setNegativeButton(String btnText, View.OnClickListener l) {
            mNegativeBtnText = btnText;
            mNegativeClickListener = l;
            return this;
        }

        public Builder setNeutralButton(int resId, View.OnClickListener l) {
            return setNeutralButton(mContext.getResources().getString(resId), l);
        }

        public Builder setNeutralButton(String btnText, View.OnClickListener l) {
            mNeutralBtnText = btnText;
            mNeutralClickListener = l;
            return this;
        }

        public Builder setPositiveBinderButton(String btnText, BinderOnClickListener l) {
            // Shares the text field with setPositiveButton, so whichever of the two runs last sets
            // the label, while both listeners are kept.
            mPositiveBtnText = btnText;
            mPositiveBinderOnClickListener = l;
            return this;
        }

        public Builder setNegativeBinderButton(String btnText, BinderOnClickListener l) {
            mNegativeBtnText = btnText;
            mNegativeBinderOnClickListener = l;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Which buttons show, see {@link RenrenConceptDialog#setButtonNum}. */
        public Builder setButtonNumber(int buttonNum) {
            mButtonNum = buttonNum;
            return this;
        }

        public RenrenConceptDialog create() {
            return create(R.style.RenrenConceptDialog);
        }

        public RenrenConceptDialog create(int theme) {
            // Each call builds a fresh dialog from the stored fields, so one Builder can create
            // several dialogs with the same settings.
            RenrenConceptDialog dialog = new RenrenConceptDialog(mContext, theme);
            // Always called, so a missing title hides the title view.
            dialog.setTitle(mTitleString);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
                if (mMessageGravity != -1) {
                    dialog.setMessageGravity(mMessageGravity);
                }
            }
            if (mItems != null) {
                // The three-argument form falls back to plain rows when mHighlightItems is null or
                // empty.
                dialog.setItems(mItems, mItemClickListener, mHighlightItems);
            }
            // A button shows when it has a text or a listener.
            if (!TextUtils.isEmpty(mNegativeBtnText) || mNegativeClickListener != null
                    || mNegativeBinderOnClickListener != null) {
                // Called even when only a binder listener exists, to show the button and apply the
                // text; the View listener passed may then be null.
                dialog.setNegativeButton(mNegativeBtnText, mNegativeClickListener);
                if (mNegativeBinderOnClickListener != null) {
                    // Each binder button gets its own Binder, but both wrap this dialog, so the
                    // shared mBinder field points back here whichever one is set last.
                    dialog.setNegativeBinderButton(mNegativeBinderOnClickListener, new Binder(dialog));
                }
            }
            if (!TextUtils.isEmpty(mPositiveBtnText) || mPositiveClickListener != null
                    || mPositiveBinderOnClickListener != null) {
                dialog.setPositiveButton(mPositiveBtnText, mPositiveClickListener);
                if (mPositiveBinderOnClickListener != null) {
                    dialog.setPositiveBinderButton(mPositiveBinderOnClickListener, new Binder(dialog));
                }
            }
            if (!TextUtils.isEmpty(mNeutralBtnText) || mNeutralClickListener != null) {
                dialog.setNeutralButton(mNeutralBtnText, mNeutralClickListener);
            }
            if (mOnCancelListener != null) {
                // Cancel covers the back key and outside touches, not button clicks, which go
                // through dismiss().
                dialog.setOnCancelListener(mOnCancelListener);
            }
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            // Applied last, so the mask wins: with ok and cancel both set, setButtonNumber(0x1)
            // hides cancel again.
            if (mButtonNum > 0) {
                dialog.setButtonNum(mButtonNum);
            }
            return dialog;
        }
    }

    public interface BinderOnClickListener {
        /**
         * Receives the clicked button and the Binder holding the dialog, called after the dialog
         * has been dismissed.
         */
        void OnClick(View v, Binder binder);
    }

    /** Hands the dialog to a binder button's listener. */
    public static class Binder {
        /**
         * Lets a binder listener reach the dialog after the click, for example to read
         * getEditTextInputString().
         */
        private final RenrenConceptDialog mDialog;

        public Binder(RenrenConceptDialog dialog) {
            mDialog = dialog;
        }

        public RenrenConceptDialog getDialog() {
            return mDialog;
        }
    }
}
