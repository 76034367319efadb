/*
 * Shows a list of feed items as cards and picks the card holder from each item's feed template.
 * getItemViewType returns the template's ordinal, so the list reuses a card only for an item with
 * the same template. getView either takes the holder stored in a recycled view's tag or builds one
 * through createViewHolder. createViewHolder inflates the single-image, multiple-image or video
 * layout. On each bind, getView sets the holder's position and then fills the shared title fields
 * and the subclass fields.
 */
package com.obvadex.renren.android.newsfeed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.NewsFeedViewTemplate;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.newsfeed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.newsfeed.thatYearToday.holder.MultipleViewCardHolder;
import com.obvadex.renren.android.newsfeed.thatYearToday.holder.SingleImageCardHolder;
import com.obvadex.renren.android.newsfeed.thatYearToday.holder.VideoCardHolder;

import java.util.List;

public class MiniThatYearTodayAdapter extends BaseAdapter {
    private List<FeedItem> datas;
    private Activity mContext;

    public MiniThatYearTodayAdapter(Activity context, List<FeedItem> data) {
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type for each template constant, so every ordinal returned below falls
        // in the range the list expects.
        return NewsFeedViewTemplate.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end, a null item or a null template all fall back to type 0.
        if (position >= datas.size()) {
            return 0;
        }

        final FeedItem item = datas.get(position);
        if (item != null && item.getFeedTemplate() != null) {
            return item.getFeedTemplate().ordinal();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id is not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedItem item = datas.get(position);
        View view;
        BaseCardViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = createViewHolder(item.getFeedTemplate());
            view = viewHolder.itemView;
            view.setTag(viewHolder);
        } else {
            // The tag was set when the view was first created, so a recycled view always carries
            // its holder and is rebound rather than inflated again.
            viewHolder = (BaseCardViewHolder) convertView.getTag();
            view = viewHolder.itemView;
        }
        // The position has to be set before bindCommonView, because the time label's background
        // comes from position % 3 and the card's left margin from position.
        viewHolder.setPosition(position);
        viewHolder.bindCommonView(item);
        viewHolder.bindView(item);
        return view;
    }

    private BaseCardViewHolder createViewHolder(NewsFeedViewTemplate temp) {
        BaseCardViewHolder viewHolder = null;
        // An item without a template gets the single-image card, the same as the default branch
        // below.
        if (temp == null) {
            return new SingleImageCardHolder(mContext, getLayoutResView(R.layout.item_that_year_today_card_single_image_layout));
        }
        switch (temp) {
            case PHOTO:
                viewHolder = new SingleImageCardHolder(mContext, getLayoutResView(R.layout.item_that_year_today_card_single_image_layout));
                break;
            case MULTIPLE:
                viewHolder = new MultipleViewCardHolder(mContext, getLayoutResView(R.layout.item_that_year_today_card_multiple_image_layout));
                break;
            case VIDEO:
                viewHolder = new VideoCardHolder(mContext, getLayoutResView(R.layout.item_that_year_today_card_video_layout));
                break;
            default:
                viewHolder = new SingleImageCardHolder(mContext, getLayoutResView(R.layout.item_that_year_today_card_single_image_layout));
        }
        return viewHolder;
    }

    private View getLayoutResView(int resId) {
        return View.inflate(mContext, resId, null);
    }
}
