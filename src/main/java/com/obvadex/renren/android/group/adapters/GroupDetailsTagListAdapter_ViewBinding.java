/*
 * Binds the adapter's single tag text view field from a given source view and clears it in unbind.
 */
package com.obvadex.renren.android.group.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class GroupDetailsTagListAdapter_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind.
   */
  private GroupDetailsTagListAdapter target;

  @UiThread
  public GroupDetailsTagListAdapter_ViewBinding(GroupDetailsTagListAdapter target, View source) {
    this.target = target;

    // Throws IllegalStateException if source lacks this id or the view is not a TextView.
    target.tvItemGroupDetailsHotTopicListText = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_hot_topic_list_text, "field 'tvItemGroupDetailsHotTopicListText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailsTagListAdapter target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemGroupDetailsHotTopicListText = null;
  }
}
