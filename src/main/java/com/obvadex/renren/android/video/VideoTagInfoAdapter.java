/*
 * Builds one page per TagSplitModel: a FlowLayout holding a styled TextView for every tag from the
 * model's startIndex to endIndex inclusive. These cached pages are handed to a ViewPager. Tapping
 * a tag toggles it in a list of at most two selected tag texts, and the AddTagListener gets that
 * list after every tap. The tag whose id matches the default id is selected by a posted click, so
 * it goes through the same selection logic and listener.
 */
package com.obvadex.renren.android.video;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.info.FlowLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.entity.TagSplitModel;
import com.obvadex.renren.android.video.publish.TagInfoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoTagInfoAdapter extends PagerAdapter{
	private Activity mActivity;
	private List<LinearLayout> mVideoTagList;
	private ArrayList<TagInfoItem> tagInfoList = new ArrayList<TagInfoItem>();
	/**
	 * Text of the selected tags, shared across all pages so the limit of two counts over the whole
	 * pager.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private AddTagListener mAddTagListener;
	/**
	 * Reassigned for each page while building, so after init these fields refer to the last page.
	 */
	private FlowLayout mFlowLayout;
	private LinearLayout mVideoTagLayout;
	private ArrayList<TagSplitModel> mSplitModels;
	/**
	 * Static, so it holds the page count of the most recently constructed adapter.
	 */
	public static int mPageNum;
	private int mDefaultTagId;


	public VideoTagInfoAdapter(Activity activity, ArrayList<TagInfoItem> tagInfoList,ArrayList<TagSplitModel> splitModels,int defaultTagId,  AddTagListener mAddTagListener){
		this.mActivity = activity;
		this.tagInfoList = tagInfoList;
		this.mAddTagListener = mAddTagListener;
		this.mSplitModels = splitModels;
		this.mDefaultTagId = defaultTagId;
		init(mActivity);

	}


	private void init(Activity mActivity){
		this.mActivity = mActivity;
		mVideoTagList = new ArrayList<LinearLayout>();
		mPageNum = mSplitModels.size();

		// Resolved once before building, since a match can be on any page; -1 means no tag is
		// preselected.
		int index = getTagIndex(mDefaultTagId);
		for(int i = 0; i<mPageNum; i++){
			mVideoTagLayout = (LinearLayout)View.inflate(mActivity, R.layout.video_tag_flowlayout, null);
			mFlowLayout = (FlowLayout)mVideoTagLayout.findViewById(R.id.video_label);

			// Both bounds are inclusive, so startIndex 0 and endIndex 5 give six tags, and both
			// must be valid indexes into tagInfoList.
			for (int j = mSplitModels.get(i).startIndex; j <= mSplitModels.get(i).endIndex; j++) {

				final TextView view = getTextView(tagInfoList.get(j).title,mActivity);
				// Called before the click listener is set on the next line; the posted click runs
				// later, after the listener exists.
				setDefaultSelected(index,j,view);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Below the limit a tap toggles the tag; at the limit only a deselect is
						// allowed, and any other tap shows a toast and changes nothing.
						if (tags.size()<2) {
							if (!view.isSelected()) {
								view.setSelected(true);
								tags.add(view.getText().toString());
							}else{
								view.setSelected(false);
								tags.remove(view.getText().toString());
							}
						}else{
							if (view.isSelected()) {
								view.setSelected(false);
								tags.remove(view.getText().toString());
							}else{
								Methods.showToast("最多只能选择2个标签", false);
							}
						}
						if (mAddTagListener != null) {
							// The listener is called after every tap, even a rejected one, and
							// gets the adapter's own list rather than a copy.
							mAddTagListener.onAddTag(tags);
						}
					}
				});
				mFlowLayout.addView(view);
			}
			mVideoTagList.add(mVideoTagLayout);
		}
	}


	@Override
	public int getCount() {
		return mVideoTagList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout test = mVideoTagList.get(position);
		// A view can have only one parent, so a page still attached to a ViewPager is detached
		// before it is added again.
		if (test.getParent() instanceof ViewPager) {
			((ViewPager) test.getParent()).removeView(test);
		}
		container.addView(test);
		return test;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays cached in mVideoTagList and is reattached by instantiateItem.
		container.removeView(mVideoTagList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Builds a one-line tag chip with 15 dp left and top margins, 13/5 dp padding, a 30 dp maximum
	 * height and 12 sp text that is cut with an ellipsis after 10 ems. Its color and background
	 * are selectors, so setSelected changes how it looks.
	 */
	public static TextView getTextView(String str, Context context) {
		
		TextView view = new TextView(context);
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Methods.computePixelsWithDensity(15);
		layoutParams.topMargin  = Methods.computePixelsWithDensity(15);
		view.setMaxHeight(Methods.computePixelsWithDensity(30));
		view.setPadding(Methods.computePixelsWithDensity(13), Methods.computePixelsWithDensity(5),
				Methods.computePixelsWithDensity(13), Methods.computePixelsWithDensity(5));
		view.setTextColor(RenrenApplication.getContext().getResources().getColorStateList(R.color.video_tag_text_selector));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		view.setSingleLine(true);
		view.setMaxEms(10);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setText(str);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_tag_selector_bg));
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Returns the list index of the first tag with this id, or -1 for a negative or unknown id.
	 */
	public int getTagIndex(int id) {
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

	public void setDefaultSelected(int defaultIndex,int position, final TextView textView ) {
		// Only the one TextView whose list position equals the default index gets a click, and a
		// negative index never matches.
		if (defaultIndex >= 0 && defaultIndex == position) {
			textView.post(new Runnable() {
				public void run() {
					textView.performClick();
				}
				
			});
		}
		 
		
	}

	public static interface AddTagListener {
		public void onAddTag(ArrayList<String> tags);
	}
}
