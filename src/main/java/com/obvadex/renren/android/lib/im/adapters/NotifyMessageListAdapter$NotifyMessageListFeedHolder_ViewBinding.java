/*
 * Binds the nine view fields of the feed row holder to views found under a row view, and clears
 * them again on unbind. The constructor looks up each view by its R id with
 * Utils.findRequiredViewAsType and casts it to the field's type. The quoted field description is
 * what the lookup reports if a view is absent or has another type. unbind nulls every field and
 * may run only once per binding.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class NotifyMessageListAdapter$NotifyMessageListFeedHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It stays set until unbind, and null afterwards marks the
   * binding as cleared.
   */
  private NotifyMessageListAdapter.NotifyMessageListFeedHolder target;

  /**
   * The source is the row root that every id is searched under. A layout that lacks any of these
   * ids cannot be bound.
   */
  public NotifyMessageListAdapter$NotifyMessageListFeedHolder_ViewBinding(
      NotifyMessageListAdapter.NotifyMessageListFeedHolder target, View source) {
    this.target = target;

    target.ivItemNotifyMessageListFeedAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_notify_message_list_feed_avatar, "field 'ivItemNotifyMessageListFeedAvatar'", ImageView.class);
    target.tvItemNotifyMessageListFeedName = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_feed_name, "field 'tvItemNotifyMessageListFeedName'", TextView.class);
    target.tvItemNotifyMessageListFeedActionTip = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_feed_action_tip, "field 'tvItemNotifyMessageListFeedActionTip'", TextView.class);
    target.tvItemNotifyMessageListFeedActionTipSecond = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_feed_action_tip_second, "field 'tvItemNotifyMessageListFeedActionTipSecond'", TextView.class);
    target.tvItemNotifyMessageListFeedActionTime = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_feed_action_time, "field 'tvItemNotifyMessageListFeedActionTime'", TextView.class);
    target.ivItemNotifyMessageListFeedThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_notify_message_list_feed_thumb, "field 'ivItemNotifyMessageListFeedThumb'", ImageView.class);
    target.ivItemNotifyMessageListFeedThumbVideo = Utils.findRequiredViewAsType(source, R.id.iv_item_notify_message_list_feed_thumb_video, "field 'ivItemNotifyMessageListFeedThumbVideo'", ImageView.class);
    target.tvItemNotifyMessageListFeedDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_feed_desc, "field 'tvItemNotifyMessageListFeedDesc'", TextView.class);
    target.clItemNotifyMessageListFeed = Utils.findRequiredViewAsType(source, R.id.cl_item_notify_message_list_feed, "field 'clItemNotifyMessageListFeed'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NotifyMessageListAdapter.NotifyMessageListFeedHolder target = this.target;
    // A second unbind fails here instead of silently nulling fields of a holder that may already
    // be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, so the holder is no longer reachable from this
    // object even while its fields are being cleared.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, so nothing can touch
    // them after unbind.
    target.ivItemNotifyMessageListFeedAvatar = null;
    target.tvItemNotifyMessageListFeedName = null;
    target.tvItemNotifyMessageListFeedActionTip = null;
    target.tvItemNotifyMessageListFeedActionTipSecond = null;
    target.tvItemNotifyMessageListFeedActionTime = null;
    target.ivItemNotifyMessageListFeedThumb = null;
    target.ivItemNotifyMessageListFeedThumbVideo = null;
    target.tvItemNotifyMessageListFeedDesc = null;
    target.clItemNotifyMessageListFeed = null;
  }
}
