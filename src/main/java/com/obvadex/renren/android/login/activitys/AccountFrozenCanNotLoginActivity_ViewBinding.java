/*
 * Wires the frozen-account activity to its layout. The constructor looks up the required views,
 * stores them in the activity's fields and attaches debounced click listeners that forward to
 * onViewClicked. unbind reverses this by clearing the fields and listeners, and it may run only
 * once per binding.
 */
package com.obvadex.renren.android.login.activitys;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AccountFrozenCanNotLoginActivity_ViewBinding implements Unbinder {
  private AccountFrozenCanNotLoginActivity target;

  private View ivBackView;

  private View appealView;

  @UiThread
  public AccountFrozenCanNotLoginActivity_ViewBinding(
      AccountFrozenCanNotLoginActivity target) {
    // For an activity, the window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountFrozenCanNotLoginActivity_ViewBinding(final AccountFrozenCanNotLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks this id, so a renamed
    // view fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Keeping the view lets unbind remove the listener later.
    ivBackView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables itself,
    // so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clAccountFrozenCanNotLogin = Utils.findRequiredViewAsType(source, R.id.cl_account_frozen_can_not_login, "field 'clAccountFrozenCanNotLogin'", ConstraintLayout.class);
    // The appeal link has no field in the activity; only its listener is kept.
    view = Utils.findRequiredView(source, R.id.tv_account_frozen_can_not_login_to_appeal, "method 'onViewClicked'");
    appealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFrozenCanNotLoginActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.clAccountFrozenCanNotLogin = null;

    // Listeners are removed so the views no longer forward clicks to the released activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    appealView.setOnClickListener(null);
    appealView = null;
  }
}
