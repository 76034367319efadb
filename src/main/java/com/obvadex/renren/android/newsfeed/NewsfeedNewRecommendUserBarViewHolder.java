/*
 * Caches the child views of a recommended-user row: avatar, star badge, name, fan count,
 * description, follow button and ignore button. The constructor keeps the row's root view and
 * resolves each child by id once, so binding code can set them without repeated lookups. If the
 * layout lacks an id, findViewById returns null and the matching field stays null.
 */
package com.obvadex.renren.android.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class NewsfeedNewRecommendUserBarViewHolder {
    //头像
    public RoundedImageView userHeadView;

    //明星认证标志
    public ImageView userStarIv;

    //用户昵称
    public TextView userNameTv;

    //粉丝数
    public TextView userFansNumTv;

    //个人简介
    public TextView userDescriptionTv;

    //关注按钮
    public TextView followBtn;

    //忽略按钮
    public ImageView ignoreBtn;


    public View rootView;

    public NewsfeedNewRecommendUserBarViewHolder(View itemView) {
        this.rootView = itemView ;
        initVars();
    }

    private void initVars(){
        userHeadView = (RoundedImageView) rootView.findViewById(R.id.user_head_view);
        userStarIv = (ImageView) rootView.findViewById(R.id.user_star_iv);
        userNameTv = (TextView) rootView.findViewById(R.id.user_name_tv);
        userFansNumTv = (TextView) rootView.findViewById(R.id.user_fans_num_tv);
        userDescriptionTv = (TextView) rootView.findViewById(R.id.user_description_tv);
        followBtn = (TextView) rootView.findViewById(R.id.follow_btn);
        ignoreBtn = (ImageView) rootView.findViewById(R.id.ignore_btn);
    }

}
