/*
 * ButterKnife binding for MoreNewFeedActivity that looks up the title, back button, feed list (a
 * CommonRecycleView), save-info text and status view (a CommonEmptyView) in the window.
 * Back-button clicks go to the no-argument onViewClicked. unbind nulls all five fields, detaches
 * the back-button listener, and throws if called twice.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MoreNewFeedActivity_ViewBinding implements Unbinder {
  private MoreNewFeedActivity target;

  /**
   * Only the back button has a listener, so only its view is kept for unbind.
   */
  private View view7f090b00;

  @UiThread
  public MoreNewFeedActivity_ViewBinding(MoreNewFeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreNewFeedActivity_ViewBinding(final MoreNewFeedActivity target, View source) {
    this.target = target;

    View view;
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    // One lookup both fills ivBack and carries the listener; a missing id throws with the field
    // and method named.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType also checks the class, so the layout must hold a CommonRecycleView
    // under this id.
    target.rcvNewList = Utils.findRequiredViewAsType(source, R.id.rcv_new_list, "field 'rcvNewList'", CommonRecycleView.class);
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    target.rvViewStatus = Utils.findRequiredViewAsType(source, R.id.rv_view_status, "field 'rvViewStatus'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreNewFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditTitle = null;
    target.ivBack = null;
    target.rcvNewList = null;
    target.tvSaveInfo = null;
    target.rvViewStatus = null;

    // Listener removal comes after the fields are cleared and uses the kept view, which no longer
    // depends on target.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
