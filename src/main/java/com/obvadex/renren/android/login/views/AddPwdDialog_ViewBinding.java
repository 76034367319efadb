/*
 * Binds AddPwdDialog's views to its fields and sends clicks on four views to its onViewClicked
 * method. The close icon has no field and is bound only for clicks. The clicked views are kept in
 * fields so that unbind can detach their listeners, and unbind nulls every reference it set. Each
 * listener is a ButterKnife DebouncingOnClickListener, which drops rapid repeat clicks so one tap
 * fires one action.
 */
package com.obvadex.renren.android.login.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AddPwdDialog_ViewBinding implements Unbinder {
    private AddPwdDialog target;

    /**
     * These hold the views that have click listeners, so unbind can clear them. Each field name
     * carries the hex value of its resource id.
     */
    private View view7f090b0a;
    private View view7f090b0c;
    private View view7f090b0b;
    private View view7f0903d7;

    public AddPwdDialog_ViewBinding(AddPwdDialog target) {
        // Uses the dialog window's decor view as the search root. This needs getWindow() to be
        // non-null when the binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public AddPwdDialog_ViewBinding(final AddPwdDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing under source or has another type. The
        // quoted text names the field in that error message.
        target.ivDialogAddPwdTop = Utils.findRequiredViewAsType(source, R.id.iv_dialog_add_pwd_top, "field 'ivDialogAddPwdTop'", ImageView.class);
        target.tvDialogAddPwdTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_add_pwd_tip, "field 'tvDialogAddPwdTip'", TextView.class);
        // The view is looked up and then cast in two steps because the raw View is also needed for
        // the listener and for the field used by unbind.
        view = Utils.findRequiredView(source, R.id.tv_dialog_add_pwd_goto_setting, "field 'tvDialogAddPwdGotoSetting' and method 'onViewClicked'");
        target.tvDialogAddPwdGotoSetting = Utils.castView(view, R.id.tv_dialog_add_pwd_goto_setting, "field 'tvDialogAddPwdGotoSetting'", TextView.class);
        view7f090b0a = view;
        // Every listener forwards the clicked view itself, so onViewClicked tells the buttons
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_add_pwd_next_cancel, "field 'tvDialogAddPwdNextCancel' and method 'onViewClicked'");
        target.tvDialogAddPwdNextCancel = Utils.castView(view, R.id.tv_dialog_add_pwd_next_cancel, "field 'tvDialogAddPwdNextCancel'", TextView.class);
        view7f090b0c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_add_pwd_know_cancel, "field 'tvDialogAddPwdKnowCancel' and method 'onViewClicked'");
        target.tvDialogAddPwdKnowCancel = Utils.castView(view, R.id.tv_dialog_add_pwd_know_cancel, "field 'tvDialogAddPwdKnowCancel'", TextView.class);
        view7f090b0b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The close icon only gets a click listener; the dialog has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_dialog_add_pwd_close, "method 'onViewClicked'");
        view7f0903d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddPwdDialog target = this.target;
        // A second unbind call throws here instead of failing on the nulled view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDialogAddPwdTop = null;
        target.tvDialogAddPwdTip = null;
        target.tvDialogAddPwdGotoSetting = null;
        target.tvDialogAddPwdNextCancel = null;
        target.tvDialogAddPwdKnowCancel = null;

        // Detaching the listeners drops their references to the dialog, so retained views no
        // longer reach it.
        view7f090b0a.setOnClickListener(null);
        view7f090b0a = null;
        view7f090b0c.setOnClickListener(null);
        view7f090b0c = null;
        view7f090b0b.setOnClickListener(null);
        view7f090b0b = null;
        view7f0903d7.setOnClickListener(null);
        view7f0903d7 = null;
    }
}
