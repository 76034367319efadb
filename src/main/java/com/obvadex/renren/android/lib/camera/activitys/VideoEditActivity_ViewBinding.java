/*
 * Connects VideoEditActivity's layout to the activity. The constructor looks up twenty views by
 * id, stores each in a field of the activity, and gives nine of them a debounced click listener
 * that calls target.onViewClicked with the clicked view. The nine clickable views are also kept in
 * this object's own fields, because unbind needs them to detach the listeners after it has nulled
 * the activity's fields. Construction must happen on the main thread after the layout is in place,
 * and unbind may run only once; a second call throws IllegalStateException.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.VideoEditView;
import com.obvadex.renren.android.lib.camera.views.VideoEditViewPaintLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

public class VideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null and uses that null as the sign that the bindings
   * are already cleared.
   */
  private VideoEditActivity target;

  /**
   * This field and the eight like it below keep the views that got click listeners, so unbind can
   * still remove those listeners after it has cleared the activity's own fields.
   */
  private View view7f090b7c;

  private View view7f090b81;

  private View view7f090bcd;

  private View view7f090bce;

  private View view7f090bcf;

  private View view7f091bdb;

  private View view7f091bdc;

  private View view7f091bdd;

  private View view7f091bde;

  /**
   * Uses the window's decor view as the root, so each id below is searched across the whole
   * window. Call it only after the activity's content view is set, or the required lookups fail.
   */
  @UiThread
  public VideoEditActivity_ViewBinding(VideoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Each required lookup throws IllegalStateException naming the
   * field if the id is absent under source, so a layout missing any of these twenty views fails
   * here rather than later.
   */
  @UiThread
  public VideoEditActivity_ViewBinding(final VideoEditActivity target, View source) {
    this.target = target;

    View view;
    // Views that also get a listener are found first and then type-checked by castView, which
    // throws IllegalStateException if the found view is not the expected class.
    view = Utils.findRequiredView(source, R.id.iv_edit_video_back, "field 'ivEditVideoBack' and method 'onViewClicked'");
    target.ivEditVideoBack = Utils.castView(view, R.id.iv_edit_video_back, "field 'ivEditVideoBack'", ImageView.class);
    view7f090b7c = view;
    // All nine listeners call the same onViewClicked, so the activity tells the buttons apart by
    // the view passed in. The debouncing base class ignores a click that follows too closely on an
    // earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_video_save, "field 'ivEditVideoSave' and method 'onViewClicked'");
    target.ivEditVideoSave = Utils.castView(view, R.id.iv_edit_video_save, "field 'ivEditVideoSave'", TextView.class);
    view7f090b81 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without listeners use findRequiredViewAsType, which looks up and type-checks in one
    // step. These views are not kept here, since unbind only has to null the activity's field for
    // them.
    target.vvEditVideoPreview = Utils.findRequiredViewAsType(source, R.id.vv_edit_video_preview, "field 'vvEditVideoPreview'", VideoEditView.class);
    target.llEditVideoBottomCommon = Utils.findRequiredViewAsType(source, R.id.ll_edit_video_bottom_common, "field 'llEditVideoBottomCommon'", LinearLayout.class);
    target.clImageEditBottomClip = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_clip, "field 'clImageEditBottomClip'", ConstraintLayout.class);
    target.clImageEditBottomMosaic = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_mosaic, "field 'clImageEditBottomMosaic'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack' and method 'onViewClicked'");
    target.ivImageEditBottomPaintBack = Utils.castView(view, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack'", ImageView.class);
    view7f090bcd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset' and method 'onViewClicked'");
    target.ivImageEditBottomPaintReset = Utils.castView(view, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset'", ImageView.class);
    view7f090bce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave' and method 'onViewClicked'");
    target.ivImageEditBottomPaintSave = Utils.castView(view, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave'", ImageView.class);
    view7f090bcf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cpImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cp_image_edit_bottom_paint, "field 'cpImageEditBottomPaint'", ColorPickerView.class);
    target.hsImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.hs_image_edit_bottom_paint, "field 'hsImageEditBottomPaint'", HorizontalScrollView.class);
    target.clImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_paint, "field 'clImageEditBottomPaint'", ConstraintLayout.class);
    target.clImageEditBottomOther = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_other, "field 'clImageEditBottomOther'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_clip, "field 'tvEditVideoBottomCommonClip' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonClip = Utils.castView(view, R.id.tv_edit_video_bottom_common_clip, "field 'tvEditVideoBottomCommonClip'", TextView.class);
    view7f091bdb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_filter, "field 'tvEditVideoBottomCommonFilter' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonFilter = Utils.castView(view, R.id.tv_edit_video_bottom_common_filter, "field 'tvEditVideoBottomCommonFilter'", TextView.class);
    view7f091bdc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_paint, "field 'tvEditVideoBottomCommonPaint' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonPaint = Utils.castView(view, R.id.tv_edit_video_bottom_common_paint, "field 'tvEditVideoBottomCommonPaint'", TextView.class);
    view7f091bdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_text, "field 'tvEditVideoBottomCommonText' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonText = Utils.castView(view, R.id.tv_edit_video_bottom_common_text, "field 'tvEditVideoBottomCommonText'", TextView.class);
    view7f091bde = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Two preview fields are bound under separate ids: vvEditVideoPreview as a VideoEditView and
    // evvEditVideoPreview as a VideoEditViewPaintLayout.
    target.evvEditVideoPreview = Utils.findRequiredViewAsType(source, R.id.evv_edit_video_preview, "field 'evvEditVideoPreview'", VideoEditViewPaintLayout.class);
    target.ivEditVideoBottomIsDelete = Utils.findRequiredViewAsType(source, R.id.iv_edit_video_bottom_is_delete, "field 'ivEditVideoBottomIsDelete'", ImageView.class);
    target.rlEditVideoBottom = Utils.findRequiredViewAsType(source, R.id.rl_edit_video_bottom, "field 'rlEditVideoBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local first, so the guard and the clearing below work on the same
    // reference after the field is nulled.
    VideoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call hit the exception above.
    this.target = null;

    // Nulls all twenty bound fields on the activity, so it no longer holds these views.
    target.ivEditVideoBack = null;
    target.ivEditVideoSave = null;
    target.vvEditVideoPreview = null;
    target.llEditVideoBottomCommon = null;
    target.clImageEditBottomClip = null;
    target.clImageEditBottomMosaic = null;
    target.ivImageEditBottomPaintBack = null;
    target.ivImageEditBottomPaintReset = null;
    target.ivImageEditBottomPaintSave = null;
    target.cpImageEditBottomPaint = null;
    target.hsImageEditBottomPaint = null;
    target.clImageEditBottomPaint = null;
    target.clImageEditBottomOther = null;
    target.tvEditVideoBottomCommonClip = null;
    target.tvEditVideoBottomCommonFilter = null;
    target.tvEditVideoBottomCommonPaint = null;
    target.tvEditVideoBottomCommonText = null;
    target.evvEditVideoPreview = null;
    target.ivEditVideoBottomIsDelete = null;
    target.rlEditVideoBottom = null;

    // Listener removal runs after the activity's fields are nulled, which is why the nine views
    // come from this object's own fields. Each of those fields is then dropped too.
    view7f090b7c.setOnClickListener(null);
    view7f090b7c = null;
    view7f090b81.setOnClickListener(null);
    view7f090b81 = null;
    view7f090bcd.setOnClickListener(null);
    view7f090bcd = null;
    view7f090bce.setOnClickListener(null);
    view7f090bce = null;
    view7f090bcf.setOnClickListener(null);
    view7f090bcf = null;
    view7f091bdb.setOnClickListener(null);
    view7f091bdb = null;
    view7f091bdc.setOnClickListener(null);
    view7f091bdc = null;
    view7f091bdd.setOnClickListener(null);
    view7f091bdd = null;
    view7f091bde.setOnClickListener(null);
    view7f091bde = null;
  }
}
