package com.obvadex.renren.android.feed.view;

/**
 * Item animator of the feed's horizontal insert lists: RecyclerView's default animations.
 */
public class DefaultItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
