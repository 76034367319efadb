/*
 * Binds the five views that EnterAppActivity uses, by looking up each id under a root view and
 * storing the result in the activity's fields. unbind clears those fields again and may run only
 * once per binding.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.login.views.EnterAppView;

public class EnterAppActivity_ViewBinding implements Unbinder {
    private EnterAppActivity target;


    /**
     * The window's decor view serves as the lookup root, so every id must exist somewhere in the
     * activity's layout.
     */
    public EnterAppActivity_ViewBinding(EnterAppActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EnterAppActivity_ViewBinding(EnterAppActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is absent or the view is not of the given
        // class. The quoted field name is used in that error message.
        target.ivEnterHead = Utils.findRequiredViewAsType(source, R.id.iv_enter_head, "field 'ivEnterHead'", CircleImageView.class);
        target.tvEnterAppName = Utils.findRequiredViewAsType(source, R.id.tv_enter_app_name, "field 'tvEnterAppName'", TextView.class);
        target.enterAppView = Utils.findRequiredViewAsType(source, R.id.enter_app_view, "field 'enterAppView'", EnterAppView.class);
        target.tvEnterAppIsRegisterSuccess = Utils.findRequiredViewAsType(source, R.id.tv_enter_app_is_register_success, "field 'tvEnterAppIsRegisterSuccess'", TextView.class);
        target.flEnterApp = Utils.findRequiredViewAsType(source, R.id.fl_enter_app, "field 'flEnterApp'", FrameLayout.class);

    }

    @Override
    public void unbind() {
        EnterAppActivity target = this.target;
        // A second unbind on the same binding throws instead of silently clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped first, which makes any later unbind reach the exception
        // above.
        this.target = null;
        target.ivEnterHead = null;
        target.tvEnterAppName = null;
        target.enterAppView = null;
        target.tvEnterAppIsRegisterSuccess = null;
        target.flEnterApp = null;

    }
}
