/*
 * Connects the fragment's four annotated fields to views in its inflated layout and sends clicks
 * on the play button to onViewClicked. The binding keeps the fragment and the play button so that
 * unbind can clear every field and detach the listener. A second unbind throws.
 */
package com.obvadex.renren.android.lib.camera.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;

public class ImageBrowseFragment_ViewBinding implements Unbinder {
  private ImageBrowseFragment target;

  private View ivImageBrowseVideoPlayView;

  public ImageBrowseFragment_ViewBinding(final ImageBrowseFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type makes binding fail.
    target.ievImageBrowseFragment = Utils.findRequiredViewAsType(source, R.id.iev_image_browse_fragment, "field 'ievImageBrowseFragment'", ImageEditView.class);
    target.ivImageBrowseVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_image_browse_video_cover, "field 'ivImageBrowseVideoCover'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.iv_image_browse_video_play, "field 'ivImageBrowseVideoPlay' and method 'onViewClicked'");
    target.ivImageBrowseVideoPlay = Utils.castView(view, R.id.iv_image_browse_video_play, "field 'ivImageBrowseVideoPlay'", ImageView.class);
    ivImageBrowseVideoPlayView = view;
    // The debouncing listener drops repeat taps that arrive before the previous tap has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vvImageBrowseVideo = Utils.findRequiredViewAsType(source, R.id.vv_image_browse_video, "field 'vvImageBrowseVideo'", VideoView.class);
  }

  @Override
  public void unbind() {
    ImageBrowseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ievImageBrowseFragment = null;
    target.ivImageBrowseVideoCover = null;
    target.ivImageBrowseVideoPlay = null;
    target.vvImageBrowseVideo = null;

    // The play button is kept in its own field so its listener can still be detached after the
    // fragment's field has been set to null.
    ivImageBrowseVideoPlayView.setOnClickListener(null);
    ivImageBrowseVideoPlayView = null;
  }
}
