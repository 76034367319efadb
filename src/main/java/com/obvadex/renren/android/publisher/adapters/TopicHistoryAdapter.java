/*
 * Lists previously used topics, binding only each TopicBean's name into an item_topichistory row.
 */
package com.obvadex.renren.android.publisher.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.bean.TopicBean;

import java.util.List;

public class TopicHistoryAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {
	public TopicHistoryAdapter(List<TopicBean> data) {
		super(R.layout.item_topichistory,data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, TopicBean topicBean) {
		baseViewHolder.setText(R.id.tv_topichistory_name,topicBean.name);
	}
}
