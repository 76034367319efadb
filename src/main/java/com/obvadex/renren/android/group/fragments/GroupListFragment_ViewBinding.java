/*
 * Butter Knife binding that assigns the required rv_group_list view from the fragment layout to
 * the fragment's field and clears it again on unbind.
 */
package com.obvadex.renren.android.group.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class GroupListFragment_ViewBinding implements Unbinder {
    private GroupListFragment target;

    public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout has no such view, so every layout used by a
        // GroupListFragment subclass must contain rv_group_list.
        target.rvGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'rvGroupList'", CommonRecycleView.class);
    }

    @Override
    public void unbind() {
        GroupListFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvGroupList = null;
    }
}
