/*
 * Binds the horizontally scrolling "相似话题" card, where each page shows a topic's name with its
 * discussion and read counts. Tapping a page logs an event and opens that topic's detail screen
 * with its topic_id and pack.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.List;

public class SimilarTopicViewBinder extends BaseHorizontalScrollViewBinder<TopicInfo, SimilarTopicViewBinder.ViewHolder> {

    public SimilarTopicViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitleText() {
        return "相似话题";
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_similar_topic_layout, parent, false));
    }

    @Override
    protected void bindItemView(ViewHolder viewHolder, TopicInfo item, int position) {
        viewHolder.tvTopicName.setText(item.name);
        // Counts are appended to fixed labels, so a discuss_count of 12 shows as "讨论量12".
        viewHolder.tvTopicCommentCount.setText("讨论量" + item.discuss_count);
        viewHolder.tvTopicReadCount.setText("阅读量" + item.read_count);
    }

    @Override
    protected void clickItem(List<TopicInfo> topics, int position) {
        BIUtils.onEvent("rr_app_topicpage_similartopic");
        TopicDetailActivity.show(activity, topics.get(position).topic_id,topics.get(position).pack);
    }

    /**
     * Returns no listener for the "more" link, unlike the friend card.
     */
    @Override
    protected View.OnClickListener getMoreClick(View view) {
        return null;
    }

    /**
     * Opts this card out of the scroll animation that the base binder switches through
     * useScrollAnim.
     */
    @Override
    protected boolean useScrollAnim() {
        return false;
    }

    /**
     * Caches the three text views of item_similar_topic_layout for bindItemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTopicName;

        private TextView tvTopicCommentCount;

        private TextView tvTopicReadCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTopicName = itemView.findViewById(R.id.tv_similar_topic_name);
            tvTopicCommentCount = itemView.findViewById(R.id.tv_similar_topic_comment_count);
            tvTopicReadCount = itemView.findViewById(R.id.tv_similar_topic_read_count);
        }
    }
}
