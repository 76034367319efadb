/*
 * Looks up the message TextView for a CommonProgressDialog, stores it in the dialog's field, and
 * clears that field again on unbind.
 */
package com.obvadex.renren.common.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class CommonProgressDialog_ViewBinding implements Unbinder {

    private CommonProgressDialog target;

    @UiThread
    public CommonProgressDialog_ViewBinding(CommonProgressDialog target) {
        // With no source view given, views are searched from the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonProgressDialog_ViewBinding(CommonProgressDialog target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view is not a TextView, naming the quoted
        // field in its message.
        target.tvCommonProgressDialogMsg = Utils.findRequiredViewAsType(source, R.id.tv_common_progress_dialog_msg, "field 'tvCommonProgressDialogMsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonProgressDialog target = this.target;
        // A second unbind fails here, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCommonProgressDialogMsg = null;
    }
}
