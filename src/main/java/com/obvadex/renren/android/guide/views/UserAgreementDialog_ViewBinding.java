/*
 * Looks up the six views the dialog needs by ID and assigns them to its package-visible fields,
 * then clears them on unbind. The one-argument constructor searches the dialog window's decor
 * view, so the window must already hold its content layout. Each lookup fails with an exception
 * naming the field if the view is missing or of the wrong type.
 */
package com.obvadex.renren.android.guide.views;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserAgreementDialog_ViewBinding implements Unbinder {
  private UserAgreementDialog target;

  public UserAgreementDialog_ViewBinding(UserAgreementDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserAgreementDialog_ViewBinding(UserAgreementDialog target, View source) {
    this.target = target;

    target.tvActivityUserAgreementContentTop = Utils.findRequiredViewAsType(source, R.id.tv_activity_user_agreement_content_top, "field 'tvActivityUserAgreementContentTop'", TextView.class);
    target.rlvActivityUserAgreementList = Utils.findRequiredViewAsType(source, R.id.rlv_activity_user_agreement_list, "field 'rlvActivityUserAgreementList'", RecyclerView.class);
    target.tvActivityUserAgreementContentBottom = Utils.findRequiredViewAsType(source, R.id.tv_activity_user_agreement_content_bottom, "field 'tvActivityUserAgreementContentBottom'", TextView.class);
    target.btnActivityUserAgreementAgree = Utils.findRequiredViewAsType(source, R.id.btn_activity_user_agreement_agree, "field 'btnActivityUserAgreementAgree'", Button.class);
    target.btnActivityUserAgreementNotAgree = Utils.findRequiredViewAsType(source, R.id.btn_activity_user_agreement_not_agree, "field 'btnActivityUserAgreementNotAgree'", Button.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
  }

  @Override
  public void unbind() {
    UserAgreementDialog target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference and each view field lets the dialog's views be garbage-collected even
    // if this binding object is kept.
    this.target = null;

    target.tvActivityUserAgreementContentTop = null;
    target.rlvActivityUserAgreementList = null;
    target.tvActivityUserAgreementContentBottom = null;
    target.btnActivityUserAgreementAgree = null;
    target.btnActivityUserAgreementNotAgree = null;
    target.sv = null;
  }
}
