/*
 * Binds the eight view fields of the group row holder to views found by R id under a row view, and
 * nulls them on unbind. The constructor casts each lookup to the field's type, and the quoted
 * description names the field if a lookup fails. A binding can be cleared only once; the second
 * unbind throws.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class NotifyMessageListAdapter$NotifyMessageListGroupHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value means the bindings were already
   * cleared.
   */
  private NotifyMessageListAdapter.NotifyMessageListGroupHolder target;

  /**
   * Every id must exist in the source row. This is why the adapter must pair this holder only with
   * the group layout.
   */
  public NotifyMessageListAdapter$NotifyMessageListGroupHolder_ViewBinding(
      NotifyMessageListAdapter.NotifyMessageListGroupHolder target, View source) {
    this.target = target;

    target.ivItemNotifyMessageListGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_notify_message_list_group_avatar, "field 'ivItemNotifyMessageListGroupAvatar'", ImageView.class);
    target.tvItemNotifyMessageListGroupName = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_group_name, "field 'tvItemNotifyMessageListGroupName'", TextView.class);
    target.tvItemNotifyMessageListGroupActionTip = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_group_action_tip, "field 'tvItemNotifyMessageListGroupActionTip'", TextView.class);
    target.tvItemNotifyMessageListGroupActionFrom = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_group_action_from, "field 'tvItemNotifyMessageListGroupActionFrom'", TextView.class);
    target.tvItemNotifyMessageListGroupActionTime = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_group_action_time, "field 'tvItemNotifyMessageListGroupActionTime'", TextView.class);
    target.ivItemNotifyMessageListGroupThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_notify_message_list_group_thumb, "field 'ivItemNotifyMessageListGroupThumb'", ImageView.class);
    target.tvItemNotifyMessageListGroupDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_notify_message_list_group_desc, "field 'tvItemNotifyMessageListGroupDesc'", TextView.class);
    target.clItemNotifyMessageListGroup = Utils.findRequiredViewAsType(source, R.id.cl_item_notify_message_list_group, "field 'clItemNotifyMessageListGroup'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NotifyMessageListAdapter.NotifyMessageListGroupHolder target = this.target;
    // Guards against a double unbind, which would otherwise clear fields of a holder that may have
    // been re-bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding holds no link to the holder
    // afterwards.
    this.target = null;

    // After these assignments the holder keeps no references to the row's views.
    target.ivItemNotifyMessageListGroupAvatar = null;
    target.tvItemNotifyMessageListGroupName = null;
    target.tvItemNotifyMessageListGroupActionTip = null;
    target.tvItemNotifyMessageListGroupActionFrom = null;
    target.tvItemNotifyMessageListGroupActionTime = null;
    target.ivItemNotifyMessageListGroupThumb = null;
    target.tvItemNotifyMessageListGroupDesc = null;
    target.clItemNotifyMessageListGroup = null;
  }
}
