/*
 * Template for binding one chat row. facade first decides whether the avatar shows. For non-info
 * messages it then binds the speaker's name, avatar and send status; info messages get their
 * bubble hidden. Every message then gets its time line and a listener reset, and facadeByChild
 * adds the type-specific content. Each branch sets visibility in both directions, so a reused row
 * keeps nothing from the previous message. Nested listeners send a tap on the failed-send icon to
 * the adapter's resend and a group-activity long press to its choice handler.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.DateFormat;

/**
 * 聊天内容item的外观
 */
public abstract class ChatItemFacade {

    public ChatItemFacade() {
    }

    public void facade(View contentView, ChatMessageModel item,
                       ChatListAdapter adapter) {
        MessageHeadView headView = (MessageHeadView) contentView.findViewById(R.id.chat_message_head);
        // 接收到的类型为"4"的应用消息不显示头像
        if (item.getMessageHistory().type == MessageType.APPMSG
                && item.isRecvFromServer()) {
            // Received app messages whose appMsg type value is "4" hide the avatar; any other
            // value, and any other message, keeps it visible.
            String appId = item.getMessageHistory().appMsg.type.getValue();
            if (appId.equals("4")) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

        } else {
            headView.setVisibility(View.VISIBLE);
        }
        // 提示消息没有正常的气泡布局显示
        View mainView = contentView.findViewById(R.id.chat_main_view);
        // Info messages have no bubble, so they skip the avatar and send status and hide the main
        // view. The time line, listener reset and child binding still run for them.
        if (item.getMessageHistory().type != MessageType.INFO) {
            this.showHead(contentView, item, adapter);
            this.showSendStatus(contentView, item, adapter);
            if (mainView != null) {
                mainView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mainView != null) {
                mainView.setVisibility(View.GONE);
            }
        }
        this.showTime(contentView, item);
        // Listeners are reset before facadeByChild, so a listener the subclass sets on the row
        // view survives; reversing the order would wipe it.
        this.initViewListeners(contentView);
        this.facadeByChild(contentView, item, adapter);
    }

    protected abstract void facadeByChild(View contentView, ChatMessageModel item,
                                          ChatListAdapter adapter);

    /**
     * Clears only the row view's own touch, click and long-click listeners; child views keep
     * theirs.
     */
    public void initViewListeners(View contentView) {
        contentView.setOnTouchListener(null);
        contentView.setOnClickListener(null);
        contentView.setOnLongClickListener(null);
    }

    protected void showHead(View contentView, ChatMessageModel item,
                            ChatListAdapter adapter) {
        TextView nameView = (TextView) contentView.findViewById(R.id.chat_name_view);
        MessageHistory messageHistory = item.getMessageHistory();
        AutoAttachRecyclingImageView vipImageView = (AutoAttachRecyclingImageView) contentView.findViewById(R.id.chat_content_vip);
        // Sender names appear only on received group messages. They follow a per-room switch in
        // the groupchat_name_show preferences, keyed by roomId and hidden by default, and
        // FRESH_MAN_GROUP rooms always show them. All other messages hide the name and get badges
        // from StarUtil.
        if (messageHistory.source == MessageSource.GROUP
                && messageHistory.direction == MessageDirection.RECV_FROM_SERVER) {
            SharedPreferences pref = adapter.mActivity.getSharedPreferences("groupchat_name_show", Context.MODE_PRIVATE);
            boolean isShow = pref.getBoolean(messageHistory.room.roomId, false);
            // FRESH_MAN_GROUP 群总是显示发言人名字
            if ((messageHistory.source == MessageSource.GROUP && messageHistory.room.roomType == RoomType.FRESH_MAN_GROUP)) {
                isShow = true;
            }
            if (isShow) {
                nameView.setVisibility(View.VISIBLE);
                Methods.log(null, "chatItem", "name---" + messageHistory.speaker.toString());
                nameView.setText(messageHistory.speaker.userName);
            } else {
                nameView.setVisibility(View.GONE);
            }
        } else {
            nameView.setVisibility(View.GONE);
            StarUtil.setHeadIcons(vipImageView, messageHistory.speaker.isZhubo ? 6 : 0, messageHistory.speaker.isStar ? 1l : 0l, messageHistory.speaker.liveVipState, false, messageHistory.speaker.vipIconUrl, messageHistory.speaker.planetType, messageHistory.speaker.planetLogoUrl, messageHistory.speaker.salesmanType, messageHistory.speaker.salesmanLogUrl, messageHistory.speaker.isMyGuard == 1, false, false);
        }
        MessageHeadView headView = (MessageHeadView) contentView.findViewById(R.id.chat_message_head);
        headView.setVisibility(View.VISIBLE);
        // In a group, tapping another member's avatar opens a name-card popup. The user's own
        // avatar, and every avatar outside groups, opens the profile. speaker.userId must parse as
        // a long here.
        if (messageHistory.source == MessageSource.GROUP && Long.parseLong(messageHistory.speaker.userId) != Variables.user_id) {
            headView.setOnClickListener(adapter.getPopupNameCardListener(messageHistory.speaker));
        } else {
            headView.setOnClickListener(adapter.getGotoProfileListener(messageHistory.speaker));
        }
        // Received messages use the speaker's avatar. Sent ones prefer the user's stored head_url
        // and fall back to the speaker's when that is empty.
        String headUrl = "";
        if (messageHistory.direction == MessageDirection.RECV_FROM_SERVER) {
            headUrl = messageHistory.speaker.headUrl;
        } else {
            if (TextUtils.isEmpty(Variables.head_url)) {
                headUrl = messageHistory.speaker.headUrl;
            } else {
                headUrl = Variables.head_url;
            }
        }

        String headFrameUrl = null;
        // An avatar URL equal to the user's own takes the stored frame. Otherwise the frame comes
        // from the Session row whose sid matches the message's sessionId, loaded from the database
        // on every bind.
        if(headUrl.equals(Variables.head_url)){
            // 如果是自己头像,使用变量中保存的头像框
            headFrameUrl = Variables.headFrameUrl;
        }else{
            Session session=  Model.load(Session.class,"sid = ?" ,  messageHistory.sessionId);
            headFrameUrl = session.headFrameUrl;
        }

        headView.setData(headUrl, headFrameUrl, false);
        // Group rows get a long-press quick reply aimed at the speaker and lose the VIP badge. For
        // example, a message the user sent to a group gets badges from StarUtil above, then has
        // them hidden here.
        if (messageHistory.source == MessageSource.GROUP) {
            headView.setOnLongClickListener(adapter.quickReply(messageHistory.speaker.userName, messageHistory.speaker.userId));
            if (vipImageView != null) {
                vipImageView.setVisibility(View.GONE);
            }
        }
        // The owner icon is hidden first, then shown only in FRESH_MAN_GROUP rooms when the
        // speaker's userId equals groupOwnerId.
        headView.hideGroupOwnerIcon();
        if (messageHistory.source == MessageSource.GROUP && messageHistory.room != null && messageHistory.room.roomType == RoomType.FRESH_MAN_GROUP) {
            if (messageHistory.speaker.userId.equals(messageHistory.room.groupOwnerId)) {
                headView.showGroupOwnerIcon();
            }
        }
    }

    protected void showTime(View contentView, ChatMessageModel item) {
        TextView timeView = (TextView) contentView.findViewById(R.id.chat_time);
        timeView.setVisibility(View.VISIBLE);
        // The time is shown, formatted from messagePublishTime, only when isShowingTime is set.
        if (item.isShowingTime) {
            timeView.setText(DateFormat.getDateByChat(item.messagePublishTime));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    protected void showSendStatus(View contentView, ChatMessageModel item, ChatListAdapter adapter) {
        ImageView failImageView = (ImageView) contentView.findViewById(R.id.chat_send_fail);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.chat_send_progressbar);
        // Only outgoing messages show a status. A failed send shows the fail icon, SEND_ING shows
        // the progress bar and any other status hides both; received messages hide both.
        if (!item.isRecvFromServer()) {
            try {
                // Attaching the resend listener is wrapped to catch NullPointerException, so a
                // layout without the fail icon does not stop the binding.
                failImageView.setOnClickListener(new FailSendOnClick(item, adapter));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            MessageHistory msg = item.getMessageHistory();
            if (item.isSendFailed()) {
                T.v("UI: sendFailed showSendStatus :type=%s,data(%s, %s), msgkey=%d, localid=%s", msg.type, msg.data0, msg.data1, msg.msgKey, msg.localId);
                if (failImageView != null) {
                    failImageView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            } else if (item.getMessageHistory().status == MessageStatus.SEND_ING) {
                T.v("UI: sending in showSendStatus :type=%s,data(%s, %s), msgkey=%d, localid=%s", msg.type, msg.data0, msg.data1, msg.msgKey, msg.localId);
                if (failImageView != null) {
                    failImageView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
            } else {
                if (failImageView != null) {
                    failImageView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (failImageView != null) {
                failImageView.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static and holding only the message and adapter, so it can be attached without a reference
     * to a facade instance.
     */
    public static class FailSendOnClick implements View.OnClickListener {
        ChatMessageModel mMessage;
        ChatListAdapter mAdapter;

        public FailSendOnClick(ChatMessageModel message, ChatListAdapter adapter) {
            this.mMessage = message;
            this.mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.resend(mMessage);
        }
    }

    /**
     * A long press hands the message to the adapter's group-activity choice handler.
     */
    protected class OnGroupActivityLongClickImpl implements View.OnLongClickListener {
        public ChatListAdapter mAdapter = null;
        public ChatMessageModel mMessage;

        public OnGroupActivityLongClickImpl(ChatListAdapter adapter,
                                            ChatMessageModel item) {
            this.mAdapter = adapter;
            mMessage = item;
        }

        @Override
        public boolean onLongClick(View v) {
            mAdapter.groupActivityChoiceSelect(mMessage);
            // Returning true consumes the long press, so a click listener on the same view does
            // not also fire on release.
            return true;
        }
    }

}
