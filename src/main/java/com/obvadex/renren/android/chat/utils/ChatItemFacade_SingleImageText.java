/*
 * Renders a public-account chat row as one image-and-text card built from the first news item of
 * the message. facadeByChild finds the card views and hides the card when there are no news items.
 * Otherwise it fills the title, digest and cover from item 0 and sizes the cover from the screen
 * width. It then sets a click listener that opens the item's link in the in-app web view, passing
 * the card's fields as extra arguments.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.RenrenLog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

/**
 * 文件说明：
 * 公众号里的单图文消息
 *
 */

public class ChatItemFacade_SingleImageText extends ChatItemFacade{
    private static final String LOG_TAG = "PublicAccountImageTextMsg";
    @Override
    public void facadeByChild(View view, ChatMessageModel chatMessageModel, ChatListAdapter adapter) {
        RenrenLog.d(LOG_TAG,String.valueOf(chatMessageModel.newsItems));


        LinearLayout singleImageTextLayout;
        MessageHeadView messageHeadView;
        TextView title;
        AutoAttachRecyclingImageView image;
        TextView digest;

        singleImageTextLayout = view.findViewById(R.id.chat_single_image_text_layout);
        messageHeadView = view.findViewById(R.id.chat_message_head);
        title = view.findViewById(R.id.chat_single_image_text_title);
        image = view.findViewById(R.id.chat_single_image_text_image);
        digest = view.findViewById(R.id.chat_single_image_text_content);

        // The card is shown and the head hidden before the empty check; a message with no news
        // items then has the card hidden again.
        singleImageTextLayout.setVisibility(View.VISIBLE);
        messageHeadView.setVisibility(View.GONE);


        // A null list and an empty list both end here. Clearing the listener means the hidden card
        // keeps no click action set by an earlier call.
        if (chatMessageModel.newsItems==null || (chatMessageModel.newsItems != null && chatMessageModel.newsItems.size() == 0)) {
            singleImageTextLayout.setVisibility(View.GONE);
            singleImageTextLayout.setOnClickListener(null);
            return;
        }

        //使用屏幕的宽度来替换自定义的宽度，来让图片显示的大一些
        final String url = chatMessageModel.newsItems.get(0).urlNode.getValue();
        final String title_str = chatMessageModel.newsItems.get(0).title.getValue();
        final String digest_str = chatMessageModel.newsItems.get(0).digest.getValue();
        final String img_url = chatMessageModel.newsItems.get(0).cover.getValue();
        final String fname = chatMessageModel.fromUserName;
        WindowManager wm = (WindowManager) adapter.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The cover width is the screen width less 30dp, and the height is the width less a
        // further 26dp, scaled by 160/265. For example, a 1080 px screen at density 2 gives ww =
        // 1080 - 60 = 1020 and wh = (1020 - 52) * 160 / 265 = 584 under integer division.
        int ww = wm.getDefaultDisplay().getWidth() - (int) (30 * Variables.density);
        int wh = (ww - (int) (26 * Variables.density)) * 160/265 ;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = ww;
        params.height = wh;
        image.setLayoutParams(params);


        // A null cover URL is passed as an empty string, so loadImage always gets a non-null
        // string.
        if (img_url != null) {
            image.loadImage(img_url, null, null);
        } else {
            image.loadImage("", null, null);
        }

        // A null or empty title is shown as empty text, while the digest below is set as it
        // stands.
        if (!TextUtils.isEmpty(title_str)) {
            title.setText(title_str);
        } else {
            title.setText("");
        }
        digest.setText(digest_str);
        // The listener captures the values read above, so a click uses the fields as they were
        // when the row was bound. Only the log line reads fromUserName from the model again at
        // click time.
        singleImageTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RenrenLog.d(LOG_TAG,"url:"+url+"|title:"+title_str+"|cover:"+img_url+"|digest:"+digest_str+"|fname:"+chatMessageModel.fromUserName);
                // These keys and the link url go to InnerWebViewFragment.showWithArgs together,
                // with isFromPublicShare always set to true.
                Bundle params = new Bundle();
                params.putString("msgTitle", title_str);
                params.putString("imgUrl", img_url);
                params.putString("description", digest_str);
                params.putString("publicAccountName", fname);
                params.putBoolean("isFromPublicShare", true);

                InnerWebViewFragment.showWithArgs(adapter.getActivity(), url, params);

            }
        });



    }
}
