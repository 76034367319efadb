/*
 * Connects the stranger chat session list activity's fields to layout views. The constructor looks
 * up three required views, failing if any id is missing, and gives the toolbar title a debouncing
 * click listener that calls the activity's onViewClicked. unbind clears those fields and the
 * listener, and can run only once.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class StrangerChatSessionListActivity_ViewBinding implements Unbinder {
    private StrangerChatSessionListActivity target;

    /**
     * Kept so unbind can detach the toolbar title's click listener.
     */
    private View view50;

    public StrangerChatSessionListActivity_ViewBinding(StrangerChatSessionListActivity target) {
        // Searches the whole window, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public StrangerChatSessionListActivity_ViewBinding(final StrangerChatSessionListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_stranger_chat_session_list_toolbar_title, "field 'tvStrangerChatSessionListToolbarTitle' and method 'onViewClicked'");
        target.tvStrangerChatSessionListToolbarTitle = Utils.castView(view, R.id.tv_stranger_chat_session_list_toolbar_title, "field 'tvStrangerChatSessionListToolbarTitle'", TextView.class);
        view50 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rcvStrangerChatSessionList = Utils.findRequiredViewAsType(source, R.id.rcv_stranger_chat_session_list, "field 'rcvStrangerChatSessionList'", RecyclerView.class);
        target.rlRenRenWangBaseNoData = Utils.findRequiredViewAsType(source, R.id.rl_ren_ren_wang_base_no_data, "field 'rlRenRenWangBaseNoData'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StrangerChatSessionListActivity target = this.target;
        // A repeated unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStrangerChatSessionListToolbarTitle = null;
        target.rcvStrangerChatSessionList = null;
        target.rlRenRenWangBaseNoData = null;

        // Detaching the listener releases the activity reference held by the anonymous listener.
        view50.setOnClickListener(null);
        view50 = null;
    }
}
