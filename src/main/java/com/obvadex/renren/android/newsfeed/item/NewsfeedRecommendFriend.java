/*
 * Newsfeed card with a horizontally scrolling row of recommended friends. The constructor takes
 * the friend list from the item, and init(holder) binds that list to the holder's horizontal list
 * view through a new RecommendFriendsAdapter each time. The card and its adapter share one list
 * object, so removing a friend after delete or follow updates the row once getAdapter() is
 * notified. The scroll position is stored in this object when scrolling stops and restored on the
 * next init, so it survives rebinding. The footer and the more icon both open the relationship
 * discovery page.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.RecommendFriendsHolder;
import com.obvadex.renren.android.newsfeed.model.NewsfeedFriendData;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 新鲜事中的推荐好友feed
 * 
 */
public class NewsfeedRecommendFriend extends NewsfeedEvent {
	/**
	 * The adapter is built on this same reference, so removals from it show in the row.
	 */
	private ArrayList<NewsfeedFriendData> recommendFriends;
	private LoadOptions options;
	/**
	 * Set only by the scroll listener when scrolling stops; both start at 0, so the first bind
	 * shows the start of the row.
	 */
	private int lastVisibleIndex;
	private int lastLeftOffset;

	public NewsfeedRecommendFriend(NewsfeedItem item, MiniPublishFragment fragment) {
		super(item, fragment);
		recommendFriends = mItem.getRecommendFriends();
		// The default feed image serves both while loading and when loading fails.
		options = new LoadOptions();
		options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
		options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
	}

	@Override
	public NewsfeedTemplate getNewsfeedTemplate() {
		return NewsfeedTemplate.RECOMMEND_FRIENDS;
	}

	@Override
	public SpannableStringBuilder getTitleText() {
		// The card has no title text.
		return null;
	}

	@Override
	public void handlerResponse(Message msg, INetResponse response, long time) {
	}

	public void init(RecommendFriendsHolder holder) {
		// Binding does nothing without a holder or a list. An empty list still binds, but first
		// broadcasts a request to delete this card by feed id and profile uid.
		if (holder == null || recommendFriends == null) {
			return;
		}
		if (recommendFriends.size() == 0) {
			Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
			intent.putExtra("DELETE_FEED_ID", mItem.getId());
			intent.putExtra("PID", mItem.getProfileModel_Uid());
			VarComponent.getRootActivity().sendBroadcast(intent);

		}
		
		// Holders are reused, so the footer is added only while the list view has none; without
		// this check every rebind would add another footer. It is a 180dp square with a 10dp right
		// margin.
		if(holder.hListView.getFooterViewsCount()==0){
			LinearLayout footerLayout = new LinearLayout(VarComponent.getCurrentActivity());
			LinearLayout.LayoutParams footParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			footParams.setMargins(0, 0, Methods.computePixelsWithDensity(10), 0);
			TextView moreFriendTextView = new TextView(VarComponent.getCurrentActivity());
			moreFriendTextView.setHeight(Methods.computePixelsWithDensity(180));
			moreFriendTextView.setWidth(Methods.computePixelsWithDensity(180));
			moreFriendTextView.setTextSize(16);
			moreFriendTextView.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.white));
			moreFriendTextView.setLineSpacing(Methods.computePixelsWithDensity(6), 1);
			moreFriendTextView.setText("查看更多\n推荐好友");
			moreFriendTextView.setGravity(Gravity.CENTER);
			moreFriendTextView.setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.newsfeed_recommend_friend_more_bg));
			moreFriendTextView.setOnClickListener(getOnMoreOnClickListener());
			footerLayout.addView(moreFriendTextView, footParams);
			holder.hListView.addFooterView(footerLayout);
		}
		
		// A new adapter on each bind, over the shared list.
		RecommendFriendsAdapter adapter = new RecommendFriendsAdapter(recommendFriends);
		holder.hListView.setAdapter(adapter);
		holder.hListView.setCacheColorHint(0);
		// 去掉边框显示
		holder.hListView.setVerticalFadingEdgeEnabled(false);
		// Lets the buttons inside each item take focus and clicks, since item clicks are cleared
		// below.
		holder.hListView.setItemsCanFocus(true);
		// 设置头部和底部不显示分隔符
		holder.hListView.setHeaderDividersEnabled(false);
		holder.hListView.setFooterDividersEnabled(false);
		// 去掉默认点击事件
		holder.hListView.setOnItemClickListener((com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener) null);
		// Restores the saved position. For example, if item 3 stopped 40px past the left edge, the
		// saved values are 3 and -40, and the row reopens at the same place.
		holder.hListView.setSelectionFromLeft(lastVisibleIndex, lastLeftOffset);
		holder.hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
				// 0: scrolling has stopped
				if(scrollState == 0){
					lastVisibleIndex = view.getFirstVisiblePosition();
					// Saves the left edge of the first child relative to the list, which becomes
					// the offset for setSelectionFromLeft.
					lastLeftOffset = view.getChildAt(0).getLeft();
				}
			}
			
			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		holder.moreIcon.setOnClickListener(getOnMoreOnClickListener());
		
	}

	private OnClickListener getDeleteFriendListener(final RecommendFriendItemHolder holder,
			final NewsfeedFriendData friendData) {
		
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replies that are not a JsonObject are ignored. A request error shows the
				// server's error_msg, and any result other than 1 is only logged.
				ServiceProvider.delRecommendFriend(false, String.valueOf(friendData.id), new INetResponse() {
					
					@Override
					public void response(INetRequest request, JsonValue response) {
						if(response!=null){
							if(response instanceof JsonObject){
								JsonObject json = (JsonObject) response;
								if(Methods.noError(request, json)){
									if(json.getNum("result")==1){
										// The list is changed and the adapter notified on the UI
										// thread, because the network callback may run elsewhere.
										VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Toast toast=Toast.makeText(RenrenApplication.getContext(),R.string.recommend_friend_deleted_toast,Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
												// Flags the friend as deleted before removing it
												// from the shared list, for any other holder of this
												// object.
												friendData.deleted=true;
												recommendFriends.remove(friendData);
												if (getAdapter() != null)
													getAdapter().notifyDataSetChanged();
											}
										});
									}else{
										Log.d("NewsfeedRecommendFriend", "delRecommendFriend wrong");
									}
								}else{
									Methods.showToast(json.getString("error_msg"), false);
								}
								
							}
						}
					}
				});
			}
		};
	}

	// 点击头像进入Profile
	protected OnClickListener getHeadOnclickListener(final long uid, final String name) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An id of 0 does nothing; otherwise the tap is logged, then the profile opens.
				if (uid != 0) {
					OpLog.For("Zk").lp("Ac").submit();
					ProfileFragment2016.show(VarComponent.getCurrentActivity(), name, uid);
				}

			}
		};

	}
	private OnClickListener getOnMoreOnClickListener(){
		return new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				OpLog.For("Zk").lp("Ab").submit();
				Bundle mbundle = new Bundle();
				// The flag tells the discovery page that it was opened from the newsfeed.
				mbundle.putBoolean("is_from_NewsfeedContentFragment", true);
				TerminalIAcitvity.show(VarComponent.getCurrentActivity(), DiscoverRelationshipFragment.class, mbundle);
			}
		};
	}

	public class RecommendFriendsAdapter extends BaseAdapter {
		private ArrayList<NewsfeedFriendData> friendList;

		public RecommendFriendsAdapter(ArrayList<NewsfeedFriendData> friendList) {
			this.friendList = new ArrayList<NewsfeedFriendData>();
			// friendList ends up as the list passed in, not a copy, so changes made through
			// recommendFriends show up in getCount and getView.
			this.friendList = friendList;
		}

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when a friend is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RecommendFriendItemHolder holder;
			// View-holder pattern: child views are looked up once per inflated view and then read
			// back from the tag.
			if (convertView == null) {
				holder = new RecommendFriendItemHolder();
				convertView = View.inflate(RenrenApplication.getContext(), R.layout.newsfeed_recommend_friend_layout,
						null);
				holder.headImageView = (RoundedImageView) convertView.findViewById(R.id.recommend_friend_image);
				holder.deleteIcon = (ImageButton) convertView.findViewById(R.id.delete_recommend_friend);
				holder.nameTV = (TextView) convertView.findViewById(R.id.recommend_friend_name);
				holder.schoolTV = (TextView) convertView.findViewById(R.id.recomment_friend_des1);
				holder.explanationTV = (TextView) convertView.findViewById(R.id.recomment_friend_des2);
				holder.followBtn = (ImageButton) convertView.findViewById(R.id.follow);
				convertView.setTag(holder);
			} else {
				holder = (RecommendFriendItemHolder) convertView.getTag();
			}
			
			// Only the first item gets a 10dp left inset. Others are reset to zero because a
			// recycled view keeps the padding from its last position.
			if (position == 0) {
				convertView.setPadding(Methods.computePixelsWithDensity(10), 0,0, 0);
			}else{
				convertView.setPadding(0,0, 0, 0);
			}

			final NewsfeedFriendData friendData = friendList.get(position);
			// Uses the large head URL and falls back to the small one when it is empty.
			String imgUrl = TextUtils.isEmpty(friendData.largeHeadUrl) ? friendData.headUrl : friendData.largeHeadUrl;
			holder.headImageView.loadImage(imgUrl, options, null);
			holder.headImageView.setOnClickListener(getHeadOnclickListener(friendData.id, friendData.name));
			holder.deleteIcon.setOnClickListener(getDeleteFriendListener(holder, friendData));
			// Cuts the name to a width of six text sizes, about six full-width characters, with an
			// ellipsis at the end.
			holder.nameTV.setText(TextUtils.ellipsize(friendData.name, holder.nameTV.getPaint(), holder.nameTV.getPaint().getTextSize()*6, TextUtils.TruncateAt.END));
			
			if (!TextUtils.isEmpty(friendData.info)) {
				// Keeps 8 characters and adds "..."; a 12-character info becomes its first 8 plus
				// "...". Empty info clears the text so a recycled view does not show old text.
				// Explanation follows the same rule with 10 characters.
				holder.schoolTV.setText(friendData.info.length()>8?friendData.info.substring(0, 8)+"...":friendData.info);
			} else {
				holder.schoolTV.setText("");
			}
			
			if (!TextUtils.isEmpty(friendData.explanation)) {
				holder.explanationTV.setText(friendData.explanation.length()>10?friendData.explanation.substring(0, 10)+"...":friendData.explanation);
			} else {
				holder.explanationTV.setText("");
			}
			
			// Only friends not yet followed get a follow action. For every other status the
			// listener is cleared, so a recycled view cannot keep one from an earlier friend.
			switch (friendData.relationStatus) {
			case NO_WATCH:
				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On success the new status is stored and the friend leaves the row on the
						// UI thread. The tap is logged whether or not the request succeeds.
						RelationUtils.sendWatchOrRequest(VarComponent.getCurrentActivity(),
								friendData.id, false, new IRelationCallback() {
									@Override
									public void onHandleRelation(boolean success, RelationStatus status,
											JsonObject response) {
										if (success) {
											friendData.relationStatus = status;
											VarComponent.getCurrentActivity().runOnUiThread(
													new Runnable() {

														@Override
														public void run() {
															recommendFriends.remove(friendData);
															if (getAdapter() != null)
																getAdapter().notifyDataSetChanged();
														}
													});
										}
									}
								}, new String[] { "3G_ANDROID_NEWSFEED" });
						OpLog.For("Zk").lp("Aa").submit();
					}
				});
				break;
			default:
				holder.followBtn.setOnClickListener(null);
				break;
			}

			return convertView;
		}

	}

	/**
	 * Child views of one friend item, kept in the item view's tag by getView.
	 */
	public class RecommendFriendItemHolder {
		public ImageButton deleteIcon;
		public RoundedImageView headImageView;
		public TextView nameTV;
		public TextView schoolTV;
		public TextView explanationTV;
		public ImageButton followBtn;
	}
}
