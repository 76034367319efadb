/*
 * Connects ImageFilterListAdapter.MyHolder's icon, check container and name fields to their views
 * in one filter item, and clears them in unbind(). The constructor assigns each looked-up view
 * directly into the holder.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImageFilterListAdapter$MyHolder_ViewBinding implements Unbinder {
  private ImageFilterListAdapter.MyHolder target;

  public ImageFilterListAdapter$MyHolder_ViewBinding(ImageFilterListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of a different type fails while
    // the holder is being created.
    target.ivItemImageFilterListIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_image_filter_list_icon, "field 'ivItemImageFilterListIcon'", ImageView.class);
    target.clItemImageFilterListCheck = Utils.findRequiredViewAsType(source, R.id.cl_item_image_filter_list_check, "field 'clItemImageFilterListCheck'", ConstraintLayout.class);
    target.tvItemImageFilterListName = Utils.findRequiredViewAsType(source, R.id.tv_item_image_filter_list_name, "field 'tvItemImageFilterListName'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageFilterListAdapter.MyHolder target = this.target;
    // unbind() works only once, because the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemImageFilterListIcon = null;
    target.clItemImageFilterListCheck = null;
    target.tvItemImageFilterListName = null;
  }
}
