/*
 * Butter Knife binding for PropDialog: the constructor looks up the title TextView and the list
 * RecyclerView in the given source view and writes them into the dialog's fields, and unbind
 * clears them again.
 */
package com.obvadex.renren.android.camera.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PropDialog_ViewBinding implements Unbinder {

    private PropDialog target;

    @UiThread
    public PropDialog_ViewBinding(PropDialog target, View source) {
        this.target = target;

        target.tvDialogPropTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_prop_title, "field 'tvDialogPropTitle'", TextView.class);
        target.rcvDialogPropList = Utils.findRequiredViewAsType(source, R.id.rcv_dialog_prop_list, "field 'rcvDialogPropList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PropDialog target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogPropTitle = null;
        target.rcvDialogPropList = null;
    }
}
