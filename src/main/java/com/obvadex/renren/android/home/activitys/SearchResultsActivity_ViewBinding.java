/*
 * Connects SearchResultsActivity's view fields to views under a root view; by default the root is
 * the window's decor view. Taps on the cancel icon are routed to onViewClicked. The required
 * lookups throw if an id is absent from the layout. unbind clears the fields and detaches the
 * click listener.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.view.SystemTabLayout;

public class SearchResultsActivity_ViewBinding implements Unbinder {
    private SearchResultsActivity target;

    /**
     * Keeps the cancel view so unbind can remove its click listener.
     */
    private View view7f09030b;

    public SearchResultsActivity_ViewBinding(SearchResultsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchResultsActivity_ViewBinding(final SearchResultsActivity target, View source) {
        this.target = target;

        target.tlSearchTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_search_tab_layout, "field 'tlSearchTabLayout'", SystemTabLayout.class);
        target.viewPagerContainer = Utils.findRequiredViewAsType(source, R.id.view_pager_container, "field 'viewPagerContainer'", ViewPager.class);
        View view = Utils.findRequiredView(source, R.id.home_txCancel, "field 'homeTxCancel' and method 'onViewClicked'");
        target.homeTxCancel = Utils.castView(view, R.id.home_txCancel, "field 'homeTxCancel'", ImageView.class);
        view7f09030b = view;
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.searchFriendText = Utils.findRequiredViewAsType(source, R.id.search_friend_text, "field 'searchFriendText'", SearchEditText.class);
    }

    @Override
    public void unbind() {
        SearchResultsActivity target = this.target;
        // target is cleared before the views, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlSearchTabLayout = null;
        target.viewPagerContainer = null;
        target.homeTxCancel = null;
        target.searchFriendText = null;

        view7f09030b.setOnClickListener(null);
        view7f09030b = null;
    }
}
