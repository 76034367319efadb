/*
 * Binds an app or game feed card inside a chat row, reusing the feed-photo facade. It shows the
 * link layout with a themed incoming or outgoing frame, hides the location block, and fills in the
 * title, description, thumbnail and optional app source. Received messages also get a settings
 * button. Taps on the card and on the app source do nothing, a long press uses the feed facade's
 * common handler, and the settings button goes to the adapter's app-message settings.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

/**
 *
 * @project 新鲜事外观，此类取消了原Feed的点击事件
 *
 */
public class ChatItemFacade_AppGame extends ChatItemFacade_FeedPhoto {

    @Override
    public void facadeFeed(View contentView, FeedDataModel item, ChatListAdapter adapter) {

        View shareLayout = contentView.findViewById(R.id.chat_feed_link_layout);
        shareLayout.setVisibility(View.VISIBLE);
        Log.e("Vincent", "分享新鲜事_AppGame");
        LinearLayout containerLayout = (LinearLayout) contentView.findViewById(R.id.chat_feed_link_content_container);
        // The background setter name and resource are passed to ThemeManager instead of being
        // applied directly. Received messages get the "from" frame and sent ones the "to" frame.
        if(item.chatMessageModel.isRecvFromServer()){
            ThemeManager.getInstance().add(containerLayout, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        }else{
            ThemeManager.getInstance().add(containerLayout, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        TextView title = (TextView) shareLayout.findViewById(R.id.chat_feed_link_title);

        TextView desc = (TextView) shareLayout.findViewById(R.id.chat_feed_link_content);

        TextView appSource = (TextView) shareLayout.findViewById(R.id.app_source);

        View diviver = shareLayout.findViewById(R.id.chat_feed_divider_normal);

        RelativeLayout poiInternalLayout = (RelativeLayout) shareLayout.findViewById(R.id.poi_internal_layout);
        poiInternalLayout.setVisibility(View.GONE);
        // 如果是接收的消息，则显示出来可配置的setting按钮
        if(item.chatMessageModel.isRecvFromServer()){
            // The settings button is made visible and wired only for received messages.
            ImageView settingImg = (ImageView) shareLayout.findViewById(R.id.app_msg_setting);
            settingImg.setVisibility(View.VISIBLE);
            settingImg.setOnClickListener(getAppMsgSettingClickAction(item, adapter));
        }
        diviver.setVisibility(View.VISIBLE);
        title.setText(item.getMainTitle());

        setContent(desc, item, adapter);
        AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) shareLayout.findViewById(R.id.chat_feed_link_view);
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        // A missing tiny image URL loads an empty string, so the default frame set as both stub
        // and failure image is what shows.
        if(item.getTinyImageUrl()!=null){
            imageView.loadImage(item.getTinyImageUrl(), options, null);
        }else{
            imageView.loadImage("", options, null);
        }

        if(item.isShowAppSource()){
            appSource.setVisibility(View.VISIBLE);
            appSource.setText(RenrenApplication.getContext().getString(R.string.common_share_dialog_app_source, item.getAppSource()));
        }else{
            appSource.setVisibility(View.GONE);
        }

        // The description is made non-clickable so it does not take taps meant for the card's
        // listeners.
        desc.setClickable(false);
        View layout = shareLayout.findViewById(R.id.chat_feed_link_content_container);
        layout.setOnLongClickListener(getLongClickAction(item, adapter));
        layout.setOnClickListener(getClickAction(item, adapter));

        // The app-source listener is attached only when the source line is visible.
        if(item.isShowAppSource()){
            appSource.setOnClickListener(getAppClickAction(item, adapter));
        }
    }

    @Override
    public View.OnClickListener getClickAction(final FeedDataModel item, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    /** 相关新鲜事取消点击事件 */
    @Override
    public View.OnClickListener getAppClickAction(final FeedDataModel item, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    protected View.OnLongClickListener getLongClickAction(final FeedDataModel item, final ChatListAdapter adapter){
        // Reuses the feed facade's common long-click handler for this card.
        return new ChatItemFacade_Feed.OnCommonLongClickImpl(adapter, item);
    }

    private View.OnClickListener getAppMsgSettingClickAction(final FeedDataModel item, final ChatListAdapter adapter){
        return new OnAppMsgSettingClickImpl(adapter, item);
    }

    /**
     * Keeps only the feed item's chat message and passes it to the adapter's appMsgSettingSelect
     * on click.
     */
    private static class OnAppMsgSettingClickImpl implements View.OnClickListener{
        public ChatListAdapter mAdapter = null;
        public ChatMessageModel mMessage;

        public OnAppMsgSettingClickImpl(ChatListAdapter adapter, FeedDataModel item){
            this.mAdapter = adapter;
            mMessage = item.chatMessageModel;
        }

        @Override
        public void onClick(View v) {
            mAdapter.appMsgSettingSelect(mMessage);
        }
    }

}
