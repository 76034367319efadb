/*
 * Pages lists of emoji lists: for each page the ViewPager asks for, it builds a new four-column
 * grid RecyclerView filled with that page's items and adds it to the container. Clicks in any grid
 * go to the one listener set on this adapter. destroyItem removes the grid again, so pages are
 * rebuilt rather than reused.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.obvadex.renren.android.lib.im.beans.GifEmjBean;

import java.util.List;

/**
 * 大表情（每页 8 个，4 列）的分页：每页是一个表情网格
 */
public class BigEmjPagerAdapter extends PagerAdapter {

    private static final int SPAN_COUNT = 4;

    private final List<List<GifEmjBean>> pagerList;
    private final Context context;
    private OnBigEmjItemClickListener listener;

    public BigEmjPagerAdapter(List<List<GifEmjBean>> pagerList, Context context) {
        this.pagerList = pagerList;
        this.context = context;
    }

    /**
     * The listener is read inside each page's click lambda at click time, so setting it after
     * pages exist still reaches them.
     */
    public void setOnBigEmjItemClick(OnBigEmjItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null page list yields zero pages instead of failing.
        return pagerList == null ? 0 : pagerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the grid view itself as the page key, so a plain identity check
        // matches view and key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        BigEmjListAdapter adapter = new BigEmjListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setData(pagerList.get(page));
        // The item position is dropped here; only the emoji item and its type reach the listener.
        adapter.setOnItemClickListener((data, position, type) -> {
            if (listener != null) {
                listener.onBigEmjItemClick(data, type);
            }
        });
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnBigEmjItemClickListener {
        void onBigEmjItemClick(GifEmjBean gifEmjBean, int type);
    }
}
