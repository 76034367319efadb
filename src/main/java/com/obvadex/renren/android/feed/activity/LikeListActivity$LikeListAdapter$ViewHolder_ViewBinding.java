/*
 * Fills the five row views of a like-list ViewHolder from an inflated item layout, and clears them
 * again on unbind; it binds no click handlers.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.view.SelectorTextView;

public class LikeListActivity$LikeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LikeListActivity.LikeListAdapter.ViewHolder target;

    /**
     * Called with the item view as the lookup root; each findRequiredViewAsType throws if the id
     * is missing or the view has another type.
     */
    public LikeListActivity$LikeListAdapter$ViewHolder_ViewBinding(LikeListActivity.LikeListAdapter.ViewHolder target,
                                                                   View source) {
        this.target = target;

        target.civLikelistHead = Utils.findRequiredViewAsType(source, R.id.civ_likelist_head, "field 'civLikelistHead'", CircleImageView.class);
        target.tvLikelistName = Utils.findRequiredViewAsType(source, R.id.tv_likelist_name, "field 'tvLikelistName'", TextView.class);
        target.imgAuthStatus = Utils.findRequiredViewAsType(source, R.id.imgAuthStatus, "field 'imgAuthStatus'", ImageView.class);
        target.tvLikelistContent = Utils.findRequiredViewAsType(source, R.id.tv_likelist_content, "field 'tvLikelistContent'", TextView.class);
        target.stvLikelistAdd = Utils.findRequiredViewAsType(source, R.id.stv_likelist_add, "field 'stvLikelistAdd'", SelectorTextView.class);
    }

    @Override
    public void unbind() {
        LikeListActivity.LikeListAdapter.ViewHolder target = this.target;
        // A repeat unbind throws, because target is cleared immediately after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor, so the holder no longer references the row's
        // views.
        target.civLikelistHead = null;
        target.tvLikelistName = null;
        target.imgAuthStatus = null;
        target.tvLikelistContent = null;
        target.stvLikelistAdd = null;
    }
}
