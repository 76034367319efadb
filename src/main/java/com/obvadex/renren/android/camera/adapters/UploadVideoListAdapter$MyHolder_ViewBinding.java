/*
 * Binds the six views of an UploadVideoListAdapter.MyHolder: the constructor finds each one by id
 * under the item's root view and stores it in the holder, and unbind sets them back to null. The
 * holder is kept only until unbind, which may run once per binding.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class UploadVideoListAdapter$MyHolder_ViewBinding implements Unbinder {
  private UploadVideoListAdapter.MyHolder target;

  @UiThread
  public UploadVideoListAdapter$MyHolder_ViewBinding(UploadVideoListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is not of
    // the given class, so the item layout must contain all six.
    target.ivItemUploadVideoListThump = Utils.findRequiredViewAsType(source, R.id.iv_item_upload_video_list_thump, "field 'ivItemUploadVideoListThump'", ImageView.class);
    target.ivItemUploadVideoListBottomBg = Utils.findRequiredViewAsType(source, R.id.iv_item_upload_video_list_bottom_bg, "field 'ivItemUploadVideoListBottomBg'", ImageView.class);
    target.ivItemUploadVideoListBottomVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_upload_video_list_bottom_video_icon, "field 'ivItemUploadVideoListBottomVideoIcon'", ImageView.class);
    target.tvItemUploadVideoListBottomTime = Utils.findRequiredViewAsType(source, R.id.tv_item_upload_video_list_bottom_time, "field 'tvItemUploadVideoListBottomTime'", TextView.class);
    target.ivItemUploadVideoListBottomUncheck = Utils.findRequiredViewAsType(source, R.id.iv_item_upload_video_list_bottom_uncheck, "field 'ivItemUploadVideoListBottomUncheck'", ImageView.class);
    target.clItemUploadVideoList = Utils.findRequiredViewAsType(source, R.id.cl_item_upload_video_list, "field 'clItemUploadVideoList'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind fails at the null check above rather than
    // running again.
    this.target = null;

    // Nulling every field releases the holder's references to this item's views.
    target.ivItemUploadVideoListThump = null;
    target.ivItemUploadVideoListBottomBg = null;
    target.ivItemUploadVideoListBottomVideoIcon = null;
    target.tvItemUploadVideoListBottomTime = null;
    target.ivItemUploadVideoListBottomUncheck = null;
    target.clItemUploadVideoList = null;
  }
}
