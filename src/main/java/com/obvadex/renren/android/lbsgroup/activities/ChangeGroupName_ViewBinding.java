/*
 * Connects ChangeGroupName to its layout. Each annotated field is filled from the view with the
 * matching id, and the back, save and clear views get click listeners that all call onViewClicked.
 * The clickable views are also kept here so that unbind can detach their listeners. unbind nulls
 * every field and may run only once.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class ChangeGroupName_ViewBinding implements Unbinder {
  private ChangeGroupName target;

  private View ivBackView;
  private View tvSaveInfoView;
  private View ivClearGroupNameView;

  @UiThread
  public ChangeGroupName_ViewBinding(ChangeGroupName target) {
    // The single-argument form searches the activity's whole window, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGroupName_ViewBinding(final ChangeGroupName target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout, instead of leaving a null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'viewBack' and method 'onViewClicked'");
    target.viewBack = Utils.castView(view, R.id.iv_back, "field 'viewBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener lets ButterKnife drop clicks that arrive in quick succession, so
    // one tap gives one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_info, "field 'tvTitleSave' and method 'onViewClicked'");
    target.tvTitleSave = Utils.castView(view, R.id.tv_save_info, "field 'tvTitleSave'", TextView.class);
    tvSaveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputGroupName = Utils.findRequiredViewAsType(source, R.id.et_input_group_name, "field 'etInputGroupName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_group_name, "field 'ivClearGroupName' and method 'onViewClicked'");
    target.ivClearGroupName = Utils.castView(view, R.id.iv_clear_group_name, "field 'ivClearGroupName'", ImageView.class);
    ivClearGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGroupName target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBack = null;
    target.tvCommonTitle = null;
    target.tvTitleSave = null;
    target.etInputGroupName = null;
    target.ivClearGroupName = null;

    // Removing the listeners stops these views from keeping the activity reachable after
    // unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSaveInfoView.setOnClickListener(null);
    tvSaveInfoView = null;
    ivClearGroupNameView.setOnClickListener(null);
    ivClearGroupNameView = null;
  }
}
