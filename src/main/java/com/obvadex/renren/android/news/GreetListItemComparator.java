package com.obvadex.renren.android.news;

import java.util.Comparator;

/**
 * Sorts newest first by swapping the Long.compare arguments, matching GreetListItem.compareTo.
 */
public class GreetListItemComparator implements Comparator<GreetListItem> {

    @Override
    public int compare(GreetListItem lhs, GreetListItem rhs) {
        return Long.compare(rhs.time, lhs.time);
    }
}
