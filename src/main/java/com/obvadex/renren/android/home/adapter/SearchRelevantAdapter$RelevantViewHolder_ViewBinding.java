/*
 * Looks up the single text view of a related-search row by resource id and stores it in the
 * holder; unbind clears it again and may run only once.
 */
package com.obvadex.renren.android.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchRelevantAdapter$RelevantViewHolder_ViewBinding implements Unbinder {

    private SearchRelevantAdapter.RelevantViewHolder target;

    public SearchRelevantAdapter$RelevantViewHolder_ViewBinding(SearchRelevantAdapter.RelevantViewHolder target, View source) {
        this.target = target;
        target.tvSearchMsg = Utils.findRequiredViewAsType(source, R.id.tv_search_msg, "field 'tvSearchMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchRelevantAdapter.RelevantViewHolder target = this.target;
        // A repeated call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSearchMsg = null;
    }
}
