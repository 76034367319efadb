/*
 * Shows one feed that shared an essay, reusing the like-row layout: avatar, nickname, relative
 * publish time and the share's own text. Tapping the row opens that feed's detail page. Views are
 * cached in initItemView and filled for each FeedBean in bindItemView.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.TimeUtils;

public class EssayShareViewBinder extends BaseViewBinder<FeedBean> {

    private CircleImageView head;
    private TextView name;
    private TextView tip;
    private TextView time;

    public EssayShareViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_essay_like_share_layout;
    }

    @Override
    public void bindItemView(FeedBean itemBean) {
        GlideLoader.loadHead(head, itemBean.getPublisher().icon);
        setText(name, itemBean.getPublisher().nickname);
        setText(time, TimeUtils.getVisitTime(itemBean.publish_time));
        String content = itemBean.getBody().getContent();
        // A share with no text shows a fixed default line instead of leaving the tip empty.
        content = TextUtils.isEmpty(content) ? "转发了这篇帖子" : content;
        setText(tip,content);
        // The listener is replaced on each bind, so a recycled row opens the feed bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page is located by the publisher's id together with the feed's own
                // id.
                FeedDetailActivity.show(mActivity, itemBean.getPublisher().id, itemBean.id);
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
