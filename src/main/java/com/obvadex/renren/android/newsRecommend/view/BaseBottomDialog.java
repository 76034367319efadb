/*
 * Base for bottom-anchored dialogs built from a shared frame: a title, a content slot filled by
 * the subclass, and a cancel/submit button pair. The constructor inflates the frame and asks
 * getContentView for the body before the dialog is shown, and bindData runs later in onCreate, so
 * views exist before data is bound. The window is pinned to the bottom at full width over a dimmed
 * backdrop. Both buttons route through onClick, where submit calls the subclass hook and then
 * dismisses.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener{
    private TextView tvTitle;
    private LinearLayout mContentView;
    private TextView tvCancle;
    private TextView tvSubmit;
    private LinearLayout btnGroupView;
    private View divide;
    /**
     * Stored by the constructor before initDialog runs, because initDialog builds its inflater
     * from it.
     */
    public Context context;

    public BaseBottomDialog(@NonNull Context context) {
        this(context, R.style.FreshNewsBottomDialog);
    }

    public BaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // initDialog runs inside this constructor, so it executes before a subclass's field
        // initializers and constructor body; getContentView implementations cannot rely on
        // subclass fields being set.
        initDialog();
    }

    /**
     * Called once, during construction, with the content container as the parent; returning null
     * hides the container.
     */
    public abstract View getContentView(ViewGroup viewGroup, LayoutInflater inflater);

    public abstract void bindData();

    public abstract void onSubmitClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, which happens on first show, after getContentView has already supplied
        // the views.
        bindData();

    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogRootView = inflater.inflate(R.layout.base_bottom_dialog_layout, null, false);
        setContentView(dialogRootView);
        tvTitle = dialogRootView.findViewById(R.id.tv_bottom_dialog_title);
        mContentView = dialogRootView.findViewById(R.id.bottom_dialog_content_root);
        btnGroupView = dialogRootView.findViewById(R.id.btn_group);
        tvCancle = dialogRootView.findViewById(R.id.tv_cancel);
        tvSubmit = dialogRootView.findViewById(R.id.tv_submit);
        divide = dialogRootView.findViewById(R.id.btn_divide_line);

        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        View contentView = getContentView(mContentView, inflater);
        // A null body collapses the content area with GONE, so the title sits directly above the
        // buttons.
        if (contentView != null) {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.addView(contentView);
        }else {
            mContentView.setVisibility(View.GONE);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if(window != null){
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // WRAP_CONTENT height with MATCH_PARENT width makes a full-width sheet that is as tall
            // as its content.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.3f; // 背景透明度
            window.setAttributes(layoutParams);
        }
        setBottomBtnOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCancle.getId()) {
            dismiss();
        }else if(v.getId() == tvSubmit.getId()){
            // The subclass hook runs before dismiss, so it can still read the dialog's views.
            onSubmitClick(v);
            dismiss();
        }
    }

    /**
     * 设置bottomDialog 的标题
     * @param text
     */
    public void setTitleText(@Nullable CharSequence text){
        if (tvTitle != null) {
            text = text == null ? "提示" : text;
            tvTitle.setText(text);
        }
    }

    /**
     * 设置底部两个按钮的排列方式： 横向 或 竖向; 默认竖向
     * @param orientation LinearLayout.HORIZONTAL  LinearLayout.VERTICAL
     */
    public void setBottomBtnOrientation(int orientation){
        // Any other value is ignored, and the current arrangement stays.
        if (orientation == LinearLayout.HORIZONTAL || orientation == LinearLayout.VERTICAL) {
            if (btnGroupView != null) {
                // 1. 设置容器中的 Orientation
                btnGroupView.setOrientation(orientation);

                // 2. 设置 按钮参数
                LinearLayout.LayoutParams cancelLP = (LinearLayout.LayoutParams)tvCancle.getLayoutParams();
                LinearLayout.LayoutParams submitLP = (LinearLayout.LayoutParams)tvSubmit.getLayoutParams();
                LinearLayout.LayoutParams divideLP = (LinearLayout.LayoutParams)divide.getLayoutParams();
                // All three views are detached so they can be re-added in the order the new
                // orientation needs; their layout params were read first and are applied again
                // below.
                btnGroupView.removeView(tvCancle);
                btnGroupView.removeView(tvSubmit);
                btnGroupView.removeView(divide);
                // Vertical: submit, divider and cancel stack top to bottom at full width with no
                // weight, and the divider is 1 px tall.
                if (orientation == LinearLayout.VERTICAL) {
                    submitLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    cancelLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    submitLP.weight = 0f;
                    cancelLP.weight = 0f;

                    divideLP.height = 1;
                    divideLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    btnGroupView.addView(tvSubmit);
                    btnGroupView.addView(divide);
                    btnGroupView.addView(tvCancle);
                }else{
                    // Horizontal: width 0 with weight 1 splits the row equally. For example, a
                    // 1000 px row minus the 1 px divider gives each button about 499 px, in the
                    // order cancel, divider, submit.
                    submitLP.width = 0;
                    cancelLP.width = 0;
                    submitLP.weight = 1f;
                    cancelLP.weight = 1f;

                    divideLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    divideLP.width = 1;
                    btnGroupView.addView(tvCancle);
                    btnGroupView.addView(divide);
                    btnGroupView.addView(tvSubmit);
                }
                tvCancle.setLayoutParams(cancelLP);
                tvSubmit.setLayoutParams(submitLP);
                divide.setLayoutParams(divideLP);
            }
        }
    }


}
