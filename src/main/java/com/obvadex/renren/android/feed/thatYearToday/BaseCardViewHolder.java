/*
 * Base holder for the "that year today" cards: it fills the shared title row with publisher name,
 * time label and text, and leaves the media area to subclasses through initView and bindView. The
 * constructor runs initCommonView before initView, so subclass views are found once per holder.
 * setPosition should be called before bindCommonView, since the position picks the time label's
 * background.
 */
package com.obvadex.renren.android.feed.thatYearToday;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.utils.TimeUtils;

public abstract class BaseCardViewHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private int position;

    public BaseCardViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        initCommonView();
        // Runs before a subclass's own field initializers, so a subclass field set in initView
        // must not have an initializer, or it would be reset afterwards.
        initView();
    }

    private void initCommonView() {
        tvName = itemView.findViewById(R.id.tv_that_year_today_card_title_name);
        tvTime = itemView.findViewById(R.id.tv_that_year_today_card_title_time);
        tvContent = itemView.findViewById(R.id.tv_that_year_today_card_title_content);
    }

    public void bindCommonView(FeedItem item) {
        tvName.setText(item.getItem().getPublisher().nickname);
        if (TextUtils.isEmpty(item.getItem().yearLimit)) {
            tvTime.setText(TimeUtils.formateTime5(item.getItem().publish_time));
        } else {
            tvTime.setText(item.getItem().yearLimit);
        }
        // Position 4 gives 4 % 3 = 1, so list_2 is used; a negative position matches no branch and
        // keeps the previous background.
        if (position % 3 == 0) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_1);
        } else if (position % 3 == 1) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_2);
        } else if (position % 3 == 2) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_3);
        }
        tvContent.setText(item.getItem().getBody().getContent());
    }

    public abstract void initView();

    public abstract void bindView(FeedItem feedItem);

    public void setPosition(int position) {
        this.position = position;
    }
}
