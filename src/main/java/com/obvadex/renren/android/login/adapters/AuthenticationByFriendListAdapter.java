/*
 * Lists friends with a circular avatar and a name, and lets the user check up to three of them.
 * Each item's isCheck flag in the shared data list holds the selection. Binding draws a highlight
 * ring and check mark from that flag. The avatar's click handler deselects with code 2, or selects
 * with code 1 while fewer than three are checked. At the cap it shows a short message instead.
 * Every click ends by redrawing the whole list.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;

public class AuthenticationByFriendListAdapter extends BaseRecycleViewAdapter<ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean, AuthenticationByFriendListAdapter.MyHolder> {
    public AuthenticationByFriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_authentication_friend;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.rl_item_authentication_friend)
        ConstraintLayout rlItemAuthenticationFriend;
        @BindView(R.id.iv_item_authentication_friend_background)
        ImageView ivItemAuthenticationFriendBackground;
        @BindView(R.id.iv_item_authentication_friend_avatar)
        ImageView ivItemAuthenticationFriendAvatar;
        @BindView(R.id.iv_item_authentication_friend_name)
        TextView ivItemAuthenticationFriendName;
        @BindView(R.id.iv_item_authentication_friend_is_check)
        ImageView ivItemAuthenticationFriendIsCheck;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Binds the friend at position: circle-cropped head_url into the avatar and user_name
            // into the name text.
            ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean friendListBean = getItem(position);
            Glide.with(context).load(friendListBean.head_url).apply(new RequestOptions().circleCrop()).into(ivItemAuthenticationFriendAvatar);
            ivItemAuthenticationFriendName.setText(friendListBean.user_name);
            // The highlight and check mark are reset first, so a row that was drawn checked for an
            // earlier item does not stay checked for an unchecked one.
            ivItemAuthenticationFriendBackground.setBackgroundColor(Color.TRANSPARENT);
            ivItemAuthenticationFriendIsCheck.setVisibility(View.GONE);
            if (friendListBean.isCheck) {
                ivItemAuthenticationFriendBackground.setBackground(context.getResources().getDrawable(R.drawable.circle_7900ff));
                ivItemAuthenticationFriendIsCheck.setVisibility(View.VISIBLE);
            }
            // Clicks are taken on the avatar image itself. The handler holds on to this binding's
            // item and position.
            ivItemAuthenticationFriendAvatar.setOnClickListener(v -> {
                // Tapping a checked friend unchecks it and reports code 2. This path never
                // consults the cap.
                if (friendListBean.isCheck) {
                    if (onItemClickListener != null) {
                        friendListBean.isCheck = false;
                        onItemClickListener.onItemClick(friendListBean, position, 2);
                    }
                    notifyDataSetChanged();
                    return;
                }
                // A new selection is allowed only while fewer than three friends are checked. This
                // item is unchecked here, so it is not part of the count.
                if (!isPlusThress()) {
                    if (onItemClickListener != null) {
                        friendListBean.isCheck = true;
                        onItemClickListener.onItemClick(friendListBean, position, 1);
                    }
                } else {
                    // At the cap the tapped item stays unchecked, but the list is still redrawn
                    // below.
                    T.show("最多可以选中三个");
                }
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Counts the items whose isCheck is set and returns true once the count reaches three. For
     * example, two checked gives 2 >= 3, which is false, so a third can be added; three checked
     * gives true. An empty list returns false.
     */
    private boolean isPlusThress() {
        int friendNum = 0;
        if (ListUtils.isEmpty(data)) {
            return false;
        }
        for (ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean datum : data) {
            if (datum.isCheck) {
                friendNum++;
            }
        }
        return friendNum >= 3;
    }
}
