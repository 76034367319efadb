/*
 * Base for dialogs whose content comes from a subclass layout: the constructor inflates it, binds
 * annotated views with ButterKnife, then calls initView, initListener and initData in that order.
 */
package com.obvadex.renren.common.views;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;

import com.obvadex.renren.R;

public abstract class BaseDialog extends Dialog {

    public Context context;

    public BaseDialog(@NonNull Context context) {
        // Without an explicit theme, dialogs use the Common_Dialog style.
        this(context, R.style.Common_Dialog);

    }

    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
        View v = View.inflate(context, getContentLayout(), null);
        setContentView(v);
        // Binding runs before the init hooks, so views annotated in subclasses are already set
        // when initView runs.
        ButterKnife.bind(this, v);
        // These hooks run inside the superclass constructor, before subclass field initializers,
        // so they must not depend on values those initializers assign.
        initView(v);
        initListener();
        initData();

    }

    /**
     * Clears the stored context and dismisses the dialog.
     */
    public void unBind() {
        context = null;
        dismiss();
    }

    /**
     * description:初始化View
     *
     * @param root
     */
    protected abstract void initView(View root);

    /**
     * description: 初始化监听
     */
    protected abstract void initListener();

    /**
     * description: 初始化数剧
     */
    protected abstract void initData();

    /**
     * description: 内容资源文件
     *
     * @return
     */
    public abstract int getContentLayout();


}
