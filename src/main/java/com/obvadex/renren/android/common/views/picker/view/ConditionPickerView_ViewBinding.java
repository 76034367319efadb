package com.obvadex.renren.android.common.views.picker.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.lib.WheelView;

public class ConditionPickerView_ViewBinding implements Unbinder {
  private ConditionPickerView target;

  private View view7f0900bd;

  private View view7f0900be;

  /**
   * Utils.findRequiredView fails with the given description if an id is missing from source, so
   * the layout must contain all four views.
   */
  public ConditionPickerView_ViewBinding(final ConditionPickerView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel' and method 'onViewClicked'");
    target.btPopuBaseTitleCancel = Utils.castView(view, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel'", TextView.class);
    view7f0900bd = view;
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
    target.wvPopuConditionPicker = Utils.findRequiredViewAsType(source, R.id.wv_popu_condition_picker, "field 'wvPopuConditionPicker'", WheelView.class);
    target.btPopuBaseTitle = Utils.findRequiredViewAsType(source, R.id.bt_popu_base_title, "field 'btPopuBaseTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ConditionPickerView target = this.target;
    // unbind may run only once; a second call throws because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btPopuBaseTitleCancel = null;
    target.btPopuBaseTitleSubmitl = null;
    target.wvPopuConditionPicker = null;
    target.btPopuBaseTitle = null;

    // Detaching the listeners drops the anonymous classes' references to target.
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
