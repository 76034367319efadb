package com.obvadex.renren.android.profile.personal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list, in the activity's fragment manager.
 * The list is kept, not copied: after changing it the caller calls notifyDataSetChanged().
 */
public class CommonFragmentPageAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;

    public CommonFragmentPageAdapter(FragmentActivity activity, List<? extends Fragment> fragments) {
        super(activity.getSupportFragmentManager());
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
