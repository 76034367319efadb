/*
 * Connects ChatFragment to its inflated layout: the constructor finds each required view under the
 * given root, stores it in the matching fragment field, and attaches debounced click listeners
 * that all forward to the fragment's single onViewClicked handler. The three clickable views are
 * also kept here, so that unbind can later null the fragment's fields and detach those listeners.
 * Unbind may run only once after a constructor call that completed.
 */
package com.obvadex.renren.android.lib.im.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.views.ChatMessageBottomToolLayout;
import com.obvadex.renren.android.lib.im.views.ChatRecordVoiceView;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * This is the fragment being bound; unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private ChatFragment target;

    /**
     * These clickable views are retained only so unbind can remove their listeners.
     */
    private View tvChatMessageListToolbarNameView;
    private View ivChatMessageListToolbarMoreView;
    private View rlChatFragmentNotFriendTipAddFriendView;

    /**
     * source must be the root holding every id below; a missing id or a view of the wrong type
     * makes the ButterKnife lookup throw, so construction fails instead of leaving a field null.
     */
    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        target.rcvChatMessageList = Utils.findRequiredViewAsType(source,
                R.id.rcv_chat_message_list, "field 'rcvChatMessageList'", RecyclerView.class);
        target.clChatMessageListBottom = Utils.findRequiredViewAsType(source,
                R.id.cl_chat_message_list_bottom, "field 'clChatMessageListBottom'", ChatMessageBottomToolLayout.class);
        target.cvChatMessageListRecordVoice = Utils.findRequiredViewAsType(source,
                R.id.cv_chat_message_list_record_voice, "field 'cvChatMessageListRecordVoice'", ChatRecordVoiceView.class);
        // The description names both the field and the handler, so a failure message says what
        // needed this view.
        View view = Utils.findRequiredView(source,
                R.id.tv_chat_message_list_toolbar_name, "field 'tvChatMessageListToolbarName' and method 'onViewClicked'");
        // castView checks that the found view really is a TextView before it is stored in the
        // field.
        target.tvChatMessageListToolbarName = Utils.castView(view, R.id.tv_chat_message_list_toolbar_name, "field 'tvChatMessageListToolbarName'", TextView.class);
        tvChatMessageListToolbarNameView = view;
        // ButterKnife's debouncing listener drops further clicks until a re-enable posted to the
        // main thread has run, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners pass the clicked view, so onViewClicked can only tell them
                // apart by that view.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.iv_chat_message_list_toolbar_more, "field 'ivChatMessageListToolbarMore' and method 'onViewClicked'");
        target.ivChatMessageListToolbarMore = Utils.castView(view, R.id.iv_chat_message_list_toolbar_more, "field 'ivChatMessageListToolbarMore'", ImageView.class);
        ivChatMessageListToolbarMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.srlChatMessageList = Utils.findRequiredViewAsType(source,
                R.id.srl_chat_message_list, "field 'srlChatMessageList'", SwipeRefreshLayout.class);
        target.clChatMessageList = Utils.findRequiredViewAsType(source,
                R.id.cl_chat_message_list, "field 'clChatMessageList'", ConstraintLayout.class);
        target.rlChatFragmentNotFriendTip = Utils.findRequiredViewAsType(source,
                R.id.rl_chat_fragment_not_friend_tip, "field 'rlChatFragmentNotFriendTip'", RelativeLayout.class);
        // Only a listener is wired here; the fragment has no field for this view, so it is never
        // cast.
        view = Utils.findRequiredView(source,
                R.id.tv_chat_fragment_not_friend_tip_add_friend, "method 'onViewClicked'");
        rlChatFragmentNotFriendTipAddFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the field to a local lets it be cleared first while the fragment's references
        // are still reachable for resetting.
        ChatFragment target = this.target;
        // A second unbind fails fast here, because the first call already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping these references lets the fragment outlive its view hierarchy without keeping
        // the views alive.
        target.rcvChatMessageList = null;
        target.clChatMessageListBottom = null;
        target.cvChatMessageListRecordVoice = null;
        target.tvChatMessageListToolbarName = null;
        target.ivChatMessageListToolbarMore = null;
        target.srlChatMessageList = null;
        target.clChatMessageList = null;
        target.rlChatFragmentNotFriendTip = null;

        // Each anonymous listener captures target, so removing it cuts the reference from view to
        // fragment; these fields are non-null because the constructor either set all three or
        // threw.
        tvChatMessageListToolbarNameView.setOnClickListener(null);
        tvChatMessageListToolbarNameView = null;
        ivChatMessageListToolbarMoreView.setOnClickListener(null);
        ivChatMessageListToolbarMoreView = null;
        rlChatFragmentNotFriendTipAddFriendView.setOnClickListener(null);
        rlChatFragmentNotFriendTipAddFriendView = null;
    }
}
