/*
 * Connects the layout views of an AddressPickerView to its fields and routes clicks on the cancel
 * and submit controls to its onViewClicked, then undoes all of it in unbind. The constructor must
 * run on the UI thread against the inflated popup layout; unbind may run once, and a second call
 * throws.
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

public class AddressPickerView_ViewBinding implements Unbinder {
  private AddressPickerView target;

  /**
   * Cancel control, kept so unbind can remove its click listener.
   */
  private View view2131492898;

  /**
   * Submit control, kept for the same reason.
   */
  private View view2131492899;

  @UiThread
  public AddressPickerView_ViewBinding(AddressPickerView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel' and method 'onViewClicked'");
    target.btPopuBaseTitleCancel = Utils.castView(view, R.id.bt_popu_base_title_cancel, "field 'btPopuBaseTitleCancel'", ImageView.class);
    view2131492898 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so one tap calls
    // onViewClicked once.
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
    // Typed lookups; these fail if the view is missing or has the wrong type.
    target.avPopuAddressPickerProvince = Utils.findRequiredViewAsType(source, R.id.av_popu_address_picker_province, "field 'avPopuAddressPickerProvince'", WheelView.class);
    target.avPopuAddressPickerCity = Utils.findRequiredViewAsType(source, R.id.av_popu_address_picker_city, "field 'avPopuAddressPickerCity'", WheelView.class);
    target.avPopuAddressPickerArea = Utils.findRequiredViewAsType(source, R.id.av_popu_address_picker_area, "field 'avPopuAddressPickerArea'", WheelView.class);
    target.llPopuAddressPicker = Utils.findRequiredView(source, R.id.ll_popu_address_picker, "field 'llPopuAddressPicker'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressPickerView target = this.target;
    // Nulling target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btPopuBaseTitleCancel = null;
    target.btPopuBaseTitleSubmitl = null;
    target.avPopuAddressPickerProvince = null;
    target.avPopuAddressPickerCity = null;
    target.avPopuAddressPickerArea = null;
    target.llPopuAddressPicker = null;

    // Removing the listeners stops clicks reaching the unbound popup and lets the views release
    // them.
    view2131492898.setOnClickListener(null);
    view2131492898 = null;
    view2131492899.setOnClickListener(null);
    view2131492899 = null;
  }
}
