/*
 * Binds FeedPrivacyUsersActivity's back icon, title text and user list to its fields, routes
 * clicks on the back icon to onViewClicked(), and releases all of these on unbind.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class FeedPrivacyUsersActivity_ViewBinding implements Unbinder {
    private FeedPrivacyUsersActivity target;

    private View ivBackView;

    public FeedPrivacyUsersActivity_ViewBinding(FeedPrivacyUsersActivity target) {
        // Looks the views up under the window's decor view, so the content layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public FeedPrivacyUsersActivity_ViewBinding(final FeedPrivacyUsersActivity target, View source) {
        this.target = target;

        View view;
        // One lookup fills the ivCommonBack field and also receives the click listener; castView
        // checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivCommonBack' and method 'onViewClicked'");
        target.ivCommonBack = Utils.castView(view, R.id.iv_back, "field 'ivCommonBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the no-argument onViewClicked, because the activity's handler takes no
                // view.
                target.onViewClicked();
            }
        });
        target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
        target.rvFeedPrivacyUsers = Utils.findRequiredViewAsType(source, R.id.rv_feed_privacy_users, "field 'rvFeedPrivacyUsers'", CommonRecycleView.class);
    }

    @Override
    public void unbind() {
        FeedPrivacyUsersActivity target = this.target;
        // Throws on a second unbind, since target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCommonBack = null;
        target.tvCommonTitle = null;
        target.rvFeedPrivacyUsers = null;

        // Detaching the listener drops the captured activity reference held by the back view.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
