/*
 * Binds the one TextView of an ErrorMassageAdapter row, which shows a password already tried, to
 * its holder field; unbind clears it.
 */
package com.obvadex.renren.login.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.R;

public class ErrorMassageAdapter$ErrorMssageHolder_ViewBinding implements Unbinder {
  private ErrorMassageAdapter.ErrorMssageHolder target;

  @UiThread
  public ErrorMassageAdapter$ErrorMssageHolder_ViewBinding(
      ErrorMassageAdapter.ErrorMssageHolder target, View source) {
    // Throws IllegalStateException if the row layout has no TextView with this id.
    this.target = target;

    target.tvRenrenwangFailPwd = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_fail_pwd, "field 'tvRenrenwangFailPwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorMassageAdapter.ErrorMssageHolder target = this.target;
    // A second call throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRenrenwangFailPwd = null;
  }
}
