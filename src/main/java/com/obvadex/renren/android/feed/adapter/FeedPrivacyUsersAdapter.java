/*
 * Lists users as rows showing an avatar and a nickname. Tapping a row opens that user's personal
 * page. Views are bound from the list held by reference, and the user for a tap is read from that
 * list again when the tap happens.
 */
package com.obvadex.renren.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.bean.PrivacyUser;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

/**
 * Des 隐私设置用户列表适配器
 */

public class FeedPrivacyUsersAdapter extends RecyclerView.Adapter<FeedPrivacyUsersAdapter.ViewHolder> {

    private Context mContext;

    private List<PrivacyUser> users;

    public FeedPrivacyUsersAdapter(Context mContext, List<PrivacyUser> users) {
        this.mContext = mContext;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_feed_privacy_user_layout, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        GlideLoader.loadHead(viewHolder.ivHead, users.get(i).icon);
        // A null nickname is shown as a single space instead of null.
        viewHolder.tvName.setText(users.get(i).nickname == null ? " " : users.get(i).nickname);
        // The index is copied into a final local so the anonymous listener can use it. The user is
        // then looked up from the list again at click time rather than captured.
        final int position = i;
        //跳转到个人详情页
        viewHolder.ll_privacy_user_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.startPersonalActivity(mContext, users.get(position).id, users.get(position).nickname, users.get(position).icon);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users != null ? users.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;
        private TextView tvName;
        /**
         * The row's root layout receives the tap that opens the personal page.
         */
        private LinearLayout ll_privacy_user_item;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_user_name);
            ll_privacy_user_item = (LinearLayout) itemView.findViewById(R.id.ll_privacy_user_item);
        }
    }
}
