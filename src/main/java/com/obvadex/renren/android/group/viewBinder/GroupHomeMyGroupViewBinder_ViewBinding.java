/*
 * Connects GroupHomeMyGroupViewBinder's animLayout field to the group_anim_layout view found under
 * the given source view, and clears that field again on unbind.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.views.AllGroupAnimLayout;

public class GroupHomeMyGroupViewBinder_ViewBinding implements Unbinder {
    private GroupHomeMyGroupViewBinder target;

    public GroupHomeMyGroupViewBinder_ViewBinding(GroupHomeMyGroupViewBinder target,
                                                  View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view is not an
        // AllGroupAnimLayout, rather than leaving the field null.
        target.animLayout = Utils.findRequiredViewAsType(source, R.id.group_anim_layout, "field 'animLayout'", AllGroupAnimLayout.class);
    }

    @Override
    public void unbind() {
        GroupHomeMyGroupViewBinder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.animLayout = null;
    }
}
