/*
 * Feed card for a check-in promotion with an ad bar. Tapping the bar opens the ad URL, wrapped by
 * NewsfeedCheckinService.getStatisticsUrl, in a web view. The bar shows the title keywords, hidden
 * when empty, and the proposal text. The menu button opens a dialog built from the menu action
 * map, with any delete entry highlighted. Merchant data is filled with a count that is cached on
 * first use.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.newsfeed.NewsfeedCheckinService;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedHolderCheckinSpread;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.LinkedHashMap;
import java.util.Random;

public class NewsfeedCheckinSpread extends NewsfeedEvent{

	public NewsfeedCheckinSpread(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
	}
	
	public void init(NewsfeedHolderCheckinSpread holder){
		holder.insertBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is read at click time, and an empty URL makes the tap do nothing.
				String adUrl = mItem.getAdBarUrl();
				if(!TextUtils.isEmpty(adUrl)){
					String clickUrl = NewsfeedCheckinService.getStatisticsUrl(mItem.getSsClickUrl(),
							1,
							11, 
							adUrl);
					BaseWebViewFragment.show(mFragment.getActivity(), "", clickUrl);
				}
			}
		});
		if (TextUtils.isEmpty(mItem.getTitleKeywords())) {
			holder.barText1.setVisibility(View.GONE);
		}else{
			holder.barText1.setText(mItem.getTitleKeywords());
			holder.barText1.setVisibility(View.VISIBLE);
		}
		holder.barText2.setText(mItem.getProposal());
		holder.menu.setImageDrawable(NewsFeedSkinManager.getInstance().getDrawable("key_drawable_more_menu"));
		// Registers the menu icon with the skin manager so it can be updated when the skin
		// changes.
		NewsFeedSkinManager.getInstance().registerImageViews(holder.menu);
		// Captured once per init; the dialog labels and their click handlers both come from this
		// map.
		final LinkedHashMap<String, View.OnClickListener> menuMap = getMenuActionMap();
		holder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建Menu选项
				String[] items = new String[menuMap.size()];
				menuMap.keySet().toArray(items);
				AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Guards against positions beyond the label array before looking up that
						// label's handler.
						if (position < items.length)
							menuMap.get(items[position]).onClick(view);
					}
				};
				// 删除选项标红
				int selectIndex = -1;
				// Finds the delete entry so the dialog can draw it in red. Only the first match is
				// used.
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(NewsfeedEvent.ACTION_DELETE)) {
						selectIndex = i;
						break;
					}
				}
				// Stays null when there is no delete entry, so no item is highlighted.
				int[] selectIndexs = null;
				if (selectIndex >= 0) {
					selectIndexs = new int[] { selectIndex };
				}
				RenrenConceptDialog.Builder menuDialog = new RenrenConceptDialog.Builder(mFragment.getActivity());
				menuDialog.setItems(items, menuItemClickListener, selectIndexs);
				menuDialog.create().show();
			}
		});
		NewsfeedCheckinService.initMerchantData(holder, mItem, mFragment.getActivity(), getMerchantNum());
	}
	
	private int mMerchantNum = 0;
	/**
	 * Same rule as the check-in photo card: parsed check-in content, replaced by a random 100 to
	 * 999 when unparsable or below 100, then cached.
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

	@Override
	protected void initMenuActions(){
		if (mItem.isSelf() && mItem.isShowDelete()) {
			mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
		}
	}

	@Override
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.CHECKIN_SPREAD;
	}

	@Override
	public SpannableStringBuilder getTitleText() {
		return null;
	}

	@Override
	public void handlerResponse(Message msg, INetResponse response, long requestNumber) {
	}
}
