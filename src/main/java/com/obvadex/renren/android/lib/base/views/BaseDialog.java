/*
 * Base for dialogs that build themselves from a layout. The constructor inflates the layout id
 * returned by getContentLayout and sets it as the content. It then binds the annotated views with
 * ButterKnife and calls initView, initListener and initData in that order, so bound fields are set
 * before any hook uses them.
 */
package com.obvadex.renren.android.lib.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.obvadex.renren.android.lib.base.R;

public abstract class BaseDialog extends Dialog {
    public Context context;
    public BaseDialog(Context context){
        this(context ,R.style.Common_Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        View mView = LayoutInflater.from(context).inflate(getContentLayout(), null);
        setContentView(mView);
        ButterKnife.bind(this, mView);
        initView(mView);
        initListener();
        initData();
    }

    /**
     * Drops the stored context and dismisses the dialog; afterwards the context field stays null.
     */
    public void unBind(){
        if (context!=null) {
            context =null;
        }
        dismiss();
    }
    public abstract int getContentLayout();

    protected abstract void initView(View mView);

    protected abstract void initListener();

    protected abstract void initData();
}
