/*
 * Looks up the name text and item container of a school search row by resource id and stores them
 * in the holder. unbind nulls both and may run only once per binder.
 */
package com.obvadex.renren.android.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchResultAdapter$SearchViewHolder_ViewBinding implements Unbinder {
    private SearchResultAdapter.SearchViewHolder target;

    public SearchResultAdapter$SearchViewHolder_ViewBinding(SearchResultAdapter.SearchViewHolder target, View source) {
        this.target = target;
        target.tvMsgName = Utils.findRequiredViewAsType(source, R.id.tv_msg_name, "field 'tvMsgName'", TextView.class);
        target.llItemLayout = Utils.findRequiredViewAsType(source, R.id.ll_item_layout, "field 'llItemLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SearchResultAdapter.SearchViewHolder target = this.target;
        // A second unbind sees target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMsgName = null;
        target.llItemLayout = null;
    }
}
