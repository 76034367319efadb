/*
 * Binds TopicBean items into item_topiclist rows of a BaseQuickAdapter list: the topic title, plus
 * a recommend label shown only for recommended topics.
 */
package com.obvadex.renren.android.publisher.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.bean.TopicBean;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    public TopicListAdapter(List<TopicBean> data) {
        super(R.layout.item_topiclist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        helper.setText(R.id.tv_topic_name, item.hotTitle);
        // Both branches set the visibility, so a recycled row never keeps the label from an
        // earlier item.
        if (item.isRecommend){
            helper.setVisible(R.id.tv_topic_recommend, true);
        }else {
            helper.setVisible(R.id.tv_topic_recommend, false);
        }
    }
}
