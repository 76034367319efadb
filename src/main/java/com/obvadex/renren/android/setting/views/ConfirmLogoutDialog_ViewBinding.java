/*
 * Connects ConfirmLogoutDialog's three annotated fields to views in its layout and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which finds the view by id, casts it
 * to the declared widget type, and throws an exception naming the field when the id is missing.
 */
package com.obvadex.renren.android.setting.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ConfirmLogoutDialog_ViewBinding implements Unbinder {
  private ConfirmLogoutDialog target;

  public ConfirmLogoutDialog_ViewBinding(ConfirmLogoutDialog target) {
    // With no explicit root, the dialog window's decor view is searched, so the content layout
    // must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmLogoutDialog_ViewBinding(ConfirmLogoutDialog target, View source) {
    this.target = target;

    target.btnDialogConfirmLogoutCancle =
        Utils.findRequiredViewAsType(
            source, R.id.btn_dialog_confirm_logout_cancle, "field 'btnDialogConfirmLogoutCancle'",
            Button.class);
    target.btnDialogConfirmLogoutConfirm =
        Utils.findRequiredViewAsType(
            source, R.id.btn_dialog_confirm_logout_confirm, "field 'btnDialogConfirmLogoutConfirm'",
            Button.class);
    target.tvDialogConfirmLogoutContent =
        Utils.findRequiredViewAsType(
            source, R.id.tv_dialog_confirm_logout_content, "field 'tvDialogConfirmLogoutContent'",
            TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmLogoutDialog target = this.target;
    // unbind works once: target is nulled first, so a second call throws IllegalStateException
    // instead of touching a released dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDialogConfirmLogoutCancle = null;
    target.btnDialogConfirmLogoutConfirm = null;
    target.tvDialogConfirmLogoutContent = null;
  }
}
