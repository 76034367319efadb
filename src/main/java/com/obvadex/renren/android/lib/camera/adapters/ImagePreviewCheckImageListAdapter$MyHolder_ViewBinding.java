/*
 * Connects ImagePreviewCheckImageListAdapter.MyHolder's leading spacer, thumbnail and selection
 * background fields to their views in one preview strip item. unbind() releases them. Each binding
 * supports a single unbind() call.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImagePreviewCheckImageListAdapter$MyHolder_ViewBinding implements Unbinder {
  private ImagePreviewCheckImageListAdapter.MyHolder target;

  public ImagePreviewCheckImageListAdapter$MyHolder_ViewBinding(
      ImagePreviewCheckImageListAdapter.MyHolder target, View source) {
    this.target = target;

    // The spacer and the selection background are plain Views, so only the thumbnail lookup casts
    // to ImageView.
    target.vItemImagePreviewCheckImageItemFirstPadding = Utils.findRequiredView(source, R.id.v_item_image_preview_check_image_item_first_padding, "field 'vItemImagePreviewCheckImageItemFirstPadding'");
    target.ivItemImagePreviewCheckImageItemContent = Utils.findRequiredViewAsType(source, R.id.iv_item_image_preview_check_image_item_content, "field 'ivItemImagePreviewCheckImageItemContent'", ImageView.class);
    target.vItemImagePreviewCheckImageItemContentCheckBg = Utils.findRequiredView(source, R.id.v_item_image_preview_check_image_item_content_check_bg, "field 'vItemImagePreviewCheckImageItemContentCheckBg'");
  }

  @Override
  public void unbind() {
    ImagePreviewCheckImageListAdapter.MyHolder target = this.target;
    // Throws on a repeated unbind(), because the target reference is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemImagePreviewCheckImageItemFirstPadding = null;
    target.ivItemImagePreviewCheckImageItemContent = null;
    target.vItemImagePreviewCheckImageItemContentCheckBg = null;
  }
}
