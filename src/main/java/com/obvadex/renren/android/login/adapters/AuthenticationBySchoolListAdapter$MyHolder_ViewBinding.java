/*
 * Finds the one school-name text view of a row by id, stores it in the holder, and sets it back to
 * null on unbind. Unbinding a second time throws.
 */
package com.obvadex.renren.android.login.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AuthenticationBySchoolListAdapter$MyHolder_ViewBinding implements Unbinder {
  private AuthenticationBySchoolListAdapter.MyHolder target;

  public AuthenticationBySchoolListAdapter$MyHolder_ViewBinding(
      AuthenticationBySchoolListAdapter.MyHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView.
    target.tvItemAuthenticationSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_item_authentication_school_name, "field 'tvItemAuthenticationSchoolName'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthenticationBySchoolListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemAuthenticationSchoolName = null;
  }
}
