package com.obvadex.renren.android.like;

import android.util.Log;

import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that change a LikeData locally when the current user (Variables.user_id) likes or
 * unlikes. They keep likeCount, totalCount, hostLikeCount, the liked flag and the user list in
 * step without a server round trip. The user list is kept sorted by each user's like count,
 * highest first, with the current user first among ties.
 */
public class LikeDataUpdater {

	/**
	 * Additive like: likeCount rises only on the first like, while totalCount and hostLikeCount
	 * rise by likeCout on every call. For example, not liked with counts 2/5/0 and likeCout 3
	 * becomes 3/8/3 and liked. updateLikeUserInfo runs before setLiked(true), so the first like
	 * adds a new entry instead of raising an existing one.
	 */
	public static void updateLikeInfo(LikeData likeData, int pos, int likeLimit, int likeCout) {
		if (likeData == null) {
			return;
		}
		Log.d("rr", "updateLikeInfo");
		int likeCount = likeData.getLikeCount();
		int totalCount = likeData.getTotalCount();
		int hostLikeCount = likeData.getHostLikeCount();
			if(!likeData.isLiked()){
				likeData.setLikeCount(likeCount+1);
			}
			
			likeData.setTotalCount(totalCount+likeCout);
			likeData.setHostLikeCount(hostLikeCount+likeCout);
            LikeDataUpdater.updateLikeUserInfo(likeData, pos, likeLimit, likeCout);
			likeData.setLiked(true);
	}

	/**
	 * Toggle: a liked record loses 1 from likeCount, totalCount and hostLikeCount, and an unliked
	 * one gains 1. The final flag comes from isliked, not from the toggle. The user list is
	 * updated while the old flag is still set.
	 */
	public static void updateLikeInfo(LikeData likeData, int pos, int likeLimit, boolean isliked) {
		if (likeData == null) {
			return;
		}
		Log.d("rr", "updateLikeInfo");
		int likeCount = likeData.getLikeCount();
		int totalCount = likeData.getTotalCount();
		int hostLikeCount = likeData.getHostLikeCount();
		int likeCout = 1;
		if (likeData.isLiked()) {
			likeCount--;
			likeData.setLikeCount(likeCount);
			likeCout = -1;
		} else {
			likeData.setLikeCount(++likeCount);
		}

        likeData.setTotalCount(totalCount+likeCout);
        likeData.setHostLikeCount(hostLikeCount+likeCout);
        LikeDataUpdater.updateLikeUserInfo(likeData, pos, likeLimit, likeCout);
        likeData.updaterLiked(isliked);
	}

    /**
     * Removes the whole host contribution: 4 host likes on a total of 10 leave 6 with host 0.
     * likeCount drops by 1 with no floor. likeData must not be null.
     */
    public static void removeLike(LikeData likeData) {
        int likeCount = likeData.getLikeCount();
        int totalCount = likeData.getTotalCount();
        int hostLikeCount = likeData.getHostLikeCount();
        likeCount--;
        likeData.setLikeCount(likeCount);
        List<LikeUser> likeUsers = likeData.getLikeUsers();
        if (likeUsers != null) {
            for (Iterator<LikeUser> iterator = likeUsers.iterator(); iterator.hasNext(); ) {
                LikeUser likeUser = iterator.next();
                // Stops at the first match, so only one entry for the current user is removed.
                if (likeUser.uid == Variables.user_id) {
                    iterator.remove();
                    break;
                }
            }
        }
        likeData.setHostLikeCount(0);
        likeData.setTotalCount(totalCount-hostLikeCount);
        likeData.setLiked(false);
    }

    public static void sortLikeUsers(List<LikeUser> likeUsers) {
        // Collections.sort is stable, so users who tie and are not the current user keep their
        // previous order.
        Collections.sort(likeUsers, new Comparator<LikeUser>() {
            @Override
            public int compare(LikeUser likeUser, LikeUser likeUser1) {
                if (likeUser.likeCount > likeUser1.likeCount) {
                    return -1;
                } else if (likeUser.likeCount < likeUser1.likeCount) {
                    return 1;
                } else {
                    if(likeUser.uid == Variables.user_id){
                        return -1;
                    }
                    if(likeUser1.uid==Variables.user_id){
                        return 1;
                    }
                    return 0;
                }
            }
        });
    }

    /**
     * Creates and stores an empty list when there is none. If already liked, it adds likeCout to
     * the current user's entry, or adds a new entry when none is found and likeCout is positive,
     * then re-sorts.
     */
    public static void updateLikeUserInfo(LikeData likeData, int pos, int likeLimit, int likeCout) {
        // The new list is stored on likeData so entries added below are visible through it.
        List<LikeUser> likeUsers = likeData.getLikeUsers();
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
            likeData.setLikeUsers(likeUsers);
        }
        LikeUser hostLikeUser = null;

        // 点赞
        if (likeData.isLiked()) {
            // 已经点过赞
            for (int i = 0; i < likeUsers.size(); i++) {
                if (likeUsers.get(i).uid == Variables.user_id) {
                    hostLikeUser = likeUsers.get(i);
                    hostLikeUser.likeCount = hostLikeUser.likeCount+likeCout;
                    break;
                }
            }
            if (hostLikeUser == null) {
                // 本地未获取
                if (likeCout > 0) {
                    addLikeUser(likeUsers, pos, likeLimit,likeCout);
                }
                return;
            }
            sortLikeUsers(likeUsers);
        } else {
            // 添加 显示自己点赞头像
            addLikeUser(likeUsers, pos, likeLimit,likeCout);
        }
    }

    /**
     * Builds an entry for the current user with count likeCout and type pos. It is appended while
     * the list is below likeLimit; otherwise it is inserted at likeLimit−1 and the list grows past
     * the limit. With limit 3 and size 3 it goes in at index 2 and the size becomes 4. likeLimit
     * below 1 makes that index negative. The list is re-sorted afterwards.
     */
    private static void addLikeUser(List<LikeUser> likeUsers, int pos, int likeLimit,int likeCout) {
        LikeUser hostLikeUser = new LikeUser();
        hostLikeUser.uid = Variables.user_id;
        hostLikeUser.name = Variables.user_name;
        hostLikeUser.headUrl = Variables.head_url;
        hostLikeUser.likeCount = likeCout;
        hostLikeUser.likeType = pos;
        if (likeUsers.size() < likeLimit) {
            likeUsers.add(hostLikeUser);
        } else {
            likeUsers.add(likeLimit-1, hostLikeUser);
        }
        sortLikeUsers(likeUsers);
    }
}
