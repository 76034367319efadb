/*
 * Shows one user who liked an essay: avatar, nickname and relative like time. Tapping the row
 * opens that user's personal page. initItemView caches the four views once per row view, and
 * bindItemView fills them for each LikeUser, so init must run before bind.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.TimeUtils;

public class EssayLikeUserViewBinder extends BaseViewBinder<LikeUser> {

    private CircleImageView head;
    private TextView name;
    private TextView tip;
    private TextView time;

    public EssayLikeUserViewBinder(Activity mActivity) {
        super(mActivity);
    }
    @Override
    public int getLayoutRes() {
        return R.layout.item_essay_like_share_layout;
    }
    @Override
    public void bindItemView(LikeUser itemBean) {
        GlideLoader.loadHead(head, itemBean.getPublisher().icon);
        setText(name, itemBean.getPublisher().nickname);
        setText(time, TimeUtils.getVisitTime(itemBean.liked_time));

        // A new listener is set on every bind and replaces the previous one, so a tap always opens
        // the user of the bean bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is opened by the bean's uid, with the publisher's name (not the
                // nickname) and icon passed along.
                PersonalActivity.startPersonalActivity(mActivity,itemBean.uid,itemBean.getPublisher().name,itemBean.getPublisher().icon);
            }
        });
    }

    @Override
    public void initItemView(View itemView) {
        head = itemView.findViewById(R.id.iv_item_essay_detail_user_head);
        name = itemView.findViewById(R.id.iv_item_essay_detail_user_name);
        tip = itemView.findViewById(R.id.iv_item_essay_detail_user_tip);
        time = itemView.findViewById(R.id.iv_item_essay_detail_user_time);
    }
}
