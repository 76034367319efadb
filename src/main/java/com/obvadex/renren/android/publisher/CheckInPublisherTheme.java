/*
 * Sets up the shared publisher for a check-in: it shows the @-friend button, hides the checkbox
 * but keeps it ticked, and passes the place name, id and coordinates from the fragment's arguments
 * to the fragment. Sending refreshes the latest time, then sends the text.
 */
package com.obvadex.renren.android.publisher;

import android.text.TextUtils;
import android.view.View;

public class CheckInPublisherTheme extends PublisherTheme{
	
	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
	
	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		mFragment = fragment;
		
		mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		//去掉checkbox
		mViews.mCheckBox.setVisibility(View.GONE);
		mViews.mCheckBox.setChecked(true);
		// 重置lbs信息
		String name = mFragment.args.getString("poiname");
		String id = mFragment.args.getString("pid");
		Long lat = mFragment.args.getLong("lbs_checkin_lat");
		Long lon = mFragment.args.getLong("lbs_checkin_lon");
		// An empty name only hides the location row; setCheckINLocate still runs with that empty
		// name.
		if(TextUtils.isEmpty(name)){
			mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
		}
		
		mFragment.setCheckINLocate(true,name,id,lat,lon);
	}
	
	@Override
	public View.OnClickListener sendBtnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.updateLatestTime();
				mFragment.sendText();
			}
		};
	}

}
