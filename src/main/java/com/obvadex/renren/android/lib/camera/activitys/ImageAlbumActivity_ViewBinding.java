/*
 * Connects ImageAlbumActivity's annotated view fields and its click handler to views in the
 * activity's layout. Each required view is looked up by id and cast, and the lookup fails with the
 * given field description if the view is absent or of the wrong type. The four clickable views get
 * debounced listeners that all call onViewClicked, and their references are kept so unbind can
 * detach them. unbind nulls the activity's fields and listeners and can run only once.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;

public class ImageAlbumActivity_ViewBinding implements Unbinder {
  private ImageAlbumActivity target;

  private View ivImageAlbumCancelView;
  private View tvImageAlbumCheckOtherDirView;
  private View tvImageAlbumBottomToPreviewView;
  private View tvImageAlbumBottomToFinishView;

  public ImageAlbumActivity_ViewBinding(ImageAlbumActivity target) {
    // Lookups search the window's decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ImageAlbumActivity_ViewBinding(final ImageAlbumActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_image_album_cancel, "field 'ivImageAlbumCancel' and method 'onViewClicked'");
    target.ivImageAlbumCancel = Utils.castView(view, R.id.iv_image_album_cancel, "field 'ivImageAlbumCancel'", ImageView.class);
    ivImageAlbumCancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_image_album_check_other_dir, "field 'tvImageAlbumCheckOtherDir' and method 'onViewClicked'");
    target.tvImageAlbumCheckOtherDir = Utils.castView(view, R.id.tv_image_album_check_other_dir, "field 'tvImageAlbumCheckOtherDir'", TextView.class);
    tvImageAlbumCheckOtherDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list and arrow views have no click handler, so they are only looked up and cast.
    target.rcvImageAlbumList = Utils.findRequiredViewAsType(source, R.id.rcv_image_album_list, "field 'rcvImageAlbumList'", RecyclerView.class);
    target.ivImageAlbumCheckOtherDirArrow = Utils.findRequiredViewAsType(source, R.id.iv_image_album_check_other_dir_arrow, "field 'ivImageAlbumCheckOtherDirArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_image_album_bottom_to_preview, "field 'tvImageAlbumBottomToPreview' and method 'onViewClicked'");
    target.tvImageAlbumBottomToPreview = Utils.castView(view, R.id.tv_image_album_bottom_to_preview, "field 'tvImageAlbumBottomToPreview'", TextView.class);
    tvImageAlbumBottomToPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_image_album_bottom_to_finish, "field 'tvImageAlbumBottomToFinish' and method 'onViewClicked'");
    target.tvImageAlbumBottomToFinish = Utils.castView(view, R.id.tv_image_album_bottom_to_finish, "field 'tvImageAlbumBottomToFinish'", TextView.class);
    tvImageAlbumBottomToFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clImageAlbumBottom = Utils.findRequiredViewAsType(source, R.id.cl_image_album_bottom, "field 'clImageAlbumBottom'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ImageAlbumActivity target = this.target;
    // Clearing target makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageAlbumCancel = null;
    target.tvImageAlbumCheckOtherDir = null;
    target.rcvImageAlbumList = null;
    target.ivImageAlbumCheckOtherDirArrow = null;
    target.tvImageAlbumBottomToPreview = null;
    target.tvImageAlbumBottomToFinish = null;
    target.clImageAlbumBottom = null;

    // Removing the listeners releases the anonymous listener objects, which hold a reference to
    // the activity.
    ivImageAlbumCancelView.setOnClickListener(null);
    ivImageAlbumCancelView = null;
    tvImageAlbumCheckOtherDirView.setOnClickListener(null);
    tvImageAlbumCheckOtherDirView = null;
    tvImageAlbumBottomToPreviewView.setOnClickListener(null);
    tvImageAlbumBottomToPreviewView = null;
    tvImageAlbumBottomToFinishView.setOnClickListener(null);
    tvImageAlbumBottomToFinishView = null;
  }
}
