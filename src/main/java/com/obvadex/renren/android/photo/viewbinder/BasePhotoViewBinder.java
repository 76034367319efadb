/*
 * Base for binders that drive the overlay drawn over a photo ViewPager. It receives page changes
 * from the pager and clicks from CommonPhotoPagerAdapter. Each page selection calls bindView with
 * the item at that index, so photoItems must be set and cover the selected position before paging
 * starts. Subclasses supply createCoverView and bindView, while the click hooks default to doing
 * nothing.
 */
package com.obvadex.renren.android.photo.viewbinder;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.photo.adapter.CommonPhotoPagerAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.List;

public abstract class BasePhotoViewBinder<T extends PhotoItem> implements ViewPager.OnPageChangeListener,
        CommonPhotoPagerAdapter.OnItemClickListener<T> {

    public Activity mActivity;
    public List<T> photoItems;
    public CommonPhotoPagerAdapter mAdapter;
    public View coverView;

    public BasePhotoViewBinder(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // This method is final, so every page refresh goes through bindView. A position at or past
        // photoItems.size() throws from List.get.
        bindView(photoItems.get(position), position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void clickItemView(View view, T item, int position) {
    }

    @Override
    public void longClickItemView(View view, T item, int position) {
    }

    /**
     * 创建遮盖布局
     */
    public abstract View createCoverView(LayoutInflater imageInflater, ViewGroup container);

    /**
     * 更新布局
     */
    public abstract void bindView(final T item, final int position);

    /**
     * The action is dropped when there is no activity or it is finishing, so late network
     * callbacks never touch a closing screen.
     */
    protected void runOnUiThread(Runnable action) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(action);
        }
    }
}
