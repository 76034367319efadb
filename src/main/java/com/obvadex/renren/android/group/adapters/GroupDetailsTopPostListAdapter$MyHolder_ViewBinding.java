/*
 * Butter Knife binding for the pinned-post row holder. The constructor finds the row's text view
 * and divider in the source view and stores them on the holder, and unbind clears them again.
 */
package com.obvadex.renren.android.group.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class GroupDetailsTopPostListAdapter$MyHolder_ViewBinding implements Unbinder {
  private GroupDetailsTopPostListAdapter.MyHolder target;

  public GroupDetailsTopPostListAdapter$MyHolder_ViewBinding(
      GroupDetailsTopPostListAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the inflated row, and the error message names the
    // field.
    target.tvItemGroupDetailsTopPostListText = Utils.findRequiredViewAsType(source, R.id.tv_item_group_details_top_post_list_text, "field 'tvItemGroupDetailsTopPostListText'", TextView.class);
    target.vItemGroupDetailsTopPostListLine = Utils.findRequiredView(source, R.id.v_item_group_details_top_post_list_line, "field 'vItemGroupDetailsTopPostListLine'");
  }

  @Override
  public void unbind() {
    GroupDetailsTopPostListAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemGroupDetailsTopPostListText = null;
    target.vItemGroupDetailsTopPostListLine = null;
  }
}
