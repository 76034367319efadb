/*
 * Photo-style feed card for a check-in promotion. Its menu holds only a delete action, shown for
 * the user's own deletable items. The share action sends the item's type, id and creative id with
 * its first attached media id. init hands the holder to NewsfeedCheckinService together with a
 * merchant count that stays the same for the life of this object.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.view.View;

import com.obvadex.renren.android.newsfeed.NewsfeedCheckinService;
import com.obvadex.renren.android.newsfeed.NewsfeedHolderCheckinSpread;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;

import java.util.Random;

public class NewsfeedCheckinSS extends NewsfeedUserPhotoPublicOne{

	private int mMerchantNum = 0;

	public NewsfeedCheckinSS(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
	}

	@Override
	protected void initMenuActions(){
		// Replaces the inherited menu setup, so no other actions are added for this card.
		if (mItem.isSelf() && mItem.isShowDelete()) {
			mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
		}
	}

	@Override
	public View.OnClickListener getShareFeedClickListener(boolean isDownTrim){
		View.OnClickListener onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Joined with "&" as type, then id, then creative id, for example "1&2&3".
				String info = mItem.getType() + "&" + mItem.getId() + "&" + mItem.getCreativeId();
				share(VarComponent.getRootActivity(),
						151,
						mItem.getMediaIdOfAttachement()[0],
						mItem.getActorId(),
						info,
						"分享照片",
						"分享");
			}
		};
		return onClickListener;
	}

	public void init(NewsfeedHolderCheckinSpread holder){
		NewsfeedCheckinService.initMerchantData(holder, mItem, mFragment.getActivity(), getMerchantNum());
	}

	/**
	 * Parses the check-in content as an integer and caches the result. Text that fails to parse,
	 * or any value below 100, is replaced by a random number from 100 to 999. Example: "350" stays
	 * 350, while "42" or "abc" becomes, say, 617. Because the result is cached, rebinding the card
	 * shows the same number.
	 */
	private int getMerchantNum(){
		if(mMerchantNum > 0){
			return mMerchantNum;
		}
		int num = 0;
		try {
			num = Integer.valueOf(mItem.getCheckInContent());
		} catch (Exception e) {}
		if(num < 100){
			num = new Random().nextInt(900) + 100;
		}
		mMerchantNum = num;
		return mMerchantNum;
	}
}
