package com.obvadex.renren.android.news;

import java.util.Comparator;

/**
 * Orders NewsItem greets oldest first by time, the reverse of the greet list orderings; equal
 * times give 0.
 */
public class GreetNewsComparator implements Comparator<NewsItem> {

    @Override
    public int compare(NewsItem lhs, NewsItem rhs) {
        if (lhs.time > rhs.time) {
            return 1;
        }else if(lhs.time < rhs.time){
            return -1;
        }
        return 0;
    }
}
