/*
 * Looks up the video-split thumbnail's image view in the row by id and assigns it to the holder,
 * then sets it to null on unbind.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class VideoSplitThumbListAdapter$MyHolder_ViewBinding implements Unbinder {
  private VideoSplitThumbListAdapter.MyHolder target;

  public VideoSplitThumbListAdapter$MyHolder_ViewBinding(
      VideoSplitThumbListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemVideoSplitThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_video_split_thumb, "field 'ivItemVideoSplitThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoSplitThumbListAdapter.MyHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemVideoSplitThumb = null;
  }
}
