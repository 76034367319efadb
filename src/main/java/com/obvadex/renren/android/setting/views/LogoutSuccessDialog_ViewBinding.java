/*
 * Binds LogoutSuccessDialog's commit button and message text to their layout views by id and nulls
 * them on unbind. A missing id or a wrong widget type makes findRequiredViewAsType throw.
 */
package com.obvadex.renren.android.setting.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class LogoutSuccessDialog_ViewBinding implements Unbinder {
  private LogoutSuccessDialog target;

  public LogoutSuccessDialog_ViewBinding(LogoutSuccessDialog target) {
    // Searches the dialog window's decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutSuccessDialog_ViewBinding(LogoutSuccessDialog target, View source) {
    this.target = target;

    target.btnLogoutSuccessCommit =
        Utils.findRequiredViewAsType(
            source, R.id.btn_logout_success_commit, "field 'btnLogoutSuccessCommit'", Button.class);
    target.tvLogoutSucessMiaoshu =
        Utils.findRequiredViewAsType(
            source, R.id.tv_logout_sucess_miaoshu, "field 'tvLogoutSucessMiaoshu'", TextView.class);
  }

  @Override
  public void unbind() {
    LogoutSuccessDialog target = this.target;
    // A second unbind throws IllegalStateException because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogoutSuccessCommit = null;
    target.tvLogoutSucessMiaoshu = null;
  }
}
