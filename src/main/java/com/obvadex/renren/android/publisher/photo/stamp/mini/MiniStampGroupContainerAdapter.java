/*
 * Splits the stamp list into pages of eight and builds one GridView per page in the constructor,
 * each with its own MiniStampGroupPageAdapter over a subList of the stamps that also handles item
 * clicks. The ViewPager then only attaches and detaches these cached grids, so the pages are never
 * rebuilt while this adapter lives.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;

import java.util.ArrayList;
import java.util.List;

/**
 * 用ViewPager分页显示贴图，每页一个GridView，最多8个贴图
 */
public class MiniStampGroupContainerAdapter extends PagerAdapter {
    
    private FragmentActivity mActivity;
    private StampCategoryInfo mCategoryInfo;
    
    private List<Stamp> mStamps;
    private ViewGroup.LayoutParams mGVParams;
    private List<GridView> mGVList; //缓存的GridView
    /**
     * Number of pages, fixed by the list size at construction.
     */
    private int mPageNum;
    
    public MiniStampGroupContainerAdapter(final FragmentActivity activity, final StampCategoryInfo info,
                                          final List<Stamp> data) {
        mActivity = activity;
        mCategoryInfo = info;
        mStamps = data;
        // Ceiling division by 8: 17 stamps give 2 full pages plus a remainder, so 3 pages, 16 give
        // 2, and 0 give no pages.
        mPageNum = mStamps.size() % 8 == 0 ? mStamps.size() / 8 : mStamps.size() / 8 + 1;
        mGVList = new ArrayList<GridView>();
        mGVParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        for (int i = 0; i < mPageNum; i++) {
            final GridView gv = (GridView) View.inflate(mActivity, R.layout.mini_stamp_group_page, null);
            // Page i covers indexes i*8 up to (i+1)*8, capped at the list size; with 17 stamps
            // page 2 covers only index 16.
            final List<Stamp> stamps = mStamps.subList(i * 8, Math.min(((i + 1) * 8), mStamps.size()));
            final MiniStampGroupPageAdapter adapter = new MiniStampGroupPageAdapter(mActivity, mCategoryInfo, stamps);
            gv.setAdapter(adapter);
            // The same page adapter serves as the click listener, so clicks are resolved against
            // that page's sublist.
            gv.setOnItemClickListener(adapter);
            mGVList.add(gv);
        }
    }
    
    @Override
    public int getCount() {
        return mPageNum;
    }
    
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final GridView gv = mGVList.get(position);
        // A view can have only one parent, so a grid still attached to an earlier ViewPager is
        // detached before it is added to this container.
        if (gv.getParent() instanceof ViewPager) {
            ((ViewPager) gv.getParent()).removeView(gv);
        }
        container.addView(gv);
        // The grid itself is the page key, which is what the identity check in isViewFromObject
        // expects.
        return gv;
    }
    
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Only detaches the grid; it stays in mGVList and is reused by the next instantiateItem
        // for this position.
        container.removeView(mGVList.get(position));
    }
}
