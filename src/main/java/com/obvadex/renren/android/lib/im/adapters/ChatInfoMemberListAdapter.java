/*
 * Fills a chat-info member grid or list through the shared base adapter: one fixed row layout, one
 * holder per row, and the base item click turned off so that only the holder's container listener
 * reports taps. The reported code depends on `isNeedAddOrInvite` and the member's `userId`, both
 * read when the tap happens.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatMemberBean;

/**
 * Chat-info member list. Each row shows an avatar and a name and reports a tap with code 0; where the
 * list invites (isNeedAddOrInvite), the blank cell (no user) reports code 1.
 */
public class ChatInfoMemberListAdapter extends BaseRecycleViewAdapter<ChatMemberBean, ChatInfoMemberListAdapter.MyHolder> {
    /**
     * Public and mutable, defaulting to true; it is read inside the click lambda, so a change
     * applies to the next tap without rebinding.
     */
    public boolean isNeedAddOrInvite=true;

    public ChatInfoMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isSetBaseItemViewClickListener() {
        // Returns false; taps are instead reported by the listener set on each row's container in
        // setData2View.
        return false;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_chat_info_member_list;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.cl_item_chat_info_member_list)
        ConstraintLayout clItemChatInfoMemberList;
        @BindView(R2.id.iv_item_chat_info_member_list_avatar)
        ImageView ivItemChatInfoMemberListAvatar;
        @BindView(R2.id.tv_item_chat_info_member_list_name)
        TextView tvItemChatInfoMemberListName;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            ChatMemberBean chatMemberBean = getItem(position);
            // Circular avatar, with the default head image as both placeholder and error image.
            ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder(ivItemChatInfoMemberListAvatar, chatMemberBean.headUrl)
                    .placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(context, loaderOptions);
            tvItemChatInfoMemberListName.setText(chatMemberBean.name);

            clItemChatInfoMemberList.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The code is chosen at tap time. With the flag true and userId 0 it reports
                    // 1; with userId 42 it reports 0; with the flag false it reports 0 for any
                    // user.
                    onItemClickListener.onItemClick(chatMemberBean, position, isNeedAddOrInvite && chatMemberBean.userId == 0 ? 1 : 0);
                }
            });

        }
    }
}
