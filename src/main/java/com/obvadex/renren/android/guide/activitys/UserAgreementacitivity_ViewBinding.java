/*
 * Fills the six view fields of UserAgreementacitivity by finding each id in a source view and
 * casting it to the field's type, and sets them back to null in unbind.
 */
package com.obvadex.renren.android.guide.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UserAgreementacitivity_ViewBinding implements Unbinder {

  private UserAgreementacitivity target;

  /**
   * Uses the window's decor view as the source, so the content layout must already be set when
   * this runs.
   */
  public UserAgreementacitivity_ViewBinding(UserAgreementacitivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserAgreementacitivity_ViewBinding(UserAgreementacitivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType raises an error that names the quoted field if the id
    // is missing or the view has another type.
    target.tvActivityUserAgreementContentTop = Utils.findRequiredViewAsType(source, R.id.tv_activity_user_agreement_content_top, "field 'tvActivityUserAgreementContentTop'", TextView.class);
    target.rlvActivityUserAgreementList = Utils.findRequiredViewAsType(source, R.id.rlv_activity_user_agreement_list, "field 'rlvActivityUserAgreementList'", RecyclerView.class);
    target.tvActivityUserAgreementContentBottom = Utils.findRequiredViewAsType(source, R.id.tv_activity_user_agreement_content_bottom, "field 'tvActivityUserAgreementContentBottom'", TextView.class);
    target.btnActivityUserAgreementAgree = Utils.findRequiredViewAsType(source, R.id.btn_activity_user_agreement_agree, "field 'btnActivityUserAgreementAgree'", Button.class);
    target.btnActivityUserAgreementNotAgree = Utils.findRequiredViewAsType(source, R.id.btn_activity_user_agreement_not_agree, "field 'btnActivityUserAgreementNotAgree'", Button.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
  }

  @Override
  public void unbind() {
    UserAgreementacitivity target = this.target;
    // Unbinding works once: target is cleared before the fields, so a second call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.tvActivityUserAgreementContentTop = null;
    target.rlvActivityUserAgreementList = null;
    target.tvActivityUserAgreementContentBottom = null;
    target.btnActivityUserAgreementAgree = null;
    target.btnActivityUserAgreementNotAgree = null;
    target.sv = null;
  }
}
