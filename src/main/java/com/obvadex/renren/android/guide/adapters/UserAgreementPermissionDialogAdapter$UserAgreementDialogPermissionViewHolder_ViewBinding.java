/*
 * Binds and releases the four view fields of one permission row holder. The constructor looks up
 * each field by resource id inside the given row view, and unbind sets them back to null so the
 * holder stops referencing those views. Each lookup is required, so a layout missing one of these
 * ids, or holding a different widget type under one, fails when the binding is built. unbind works
 * once: a second call finds the target already cleared and throws.
 */
package com.obvadex.renren.android.guide.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserAgreementPermissionDialogAdapter$UserAgreementDialogPermissionViewHolder_ViewBinding implements Unbinder {
  private UserAgreementPermissionDialogAdapter.UserAgreementDialogPermissionViewHolder target;

  public UserAgreementPermissionDialogAdapter$UserAgreementDialogPermissionViewHolder_ViewBinding(UserAgreementPermissionDialogAdapter.UserAgreementDialogPermissionViewHolder target,
      View source) {
    this.target = target;

    target.ivItemUserAgreementDialogPermissionImg = Utils.findRequiredViewAsType(source, R.id.iv_item_user_agreement_dialog_permission_img, "field 'ivItemUserAgreementDialogPermissionImg'", ImageView.class);
    target.tvItemUserAgreementDialogPermissionTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_user_agreement_dialog_permission_title, "field 'tvItemUserAgreementDialogPermissionTitle'", TextView.class);
    target.tvItemUserAgreementDialogPermissionContent = Utils.findRequiredViewAsType(source, R.id.tv_item_user_agreement_dialog_permission_content, "field 'tvItemUserAgreementDialogPermissionContent'", TextView.class);
    // This view is fetched without a type check because the field is declared as a plain View.
    target.viewItemUserAgreementDialog = Utils.findRequiredView(source, R.id.view_item_user_agreement_dialog, "field 'viewItemUserAgreementDialog'");
  }

  @Override
  public void unbind() {
    UserAgreementPermissionDialogAdapter.UserAgreementDialogPermissionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means any later unbind call fails at the null
    // check above.
    this.target = null;

    target.ivItemUserAgreementDialogPermissionImg = null;
    target.tvItemUserAgreementDialogPermissionTitle = null;
    target.tvItemUserAgreementDialogPermissionContent = null;
    target.viewItemUserAgreementDialog = null;
  }
}
