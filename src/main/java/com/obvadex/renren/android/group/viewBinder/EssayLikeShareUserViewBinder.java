/*
 * Binds one row of an essay's like or share user list from an EssayLikeShareUserBean. It loads the
 * avatar, shows the name, a formatted time and the tip, and makes the whole row open that user's
 * personal page. Views are found once in initItemView and reused on every bind.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.group.bean.EssayLikeShareUserBean;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.TimeUtils;

public class EssayLikeShareUserViewBinder extends BaseViewBinder<EssayLikeShareUserBean> {

    private CircleImageView head;
    private TextView name;
    private TextView time;
    private TextView tip;

    /**
     * viewType is accepted but not passed to the parent constructor.
     */
    public EssayLikeShareUserViewBinder(Activity mActivity, int viewType) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_essay_like_share_layout;
    }

    @Override
    public void bindItemView(EssayLikeShareUserBean itemBean) {
        GlideLoader.loadHead(head, itemBean.head);
        setText(name, itemBean.name);
        // The raw time from the bean is formatted by TimeUtils.getVisitTime before display.
        setText(time, TimeUtils.getVisitTime(itemBean.time));
        // Like rows have a null tip, since parseLikeBean never sets it.
        setText(tip, itemBean.tip);
        // Set again on every bind so a recycled row opens the user of its current bean.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalActivity.startPersonalActivity(mActivity, itemBean.uid, itemBean.name, itemBean.head);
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
