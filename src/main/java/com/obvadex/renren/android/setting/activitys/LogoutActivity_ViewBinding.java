/*
 * Fills LogoutActivity's view fields by looking up each id under a root view, and nulls them again
 * on unbind. The two-argument constructor does the binding. unbind may run once: it clears the
 * stored target before nulling the fields.
 */
package com.obvadex.renren.android.setting.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be in place
    // for the lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutActivity_ViewBinding(LogoutActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted field name
    // is only used in that error message.
    target.btnLogoutConfirm = Utils.findRequiredViewAsType(source, R.id.btn_logout_confirm, "field 'btnLogoutConfirm'", Button.class);
    target.btnLogoutCancle = Utils.findRequiredViewAsType(source, R.id.btn_logout_cancle, "field 'btnLogoutCancle'", Button.class);
    target.cbLogoutOff = Utils.findRequiredViewAsType(source, R.id.cb_logout_off, "field 'cbLogoutOff'", CheckBox.class);
    target.tvLogoutOff = Utils.findRequiredViewAsType(source, R.id.tv_logout_off, "field 'tvLogoutOff'", TextView.class);
    target.tvLogoutTitle = Utils.findRequiredViewAsType(source, R.id.tv_logout_title, "field 'tvLogoutTitle'", TextView.class);
    target.tvLogoutContrntOne = Utils.findRequiredViewAsType(source, R.id.tv_logout_contrnt_one, "field 'tvLogoutContrntOne'", TextView.class);
    target.tvLogoutContrntTwo = Utils.findRequiredViewAsType(source, R.id.tv_logout_contrnt_two, "field 'tvLogoutContrntTwo'", TextView.class);
    target.tvLogoutContrntThree = Utils.findRequiredViewAsType(source, R.id.tv_logout_contrnt_three, "field 'tvLogoutContrntThree'", TextView.class);
    target.tvLogoutContrntFour = Utils.findRequiredViewAsType(source, R.id.tv_logout_contrnt_four, "field 'tvLogoutContrntFour'", TextView.class);
    target.tvLogoutPhone = Utils.findRequiredViewAsType(source, R.id.tv_logout_phone, "field 'tvLogoutPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    LogoutActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes any later unbind hit the check above.
    this.target = null;

    // Nulls every field bound in the constructor, so the activity no longer holds the views.
    target.btnLogoutConfirm = null;
    target.btnLogoutCancle = null;
    target.cbLogoutOff = null;
    target.tvLogoutOff = null;
    target.tvLogoutTitle = null;
    target.tvLogoutContrntOne = null;
    target.tvLogoutContrntTwo = null;
    target.tvLogoutContrntThree = null;
    target.tvLogoutContrntFour = null;
    target.tvLogoutPhone = null;
  }
}
