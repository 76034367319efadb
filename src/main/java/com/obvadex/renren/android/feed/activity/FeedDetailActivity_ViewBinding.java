/*
 * Binds the views and click handlers of FeedDetailActivity's layout to that activity's fields, and
 * releases them again when unbind is called. The constructor looks up each required id under a
 * source view and writes the result into the activity's package-visible fields. Three clickable
 * views (the title "more" icon, the comment-sort label and the back icon) all forward their clicks
 * to the single onViewClicked(View) method, so that method must tell them apart by the view it
 * receives. The clickable views are also kept here, so that unbind can remove their listeners
 * after it has nulled the activity's fields.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.feed.view.FeedCommentInputView;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class FeedDetailActivity_ViewBinding implements Unbinder {
    private FeedDetailActivity target;

    /**
     * Views that got a click listener are held here only so unbind can detach those listeners;
     * backView has no matching activity field, so this is the only reference to it.
     */
    private View titleMoreView;
    private View commentSortView;
    private View backView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set, or every required lookup below fails.
     */
    public FeedDetailActivity_ViewBinding(FeedDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedDetailActivity_ViewBinding(final FeedDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description text only feeds that
        // error message; the same view fills the titleMore field and gets the click handler.
        view = Utils.findRequiredView(source, R.id.iv_common_title_more, "field 'titleMore' and method 'onViewClicked'");
        target.titleMore = view;
        titleMoreView = view;
        // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks before calling
        // doClick, which passes the clicked view on to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_feed_detail, "field 'appBarLayout'", AppBarLayout.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'headLayout'", FrameLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_feed_detail, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.feed_detail_tab_layout, "field 'tabLayout'", SystemTabLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.feed_detail_empty, "field 'emptyView'", CommonEmptyView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view_comment, "field 'inputView'", FeedCommentInputView.class);
        view = Utils.findRequiredView(source, R.id.tv_feed_detail_comment_sort, "field 'tvCommentSort' and method 'onViewClicked'");
        // castView checks that the already-found view is a TextView, so one lookup serves both the
        // typed field and the click listener.
        target.tvCommentSort = Utils.castView(view, R.id.tv_feed_detail_comment_sort, "field 'tvCommentSort'", TextView.class);
        commentSortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back icon gets only a click binding and no field, so the activity reaches it only
        // through onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FeedDetailActivity target = this.target;
        // A second call to unbind throws, because target is cleared right after this check and a
        // repeat call would find it null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleMore = null;
        target.refreshLayout = null;
        target.appBarLayout = null;
        target.headLayout = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.emptyView = null;
        target.inputView = null;
        target.tvCommentSort = null;

        // Removes the listeners because each anonymous listener captures target; leaving them
        // attached would keep the activity reachable from its views.
        titleMoreView.setOnClickListener(null);
        titleMoreView = null;
        commentSortView.setOnClickListener(null);
        commentSortView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
