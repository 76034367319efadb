/*
 * Binds AddContactsFriendsActivity's five view fields from its layout. Clicks on the next-step
 * text and the invite layout go to onViewClicked, which switches on the view id. The two clickable
 * views are also kept here so that unbind, which may run only once, can remove their listeners
 * after clearing the activity's fields.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.contact.FastIndexBar;

public class AddContactsFriendsActivity_ViewBinding implements Unbinder {
  private AddContactsFriendsActivity target;

  private View tvNextStepView;

  private View rlInviteLayoutView;

  public AddContactsFriendsActivity_ViewBinding(AddContactsFriendsActivity target) {
    // Searches from the window's decor view, so every id looked up below must already be part of
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public AddContactsFriendsActivity_ViewBinding(final AddContactsFriendsActivity target,
      View source) {
    this.target = target;

    View view;
    // This view and the invite layout are both fields and click targets. Each is found once, cast
    // to its type and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onViewClicked'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    tvNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'mIndexBar'", FastIndexBar.class);
    view = Utils.findRequiredView(source, R.id.rl_invite_layout, "field 'rlInviteLayout' and method 'onViewClicked'");
    target.rlInviteLayout = Utils.castView(view, R.id.rl_invite_layout, "field 'rlInviteLayout'", RelativeLayout.class);
    rlInviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyviewPhonefriend = Utils.findRequiredViewAsType(source, R.id.emptyview_phonefriend, "field 'emptyviewPhonefriend'", CommonEmptyView.class);
  }

  @Override
  public void unbind() {
    AddContactsFriendsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNextStep = null;
    target.mRecyclerView = null;
    target.mIndexBar = null;
    target.rlInviteLayout = null;
    target.emptyviewPhonefriend = null;

    // Removing the listeners drops their hold on the activity, which each one captures as target.
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
    rlInviteLayoutView.setOnClickListener(null);
    rlInviteLayoutView = null;
  }
}
