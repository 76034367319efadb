/*
 * Centered message dialog with an optional title, tip text, a submit button and an optional cancel
 * button. Setters only store values; bindData copies them into the views when onCreate runs on the
 * first show, so they must be called before show(). Both buttons notify ClickMenuListener and then
 * dismiss, while back and outside touch do nothing. The static showTipDialog helpers build,
 * configure and show a dialog in one call.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;

public class CenterTipDialog extends BaseCenterDialog implements View.OnClickListener {

    /**
     * The view fields are assigned from getContentView during the superclass constructor and
     * therefore carry no initializer.
     */
    private TextView tvTitle;

    private TextView tvCancel;

    private TextView tvSubmit;

    public View divide;

    private TextView tipContent;

    private ClickMenuListener submitClick;
    private CharSequence title;
    private CharSequence tip;
    private CharSequence cancelText;
    private CharSequence submitText;
    private boolean showCancel;

    public CenterTipDialog(Context context) {
        super(context);
    }

    protected CenterTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTip(CharSequence tip) {
        this.tip = tip;
    }

    public void setCancelText(CharSequence cancel) {
        this.cancelText = cancel;
    }

    public void setSubmitText(CharSequence submit) {
        this.submitText = submit;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setSubmitClick(ClickMenuListener submitClick) {
        this.submitClick = submitClick;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    private void onSubmitClick(View view) {
        if (submitClick != null) {
            submitClick.clickSubmit(view);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (submitClick != null) {
            submitClick.clickCancel(view);
        }
        dismiss();
    }

    @Override
    protected View getContentView(ViewGroup viewGroup, LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.center_menu_dialog_layout, viewGroup, false);
        tvTitle = rootView.findViewById(R.id.tv_center_dialog_title);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        divide = rootView.findViewById(R.id.btn_divide_line);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tipContent = rootView.findViewById(R.id.tv_center_dialog_tip);
        return rootView;
    }

    @Override
    protected void bindData() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(tip)) {
            tipContent.setVisibility(View.GONE);
        } else {
            tipContent.setVisibility(View.VISIBLE);
            tipContent.setText(tip);
        }
        // showCancel overrides this visibility later, so cancelText sets only the label; e.g.
        // cancelText "No" with showCancel false stays hidden.
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // An empty submit text keeps the label from the layout.
        if (!TextUtils.isEmpty(submitText)) {
            tvSubmit.setText(submitText);
        }

        tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        // showCancel decides the cancel button and its divider together.
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the submit button's is handled as cancel.
        if (R.id.tv_submit == v.getId()) {
            onSubmitClick(v);
        } else {
            onCancelClick(v);
        }
    }

    public static void showTipDialog(Context context, String tipContent, ClickMenuListener submitClick) {
        // The single text fills the title slot of the five-argument form, so it appears in the
        // title view, the tip view stays hidden and there is no cancel button.
        showTipDialog(context, tipContent, null, false, submitClick);
    }

    public static void showTipDialog(Context context, String tipContent, boolean showCancel, ClickMenuListener submitClick) {
        // Shows the text as the tip, with no title.
        showTipDialog(context, null, tipContent, showCancel, submitClick);
    }

    public static void showTipDialog(Context context, String title, String tipContent, ClickMenuListener submitClick) {
        showTipDialog(context, title, tipContent, false, submitClick);
    }

    public static void showTipDialog(Context context, String title, String tipContent, boolean showCancel, ClickMenuListener submitClick) {
        // None of these helpers set cancelText or submitText, so the buttons keep their layout
        // labels.
        CenterTipDialog tipDialog = new CenterTipDialog(context);
        tipDialog.setTitle(title);
        tipDialog.setTip(tipContent);
        tipDialog.setShowCancel(showCancel);
        tipDialog.setSubmitClick(submitClick);
        tipDialog.show();
    }

    public interface ClickMenuListener {
        void clickSubmit(View view);

        void clickCancel(View view);
    }
}
