/*
 * Lists ordinary users from a screen-friend result as rows in item_select_student, each with a
 * round head, nickname, verified badge, an optional relationship label, city and school tags and
 * an add-friend button. setData2View loads the head, hands the text fields to setLocation to
 * choose between a single centered name and a name with a tag row, then wires two click targets.
 * Both targets report the same bean and position, with action code 0 for the head area and 1 for
 * the add-friend button. The add-friend button is hidden for users already related and for the
 * user whose uid equals Variables.user_id.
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
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.utils.Variables;

public class SelectStudentAdapter extends BaseRecycleViewAdapter<ScreenFriendBean.DataEntity.OrdinaryUserListEntity, SelectStudentAdapter.SelectStudentViewHolder> {

    /**
     * Kept for Glide, which ties each head image load to this context.
     */
    private Context mContext;

    public SelectStudentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public SelectStudentViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new SelectStudentViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_select_student;
    }

    class SelectStudentViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_single_name)
        TextView tvSingleName;
        @BindView(R.id.iv_single_authStatus)
        ImageView ivSingleAuthStatus;
        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;
        @BindView(R.id.rl_head_layout)
        RelativeLayout rlHeadLayout;
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.iv_authStatus)
        ImageView ivAuthStatus;
        @BindView(R.id.ll_name_layout)
        LinearLayout llNameLayout;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_location_or_city)
        TextView tvLocationOrCity;
        @BindView(R.id.ll_tag_group)
        LinearLayout llTagGroup;
        @BindView(R.id.tv_relationship)
        TextView tvRelationship;


        public SelectStudentViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData2View(int position) {
            // Declared final so both click listeners below can capture it.
            final ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean = getItem(position);
            // Round crop with the default head drawable as placeholder; no error drawable is set
            // here.
            Glide.with(mContext).load(ordinaryFriendsBean.headUrl)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.common_default_head))
                    .into(ivHead);


            // City, school and relationship together decide in setLocation which name layout the
            // row uses.
            String schoolName = ordinaryFriendsBean.school;

            String location = ordinaryFriendsBean.city;
            setLocation(location, schoolName, ordinaryFriendsBean.nickname, ordinaryFriendsBean.relationship, ordinaryFriendsBean.realnameAuthStatus);

            rlHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Action code 0 marks a tap on the head area.
                        onItemClickListener.onItemClick(ordinaryFriendsBean, position, 0);
                    }

                }
            });

            tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Action code 1 lets the listener tell an add-friend tap apart from a head
                        // tap on the same item.
                        onItemClickListener.onItemClick(ordinaryFriendsBean, position, 1);
                    }
                }
            });

            // Either condition hides the button: isRelation false but a uid equal to
            // Variables.user_id still hides it.
            if (ordinaryFriendsBean.isRelation||Variables.user_id==ordinaryFriendsBean.uid) {
                tvAddFriend.setVisibility(View.GONE);
            }else {
                tvAddFriend.setVisibility(View.VISIBLE);

            }
        }

        // Without city, school and relationship only the single centered name is shown;
        // otherwise the name is shown together with the tag row.
        private void setLocation(String location, String schoolName, String nickName, String relationship, int isVerifyCard) {

            // Trace: empty city and school but a non-empty relationship skips this branch, so the
            // row shows tvName and the relationship label while the tag row stays hidden.
            if (TextUtils.isEmpty(location) && TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(relationship)) {
                tvSingleName.setText(nickName);
                tvSingleName.setVisibility(View.VISIBLE);
                // Every view of the other layout is hidden here so a reused holder cannot show
                // both name lines at once.
                llTagGroup.setVisibility(View.GONE);
                tvRelationship.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                // This layout uses the badge beside tvSingleName; ivAuthStatus stays hidden in
                // both cases.
                if (isVerifyCard == 1) {
                    ivSingleAuthStatus.setVisibility(View.VISIBLE);
                    ivAuthStatus.setVisibility(View.GONE);
                } else {
                    ivSingleAuthStatus.setVisibility(View.GONE);
                    ivAuthStatus.setVisibility(View.GONE);
                }
            } else {
                // The else branch hides the label again on a reused holder.
                if (!TextUtils.isEmpty(relationship)) {
                    tvRelationship.setVisibility(View.VISIBLE);
                    tvRelationship.setText(StringUtils.instance().formartEmptyString(relationship));
                } else {
                    tvRelationship.setVisibility(View.GONE);
                }
                // Hidden first and reshown only when city or school is present, so the tag row
                // collapses when both are empty.
                llTagGroup.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(location) || !TextUtils.isEmpty(schoolName)) {
                    llTagGroup.setVisibility(View.VISIBLE);
                    // Each tag shows on its own: tvLocation carries the city and tvLocationOrCity
                    // the school, so a city with no school shows only tvLocation.
                    if (!TextUtils.isEmpty(location)) {
                        tvLocation.setText(location);
                        tvLocation.setVisibility(View.VISIBLE);
                    } else {
                        tvLocation.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(schoolName)) {
                        tvLocationOrCity.setVisibility(View.VISIBLE);
                        tvLocationOrCity.setText(schoolName);
                    } else {
                        tvLocationOrCity.setVisibility(View.GONE);
                    }
                }

                // The single name line is hidden so only tvName carries the nickname in this
                // layout.
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(nickName);
                tvSingleName.setVisibility(View.GONE);
                // Mirror of the single-name case: the badge beside tvName is used and the
                // single-name badge stays hidden.
                if (isVerifyCard == 1) {
                    ivAuthStatus.setVisibility(View.VISIBLE);
                    ivSingleAuthStatus.setVisibility(View.GONE);
                } else {
                    ivAuthStatus.setVisibility(View.GONE);
                    ivSingleAuthStatus.setVisibility(View.GONE);
                }
            }
        }
    }
}
