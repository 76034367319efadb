/*
 * Connects a CheckFriendActivity to its layout. The constructor finds each required view by id,
 * casts it into the matching activity field, and wires listeners: the close icon and the confirm
 * text both forward clicks to onViewClicked, and the search field forwards every edit to
 * onTextChanged. The three views that get listeners, plus the text watcher, are kept here so
 * unbind can detach them, null the activity's fields and release the activity. unbind must follow
 * construction and may be called only once.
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

public class CheckFriendActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private CheckFriendActivity target;

    /**
     * Kept only for unbind: view564 is the close icon, view69f the confirm text and view532 the
     * search field; view532TextWatcher is the watcher added to the search field.
     */
    private View view564;
    private View view69f;
    private View view532;
    private TextWatcher view532TextWatcher;

    public CheckFriendActivity_ViewBinding(CheckFriendActivity target) {
        // Searches the whole window from its decor view, so the activity's content layout must
        // already be in place when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public CheckFriendActivity_ViewBinding(final CheckFriendActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw IllegalStateException carrying this
        // field-and-method description, so a broken layout fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_check_friend_toolbar_left_close, "field 'ivCheckFriendToolbarLeftClose' and method 'onViewClicked'");
        target.ivCheckFriendToolbarLeftClose = Utils.castView(view, R.id.iv_check_friend_toolbar_left_close, "field 'ivCheckFriendToolbarLeftClose'", ImageView.class);
        view564 = view;
        // Debounced, so rapid repeated taps are not each forwarded; the clicked view is passed on,
        // and onViewClicked branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_check_friend_toolbar_right_confirm, "field 'tvCheckFriendToolbarRightConfirm' and method 'onViewClicked'");
        target.tvCheckFriendToolbarRightConfirm = Utils.castView(view, R.id.tv_check_friend_toolbar_right_confirm, "field 'tvCheckFriendToolbarRightConfirm'", TextView.class);
        view69f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCheckFriendToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_check_friend_toolbar_title, "field 'tvCheckFriendToolbarTitle'", TextView.class);
        target.ivCheckFriendSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_check_friend_search_icon, "field 'ivCheckFriendSearchIcon'", ImageView.class);
        // The chosen-list RecyclerView is bound here too; the activity gives it an adapter only on
        // the first row click.
        target.rcvCheckFriendCheckList = Utils.findRequiredViewAsType(source, R.id.rcv_check_friend_check_list, "field 'rcvCheckFriendCheckList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.et_check_friend_search_friend, "field 'etCheckFriendSearchFriend' and method 'onTextChanged'");
        target.etCheckFriendSearchFriend = Utils.castView(view, R.id.et_check_friend_search_friend, "field 'etCheckFriendSearchFriend'", EditText.class);
        view532 = view;
        // Of the three callbacks only onTextChanged does anything, calling the activity with no
        // arguments on every edit; the other two are empty.
        view532TextWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(view532TextWatcher);
        // Plain lookups with no listener, so these views are not stored in the binding.
        target.vCheckFriendSearchBottomSpaceLine = Utils.findRequiredView(source, R.id.v_check_friend_search_bottom_space_line, "field 'vCheckFriendSearchBottomSpaceLine'");
        target.rcvCheckFriendFriendList = Utils.findRequiredViewAsType(source, R.id.rcv_check_friend_friend_list, "field 'rcvCheckFriendFriendList'", RecyclerView.class);
        target.fibCheckFriendRightIndexBar = Utils.findRequiredViewAsType(source, R.id.fib_check_friend_right_index_bar, "field 'fibCheckFriendRightIndexBar'", FastIndexBar.class);
        target.vCheckFriendSearchBg = Utils.findRequiredView(source, R.id.v_check_friend_search_bg, "field 'vCheckFriendSearchBg'");
    }

    @Override
    public void unbind() {
        CheckFriendActivity target = this.target;
        // target is nulled before any field is cleared, so a second unbind throws here rather than
        // hitting the nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCheckFriendToolbarLeftClose = null;
        target.tvCheckFriendToolbarRightConfirm = null;
        target.tvCheckFriendToolbarTitle = null;
        target.ivCheckFriendSearchIcon = null;
        target.rcvCheckFriendCheckList = null;
        target.etCheckFriendSearchFriend = null;
        target.vCheckFriendSearchBottomSpaceLine = null;
        target.rcvCheckFriendFriendList = null;
        target.fibCheckFriendRightIndexBar = null;
        target.vCheckFriendSearchBg = null;

        // Removing the click listeners and the text watcher stops the views from calling back into
        // the activity after unbind.
        view564.setOnClickListener(null);
        view564 = null;
        view69f.setOnClickListener(null);
        view69f = null;
        ((TextView) view532).removeTextChangedListener(view532TextWatcher);
        view532TextWatcher = null;
        view532 = null;
    }
}
