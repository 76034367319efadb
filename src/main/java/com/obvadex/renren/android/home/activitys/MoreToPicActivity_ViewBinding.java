/*
 * Binds a back icon, a title and a save TextView, a YRecyclerView and a CommonEmptyView into
 * MoreToPicActivity's fields, and forwards back-icon taps to onViewClicked(). The constructor must
 * run after the activity's content view is set, because every lookup is required and throws if its
 * id is missing. unbind() later undoes both the field assignments and the listener, and can be
 * called only once.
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
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MoreToPicActivity_ViewBinding implements Unbinder {
  private MoreToPicActivity target;

  /**
   * Kept because unbind() nulls target.ivBack first and still needs this same view to detach its
   * listener.
   */
  private View view7f090b00;

  @UiThread
  public MoreToPicActivity_ViewBinding(MoreToPicActivity target) {
    // The one-argument form searches the whole window through its decor view, so every id below
    // must be somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreToPicActivity_ViewBinding(final MoreToPicActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    target.rcvToPicIst = Utils.findRequiredViewAsType(source, R.id.rcv_to_pic_ist, "field 'rcvToPicIst'", YRecyclerView.class);
    target.rvViewStatus = Utils.findRequiredViewAsType(source, R.id.rv_view_status, "field 'rvViewStatus'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreToPicActivity target = this.target;
    // A second unbind() on the same instance throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvEditTitle = null;
    target.tvSaveInfo = null;
    target.rcvToPicIst = null;
    target.rvViewStatus = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
