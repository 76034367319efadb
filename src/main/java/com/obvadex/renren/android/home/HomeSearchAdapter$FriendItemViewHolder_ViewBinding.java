/*
 * Connects a HomeSearchAdapter.FriendItemViewHolder to the views of its row layout, and later
 * disconnects it. The constructor looks up six views by id in the given row view and stores each
 * in the holder field of the matching type. unbind drops its own reference and then nulls those
 * fields, and it can succeed only once per binding.
 */
package com.obvadex.renren.android.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.SelectorTextView;

public class HomeSearchAdapter$FriendItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private HomeSearchAdapter.FriendItemViewHolder target;

  @UiThread
  public HomeSearchAdapter$FriendItemViewHolder_ViewBinding(
      HomeSearchAdapter.FriendItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class, and the message names the field, so a layout mismatch fails here instead of leaving a
    // null field.
    target.commonFriendsItemHead = Utils.findRequiredViewAsType(source, R.id.common_friends_item_head, "field 'commonFriendsItemHead'", RoundedImageView.class);
    target.commonFriendsItemName = Utils.findRequiredViewAsType(source, R.id.common_friends_item_name, "field 'commonFriendsItemName'", TextView.class);
    target.commonFriendsItemContent = Utils.findRequiredViewAsType(source, R.id.common_friends_item_content, "field 'commonFriendsItemContent'", TextView.class);
    target.commonFriendsCommon = Utils.findRequiredViewAsType(source, R.id.common_friends_common, "field 'commonFriendsCommon'", TextView.class);
    target.commonFriendsItemBtn = Utils.findRequiredViewAsType(source, R.id.common_friends_item_btn, "field 'commonFriendsItemBtn'", SelectorTextView.class);
    target.isCertification = Utils.findRequiredViewAsType(source, R.id.home_search_friend_is_certification, "field 'isCertification'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchAdapter.FriendItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonFriendsItemHead = null;
    target.commonFriendsItemName = null;
    target.commonFriendsItemContent = null;
    target.commonFriendsCommon = null;
    target.commonFriendsItemBtn = null;
    target.isCertification = null;
  }
}
