/*
 * Connects BottomPickerDialog's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id under a source view, assigns the typed fields, and
 * routes both text views' clicks to onViewClicked through debouncing listeners. unbind reverses
 * this exactly once.
 */
package com.obvadex.renren.android.login.views;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.datepicker.PickerView;

public class BottomPickerDialog_ViewBinding implements Unbinder {
  private BottomPickerDialog target;

  private View view2131299685;

  private View view2131299680;

  @UiThread
  public BottomPickerDialog_ViewBinding(BottomPickerDialog target) {
    // Uses the dialog window's decor view as the root to search, so the dialog's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BottomPickerDialog_ViewBinding(final BottomPickerDialog target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView fails with an error built from this
    // field and method description.
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onViewClicked'");
    target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
    // The view is kept so unbind can detach its click listener later.
    view2131299685 = view;
    // The debouncing listener drops a click that arrives too soon after another, so a quick double
    // tap on confirm does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_affirm, "field 'tvDialogAffirm' and method 'onViewClicked'");
    target.tvDialogAffirm = Utils.castView(view, R.id.tv_dialog_affirm, "field 'tvDialogAffirm'", TextView.class);
    view2131299680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The picker has no click handler, so only its field is assigned.
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.pv_bottom_dialog, "field 'pickerView'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomPickerDialog target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogCancel = null;
    target.tvDialogAffirm = null;
    target.pickerView = null;

    // Removing the listeners drops the anonymous classes that still hold the dialog.
    view2131299685.setOnClickListener(null);
    view2131299685 = null;
    view2131299680.setOnClickListener(null);
    view2131299680 = null;
  }
}
