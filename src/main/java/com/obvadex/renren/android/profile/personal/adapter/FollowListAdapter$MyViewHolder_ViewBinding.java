/*
 * Connects the six child views of one follow-list row to the fields of a MyViewHolder. The
 * constructor finds each required view in the row by id, casts it to its widget type and stores it
 * on the holder. unbind clears the same fields and drops the holder reference.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class FollowListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FollowListAdapter.MyViewHolder target;

  /**
   * The string passed with each lookup names the field, so Butter Knife's error can say which view
   * id was missing or of the wrong type.
   */
  public FollowListAdapter$MyViewHolder_ViewBinding(FollowListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.iv_recentvisit_headpic, "field 'imgHead'", ImageView.class);
    target.tvRecentvisitName = Utils.findRequiredViewAsType(source, R.id.tv_recentvisit_name, "field 'tvRecentvisitName'", TextView.class);
    target.imgAuthStatus = Utils.findRequiredViewAsType(source, R.id.imgAuthStatus, "field 'imgAuthStatus'", ImageView.class);
    target.tvRecentvisitCount = Utils.findRequiredViewAsType(source, R.id.tv_recentvisit_count, "field 'tvRecentvisitCount'", TextView.class);
    target.tv_recentvisit_focus = Utils.findRequiredViewAsType(source, R.id.tv_recentvisit_focus, "field 'tv_recentvisit_focus'", TextView.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FollowListAdapter.MyViewHolder target = this.target;
    // A binding can be unbound only once; a second call finds the target already null and throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvRecentvisitName = null;
    target.imgAuthStatus = null;
    target.tvRecentvisitCount = null;
    target.tv_recentvisit_focus = null;
    target.rlItemLayout = null;
  }
}
