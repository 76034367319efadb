/*
 * Splits the tag list into pages of eight and builds one GridView per page up front in the
 * constructor, then hands these cached grids to a ViewPager. Tapping a cell toggles its selection
 * in a list of selected titles that holds at most two, and the AddTagListener gets that list after
 * every tap. setDefaultSelected replays such a tap in code once the target grid has created its
 * cell views.
 */
package com.obvadex.renren.android.video;

import android.app.Activity;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.publish.TagInfoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoTagAdapter extends PagerAdapter{
	private Activity mActivity;
	private List<GridView> mGVList;
	private ViewGroup.LayoutParams mGVParams;
	/**
	 * Eight items shown in four columns gives two rows per page.
	 */
	private static final int EACH_PAGE_NUM_COUNT = 8;
	private static final int GRIDVIEW_NUM_COLUMNS = 4;
	private ArrayList<TagInfoItem> tagInfoList = new ArrayList<TagInfoItem>();
	/**
	 * Titles of the selected tags, shared by every page's click listener, so the limit of two
	 * counts across all pages.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	public int GRIDVIEW_ITEM_WIDTH = 0;
	/**
	 * Spacing between rows, converted to pixels from 10 density-independent units.
	 */
	public int GRIDVIEW_ITEM_V_SPACING = Methods.computePixelsWithDensity(10);

	/**
	 * Static, so it holds the page count of the most recently constructed adapter.
	 */
	public static int mPageNum;
	private AddTagListener mAddTagListener;


	public VideoTagAdapter(Activity activity, ArrayList<TagInfoItem> tagInfoList, AddTagListener mAddTagListener){
		this.mActivity = activity;
		this.tagInfoList = tagInfoList;
		this.mAddTagListener = mAddTagListener;
		init(mActivity, EACH_PAGE_NUM_COUNT, GRIDVIEW_NUM_COLUMNS, GRIDVIEW_ITEM_WIDTH, GRIDVIEW_ITEM_V_SPACING);

	}

	private void init(Activity mActivity, int eachPageItemNum, int GVColumnsNum,int GVItemWidth, int GVItemVSpacing){
		this.mActivity = mActivity;
		mGVList = new ArrayList<GridView>();
		mGVParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Ceiling division: 10 tags give 10/8 = 1 with remainder 2, so 2 pages, and an empty list
		// gives 0 pages and no grids.
		mPageNum = tagInfoList.size()%eachPageItemNum==0 ? tagInfoList.size()/eachPageItemNum : tagInfoList.size()/eachPageItemNum+1;
		for(int i = 0; i<mPageNum; i++){
			GridView gv = (GridView)View.inflate(mActivity, R.layout.video_tag_gridlayout, null);
			gv.setNumColumns(GVColumnsNum);
			gv.setVerticalSpacing(GVItemVSpacing);

			// The last page takes only the remaining items, for example subList(8, 10) for 10
			// tags; subList is a view backed by tagInfoList.
			final List<TagInfoItem> subTags = tagInfoList.subList(i*eachPageItemNum, Math.min((i+1)*eachPageItemNum, tagInfoList.size())); 
			gv.setAdapter(new TagAdapter(mActivity, subTags));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView textView = (TextView)view.findViewById(R.id.tag_text);
					// Below the limit a tap toggles the cell; at the limit only a deselect is
					// allowed, and any other tap shows a toast and leaves the selection unchanged.
					if (tags.size()<2) {
						if (!textView.isSelected()) {
							textView.setSelected(true);
							tags.add(subTags.get(position).title);
						}else{
							textView.setSelected(false);
							tags.remove(subTags.get(position).title);
						}
					}else{
						if (textView.isSelected()) {
							textView.setSelected(false);
							tags.remove(subTags.get(position).title);
						}else{
							Methods.showToast("最多只能选择2个标签", false);
						}
					}
					if (mAddTagListener != null) {
						// The listener is called even when the selection did not change, and it
						// gets the adapter's own list, which later taps keep changing.
						mAddTagListener.onAddTag(tags);
					}
				}
			});
			mGVList.add(gv);	

		}
	}


	@Override
	public int getCount() {
		return mGVList.size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView test = mGVList.get(position);
		// A view can have only one parent, so a cached grid still attached to a ViewPager is
		// detached before it is added again.
		if (test.getParent() instanceof ViewPager) {
			((ViewPager) test.getParent()).removeView(test);
		}
		container.addView(test);
		return test;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The grid is only detached and stays cached in mGVList for the next instantiateItem.
		container.removeView(mGVList.get(position));
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Returns the list index of the first tag with this id, or -1 for a negative or unknown id.
	 */
	public int getPosition(int id) {
		if (id < 0) {
			return -1;
		}
		for (int i = 0; i < tagInfoList.size(); i++) {
			if (tagInfoList.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Number of retries so far, shared by all pending setDefaultSelected calls and reset after a
	 * click or after giving up.
	 */
	int cycle = 0;
	public void setDefaultSelected(final int index) {
		if (mGVList == null || mGVList.size() == 0 || index >= tagInfoList.size() || index < 0) {
			return;
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Index 10 maps to page 10/8 = 1 and cell 10%8 = 2.
					final int pageIndex = index / EACH_PAGE_NUM_COUNT;
					final int childViewIndex = index % EACH_PAGE_NUM_COUNT;
					final GridView gv = mGVList.get(pageIndex);
					// GridView children are counted from the first visible cell, so the position
					// is shifted by getFirstVisiblePosition; null means that cell has no view yet.
					View view = gv.getChildAt(childViewIndex - gv.getFirstVisiblePosition());
					if (view != null) {
						Log.d("Quill", "cycle = " + cycle);
						cycle = 0;
						// Clicking through the grid runs the same OnItemClickListener, so the
						// default tag counts toward the limit and the listener is notified.
						gv.performItemClick(view, childViewIndex, 0);
					} else if (cycle <= 6) {
						// the grid has not laid out its children yet, retry a limited number of times
						cycle++;
						// Each retry waits another 300 ms; the first attempt plus seven retries
						// makes at most eight attempts before cycle is reset.
						setDefaultSelected(index);
					} else {
						cycle = 0;
					}
				}
				
			},300);
		}
		
	}

	public static interface AddTagListener {
		public void onAddTag(ArrayList<String> tags);
	}
}
