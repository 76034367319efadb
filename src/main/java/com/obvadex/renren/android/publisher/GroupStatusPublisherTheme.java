/*
 * Strips the shared publisher down for a group status: the @-friend button, photo button, share
 * layout, location row and checkbox are hidden, with the checkbox left unticked. Sending refreshes
 * the latest time and then calls sendGroupStatus instead of sendText.
 */
package com.obvadex.renren.android.publisher;

import android.view.View;

public class GroupStatusPublisherTheme extends PublisherTheme{
	
	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
	
	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		mFragment = fragment;
		
		mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
		mViews.mCheckBox.setVisibility(View.GONE);
		mViews.mCheckBox.setChecked(false);
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
		mViews.mAddPhotoBtn.setVisibility(View.GONE);
		mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
	}
	
	@Override
	public View.OnClickListener sendBtnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.updateLatestTime();
				mFragment.sendGroupStatus();
			}
		};
	}

}
