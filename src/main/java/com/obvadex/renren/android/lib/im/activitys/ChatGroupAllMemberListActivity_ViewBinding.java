/*
 * Butter Knife binding for ChatGroupAllMemberListActivity. The constructor looks up the toolbar
 * title and the member list in the source view and assigns them to the activity's fields. It also
 * routes debounced clicks on the title to onViewClicked. unbind clears those fields and the click
 * listener, and it may run only once.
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
 * ChatGroupAllMemberListActivity 的注入类
 *
 */
public class ChatGroupAllMemberListActivity_ViewBinding implements Unbinder {
    private ChatGroupAllMemberListActivity target;

    private View view685;

    public ChatGroupAllMemberListActivity_ViewBinding(ChatGroupAllMemberListActivity target) {
        // With no explicit source view, the views are looked up in the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public ChatGroupAllMemberListActivity_ViewBinding(final ChatGroupAllMemberListActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised if this id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.tv_chat_group_member_list_toolbar_name, "field 'tvChatGroupMemberListToolbarName' and method 'onViewClicked'");
        target.tvChatGroupMemberListToolbarName = Utils.castView(view, R.id.tv_chat_group_member_list_toolbar_name, "field 'tvChatGroupMemberListToolbarName'", TextView.class);
        // Kept so that unbind can detach the click listener.
        view685 = view;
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
        ChatGroupAllMemberListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChatGroupMemberListToolbarName = null;
        target.rcvChatGroupMemberList = null;

        view685.setOnClickListener(null);
        view685 = null;
    }
}
