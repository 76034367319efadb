/*
 * Base for dialogs whose content comes from a layout resource: the constructor inflates it, binds
 * the annotated views, then runs the subclass hooks initView, initListener and initData in that
 * order.
 */
package com.obvadex.renren.android.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.obvadex.renren.android.R;

public abstract class BaseDialog extends Dialog {
    public Context context;

    public BaseDialog(Context context) {
        this(context, R.style.Common_Dialog);
    }

    /**
     * The hooks run inside this constructor, before a subclass's field initializers or constructor
     * body, so they must not rely on such fields. Views are bound first so that initView can use
     * them.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getContentLayout(), null);
        setContentView(view);
        ButterKnife.bind(this, view);
        initView(view);
        initListener();
        initData();
    }

    /**
     * Drops the context reference and closes the dialog.
     */
    public void unBind() {
        context = null;
        dismiss();
    }

    public abstract int getContentLayout();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView(View view);
}
