/*
 * Shows group search results using the shared student row layout. Each row has a round group icon
 * and the group name followed by its member count. The adapter supplies the item count, the row
 * layout and new holders. Each holder fills its row from the group at its position and forwards
 * taps on the head area to the adapter's item click listener. A constructor flag can cap the list
 * at three rows.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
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
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;

public class SearchGroupAdapter extends BaseRecycleViewAdapter<MyGroupBean, SearchGroupAdapter.GroupViewHolder> {
    private Context mContext;
    private boolean isShow3;

    public SearchGroupAdapter(Context context, boolean isShowItem) {
        super(context);
        mContext = context;
        isShow3 = isShowItem;
    }

    @Override
    public GroupViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (!ListUtils.isEmpty(getData())) {
            if (getData().size() > 3 && isShow3) {
                return 3;
            }
            return getData().size();
        }
        return 0;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_select_student;
    }

    class GroupViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_single_name)
        TextView tvSingleName;
        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;
        @BindView(R.id.rl_head_layout)
        RelativeLayout rlHeadLayout;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_location_or_city)
        TextView tvLocationOrCity;
        @BindView(R.id.ll_tag_group)
        LinearLayout llTagGroup;
        @BindView(R.id.tv_relationship)
        TextView tvRelationship;

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            final MyGroupBean myGroupBean = getItem(position);
            // Name and count are joined by two spaces and an opening parenthesis, so a group named
            // Study with 12 members reads "Study  (12)".
            tvSingleName.setText(myGroupBean.name + "  (" + myGroupBean.getMembercount() + ")");
            // The shared row layout has an add-friend button that group rows never use, so it is
            // hidden on every bind.
            tvAddFriend.setVisibility(View.GONE);
            // The group placeholder drawable shows while the icon loads, and circleCrop makes the
            // loaded icon round.
            Glide.with(mContext).load(myGroupBean.icon).apply(new RequestOptions().circleCrop().placeholder(R.drawable.group_icon)).into(ivHead);
            rlHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one set after binding still
                    // gets the tap; action code 0 marks a tap on the head area.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(myGroupBean, position, 0);
                    }
                }
            });
        }
    }
}
