/*
 * Connects a TimePickerView to its layout using ButterKnife. The constructor looks up each
 * required view in source, casts it into the target's fields, and gives both title buttons a
 * debounced click listener that calls target.onViewClicked. unbind reverses this: it nulls the
 * fields, detaches the listeners and drops the target. It may be called only once.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.lib.WheelView;

public class TimePickerView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private TimePickerView target;

  /**
   * Kept only so that unbind can remove the listener from the cancel button.
   */
  private View view7f0900bd;

  /**
   * Kept only so that unbind can remove the listener from the submit button.
   */
  private View view7f0900be;

  public TimePickerView_ViewBinding(final TimePickerView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel' and method 'onViewClicked'");
    target.btPopuBaseTitleCancel = Utils.castView(view, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel'", TextView.class);
    view7f0900bd = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, and it
    // passes the clicked view on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_submitl, "field 'btPopuBaseTitleSubmitl' and method 'onViewClicked'");
    target.btPopuBaseTitleSubmitl = Utils.castView(view, R.id.bt_popu_base_title_submitl, "field 'btPopuBaseTitleSubmitl'", TextView.class);
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup with the cast for fields that need no listener.
    target.wvPopuTimePieckerYear = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_year, "field 'wvPopuTimePieckerYear'", WheelView.class);
    target.wvPopuTimePieckerMonth = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_month, "field 'wvPopuTimePieckerMonth'", WheelView.class);
    target.wvPopuTimePieckerDay = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_day, "field 'wvPopuTimePieckerDay'", WheelView.class);
    target.wvPopuTimePieckerHour = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_hour, "field 'wvPopuTimePieckerHour'", WheelView.class);
    target.wvPopuTimePieckerMinutes = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_minutes, "field 'wvPopuTimePieckerMinutes'", WheelView.class);
    target.wvPopuTimePieckerSeconds = Utils.findRequiredViewAsType(source, R.id.wv_popu_time_piecker_seconds, "field 'wvPopuTimePieckerSeconds'", WheelView.class);
    // Bound as a plain View, so no cast is made.
    target.llPopuTimePicker = Utils.findRequiredView(source, R.id.ll_popu_time_picker, "field 'llPopuTimePicker'");
  }

  @Override
  public void unbind() {
    TimePickerView target = this.target;
    // A second call to unbind fails here instead of dereferencing the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are reset, so the binding counts as unbound from
    // this point on.
    this.target = null;

    target.btPopuBaseTitleCancel = null;
    target.btPopuBaseTitleSubmitl = null;
    target.wvPopuTimePieckerYear = null;
    target.wvPopuTimePieckerMonth = null;
    target.wvPopuTimePieckerDay = null;
    target.wvPopuTimePieckerHour = null;
    target.wvPopuTimePieckerMinutes = null;
    target.wvPopuTimePieckerSeconds = null;
    target.llPopuTimePicker = null;

    // The anonymous listeners capture target, so they are removed to stop the buttons from holding
    // on to it.
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
