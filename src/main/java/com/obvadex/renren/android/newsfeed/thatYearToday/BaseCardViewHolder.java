/*
 * Base holder for the cards. It wraps each inflated card layout in a FrameLayout with a fixed size
 * and margins and a white background. On API 21 and above it also gets a rounded clip outline and
 * an elevation. The constructor runs initCardView, which installs the wrapper as itemView, and
 * then the title-view lookups, and then the subclass's initView. The adapter must call setPosition
 * before bindCommonView, since the stored position drives the time label's background and the
 * card's left margin.
 */
package com.obvadex.renren.android.newsfeed.thatYearToday;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.BaseViewHolder;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.TimeUtils;

public abstract class BaseCardViewHolder extends BaseViewHolder {
    public Activity activity;
    //view
    public TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private int position;
    private View feedView;

    public BaseCardViewHolder(Activity context, View feedView) {
        // super receives the raw card layout, but initCardView replaces itemView with its wrapper
        // right after.
        super(feedView);
        activity = context;
        initCardView(feedView);
        initCommonView();
        initView();
    }

    /**
     * 新鲜事卡片外层容器，如果有多种类型，ViewHolder里的基础view在这里初始化并将统一的样式处理好
     */
    private void initCardView(View feedView) {
        feedView.setFocusable(false);
        this.feedView = feedView;
        FrameLayout containerView = new FrameLayout(activity);
        // The card is 150 by 250 with a left margin of 12 and a margin of 6 on the other sides.
        // Each value is passed through computePixelsWithDensity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(150), Methods.computePixelsWithDensity(250));
        params.leftMargin = Methods.computePixelsWithDensity(12);
        params.topMargin = params.rightMargin = params.bottomMargin = Methods.computePixelsWithDensity(6);
        containerView.addView(feedView, params);
        feedView.setBackgroundResource(R.color.white);
        // The outline, clip-to-outline and elevation calls need API 21, so older devices get a
        // plain rectangular card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            feedView.setOutlineProvider(ClipOutLineProvider.getInstance(Methods.computePixelsWithDensity(12)));
            feedView.setClipToOutline(true);
            feedView.setElevation(Methods.computePixelsWithDensity(4));
        }
        // From here on itemView is the wrapper, which the adapter returns and tags. The later
        // findViewById calls still reach the card's children through it.
        this.itemView = containerView;
    }

    /**
     * 子类视图初始化
     */

    public abstract void initView();


    /***
     * 基础部分首项绑定
     */
    private void initCommonView() {
        tvName = (TextView) itemView.findViewById(R.id.tv_that_year_today_card_title_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_that_year_today_card_title_time);
        tvContent = (TextView) itemView.findViewById(R.id.tv_that_year_today_card_title_content);
    }


    /***
     * 通用View部分数据绑定
     */
    public void bindCommonView(FeedItem feedItem) {
        tvName.setText(feedItem.getItem().getPublisher().nickname);
        // A non-empty yearLimit replaces the formatted publish time.
        if (TextUtils.isEmpty(feedItem.getItem().yearLimit)) {
            tvTime.setText(TimeUtils.formateTime5(feedItem.getItem().publish_time));
        } else {
            tvTime.setText(feedItem.getItem().yearLimit);
        }
        // The backgrounds cycle through three drawables: position 4 gives mod 1, which selects the
        // second one. Adapter positions are not negative, so these three branches cover every
        // case.
        int mod = position % 3;
        if (mod == 0) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_1);
        } else if (mod == 1) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_2);
        } else if (mod == 2) {
            tvTime.setBackgroundResource(R.drawable.bg_that_year_today_title_list_3);
        }
        tvContent.setText(feedItem.getItem().getBody().getContent());
    }

    public abstract void bindView(FeedItem feedItem);

    public void setPosition(int position) {
        this.position = position;
        // These are the FrameLayout params set in initCardView, so the cast holds. The margin is
        // reset on every call because a holder moves between positions: the first card gets 12,
        // all others get 6.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedView.getLayoutParams();
        if (position == 0) {
            params.leftMargin = Methods.computePixelsWithDensity(12);
        } else {
            params.leftMargin = Methods.computePixelsWithDensity(6);
        }
        feedView.setLayoutParams(params);
    }
}
