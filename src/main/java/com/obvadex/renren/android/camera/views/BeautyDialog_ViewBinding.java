/*
 * Connects BeautyDialog to its inflated layout. It finds the slider and the three tab labels by
 * id, writes them into the dialog's package-private fields, and sends clicks on the three labels
 * and on the reset view to onViewClicked. unbind undoes this by clearing those fields and removing
 * the click listeners, and it can succeed only once.
 */
package com.obvadex.renren.android.camera.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class BeautyDialog_ViewBinding implements Unbinder {
  private BeautyDialog target;

  /**
   * These views are kept here only so unbind can remove their click listeners. The reset view has
   * no matching field on the dialog.
   */
  private View skinGrindingView;
  private View faceLiftView;
  private View bigEyeView;
  private View resetView;

  @UiThread
  public BeautyDialog_ViewBinding(final BeautyDialog target, View source) {
    this.target = target;

    // ButterKnife's findRequired lookups throw if the id is missing from the layout or has the
    // wrong type, so a renamed or removed view fails at bind time instead of later.
    target.nsbDialogBottomBeauty = Utils.findRequiredViewAsType(source, R.id.nsb_dialog_bottom_beauty, "field 'nsbDialogBottomBeauty'", NumberSeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_dialog_bottom_beauty_skin_grinding, "field 'tvDialogBottomBeautySkinGrinding' and method 'onViewClicked'");
    target.tvDialogBottomBeautySkinGrinding = Utils.castView(view, R.id.tv_dialog_bottom_beauty_skin_grinding, "field 'tvDialogBottomBeautySkinGrinding'", TextView.class);
    skinGrindingView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_bottom_beauty_face_lift, "field 'tvDialogBottomBeautyFaceLift' and method 'onViewClicked'");
    target.tvDialogBottomBeautyFaceLift = Utils.castView(view, R.id.tv_dialog_bottom_beauty_face_lift, "field 'tvDialogBottomBeautyFaceLift'", TextView.class);
    faceLiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_bottom_beauty_big_eye, "field 'tvDialogBottomBeautyBigEye' and method 'onViewClicked'");
    target.tvDialogBottomBeautyBigEye = Utils.castView(view, R.id.tv_dialog_bottom_beauty_big_eye, "field 'tvDialogBottomBeautyBigEye'", TextView.class);
    bigEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The reset view is found only so its click can be routed; nothing is assigned on the dialog.
    view = Utils.findRequiredView(source, R.id.tv_dialog_bottom_beauty_reset, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException. Afterwards the
   * dialog's view fields are null, and of the dialog's methods only setDefaultProgress checks for
   * a null slider.
   */
  @Override
  @CallSuper
  public void unbind() {
    BeautyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsbDialogBottomBeauty = null;
    target.tvDialogBottomBeautySkinGrinding = null;
    target.tvDialogBottomBeautyFaceLift = null;
    target.tvDialogBottomBeautyBigEye = null;

    skinGrindingView.setOnClickListener(null);
    skinGrindingView = null;
    faceLiftView.setOnClickListener(null);
    faceLiftView = null;
    bigEyeView.setOnClickListener(null);
    bigEyeView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
