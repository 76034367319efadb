/*
 * Connects NotifyFansInfoActivity's view fields to views looked up by id, and routes clicks on the
 * clear action, the title and the login text to onViewClicked. Binding must happen after the
 * activity's layout is in place. unbind nulls every bound field, detaches the three click
 * listeners, and may be called only once.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class NotifyFansInfoActivity_ViewBinding implements Unbinder {
  private NotifyFansInfoActivity target;

  /**
   * The three clickable views are kept here so unbind can still remove their listeners after the
   * target's fields are cleared.
   */
  private View viewClear;

  private View viewTitle;

  private View viewLogin;

  public NotifyFansInfoActivity_ViewBinding(NotifyFansInfoActivity target) {
    // Uses the window's decor view as the search root, so the content must already be set or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public NotifyFansInfoActivity_ViewBinding(final NotifyFansInfoActivity target, View source) {
    this.target = target;

    View view;
    target.rcv_fans = Utils.findRequiredViewAsType(source, R.id.rcv_fans, "field 'rcv_fans'", RecyclerView.class);
    target.rl_ren_ren_wang_base_no_data = Utils.findRequiredViewAsType(source, R.id.rl_ren_ren_wang_base_no_data, "field 'rl_ren_ren_wang_base_no_data'", RelativeLayout.class);
    // The description names both the field and onViewClicked, so the error raised for a missing id
    // points at what needed it.
    view = Utils.findRequiredView(source, R.id.tv_notify_message_list_toolbar_clear, "field 'tv_notify_message_list_toolbar_clear' and method 'onViewClicked'");
    target.tv_notify_message_list_toolbar_clear = Utils.castView(view, R.id.tv_notify_message_list_toolbar_clear, "field 'tv_notify_message_list_toolbar_clear'", TextView.class);
    viewClear = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notify_message_list_toolbar_title, "field 'tv_notify_message_list_toolbar_title' and method 'onViewClicked'");
    target.tv_notify_message_list_toolbar_title = Utils.castView(view, R.id.tv_notify_message_list_toolbar_title, "field 'tv_notify_message_list_toolbar_title'", TextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_login = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onViewClicked'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyFansInfoActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_fans = null;
    target.rl_ren_ren_wang_base_no_data = null;
    target.tv_notify_message_list_toolbar_clear = null;
    target.tv_notify_message_list_toolbar_title = null;
    target.rl_login = null;
    target.tv_login = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the activity.
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
