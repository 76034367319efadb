/*
 * Holds the recommendation lists of one response, grouped by source, plus a total count. Four
 * lists are returned exactly as stored, so they may be null. getFanList instead converts each
 * FanListItemBean into a new FriendItem, so fans can be shown with the same item type as the other
 * lists.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.friends.bean.FriendItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendResult {
	private List<FriendItem> activeFriendList; // 活跃用户
	private List<FriendItem> coldRecList; //反向冷启动
	private List<FriendItem> mayKnowPeopleList; // 可能认识
	private List<FriendItem> visitDetailDOList; //查看过好友集合
	private List<FanListItemBean> fanList;
	public int totalCount;

	public List<FriendItem> getMayKnowPeopleList() {
		return mayKnowPeopleList;
	}

	public List<FriendItem> getActiveFriendList() {
		return activeFriendList;
	}

	public List<FriendItem> getColdRecList() {
		return coldRecList;
	}

	public List<FriendItem> getVisitDetailDOList() {
		return visitDetailDOList;
	}

	/**
	 * Returns null, not an empty list, when fanList is null or empty. Otherwise it builds a new
	 * list on each call, copying follow code, name, head URL and uid in the same order as fanList.
	 */
	public List<FriendItem> getFanList() {
		if (ListUtils.isEmpty(fanList)){
			return null;
		}else {
			List<FriendItem> friendItems = new ArrayList<>(fanList.size());
			for (int i=0; i<fanList.size(); i++){
				FanListItemBean itemBean = fanList.get(i);
				FriendItem friendItem = new FriendItem();
				friendItem.followCode = itemBean.followRelationEnum;
				friendItem.setName(itemBean.userName);
				friendItem.setHeadUrl(itemBean.userHeadUrl);
				friendItem.setUid(itemBean.userId);
				friendItems.add(friendItem);
			}
			return friendItems;
		}
	}

	public static class FanListItemBean {
		public long userId ;
		public int followRelationEnum;
		public String userHeadUrl;
		public String userName;
	}
}
