/*
 * Base for bottom-sheet dialogs with an optional title, a content area supplied by the subclass,
 * and a cancel/submit button pair. onCreate inflates the shared layout, asks the subclass for its
 * content through getContentView, places the window full width at the bottom and then calls
 * bindData, so subclass views exist before binding. Cancel only dismisses; submit first runs
 * onSubmitClick and then dismisses. Methods that touch views take effect only after onCreate,
 * because the view fields are filled there.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener {

    public Context context;

    private TextView tvTitle;

    private TextView tvCancel;

    private TextView tvSubmit;

    public View divide;

    private LinearLayout btnGroupView;


    /**
     * Uses the bottom-dialog theme; the themed constructor is private, so every subclass gets that
     * style.
     */
    public BaseBottomDialog(Context context) {
        this(context, R.style.FreshNewsBottomDialog);
    }

    private BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
        bindData();
    }

    private void initDialog() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout file's root size attributes are not applied; the
        // window attributes below set the size.
        View rootView = mInflater.inflate(R.layout.base_bottom_dialog_layout, null, false);
        setContentView(rootView);

        tvTitle = rootView.findViewById(R.id.tv_bottom_dialog_title);
        LinearLayout mContentView = rootView.findViewById(R.id.bottom_dialog_content_root);
        btnGroupView = rootView.findViewById(R.id.btn_group);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        divide = rootView.findViewById(R.id.btn_divide_line);

        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // A null content view hides the container, leaving just the title and the buttons.
        View contentView = getContentView(mContentView, mInflater);
        if (contentView != null) {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.addView(contentView);
        } else {
            mContentView.setVisibility(View.GONE);
        }

        // Back and outside touch both close the sheet; unlike the center dialogs there is no hook
        // to change this.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }

        // buttons are stacked vertically by default
        setBottomBtnOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Does nothing before onCreate; after it, this also hides the divider so no stray line is left
     * next to cancel.
     */
    public void hideSubmitBtn() {
        if (tvSubmit != null) {
            tvSubmit.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener in initDialog, so any other view never reaches
        // here.
        if (v.getId() == tvCancel.getId()) {
            dismiss();
        } else if (v.getId() == tvSubmit.getId()) {
            onSubmitClick(v);
            dismiss();
        }
    }

    /**
     * Empty or null text hides the title; a call before onCreate is ignored because tvTitle is
     * still null.
     */
    public void setTitleText(CharSequence title) {
        if (tvTitle != null) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }
    }

    /**
     * The color argument is a color resource id, not a color value; tvSubmit is read without a
     * null check, so call this only after onCreate.
     */
    public void setSubmitText(String text, int color) {
        tvSubmit.setText(text);
        tvSubmit.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Values other than HORIZONTAL or VERTICAL are ignored. The three views are removed and
     * re-added because LinearLayout lays out children in insertion order, and the order differs
     * per orientation.
     */
    public void setBottomBtnOrientation(int orientation) {
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            return;
        }
        if (btnGroupView != null) {
            btnGroupView.setOrientation(orientation);
            // Params are taken before removal and set back afterwards, so the changed sizes and
            // weights apply to the re-added views.
            LinearLayout.LayoutParams cancleParam = (LinearLayout.LayoutParams) tvCancel.getLayoutParams();
            LinearLayout.LayoutParams submitParam = (LinearLayout.LayoutParams) tvSubmit.getLayoutParams();
            LinearLayout.LayoutParams divideParam = (LinearLayout.LayoutParams) divide.getLayoutParams();
            btnGroupView.removeView(tvCancel);
            btnGroupView.removeView(tvSubmit);
            btnGroupView.removeView(divide);
            // Vertical: submit on top, then a 10 px tall full-width divider, then cancel at the
            // bottom, each full width.
            if (orientation == LinearLayout.VERTICAL) {
                submitParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                cancleParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                submitParam.weight = 0;
                cancleParam.weight = 0;
                divideParam.height = 10;
                divideParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                btnGroupView.addView(tvSubmit);
                btnGroupView.addView(divide);
                btnGroupView.addView(tvCancel);
            } else {
                // Horizontal: width 0 with weight 1 splits the row equally between the buttons
                // after the 1 px divider, e.g. a 1081 px row gives each 540 px; cancel sits left
                // and submit right.
                submitParam.width = 0;
                cancleParam.width = 0;
                submitParam.weight = 1;
                cancleParam.weight = 1;
                divideParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
                divideParam.width = 1;
                btnGroupView.addView(tvCancel);
                btnGroupView.addView(divide);
                btnGroupView.addView(tvSubmit);
            }
            tvCancel.setLayoutParams(cancleParam);
            tvSubmit.setLayoutParams(submitParam);
            divide.setLayoutParams(divideParam);
        }
    }

    /**
     * Called once from onCreate with the content container; returning null hides that container.
     */
    public abstract View getContentView(ViewGroup viewGroup, LayoutInflater inflater);

    /**
     * Runs right after the layout and window setup in onCreate.
     */
    public abstract void bindData();

    /**
     * Called on a submit tap before the dialog dismisses.
     */
    public abstract void onSubmitClick(View view);
}
