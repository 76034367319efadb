/*
 * Connects the group member list screen's views to its activity. The constructor looks up the
 * toolbar name text and the refreshable member list by id, writes them into the activity's fields,
 * and sends debounced toolbar-name clicks to the activity's onViewClicked. unbind reverses this
 * once; a second call throws.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.recyclerviews.view.RefreshRecyclerView;
import com.obvadex.renren.android.lib.im.R;

/**
 * 功能模块：群聊 - 查看群成员
 *
 */
public class ChatGroupMemberListActivity_ViewBinding implements Unbinder {
  private ChatGroupMemberListActivity target;

  private View tvChatGroupMemberListToolbarNameView;

  public ChatGroupMemberListActivity_ViewBinding(ChatGroupMemberListActivity target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ChatGroupMemberListActivity_ViewBinding(final ChatGroupMemberListActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_chat_group_member_list_toolbar_name, "field 'tvChatGroupMemberListToolbarName' and method 'onViewClicked'");
    target.tvChatGroupMemberListToolbarName = Utils.castView(view, R.id.tv_chat_group_member_list_toolbar_name, "field 'tvChatGroupMemberListToolbarName'", TextView.class);
    // Held apart from the activity's field so that unbind can still detach the listener after that
    // field is cleared.
    tvChatGroupMemberListToolbarNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvChatGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rcv_chat_group_member_list, "field 'rcvChatGroupMemberList'", RefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatGroupMemberListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvChatGroupMemberListToolbarName = null;
    target.rcvChatGroupMemberList = null;

    tvChatGroupMemberListToolbarNameView.setOnClickListener(null);
    tvChatGroupMemberListToolbarNameView = null;
  }
}
