/*
 * Binds a text-only shared feed message into its chat row and supplies its tap actions. facadeFeed
 * picks the bubble background by message direction, then fills in the title, up to five lines of
 * content, the app source and the address. It wires the listeners and makes the layout visible
 * only as the last step. A click on the body opens the forward URL through a third-party share
 * page, a click on the app-source line opens the app URL, and a long click goes to
 * OnCommonLongClickImpl.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

/**
 * 只有文本的新鲜事
 */
public class ChatItemFacade_OnlyText extends ChatItemFacade_Feed {
    /**
     * This maximum line count applies only to non-null content; the TextView cuts off anything
     * longer.
     */
    private static final int TEXT_MAX_LINE = 5;

    @Override
    public void facadeFeed(View root, final FeedDataModel model,
                           final ChatListAdapter adapter) {
        View view = root.findViewById(R.id.chat_feed_status_layout);
        Log.e("Vincent", "分享新鲜事_OnlyText");
        LinearLayout contentFrame = (LinearLayout) root.findViewById(R.id.chat_feed_status_content_container);

        //设置背景
        if (model.chatMessageModel.isRecvFromServer()) {
            // The background is registered with ThemeManager rather than set directly. Received
            // messages use the from frame and sent ones use the to frame.
            ThemeManager.getInstance().add(contentFrame, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        }else{
            ThemeManager.getInstance().add(contentFrame,"setBackgroundDrawable",R.drawable.v6_0_chat_item_frame_to,Drawable.class);
        }

        TextView title = (TextView) view.findViewById(R.id.chat_feed_status_title);
        TextView content = (TextView) view.findViewById(R.id.chat_feed_status_content);
        TextView appSource = (TextView) view.findViewById(R.id.app_source);

        View dividerView = view.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout poiLayout = (RelativeLayout) view.findViewById(R.id.poi_internal_layout);
        TextView positionText = (TextView) view.findViewById(R.id.position_text);

        title.setText(model.getMainTitle());
        // A null content hides the divider and clears the content view. An empty string still
        // shows the divider.
        if (model.getContent() != null) {
            dividerView.setVisibility(View.VISIBLE);
            content.setMaxLines(TEXT_MAX_LINE);
            content.setText(model.getContent());
        } else {
            dividerView.setVisibility(View.GONE);
            content.setText("");
        }
        //第三方消息来源
        if (model.isShowAppSource()) {
            appSource.setVisibility(View.VISIBLE);
            appSource.setText(RenrenApplication.getContext()
                    .getString(R.string.common_share_dialog_app_source,
                            model.getAppSource()));
        } else {
            appSource.setVisibility(View.GONE);
        }
        //地址
        Poi poi = model.chatMessageModel.getMessageHistory().appMsg.poi;
        // The address row shows only when the poi and its address node both exist and the address
        // is non-empty.
        if (poi != null && poi.addressNode != null && !TextUtils.isEmpty(poi.addressNode.getValue())) {
            poiLayout.setVisibility(View.VISIBLE);
            positionText.setText(poi.addressNode.getValue());
        } else {
            poiLayout.setVisibility(View.GONE);
        }

        View contentLayout = view.findViewById(R.id.chat_feed_status_content_container);
        contentLayout.setOnLongClickListener(getLongClickAction(model, adapter));
        contentLayout.setOnClickListener(getClickAction(model, adapter));
        // The listener is attached only while the app-source line is visible.
        if (model.isShowAppSource()) {
            appSource.setOnClickListener(getAppClickAction(model, adapter));
        }
        // Keeps the text view from consuming taps, so they reach the container's click and
        // long-click listeners.
        content.setClickable(false);
        // The layout is shown only after every binding above is in place.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public View.OnClickListener getClickAction(final FeedDataModel model,
                                               final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty forward URL makes the tap do nothing.
                if (!TextUtils.isEmpty(model.getForwardUrl())) {
                    String getIntentUrl = model.getForwardUrl();
                    // Builds a relative path from the current user id and the message's app id,
                    // and passes it along with the forward URL. For example, user 12345 and app
                    // 678 give /?rrtransfer=openplatform&rruid=12345&rrappid=678.
                    String url = "/?rrtransfer=openplatform"
                            + "&rruid=" + Long.toString(Variables.user_id)
                            + "&rrappid=" + model.chatMessageModel.getMessageHistory().appMsg.appId;
                    InnerWebViewFragment.thirdAppShareUrlShow(VarComponent.getRootActivity(), getIntentUrl, url);
                }

            }
        };
    }

    @Override
    public View.OnClickListener getAppClickAction(final FeedDataModel model,
                                                  final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty app URL makes the tap do nothing.
                if (!TextUtils.isEmpty(model.getAppUrl())) {
                    InnerWebViewFragment.show(VarComponent.getRootActivity(), model.getAppUrl());
                }
            }
        };
    }

    @Override
    protected View.OnLongClickListener getLongClickAction(FeedDataModel model, ChatListAdapter adapter) {
        // Long clicks use the same shared handler as the photo facade.
        return new OnCommonLongClickImpl(adapter, model);
    }

}
