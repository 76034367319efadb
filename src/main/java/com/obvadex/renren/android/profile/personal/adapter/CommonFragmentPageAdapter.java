package com.obvadex.renren.android.profile.personal.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list. Each page is a container of its own
 * in which the fragment is added through a fragment manager of its own the first time the page is
 * shown; its view is kept and put back when the page comes back. The list is kept, not copied:
 * after adding to it the caller calls notifyDataSetChanged().
 */
public class CommonFragmentPageAdapter extends PagerAdapter {

    private final BaseActivity mActivity;
    private final List<? extends BaseFragment> mFragments;
    private final SparseArray<FrameLayout> mPages = new SparseArray<>();

    public CommonFragmentPageAdapter(BaseActivity activity, List<? extends BaseFragment> fragments) {
        mActivity = activity;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = mPages.get(position);
        if (page != null) {
            container.addView(page);
            return page;
        }
        page = new FrameLayout(mActivity);
        page.setId(View.generateViewId());
        mPages.put(position, page);
        container.addView(page);
        FragmentManager manager = new FragmentManager(null, mActivity);
        manager.beginTransaction();
        manager.add(page.getId(), mFragments.get(position));
        manager.commit();
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
