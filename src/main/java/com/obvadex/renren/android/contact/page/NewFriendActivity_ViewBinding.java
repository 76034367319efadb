/*
 * Connects NewFriendActivity's fields and back button to its views. The constructor looks up the
 * list and empty view by id, failing if either is missing or of the wrong type, and routes imgBack
 * clicks through a debouncing listener to onClick(). unbind() clears the fields and the click
 * listener, and throws if it is called a second time.
 */
package com.obvadex.renren.android.contact.page;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;

public class NewFriendActivity_ViewBinding implements Unbinder {
    private NewFriendActivity target;

    private View imgBackView;

    @UiThread
    public NewFriendActivity_ViewBinding(NewFriendActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewFriendActivity_ViewBinding(final NewFriendActivity target, View source) {
        this.target = target;

        target.rcvRenrenwangNewFriend = Utils.findRequiredViewAsType(source, R.id.rcv_renrenwang_new_friend, "field 'rcvRenrenwangNewFriend'", RecyclerView.class);
        target.emptyview_newfriends = Utils.findRequiredViewAsType(source, R.id.emptyview_newfriends, "field 'emptyview_newfriends'", CommonEmptyView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
        imgBackView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has
        // been handled, so one tap triggers onClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewFriendActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvRenrenwangNewFriend = null;
        target.emptyview_newfriends = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
