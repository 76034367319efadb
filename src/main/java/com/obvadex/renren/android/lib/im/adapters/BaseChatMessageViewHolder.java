/*
 * Binds the parts shared by every chat message row: the sender name, the avatar, the time header,
 * the resend icon and the unread dot. It also wires their click and long-click handlers to the
 * adapter's listener with number codes, then hands off to the subclass's setData2View for the
 * message content. The views are filled by ButterKnife in the constructor. A long press on the
 * content opens a popup, and the item picked there comes back to this holder, which maps it to a
 * listener type. setCommonData2View stores the adapter that the handlers and the popup read, so it
 * must run before any of them fire.
 */
package com.obvadex.renren.android.lib.im.adapters;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.LongClickToolBean;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListViewTypeUtils;
import com.obvadex.renren.android.lib.im.views.ChatMessageLongClickPopupWindow;

public abstract class BaseChatMessageViewHolder extends RecyclerView.ViewHolder implements ChatMessageLongClickPopupWindow.OnLongClickPopupToolsItemClickListener {

    /**
     * 5 * 60 * 1000 = 300000, in the units of getMsgTime. The time header is shown only when the
     * gap to the previous message is greater than this.
     */
    private static final long OVER_TIME = 5 * 60 * 1000;
    @BindView(R2.id.tv_item_chat_message_list_time)
    TextView tvItemChatMessageListTime;
    @BindView(R2.id.iv_item_chat_message_list_avatar)
    ImageView ivItemChatMessageListAvatar;
    @BindView(R2.id.ll_item_chat_message_list_content)
    LinearLayout llItemChatMessageListContent;
    @BindView(R2.id.iv_item_chat_message_list_resend)
    ImageView ivItemChatMessageListResend;
    @BindView(R2.id.tv_item_chat_message_list_name)
    TextView tvItemChatMessageListName;
    @BindView(R2.id.v_item_chat_message_list_is_unread)
    View vItemChatMessageListIsUnread;
    /**
     * Holds null until the first setCommonData2View; it is replaced on each bind because holders
     * are reused.
     */
    private ChatMessageListAdapter chatMessageListAdapter;

    public BaseChatMessageViewHolder(View itemView) {
        super(itemView);

        // Fills the @BindView fields from itemView, so itemView must be the root layout that
        // contains all six ids.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 设置公共的数据到view上
     */
    void setCommonData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter, boolean isShowNickName) {
        this.chatMessageListAdapter = chatMessageListAdapter;
        // The dot is hidden here before setData2View runs, so a subclass can still show it.
        vItemChatMessageListIsUnread.setVisibility(GONE);
        // The sender nickname is shown only for group messages, and only when the caller passes
        // isShowNickName.
        if (messageBean.isGroup() && isShowNickName) {
            tvItemChatMessageListName.setVisibility(VISIBLE);
            tvItemChatMessageListName.setText(messageBean.getTimMessage().getNickName());
        } else {
            tvItemChatMessageListName.setVisibility(GONE);
        }

        // Own messages use the logged-in user's head URL from the user service, and other messages
        // use the sender's face URL. Both are drawn as circles with the default head as
        // placeholder and error image.
        if (messageBean.isSelf()) {
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivItemChatMessageListAvatar, ServiceUtils.getInstance().mUserService.getUserHeadUrl())
                    .placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions);

        } else {
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivItemChatMessageListAvatar, messageBean.getTimMessage().getFaceUrl())
                    .placeholder(R.drawable.icon_common_default_head)
                    .error(R.drawable.icon_common_default_head)
                    .isCircle()
                    .build();
            ImageLoaderManager.instance().showImage(chatMessageListAdapter.context, imageLoaderOptions);
        }
        // The header is reset to hidden because holders are reused, and row 0 never shows it. For
        // example, with the previous message at 1000000 and this one at 1400000, the gap of 400000
        // is greater than 300000, so the header is shown; a gap of exactly 300000 is not.
        tvItemChatMessageListTime.setVisibility(GONE);
        if(position == 0){
        }else{
            MessageInfo item = chatMessageListAdapter.getItem(position - 1);
            long msgTime = item.getMsgTime();
            if (messageBean.getMsgTime() - msgTime > OVER_TIME) {
                tvItemChatMessageListTime.setVisibility(VISIBLE);
                tvItemChatMessageListTime.setText(TimeUtils.getInstance().getDateByChat(messageBean.getMsgTime()));
            }
        }
        // The resend icon is shown only when getStatus() equals 3, and is hidden again on every
        // other bind.
        ivItemChatMessageListResend.setVisibility(GONE);
        if (messageBean.getStatus() == 3) {
            ivItemChatMessageListResend.setVisibility(VISIBLE);
        }

        // The handler reports the position captured at bind time, with type 1.
        ivItemChatMessageListResend.setOnClickListener(v -> {
            if (chatMessageListAdapter.onItemClickListener != null) {
                chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 1);
            }
        });

        // For own messages, returning false leaves the long press unconsumed and sends no type 5.
        ivItemChatMessageListAvatar.setOnLongClickListener(v -> {
            if (messageBean.isSelf()) {
                return false;
            }
            if (chatMessageListAdapter.onItemClickListener != null) {
                chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 5);
            }
            return true;
        });

        ivItemChatMessageListAvatar.setOnClickListener(v -> {
            if (chatMessageListAdapter.onItemClickListener != null) {
                // Taps on an avatar whose user ID equals "24" are dropped; all other avatar taps
                // report type 10.
                if (messageBean.getTimMessage().getUserID() != null && messageBean.getTimMessage().getUserID().equals("24")) {
                    return;
                }
                chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 10);
            }
        });

        llItemChatMessageListContent.setOnLongClickListener(v -> {
            //不可被删除的消息
            int messageType = ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean);
            // The type value comes from ChatMessageListViewTypeUtils. Returning false leaves the
            // long press unconsumed, so no popup opens for these six types.
            if (messageType == 306 || messageType == 301 || messageType == 305 || messageType == 302 || messageType == 303 || messageType == 304) {
                return false;
            }

            showLongClickPopupWindow(position, messageBean);
            return true;
        });

        // The subclass runs last, so it can override any visibility set above.
        setData2View(position, messageBean, chatMessageListAdapter);
    }

    /**
     * 长按显示长按菜单
     */
    protected void showLongClickPopupWindow(int position, MessageInfo messageBean) {
        // Each long press builds a new popup, and this holder is registered to get its item
        // clicks.
        ChatMessageLongClickPopupWindow chatMessageLongClickPopupWindow = new ChatMessageLongClickPopupWindow(chatMessageListAdapter.context);
        //居左，居右显示
        chatMessageLongClickPopupWindow.showLeftOrRight(position, messageBean, llItemChatMessageListContent);
        chatMessageLongClickPopupWindow.setOnLongClickPopupToolsItemClickListener(this);
    }


    /**
     * 设置数据到view上
     */
    public abstract void setData2View(int position, MessageInfo messageBean, ChatMessageListAdapter chatMessageListAdapter);


    @Override
    public void onLongClickPopupToolsItemClick(LongClickToolBean longClickToolBean, int position, MessageInfo messageBean) {
        // DELETE and WITHDRAW both report type 2, so the listener cannot tell them apart by type
        // alone. Any other tool type is ignored.
        switch (longClickToolBean.mLongClickToolType) {
            //复制
            case COPY:
                if (chatMessageListAdapter.onItemClickListener != null) {

                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 3);
                }

                break;
            //删除
            case DELETE:

                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 2);
                }
                break;
            //撤回
            case WITHDRAW:

                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 2);
                }
                break;
            //转发
            case FORWARD:

                if (chatMessageListAdapter.onItemClickListener != null) {
                    chatMessageListAdapter.onItemClickListener.onItemClick(messageBean, position, 4);
                }
                break;
            default:
                break;
        }
    }
}
