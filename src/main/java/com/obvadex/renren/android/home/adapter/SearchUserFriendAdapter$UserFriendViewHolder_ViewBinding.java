/*
 * Binds the twelve view fields of the relation-user row holder to views looked up by id in the row
 * view, and releases them on unbind. Every lookup is required and typed, so the row layout must
 * hold each id with a matching view class even where the holder never shows that view, or
 * construction fails. unbind clears its own reference before nulling the fields, which makes it
 * usable once only.
 */
package com.obvadex.renren.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchUserFriendAdapter$UserFriendViewHolder_ViewBinding implements Unbinder {
  private SearchUserFriendAdapter.UserFriendViewHolder target;

  public SearchUserFriendAdapter$UserFriendViewHolder_ViewBinding(
      SearchUserFriendAdapter.UserFriendViewHolder target, View source) {
    this.target = target;

    // The quoted name identifies the field in the error raised for a missing id or a view of
    // another type.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvSingleName = Utils.findRequiredViewAsType(source, R.id.tv_single_name, "field 'tvSingleName'", TextView.class);
    target.ivSingleAuthStatus = Utils.findRequiredViewAsType(source, R.id.iv_single_authStatus, "field 'ivSingleAuthStatus'", ImageView.class);
    target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    target.rlHeadLayout = Utils.findRequiredViewAsType(source, R.id.rl_head_layout, "field 'rlHeadLayout'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivAuthStatus = Utils.findRequiredViewAsType(source, R.id.iv_authStatus, "field 'ivAuthStatus'", ImageView.class);
    target.llNameLayout = Utils.findRequiredViewAsType(source, R.id.ll_name_layout, "field 'llNameLayout'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvLocationOrCity = Utils.findRequiredViewAsType(source, R.id.tv_location_or_city, "field 'tvLocationOrCity'", TextView.class);
    target.llTagGroup = Utils.findRequiredViewAsType(source, R.id.ll_tag_group, "field 'llTagGroup'", LinearLayout.class);
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchUserFriendAdapter.UserFriendViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvSingleName = null;
    target.ivSingleAuthStatus = null;
    target.tvAddFriend = null;
    target.rlHeadLayout = null;
    target.tvName = null;
    target.ivAuthStatus = null;
    target.llNameLayout = null;
    target.tvLocation = null;
    target.tvLocationOrCity = null;
    target.llTagGroup = null;
    target.tvRelationship = null;
  }
}
