/*
 * Binds locally stored SessionBean rows into swipeable list items. Each bind registers the row's
 * SwipeLayout with one shared ViewBinderHelper under the session id as a string, and closeAll
 * walks the same keys. The display name and avatar come first from the friend list in the user
 * service, then from the IM database's other-user table, and otherwise fall back to the bare
 * session id. Row clicks go out through the base adapter's onItemClickListener from listeners set
 * during each bind.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.TimeUtils;
import com.obvadex.renren.android.lib.base.utils.ViewBinderHelper;
import com.obvadex.renren.android.lib.base.views.SwipeLayout;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.dbs.beans.OtherUserInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;

/**
 * 本地会话列表：头像、名称、最后一条消息、时间、未读数；左滑删除（点击类型 1），点击进入（点击类型 0）
 */
public class ChatSessionListAdapter extends BaseRecycleViewAdapter<SessionBean, ChatSessionListAdapter.MyHolder> {

    /**
     * Shared by every holder; rows are registered in it by session id string, so the key follows
     * the data rather than the recycled view.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Read on every bind; when false the avatar is hidden and no image request is made.
     */
    private boolean isShowHead = true;

    public ChatSessionListAdapter(Context context) {
        super(context);
        binderHelper.setOpenOnlyOne(true);
    }

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
        // Rebinds all rows so the new avatar setting shows at once.
        notifyDataSetChanged();
    }

    /**
     * 收起所有左滑打开的条目
     */
    public void closeAll() {
        // Uses the same String.valueOf(session) key as bind; for session 42 the key is "42".
        for (int i = 0; i < getItemCount(); i++) {
            binderHelper.closeLayout(String.valueOf(getItem(i).session));
        }
    }

    @Override
    public boolean isSetBaseItemViewClickListener() {
        // Clicks come from the listeners set in setData2View on the content and delete views, not
        // from the item view as a whole.
        return false;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_chat_session_list;
    }

    class MyHolder extends BaseViewHolder {
        SwipeLayout slItemChatSessionList;
        View vItemChatSessionListContent;
        ImageView ivItemChatSessionListAvatar;
        TextView tvItemChatSessionListName;
        TextView tvItemChatSessionListMessage;
        TextView tvItemChatSessionListTime;
        TextView tvItemChatSessionListUnread;
        TextView tvItemChatSessionListDelete;

        MyHolder(View itemView) {
            super(itemView);
            slItemChatSessionList = itemView.findViewById(R.id.sl_item_chat_session_list);
            vItemChatSessionListContent = itemView.findViewById(R.id.ll_item_chat_session_list_content);
            ivItemChatSessionListAvatar = itemView.findViewById(R.id.iv_item_chat_session_list_avatar);
            tvItemChatSessionListName = itemView.findViewById(R.id.tv_item_chat_session_list_name);
            tvItemChatSessionListMessage = itemView.findViewById(R.id.tv_item_chat_session_list_message);
            tvItemChatSessionListTime = itemView.findViewById(R.id.tv_item_chat_session_list_time);
            tvItemChatSessionListUnread = itemView.findViewById(R.id.tv_item_chat_session_list_unread);
            tvItemChatSessionListDelete = itemView.findViewById(R.id.tv_item_chat_session_list_delete);
        }

        @Override
        public void setData2View(final int position) {
            final SessionBean sessionBean = getItem(position);
            // Rebinds this recycled SwipeLayout to the current row's key, so its open or closed
            // state follows the session.
            binderHelper.bind(slItemChatSessionList, String.valueOf(sessionBean.session));

            // Name defaults to the session id: session 10086 with no friend entry and no stored
            // user shows "10086" and loads a null url.
            String name = String.valueOf(sessionBean.session);
            String headUrl = null;
            // The friend list wins; the IM database is asked only when the user service returns
            // null.
            FriendInfoBean friend = ServiceUtils.getInstance().mUserService.getUserInfoById(sessionBean.session);
            if (friend != null) {
                name = friend.friendnickname;
                headUrl = friend.headUrl;
            } else {
                OtherUserInfoBean other = IMDbHelper.getInstance().getOtherUserInfo(sessionBean.session);
                if (other != null) {
                    name = other.name;
                    headUrl = other.headUrl;
                }
            }
            tvItemChatSessionListName.setText(name);
            // Visibility is set on every bind because a reused holder may carry the other state.
            ivItemChatSessionListAvatar.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
            if (isShowHead) {
                // A null headUrl ends on the default head set as placeholder and error drawable;
                // circleCrop makes the image round.
                Glide.with(context).load(headUrl)
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.icon_common_default_head)
                                .error(R.drawable.icon_common_default_head))
                        .into(ivItemChatSessionListAvatar);
            }
            tvItemChatSessionListMessage.setText(sessionBean.message);
            // A time of 0 shows an empty label instead of a formatted date.
            tvItemChatSessionListTime.setText(sessionBean.time == 0 ? "" : TimeUtils.getInstance().getDateByChat(sessionBean.time));
            // Counts up to 99 print as is, 100 or more (e.g. 150) show "99+", and zero or less
            // hides the badge.
            if (sessionBean.unreadCount > 0) {
                tvItemChatSessionListUnread.setVisibility(View.VISIBLE);
                tvItemChatSessionListUnread.setText(sessionBean.unreadCount > 99 ? "99+" : String.valueOf(sessionBean.unreadCount));
            } else {
                tvItemChatSessionListUnread.setVisibility(View.GONE);
            }
            // Listeners are set again on each bind so they capture this row's bean and position.
            vItemChatSessionListContent.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(sessionBean, position, 0);
                }
            });
            tvItemChatSessionListDelete.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(sessionBean, position, 1);
                }
            });
        }
    }
}
