/*
 * Binds a SendNameCardDialog's views to its fields by looking each id up under a source view, and
 * sends clicks on four of those views to the dialog's onViewClicked. Each lookup is required:
 * Utils throws if an id is absent or the view has the wrong type, so binding must happen after the
 * dialog's layout is in place. unbind reverses the work by nulling the dialog's fields and then
 * detaching the listeners from the four views kept here. unbind may run only once per binding.
 */
package com.obvadex.renren.android.lib.im.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class SendNameCardDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which then treats a null value as a sign the bindings were already cleared.
   */
  private SendNameCardDialog target;

  /**
   * These four fields hold the clickable views so unbind can remove their listeners after the
   * dialog's own fields have been cleared.
   */
  private View ivIsToEachOtherView;
  private View tvIsToEachOtherTipView;
  private View tvBottomSendView;
  private View ivBottomCloseView;

  public SendNameCardDialog_ViewBinding(SendNameCardDialog target) {
    // Searches from the window's decor view, so the dialog's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SendNameCardDialog_ViewBinding(final SendNameCardDialog target, View source) {
    this.target = target;

    // The quoted text only names the field in the exception message when the view is missing or of
    // the wrong type.
    target.tvDialogSendNameCardTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_dialog_send_name_card_title,
            "field 'tvDialogSendNameCardTitle'", TextView.class);
    target.ivDialogSendNameCardAvatar = Utils
        .findRequiredViewAsType(source, R.id.iv_dialog_send_name_card_avatar,
            "field 'ivDialogSendNameCardAvatar'", ImageView.class);
    target.tvDialogSendNameCardName = Utils
        .findRequiredViewAsType(source, R.id.tv_dialog_send_name_card_name,
            "field 'tvDialogSendNameCardName'", TextView.class);
    target.tvDialogSendNameCardId = Utils
        .findRequiredViewAsType(source, R.id.tv_dialog_send_name_card_id,
            "field 'tvDialogSendNameCardId'", TextView.class);
    target.vDialogSendNameCardSpaceLine = Utils
        .findRequiredView(source, R.id.v_dialog_send_name_card_space_line,
            "field 'vDialogSendNameCardSpaceLine'");
    // One local is reused for each clickable view: it is found, cast into the dialog's field, and
    // stored here for unbind.
    View view;
    view = Utils
        .findRequiredView(source, R.id.iv_dialog_send_name_card_is_to_each_other,
            "field 'ivDialogSendNameCardIsToEachOther' and method 'onViewClicked'");
    target.ivDialogSendNameCardIsToEachOther = Utils
        .castView(view, R.id.iv_dialog_send_name_card_is_to_each_other,
            "field 'ivDialogSendNameCardIsToEachOther'", ImageView.class);
    ivIsToEachOtherView = view;
    // The debouncing listener drops rapid repeat clicks rather than forwarding every tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method with the clicked view, so onViewClicked has to
        // tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_send_name_card_is_to_each_other_tip,
        "field 'tvDialogSendNameCardIsToEachOtherTip' and method 'onViewClicked'");
    target.tvDialogSendNameCardIsToEachOtherTip = Utils
        .castView(view, R.id.tv_dialog_send_name_card_is_to_each_other_tip,
            "field 'tvDialogSendNameCardIsToEachOtherTip'", TextView.class);
    tvIsToEachOtherTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_send_name_card_bottom_send,
        "field 'tvDialogSendNameCardBottomSend' and method 'onViewClicked'");
    target.tvDialogSendNameCardBottomSend = Utils
        .castView(view, R.id.tv_dialog_send_name_card_bottom_send,
            "field 'tvDialogSendNameCardBottomSend'", TextView.class);
    tvBottomSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_dialog_send_name_card_bottom_close,
        "field 'ivDialogSendNameCardBottomClose' and method 'onViewClicked'");
    target.ivDialogSendNameCardBottomClose = Utils
        .castView(view, R.id.iv_dialog_send_name_card_bottom_close,
            "field 'ivDialogSendNameCardBottomClose'", ImageView.class);
    ivBottomCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first because the field is set to null before the dialog's fields are
    // cleared.
    SendNameCardDialog target = this.target;
    if (target == null) {
      // A second call to unbind ends here instead of clearing the fields again.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvDialogSendNameCardTitle = null;
    target.ivDialogSendNameCardAvatar = null;
    target.tvDialogSendNameCardName = null;
    target.tvDialogSendNameCardId = null;
    target.vDialogSendNameCardSpaceLine = null;
    target.ivDialogSendNameCardIsToEachOther = null;
    target.tvDialogSendNameCardIsToEachOtherTip = null;
    target.tvDialogSendNameCardBottomSend = null;
    target.ivDialogSendNameCardBottomClose = null;

    // Detaching the listeners stops clicks from reaching the dialog through onViewClicked after
    // unbind.
    ivIsToEachOtherView.setOnClickListener(null);
    ivIsToEachOtherView = null;
    tvIsToEachOtherTipView.setOnClickListener(null);
    tvIsToEachOtherTipView = null;
    tvBottomSendView.setOnClickListener(null);
    tvBottomSendView = null;
    ivBottomCloseView.setOnClickListener(null);
    ivBottomCloseView = null;
  }
}
