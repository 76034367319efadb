/*
 * Connects a user-search row holder to the views of its row and later releases them. The
 * constructor looks up nine views by resource id and stores each in the matching holder field.
 * unbind clears those fields again. Binding must happen before unbind, and unbind may run only
 * once per binder.
 */
package com.obvadex.renren.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchOtherAllUserAdapter$SelectStudentViewHolder_ViewBinding implements Unbinder {
    private SearchOtherAllUserAdapter.SelectStudentViewHolder target;

    /**
     * Each lookup throws an exception naming the field if the row has no view with that id or the
     * view has another type, so the row layout must define all nine ids.
     */
    public SearchOtherAllUserAdapter$SelectStudentViewHolder_ViewBinding(SearchOtherAllUserAdapter.SelectStudentViewHolder target, View source) {
        this.target = target;
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSingleName = Utils.findRequiredViewAsType(source, R.id.tv_single_name, "field 'tvSingleName'", TextView.class);
        target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
        target.llTagGroup = Utils.findRequiredViewAsType(source, R.id.ll_tag_group, "field 'llTagGroup'", LinearLayout.class);
        target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvLocationOrCity = Utils.findRequiredViewAsType(source, R.id.tv_location_or_city, "field 'tvLocationOrCity'", TextView.class);
        target.rlHeadLayout = Utils.findRequiredViewAsType(source, R.id.rl_head_layout, "field 'rlHeadLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchOtherAllUserAdapter.SelectStudentViewHolder target = this.target;
        // After the first call target is null, so a repeated unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field removes the holder's references to the row's views.
        target.ivHead = null;
        target.tvName = null;
        target.tvSingleName = null;
        target.tvAddFriend = null;
        target.llTagGroup = null;
        target.tvRelationship = null;
        target.tvLocation = null;
        target.tvLocationOrCity = null;
        target.rlHeadLayout = null;
    }
}
