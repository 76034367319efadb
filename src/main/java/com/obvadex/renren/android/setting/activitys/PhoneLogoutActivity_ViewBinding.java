/*
 * Assigns PhoneLogoutActivity's five view fields from views found by id under a root view and
 * clears them again in unbind; no listeners are attached here, because the activity registers its
 * own click handling in initData.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PhoneLogoutActivity_ViewBinding implements Unbinder {
  private PhoneLogoutActivity target;

  public PhoneLogoutActivity_ViewBinding(PhoneLogoutActivity target) {
    // Searches the whole window through its decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLogoutActivity_ViewBinding(PhoneLogoutActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type,
    // and the message names the field.
    target.tvPhoneLogoutTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_logout_title, "field 'tvPhoneLogoutTitle'", TextView.class);
    target.tvPhoneLogoutNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_logout_number, "field 'tvPhoneLogoutNumber'", TextView.class);
    target.etPhoneLogoutCode = Utils.findRequiredViewAsType(source, R.id.et_phone_logout_code, "field 'etPhoneLogoutCode'", EditText.class);
    target.tvPhoneLogoutCode = Utils.findRequiredViewAsType(source, R.id.tv_phone_logout_code, "field 'tvPhoneLogoutCode'", TextView.class);
    target.tvPhoneLogouNumberCommit = Utils.findRequiredViewAsType(source, R.id.tv_phone_logout_number_commit, "field 'tvPhoneLogouNumberCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneLogoutActivity target = this.target;
    // A second unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneLogoutTitle = null;
    target.tvPhoneLogoutNumber = null;
    target.etPhoneLogoutCode = null;
    target.tvPhoneLogoutCode = null;
    target.tvPhoneLogouNumberCommit = null;
  }
}
