/*
 * Fills PrivacyStatementActivity's five view fields from views found by id under a root view and
 * nulls them in unbind. The activity attaches its own click listeners afterwards in initData, so
 * those listeners are not removed here.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PrivacyStatementActivity_ViewBinding implements Unbinder {
  private PrivacyStatementActivity target;

  public PrivacyStatementActivity_ViewBinding(PrivacyStatementActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyStatementActivity_ViewBinding(PrivacyStatementActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not a RelativeLayout, throws IllegalStateException naming
    // the field.
    target.rlSettingZhaiyao = Utils.findRequiredViewAsType(source, R.id.rl_setting_zhaiyao, "field 'rlSettingZhaiyao'", RelativeLayout.class);
    target.rlUserAgreement = Utils.findRequiredViewAsType(source, R.id.rl_user_agreement, "field 'rlUserAgreement'", RelativeLayout.class);
    target.rlPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.rl_privacy_agreement, "field 'rlPrivacyAgreement'", RelativeLayout.class);
    target.rlSettingTongbu = Utils.findRequiredViewAsType(source, R.id.rl_setting_tongbu, "field 'rlSettingTongbu'", RelativeLayout.class);
    target.tvPrivacyStatementTitle = Utils.findRequiredViewAsType(source, R.id.tv_privacy_statement_title, "field 'tvPrivacyStatementTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyStatementActivity target = this.target;
    // Guards against a second unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSettingZhaiyao = null;
    target.rlUserAgreement = null;
    target.rlPrivacyAgreement = null;
    target.rlSettingTongbu = null;
    target.tvPrivacyStatementTitle = null;
  }
}
