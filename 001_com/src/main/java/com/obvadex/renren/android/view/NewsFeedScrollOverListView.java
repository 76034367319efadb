package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the news feed: a {@link ScrollOverListView} (pull-down refresh, load-more footer).
 */
public class NewsFeedScrollOverListView extends ScrollOverListView {

    public NewsFeedScrollOverListView(Context context) {
        super(context);
    }

    public NewsFeedScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFeedScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
