/*
 * Holds three lists of users and three matching lists of feed items, and hands them out so callers
 * never receive null. The user getters pass through parseFriends, which builds a fresh FriendItem
 * list on every call. The feed getters create an empty list once, store it in the field and return
 * that same list each time.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.friends.bean.FriendItem;

import java.util.ArrayList;
import java.util.List;

// 冷启动 result
public class ColdBootResult {

    /**
     * Friend subclasses FriendItem and adds a relation field; parseFriends widens these lists to
     * the base type.
     */
    private List<Friend> active_friends;
    private List<Friend> recommend_users;
    private List<Friend> people_may_know;

    private List<FeedBean> people_may_know_ugc;
    private List<FeedBean> active_friends_ugc;
    private List<FeedBean> recommend_users_ugc;

    public List<FriendItem> getPeople_may_know() {
        return parseFriends(people_may_know);
    }


    public List<FriendItem> getActive_friends() {
        return parseFriends(active_friends);
    }

    public List<FeedBean> getPeople_may_know_ugc() {
        // Replaces null with an empty list kept in the field, so later calls and any items the
        // caller adds share one list.
        if (people_may_know_ugc == null) {
            people_may_know_ugc = new ArrayList<>();
        }
        return people_may_know_ugc;
    }

    public List<FeedBean> getActive_friends_ugc() {
        if (active_friends_ugc == null) {
            active_friends_ugc = new ArrayList<>();
        }
        return active_friends_ugc;
    }


    public List<FriendItem> getRecommendFriends() {
        return parseFriends(recommend_users);
    }

    public List<FeedBean> getRecommendUgc() {
        if (recommend_users_ugc == null) {
            recommend_users_ugc = new ArrayList<>();
        }
        return recommend_users_ugc;
    }


    // 解析好友
    private List<FriendItem> parseFriends(List<Friend> friends) {
        // When ListUtils.isEmpty reports the input empty, a new empty list is returned instead of
        // the field, so callers can iterate directly.
        if (ListUtils.isEmpty(friends)) {
            return new ArrayList<>();
        }
        // Each call builds a new list, so adding to or removing from the result leaves the stored
        // list unchanged, though the elements are the same Friend objects.
        List<FriendItem> friendItems = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            friendItems.add(friend);
        }
        return friendItems;
    }

    public static class Friend extends FriendItem {
        public int relation;

    }
}
