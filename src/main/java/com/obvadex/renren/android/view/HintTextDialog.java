/*
 * Bottom dialog built on BaseBottomDialog that shows a title, an optional scrollable 20 sp text
 * body and a submit button whose click is forwarded to a caller's listener. getContentView builds
 * the body view only when there is content, and bindData fills in the title and the body.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;

/**
 * 类描述：统一底部Dialog
 */

public class HintTextDialog extends BaseBottomDialog {

    private CharSequence title;
    private CharSequence content;

    public HintTextDialog(Context context, CharSequence title, View.OnClickListener clickListener) {
        super(context);
        this.title = title;
        this.clickListener = clickListener;
    }

    public HintTextDialog(Context context, CharSequence title, CharSequence content, View.OnClickListener clickListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.clickListener = clickListener;
    }


    private TextView tvContent;
    private View.OnClickListener clickListener;

    /**
     * The submit click is handed on to the stored listener; with a null listener it does nothing
     * here.
     */
    @Override
    public void onSubmitClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public View getContentView(ViewGroup parentView, LayoutInflater mInflater) {
        // With null or empty content, no body view is made and null is returned, which leaves
        // tvContent null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        tvContent = new TextView(getContext());
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.c_333333));
        // The scrolling movement method lets long text scroll inside the view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        return tvContent;
    }

    @Override
    public void bindData() {
        setTitleText(title);
        // The null checks cover the title-only constructor and the empty-content case, where no
        // body view exists.
        if (tvContent != null && content != null) {
            tvContent.setText(content);
        }
    }

    public static void showHintTextDialog(Context context, CharSequence title, View.OnClickListener clickListener) {
        showHintTextDialog(context, title, false, clickListener);
    }

    public static void showHintTextDialog(Context context, CharSequence title, boolean hideSubmitBtn, View.OnClickListener clickListener) {
        // Content is passed as an empty string, so these helpers always show the title alone, with
        // no body view.
        HintTextDialog hintTextDialog = new HintTextDialog(context, title, "", clickListener);
        if (hideSubmitBtn) {
            hintTextDialog.hideSubmitBtn();
        }
        hintTextDialog.show();
    }
}
