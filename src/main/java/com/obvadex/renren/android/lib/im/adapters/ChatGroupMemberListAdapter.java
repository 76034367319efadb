/*
 * Shows a group's member list in which each row can be swiped open to show transfer-admin and
 * delete actions, and delete needs a second, confirming tap. One adapter-wide `openPosition` is
 * written by each row's SwipeLayout listener and read by the row click handlers, which close the
 * open row before they act. A ViewBinderHelper keyed by the row position as a string lets handlers
 * close a row by position. Taps go to `onItemClickListener` with code 0 for a plain row tap, 1 for
 * transfer admin and 2 for confirmed delete. `setIsAdmin` decides whether rows can be swiped at
 * all.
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
import com.obvadex.renren.android.lib.base.utils.ViewBinderHelper;
import com.obvadex.renren.android.lib.base.views.SwipeLayout;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;

public class ChatGroupMemberListAdapter extends BaseRecycleViewAdapter<GroupMemberListBean.DataBean, ChatGroupMemberListAdapter.MyHolder> {
    /**
     * Keys are row positions as strings, the same keys passed to bind and closeLayout below.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * -1 means no row is recorded as open; otherwise it is the position whose swipe layout last
     * reported onOpened.
     */
    private int openPosition = -1;
    /**
     * Starts false, so every row's drag is locked until `setIsAdmin(true)` is called.
     */
    private boolean isAdmin;

    public ChatGroupMemberListAdapter(Context context) {
        super(context);
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public boolean isSetBaseItemViewClickListener() {
        return false;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_chat_group_member_list;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.tv_item_chat_group_member_list_transfer_admin)
        TextView tvItemChatGroupMemberListTransferAdmin;
        @BindView(R2.id.tv_item_chat_group_member_list_delete)
        TextView tvItemChatGroupMemberListDelete;
        @BindView(R2.id.tv_item_chat_group_member_list_confirm_delete)
        TextView tvItemChatGroupMemberListConfirmDelete;
        @BindView(R2.id.iv_item_chat_group_member_list_avatar)
        ImageView ivItemChatGroupMemberListAvatar;
        @BindView(R2.id.iv_item_chat_group_member_list_name)
        TextView ivItemChatGroupMemberListName;
        @BindView(R2.id.iv_item_chat_group_member_list_is_admin)
        TextView ivItemChatGroupMemberListIsAdmin;
        @BindView(R2.id.sl_item_chat_session_list)
        SwipeLayout slItemChatSessionList;
        @BindView(R2.id.cl_item_chat_group_member_list)
        ConstraintLayout clItemChatGroupMemberList;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Registers this row's swipe layout under its position key, which is what closeLayout
            // later looks up.
            binderHelper.bind(slItemChatSessionList, String.valueOf(position));
            GroupMemberListBean.DataBean dataBean = getItem(position);

            // The avatar is drawn as a circle, with the default head image shown while loading and
            // on failure.
            ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder(ivItemChatGroupMemberListAvatar, dataBean.headpic)
                    .isCircle()
                    .error(R.drawable.icon_common_default_head)
                    .placeholder(R.drawable.icon_common_default_head)
                    .build();
            ImageLoaderManager.instance().showImage(context, loaderOptions);
            ivItemChatGroupMemberListName.setText(dataBean.nickname);

            // The first tap on Delete only swaps in the confirm button and hides Transfer; nothing
            // is reported yet.
            tvItemChatGroupMemberListDelete.setOnClickListener(v -> {
                tvItemChatGroupMemberListConfirmDelete.setVisibility(View.VISIBLE);
                tvItemChatGroupMemberListDelete.setVisibility(View.GONE);
                tvItemChatGroupMemberListTransferAdmin.setVisibility(View.GONE);
            });

            tvItemChatGroupMemberListConfirmDelete.setOnClickListener(v -> {
                tvItemChatGroupMemberListConfirmDelete.setVisibility(View.GONE);
                tvItemChatGroupMemberListDelete.setVisibility(View.VISIBLE);
                tvItemChatGroupMemberListTransferAdmin.setVisibility(View.VISIBLE);
                // Closes whichever row `openPosition` names, then reports code 2 for this row's
                // member.
                binderHelper.closeLayout(String.valueOf(openPosition));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dataBean, position, 2);
                }
            });

            tvItemChatGroupMemberListTransferAdmin.setOnClickListener(v -> {
                // Closes the recorded open row before reporting code 1.
                binderHelper.closeLayout(String.valueOf(openPosition));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dataBean, position, 1);
                }
            });

            // The listener is replaced on every bind, so the `position` it captures is this bind's
            // position.
            slItemChatSessionList.setSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeLayout view) {
                    openPosition = position;
                }

                @Override
                public void onClosed(SwipeLayout view) {
                    // Clears the record only if it still names this row. Example: row 3 opens
                    // (openPosition=3), then row 5 opens (5); when row 3 later reports closed,
                    // openPosition stays 5.
                    if (openPosition == position) {
                        openPosition = -1;
                    }
                    // Closing also undoes a pending delete confirmation, so a reopened row shows
                    // Delete and Transfer again.
                    tvItemChatGroupMemberListConfirmDelete.setVisibility(View.GONE);
                    tvItemChatGroupMemberListDelete.setVisibility(View.VISIBLE);
                    tvItemChatGroupMemberListTransferAdmin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSlide(SwipeLayout view, float slideOffset) {

                }
            });

            // Three cases: a tap on the open row closes it; a tap while another row is open only
            // closes that row; only when no row is open is code 0 reported. Example:
            // openPosition=2, tap row 4 closes row "2" and sets -1; the next tap on row 4 reports
            // 0.
            clItemChatGroupMemberList.setOnClickListener(v -> {
                if (openPosition == position) {
                    slItemChatSessionList.close(true);
                    openPosition = -1;
                } else {
                    if (openPosition != -1) {
                        binderHelper.closeLayout(String.valueOf(openPosition));
                        openPosition = -1;
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(dataBean, position, 0);
                        }
                    }
                }
            });

            // Label and lock are reset before the checks because holders are reused, and the
            // previous row's state would otherwise carry over.
            ivItemChatGroupMemberListIsAdmin.setVisibility(View.GONE);
            slItemChatSessionList.setLockDrag(false);
            if (dataBean.admin == 400) {
                ivItemChatGroupMemberListIsAdmin.setVisibility(View.VISIBLE);
            }
            // Drag stays locked for rows whose admin is 400 and for every row while `isAdmin` is
            // false, so swipe actions appear only when `isAdmin` is true and only on other rows.
            if (dataBean.admin == 400 || !isAdmin) {
                slItemChatSessionList.setLockDrag(true);
            }

        }
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
        // Rebinds every row so each row's drag lock is recomputed from the new flag.
        notifyDataSetChanged();
    }
}
