/*
 * Splits a gift list into fixed-size pages for a ViewPager and builds every page up front as a
 * GridView. init computes the page count and gives each page a LiveGiftAdapter over its own slice
 * of the list. It also gives each page a click listener that passes the tapped gift and a window
 * position to the callback. instantiateItem and destroyItem only attach and detach these prebuilt
 * views, so getCount does not change after construction.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表的PagerAdapter
 */
public class LiveGiftPagerAdapter extends PagerAdapter {
	/**
	 * Each page holds a subList view of this list, so the list must not change size after
	 * construction or the page slices stop being valid.
	 */
	private List<LiveGift> liveGifts;

	private int mPageNum;
	/**
	 * One prebuilt GridView per page, indexed by page position; the views are reattached, not
	 * recreated.
	 */
	private List<GridView> mGVList;
	private ViewGroup.LayoutParams mGVParams;
	private Context context;
	private FragmentActivity mActivity;
	private static final int EACH_PAGE_NUM_COUNT = 8;
	private static final int GRIDVIEW_NUM_COLUMNS = 4;
	public static final int UGC_EACH_PAGE_NUM_COUNT = 8;
	public static final int UGC_GRIDVIEW_NUM_COLUMNS = 4;

	/**
	 * These resource dimensions are read once, when the class is initialized, through the
	 * application context, and cast to whole pixels.
	 */
	public static final int GRIDVIEW_ITEM_PHOTO_WIDTH = (int) RenrenApplication
			.getContext().getResources()
			.getDimension(R.dimen.live_gift_mall_gift_wihe);

	public static final int GRIDVIEW_ITEM_H_SPACING = (int) RenrenApplication
			.getContext().getResources()
			.getDimension(R.dimen.live_gift_menu_grid_h_spacing);
	public static final int UGC_GRIDVIEW_ITEM_H_SPACING = (int) RenrenApplication
			.getContext().getResources()
			.getDimension(R.dimen.ugc_gift_menu_grid_h_spacing);
	private int from = 0;

	/**
	 * 自定义每页数量和列数，图片宽度固定为GRIDVIEW_ITEM_PHOTO_WIDTH，无横向间距
	 *
	 * @param context
	 * @param liveGifts
	 * @param pageNum
	 * @param mGVNumColumns
	 * @param photoWidth
	 * @param mGVHorizontalSpace
	 * @param liveGiftCliked
	 */
	public LiveGiftPagerAdapter(Context context, List<LiveGift> liveGifts,
			int pageNum, int mGVNumColumns, int photoWidth,
			int mGVHorizontalSpace, LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked) {
		// from is set before init because init passes it to every LiveGiftAdapter it builds.
		from = 1;
		init(context, liveGifts, pageNum, mGVNumColumns, GRIDVIEW_ITEM_PHOTO_WIDTH,
				0, liveGiftCliked);
	}

	/**
	 * 一般
	 *
	 * @param context
	 * @param liveGifts
	 * @param liveGiftCliked
	 */
	public LiveGiftPagerAdapter(Context context, List<LiveGift> liveGifts,
			LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked) {
		from = 2;
		init(context, liveGifts, EACH_PAGE_NUM_COUNT, GRIDVIEW_NUM_COLUMNS,
				GRIDVIEW_ITEM_PHOTO_WIDTH, GRIDVIEW_ITEM_H_SPACING, liveGiftCliked);
	}

	private void init(Context context, List<LiveGift> liveGifts, int pageNum,
			int mGVNumColumns, int photoWidth, int mGVHorizontalSpace,
			LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked) {
		this.context = context;
		// The context must be a FragmentActivity; any other Context throws ClassCastException
		// here.
		this.mActivity = (FragmentActivity) context;
		this.liveGifts = liveGifts;
		this.mGVList = new ArrayList<GridView>();
		this.mGVParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Ceiling division: 10 gifts at 8 per page gives 10 % 8 = 2, so 10 / 8 + 1 = 2 pages. An
		// empty list gives 0 pages and no grids, and a pageNum of 0 throws ArithmeticException.
		mPageNum = liveGifts.size() % pageNum == 0 ? liveGifts.size() / pageNum
				: liveGifts.size() / pageNum + 1;

		for (int i = 0; i < mPageNum; i++) {
			GridView tempGV = (GridView) View.inflate(context,
					R.layout.live_giftmanager_gridlayout, null);
			tempGV.setNumColumns(mGVNumColumns);
			tempGV.setHorizontalSpacing(mGVHorizontalSpace);
			// Page i runs from i*pageNum up to, but not including, the smaller of (i+1)*pageNum
			// and the list size, so the second page of 10 gifts is subList(8, 10).
			final List<LiveGift> subLiveGifts = liveGifts.subList(i
							* pageNum,
					(i + 1) * pageNum > liveGifts.size() ? liveGifts.size()
							: (i + 1) * pageNum);
			LiveGiftAdapter liveGiftAdapter = new LiveGiftAdapter(
					context, subLiveGifts, photoWidth, from);
			tempGV.setAdapter(liveGiftAdapter);

			tempGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position counts within this page's slice, so it indexes subLiveGifts rather
					// than the full list.
					LiveGift liveGift = subLiveGifts.get(position);
					int[] locationInWindow = {0, 0};
					view.getLocationInWindow(locationInWindow);
					// Moves x from the cell's left edge to its right edge while y stays at the
					// top; a null callback ignores the tap.
					locationInWindow[0] = locationInWindow[0] + view.getWidth();
					if (liveGiftCliked != null) {
						liveGiftCliked.onLiveGiftCliked(liveGift, locationInWindow);
					}
				}

			});

			mGVList.add(tempGV);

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
		GridView gridView = mGVList.get(position);
		// A View can have only one parent, so a grid still attached to a ViewPager is detached
		// first; otherwise addView would throw IllegalStateException.
		if (gridView.getParent() instanceof ViewPager) {
			((ViewPager) gridView.getParent()).removeView(gridView);
		}
		container.addView(gridView);

		// The grid itself is the page key, which isViewFromObject matches by identity.
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mGVList for the next instantiateItem at this
		// position.
		container.removeView(mGVList.get(position));
	}

}
