/*
 * Binds the ConditionPickerView's cancel and submit controls, wheel and title to its fields, wires
 * both controls to onViewClicked, and reverses this in unbind. Binding must happen on the UI
 * thread with the inflated condition layout as source.
 */
package com.obvadex.renren.common.views.picker.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.R;
import com.obvadex.renren.common.views.picker.lib.WheelView;

public class ConditionPickerView_ViewBinding implements Unbinder {
  private ConditionPickerView target;

  /**
   * Cancel control held for unbinding its listener.
   */
  private View view2131492898;

  /**
   * Submit control held likewise.
   */
  private View view2131492899;

  @UiThread
  public ConditionPickerView_ViewBinding(ConditionPickerView target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel' and method 'onViewClicked'");
    target.btPopuBaseTitleCancel = Utils.castView(view, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel'", ImageView.class);
    view2131492898 = view;
    // Debounced, so a burst of taps yields one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_submitl, "field 'btPopuBaseTitleSubmitl' and method 'onViewClicked'");
    target.btPopuBaseTitleSubmitl = Utils.castView(view, R.id.bt_popu_base_title_submitl, "field 'btPopuBaseTitleSubmitl'", TextView.class);
    view2131492899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Wheel and title lookups also check the view's class.
    target.wvPopuConditionPicker = Utils.findRequiredViewAsType(source, R.id.wv_popu_condition_picker, "field 'wvPopuConditionPicker'", WheelView.class);
    target.btPopuBaseTitle = Utils.findRequiredViewAsType(source, R.id.bt_popu_base_title, "field 'btPopuBaseTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionPickerView target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btPopuBaseTitleCancel = null;
    target.btPopuBaseTitleSubmitl = null;
    target.wvPopuConditionPicker = null;
    target.btPopuBaseTitle = null;

    // Detach click listeners so the views no longer call into the popup.
    view2131492898.setOnClickListener(null);
    view2131492898 = null;
    view2131492899.setOnClickListener(null);
    view2131492899 = null;
  }
}
