/*
 * Binds an activity-announcement feed item by showing its title and a formatted begin–end time
 * range. A tap on the region opens an ActivityDetailsDialog for the activity id and the
 * publisher's id. All views are looked up once in initCustomViews and refilled on each bind.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.ActivityDetailsDialog;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.utils.TimeUtils;

public class PublicActivityViewBinder extends BaseFeedViewBinder {

    private View customView;
    private AutoAttachRecyclingImageView icon;
    private TextView tvTitle;
    private TextView tvActivityTime;

    public PublicActivityViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
    }

    @Override
    protected void initCustomViews(View rootView) {
        customView = rootView.findViewById(R.id.activity_region);
        icon = rootView.findViewById(R.id.activity_image);
        tvTitle = rootView.findViewById(R.id.share_gray_text);
        tvActivityTime = rootView.findViewById(R.id.activity_time);

    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        final FeedBean item = feedItem.getItem();

        // The listener is recreated on each bind and captures the current item, so a recycled row
        // always opens the details of the item it now shows.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetailsDialog shareDialog = new ActivityDetailsDialog(activity);
                shareDialog.setActivityId(item.activityItem.id, item.getPublisher().id);
                shareDialog.show();
            }
        });

        final String title = item.activityItem.title;
        // An empty or null title hides the view entirely, rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Begin and end times are in seconds and are scaled to milliseconds. The long literal
        // keeps the product in long range before formatting.
        stringBuilder.append(TimeUtils.formateTime2(item.activityItem.begintime * 1000L));
        stringBuilder.append("-");
        stringBuilder.append(TimeUtils.formateTime2(item.activityItem.endtime * 1000L));
        String activitytime = stringBuilder.toString();
        if (!TextUtils.isEmpty(activitytime)) {
            tvActivityTime.setVisibility(View.VISIBLE);
            tvActivityTime.setText(activitytime, TextView.BufferType.SPANNABLE);
        } else {
            tvActivityTime.setVisibility(View.GONE);
        }
    }
}
