/*
 * Butter Knife binding for ChatGroupEditNameActivity. It finds the five views the activity
 * declares and assigns them to its fields. The title, the confirm button and the clear icon each
 * get a debounced listener, and all three call onViewClicked, which tells them apart by view id.
 * Each clickable view is kept in its own field so that unbind can detach its listener. unbind
 * nulls the activity's fields and may run only once.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

/**
 * ChatGroupEditNameActivity 的注入类
 */
public class ChatGroupEditNameActivity_ViewBinding implements Unbinder {
    private ChatGroupEditNameActivity target;

    /**
     * These three hold the clickable views for unbind; the tip and the input field have no
     * listener and are not kept.
     */
    private View toolbarTitleView;
    private View clearView;
    private View toolbarRightConfirmView;

    public ChatGroupEditNameActivity_ViewBinding(ChatGroupEditNameActivity target) {
        // With no explicit source view, the views are looked up in the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public ChatGroupEditNameActivity_ViewBinding(final ChatGroupEditNameActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.tv_chat_group_edit_name_toolbar_title, "field 'tvChatGroupEditNameToolbarTitle' and method 'onViewClicked'");
        target.tvChatGroupEditNameToolbarTitle = Utils.castView(view, R.id.tv_chat_group_edit_name_toolbar_title, "field 'tvChatGroupEditNameToolbarTitle'", TextView.class);
        toolbarTitleView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click has
        // been handled, so a fast double tap on confirm does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_chat_group_edit_name_toolbar_right_confirm, "field 'tvChatGroupEditNameToolbarRightConfirm' and method 'onViewClicked'");
        target.tvChatGroupEditNameToolbarRightConfirm = Utils.castView(view, R.id.tv_chat_group_edit_name_toolbar_right_confirm, "field 'tvChatGroupEditNameToolbarRightConfirm'", TextView.class);
        toolbarRightConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType looks up and casts in one step; it is used here for views that
        // need no click listener.
        target.tvChatGroupEditNameTip = Utils.findRequiredViewAsType(source, R.id.tv_chat_group_edit_name_tip, "field 'tvChatGroupEditNameTip'", TextView.class);
        target.etChatGroupEditName = Utils.findRequiredViewAsType(source, R.id.et_chat_group_edit_name, "field 'etChatGroupEditName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_chat_group_edit_name_clear, "field 'ivChatGroupEditNameClear' and method 'onViewClicked'");
        target.ivChatGroupEditNameClear = Utils.castView(view, R.id.iv_chat_group_edit_name_clear, "field 'ivChatGroupEditNameClear'", ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatGroupEditNameActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChatGroupEditNameToolbarTitle = null;
        target.tvChatGroupEditNameToolbarRightConfirm = null;
        target.tvChatGroupEditNameTip = null;
        target.etChatGroupEditName = null;
        target.ivChatGroupEditNameClear = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        toolbarTitleView.setOnClickListener(null);
        toolbarTitleView = null;
        toolbarRightConfirmView.setOnClickListener(null);
        toolbarRightConfirmView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
