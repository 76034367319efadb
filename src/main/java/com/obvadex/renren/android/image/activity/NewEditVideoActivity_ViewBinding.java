/*
 * ButterKnife binder for NewEditVideoActivity. The constructor looks up each required view in the
 * source tree, checks its type and assigns it to the matching activity field. The nine clickable
 * ones also get a DebouncingOnClickListener that forwards to onViewClicked, and each is kept in a
 * numbered field so unbind can detach it. unbind clears every field and listener and may run once
 * only.
 */
package com.obvadex.renren.android.image.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.VideoEditView;
import com.obvadex.renren.android.lib.camera.views.VideoEditViewPaintLayout;

public class NewEditVideoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after unbind, which is how a second unbind is detected.
   */
  private NewEditVideoActivity target;

  /**
   * The numbered fields hold the nine views given click listeners; nothing else reads them except
   * unbind.
   */
  private View view2131297275;

  private View view2131297353;

  private View view2131299168;

  private View view2131299167;

  private View view2131299165;

  private View view2131297277;

  private View view2131297352;

  private View view2131299166;

  private View view2131297351;

  public NewEditVideoActivity_ViewBinding(NewEditVideoActivity target) {
    // With no view given, lookups search the activity window's decor view, so the whole content
    // layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup throws if its id is missing from the source tree or has another view type; the
   * quoted text names the field and method for that message.
   */
  public NewEditVideoActivity_ViewBinding(final NewEditVideoActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found as plain View first so the same reference can be cast for the
    // field and stored for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_edit_video_back, "field 'ivEditVideoBack' and method 'onViewClicked'");
    target.ivEditVideoBack = Utils.castView(view, R.id.iv_edit_video_back, "field 'ivEditVideoBack'", ImageView.class);
    view2131297275 = view;
    // The debouncing listener drops rapid repeat taps, then passes the tapped view so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The save control is typed as TextView in the activity, so it is cast to that class.
    view = Utils.findRequiredView(source, R.id.iv_edit_video_save, "field 'ivEditVideoSave' and method 'onViewClicked'");
    target.ivEditVideoSave = Utils.castView(view, R.id.iv_edit_video_save, "field 'ivEditVideoSave'", TextView.class);
    view2131297277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two previews get no click listener, so they are looked up and typed in one call.
    target.vvEditVideoPreview = Utils.findRequiredViewAsType(source, R.id.vv_edit_video_preview, "field 'vvEditVideoPreview'", VideoEditView.class);
    target.evvEditVideoPreview = Utils.findRequiredViewAsType(source, R.id.evv_edit_video_preview, "field 'evvEditVideoPreview'", VideoEditViewPaintLayout.class);
    // The four common row entries follow the same find, cast, store and listen pattern, all routed
    // to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_clip, "field 'tvEditVideoBottomCommonClip' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonClip = Utils.castView(view, R.id.tv_edit_video_bottom_common_clip, "field 'tvEditVideoBottomCommonClip'", TextView.class);
    view2131299165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_filter, "field 'tvEditVideoBottomCommonFilter' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonFilter = Utils.castView(view, R.id.tv_edit_video_bottom_common_filter, "field 'tvEditVideoBottomCommonFilter'", TextView.class);
    view2131299166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_paint, "field 'tvEditVideoBottomCommonPaint' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonPaint = Utils.castView(view, R.id.tv_edit_video_bottom_common_paint, "field 'tvEditVideoBottomCommonPaint'", TextView.class);
    view2131299167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_video_bottom_common_text, "field 'tvEditVideoBottomCommonText' and method 'onViewClicked'");
    target.tvEditVideoBottomCommonText = Utils.castView(view, R.id.tv_edit_video_bottom_common_text, "field 'tvEditVideoBottomCommonText'", TextView.class);
    view2131299168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Panels, picker and scroll view are only shown, hidden or queried, so they need no listeners.
    target.llEditVideoBottomCommon = Utils.findRequiredViewAsType(source, R.id.ll_edit_video_bottom_common, "field 'llEditVideoBottomCommon'", LinearLayout.class);
    target.clImageEditBottomClip = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_clip, "field 'clImageEditBottomClip'", ConstraintLayout.class);
    target.clImageEditBottomMosaic = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_mosaic, "field 'clImageEditBottomMosaic'", ConstraintLayout.class);
    target.cpImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cp_image_edit_bottom_paint, "field 'cpImageEditBottomPaint'", ColorPickerView.class);
    target.hsImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.hs_image_edit_bottom_paint, "field 'hsImageEditBottomPaint'", HorizontalScrollView.class);
    // The three paint panel controls reset, back and save are wired in the same way.
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset' and method 'onViewClicked'");
    target.ivImageEditBottomPaintReset = Utils.castView(view, R.id.iv_image_edit_bottom_paint_reset, "field 'ivImageEditBottomPaintReset'", ImageView.class);
    view2131297352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack' and method 'onViewClicked'");
    target.ivImageEditBottomPaintBack = Utils.castView(view, R.id.iv_image_edit_bottom_paint_back, "field 'ivImageEditBottomPaintBack'", ImageView.class);
    view2131297351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave' and method 'onViewClicked'");
    target.ivImageEditBottomPaintSave = Utils.castView(view, R.id.iv_image_edit_bottom_paint_save, "field 'ivImageEditBottomPaintSave'", ImageView.class);
    view2131297353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last four fields are looked up after the clickable views.
    target.clImageEditBottomPaint = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_paint, "field 'clImageEditBottomPaint'", ConstraintLayout.class);
    target.clImageEditBottomOther = Utils.findRequiredViewAsType(source, R.id.cl_image_edit_bottom_other, "field 'clImageEditBottomOther'", ConstraintLayout.class);
    target.rlEditVideoBottom = Utils.findRequiredViewAsType(source, R.id.rl_edit_video_bottom, "field 'rlEditVideoBottom'", RelativeLayout.class);
    target.ivEditVideoBottomIsDelete = Utils.findRequiredViewAsType(source, R.id.iv_edit_video_bottom_is_delete, "field 'ivEditVideoBottomIsDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewEditVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    // Each of the twenty bound fields is set back to null.
    target.ivEditVideoBack = null;
    target.ivEditVideoSave = null;
    target.vvEditVideoPreview = null;
    target.evvEditVideoPreview = null;
    target.tvEditVideoBottomCommonClip = null;
    target.tvEditVideoBottomCommonFilter = null;
    target.tvEditVideoBottomCommonPaint = null;
    target.tvEditVideoBottomCommonText = null;
    target.llEditVideoBottomCommon = null;
    target.clImageEditBottomClip = null;
    target.clImageEditBottomMosaic = null;
    target.cpImageEditBottomPaint = null;
    target.hsImageEditBottomPaint = null;
    target.ivImageEditBottomPaintReset = null;
    target.ivImageEditBottomPaintBack = null;
    target.ivImageEditBottomPaintSave = null;
    target.clImageEditBottomPaint = null;
    target.clImageEditBottomOther = null;
    target.rlEditVideoBottom = null;
    target.ivEditVideoBottomIsDelete = null;

    // Listeners are removed from the stored views, then the references are dropped, so no view
    // keeps a callback into the activity.
    view2131297275.setOnClickListener(null);
    view2131297275 = null;
    view2131297277.setOnClickListener(null);
    view2131297277 = null;
    view2131299165.setOnClickListener(null);
    view2131299165 = null;
    view2131299166.setOnClickListener(null);
    view2131299166 = null;
    view2131299167.setOnClickListener(null);
    view2131299167 = null;
    view2131299168.setOnClickListener(null);
    view2131299168 = null;
    view2131297352.setOnClickListener(null);
    view2131297352 = null;
    view2131297351.setOnClickListener(null);
    view2131297351 = null;
    view2131297353.setOnClickListener(null);
    // After this last reference is dropped the binder holds no views or activity.
    view2131297353 = null;
  }
}
