/*
 * Turns room-user and comment JSON from the live service into LiveCommentData rows and queues new
 * arrivals for display. initBeforeGetData must run before getNewAudienceInfo, which sends the
 * lastUserComingID cursor together with roomId and playerId. The response handler advances the
 * cursor, parses the users and drops repeats through comingDDHelper. On the UI thread, through
 * LiveCommentManager, it then pushes each remaining arrival to the front of tempCommentDatas.
 * parseCommentDataf reads comment entries that use snake_case keys and skips ids already in
 * commentEdge.
 */
package com.obvadex.renren.android.live;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.DuplicateDetectHelper;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CommentHelper {

   private static String TAG = "CommentHelper";
    public long roomId;
    public long playerId;
    /**
     * Stays null until initBeforeGetData assigns it; getNewAudienceInfo passes it as the request
     * callback.
     */
    public INetResponseWrapperForLive audienceComingResponse;
    public INetResponse commentResponse;
    private long askTimeSpan = 3000;

    private long lastUserComingID = 0; // 用来请求下一次的观众数据,第一次请求数据的值为0
    private long lastLastUserComingID = -1; // 上一次请求的数据

    public HashSet<Long> commentEdge = new HashSet<Long>();

    public LiveCommentManager mLiveCommentManager;

    public CommentHelper(LiveCommentManager mLiveCommentManager) {
        this.mLiveCommentManager = mLiveCommentManager;
    }

   

    /**
     * Shared by every parseAudienceComingData call and locked on itself there.
     */
    private DuplicateDetectHelper comingDDHelper = new DuplicateDetectHelper(100);

    public void initBeforeGetData() {
        audienceComingResponse = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                Log.v("CommentHelper观众", response.toJsonString());
                long lastId = response.getNum("lastId");
                JsonArray userArray = response.getJsonArray("userList");
                // The cursor moves only when userList is present and lastId is positive; otherwise
                // the next poll sends the same lastUserComingID again. The cursor in use before
                // the move is kept in lastLastUserComingID.
                if (userArray != null && lastId > 0) {
                    lastLastUserComingID = lastUserComingID;
                    lastUserComingID = lastId;
                    final ArrayList<LiveCommentData> newData = parseAudienceComingData(userArray);
                    // Nothing is posted to the UI thread when the list was empty or every entry
                    // was a repeat.
                    if (newData.size() == 0) {
                        return;
                    }
                    mLiveCommentManager.runOnUIThread(new Runnable() {
                        public void run() {
                            // The regex removes every character outside U+0020 to U+9FA5, so a
                            // name made only of characters beyond that range, such as emoji,
                            // becomes empty and is skipped. Adding each row to the front reverses
                            // the batch: a, b, c end up as c, b, a ahead of older rows.
                            for (LiveCommentData lcd : newData) {
            					//判断用户名是否全是Emoji表情
            					if(TextUtils.isEmpty(lcd.userName.replaceAll("[^ -龥]", ""))) {
            						continue;
            					}
                                mLiveCommentManager.tempCommentDatas.addFirst(lcd);
                            }
                        }
                    });
                }
            }
        }
        ;
    }

    public void getCurrentData() {

    }

    public void getOldData(long time) {

    }

    public void getFirstData() {

    }

    public void getShareRoomInfo() {

    }

    public void getNewAudienceInfo() {
        Log.v(TAG, "lastUserComingID ==> " + lastUserComingID + " roomId ==> " + roomId);
        RoomUserService.getLatestRoomUser(
                lastUserComingID, roomId, playerId, false, audienceComingResponse);
    }

    public ArrayList<LiveCommentData> parseCommentDataf(JsonArray array) {
        ArrayList<LiveCommentData> data = new ArrayList<LiveCommentData>();
        // A null or empty array yields an empty list, not null.
        if (array == null || array.size() <= 0) {

        } else {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                LiveCommentData parsedData = new LiveCommentData();
                JsonObject userInfo = (JsonObject) array.get(i);
                parsedData.userId = userInfo.getNum("user_id");
                parsedData.userName = userInfo.getString("user_name");
                parsedData.headUrl = userInfo.getString("head_url");
                parsedData.commentId = userInfo.getNum("id");
                parsedData.commentText = userInfo.getString("content");
                parsedData.parseUserStarLevel(userInfo);
                parsedData.parseGuardInfo(userInfo);
                // Comments whose id is already in commentEdge are dropped; this method does not
                // add to the set.
                if (!commentEdge.contains(parsedData.commentId)) {
                    data.add(parsedData);
                }
            }
            Log.v("kengdie", "队列里的数据：" + data.size());
        }
        return data;
    }

    public ArrayList<LiveCommentData> parseAudienceComingData(JsonArray array) {
        ArrayList<LiveCommentData> data = new ArrayList<LiveCommentData>();
        if (array == null || array.size() <= 0) {
        } else {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                LiveCommentData parsedData = new LiveCommentData();
                // Every arrival row gets type 4 and a fixed arrival text instead of a real
                // comment.
                parsedData.changeType(4);
                JsonObject userInfo = (JsonObject) array.get(i);
                parsedData.upTime = userInfo.getNum("upTime");
                parsedData.userId = userInfo.getNum("userId");
                parsedData.userName = userInfo.getString("userName");
                parsedData.commentText = "来了";
                // A missing state reads as -1; only state 3 marks a first visit.
                long visitState = userInfo.getNum("state", -1);
                parsedData.isFirstWatch = (visitState == 3);
                JsonObject headUrls = userInfo.getJsonObject("userUrls");
                parsedData.parseUserStarLevel(userInfo);
                String vipLogo = userInfo.getString("vipLogo");
                //vip解析 是否vip初始化
                parsedData.vipUrlInfo.parseVipUrl(userInfo,"livevideo.GetLatestRoomUser");
				//消费星球等级信息
				parsedData.planetAndSaleUrlInfo.parsePlanetUrl(userInfo, "livevideo.GetLatestRoomUser");
				// liveVipState is 1 exactly when vipLogo is a non-empty string, and 0 otherwise.
				if (!TextUtils.isEmpty(vipLogo)) {
					parsedData.liveVipState = 1;
				} else {
					parsedData.liveVipState = 0;
				}
                if (headUrls != null) {
                    parsedData.headUrl = headUrls.getString("head_url");
                }
                parsedData.vipMonth = (int) userInfo.getNum("month", 0);
                parsedData.withCar = userInfo.getBool("withCar");
                parsedData.mountIconUrl = userInfo.getString("iconUrl");
                // Car fields are read only when withCar is true and otherwise keep their defaults;
                // magic equal to 1 sets isMagicCar, and a missing carType or magic reads as 0.
                if (parsedData.withCar) {
                    parsedData.carId = (int) userInfo.getNum("carId");
                    parsedData.carName = userInfo.getString("carName");
                    parsedData.carVerb = userInfo.getString("action");
                    parsedData.carGif = userInfo.getString("carGif");
                    parsedData.carType = (int) userInfo.getNum("carType", 0);
                    parsedData.isMagicCar = ((int) userInfo.getNum("magic", 0)) == 1;
                }
                parsedData.parseGuardInfo(userInfo);
                String activityMedalName = userInfo.getString("activityMedalName");
                // The medal name is set only when it is non-empty, so an absent name leaves the
                // field at its initial value.
                if (!TextUtils.isEmpty(activityMedalName)) {
                	parsedData.activityMedalName = userInfo.getString("activityMedalName");
                	android.util.Log.d("zhiqi", "commentData.activityMedalName = " + parsedData.activityMedalName);
                }
                // Key is built from userId and upTime joined as text. The lock keeps the check and
                // the add together, so one arrival is queued only once.
                long comingKey = (parsedData.userId + "_" + parsedData.upTime).hashCode();
                synchronized (comingDDHelper) {
                    if (!comingDDHelper
                            .checkIfExist(comingKey)) {
                        data.add(parsedData);
                        comingDDHelper.add(comingKey);
                    }
                }

            }

        }
        return data;
    }

    /**
     * Logs every value of the given set at error level between two separator lines, in HashSet
     * iteration order.
     */
    public void test(HashSet<Long> target) {
        Iterator<Long> iter = target.iterator();
        Log.e(TAG, "**************************************************");
        while (iter.hasNext()) {
            Log.e(TAG, "" + iter.next());
        }
        Log.e(TAG, "**************************************************");
    }
}
