/*
 * Connects a CheckAtFriendListActivity to the views of its layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also attaches listeners that
 * forward close and confirm clicks to onViewClicked, and search-field edits to onTextChanged. The
 * views that get listeners are also kept here, so unbind can later detach those listeners and null
 * the activity's fields. Construction must come before unbind, and unbind may run only once.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.base.views.FastIndexBar;
import com.obvadex.renren.android.lib.im.R;

public class CheckAtFriendListActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here marks the binding as already
     * released.
     */
    private CheckAtFriendListActivity target;

    /**
     * Held only so unbind can remove the listeners these views were given: view562 is the close
     * icon, view69d the confirm text and view531 the search field.
     */
    private View view562;
    private View view69d;
    private View view531;
    private TextWatcher view531TextWatcher;

    public CheckAtFriendListActivity_ViewBinding(CheckAtFriendListActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the whole window; the
        // content layout must already be set, or findRequiredView throws.
        this(target, target.getWindow().getDecorView());
    }

    public CheckAtFriendListActivity_ViewBinding(final CheckAtFriendListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException with this description when the id is
        // absent, so a layout missing any of these ids fails here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_check_at_friend_toolbar_left_close, "field 'ivCheckAtFriendToolbarLeftClose' and method 'onViewClicked'");
        target.ivCheckAtFriendToolbarLeftClose = Utils.castView(view, R.id.iv_check_at_friend_toolbar_left_close, "field 'ivCheckAtFriendToolbarLeftClose'", ImageView.class);
        view562 = view;
        // Both toolbar buttons call the same onViewClicked and pass the clicked view along, so the
        // activity tells them apart by that view; the debouncing listener keeps rapid repeated
        // taps from each reaching it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_check_at_friend_toolbar_right_confirm, "field 'tvCheckAtFriendToolbarRightConfirm' and method 'onViewClicked'");
        target.tvCheckAtFriendToolbarRightConfirm = Utils.castView(view, R.id.tv_check_at_friend_toolbar_right_confirm, "field 'tvCheckAtFriendToolbarRightConfirm'", TextView.class);
        view69d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCheckAtFriendToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_check_at_friend_toolbar_title, "field 'tvCheckAtFriendToolbarTitle'", TextView.class);
        target.ivCheckAtFriendSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_check_at_friend_search_icon, "field 'ivCheckAtFriendSearchIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.et_check_at_friend_search_friend, "field 'etCheckAtFriendSearchFriend' and method 'onTextChanged'");
        target.etCheckAtFriendSearchFriend = Utils.castView(view, R.id.et_check_at_friend_search_friend, "field 'etCheckAtFriendSearchFriend'", EditText.class);
        view531 = view;
        // Only onTextChanged forwards; it fires on every edit and passes no text, so the activity
        // has to read the field itself.
        view531TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(view531TextWatcher);
        // Views without a listener are only looked up and cast; no reference to them is kept in
        // this binding.
        target.vCheckAtFriendSearchBottomSpaceLine = Utils.findRequiredView(source, R.id.v_check_at_friend_search_bottom_space_line, "field 'vCheckAtFriendSearchBottomSpaceLine'");
        target.rcvCheckAtFriendFriendList = Utils.findRequiredViewAsType(source, R.id.rcv_check_at_friend_friend_list, "field 'rcvCheckAtFriendFriendList'", RecyclerView.class);
        target.fibCheckAtFriendRightIndexBar = Utils.findRequiredViewAsType(source, R.id.fib_check_at_friend_right_index_bar, "field 'fibCheckAtFriendRightIndexBar'", FastIndexBar.class);
        target.vCheckFriendSearchBg = Utils.findRequiredView(source, R.id.v_check_friend_search_bg, "field 'vCheckFriendSearchBg'");
    }

    @Override
    public void unbind() {
        CheckAtFriendListActivity target = this.target;
        // Clearing target before anything else makes a second unbind throw instead of working on
        // already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCheckAtFriendToolbarLeftClose = null;
        target.tvCheckAtFriendToolbarRightConfirm = null;
        target.tvCheckAtFriendToolbarTitle = null;
        target.ivCheckAtFriendSearchIcon = null;
        target.etCheckAtFriendSearchFriend = null;
        target.vCheckAtFriendSearchBottomSpaceLine = null;
        target.rcvCheckAtFriendFriendList = null;
        target.fibCheckAtFriendRightIndexBar = null;
        target.vCheckFriendSearchBg = null;

        // Detaching the click listeners and the text watcher means later taps or edits no longer
        // call into the activity.
        view562.setOnClickListener(null);
        view562 = null;
        view69d.setOnClickListener(null);
        view69d = null;
        ((TextView) view531).removeTextChangedListener(view531TextWatcher);
        view531TextWatcher = null;
        view531 = null;
    }
}
