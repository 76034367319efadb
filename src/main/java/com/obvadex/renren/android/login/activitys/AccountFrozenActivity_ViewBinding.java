/*
 * Binds AccountFrozenActivity's views from its layout into the activity's fields and routes clicks
 * on the back icon and the appeal text to onViewClicked; unbind() reverses this. The binding keeps
 * the two clickable views so it can remove their listeners later, and it can be unbound only once.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AccountFrozenActivity_ViewBinding implements Unbinder {
  private AccountFrozenActivity target;

  private View view7f090b00;

  private View view7f091a82;

  @UiThread
  public AccountFrozenActivity_ViewBinding(AccountFrozenActivity target) {
    // Uses the window's decor view as the root, so the content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountFrozenActivity_ViewBinding(final AccountFrozenActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing or of another type makes Butter Knife throw an
    // IllegalStateException naming the field.
    target.clAccountFrozen = Utils.findRequiredViewAsType(source, R.id.cl_account_frozen, "field 'clAccountFrozen'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAccountFrozenTip = Utils.findRequiredViewAsType(source, R.id.tv_account_frozen_tip, "field 'tvAccountFrozenTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_account_frozen_to_appeal, "field 'tvAccountFrozenToAppeal' and method 'onViewClicked'");
    target.tvAccountFrozenToAppeal = Utils.castView(view, R.id.tv_account_frozen_to_appeal, "field 'tvAccountFrozenToAppeal'", TextView.class);
    view7f091a82 = view;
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
    AccountFrozenActivity target = this.target;
    // A second unbind fails here instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clAccountFrozen = null;
    target.ivBack = null;
    target.tvAccountFrozenTip = null;
    target.tvAccountFrozenToAppeal = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f091a82.setOnClickListener(null);
    view7f091a82 = null;
  }
}
