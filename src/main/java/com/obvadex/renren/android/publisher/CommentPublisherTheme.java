/*
 * Sets up the shared publisher for a comment: the location row is always hidden. Fragment type 4
 * hides the @-friend button and skips the latest-time update on send, while any other type shows
 * the button and updates the time before sending the text.
 */
package com.obvadex.renren.android.publisher;

import android.view.View;

public class CommentPublisherTheme extends PublisherTheme{
	
	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
	
	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		mFragment = fragment;
		
		//comment隐藏地点功能
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
		if(mFragment.mType == 4){
			mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
		}else {
			mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public View.OnClickListener sendBtnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFragment.mType!=4){
					mFragment.updateLatestTime();
				}
				mFragment.sendText();
			}
		};
	}

}
