/*
 * Shows ordinary users found by a search, one row per user, optionally capped at three rows. Each
 * bind loads the user's round avatar and picks one of two name layouts depending on whether a city
 * or school is known. It attaches two tap handlers that report the user to the adapter's item
 * click listener with different action codes. The add-friend button is hidden on the current
 * user's own row, and its label depends on the friend flag.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.utils.Variables;

public class SearchOtherAllUserAdapter extends BaseRecycleViewAdapter<ScreenFriendBean.DataEntity.OrdinaryUserListEntity,
        SearchOtherAllUserAdapter.SelectStudentViewHolder> {
    private Context mContext;
    private boolean isShowItem3;

    public SearchOtherAllUserAdapter(Context context, boolean isShowItem) {
        super(context);
        mContext = context;
        isShowItem3 = isShowItem;
    }

    @Override
    public SearchOtherAllUserAdapter.SelectStudentViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new SearchOtherAllUserAdapter.SelectStudentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(getData())) {
            return 0;
        }
        if (getData().size() > 3 && isShowItem3) {
            return 3;
        }
        return getData().size();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_select_student;
    }

    class SelectStudentViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_single_name)
        TextView tvSingleName;
        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;
        @BindView(R.id.ll_tag_group)
        LinearLayout llTagGroup;
        @BindView(R.id.tv_relationship)
        TextView tvRelationship;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_location_or_city)
        TextView tvLocationOrCity;
        @BindView(R.id.rl_head_layout)
        RelativeLayout rlHeadLayout;

        public SelectStudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            final ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean
                    = getItem(position);
            // The default head drawable shows while the avatar loads, and the loaded image is
            // cropped to a circle.
            Glide.with(mContext).load(ordinaryFriendsBean.headUrl).
                    apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_default_head))
                    .into(ivHead);
            String tagGroup = ordinaryFriendsBean.school;
            // The city goes in as location and the school as tagGroup.
            setLocation(ordinaryFriendsBean.city, tagGroup, ordinaryFriendsBean.nickname);
            // The listeners are set again on every bind, so a recycled row reports the item and
            // position it was last bound to.
            rlHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Action code 0 marks a tap on the head area.
                        onItemClickListener.onItemClick(ordinaryFriendsBean, position, 0);
                    }
                }
            });
            tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Action code 1 marks a tap on the add-friend button, letting the listener
                        // tell the two taps apart.
                        onItemClickListener.onItemClick(ordinaryFriendsBean, position, 1);
                    }
                }
            });

            // The button is hidden when the row's uid equals Variables.user_id, and shown again
            // otherwise so a reused row does not keep an earlier hidden state.
            if (Variables.user_id == ordinaryFriendsBean.uid) {
                tvAddFriend.setVisibility(View.GONE);
            } else {
                tvAddFriend.setVisibility(View.VISIBLE);
            }

            // Friends get the chat label and everyone else the add-friend label; the text is set
            // even when the button is hidden.
            if (ordinaryFriendsBean.isFriend) {
                tvAddFriend.setText("聊天");
            } else {
                tvAddFriend.setText("加好友");
            }

        }

        /**
         * 设置学校 和 所在的城市
         *
         * @param location 位置
         * @param tagGroup 学校
         * @param nickName 姓名
         */
        private void setLocation(String location, String tagGroup, String nickName) {
            //显示位置
            if ((TextUtils.isEmpty(location) && TextUtils.isEmpty(tagGroup))) {
                // With no city and no school, only the single-line name shows. The tag row and
                // two-line name are hidden so a reused row loses its old labels.
                tvSingleName.setText(nickName);
                tvSingleName.setVisibility(View.VISIBLE);

                llTagGroup.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
            } else {
                // Otherwise the two-line layout is used. For example, city "Beijing" with no
                // school shows the nickname and the city, and hides the school label.
                llTagGroup.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvSingleName.setVisibility(View.GONE);

                tvName.setText(nickName);
                // Each label is shown or hidden on every bind, because a reused row would
                // otherwise keep a value from its earlier user.
                if (!TextUtils.isEmpty(location)) {
                    tvLocation.setText(location);
                    tvLocation.setVisibility(View.VISIBLE);
                } else {
                    tvLocation.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(tagGroup)) {
                    tvLocationOrCity.setVisibility(View.VISIBLE);
                    tvLocationOrCity.setText(tagGroup);
                } else {
                    tvLocationOrCity.setVisibility(View.GONE);
                }
            }
        }

    }
}
