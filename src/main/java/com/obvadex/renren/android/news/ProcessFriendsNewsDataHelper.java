/*
 * Turns a server payload of friend-related notices (the "news_list" array) into NewsFriendItem
 * objects, the static lists of NewFriendsFragment and database rows. processFriendsData walks the
 * entries from last to first. It sends type 1088 entries to the greet table and passes the rest
 * through classifyFriendData, then merges each item into NewFriendsFragment.friendsItems by user
 * id and type to decide between a database insert and an update. getNewFriendsList builds a
 * detached list through classifyFriend256and1098Data without touching storage. Both classifiers
 * raise the shared Variables.friendRequestNewsStartTime, both parsing methods lock on the
 * singleton, and getToAddCount swaps the unread row for a single request and returns a net count.
 */
package com.obvadex.renren.android.news;

import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.dao.NewsDAO;
import com.obvadex.renren.android.dao.NewsFriendDAO;
import com.obvadex.renren.android.dao.UnReadNewsFriendDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.NewFriendsFragment;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 将获取到的好友请求数据存进数据库
 */
public class ProcessFriendsNewsDataHelper {
    private static final String TAG = "ProcessFriendsNewsDataHelper";

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization makes that happen once even with concurrent callers.
     */
    private static class Singleton {
        public static final ProcessFriendsNewsDataHelper instance = new ProcessFriendsNewsDataHelper();
    }

    public static ProcessFriendsNewsDataHelper getInstance() {
        return Singleton.instance;
    }

    /**
     * @param friendsData 数据
     */
    public void processFriendsData(JsonObject friendsData) {
        // Locks on the singleton so this method and getNewFriendsList never run at once, because
        // both write Variables.friendRequestNewsStartTime and this one also mutates the static
        // NewFriendsFragment lists.
        synchronized (this) {
            // An empty payload does nothing. A payload without "news_list" returns before any
            // logging, settings or list changes.
            if (friendsData.size() > 0) {
                if (!friendsData.containsKey("news_list"))
                    return;
                JsonArray news = friendsData.getJsonArray("news_list");
                Methods
                        .logInfo("greetqbb", "insert db data:"
                                + news.toJsonString());
                if (news != null && news.size() > 0) {
                    int count = news.size();
                    // The array copy feeds classifyFriendData, while news.get(i) feeds the id and
                    // type checks; both use the same index, so they read the same entry.
                    JsonObject[] jsonObjects = new JsonObject[count];
                    news.copyInto(jsonObjects);
                    ArrayList<NewsFriendItem> waitToInsert = new ArrayList<NewsFriendItem>();
                    ArrayList<NewsFriendItem> waitToUpdate = new ArrayList<NewsFriendItem>();
                    // 问候
                    ArrayList greetsToInsert = new ArrayList<>();
                    // 谁查看了好友动态
                    ArrayList newsToInsert = new ArrayList<>();
                    Methods
                            .logInfo(
                                    "watchqbb",
                                    "NewFriendsFragment.friendsItems before: "
                                            + NewFriendsFragment.friendsItems
                                            .toString());
                    // Walks from the last entry to the first so that new items pushed to the front
                    // of friendsItems keep the server order. For entries [A, B, C], C is added at
                    // the top, then B above it, then A, leaving friendsItems starting A, B, C.
                    for (int i = count - 1; i > -1; i--) {
                        boolean shouldAdd = true;
                        JsonObject data = (JsonObject) news.get(i);
                        // Index 0 is handled last, and only its first "id" value is stored as the
                        // friends-news nid in SettingManager. If that array is missing or empty,
                        // the stored nid stays unchanged.
                        if (i == 0) {
                            JsonArray ids = data.getJsonArray("id");
                            if (ids != null && ids.size() > 0) {
                                JsonNum jnum = (JsonNum) ids.get(0);
                                SettingManager.getInstance().setFriendsNewsNid(
                                        Long.parseLong(jnum.toString()));
                            }
                        }
                        // Entries of type 1088 are parsed by NewsFactory into the greet batch and
                        // skip the in-memory merge entirely. Every other type goes through
                        // classifyFriendData.
                        Methods.logInfo("greetqbb", "insert db data type:"
                                + data.getNum("type"));
                        // 处理1088问候类型请求
                        if (data.getNum("type") == 1088L) {
                            greetsToInsert
                                    .add(NewsFactory.parseNews(data));
                        } else {
                            NewsFriendItem newsFriendItem = classifyFriendData(jsonObjects[i]);

                            // Recommended contacts are also appended to mRecommendFriendsItems.
                            // They still continue through the merge below, so they can land in
                            // friendsItems and the news-friend table as well.
                            if (newsFriendItem.getType() == NewsConstant.ADDRESS_LIST_RECOMMEND) {
                                NewFriendsFragment.mRecommendFriendsItems
                                        .add(newsFriendItem);

                                /*
                                 * 先取数据在内存里，每次收到数据进来后先根据type判断是否有相应的数据。
                                 * 如果在内存里有相应的数据则更新数据库，如果没有则将数据插入数据库
                                 */
                            }

                            // 触发附近动态刷新
                            if (newsFriendItem.getType() == NewsConstant.BE_FRIEND_REQUEST) {
                                // An incoming friend request is announced to the face-to-face add
                                // screen through notifyNearField, before the merge decides insert
                                // or update.
                                notifyNearField(newsFriendItem.getUserId(),
                                        newsFriendItem.getUserName(),
                                        newsFriendItem.getHeadUrl());
                            }
                            // Linear search for an item with the same user id and the same type. A
                            // match is replaced in place and queued for a database update. With no
                            // match, the item goes to the top of the list and into the insert
                            // batch. The same user may appear once per type.
                            for (int j = 0; j < NewFriendsFragment.friendsItems
                                    .size(); j++) {
                                NewsFriendItem item = NewFriendsFragment.friendsItems
                                        .get(j);
                                if (newsFriendItem.getUserId().equals(
                                        item.getUserId())
                                        && newsFriendItem.getType() == item
                                        .getType()) {
                                    waitToUpdate.add(newsFriendItem);
                                    NewFriendsFragment.friendsItems.set(j,
                                            newsFriendItem);
                                    shouldAdd = false;
                                    break;
                                }
                            }
                            // 最顶部的数据
                            if (shouldAdd) {
                                NewFriendsFragment.friendsItems.add(0,
                                        newsFriendItem);
                                waitToInsert.add(newsFriendItem);
                            }
                        }
                    }
                    Methods
                            .logInfo(
                                    "watchqbb",
                                    "NewFriendsFragment.friendsItems after: "
                                            + NewFriendsFragment.friendsItems
                                            .toString());
                    Methods.logInfo("watchqbb", "tempAdd: "
                            + waitToInsert.toString());
                    Methods.logInfo("watchqbb", "tempUpdate: "
                            + waitToUpdate.toString());
                    // The in-memory lists are already changed at this point, so if the insert
                    // throws, the exception is only printed and memory and database can differ
                    // until the next load.
                    if (waitToInsert.size() > 0) {
                        try {
                            NewsFriendDAO newsfriendDAO = (NewsFriendDAO) DAOFactory
                                    .getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
                            newsfriendDAO.insertNewsFriends(waitToInsert,
                                    RenrenApplication.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (waitToUpdate.size() > 0) {
                        // Each updated item is written with its own DAO call. Only
                        // NotFoundDAOException is caught here, so any other exception leaves the
                        // method and skips the greet insert that follows.
                        for (NewsFriendItem item : waitToUpdate) {
                            try {
                                NewsFriendDAO newsfriendDAO = (NewsFriendDAO) DAOFactory
                                        .getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_FRIEND);
                                newsfriendDAO.updateStatusById(
                                        RenrenApplication.getContext(), item);
                            } catch (NotFoundDAOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 插入问候数据
                    if (greetsToInsert.size() > 0) {
                        Methods.logInfo("greetqbb", "insert db greetList.size():"
                                + greetsToInsert.size());
                        try {
                            GreetDAO greetDAO = (GreetDAO) DAOFactory.getInstance()
                                    .getDAO(DAOFactory.DAOTYPE.GREET);
                            // After the greets are stored, a broadcast carries the affected row
                            // count in the "rows" extra so listeners can refresh. Any failure in
                            // the insert or the broadcast is printed and swallowed.
                            int affectRows = greetDAO.insertGreets(greetsToInsert,
                                    RenrenApplication.getContext());
                            Intent intent = new Intent("com.meltavex.greet.dao.change");
                            intent.putExtra("rows", affectRows);
                            RenrenApplication.getContext().sendBroadcast(intent);
                            Methods.logInfo("greetqbb", "insert db affectRows:"
                                    + affectRows);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 插入谁查看了好友动态数据
                    if (newsToInsert.size() > 0) {
                        Methods.logInfo("watchqbb", "insert db watchedList.size():"
                                + newsToInsert.size());
                        try {
                            NewsDAO newsDAO = (NewsDAO) DAOFactory.getInstance()
                                    .getDAO(DAOFactory.DAOTYPE.NEWS);
                            newsDAO.insertNews(newsToInsert,
                                    RenrenApplication.getContext());
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取新的好友列表
     *
     * @param friendsData 数据
     */
    public ArrayList<NewsFriendItem> getNewFriendsList(JsonObject friendsData) {
        // Returns null when "news_list" is absent. It returns an empty list when the payload, or
        // the array, is empty. Unlike processFriendsData it writes no table and no fragment list,
        // but its classifier still raises Variables.friendRequestNewsStartTime.
        ArrayList<NewsFriendItem> friendList = new ArrayList<NewsFriendItem>();
        synchronized (this) {
            if (friendsData.size() > 0) {
                if (!friendsData.containsKey("news_list"))
                    return null;
                JsonArray news = friendsData.getJsonArray("news_list");
                Methods
                        .logInfo("greetqbb", "insert db data:"
                                + news.toJsonString());
                if (news != null && news.size() > 0) {
                    int count = news.size();
                    JsonObject[] jsonObjects = new JsonObject[count];
                    news.copyInto(jsonObjects);

                    // Iterating backwards and appending reverses the server order in the result.
                    // For entries [A, B, C] the returned list is [C, B, A].
                    for (int i = count - 1; i > -1; i--) {
                        JsonObject data = (JsonObject) news.get(i);
                        NewsFriendItem newsFriendItem = classifyFriend256and1098Data(jsonObjects[i]);
                        friendList.add(newsFriendItem);
                    }
                }
            }
            return friendList;
        }
    }

    /**
     * 发送广播，通知附近好友请求申请
     *
     * @param userId
     */
    private void notifyNearField(long userId, String name, String headUrl) {
        // Broadcast for the face-to-face add screen. The uid is sent as a decimal string and the
        // status as APPLY_WATCHED, meaning a pending request from that user.
        Intent intent = new Intent();
        intent.setAction("com.obvadex.renren.addfriends.face2face");
        intent.putExtra("tag_notify_type", "request_received");
        intent.putExtra("uid", String.valueOf(userId));
        intent.putExtra("name", name);
        intent.putExtra("status", RelationStatus.APPLY_WATCHED);
        intent.putExtra("headUrl", headUrl);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 通过JsonObject类型的type分拣请求
     *
     * @param data
     * @return
     */
    private NewsFriendItem classifyFriendData(JsonObject data) {
        // Builds an item from one entry by its "type". Friend requests, recommended contacts and
        // accepted requests each fill their own fields. Any other type leaves every field except
        // the title at its default, although the time bookkeeping at the end still runs.
        NewsFriendItem item = new NewsFriendItem();
        int type = (int) data.getNum("type");
        long nid = NewsFactory.parseFriendRequestNewsId(data);
        long newsTime = data.getNum("time");
        if (type == NewsConstant.BE_FRIEND_REQUEST) {
            // 好友请求
            FriendItem friendRequestItem = FriendFactory.parseFriendRequest(data);
            item.setNewsId(nid);
            item.setMode(0); // 1多图 0单图
            item.setContent(friendRequestItem.desc);
            item.setShareCount(friendRequestItem.count);
            item.setUserId(friendRequestItem.uid);
            item.setUserName(friendRequestItem.name);
            item.setHeadUrl(friendRequestItem.headUrl);
            // The stored type is the literal 256 rather than the parsed type, so the in-memory
            // merge matches requests by this value.
            item.setType(256);
            item.mRelationStatus = RelationStatus.APPLY_WATCHED;
            item.setTime(newsTime);
            if (friendRequestItem.isStar) {// 是否是明星
                item.setRedStar("1");
            } else {
                item.setRedStar("0");
            }
            if (friendRequestItem.isZhubo) {
                // The zhubo flag maps to 6 and its absence to 0, and the star flag maps to the
                // strings "1" and "0". The accepted-request branch repeats these mappings.
                item.zhuBo = 6;
            } else {
                item.zhuBo = 0;
            }
        } else if (type == NewsConstant.ADDRESS_LIST_RECOMMEND) {
            // 系统推荐好友
            item.setNewsId(nid);
            item.setMode(0); // 1多图 0单图
            item.setContent(data.getString("title") == null ? "" : data.getString("title"));
            item.setShareCount(0L);
            // The user id comes from joining the "user_id" array into a string. A value that is
            // not a plain number makes Long.parseLong throw, which aborts processFriendsData and
            // releases its lock.
            item.setUserId(Long.parseLong(NewsFactory.parseJsonArrayToString(data
                    .getJsonArray("user_id"))));
            item.setUserName(NewsFactory.parseJsonArrayToString(data
                    .getJsonArray("user_name")));
            // A recommended contact with an empty name gets a name from a string resource, so the
            // list row is never blank.
            if (TextUtils.isEmpty(item.getUserName())) {
                item.setUserName(RenrenApplication.getContext().getResources()
                        .getString(R.string.FriendFactory_java_1));
            }
            item.setHeadUrl(NewsFactory.parseJsonArrayToString(data
                    .getJsonArray("head_url")));
            // Recommended contacts are stored with the literal type 581 and relation NO_WATCH,
            // i.e. no relation yet.
            item.setType(581);
            item.mRelationStatus = RelationStatus.NO_WATCH;
            item.setTime(newsTime);
        } else if (type == NewsConstant.RECEIVE_WATCHED) {
            // 已接受你的好友请求
            FriendItem friendRequestItem = FriendFactory.parseFriendRequest(data);
            item.setNewsId(nid);
            item.setMode(0); // 1多图 0单图
            item.setContent(friendRequestItem.desc);
            if (friendRequestItem.isStar) {// 是否是明星
                item.setRedStar("1");
            } else {
                item.setRedStar("0");
            }
            if (friendRequestItem.isZhubo) {
                item.zhuBo = 6;
            } else {
                item.zhuBo = 0;
            }
            item.setShareCount(friendRequestItem.count);
            item.setUserId(friendRequestItem.uid);
            item.setUserName(friendRequestItem.name);
            item.setHeadUrl(friendRequestItem.headUrl);
            item.setType(type);
            item.mRelationStatus = RelationStatus.SINGLE_WATCHED;
            item.setTime(newsTime);
        }

        // 好友请求刷新，用来更改刷新的时间
        if (Variables.friendRequestNewsStartTime < newsTime) {
            Variables.friendRequestNewsStartTime = newsTime;
        }
        item.setTitle("新的朋友");

        return item;
    }

    /**
     * 通过JsonObject类型的type分拣请求
     *
     * @param data
     * @return
     */
    private NewsFriendItem classifyFriend256and1098Data(JsonObject data) {
        // Mirrors classifyFriendData for the same notices. It also reads the "isFollow" data and
        // sets common_friend_count, but it has no recommended-contact branch, so such entries come
        // back with only the title set.
        NewsFriendItem item = new NewsFriendItem();

        if (data.containsKey("isFollow")) {
            JsonArray isFollowed = data.getJsonArray("isFollow");
            Methods.logInfo("greetqbb",
                    "insert db data:" + isFollowed.toJsonString());
            JsonObject[] jsonObjects = new JsonObject[isFollowed.size()];
            isFollowed.copyInto(jsonObjects);
            if (isFollowed != null && isFollowed.size() > 0) {
                // Only the first "isFollow" object is used. Its three numbers are narrowed to int
                // before they are copied onto the item.
                JsonObject isFollowedJs = jsonObjects[0];
                int hasFollowed = (int) isFollowedJs.getNum("hasFollowed");
                int isFriend = (int) isFollowedJs.getNum("isFriend");
                int targetUid = (int) isFollowedJs.getNum("targetUid");

                item.hasFollowed = hasFollowed;
                item.isFriend = isFriend;
                item.targetUid = targetUid;
            }
        }

        int type = (int) data.getNum("type");
        long nid = NewsFactory.parseFriendRequestNewsId(data);
        long newsTime = data.getNum("time");
        if (type == NewsConstant.BE_FRIEND_REQUEST) {
            // 好友请求
            FriendItem friendRequestItem = FriendFactory.parseFriendRequest(data);
            item.setNewsId(nid);
            item.setMode(0); // 1多图 0单图
            // The common-friend count and the share count both take the request's count.
            item.common_friend_count = friendRequestItem.count;
            item.setContent(friendRequestItem.desc);
            item.setShareCount(friendRequestItem.count);
            item.setUserId(friendRequestItem.uid);
            item.setUserName(friendRequestItem.name);
            item.setHeadUrl(friendRequestItem.headUrl);
            item.setType(256);
            item.mRelationStatus = RelationStatus.APPLY_WATCHED;
            item.setTime(newsTime);
            if (friendRequestItem.isStar) {// 是否是明星
                item.setRedStar("1");
            } else {
                item.setRedStar("0");
            }
            if (friendRequestItem.isZhubo) {
                item.zhuBo = 6;
            } else {
                item.zhuBo = 0;
            }
        } else if (type == NewsConstant.RECEIVE_WATCHED) {
            // 已接受你的好友请求
            FriendItem friendRequestItem = FriendFactory.parseFriendRequest(data);
            item.setNewsId(nid);
            item.setMode(0); // 1多图 0单图
            item.setContent(friendRequestItem.desc);
            if (friendRequestItem.isStar) {// 是否是明星
                item.setRedStar("1");
            } else {
                item.setRedStar("0");
            }
            if (friendRequestItem.isZhubo) {
                item.zhuBo = 6;
            } else {
                item.zhuBo = 0;
            }
            item.setShareCount(friendRequestItem.count);
            item.setUserId(friendRequestItem.uid);
            item.setUserName(friendRequestItem.name);
            item.setHeadUrl(friendRequestItem.headUrl);
            item.setType(type);
            item.mRelationStatus = RelationStatus.SINGLE_WATCHED;
            item.setTime(newsTime);
        }

        // 好友请求刷新，用来更改刷新的时间
        if (Variables.friendRequestNewsStartTime < newsTime) {
            // Shares the newest-time rule of classifyFriendData: with a stored 1000, a notice at
            // 1200 moves it to 1200 and one at 900 leaves it.
            Variables.friendRequestNewsStartTime = newsTime;
        }
        item.setTitle("新的朋友");

        return item;
    }

    /**
     * 计算未读的好友请求数据
     *
     * @param data 数据
     */
    public int getToAddCount(JsonObject data) {
        // Replaces the unread record for one request: it first deletes any rows for the same uid
        // and type, then inserts one. The deleted count is subtracted, and a positive insert
        // result is added. With one old row and an insert returning 1, the result is 0. With no
        // old row it is 1. If the DAO is missing, the method returns 0.
        FriendItem friendRequestItem = FriendFactory.parseFriendRequest(data);
        int delCount = 0;
        int addCount = 0;
        try {
            UnReadNewsFriendDAO newsfriendDAO = (UnReadNewsFriendDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.UNREAD_NEWS_FRIEND);
            int result = newsfriendDAO.deleteNewsFriendByUid(
                    RenrenApplication.getContext(), friendRequestItem.uid,
                    friendRequestItem.type);
            if (result > 0) {
                // delCount starts at 0 and only goes down, so it ends as the negated number of
                // deleted rows, for example -2 when two rows were removed.
                delCount -= result;
            }
            Methods.logInfo(TAG, "delCount = " + result);
            int newsFriendId = newsfriendDAO.insertNewsFrindRequestUid(
                    RenrenApplication.getContext(), friendRequestItem.uid,
                    friendRequestItem.type);
            if (newsFriendId > 0) {
                addCount = newsFriendId;
            }

        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        int toAddCount = delCount + addCount;
        Methods.logInfo(TAG, "toAddCount = " + toAddCount);
        return toAddCount;

    }
}
