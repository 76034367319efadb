/*
 * Binds the views of VideoFilterActivity's layout to the activity's fields and sends clicks on
 * four image buttons to its single onViewClicked method, which tells them apart by the View it
 * receives. The constructors do every lookup at once, so each listed ID must exist under the view
 * passed in. The four clickable views are also kept in this object's own fields so that unbind,
 * the only teardown step, can detach their listeners after it clears the activity's fields.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.CameraSweepView;
import com.obvadex.renren.android.lib.camera.views.NumberSeekBar;

import org.wysaid.view.VideoPlayerGLSurfaceView;

public class VideoFilterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released, which unbind uses to reject a second call.
   */
  private VideoFilterActivity target;

  /**
   * These four fields each hold a view that got a click listener. They are kept apart from the
   * activity's fields so the listener can still be removed in unbind.
   */
  private View view4f4;

  private View view4f7;

  private View view4f5;

  private View view4f6;

  public VideoFilterActivity_ViewBinding(VideoFilterActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view first.
    // Otherwise the IDs are not found and the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its ID is absent under source or the view is not of the
   * requested type. A layout change therefore fails here rather than showing up later as a null
   * field.
   */
  public VideoFilterActivity_ViewBinding(final VideoFilterActivity target, View source) {
    this.target = target;

    View view;
    target.svVideoFilterPreview = Utils.findRequiredViewAsType(source, R.id.sv_video_filter_preview, "field 'svVideoFilterPreview'", VideoPlayerGLSurfaceView.class);
    target.csvVideoFilterTouchView = Utils.findRequiredViewAsType(source, R.id.csv_video_filter_touch_view, "field 'csvVideoFilterTouchView'", CameraSweepView.class);
    target.tvVideoFilterFilterName = Utils.findRequiredViewAsType(source, R.id.tv_video_filter_filter_name, "field 'tvVideoFilterFilterName'", TextView.class);
    target.tvVideoFilterFilterDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_filter_filter_desc, "field 'tvVideoFilterFilterDesc'", TextView.class);
    target.llVideoFilterFilterInfo = Utils.findRequiredViewAsType(source, R.id.ll_video_filter_filter_info, "field 'llVideoFilterFilterInfo'", LinearLayout.class);
    // Bound as a plain View, so a view of any type with this ID passes.
    target.vVideoFilterBottomSpace = Utils.findRequiredView(source, R.id.v_video_filter_bottom_space, "field 'vVideoFilterBottomSpace'");
    target.rcvVideoFilterList = Utils.findRequiredViewAsType(source, R.id.rcv_video_filter_list, "field 'rcvVideoFilterList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_filter_cancel, "field 'ivVideoFilterCancel' and method 'onViewClicked'");
    target.ivVideoFilterCancel = Utils.castView(view, R.id.iv_video_filter_cancel, "field 'ivVideoFilterCancel'", ImageView.class);
    view4f4 = view;
    // All debouncing listeners share one enabled flag, which is turned back on by a post to the
    // view. A second tap on any bound button before that post runs is dropped, and all four
    // buttons forward to the same onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_filter_save, "field 'ivVideoFilterSave' and method 'onViewClicked'");
    target.ivVideoFilterSave = Utils.castView(view, R.id.iv_video_filter_save, "field 'ivVideoFilterSave'", ImageView.class);
    view4f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clVideoFilterBottomFilterList = Utils.findRequiredViewAsType(source, R.id.cl_video_filter_bottom_filter_list, "field 'clVideoFilterBottomFilterList'", ConstraintLayout.class);
    target.nsbVideoFilterProgress = Utils.findRequiredViewAsType(source, R.id.nsb_video_filter_progress, "field 'nsbVideoFilterProgress'", NumberSeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_video_filter_progress_cancel, "field 'ivVideoFilterProgressCancel' and method 'onViewClicked'");
    target.ivVideoFilterProgressCancel = Utils.castView(view, R.id.iv_video_filter_progress_cancel, "field 'ivVideoFilterProgressCancel'", ImageView.class);
    view4f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_filter_progress_save, "field 'ivVideoFilterProgressSave' and method 'onViewClicked'");
    target.ivVideoFilterProgressSave = Utils.castView(view, R.id.iv_video_filter_progress_save, "field 'ivVideoFilterProgressSave'", ImageView.class);
    view4f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clVideoFilterBottomProgress = Utils.findRequiredViewAsType(source, R.id.cl_video_filter_bottom_progress, "field 'clVideoFilterBottomProgress'", ConstraintLayout.class);
    target.ivVideoFilterSpaceAnimation = Utils.findRequiredViewAsType(source, R.id.iv_video_filter_space_animation, "field 'ivVideoFilterSpaceAnimation'", ImageView.class);
    target.vVideoFilterSpaceAnimation = Utils.findRequiredView(source, R.id.v_video_filter_space_animation, "field 'vVideoFilterSpaceAnimation'");
  }

  @Override
  public void unbind() {
    VideoFilterActivity target = this.target;
    // A second unbind fails fast here instead of dereferencing the saved view fields, which the
    // first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svVideoFilterPreview = null;
    target.csvVideoFilterTouchView = null;
    target.tvVideoFilterFilterName = null;
    target.tvVideoFilterFilterDesc = null;
    target.llVideoFilterFilterInfo = null;
    target.vVideoFilterBottomSpace = null;
    target.rcvVideoFilterList = null;
    target.ivVideoFilterCancel = null;
    target.ivVideoFilterSave = null;
    target.clVideoFilterBottomFilterList = null;
    target.nsbVideoFilterProgress = null;
    target.ivVideoFilterProgressCancel = null;
    target.ivVideoFilterProgressSave = null;
    target.clVideoFilterBottomProgress = null;
    target.ivVideoFilterSpaceAnimation = null;
    target.vVideoFilterSpaceAnimation = null;

    // Listeners are removed through the saved views because the activity's fields were cleared
    // above. Left in place, the anonymous listeners, and through them the activity, would stay
    // reachable from these views.
    view4f4.setOnClickListener(null);
    view4f4 = null;
    view4f7.setOnClickListener(null);
    view4f7 = null;
    view4f5.setOnClickListener(null);
    view4f5 = null;
    view4f6.setOnClickListener(null);
    view4f6 = null;
  }
}
