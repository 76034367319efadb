/*
 * Splits a list of secret gifts into pages of eight and builds one four-column GridView per page
 * up front. Each grid is backed by a SecterGiftGridAdapter over a subList of the input. The pager
 * then only attaches and detaches these prebuilt grids. A tap on a cell reports the gift, the
 * tapped view and its left and upper neighbour views to the listener. setDefaultSelected posts
 * delayed retries, sharing the cycle counter between attempts, until the target cell is laid out,
 * then simulates a tap on it.
 */
package com.obvadex.renren.android.gift.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.gift.listener.OnSecretGiftSelectedListener;
import com.obvadex.renren.android.gift.model.SecretGift;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class SecreGiftPagerAdapter extends PagerAdapter {

    /**
     * Page size. setDefaultSelected splits indexes with a literal 8 that matches this value.
     */
    public static final int EACH_PAGE_NUM_COUNT = 8;

    private int mPageNum;

    private List<GridView> mGVList;

    private static final int GRIDVIEW_NUM_COLUMNS = 4;

    /**
     * Computed once, when the class is loaded.
     */
    public static final int GRIDVIEW_ITEM_HEIGHT = Methods.computePixelsWithDensity(105);

    public SecreGiftPagerAdapter(Context context, List<SecretGift> secretGifts, OnSecretGiftSelectedListener listener){
        init(context, secretGifts, EACH_PAGE_NUM_COUNT, GRIDVIEW_NUM_COLUMNS, GRIDVIEW_ITEM_HEIGHT, listener);
    }

    private void init(Context context, final List<SecretGift> subLiveGifts, int eachNumCount, int girdNumClumns, int itemHeight, final OnSecretGiftSelectedListener onSecretGiftSelectedListener){

        mGVList = new ArrayList<GridView>();

        // This is ceiling division. 17 gifts give 17 / 8 + 1 = 3 pages, 16 gifts give 2 pages, and
        // an empty list gives 0 pages.
        mPageNum = subLiveGifts.size() % eachNumCount == 0 ? subLiveGifts.size() / eachNumCount
                : subLiveGifts.size() / eachNumCount + 1;

        for (int i = 0; i < mPageNum; i++) {
            final GridView gridView = (GridView)View.inflate(context, R.layout.fragment_secret_gift_vp_grid_layout, null);
            gridView.setNumColumns(girdNumClumns);
            // subList returns a view backed by the caller's list, not a copy. With 17 gifts, page
            // index 2 covers only element 16.
            final List<SecretGift> dataList = subLiveGifts.subList(i * eachNumCount,
                    Math.min(eachNumCount * (i + 1), subLiveGifts.size()));

            gridView.setAdapter(new SecterGiftGridAdapter(context, dataList, itemHeight));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(onSecretGiftSelectedListener != null) {

                        // The left neighbour is null in the first column (position % 4 == 0) and
                        // the upper neighbour is null in the first row (position < 4). Otherwise
                        // getChildAt takes position - 1 and position - 4, so tapping position 5
                        // reports children 4 and 1.
                        onSecretGiftSelectedListener.onSelected(dataList.get(position), view,
                                (position % 4 == 0 ? null : gridView.getChildAt(position - 1)),
                                (position < 4 ? null : gridView.getChildAt(position - 4)),
                                position);
                    }
                }
            });

            mGVList.add(gridView);

        }
    }

    @Override
    public int getCount() {
        return mPageNum;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GridView gv = mGVList.get(position);

        // A grid can still be attached to a pager from an earlier instantiation. It is detached
        // first because addView throws when the child already has a parent.
        if(gv.getParent() instanceof ViewPager) {
            ((ViewPager)gv.getParent()).removeView(gv);
        }

        container.addView(gv);
        // The grid itself is the page key, and isViewFromObject compares it by identity.
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid stays in mGVList after removal, so a later instantiateItem reuses the same
        // view.
        container.removeView(mGVList.get(position));
    }

  

    // retry count while waiting for the grid item view to be laid out
    int cycle = 0;

    /**
     * 设置一个默认选中Gift
     * @param index
     */
    public void setDefaultSelected(final int index){

        // The bound uses the first page's item count, so only indexes 0 up to that count minus one
        // are accepted. An empty pager returns at once.
        if(mGVList == null || mGVList.size() == 0 || index > (mGVList.get(0).getAdapter().getCount() - 1)) return;

        // new Handler() binds to the calling thread's looper, so the caller needs a thread with a
        // looper. Each attempt waits 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The bound check above keeps index below 8, so vpPosition is always 0 and
                // gvPosition equals index.
                int vpPosition = index / 8;
                int gvPosition = index % 8;
                GridView mGV = mGVList.get(vpPosition);
                // Subtracting the first visible position turns the adapter position into a child
                // index. A null child means the cell is not laid out yet.
                View view = mGV.getChildAt(gvPosition - mGV.getFirstVisiblePosition());
                // When the view is null and cycle is 0 to 6, another attempt is posted, giving at
                // most seven retries. When cycle reaches 7, it resets to 0 and nothing is
                // selected.
                if(view == null || cycle > 6) {
                    if (cycle <= 6) {
                        cycle ++;
                        setDefaultSelected(index);
                    } else {
                        cycle = 0;
                    }
                }else {
                    Log.d("Bruce", "cycle = " + cycle);
                    cycle = 0;
                    // performItemClick goes through the item click listener set in init, so a
                    // default selection reaches the listener the same way a user tap does.
                    mGV.performItemClick(view, gvPosition, 0);
                }


            }
        }, 300);
    }

}
