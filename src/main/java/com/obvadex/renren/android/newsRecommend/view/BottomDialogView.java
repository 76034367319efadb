/*
 * Bottom sheet dialog: it shows the dialog_bottom_dialog layout pinned to the bottom of the screen
 * at full width, and its submit text view closes it. The window layout is applied in show, after
 * the base show call, and destroy dismisses the dialog and drops the stored context.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * @Description 更多dialog
 */
public class BottomDialogView extends Dialog{
    //上下文环境
    Context mContext;

    public BottomDialogView(@NonNull Context context) {
        // The FreshNewsBottomDialog style is passed to Dialog, which applies it to the dialog
        // window.
        super(context, R.style.FreshNewsBottomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the stored context, so this relies on destroy not having cleared mContext
        // before the dialog is first created.
        View view = View.inflate(mContext, R.layout.dialog_bottom_dialog,null);
        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        TextView tvTitle = view.findViewById(R.id.tv_bottom_dialog_title);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);

    }

    /**
     * 销毁对象，避免内存泄漏
     */
    public void destroy(){
        // The null check makes destroy run only once; a second call does nothing.
        if(mContext != null){
            this.dismiss();
            mContext = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so that it acts on the window the base show has just set up. The
        // decor padding is cleared so the content can span the full width.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(attributes);

    }
}
