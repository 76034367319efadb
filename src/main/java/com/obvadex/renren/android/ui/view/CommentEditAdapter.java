/*
 * Pages a list of views given by the caller through a ViewPager, adding each view to the container
 * when its page is created and removing it when the page is destroyed. setPagerViews must run
 * before the pager calls getCount, because getCount reads the list directly.
 */
package com.obvadex.renren.android.ui.view;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CommentEditAdapter extends PagerAdapter{

    private ArrayList<View> mEditViews;

    public void setPagerViews(ArrayList<View> views) {
        mEditViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mEditViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mEditViews.get(position);
        container.addView(v, 0);
        return v;
    }

    @Override
    public int getCount() {
        return mEditViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

}
