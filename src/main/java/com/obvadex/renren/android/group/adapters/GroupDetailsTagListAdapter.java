/*
 * Shows up to four topic tags of a group through the TagAdapter base. It sets each tag's name and
 * forwards a tap to the base class's onItemClickListener.
 */
package com.obvadex.renren.android.group.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.GroupTopicListBean;
import com.obvadex.renren.android.group.views.TagAdapter;

import java.util.List;

public class GroupDetailsTagListAdapter extends TagAdapter<GroupTopicListBean.DataBean> {

    @BindView(R.id.tv_item_group_details_hot_topic_list_text)
    TextView tvItemGroupDetailsHotTopicListText;

    public GroupDetailsTagListAdapter(List<GroupTopicListBean.DataBean> data) {
        super(data);
    }

    @Override
    protected void initData2View(int position, View view) {
        GroupTopicListBean.DataBean dataBean = getItemData(position);
        tvItemGroupDetailsHotTopicListText.setText(dataBean.name);
        // The listener gets the tapped topic, its position and 0; nothing happens when no listener
        // is set.
        tvItemGroupDetailsHotTopicListText.setOnClickListener(v -> {
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(dataBean, position, 0);
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_group_details_hot_tag_list;
    }

    @Override
    public int getItemCount() {
        // Caps the count at four: with 7 topics only the first 4 show, and with 3 all show through
        // the base count. An empty list gives 0.
        if (ListUtils.isEmpty(tagList)){
            return 0;
        }else {
            if (tagList.size() >4){
                return 4;
            }else {
                return super.getItemCount();
            }
        }
    }
}
