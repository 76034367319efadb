/*
 * Binds ImageFilterActivity's annotated view fields and click handlers to the views in its layout.
 * The constructor finds each required view by id and assigns it into the activity's
 * package-visible fields. It also routes four buttons to onViewClicked through debouncing
 * listeners and keeps those four views so their listeners can be removed. unbind clears every
 * field and listener and can run only once.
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

import org.wysaid.view.ImageGLSurfaceView;

public class ImageFilterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind detects this and throws.
   */
  private ImageFilterActivity target;

  /**
   * The click-target views are kept only so unbind can remove their listeners.
   */
  private View ivImageFilterCancelView;

  private View ivImageFilterSaveView;

  private View ivImageFilterProgressCancelView;

  private View ivImageFilterProgressSaveView;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set.
   */
  public ImageFilterActivity_ViewBinding(ImageFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageFilterActivity_ViewBinding(final ImageFilterActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw an exception naming the field when the id is missing
    // or the view has another type.
    target.svImageFilterPreview = Utils.findRequiredViewAsType(source, R.id.sv_image_filter_preview, "field 'svImageFilterPreview'", ImageGLSurfaceView.class);
    target.csvImageFilterTouchView = Utils.findRequiredViewAsType(source, R.id.csv_image_filter_touch_view, "field 'csvImageFilterTouchView'", CameraSweepView.class);
    target.rcvImageFilterList = Utils.findRequiredViewAsType(source, R.id.rcv_image_filter_list, "field 'rcvImageFilterList'", RecyclerView.class);
    // These two buttons are both a field and a click target, so the view is found first and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.iv_image_filter_cancel, "field 'ivImageFilterCancel' and method 'onViewClicked'");
    target.ivImageFilterCancel = Utils.castView(view, R.id.iv_image_filter_cancel, "field 'ivImageFilterCancel'", ImageView.class);
    ivImageFilterCancelView = view;
    // A debouncing listener ignores a second click arriving before it resets, so a double tap
    // cannot start two saves or two finishes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_filter_save, "field 'ivImageFilterSave' and method 'onViewClicked'");
    target.ivImageFilterSave = Utils.castView(view, R.id.iv_image_filter_save, "field 'ivImageFilterSave'", ImageView.class);
    ivImageFilterSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvImageFilterFilterName = Utils.findRequiredViewAsType(source, R.id.tv_image_filter_filter_name, "field 'tvImageFilterFilterName'", TextView.class);
    target.tvImageFilterFilterDesc = Utils.findRequiredViewAsType(source, R.id.tv_image_filter_filter_desc, "field 'tvImageFilterFilterDesc'", TextView.class);
    target.llImageFilterFilterInfo = Utils.findRequiredViewAsType(source, R.id.ll_image_filter_filter_info, "field 'llImageFilterFilterInfo'", LinearLayout.class);
    target.nsbImageFilterProgress = Utils.findRequiredViewAsType(source, R.id.nsb_image_filter_progress, "field 'nsbImageFilterProgress'", NumberSeekBar.class);
    target.clImageFilterBottomFilterList = Utils.findRequiredViewAsType(source, R.id.cl_image_filter_bottom_filter_list, "field 'clImageFilterBottomFilterList'", ConstraintLayout.class);
    target.clImageFilterBottomProgress = Utils.findRequiredViewAsType(source, R.id.cl_image_filter_bottom_progress, "field 'clImageFilterBottomProgress'", ConstraintLayout.class);
    target.ivImageFilterSpaceAnimation = Utils.findRequiredViewAsType(source, R.id.iv_image_filter_space_animation, "field 'ivImageFilterSpaceAnimation'", ImageView.class);
    target.llImageFilterPreview = Utils.findRequiredViewAsType(source, R.id.ll_image_filter_preview, "field 'llImageFilterPreview'", LinearLayout.class);
    // The progress-panel buttons have no fields; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.iv_image_filter_progress_cancel, "method 'onViewClicked'");
    ivImageFilterProgressCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_filter_progress_save, "method 'onViewClicked'");
    ivImageFilterProgressSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageFilterActivity target = this.target;
    // Fails on a second call because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's null checks, such as those in its animation
    // listeners, see that the views are gone.
    target.svImageFilterPreview = null;
    target.csvImageFilterTouchView = null;
    target.rcvImageFilterList = null;
    target.ivImageFilterCancel = null;
    target.ivImageFilterSave = null;
    target.tvImageFilterFilterName = null;
    target.tvImageFilterFilterDesc = null;
    target.llImageFilterFilterInfo = null;
    target.nsbImageFilterProgress = null;
    target.clImageFilterBottomFilterList = null;
    target.clImageFilterBottomProgress = null;
    target.ivImageFilterSpaceAnimation = null;
    target.llImageFilterPreview = null;

    // The anonymous listeners hold the activity, so they are detached as well as dropped.
    ivImageFilterCancelView.setOnClickListener(null);
    ivImageFilterCancelView = null;
    ivImageFilterSaveView.setOnClickListener(null);
    ivImageFilterSaveView = null;
    ivImageFilterProgressCancelView.setOnClickListener(null);
    ivImageFilterProgressCancelView = null;
    ivImageFilterProgressSaveView.setOnClickListener(null);
    ivImageFilterProgressSaveView = null;
  }
}
