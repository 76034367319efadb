/*
 * Binds the views of an IOSSingleChooseDialog layout into its fields and sends clicks on the title
 * and cancel text views to its onViewClicked. The constructor looks up each required view by id
 * and casts it. It keeps the two clickable views so that unbind can detach their listeners. unbind
 * clears every field, and a second call throws.
 */
package com.obvadex.renren.android.lib.base.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.R;

public class IOSSingleChooseDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private IOSSingleChooseDialog target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View titleView;
  private View cancelView;

  public IOSSingleChooseDialog_ViewBinding(IOSSingleChooseDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_popup_ios_single_choose_title, "field 'tvPopupIosSingleChooseTitle' and method 'onViewClicked'");
    target.tvPopupIosSingleChooseTitle = Utils.castView(view, R.id.tv_popup_ios_single_choose_title, "field 'tvPopupIosSingleChooseTitle'", TextView.class);
    titleView = view;
    // The debouncing listener ignores rapid repeat clicks, and both clickable views share the same
    // target handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list gets no click listener, so no view reference is stored for it.
    target.rcvPopupIosSingleChooseList = Utils.findRequiredViewAsType(source, R.id.rcv_popup_ios_single_choose_list, "field 'rcvPopupIosSingleChooseList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_popup_ios_single_choose_cancel, "field 'tvPopupIosSingleChooseCancel' and method 'onViewClicked'");
    target.tvPopupIosSingleChooseCancel = Utils.castView(view, R.id.tv_popup_ios_single_choose_cancel, "field 'tvPopupIosSingleChooseCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IOSSingleChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call fail at the null check above.
    this.target = null;

    target.tvPopupIosSingleChooseTitle = null;
    target.rcvPopupIosSingleChooseList = null;
    target.tvPopupIosSingleChooseCancel = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference target.
    titleView.setOnClickListener(null);
    titleView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
