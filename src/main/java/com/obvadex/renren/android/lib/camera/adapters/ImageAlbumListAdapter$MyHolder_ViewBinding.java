/*
 * Connects the six view fields of ImageAlbumListAdapter.MyHolder to the views inside one album
 * grid item, and clears them again later. The constructor looks up each view by id in the given
 * item view and assigns it straight into the holder. unbind() releases those references and may be
 * called only once per binding.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

/**
 * Uses ButterKnife's Unbinder contract, so whoever creates this binding keeps it and calls
 * unbind() when the holder's views are no longer needed.
 */
public class ImageAlbumListAdapter$MyHolder_ViewBinding implements Unbinder {
  private ImageAlbumListAdapter.MyHolder target;

  /**
   * Every lookup is "required", so an item layout that lacks one of these ids fails here, before
   * any data is bound.
   */
  public ImageAlbumListAdapter$MyHolder_ViewBinding(ImageAlbumListAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.ivItemImageAlbumListContext = Utils.findRequiredViewAsType(source, R.id.iv_item_image_album_list_context, "field 'ivItemImageAlbumListContext'", ImageView.class);
    target.llItemImageAlbumListIsCheck = Utils.findRequiredViewAsType(source, R.id.ll_item_image_album_list_is_check, "field 'llItemImageAlbumListIsCheck'", LinearLayout.class);
    // This field is declared as a TextView in the holder even though its name starts with iv, so
    // the cast must stay TextView to match.
    target.ivItemImageAlbumListIsCheck = Utils.findRequiredViewAsType(source, R.id.iv_item_image_album_list_is_check, "field 'ivItemImageAlbumListIsCheck'", TextView.class);
    target.tvItemImageAlbumListVideoInfoDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_image_album_list_video_info_duration, "field 'tvItemImageAlbumListVideoInfoDuration'", TextView.class);
    target.clItemImageAlbumListVideoInfo = Utils.findRequiredViewAsType(source, R.id.cl_item_image_album_list_video_info, "field 'clItemImageAlbumListVideoInfo'", ConstraintLayout.class);
    // The overlay is a plain View, so it is looked up without a type cast.
    target.vItemImageAlbumListNotCanCheck = Utils.findRequiredView(source, R.id.v_item_image_album_list_not_can_check, "field 'vItemImageAlbumListNotCanCheck'");
  }

  @Override
  public void unbind() {
    ImageAlbumListAdapter.MyHolder target = this.target;
    // A second unbind() call throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemImageAlbumListContext = null;
    target.llItemImageAlbumListIsCheck = null;
    target.ivItemImageAlbumListIsCheck = null;
    target.tvItemImageAlbumListVideoInfoDuration = null;
    target.clItemImageAlbumListVideoInfo = null;
    target.vItemImageAlbumListNotCanCheck = null;
  }
}
