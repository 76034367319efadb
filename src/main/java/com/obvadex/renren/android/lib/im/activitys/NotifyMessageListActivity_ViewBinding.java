/*
 * Connects the notify message list screen's fields to views in the layout and routes clicks to the
 * activity. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the activity. Four clickable views get debouncing listeners that all call the
 * activity's single onViewClicked, which must tell them apart by view id. unbind reverses this
 * exactly once, clearing the activity's fields and detaching every listener.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.recyclerviews.view.RefreshRecyclerView;
import com.obvadex.renren.android.lib.im.R;

public class NotifyMessageListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value here means the bindings are already
     * cleared.
     */
    private NotifyMessageListActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners; the other bound views
     * need no such reference.
     */
    private View view1263;
    private View view71;
    private View view1350;
    private View view1138;

    public NotifyMessageListActivity_ViewBinding(NotifyMessageListActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public NotifyMessageListActivity_ViewBinding(final NotifyMessageListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the view tree; the description string
        // only names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_notify_message_list_toolbar_title, "field 'tvNotifyMessageListToolbarTitle' and method 'onViewClicked'");
        target.tvNotifyMessageListToolbarTitle = Utils.castView(view, R.id.tv_notify_message_list_toolbar_title, "field 'tvNotifyMessageListToolbarTitle'", TextView.class);
        view71 = view;
        // DebouncingOnClickListener drops a click that arrives while a previous click is still
        // being handled, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_notify_message_list_toolbar_clear, "field 'tvNotifyMessageListToolbarClear' and method 'onViewClicked'");
        target.tvNotifyMessageListToolbarClear = Utils.castView(view, R.id.tv_notify_message_list_toolbar_clear, "field 'tvNotifyMessageListToolbarClear'", TextView.class);
        view1350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that take no clicks are found and cast in one step.
        target.rcvStrangerChatSessionList = Utils.findRequiredViewAsType(source, R.id.rcv_stranger_chat_session_list, "field 'rcvStrangerChatSessionList'", RefreshRecyclerView.class);
        target.tvRootLayoutNoDataMsg = Utils.findRequiredViewAsType(source, R.id.tv_root_layout_no_data_msg, "field 'tvRootLayoutNoDataMsg'", TextView.class);
        target.rlRenRenWangBaseNoData = Utils.findRequiredViewAsType(source, R.id.rl_ren_ren_wang_base_no_data, "field 'rlRenRenWangBaseNoData'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_care, "field 'rl_care' and method 'onViewClicked'");
        target.rl_care = Utils.castView(view, R.id.rl_care, "field 'rl_care'", RelativeLayout.class);
        view1138 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_notify_message_list_notice_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_notify_message_list_notice_unread_count, "field 'tv_notify_message_list_notice_unread_count'", TextView.class);
        target.rl_login = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onViewClicked'");
        target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
        view1263 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NotifyMessageListActivity target = this.target;
        // A second unbind call fails here instead of dereferencing cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so the binding counts as released even if a later step
        // throws.
        this.target = null;

        target.tvNotifyMessageListToolbarTitle = null;
        target.tvNotifyMessageListToolbarClear = null;
        target.rcvStrangerChatSessionList = null;
        target.tvRootLayoutNoDataMsg = null;
        target.rlRenRenWangBaseNoData = null;
        target.rl_care = null;
        target.tv_notify_message_list_notice_unread_count = null;
        target.rl_login = null;
        target.tv_login = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so views
        // that outlive it do not keep it in memory.
        view71.setOnClickListener(null);
        view71 = null;
        view1350.setOnClickListener(null);
        view1350 = null;
        view1138.setOnClickListener(null);
        view1138 = null;
        view1263.setOnClickListener(null);
        view1263 = null;
    }
}
