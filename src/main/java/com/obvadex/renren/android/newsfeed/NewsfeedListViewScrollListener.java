/*
 * Measures list scroll speed and asks a NewsfeedAdapter to preload pictures when a downward scroll
 * is slow enough. onScrollStateChanged tracks whether a touch scroll or a fling is in progress. On
 * each return to idle it also picks the speed thresholds and the adapter's shared maxPrefetchNum
 * from the network type. onScroll turns the time between changes of the first visible item into a
 * speed and compares it with those thresholds.
 */
package com.obvadex.renren.android.newsfeed;

import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.ui.ListViewScrollListener;

public class NewsfeedListViewScrollListener extends ListViewScrollListener implements AbsListView.OnScrollListener {

    private static final int PULLUP_AHEAD_COUNT = 5;
    private LinearLayout mPopupLayout;
    private int mState;
    private int[] location = new int[2];
    private BaseAdapter mAdapter;

    private int previousFirstVisibleItem = 0;
    private long previousEventTime = 0;
    private float speed = 0;

    private float touchLowSpeed = 0;
    private float flingLowSpeed = 0;

    private final float WIFI_TOUCH_LOW_SPEED = 2.0f;
    private final float WIFI_FLING_LOW_SPEED = 6.0f;
    private final float MOBILE_TOUCH_LOW_SPEED = 3.0f;
    private final float MOBILE_FLING_LOW_SPEED = 8.0f;

    private boolean touchScrolling = false;
    private boolean flingScrolling = false;
    
    public NewsfeedListViewScrollListener(BaseAdapter arg) {
        super(arg);
        mAdapter = arg;
        mAheadPullUpCount=PULLUP_AHEAD_COUNT;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view,scrollState);
        mState = scrollState;

        // Both flags reset only on idle, so a touch scroll that turns into a fling leaves both
        // true and the fling threshold applies. Until the first idle state both thresholds are 0,
        // which no positive speed passes, so no preload fires.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                touchScrolling = false;
                flingScrolling = false;
                // Wi-Fi gets a larger prefetch count and higher speed limits than other
                // connections; maxPrefetchNum is a static field, so the value applies to every
                // NewsfeedAdapter.
                if (ImageController.getInstance().getNetworkState() == ConnectivityManager.TYPE_WIFI) {
                    NewsfeedAdapter.maxPrefetchNum = 5;
                    flingLowSpeed = WIFI_FLING_LOW_SPEED;
                    touchLowSpeed = WIFI_TOUCH_LOW_SPEED;
                } else {
                    NewsfeedAdapter.maxPrefetchNum = 3;
                    flingLowSpeed = MOBILE_FLING_LOW_SPEED;
                    touchLowSpeed = MOBILE_TOUCH_LOW_SPEED;
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                flingScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                touchScrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount);

        // 拿不到第0项的View证明list还未初始化完成
        if (view.getChildAt(0) == null) {
            return;
        }

        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        // 当前firstVisibleItem不等于上次的firstVisibleItem，更新speed
        if (previousFirstVisibleItem != firstVisibleItem) {

            long currentTime = System.currentTimeMillis();
            // Speed is 1000 divided by the milliseconds since the previous change of the first
            // visible item, which gives item changes per second; a 250 ms gap gives 4.0. The first
            // measurement is taken against a start time of 0, so its value is near zero.
            speed = 1000 / (float) (currentTime - previousEventTime);

            // touchScroll及fling低速预加载
            if (((touchScrolling && !flingScrolling && speed <= touchLowSpeed) || (flingScrolling && speed <= flingLowSpeed)) && previousFirstVisibleItem < firstVisibleItem) {
                if (mAdapter instanceof NewsfeedAdapter) {
                    ((NewsfeedAdapter) mAdapter).preloadPic(lastVisibleItem);
                }
            }

            // Updated only when the first item changes, so the next speed covers the whole time
            // spent on this item.
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currentTime;

            Log.d("IMAGE_PREFETCH_SPEED", "Speed: " + speed + " elements/second");
        }
    }
}
