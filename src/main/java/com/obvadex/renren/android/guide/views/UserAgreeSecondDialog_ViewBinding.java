/*
 * Fills and clears the dialog's three bound view fields. The one-argument constructor searches the
 * dialog window's decor view, while the two-argument form searches any given root view. Each
 * lookup requires the id to be present with the matching widget type, or construction fails.
 * unbind clears the fields once and throws if called again.
 */
package com.obvadex.renren.android.guide.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserAgreeSecondDialog_ViewBinding implements Unbinder {
  private UserAgreeSecondDialog target;

  public UserAgreeSecondDialog_ViewBinding(UserAgreeSecondDialog target) {
    // Calls getWindow on the dialog, so the dialog must already have a window whose decor view
    // holds the content layout.
    this(target, target.getWindow().getDecorView());
  }

  public UserAgreeSecondDialog_ViewBinding(UserAgreeSecondDialog target, View source) {
    this.target = target;

    target.tvDialogUserAgreementSecondContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_user_agreement_second_content, "field 'tvDialogUserAgreementSecondContent'", TextView.class);
    target.btnDialogUserAgreementSecondNotAgree = Utils.findRequiredViewAsType(source, R.id.btn_dialog_user_agreement_second_not_agree, "field 'btnDialogUserAgreementSecondNotAgree'", Button.class);
    target.btnDialogUserAgreementAgree = Utils.findRequiredViewAsType(source, R.id.btn_dialog_user_agreement_agree, "field 'btnDialogUserAgreementAgree'", Button.class);
  }

  @Override
  public void unbind() {
    UserAgreeSecondDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogUserAgreementSecondContent = null;
    target.btnDialogUserAgreementSecondNotAgree = null;
    target.btnDialogUserAgreementAgree = null;
  }
}
