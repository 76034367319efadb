/*
 * Connects the views of the DiyCameraActivity layout to the activity's fields and sends clicks on
 * the camera controls to the activity's single onViewClicked handler. A constructor finds each id
 * under a source view, casts it to the widget type the field expects and stores it on the
 * activity. For each clickable control it also keeps its own reference and installs a debouncing
 * listener. unbind reverses this: it nulls every activity field it set and detaches each listener
 * it installed, and it may succeed only once per binding.
 */
package com.obvadex.renren.android.camera.activitys;

import android.opengl.GLSurfaceView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.views.CameraFocus;
import com.obvadex.renren.android.lib.camera.views.VideoProgressSeekBar;

/**
 * Implements Unbinder so the activity can keep this object and later release every binding through
 * unbind.
 */
public class DiyCameraActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled in; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private DiyCameraActivity target;

  /**
   * Each of these fields holds a view that got a click listener. They are kept apart from the
   * activity's fields because unbind nulls those first and still needs these views to remove the
   * listeners.
   */
  private View closeView;
  private View flipTextView;
  private View flipView;
  private View flashLampView;
  private View countDownView;
  private View beautyView;
  private View filterView;
  private View musicView;
  private View bottomStartView;
  private View bottomPropView;
  private View bottomUploadView;
  private View checkCameraView;
  private View checkVideoView;
  private View checkRightView;
  private View checkLayoutView;
  private View bottomDeleteView;
  private View bottomFinishView;

  /**
   * Uses the window's decor view as the search root, so the lookups cover the whole window. The
   * content view must already be set, or the first required lookup throws because its id cannot be
   * found.
   */
  @UiThread
  public DiyCameraActivity_ViewBinding(DiyCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id must be found under source, or findRequiredView throws; the quoted description only
   * feeds that error message. Binding happens on the UI thread because it touches views and sets
   * listeners.
   */
  @UiThread
  public DiyCameraActivity_ViewBinding(final DiyCameraActivity target, View source) {
    this.target = target;

    View view;
    // The preview surface gets a type check and no listener, so it never reaches onViewClicked.
    target.glsfvDiyCameraPreview = Utils.findRequiredViewAsType(source, R.id.glsfv_diy_camera_preview, "field 'glsfvDiyCameraPreview'", GLSurfaceView.class);
    // Found first as a plain View, so the same reference can be cast into the activity field and
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_close, "field 'ivDiyCameraClose' and method 'onViewClicked'");
    target.ivDiyCameraClose = Utils.castView(view, R.id.iv_diy_camera_close, "field 'ivDiyCameraClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores a click that comes while clicks are still disabled after
    // an earlier one, until the main thread enables them again. A quick double tap therefore runs
    // onViewClicked once. The anonymous class captures target, which is why unbind has to detach
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every control shares this handler. The clicked view is the only argument that lets
        // onViewClicked tell which control fired.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_diy_camera_flip, "field 'tvDiyCameraFlip' and method 'onViewClicked'");
    target.tvDiyCameraFlip = Utils.castView(view, R.id.tv_diy_camera_flip, "field 'tvDiyCameraFlip'", TextView.class);
    flipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_flip, "field 'ivDiyCameraFlip' and method 'onViewClicked'");
    target.ivDiyCameraFlip = Utils.castView(view, R.id.iv_diy_camera_flip, "field 'ivDiyCameraFlip'", ImageView.class);
    flipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_flash_lamp, "field 'ivDiyCameraFlashLamp' and method 'onViewClicked'");
    // The cast is to TextView, so the layout must provide a TextView, or a subclass of it, under
    // this id; castView throws on any other type.
    target.ivDiyCameraFlashLamp = Utils.castView(view, R.id.iv_diy_camera_flash_lamp, "field 'ivDiyCameraFlashLamp'", TextView.class);
    flashLampView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_count_down, "field 'ivDiyCameraCountDown' and method 'onViewClicked'");
    target.ivDiyCameraCountDown = Utils.castView(view, R.id.iv_diy_camera_count_down, "field 'ivDiyCameraCountDown'", TextView.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_beauty, "field 'ivDiyCameraBeauty' and method 'onViewClicked'");
    target.ivDiyCameraBeauty = Utils.castView(view, R.id.iv_diy_camera_beauty, "field 'ivDiyCameraBeauty'", TextView.class);
    beautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_filter, "field 'ivDiyCameraFilter' and method 'onViewClicked'");
    target.ivDiyCameraFilter = Utils.castView(view, R.id.iv_diy_camera_filter, "field 'ivDiyCameraFilter'", TextView.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_music, "field 'ivDiyCameraMusic' and method 'onViewClicked'");
    target.ivDiyCameraMusic = Utils.castView(view, R.id.iv_diy_camera_music, "field 'ivDiyCameraMusic'", TextView.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The start control is bound as an ImageView, unlike the TextView-typed controls around it, so
    // swapping its widget type in the layout means changing this cast and the field.
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_bottom_start, "field 'ivDiyCameraBottomStart' and method 'onViewClicked'");
    target.ivDiyCameraBottomStart = Utils.castView(view, R.id.iv_diy_camera_bottom_start, "field 'ivDiyCameraBottomStart'", ImageView.class);
    bottomStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_bottom_prop, "field 'ivDiyCameraBottomProp' and method 'onViewClicked'");
    target.ivDiyCameraBottomProp = Utils.castView(view, R.id.iv_diy_camera_bottom_prop, "field 'ivDiyCameraBottomProp'", TextView.class);
    bottomPropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_bottom_upload, "field 'ivDiyCameraBottomUpload' and method 'onViewClicked'");
    target.ivDiyCameraBottomUpload = Utils.castView(view, R.id.iv_diy_camera_bottom_upload, "field 'ivDiyCameraBottomUpload'", TextView.class);
    bottomUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diy_camera_bottom_check_camera, "field 'llDiyCameraBottomCheckCamera' and method 'onViewClicked'");
    // The cast here is to Button, so the layout entry under this id must be a Button or a subclass
    // of it.
    target.llDiyCameraBottomCheckCamera = Utils.castView(view, R.id.ll_diy_camera_bottom_check_camera, "field 'llDiyCameraBottomCheckCamera'", Button.class);
    checkCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diy_camera_bottom_check_video, "field 'llDiyCameraBottomCheckVideo' and method 'onViewClicked'");
    target.llDiyCameraBottomCheckVideo = Utils.castView(view, R.id.ll_diy_camera_bottom_check_video, "field 'llDiyCameraBottomCheckVideo'", Button.class);
    checkVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diy_camera_bottom_check_right_view, "field 'llDiyCameraBottomCheckRightView' and method 'onViewClicked'");
    // Stored without castView, so no type check runs here and any view found under this id is
    // accepted.
    target.llDiyCameraBottomCheckRightView = view;
    checkRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diy_camera_bottom_check_layout, "field 'llDiyCameraBottomCheckLayout' and method 'onViewClicked'");
    // The cast here is to LinearLayout; like the others, it fails at bind time, not at click time,
    // if the layout uses another type.
    target.llDiyCameraBottomCheckLayout = Utils.castView(view, R.id.ll_diy_camera_bottom_check_layout, "field 'llDiyCameraBottomCheckLayout'", LinearLayout.class);
    checkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These four views only display state: each is bound with a type check and never given a
    // listener, so unbind only nulls them.
    target.llDiyCameraFunction = Utils.findRequiredViewAsType(source, R.id.ll_diy_camera_function, "field 'llDiyCameraFunction'", LinearLayout.class);
    target.rlDiyCameraBottomCheckLayout = Utils.findRequiredViewAsType(source, R.id.rl_diy_camera_bottom_check_layout, "field 'rlDiyCameraBottomCheckLayout'", RelativeLayout.class);
    target.cfDiyCameraAutoFocus = Utils.findRequiredViewAsType(source, R.id.cf_diy_camera_auto_focus, "field 'cfDiyCameraAutoFocus'", CameraFocus.class);
    target.tvDiyCameraCountDown = Utils.findRequiredViewAsType(source, R.id.tv_diy_camera_count_down, "field 'tvDiyCameraCountDown'", TextView.class);
    // The delete and finish controls follow the display-only views but get the same shared,
    // debounced click route as the earlier controls.
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_bottom_delete, "field 'ivDiyCameraBottomDelete' and method 'onViewClicked'");
    target.ivDiyCameraBottomDelete = Utils.castView(view, R.id.iv_diy_camera_bottom_delete, "field 'ivDiyCameraBottomDelete'", TextView.class);
    bottomDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diy_camera_bottom_finish, "field 'ivDiyCameraBottomFinish' and method 'onViewClicked'");
    target.ivDiyCameraBottomFinish = Utils.castView(view, R.id.iv_diy_camera_bottom_finish, "field 'ivDiyCameraBottomFinish'", TextView.class);
    bottomFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The last two lookups also have no listener; the progress bar is a custom
    // VideoProgressSeekBar, so the layout must use that class or a subclass of it.
    target.vpspDiyCameraVideoProgress = Utils.findRequiredViewAsType(source, R.id.vpsp_diy_camera_video_progress, "field 'vpspDiyCameraVideoProgress'", VideoProgressSeekBar.class);
    target.tvDiyCameraPropName = Utils.findRequiredViewAsType(source, R.id.tv_diy_camera_prop_name, "field 'tvDiyCameraPropName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local so the field can be cleared before any other work. A repeated
    // call then fails at the check below instead of calling methods on views that are already
    // null.
    DiyCameraActivity target = this.target;
    // A second unbind throws IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads any of these fields gets null, so it must not touch
    // them once the bindings are cleared.
    target.glsfvDiyCameraPreview = null;
    target.ivDiyCameraClose = null;
    target.tvDiyCameraFlip = null;
    target.ivDiyCameraFlip = null;
    target.ivDiyCameraFlashLamp = null;
    target.ivDiyCameraCountDown = null;
    target.ivDiyCameraBeauty = null;
    target.ivDiyCameraFilter = null;
    target.ivDiyCameraMusic = null;
    target.ivDiyCameraBottomStart = null;
    target.ivDiyCameraBottomProp = null;
    target.ivDiyCameraBottomUpload = null;
    target.llDiyCameraBottomCheckCamera = null;
    target.llDiyCameraBottomCheckVideo = null;
    target.llDiyCameraBottomCheckRightView = null;
    target.llDiyCameraBottomCheckLayout = null;
    target.llDiyCameraFunction = null;
    target.rlDiyCameraBottomCheckLayout = null;
    target.cfDiyCameraAutoFocus = null;
    target.tvDiyCameraCountDown = null;
    target.ivDiyCameraBottomDelete = null;
    target.ivDiyCameraBottomFinish = null;
    target.vpspDiyCameraVideoProgress = null;
    target.tvDiyCameraPropName = null;

    // Listeners are removed through the binding's own references, because the matching activity
    // fields are already null. Leaving a listener in place would keep target reachable from its
    // view.
    closeView.setOnClickListener(null);
    closeView = null;
    flipTextView.setOnClickListener(null);
    flipTextView = null;
    flipView.setOnClickListener(null);
    flipView = null;
    flashLampView.setOnClickListener(null);
    flashLampView = null;
    countDownView.setOnClickListener(null);
    countDownView = null;
    beautyView.setOnClickListener(null);
    beautyView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    bottomStartView.setOnClickListener(null);
    bottomStartView = null;
    bottomPropView.setOnClickListener(null);
    bottomPropView = null;
    bottomUploadView.setOnClickListener(null);
    bottomUploadView = null;
    checkCameraView.setOnClickListener(null);
    checkCameraView = null;
    checkVideoView.setOnClickListener(null);
    checkVideoView = null;
    checkRightView.setOnClickListener(null);
    checkRightView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
    bottomDeleteView.setOnClickListener(null);
    bottomDeleteView = null;
    // The last control is handled like the rest: listener removed, then the reference dropped, so
    // no view or activity stays referenced here after unbind.
    bottomFinishView.setOnClickListener(null);
    bottomFinishView = null;
  }
}
