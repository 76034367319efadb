/*
 * Binds BlackList's annotated fields to views found under a root view and routes clicks on the
 * back and menu images to onViewClicked. The two clickable views are also kept here so unbind can
 * detach their listeners. unbind clears the target's fields and may run only once; a second call
 * throws.
 */
package com.obvadex.renren.android.profile.personal.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class BlackList_ViewBinding implements Unbinder {
  private BlackList target;

  private View leftBackView;

  private View userMenuView;

  @UiThread
  public BlackList_ViewBinding(BlackList target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackList_ViewBinding(final BlackList target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    leftBackView = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before forwarding one to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handlers are looked up and cast in one call.
    target.ivIsVerify = Utils.findRequiredViewAsType(source, R.id.iv_is_verify, "field 'ivIsVerify'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_menu, "field 'ivUserMenu' and method 'onViewClicked'");
    target.ivUserMenu = Utils.castView(view, R.id.iv_user_menu, "field 'ivUserMenu'", ImageView.class);
    userMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", RelativeLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.rlUserDataLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_data_layout, "field 'rlUserDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackList target = this.target;
    // Clearing target before anything else is what makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.ivIsVerify = null;
    target.ivUserMenu = null;
    target.rlTitleLayout = null;
    target.ivHead = null;
    target.tvUserName = null;
    target.rlUserDataLayout = null;

    // Removing the listeners drops the views' references to the activity held through the
    // anonymous listeners.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    userMenuView.setOnClickListener(null);
    userMenuView = null;
  }
}
