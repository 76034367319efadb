/*
 * Newsfeed insert for a chart row. Its title is the item's title run through the shared
 * RichTextParser with the current activity, then appended to a new SpannableStringBuilder. Network
 * responses are ignored.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.os.Message;
import android.text.SpannableStringBuilder;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class ChartInsert extends NewsfeedEvent {
    public ChartInsert(NewsfeedItem feed, MiniPublishFragment fragment) {
        super(feed, fragment);
    }

    public SpannableStringBuilder getTitleText() {
        // A new builder is made on each call, so repeated calls do not stack text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(RichTextParser.getInstance().parse(
                VarComponent.getCurrentActivity(), this.mItem.getTitle()));
        return ssb;
    }

    public NewsfeedTemplate getNewsfeedTemplate() {
        // Selects the chart insert layout for this row.
        return NewsfeedTemplate.INSERT_CHART;
    }

    public void handlerResponse(Message msg, INetResponse response, long requestTime) {
    }
}
