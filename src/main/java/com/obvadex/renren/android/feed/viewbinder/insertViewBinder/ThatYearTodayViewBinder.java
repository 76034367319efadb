/*
 * Builds the horizontal strip of 那年今日 cards inside the feed. getItemViewType reads each insert
 * item's type code, createViewHolder turns that code into one of three card holders, and every
 * card's layout is wrapped in a FrameLayout of fixed, density-scaled size. Binding sets the
 * position first, then the common fields, then the type-specific fields. Tapping a card or the
 * more control logs the same analytics event and opens ThatYearTodayFeedActivity.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedType;
import com.obvadex.renren.android.feed.activity.ThatYearTodayFeedActivity;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.thatYearToday.BaseCardViewHolder;
import com.obvadex.renren.android.feed.thatYearToday.holder.MultipleViewCardHolder;
import com.obvadex.renren.android.feed.thatYearToday.holder.SingleImageCardHolder;
import com.obvadex.renren.android.feed.thatYearToday.holder.VideoCardHolder;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class ThatYearTodayViewBinder extends BaseHorizontalScrollViewBinder<FeedItem, BaseCardViewHolder> implements FeedType {
    public ThatYearTodayViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitleText() {
        return "那年今日";
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of insertItems falls back to type 0, which createViewHolder
        // sends to its default single-image card.
        if (position >= insertItems.size()) {
            return 0;
        }
        FeedItem feedItem = insertItems.get(position);
        // A null entry or a null inner item also yields type 0 rather than throwing.
        if (feedItem != null && feedItem.getItem() != null) {
            return feedItem.getItem().type;
        } else {
            return 0;
        }
    }

    @Override
    protected BaseCardViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseCardViewHolder holder;
        switch (viewType) {
            // 701, 709 and 1411 are type codes as returned by getItemViewType; any other code,
            // including the fallback 0, gets the single-image layout.
            case 701:
                holder = new SingleImageCardHolder(activity, getLayoutResView(R.layout.item_that_year_today_card_single_image_layout));
                break;
            case 709:
                holder = new MultipleViewCardHolder(activity, getLayoutResView(R.layout.item_that_year_today_card_multiple_image_layout));
                break;
            case 1411:
                holder = new VideoCardHolder(activity,getLayoutResView( R.layout.item_that_year_today_card_video_layout));
                break;
            default:
                holder = new SingleImageCardHolder(activity, getLayoutResView(R.layout.item_that_year_today_card_single_image_layout));
                break;
        }
        return holder;
    }

    /**
     * Inflates with no parent, so the card's size comes only from the params given when it is
     * added to the wrapper; callers receive the wrapper, not the card.
     */
    private View getLayoutResView(int layoutRes) {
        View itemContentView = View.inflate(activity, layoutRes, null);
        FrameLayout frameLayout = new FrameLayout(activity);
        // The card is 150 by 250 dp, with margins of 12 dp on the left and 6 dp on the other
        // sides, so card plus margins take 168 by 262 dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(150),
                Methods.computePixelsWithDensity(250));
        params.leftMargin = Methods.computePixelsWithDensity(12);
        params.rightMargin = params.topMargin = params.bottomMargin = Methods.computePixelsWithDensity(6);
        frameLayout.addView(itemContentView, params);
        // The white background is set for all API levels; only the outline clip and elevation
        // below depend on the version check.
        itemContentView.setBackgroundResource(R.color.white);
        // setOutlineProvider, setClipToOutline and setElevation exist only from API 21, so older
        // devices skip the clip and the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemContentView.setOutlineProvider(ClipOutLineProvider.getInstance(12));
            itemContentView.setClipToOutline(true);
            itemContentView.setElevation(Methods.computePixelsWithDensity(4));
        }
        return frameLayout;
    }

    @Override
    protected void bindItemView(BaseCardViewHolder holder, FeedItem data, int position) {
        // The position is stored before binding so both bind calls can use it.
        holder.setPosition(position);
        holder.bindCommonView(data);
        holder.bindView(data);
    }

    @Override
    protected void clickItem(List<FeedItem> items, int position) {
        // The tapped items and position are not used, and this logs the same event and opens the
        // same screen as getMoreClick.
        BIUtils.onEvent("rr_app_news_thatyeartoday");
        ThatYearTodayFeedActivity.show(activity);
    }

    @Override
    protected View.OnClickListener getMoreClick(View moreContent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent("rr_app_news_thatyeartoday");
                ThatYearTodayFeedActivity.show(activity);
            }
        };
    }
}
