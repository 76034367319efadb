/*
 * Binds ChangeBindMobileDialog's nine view fields and sends cancel and confirm clicks to its
 * onViewClicked method. Those two clicks go through debouncing listeners so repeated taps fire
 * once. The two clickable views are kept so that unbind can detach their listeners. unbind then
 * nulls each field it set and fails if it is called twice.
 */
package com.obvadex.renren.android.login.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ChangeBindMobileDialog_ViewBinding implements Unbinder {
    private ChangeBindMobileDialog target;

    /**
     * These are the cancel and confirm views, kept only so unbind can remove their click
     * listeners.
     */
    private View view7f090b11;
    private View view7f090b12;

    public ChangeBindMobileDialog_ViewBinding(ChangeBindMobileDialog target) {
        // Binding against the decor view requires the dialog's window to exist when this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeBindMobileDialog_ViewBinding(final ChangeBindMobileDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, with the quoted field name in the message, if the view is
        // missing or has the wrong type.
        target.tvDialogChangeBindMobileTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_change_bind_mobile_title, "field 'tvDialogChangeBindMobileTitle'", TextView.class);
        target.tvDialogChangeBindMobileAvatar = Utils.findRequiredViewAsType(source, R.id.tv_dialog_change_bind_mobile_avatar, "field 'tvDialogChangeBindMobileAvatar'", ImageView.class);
        target.tvDialogChangeBindMobileName = Utils.findRequiredViewAsType(source, R.id.tv_dialog_change_bind_mobile_name, "field 'tvDialogChangeBindMobileName'", TextView.class);
        target.tvDialogChangeBindMobileAddress = Utils.findRequiredViewAsType(source, R.id.tv_dialog_change_bind_mobile_address, "field 'tvDialogChangeBindMobileAddress'", TextView.class);
        target.tvDialogChangeBindMobileMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_change_bind_mobile_msg, "field 'tvDialogChangeBindMobileMsg'", TextView.class);
        // The divider is stored as a plain View, so no type cast is checked.
        target.vDialogChangeBindMobileTitleBottomLine = Utils.findRequiredView(source, R.id.v_dialog_change_bind_mobile_title_bottom_line, "field 'vDialogChangeBindMobileTitleBottomLine'");
        // The cancel view is looked up as a raw View first so that the same object receives the
        // listener and is saved for unbind.
        view = Utils.findRequiredView(source, R.id.tv_dialog_change_bind_mobile_cancel, "field 'tvDialogChangeBindMobileCancel' and method 'onViewClicked'");
        target.tvDialogChangeBindMobileCancel = Utils.castView(view, R.id.tv_dialog_change_bind_mobile_cancel, "field 'tvDialogChangeBindMobileCancel'", TextView.class);
        view7f090b11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The vertical line is bound between the two buttons. The binding order does not matter
        // because each lookup is independent.
        target.vDialogChangeBindMobileBottomVerticalLine = Utils.findRequiredView(source, R.id.v_dialog_change_bind_mobile_bottom_vertical_line, "field 'vDialogChangeBindMobileBottomVerticalLine'");
        view = Utils.findRequiredView(source, R.id.tv_dialog_change_bind_mobile_confirm, "field 'tvDialogChangeBindMobileConfirm' and method 'onViewClicked'");
        target.tvDialogChangeBindMobileConfirm = Utils.castView(view, R.id.tv_dialog_change_bind_mobile_confirm, "field 'tvDialogChangeBindMobileConfirm'", TextView.class);
        view7f090b12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeBindMobileDialog target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on nulled
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogChangeBindMobileTitle = null;
        target.tvDialogChangeBindMobileAvatar = null;
        target.tvDialogChangeBindMobileName = null;
        target.tvDialogChangeBindMobileAddress = null;
        target.tvDialogChangeBindMobileMsg = null;
        target.vDialogChangeBindMobileTitleBottomLine = null;
        target.tvDialogChangeBindMobileCancel = null;
        target.vDialogChangeBindMobileBottomVerticalLine = null;
        target.tvDialogChangeBindMobileConfirm = null;

        // Removing the listeners breaks their link back to the dialog.
        view7f090b11.setOnClickListener(null);
        view7f090b11 = null;
        view7f090b12.setOnClickListener(null);
        view7f090b12 = null;
    }
}
