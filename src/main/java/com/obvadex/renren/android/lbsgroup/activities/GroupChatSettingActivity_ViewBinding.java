/*
 * Fills GroupChatSettingActivity's fields from its layout by id: a back view, a title, a member
 * RecyclerView, a PageMenuLayout, an exit label and a more-settings label. The back, exit and more
 * views send their clicks to the activity's onViewClicked. unbind clears every field and listener,
 * and it can run only once.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbsgroup.view.PageMenuLayout;

public class GroupChatSettingActivity_ViewBinding implements Unbinder {
  private GroupChatSettingActivity target;

  private View ivBackView;
  private View tvExitGroupView;
  private View tvGrroupchatSettingMoreView;

  @UiThread
  public GroupChatSettingActivity_ViewBinding(GroupChatSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatSettingActivity_ViewBinding(final GroupChatSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'viewBack' and method 'onViewClicked'");
    // Unlike the other clickable views, back is stored as a plain View with no cast, so any view
    // type with this id fits.
    target.viewBack = view;
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvTitle'", TextView.class);
    // These two are bound only as fields and get no listener, so unbind needs no saved reference
    // for them.
    target.rvGroupChatUser = Utils.findRequiredViewAsType(source, R.id.rv_group_chat_user, "field 'rvGroupChatUser'", RecyclerView.class);
    target.pmGroupChat = Utils.findRequiredViewAsType(source, R.id.pm_group_chat, "field 'pmGroupChat'", PageMenuLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_group, "field 'tvExit' and method 'onViewClicked'");
    target.tvExit = Utils.castView(view, R.id.tv_exit_group, "field 'tvExit'", TextView.class);
    tvExitGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id and field name are spelled as the activity declares them; the quoted text appears
    // only in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_grroupchat_setting_more, "field 'tv_grroupchat_setting_more' and method 'onViewClicked'");
    target.tv_grroupchat_setting_more = Utils.castView(view, R.id.tv_grroupchat_setting_more, "field 'tv_grroupchat_setting_more'", TextView.class);
    tvGrroupchatSettingMoreView = view;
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
    GroupChatSettingActivity target = this.target;
    // Calling unbind twice throws, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBack = null;
    target.tvTitle = null;
    target.rvGroupChatUser = null;
    target.pmGroupChat = null;
    target.tvExit = null;
    target.tv_grroupchat_setting_more = null;

    // Detaching the listeners drops the references these views hold back to the activity through
    // the click callbacks.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvExitGroupView.setOnClickListener(null);
    tvExitGroupView = null;
    tvGrroupchatSettingMoreView.setOnClickListener(null);
    tvGrroupchatSettingMoreView = null;
  }
}
