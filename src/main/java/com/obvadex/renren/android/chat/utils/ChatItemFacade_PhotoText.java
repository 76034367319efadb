/*
 * Binds a shared photo-and-text feed item inside a chat list row. It shows the link layout and
 * picks the bubble frame by message direction. It then fills the title, content, thumbnail,
 * optional app source and optional place address from the FeedDataModel. Last it attaches the
 * listeners: a tap on the container opens the forward URL in the inner web view, a tap on the
 * source opens the app URL, and a long press uses the shared feed long-press handler. The
 * thumbnail tries a local file first and falls back to the network URL when that load fails.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

public class ChatItemFacade_PhotoText extends ChatItemFacade_FeedPhoto {

    @Override
    public void facadeFeed(View imageChoice, final FeedDataModel model,
                           final ChatListAdapter adapter) {
        //item 对象(Feed LinearLayout)
        final View item = imageChoice.findViewById(R.id.chat_feed_link_layout);
        item.setVisibility(View.VISIBLE);
        Log.e("Jorin","分享新鲜事_PhotoText");
        LinearLayout chat_feed_link_content_container = (LinearLayout) imageChoice.findViewById(R.id.chat_feed_link_content_container);
        // Received messages get the "from" frame and sent ones the "to" frame; the drawable is
        // registered with ThemeManager by setter name rather than set directly on the view.
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(chat_feed_link_content_container, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(chat_feed_link_content_container, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        final TextView title = (TextView) item.findViewById(R.id.chat_feed_link_title);
        final TextView content = (TextView) item.findViewById(R.id.chat_feed_link_content);
        final TextView source = (TextView) item.findViewById(R.id.app_source);
        final View dividerNormal = item.findViewById(R.id.chat_feed_divider_normal);
        RelativeLayout  poiLayout = (RelativeLayout) item.findViewById(R.id.poi_internal_layout);
        TextView positionText = (TextView) item.findViewById(R.id.position_text);
        // Only received items hide the top-right setting icon; for sent items its visibility is
        // left as the layout or an earlier binding set it.
        if(model.chatMessageModel.isRecvFromServer()){//如果是接收方，隐藏右上角的设置
            ImageView app_msg_setting = (ImageView) item.findViewById(R.id.app_msg_setting);
            app_msg_setting.setVisibility(View.GONE);
        }
        dividerNormal.setVisibility(View.VISIBLE);

        title.setText(model.getMainTitle());
        content.setText(model.getContent());

        final AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) item.findViewById(R.id.chat_feed_link_view);
        // A non-empty local path wins, with the network URL passed along as its fallback;
        // otherwise the network URL is loaded directly, with an empty string sent in place of
        // null, and both options point at the default frame drawable.
        if(!TextUtils.isEmpty(model.getTinyImageLocalUrl())){// 本地数据库 存在图片url
            setLocalImage(imageView,model.getTinyImageLocalUrl(),model.getTinyImageUrl());
        } else {
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
            options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
            if(model.getTinyImageUrl()!=null){
                imageView.loadImage(model.getTinyImageUrl(), options, null);
            } else {
                imageView.loadImage("", options, null);
            }
        }


        // The source line is filled and made visible only when the model asks for it, formatting
        // the app source name into a string resource.
        if (model.isShowAppSource()) {
            source.setVisibility(View.VISIBLE);
            source.setText(RenrenApplication.getContext().getString(R.string.common_share_dialog_app_source, model.getAppSource()));
        } else {
            source.setVisibility(View.GONE);
        }
        // The address row appears only when the POI, its address node and the node's value are all
        // present and non-empty; any missing piece hides it.
        Poi poi = model.chatMessageModel.getMessageHistory().appMsg.poi;
        if(poi != null && poi.addressNode != null && !TextUtils.isEmpty(poi.addressNode.getValue())){
            poiLayout.setVisibility(View.VISIBLE);
            positionText.setText(poi.addressNode.getValue());
        } else {
            poiLayout.setVisibility(View.GONE);
        }
        // The content text is made non-clickable so it takes no click of its own; taps on the
        // bubble are handled by the container listeners set below.
        content.setClickable(false);
        View layoutContent =  item.findViewById(R.id.chat_feed_link_content_container);
        layoutContent.setOnLongClickListener(getLongClickAction(model, adapter));
        layoutContent.setOnClickListener(getClickAction(model, adapter));
        // The source click handler is attached only when the source line is shown, which matches
        // the visibility branch above.
        if(model.isShowAppSource()){
            source.setOnClickListener(getAppClickAction(model, adapter));
        }
    }

    /**
     * Loads a local image file as a file-scheme URI. An empty path sets the default frame at once
     * and returns. If the file load fails, the same view is reloaded from neturl with the same
     * options, or from an empty string when neturl is null.
     */
    public void setLocalImage(final AutoAttachRecyclingImageView imageView, String uri,final String neturl){
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageResource(R.drawable.buddy_bg_feed_share_dialog_default_frame);
            return;
        }
        final String imageUrl = RecyclingUtils.Scheme.FILE.wrap(uri);
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;
        imageView.loadImage(imageUrl, options,new BaseImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                        LoadOptions options, FailReason failReason) {
                // The base failure handling runs first, before the retry against the network
                // address.
                super.onLoadingFailed(imageUri, view, options, failReason);
                // 本地图片加载失败时改用网络地址
                if(neturl!=null){
                    ((AutoAttachRecyclingImageView) view).loadImage(neturl, options, null);
                } else {
                    ((AutoAttachRecyclingImageView) view).loadImage("", options, null);
                }
            }
        });
    }

    /**
     * Tapping does nothing when the forward URL is empty. Otherwise the current user id and the
     * message's app id are appended as open-platform parameters; for example, user 123 and app 45
     * give "/?rrtransfer=openplatform&rruid=123&rrappid=45", passed alongside the URL.
     */
    @Override
    public OnClickListener getClickAction(final FeedDataModel model, final ChatListAdapter adapter) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getForwardUrl())){
                    String url = model.getForwardUrl();
                    String paramsString="/?rrtransfer=openplatform&rruid="
                            + Long.toString(Variables.user_id)
                            +"&rrappid="+model.chatMessageModel.getMessageHistory().appMsg.appId;
                    InnerWebViewFragment.thirdAppShareUrlShow(VarComponent
                            .getRootActivity(), url, paramsString);
                }
            }
        };
    }

    /**
     * Opens the app URL in the inner web view from the root activity; an empty URL makes the tap a
     * no-op.
     */
    @Override
    public OnClickListener getAppClickAction(final FeedDataModel model, final ChatListAdapter adapter) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getAppUrl())){
                    InnerWebViewFragment.show(VarComponent.getRootActivity(), model.getAppUrl());
                }
            }
        };
    }

    /**
     * The long press reuses the common feed handler, built with this adapter and model.
     */
    @Override
    protected OnLongClickListener getLongClickAction(final FeedDataModel model,
                                                     final ChatListAdapter adapter) {
        return new ChatItemFacade_Feed.OnCommonLongClickImpl(adapter, model);
    }
}
