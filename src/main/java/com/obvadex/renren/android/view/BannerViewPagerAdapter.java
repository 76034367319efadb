/*
 * Abstract pager adapter for a looping banner. With two or more items it reports Integer.MAX_VALUE
 * pages and maps each page onto the data list by modulo, so swiping appears endless; with zero or
 * one item it reports the real count. Each page inflates a fresh holder, and subclasses fill it
 * through setDataToView and setItemClick. setDataList copies the given items into the adapter's
 * own list and notifies the pager.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerViewPagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    private ArrayList<T> mDataList;

    public BannerViewPagerAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public abstract void setDataToView(T bean, BannerHolder holder);
    public abstract void setItemClick(T bean,BannerHolder holder);

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        if (mDataList.size() <= 1) {
            return mDataList.size();
        }

        // Only the modulo in instantiateItem makes this huge count workable; it folds any page
        // index back into the data list.
        return Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, page 7 maps to 7 % 3 = 1, the second item.
        position = position % getRealCount();
        // No view is reused; each page gets a newly inflated holder, and destroyItem removes it
        // again.
        BannerHolder holder = new BannerHolder(mContext);
        try {
            // If adding the view fails, the error is printed and data binding still goes ahead on
            // the detached holder.
            container.addView(holder.mRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDataToView(mDataList.get(position), holder);
        setItemClick(mDataList.get(position), holder);
        // The root view is the page key, which matches the identity check in isViewFromObject and
        // the cast in destroyItem.
        return holder.mRootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class BannerHolder {
        public FrameLayout mRootView;
        public AutoAttachRecyclingImageView mBannerImg;

        public BannerHolder(Context context) {
            mRootView = (FrameLayout) ((LayoutInflater)context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_banner_pager_item, null);
            mBannerImg = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.banner_img);
            mBannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setDataList(List<T> data) {
        // The adapter keeps its own copy, so later changes to the caller's list do not reach the
        // pager; a null or empty list clears the banner.
        mDataList.clear();
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }
}
