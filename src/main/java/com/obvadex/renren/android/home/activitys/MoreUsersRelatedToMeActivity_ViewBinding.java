/*
 * Wires MoreUsersRelatedToMeActivity to its layout: the back icon, the title and save TextViews,
 * the rcvMoreUserRelatedToMe list and the cevLoadStatus view are looked up by id and stored in the
 * activity's fields, and back-icon clicks call onViewClicked(). The binding holds the activity
 * until unbind() clears both the fields and the click listener, after which it cannot be reused.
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

public class MoreUsersRelatedToMeActivity_ViewBinding implements Unbinder {
  private MoreUsersRelatedToMeActivity target;

  private View view7f090b00;

  @UiThread
  public MoreUsersRelatedToMeActivity_ViewBinding(MoreUsersRelatedToMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreUsersRelatedToMeActivity_ViewBinding(final MoreUsersRelatedToMeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is what the library puts in its exception if iv_back is absent or, in
    // the cast below, is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // The debouncing listener drops any debounced click that comes before the main thread has run
    // the re-enable it posts, so a fast double tap reaches onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
    target.rcvMoreUserRelatedToMe = Utils.findRequiredViewAsType(source, R.id.rcv_more_user_related_to_me, "field 'rcvMoreUserRelatedToMe'", YRecyclerView.class);
    target.cevLoadStatus = Utils.findRequiredViewAsType(source, R.id.cev_load_status, "field 'cevLoadStatus'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreUsersRelatedToMeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvEditTitle = null;
    target.tvSaveInfo = null;
    target.rcvMoreUserRelatedToMe = null;
    target.cevLoadStatus = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
