/*
 * Lists relation users from a screen-friend result as rows with a round head, nickname, an
 * optional relationship label and a verified badge, and reports taps on the head area to the item
 * listener. It reuses item_select_student, the same row layout as SelectStudentAdapter, but always
 * uses the plain name line, leaves the city and school views alone and hides the add-friend
 * button. When the constructor flag is set, getItemCount caps the list at three rows, so only the
 * first three items are bound in that mode.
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
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class SearchUserFriendAdapter extends BaseRecycleViewAdapter<ScreenFriendBean.DataEntity.RelationUserListEntity, SearchUserFriendAdapter.UserFriendViewHolder> {

    private Context mContext;
    /**
     * Fixed at construction; when true, getItemCount reports at most three rows whatever the data
     * size.
     */
    private boolean isShow3;



    public SearchUserFriendAdapter(Context context,boolean isShow3) {
        super(context);
        this.mContext = context;
        this.isShow3 = isShow3;
    }

    @Override
    public UserFriendViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new UserFriendViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_select_student;
    }

    @Override
    public int getItemCount() {
        // When ListUtils reports the data empty, no rows are shown.
        if (!ListUtils.isEmpty(getData())) {
            // With the flag set, 7 items give 3 rows and 2 items give 2; without it every item is
            // counted.
            if(getData().size()>3 && isShow3){
                return 3;
            }else{
                return getData().size();
            }
        }
        return 0;
    }

    class UserFriendViewHolder extends BaseViewHolder {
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


        public UserFriendViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData2View(int position) {
            final ScreenFriendBean.DataEntity.RelationUserListEntity userInfoBean = getItem(position);
            Glide.with(mContext).load(userInfoBean.headUrl)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.common_default_head))
                    .into(ivHead);


            // This row always uses tvName and never the single centered name line used by
            // SelectStudentAdapter.
            tvSingleName.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(userInfoBean.nickname);

            // The label shows only for a non-empty value; the else branch hides it again on a
            // reused holder.
            if(!TextUtils.isEmpty(userInfoBean.relationship)){
                tvRelationship.setVisibility(View.VISIBLE);
                tvRelationship.setText(StringUtils.instance().formartEmptyString(userInfoBean.relationship));
            }else{
                tvRelationship.setVisibility(View.GONE);
            }
            // The add-friend button is hidden for every relation user, whatever the item holds.
            tvAddFriend.setVisibility(View.GONE);
            rlHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets the list run with no listener set; action code 0 marks a
                    // head-area tap.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(userInfoBean, position, 0);
                    }
                }
            });

            // Only status 1 shows the badge beside tvName; any other value hides it.
            if(userInfoBean.realnameAuthStatus==1){
                ivAuthStatus.setVisibility(View.VISIBLE);
            }else{
                ivAuthStatus.setVisibility(View.GONE);
            }

        }
    }
}
