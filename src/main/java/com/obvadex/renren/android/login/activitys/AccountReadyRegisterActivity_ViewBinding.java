/*
 * Wires an AccountReadyRegisterActivity to its layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. Clicks on the back button and the three
 * account-choice text views all go to the activity's single onViewClicked handler, which tells
 * them apart by the view passed in. The four clickable views are also kept here so that unbind can
 * detach their listeners. unbind may run at most once after construction, and it clears each field
 * and listener it set.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class AccountReadyRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private AccountReadyRegisterActivity target;

  private View ivBackView;

  private View tvAccountReadyRegisterThisMeView;

  private View tvAccountReadyRegisterThisNotMeView;

  private View tvAccountReadyRegisterAppealView;

  public AccountReadyRegisterActivity_ViewBinding(AccountReadyRegisterActivity target) {
    // Uses the window's decor view as the search root, so every id below must be present in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public AccountReadyRegisterActivity_ViewBinding(final AccountReadyRegisterActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    target.tvAccountFrozenTip = Utils.findRequiredViewAsType(source, R.id.tv_account_frozen_tip, "field 'tvAccountFrozenTip'", TextView.class);
    target.ivAccountReadyRegisterUserRightInfoName = Utils.findRequiredViewAsType(source, R.id.iv_account_ready_register_user_right_info_name, "field 'ivAccountReadyRegisterUserRightInfoName'", TextView.class);
    target.ivAccountReadyRegisterUserRightInfoRegisterTime = Utils.findRequiredViewAsType(source, R.id.iv_account_ready_register_user_right_info_register_time, "field 'ivAccountReadyRegisterUserRightInfoRegisterTime'", TextView.class);
    target.ivAccountReadyRegisterUserRightInfoLoginTime = Utils.findRequiredViewAsType(source, R.id.iv_account_ready_register_user_right_info_login_time, "field 'ivAccountReadyRegisterUserRightInfoLoginTime'", TextView.class);
    target.clAccountReadyRegister = Utils.findRequiredViewAsType(source, R.id.cl_account_ready_register, "field 'clAccountReadyRegister'", ConstraintLayout.class);
    // This view and the two after it have no field in the activity. They are looked up only to
    // receive clicks, so the only references to them are kept in this binding.
    view = Utils.findRequiredView(source, R.id.tv_account_ready_register_this_me, "method 'onViewClicked'");
    tvAccountReadyRegisterThisMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_ready_register_this_not_me, "method 'onViewClicked'");
    tvAccountReadyRegisterThisNotMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_ready_register_appeal, "method 'onViewClicked'");
    tvAccountReadyRegisterAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountReadyRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a repeated unbind hits the null check above.
    this.target = null;

    target.ivBack = null;
    target.tvSkip = null;
    target.ivHelloRenren = null;
    target.tvAccountFrozenTip = null;
    target.ivAccountReadyRegisterUserRightInfoName = null;
    target.ivAccountReadyRegisterUserRightInfoRegisterTime = null;
    target.ivAccountReadyRegisterUserRightInfoLoginTime = null;
    target.clAccountReadyRegister = null;

    // Each anonymous listener captures target, so leaving it attached would keep the activity
    // reachable through the view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAccountReadyRegisterThisMeView.setOnClickListener(null);
    tvAccountReadyRegisterThisMeView = null;
    tvAccountReadyRegisterThisNotMeView.setOnClickListener(null);
    tvAccountReadyRegisterThisNotMeView = null;
    tvAccountReadyRegisterAppealView.setOnClickListener(null);
    tvAccountReadyRegisterAppealView = null;
  }
}
