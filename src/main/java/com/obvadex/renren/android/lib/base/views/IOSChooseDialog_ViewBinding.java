/*
 * Binds the dialog's annotated fields to views found by id under a root view. It also wires the
 * cancel and confirm buttons to onViewClicked through debounced click listeners. The one-argument
 * constructor uses the window's decor view as that root. A missing view, or a view of the wrong
 * type, fails with an exception that names the field. unbind clears every field and listener and
 * may be called only once.
 */
package com.obvadex.renren.android.lib.base.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.R;

public class IOSChooseDialog_ViewBinding implements Unbinder {
  private IOSChooseDialog target;

  /**
   * These references are kept so that unbind can detach the click listeners it set.
   */
  private View cancelView;
  private View confirmView;

  public IOSChooseDialog_ViewBinding(IOSChooseDialog target) {
    // The window must already hold the dialog's content, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public IOSChooseDialog_ViewBinding(final IOSChooseDialog target, View source) {
    this.target = target;

    target.tvDialogIosChooseTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ios_choose_title, "field 'tvDialogIosChooseTitle'", TextView.class);
    target.tvDialogIosChooseMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ios_choose_msg, "field 'tvDialogIosChooseMsg'", TextView.class);
    target.vDialogIosChooseTitleBottomLine = Utils.findRequiredView(source, R.id.v_dialog_ios_choose_title_bottom_line, "field 'vDialogIosChooseTitleBottomLine'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_dialog_ios_choose_cancel, "field 'tvDialogIosChooseCancel' and method 'onViewClicked'");
    target.tvDialogIosChooseCancel = Utils.castView(view, R.id.tv_dialog_ios_choose_cancel, "field 'tvDialogIosChooseCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a double tap reports only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vDialogIosChooseBottomVerticalLine = Utils.findRequiredView(source, R.id.v_dialog_ios_choose_bottom_vertical_line, "field 'vDialogIosChooseBottomVerticalLine'");
    view = Utils.findRequiredView(source, R.id.tv_dialog_ios_choose_confirm, "field 'tvDialogIosChooseConfirm' and method 'onViewClicked'");
    target.tvDialogIosChooseConfirm = Utils.castView(view, R.id.tv_dialog_ios_choose_confirm, "field 'tvDialogIosChooseConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IOSChooseDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvDialogIosChooseTitle = null;
    target.tvDialogIosChooseMsg = null;
    target.vDialogIosChooseTitleBottomLine = null;
    target.tvDialogIosChooseCancel = null;
    target.vDialogIosChooseBottomVerticalLine = null;
    target.tvDialogIosChooseConfirm = null;

    // Removing the listeners drops the views' references back to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
