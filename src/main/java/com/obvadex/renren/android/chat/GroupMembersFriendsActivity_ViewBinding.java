/*
 * Connects GroupMembersFriendsActivity's fields to the ten views found by resource id under a root
 * view, and clears them again on unbind. Each lookup uses Butter Knife's findRequiredViewAsType,
 * which fails with an exception when a view is missing or has a different type. The field
 * description strings appear only in that error message.
 */
package com.obvadex.renren.android.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;

public class GroupMembersFriendsActivity_ViewBinding implements Unbinder {
    private GroupMembersFriendsActivity target;

    public GroupMembersFriendsActivity_ViewBinding(GroupMembersFriendsActivity target) {
        // Uses the activity window's decor view as the search root, so setContentView must have
        // run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public GroupMembersFriendsActivity_ViewBinding(GroupMembersFriendsActivity target, View source) {
        this.target = target;

        // Lookups happen in this order; the first missing view stops binding and leaves later
        // fields unset.
        target.titleBarAtfriend = Utils.findRequiredViewAsType(source, R.id.titleBar_atfriend, "field 'titleBarAtfriend'", TitleBarLayout.class);
        target.etAtfriendSearch = Utils.findRequiredViewAsType(source, R.id.et_atfriend_search, "field 'etAtfriendSearch'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", FastIndexBar.class);
        target.searchList = Utils.findRequiredViewAsType(source, R.id.searchList, "field 'searchList'", RecyclerView.class);
        target.emptyAtfriend = Utils.findRequiredViewAsType(source, R.id.empty_atfriend, "field 'emptyAtfriend'", CommonEmptyView.class);
        target.rlAtfriendList = Utils.findRequiredViewAsType(source, R.id.rl_atfriend_list, "field 'rlAtfriendList'", RelativeLayout.class);
        target.selectFriend = Utils.findRequiredViewAsType(source, R.id.select_friend, "field 'selectFriend'", RecyclerView.class);
        target.selectSourceTv = Utils.findRequiredViewAsType(source, R.id.select_source_tv, "field 'selectSourceTv'", TextView.class);
        target.selectSourceLl = Utils.findRequiredViewAsType(source, R.id.select_source_ll, "field 'selectSourceLl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GroupMembersFriendsActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binding no longer holds the activity.
        this.target = null;

        target.titleBarAtfriend = null;
        target.etAtfriendSearch = null;
        target.mRecyclerView = null;
        target.indexBar = null;
        target.searchList = null;
        target.emptyAtfriend = null;
        target.rlAtfriendList = null;
        target.selectFriend = null;
        target.selectSourceTv = null;
        target.selectSourceLl = null;
    }
}
