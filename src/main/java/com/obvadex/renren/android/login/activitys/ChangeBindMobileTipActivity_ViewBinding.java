/*
 * Binds the views of ChangeBindMobileTipActivity's layout into its fields and sends clicks on the
 * back icon, the next button and the appeal text to its one onViewClicked handler. The constructor
 * looks up each view by id and fails if one is missing or has the wrong type. It keeps the three
 * clickable views in fields so that unbind can later detach their listeners. unbind clears the
 * activity's view fields and those listeners, and it may run only once.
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

public class ChangeBindMobileTipActivity_ViewBinding implements Unbinder {
    private ChangeBindMobileTipActivity target;

    private View view7f090390;
    private View view7f0900b7;
    private View view7f090a9a;

    /**
     * Searches from the window's decor view, so the activity's content must be set before this
     * runs.
     */
    public ChangeBindMobileTipActivity_ViewBinding(ChangeBindMobileTipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangeBindMobileTipActivity_ViewBinding(final ChangeBindMobileTipActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f090390 = view;
        // The debouncing listener lets a quick double tap call onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
        target.tvChangeBindMobileMobile = Utils.findRequiredViewAsType(source, R.id.tv_change_bind_mobile_mobile, "field 'tvChangeBindMobileMobile'", TextView.class);
        target.clChangeBindMobile = Utils.findRequiredViewAsType(source, R.id.cl_change_bind_mobile, "field 'clChangeBindMobile'", ConstraintLayout.class);
        // The next button gets no field on the activity; only its view is kept, so unbind can
        // remove its listener.
        view = Utils.findRequiredView(source, R.id.bt_change_bind_mobile_next, "method 'onViewClicked'");
        view7f0900b7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_bind_mobile_appeal, "method 'onViewClicked'");
        view7f090a9a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeBindMobileTipActivity target = this.target;
        // A second call finds target already null and throws, so each binding is torn down exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvSkip = null;
        target.ivHelloRenren = null;
        target.tvChangeBindMobileMobile = null;
        target.clChangeBindMobile = null;

        // Listeners are cleared as well as fields because each anonymous listener holds the
        // activity, and the views would otherwise keep it reachable.
        view7f090390.setOnClickListener(null);
        view7f090390 = null;
        view7f0900b7.setOnClickListener(null);
        view7f0900b7 = null;
        view7f090a9a.setOnClickListener(null);
        view7f090a9a = null;
    }
}
