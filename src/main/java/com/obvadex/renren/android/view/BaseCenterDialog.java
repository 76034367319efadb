/*
 * Base for centered dialogs. The constructor already builds the content and the window: it wraps
 * getContentView's view in a FrameLayout and sizes the window through setWindowSize, both before
 * any subclass constructor body runs. onCreate later applies isCancelable to back and outside
 * touch and then calls bindData. Data set after construction but before the first show is
 * therefore still bound.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

public abstract class BaseCenterDialog extends Dialog {

    protected Context mContext;

    protected BaseCenterDialog(Context context) {
        this(context, R.style.FreshNewsCenterDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    protected BaseCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initDialogLayout();
        initDialog();
    }

    private void initDialogLayout() {
        FrameLayout rootView = new FrameLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);

        setContentView(rootView);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Subclass fields are not yet assigned at this point, so implementations may rely only on
        // the passed arguments and inherited state.
        View contentView = getContentView(rootView, inflater);
        if (contentView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.addView(contentView);
        }
    }

    private void initDialog() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Subclasses can override setWindowSize to change the size; gravity and dim are
            // applied regardless.
            setWindowSize(lp);
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }

    protected void setWindowSize(WindowManager.LayoutParams params) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Three quarters of the portrait width, e.g. 1080 px gives 810.
        params.width = Variables.screenWidthForPortrait * 3 / 4;
    }

    private void initData() {
        // The same flag drives both, so a dialog closes either by back and outside touch or by
        // neither.
        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCancelable());
        bindData();
    }

    protected boolean isCancelable() {
        return true;
    }


    protected abstract View getContentView(ViewGroup viewGroup, LayoutInflater inflater);

    protected abstract void bindData();
}
