/*
 * Wires MobileVerifyTipActivity's views to its fields and sends clicks on the back arrow and the
 * three tip actions to the activity's single onViewClicked handler, which tells them apart by view
 * id. The constructor looks up every view under one root and keeps the clickable ones so that
 * unbind can detach their listeners later. unbind drops all of these references and may run only
 * once per binding; a second call throws.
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

public class MobileVerifyTipActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private MobileVerifyTipActivity target;

    /**
     * Held only so unbind can remove the click listener; tvSkip and the other views bound without
     * a listener are not kept here.
     */
    private View ivBackView;
    private View tvMobileVerifyTipYesView;
    private View tvMobileVerifyTipAppealView;
    private View tvMobileVerifyTipVerifyOtherMobileView;

    public MobileVerifyTipActivity_ViewBinding(MobileVerifyTipActivity target) {
        // Uses the window's decor view as the root for every id lookup, so the activity's content
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MobileVerifyTipActivity_ViewBinding(final MobileVerifyTipActivity target, View source) {
        this.target = target;

        // Throws if iv_back is missing from the layout, naming this field and method in the
        // message; the back arrow is both a bound field and a click target.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession
        // before forwarding to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
        target.tvMobileVerifyTipMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile_verify_tip_mobile, "field 'tvMobileVerifyTipMobile'", TextView.class);
        target.clMobileVerifyTip = Utils.findRequiredViewAsType(source, R.id.cl_mobile_verify_tip, "field 'clMobileVerifyTip'", ConstraintLayout.class);
        // The three tip actions are looked up only as click targets, so the activity gets no field
        // for them.
        view = Utils.findRequiredView(source, R.id.tv_mobile_verify_tip_yes, "method 'onViewClicked'");
        tvMobileVerifyTipYesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mobile_verify_tip_appeal, "method 'onViewClicked'");
        tvMobileVerifyTipAppealView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mobile_verify_tip_verify_other_mobile, "method 'onViewClicked'");
        tvMobileVerifyTipVerifyOtherMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MobileVerifyTipActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a later unbind fails fast instead of touching released
        // views.
        this.target = null;

        target.ivBack = null;
        target.tvSkip = null;
        target.ivHelloRenren = null;
        target.tvMobileVerifyTipMobile = null;
        target.clMobileVerifyTip = null;

        // Removing the listeners stops the anonymous classes, which capture target, from keeping
        // the activity reachable through its views.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvMobileVerifyTipYesView.setOnClickListener(null);
        tvMobileVerifyTipYesView = null;
        tvMobileVerifyTipAppealView.setOnClickListener(null);
        tvMobileVerifyTipAppealView = null;
        tvMobileVerifyTipVerifyOtherMobileView.setOnClickListener(null);
        tvMobileVerifyTipVerifyOtherMobileView = null;
    }
}
