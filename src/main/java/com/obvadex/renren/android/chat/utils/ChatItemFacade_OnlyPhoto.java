/*
 * Binds a shared-photo feed message into its chat row and defines what taps on it do. facadeFeed
 * picks the bubble background by message direction and fills in the title, app source and address.
 * It loads the thumbnail either from a local file through setLocalImage or from the remote URL.
 * setLocalImage falls back to the remote URL when the file fails to load, and calls
 * resetImageDefault once an image loads. A click walks every message in the adapter to build the
 * photo list for ChatImageViewActivity; app-source clicks open the app URL, and long clicks go to
 * OnCommonLongClickImpl.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.CommonShareDialogType;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatItemFacade_OnlyPhoto extends ChatItemFacade_Feed {
    @Override
    public void facadeFeed(View root, FeedDataModel model, ChatListAdapter adapter) {
        View view = root.findViewById(R.id.chat_feed_photo_layout);
        Log.e("Vincent", "分享新鲜事_OnlyPhoto");
        FrameLayout contentFrame = (FrameLayout) root.findViewById(R.id.chat_feed_photo_content_container);
        //设置背景
        if (model.chatMessageModel.isRecvFromServer()) {
            // The background is registered with ThemeManager by setter name and drawable resource
            // rather than set directly. Received messages get the from frame and sent ones get the
            // to frame.
            ThemeManager.getInstance().add(contentFrame, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(contentFrame, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }

        view.setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.chat_feed_photo_title);
        TextView appSource = (TextView) view.findViewById(R.id.app_source);

        AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) view.findViewById(R.id.chat_feed_photo_view);

        View dividerView = view.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout poiLayout = (RelativeLayout) view.findViewById(R.id.poi_internal_layout);
        TextView positionText = (TextView) view.findViewById(R.id.position_text);
        ImageView voiceButton = (ImageView) view.findViewById(R.id.feed_btn_voice_img);
        voiceButton.setVisibility(View.GONE);

        // Unlike the text facade, this one always shows the divider.
        dividerView.setVisibility(View.VISIBLE);
        title.setText(model.getMainTitle());

        // A local copy takes priority over the remote thumbnail. When both are empty, no load
        // starts and the image view keeps whatever it already held.
        if (!TextUtils.isEmpty(model.getTinyImageLocalUrl())) {
            setLocalImage(image, model.getTinyImageLocalUrl(), model.getTinyImageUrl(), view);
        } else if (!TextUtils.isEmpty(model.getTinyImageUrl())) {
            if (model.getTinyImageUrl() != null) {
                image.loadImage(model.getTinyImageUrl(), null, null);
            } else {
                image.loadImage("", null, null);
            }

        }
        // Both the app-source line and its click listener depend on isShowAppSource, so a hidden
        // line never gets a listener from this call.
        if (model.isShowAppSource()) {
            appSource.setVisibility(View.VISIBLE);
            appSource.setText(RenrenApplication.getContext()
                    .getString(R.string.common_share_dialog_app_source, model.getAppSource()));
        } else {
            appSource.setVisibility(View.GONE);
        }
        //地址
        Poi poi = model.chatMessageModel.getMessageHistory().appMsg.poi;
        // The address row shows only when the message's poi has an address node with a non-empty
        // value; a null anywhere along that chain hides the row.
        if (poi != null && poi.addressNode != null && !TextUtils.isEmpty(poi.addressNode.getValue())) {
            poiLayout.setVisibility(View.VISIBLE);
            positionText.setText(poi.addressNode.getValue());
        } else {
            poiLayout.setVisibility(View.GONE);
        }

        View contentLayout = view.findViewById(R.id.chat_feed_photo_content_container);
        contentLayout.setOnLongClickListener(getLongClickAction(model, adapter));
        contentLayout.setOnClickListener(getClickAction(model, adapter));
        if (model.isShowAppSource()) {
            appSource.setOnClickListener(getAppClickAction(model, adapter));
        }

    }

    /**
     * An empty local path returns without loading and leaves the view as it was.
     */
    public void setLocalImage(AutoAttachRecyclingImageView image, String localPath, final String url, final View rootView) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        // The local path is wrapped in the loader's file scheme so the image is read from disk
        // rather than fetched over the network.
        image.loadImage(RecyclingUtils.Scheme.FILE.wrap(localPath), null, new BaseImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable, boolean fromMemory) {
                super.onLoadingComplete(imageUri, view, options, drawable, fromMemory);
                // This runs only after a successful load, so the placeholder stays visible while
                // loading and after a failure.
                resetImageDefault(rootView);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                        LoadOptions options, FailReason reason) {
                super.onLoadingFailed(imageUri, view, options, reason);
                // On failure the same view retries with the remote URL, and passes an empty string
                // when that URL is null.
                if (url != null) {
                    ((AutoAttachRecyclingImageView) view).loadImage(url, null, null);
                } else {
                    ((AutoAttachRecyclingImageView) view).loadImage("", null, null);
                }
            }
        });
    }

    /**
     * Clears the placeholder background and the frame bitmap behind the photo view, looking both
     * up under the given root on each call.
     */
    protected void resetImageDefault(View root) {
        root.findViewById(R.id.chat_feed_photo_view_default_background).setBackgroundDrawable(null);
        ImageView frame = (ImageView) root.findViewById(R.id.chat_feed_photo_view_default_frame);
        frame.setImageBitmap(null);
    }

    @Override
    public View.OnClickListener getClickAction(final FeedDataModel model, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds one Bundle per displayable image message in adapter order, plus a
                // parallel list of the messages, for the image viewer.
                ArrayList<Bundle> items = new ArrayList<Bundle>();
                // Stays -1 if the tapped message is not among the collected photos.
                int index = -1;

                ArrayList<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
                Iterator<ChatMessageModel> iterator = adapter.mChatMessages.iterator();
                while (iterator.hasNext()) {
                    ChatMessageModel message = iterator.next();
                    MessageHistory messageHistory = message.getMessageHistory();
                    if (messageHistory.type == MessageType.APPMSG) {
                        //分享图片类型
                        if (CommonShareDialogType.getShareDialogType(Integer.parseInt(messageHistory.appMsg.type.getValue())) == CommonShareDialogType.ONLY_PHOTO) {
                            if (model.chatMessageModel.getMessageHistory().equals(messageHistory)) {
                                // The index is taken before the add, so it equals the position the
                                // tapped message gets. For example, IMAGE A, a text message, the
                                // tapped photo B and IMAGE C give items A, B, C and index 1.
                                index = items.size();
                            }

                            Bundle args = new Bundle();
                            args.putString("small_url", messageHistory.appMsg.resLowUrl.getValue());
                            args.putString("large_url", messageHistory.appMsg.resHighUrl.getValue());
                            args.putString("local_url", messageHistory.data2);
                            items.add(args);
                            // Only photo app messages are added, so messages lines up with items.
                            messages.add(message);
                        }
                    }
                    // Plain image messages join the gallery too, taking their small, large and
                    // local paths from data0, data1 and data2, but they never set the index.
                    if (messageHistory.type == MessageType.IMAGE) {
                        Bundle args = new Bundle();
                        args.putString("small_url", messageHistory.data0);
                        args.putString("large_url", messageHistory.data1);
                        args.putString("local_url", messageHistory.data2);
                        items.add(args);
                        messages.add(message);
                    }
                }

                ChatImageViewActivity.show(adapter.mActivity, model, items, index, messages);
            }
        };
    }

    @Override
    public View.OnClickListener getAppClickAction(final FeedDataModel model, final ChatListAdapter adapter) {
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
        // Long clicks use the shared handler built from this adapter and model.
        return new OnCommonLongClickImpl(adapter, model);
    }
}
