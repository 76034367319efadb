/*
 * Shows a large animated emoji message. It decodes the message's custom element bytes as JSON into
 * ChatBigEmgInfoBean, maps the `gifName` to a file name through one of two BigEmjUtils tables
 * chosen by a name marker, builds an asset URL and loads it with Glide into the row's image view.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatBigEmgInfoBean;
import com.obvadex.renren.android.lib.im.utils.BigEmjUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;

import java.util.HashMap;

public class ChatMessageBigEmjViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.iv_item_chat_message_list_big_emj)
    ImageView ivItemChatMessageListBigEmj;
    public ChatMessageBigEmjViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter) {
        // Any failure is caught and printed, and the image view is cleared. This covers a
        // missing custom element, bad JSON and a null gifName.
        try {
            V2TIMCustomElem customElem = messageBean.getTimMessage().getCustomElem();
            byte[] data = customElem.getData();
            // Decoded with the platform default charset.
            String json = new String(data);
            Gson gson = new Gson();
            ChatBigEmgInfoBean chatBigEmgInfoBean = gson.fromJson(json, ChatBigEmgInfoBean.class);

            // Loads through the adapter's context, so the request is tied to that context.
            Glide.with(chatMessageListAdapter.context).load(getBigEmjPath(chatBigEmgInfoBean.gifName)).into(ivItemChatMessageListBigEmj);
        }catch (Exception e){
            e.printStackTrace();
            // Clearing stops a reused row from keeping the previous message's image after a failed
            // bind.
            Glide.with(ivItemChatMessageListBigEmj).clear(ivItemChatMessageListBigEmj);
        }
    }

    private String getBigEmjPath(String gifName) {
        // The table is chosen by which of the two markers `gifName` contains; the first is checked
        // first. A name with neither marker yields an empty path.
        if (gifName.contains("象扑君")) {
            HashMap<String, String> allElephantGif = BigEmjUtils.getInstance().getAllElephantEmjMap();
            return getBigEmjAssetPath(allElephantGif.get(gifName));
        } else if (gifName.contains("小幺鸡")) {
            HashMap<String, String> allChickenEmjMap = BigEmjUtils.getInstance().getAllChickenEmjMap();
            return getBigEmjAssetPath(allChickenEmjMap.get(gifName));
        }
        return "";
    }

    private String getBigEmjAssetPath(String pathName) {
        return "file:///android_asset/gifemotion/" + pathName + ".gif";
    }
}
