/*
 * Binds the three views of a school search row to its view holder's fields, then clears them on
 * unbind. Each view is looked up by id in the row and cast to its field's widget type. Butter
 * Knife's required lookup fails when an id is missing. A second unbind throws.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. Nulling it on unbind is how a repeat call is detected.
   */
  private SearchAdapter.SearchViewHolder target;

  @UiThread
  public SearchAdapter$SearchViewHolder_ViewBinding(SearchAdapter.SearchViewHolder target,
      View source) {
    this.target = target;

    target.tvSearchMsg = Utils.findRequiredViewAsType(source, R.id.tv_search_msg, "field 'tvSearchMsg'", TextView.class);
    target.ivCheckdItem = Utils.findRequiredViewAsType(source, R.id.iv_checkd_item, "field 'ivCheckdItem'", ImageView.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.SearchViewHolder target = this.target;
    // Throws on a second unbind. The local copy is still used below to clear the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchMsg = null;
    target.ivCheckdItem = null;
    target.rlItemLayout = null;
  }
}
