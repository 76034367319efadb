/*
 * Collects pending changes made elsewhere in the app, such as deleted entries, comment updates, a
 * removed recommended friend and changed follow relations, and applies them to feed items already
 * in memory. mergeFeedSyncParams folds together changes from several sources, and isUpdate reports
 * whether anything is pending. updateData walks a list of FeedItems, drops entries whose ids are
 * marked deleted, also removing them from the news feed database, and patches the rest in place.
 * syncRelationStatus applies only the relation changes to a plain friend list.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsfeedNewDao;
import com.obvadex.renren.android.feed.FeedType;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.relation.RelationStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedSyncParams extends BaseSyncParam implements Serializable {

    /**
     * Within this class it is only copied by the merge and read by isUpdate.
     */
    public boolean isShieldFriend;

    /**
     * Uid of a recommended friend to remove from recommend-friend cards; 0 or less means none, as
     * updateData and isUpdate check.
     */
    private long deleteRecommendFriendId = 0;

    /**
     * Pending relation changes keyed by user id; stays null until the first updateRelationStatus
     * call.
     */
    private Map<Long, RelationStatus> updateRelationStatus;

    public void updateRelationStatus(long uid, RelationStatus status) {
        if(updateRelationStatus == null){
            updateRelationStatus = new HashMap<>();
        }
        // A later status for the same uid replaces the earlier one.
        updateRelationStatus.put(uid, status);
    }

    public void deleteRecommendId(long id) {
        this.deleteRecommendFriendId = id;
    }

    public void mergeFeedSyncParams(FeedSyncParams params){
        // The base class merges its own fields first, and this call runs even when params is null.
        super.mergeSyncParams(params);
        if(params != null){
            // Scalar fields are overwritten by the incoming values, so merging params with 0
            // cancels a pending recommend-friend removal, while relation entries are added to the
            // existing ones.
            this.isShieldFriend = params.isShieldFriend;
            this.deleteRecommendFriendId = params.deleteRecommendFriendId;
            if(params.updateRelationStatus != null){
                Set<Long> keys = params.updateRelationStatus.keySet();
                for(Long key : keys){
                    long id = key;
                    RelationStatus status = params.updateRelationStatus.get(id);
                    updateRelationStatus(id,status);
                }
            }
        }
    }

    public void updateData(List<FeedItem> itemList){
        // Removals are collected first and applied after the loop, because removing inside the
        // index loop would skip the element after each removed one.
        List<FeedItem> tempDeleteFeeds = new ArrayList<>();
        for(int i = 0;i < itemList.size();i++){
            FeedItem item = itemList.get(i);
            if(updateData(item)){
                tempDeleteFeeds.add(item);
            }
        }
        itemList.removeAll(tempDeleteFeeds);
    }


    /**
     * Returns true only when the item's id is in the inherited deleteSourceIds, after deleting it
     * from the database, and the caller must then drop it from its list. Any other item is patched
     * in place and false is returned; a null item gives false.
     */
    public boolean updateData(FeedItem item) {
        if (item == null) {
            return false;
        }

        /*删除信息逻辑*/
        if (deleteSourceIds != null && deleteSourceIds.contains(item.getItem().id)) {
            if (deleteSourceIds.contains(item.getItem().id)) {
                deleteDbFeedItem(item);
                return true;
            } else {
                if (item.getItem().getFrom() != null) {
                    item.getItem().getFrom().offline();
                }
            }
        } else {
            // Only a count of 0 or more is applied; a negative result leaves the current count.
            int commentCount = updateCommentCount(item.getItem().id);
            if (commentCount >= 0) {
                item.getItem().comment_count = commentCount;
            }
            // Base-class helpers merge new comments and remove deleted ones on the list from
            // getCommentList, which is never null.
            updateNewCommentList(item.getItem().id,item.getItem().getCommentList());
            updateDeleteComment(item.getItem().id,item.getItem().getCommentList());
            // Only the first friend with the matching uid is removed; breaking right after the
            // removal also stops the loop from running over the shifted list.
            if (deleteRecommendFriendId > 0 && item instanceof InsertRecommendFriendsFeedItem) {
                InsertRecommendFriendsFeedItem recommendFriendsItem = (InsertRecommendFriendsFeedItem) item;
                if (ListUtils.isEmpty(recommendFriendsItem.getInsertItems()) == false) {
                    for (int i = 0; i < (recommendFriendsItem.getInsertItems().size()); i++) {
                        if (recommendFriendsItem.getInsertItems().get(i).getUid() == deleteRecommendFriendId) {
                            recommendFriendsItem.getInsertItems().remove(i);
                            break;
                        }
                    }
                }
            }

            /**
             * 同步关注过关注状态
             */
            if (updateRelationStatus != null) {
                // getPublisher creates an empty publisher if none is set, so this lookup does not
                // throw for an entry without one.
                if (updateRelationStatus.containsKey(item.getItem().getPublisher().id)) {
                    RelationStatus status = updateRelationStatus.get(item.getItem().getPublisher().id);
                    // DOUBLE_WATCH sets relation 2, meaning followed; SINGLE_WATCH sets
                    // follow_state 1; any other status, including a null value, clears both to 0.
                    if (status == RelationStatus.DOUBLE_WATCH) {
                        item.getItem().getPublisher().relation = 2;
                    } else if (status == RelationStatus.SINGLE_WATCH) {
                        item.getItem().getPublisher().follow_state = 1;
                    } else {
                        item.getItem().getPublisher().relation = 0;
                        item.getItem().getPublisher().follow_state = 0;
                    }
                } else if (item.getItem().type == FeedType.RECOMMEND_ATTENTION && item instanceof InsertRecommendAttentionFriendItem) { // 好友精选
                    /**
                     * 设置状态
                     */
                    InsertRecommendAttentionFriendItem feedItem = (InsertRecommendAttentionFriendItem) item;
                    // Reached only when the publisher's id has no pending status; the friends on
                    // the card then get the same three-way mapping on their FriendItems.
                    if (ListUtils.isEmpty(feedItem.getInsertItems()) == false) {
                        for (FriendItem friendItem : feedItem.getInsertItems()) {
                            if (updateRelationStatus.containsKey(friendItem.getUid())) {
                                RelationStatus status = updateRelationStatus.get(friendItem.getUid());
                                if (status == RelationStatus.DOUBLE_WATCH) {
                                    friendItem.setFriend(true);
                                } else if (status == RelationStatus.SINGLE_WATCH) {
                                    friendItem.setFollow(true);
                                } else {
                                    friendItem.setFriend(false);
                                    friendItem.setFollow(false);
                                }
                            }
                        }
                    }
                } else if (item.getItem().type == FeedType.RECOMMEND_FRIEND && item instanceof InsertRecommendFriendsFeedItem) {
                    /**
                     * 设置状态
                     */
                    InsertRecommendFriendsFeedItem feedItem = (InsertRecommendFriendsFeedItem) item;
                    if (ListUtils.isEmpty(feedItem.getInsertItems()) == false) {
                        for (FriendItem friendItem : feedItem.getInsertItems()) {
                            // Null entries in the recommend-friend list are skipped.
                            if (friendItem != null) {
                                if (updateRelationStatus.containsKey(friendItem.getUid())) {
                                    RelationStatus status = updateRelationStatus.get(friendItem.getUid());
                                    if (status == RelationStatus.DOUBLE_WATCH) {
                                        friendItem.setFriend(true);
                                    } else if (status == RelationStatus.SINGLE_WATCH) {
                                        friendItem.setFollow(true);
                                    } else {
                                        friendItem.setFriend(false);
                                        friendItem.setFollow(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return false;
    }

    private void deleteDbFeedItem(FeedItem item) {
        if(item != null){
            // A missing DAO is only printed, so the item is still reported as deleted and is
            // removed from the in-memory list.
            try {
                NewsfeedNewDao dao = (NewsfeedNewDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWSFEED);
                dao.deleteNewsfeedById(RenrenApplication.getContext(), item.getId());
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true if at least one friend had a pending status, even when the value set equals the
     * old one.
     */
    public boolean syncRelationStatus(List<FriendItem> items) {
        boolean updated = false;
        if (updateRelationStatus != null && ListUtils.isEmpty(items) == false) {
            for (int i = 0; i < items.size(); i++) {
                FriendItem friendItem = items.get(i);
                if (updateRelationStatus.containsKey(friendItem.getUid())) {
                    RelationStatus status = updateRelationStatus.get(friendItem.getUid());
                    if (status == RelationStatus.DOUBLE_WATCH) {
                        friendItem.setFriend(true);
                    } else if (status == RelationStatus.SINGLE_WATCH) {
                        friendItem.setFollow(true);
                    } else {
                        friendItem.setFriend(false);
                        friendItem.setFollow(false);
                    }
                    updated = true;
                }
            }
        }
        return updated;
    }

    @Override
    public boolean isUpdate(){
        // True if the base class has updates or any of this class's changes are pending; an empty
        // relation map counts as nothing.
        return super.isUpdate() || isShieldFriend || deleteRecommendFriendId > 0 || (updateRelationStatus != null && !updateRelationStatus.isEmpty());
    }
}
