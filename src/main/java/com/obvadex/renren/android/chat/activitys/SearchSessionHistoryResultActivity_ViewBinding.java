/*
 * ButterKnife binding that fills the activity's three view fields from the layout and routes
 * back-button clicks to onViewClicked. The one-argument constructor binds against the window's
 * decor view. unbind clears the fields and the click listener, and a second unbind throws.
 */
package com.obvadex.renren.android.chat.activitys;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.view.SearchView;

public class SearchSessionHistoryResultActivity_ViewBinding implements Unbinder {
    private SearchSessionHistoryResultActivity target;

    /**
     * The back view is kept so unbind can remove its click listener.
     */
    private View view7f090504;

    public SearchSessionHistoryResultActivity_ViewBinding(SearchSessionHistoryResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchSessionHistoryResultActivity_ViewBinding(final SearchSessionHistoryResultActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the text names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.iv_search_session_back, "field 'homeTxCancel' and method 'onViewClicked'");
        target.homeTxCancel = Utils.castView(view, R.id.iv_search_session_back, "field 'homeTxCancel'", ImageView.class);
        view7f090504 = view;
        // The debouncing listener ignores rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.searchView = Utils.findRequiredViewAsType(source, R.id.sv_search_session, "field 'searchView'", SearchView.class);
        target.rvSearchSessionResult = Utils.findRequiredViewAsType(source, R.id.rv_search_session_result, "field 'rvSearchSessionResult'", CommonRecycleView.class);
    }

    @Override
    public void unbind() {
        SearchSessionHistoryResultActivity target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeTxCancel = null;
        target.searchView = null;
        target.rvSearchSessionResult = null;

        view7f090504.setOnClickListener(null);
        view7f090504 = null;
    }
}
