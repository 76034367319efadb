/*
 * Binds ChooseLoginValidationActivity's views and routes clicks on seven views to its
 * onViewClicked. Each view is looked up by id from the given root and must exist with the right
 * type. Each clickable view is stored in a field of its own so that unbind can remove its
 * listener. unbind nulls the four activity fields and all seven listeners and throws if it is
 * called twice.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ChooseLoginValidationActivity_ViewBinding implements Unbinder {
    private ChooseLoginValidationActivity target;

    private View view7f090390;
    private View view7f090ac9;
    private View view7f090ac5;
    private View view7f090a99;
    private View view7f090ac6;
    private View view7f090ac3;
    private View view7f090ac4;

    /**
     * Uses the activity's decor view as the search root, so the content view must already be set.
     */
    public ChooseLoginValidationActivity_ViewBinding(ChooseLoginValidationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Views the activity keeps as fields are cast to their declared type, and a type mismatch
     * fails here rather than at the point of use.
     */
    public ChooseLoginValidationActivity_ViewBinding(final ChooseLoginValidationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f090390 = view;
        // Each debouncing listener passes the tapped view on, so onViewClicked can tell the
        // sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The root layout is only stored for the enter animation and gets no click listener.
        target.clChooseLoginValidation = Utils.findRequiredViewAsType(source, R.id.cl_choose_login_validation, "field 'clChooseLoginValidation'", ConstraintLayout.class);

        // tv_change gets both a field, so its label and visibility can be set, and a listener for
        // the environment switch.
        view = Utils.findRequiredView(source, R.id.tv_change, "field 'tv_change' and method 'onViewClicked'");
        target.tv_change = Utils.castView(view, R.id.tv_change, "field 'tv_change'", TextView.class);
        view7f090a99 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_choose_login_validation_visitor, "field 'tvChooseLoginValidationVisitor' and method 'onViewClicked'");
        target.tvChooseLoginValidationVisitor = Utils.castView(view, R.id.tv_choose_login_validation_visitor, "field 'tvChooseLoginValidationVisitor'", TextView.class);
        view7f090ac9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The have-account, register, appeal and forgot-password views have no fields on the
        // activity. Only their views are kept here so their listeners can be detached.
        view = Utils.findRequiredView(source, R.id.tv_choose_login_validation_have_account, "method 'onViewClicked'");
        view7f090ac5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_login_validation_register_account, "method 'onViewClicked'");
        view7f090ac6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_login_validation_appeal, "method 'onViewClicked'");
        view7f090ac3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_login_validation_forget_pwd, "method 'onViewClicked'");
        view7f090ac4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseLoginValidationActivity target = this.target;
        // target is nulled first, so a second call sees null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.clChooseLoginValidation = null;
        target.tv_change = null;
        target.tvChooseLoginValidationVisitor = null;

        // Clearing each listener breaks the link from the view back to the activity, so a view
        // that outlives it does not keep the activity in memory.
        view7f090390.setOnClickListener(null);
        view7f090390 = null;
        view7f090a99.setOnClickListener(null);
        view7f090a99 = null;
        view7f090ac9.setOnClickListener(null);
        view7f090ac9 = null;
        view7f090ac5.setOnClickListener(null);
        view7f090ac5 = null;
        view7f090ac6.setOnClickListener(null);
        view7f090ac6 = null;
        view7f090ac3.setOnClickListener(null);
        view7f090ac3 = null;
        view7f090ac4.setOnClickListener(null);
        view7f090ac4 = null;
    }
}
