/*
 * Shows the chosen topics in a strip and lets each one be removed with its delete icon. Removal
 * edits the adapter's own list and redraws every row.
 */
package com.obvadex.renren.android.publisher.adapters;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicBean,BaseViewHolder> {

	public TopicAdapter(List<TopicBean> data) {
		super(R.layout.topic_layout,data);
	}

	@Override
	protected void convert(BaseViewHolder holder, TopicBean topicBean) {
		holder.setText(R.id.txTopic,topicBean.name);
		LinearLayout lyItem = holder.getView(R.id.lyItem);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lyItem.getLayoutParams();
		// Margins are reset on every bind because holders are reused. The first item gets 13dp on
		// the left and the others 5dp; the last item gets 13dp on the right and the others 0. A
		// one-item list gets 13dp on both sides.
		if(holder.getAdapterPosition() == 0){
			params.leftMargin = UIUtils.dip2px(13);
		}else {
			params.leftMargin = UIUtils.dip2px(5);
		}
		if(holder.getAdapterPosition() == getData().size()-1){
			params.rightMargin = UIUtils.dip2px(13);
		}else{
			params.rightMargin = 0;
		}
		lyItem.setLayoutParams(params);
		holder.getView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BIUtils.onEvent(mContext,"rr_app_publish_clicktopicX");
				// Removes the bean captured at bind time rather than a position, then rebinds all
				// rows so the new first and last items get their edge margins.
				getData().remove(topicBean);
				notifyDataSetChanged();
			}
		});
	}
}
