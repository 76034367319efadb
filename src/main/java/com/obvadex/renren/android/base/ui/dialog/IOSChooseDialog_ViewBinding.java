/*
 * Binds the dialog's fields to the views in its layout by id and routes clicks on the cancel and
 * confirm buttons to the dialog's onViewClicked. The constructor fills the fields and sets the
 * listeners, and unbind undoes both; unbind can run only once.
 */
package com.obvadex.renren.android.base.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class IOSChooseDialog_ViewBinding implements Unbinder {
  private IOSChooseDialog target;

  /**
   * Holds the cancel view so that unbind can remove its click listener.
   */
  private View view7f090b33;

  /**
   * Holds the confirm view for the same reason.
   */
  private View view7f090b34;

  public IOSChooseDialog_ViewBinding(IOSChooseDialog target) {
    // Looks the views up under the decor view of the dialog's window, so the content layout must
    // already be set on that window.
    this(target, target.getWindow().getDecorView());
  }

  public IOSChooseDialog_ViewBinding(final IOSChooseDialog target, View source) {
    this.target = target;

    View view;
    target.tvDialogIosChooseTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ios_choose_title, "field 'tvDialogIosChooseTitle'", TextView.class);
    target.tvDialogIosChooseMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_ios_choose_msg, "field 'tvDialogIosChooseMsg'", TextView.class);
    target.vDialogIosChooseTitleBottomLine = Utils.findRequiredView(source, R.id.v_dialog_ios_choose_title_bottom_line, "field 'vDialogIosChooseTitleBottomLine'");
    // One lookup serves both the field and the click wiring: the view is found once and then cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.tv_dialog_ios_choose_cancel, "field 'tvDialogIosChooseCancel' and method 'onViewClicked'");
    target.tvDialogIosChooseCancel = Utils.castView(view, R.id.tv_dialog_ios_choose_cancel, "field 'tvDialogIosChooseCancel'", TextView.class);
    view7f090b33 = view;
    // The debouncing listener drops a repeat click that arrives before the first has been handled.
    // A fast double tap therefore does not call onViewClicked, and so dismiss, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vDialogIosChooseBottomVerticalLine = Utils.findRequiredView(source, R.id.v_dialog_ios_choose_bottom_vertical_line, "field 'vDialogIosChooseBottomVerticalLine'");
    view = Utils.findRequiredView(source, R.id.tv_dialog_ios_choose_confirm, "field 'tvDialogIosChooseConfirm' and method 'onViewClicked'");
    target.tvDialogIosChooseConfirm = Utils.castView(view, R.id.tv_dialog_ios_choose_confirm, "field 'tvDialogIosChooseConfirm'", TextView.class);
    view7f090b34 = view;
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
    // A second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogIosChooseTitle = null;
    target.tvDialogIosChooseMsg = null;
    target.vDialogIosChooseTitleBottomLine = null;
    target.tvDialogIosChooseCancel = null;
    target.vDialogIosChooseBottomVerticalLine = null;
    target.tvDialogIosChooseConfirm = null;

    view7f090b33.setOnClickListener(null);
    view7f090b33 = null;
    view7f090b34.setOnClickListener(null);
    view7f090b34 = null;
  }
}
