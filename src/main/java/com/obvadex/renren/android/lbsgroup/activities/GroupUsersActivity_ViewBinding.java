/*
 * Binds GroupUsersActivity's back button, title and member list views and routes back-button
 * clicks to onViewClicked; unbind reverses this and may run only once.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class GroupUsersActivity_ViewBinding implements Unbinder {
  private GroupUsersActivity target;

  private View ivBackView;

  @UiThread
  public GroupUsersActivity_ViewBinding(GroupUsersActivity target) {
    // Uses the window's decor view as the lookup root, so views anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupUsersActivity_ViewBinding(final GroupUsersActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'viewBack' and method 'onViewClicked'");
    target.viewBack = Utils.castView(view, R.id.iv_back, "field 'viewBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a click that comes in close after a previous one before
    // forwarding it to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    target.rvGroupUsers = Utils.findRequiredViewAsType(source, R.id.rv_group_users, "field 'rvGroupUsers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupUsersActivity target = this.target;
    // target is cleared below, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBack = null;
    target.tvCommonTitle = null;
    target.rvGroupUsers = null;

    // The listener reaches the activity through target, so it is removed together with the view
    // reference.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
