/*
 * Pools reusable barrage and notice items and holds the combo-count gift icons and a festive icon,
 * all decoded once. Call init first, because it sets the context and inflater that every later
 * item build uses. getBarrageItem takes the oldest pooled item of the requested kind, or builds a
 * new one with initViews. addInToPool clears an item and puts it back at the end of its queue.
 * destroy empties both queues and recycles the bitmaps.
 */
package com.obvadex.renren.android.live.giftShow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingDeque;

public class BarrageItemPool {

    /**
     * Items are held through soft references, so the garbage collector may reclaim idle ones under
     * memory pressure; a reclaimed entry simply counts as a pool miss.
     */
    LinkedBlockingDeque<SoftReference<BarrageItem>> mBarrageItems = new LinkedBlockingDeque<>();
    LinkedBlockingDeque<SoftReference<BarrageItem>> mNoticeItems = new LinkedBlockingDeque<>();
    private LayoutInflater mInflater;
    private static final String TAG = BarrageItemPool.class.getSimpleName();
    /**
     * The slot order matches the combo mapping in getMultiGiftsBitmap: 6, 66, 233, 520, 666, 888,
     * 1314.
     */
    private Bitmap[] mMultiGiftIcon = new Bitmap[7];
    private Bitmap mChristmasIcon;

    private Context mContext;

    /**
     * Must run before getBarrageItem or initViews, since both rely on mContext and mInflater.
     */
    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initBarrageView();
    }

    private void initBarrageView() {
        mMultiGiftIcon[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_6);
        mMultiGiftIcon[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_66);
        mMultiGiftIcon[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_233);
        mMultiGiftIcon[3] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_520);
        mMultiGiftIcon[4] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_666);
        mMultiGiftIcon[5] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_888);
        mMultiGiftIcon[6] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.more_gifts_1314);
        mChristmasIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.christmas_socks_icon);
    }

    /**
     * Notice and plain barrage items come from separate queues; an empty queue or a cleared
     * reference both lead to a freshly built item.
     */
    public BarrageItem getBarrageItem(boolean isNotice) {
        SoftReference<BarrageItem> sr = null;
        if (isNotice) {
            if (mNoticeItems != null) {
                sr = mNoticeItems.pollFirst();
            }
        } else {
            if (mBarrageItems != null) {
                sr = mBarrageItems.pollFirst();
            }
        }
        BarrageItem barrageItem = null;
        if (sr == null || sr.get() == null) {
            barrageItem = new BarrageItem();
            initViews(barrageItem, isNotice);
            Log.v(TAG, "未命中");
        } else {
            barrageItem = sr.get();
            // The reference can still be cleared between the check above and this second get(), so
            // the miss path is repeated here.
            if (barrageItem == null) {
                barrageItem = new BarrageItem();
                initViews(barrageItem, isNotice);
                Log.v(TAG, "未命中");
            } else {
                Log.v(TAG, "命中");
            }
        }
        return barrageItem;
    }

    /**
     * A plain item gets a single-line, horizontally scrollable TextView and a ScrollView; a notice
     * item is inflated with no parent and only its main LinearLayout is kept.
     */
    public void initViews(BarrageItem item, boolean isNotice) {

        if (!isNotice) {
            item.holder.mBarrageTv = new TextView(mContext);
            item.holder.mBarrageTv.setSingleLine(true);
            item.holder.mBarrageTv.setHorizontalScrollBarEnabled(true);
            item.holder.mBarrageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            item.holder.mScrollView = new ScrollView(mContext);
        } else {
            View view = mInflater.inflate(R.layout.notice_show_item, null);
            item.noticeHolder.main = (LinearLayout) view.findViewById(R.id.main);
        }
    }

    /**
     * The item's data is cleared before pooling and it goes to the back of the queue, so reuse is
     * first in, first out; a null item is ignored.
     */
    public void addInToPool(BarrageItem porper, boolean isNotice) {
        if (porper != null) {
            porper.clearData();
            if (isNotice) {
                mNoticeItems.addLast(new SoftReference<BarrageItem>(porper));
            } else {
                if (mBarrageItems != null) {
                    mBarrageItems.addLast(new SoftReference<BarrageItem>(porper));
                }
            }
        }
    }

    /**
     * After this, getMultiGiftsBitmap and getChristmasIcon return null for every bitmap recycled
     * here.
     */
    public void destroy() {
        if (mBarrageItems != null) {
            mBarrageItems.clear();
        }

        if (mNoticeItems != null) {
            mNoticeItems.clear();
        }

        cleanMultiGiftIcon();
    }

    /**
     * Only bitmaps recycled by this method have their slots nulled; a slot whose bitmap was
     * already recycled keeps its reference.
     */
    public void cleanMultiGiftIcon() {
        for (int i = 0; i < mMultiGiftIcon.length; i++) {
            if (mMultiGiftIcon[i] != null) {
                if (!mMultiGiftIcon[i].isRecycled()) {
                    mMultiGiftIcon[i].recycle();
                    mMultiGiftIcon[i] = null;
                }
            }
        }
        if (mChristmasIcon != null) {
            if (!mChristmasIcon.isRecycled()) {
                mChristmasIcon.recycle();
                mChristmasIcon = null;
            }
        }
    }

    /**
     * Maps an exact combo count to its slot, for example 520 to slot 3; any other count returns
     * null.
     */
    public Bitmap getMultiGiftsBitmap(int combo) {
        if (combo == 6) {
            return mMultiGiftIcon[0];
        } else if (combo == 66) {
            return mMultiGiftIcon[1];
        } else if (combo == 233) {
            return mMultiGiftIcon[2];
        } else if (combo == 520) {
            return mMultiGiftIcon[3];
        } else if (combo == 666) {
            return mMultiGiftIcon[4];
        } else if (combo == 888) {
            return mMultiGiftIcon[5];
        } else if (combo == 1314) {
            return mMultiGiftIcon[6];
        }
        return null;
    }

    public Bitmap getChristmasIcon() {
        return mChristmasIcon;
    }
}
