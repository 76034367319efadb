/*
 * Connects EditAndAddPosition to its layout through ButterKnife. Five views are looked up in
 * source and assigned to the activity's fields. Four of them (the back, save, classification and
 * position views) send their clicks to the single onClick(View) handler, which tells them apart by
 * the view it receives. Those four views are kept here so unbind can detach their listeners once
 * the activity's fields are nulled.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class EditAndAddPosition_ViewBinding implements Unbinder {
  private EditAndAddPosition target;

  private View view7f090b02;

  private View view7f091ae9;

  private View view7f091b43;

  private View view7f091d95;

  @UiThread
  public EditAndAddPosition_ViewBinding(EditAndAddPosition target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAndAddPosition_ViewBinding(final EditAndAddPosition target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with the quoted description if the id is
    // missing from the layout, and castView throws if the view's type does not match.
    view = Utils.findRequiredView(source, R.id.iv_back_view, "field 'ivBackView' and method 'onClick'");
    target.ivBackView = Utils.castView(view, R.id.iv_back_view, "field 'ivBackView'", ImageView.class);
    view7f090b02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvEditTitle is bound as a field only and gets no click listener.
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_data, "field 'tvSaveData' and method 'onClick'");
    target.tvSaveData = Utils.castView(view, R.id.tv_save_data, "field 'tvSaveData'", TextView.class);
    view7f091ae9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_classification, "field 'tvClassification' and method 'onClick'");
    target.tvClassification = Utils.castView(view, R.id.tv_classification, "field 'tvClassification'", TextView.class);
    view7f091b43 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_position, "field 'tvPosition' and method 'onClick'");
    target.tvPosition = Utils.castView(view, R.id.tv_position, "field 'tvPosition'", TextView.class);
    view7f091d95 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears target first, so a second call throws. It then nulls the activity's five fields and
   * removes the listeners from the views held here, in the order they were bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditAndAddPosition target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackView = null;
    target.tvEditTitle = null;
    target.tvSaveData = null;
    target.tvClassification = null;
    target.tvPosition = null;

    view7f090b02.setOnClickListener(null);
    view7f090b02 = null;
    view7f091ae9.setOnClickListener(null);
    view7f091ae9 = null;
    view7f091b43.setOnClickListener(null);
    view7f091b43 = null;
    view7f091d95.setOnClickListener(null);
    view7f091d95 = null;
  }
}
