/*
 * Caches the views of one page list row so they are looked up once per inflated row. init must run
 * before the fields are used. clear only drops the head image drawable, so the other views keep
 * their content until they are bound again.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;

public class CommonPageItemViewHolder{

	public CommonHeadImageView mHeadImage;
	public TextView mName;
	public ImageView mPageIcon;
	public TextView mDesc;
	public TextView mFans;
	public TextView mClassification;
	public Button mOptBtn;
	public ImageView mArrow;
	public ImageView mDivider;
	public ImageView mDividerRight;
	
	public void init(View v) {
		mHeadImage = (CommonHeadImageView) v.findViewById(R.id.common_page_item_head);
		mName = (TextView) v.findViewById(R.id.common_page_item_name);
		mPageIcon = (ImageView) v.findViewById(R.id.common_page_item_icon);
		mDesc = (TextView) v.findViewById(R.id.common_page_item_desc);
		mFans = (TextView) v.findViewById(R.id.common_page_item_fans);
		mClassification = (TextView) v.findViewById(R.id.common_page_item_classification);
		mOptBtn = (Button) v.findViewById(R.id.common_page_item_btn);
		mArrow = (ImageView) v.findViewById(R.id.common_page_item_arrow);
		mDivider = (ImageView) v.findViewById(R.id.common_page_item_divider);
		mDividerRight = (ImageView) v.findViewById(R.id.common_page_item_divider_right);
	}
	
	public void clear() {
		// The null check lets clear run before init without failing.
		if(mHeadImage != null) {
			mHeadImage.setImageDrawable(null);
		}
	}
}
