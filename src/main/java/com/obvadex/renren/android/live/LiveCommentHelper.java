/*
 * Polls a live room's comments and follow events, turns them into LiveCommentData, and hands them
 * to LiveCommentManager. maxCommentId drives comment polling. getFirstData sets it to 0 and
 * requests. The first response only records the newest id and yields no entries, and later
 * responses are filtered, deduplicated by comment id and queued in tempCommentDatas. Failed or
 * empty responses turn 0 into 1, so polling moves on to normal requests. Follow polling keeps its
 * own cursor, lastFollowID, drops the first event response, and deduplicates followers by user id
 * before calling addGiftData.
 */
package com.obvadex.renren.android.live;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.DuplicateDetectHelper;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 直播间评论列表拉取
 * 
 */
public class LiveCommentHelper extends CommentHelper {

	/**
	 * 0 means a first fetch is still waiting for its answer, and 1 is the fallback when no newest
	 * id was found. Other values are the highest comment id seen. Most updates hold the
	 * LiveCommentHelper.class lock, but the per-item update in parseCommentData does not.
	 */
	private long maxCommentId = 1;
	/**
	 * Keyed by comment id, and synchronized on itself while it is checked and filled.
	 */
	public DuplicateDetectHelper commentDDHelper = new DuplicateDetectHelper(80);
	private static final String TAG = "LiveCommentHelper";
	private long lastFollowID = 0;
	/**
	 * Starts at -1, so the first response's timestamp counts as new unless it is also -1.
	 */
	private long lastTimeStamp = -1;
	private String lastWaterName = "";
	/**
	 * While set, the single event in a follow response is read but not shown; the first response
	 * always clears it.
	 */
	private boolean throwFirstFlag = true;

	private DuplicateDetectHelper watchDDHelper = new DuplicateDetectHelper(
			40);

	public LiveCommentHelper(LiveCommentManager manager) {
		super(manager);
	}

	@Override
	public void initBeforeGetData() {
		super.initBeforeGetData();
		// On success, parsed entries go to the manager's temporary queue. Null, non-object and
		// error responses all move a cursor of 0 to 1, so the next getCurrentData sends a normal
		// request and does not retry the first fetch.
		commentResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response == null) {
					synchronized (LiveCommentHelper.class) {
						if (maxCommentId == 0)
							maxCommentId = 1;
					}
				}
				if (response instanceof JsonObject) {
					final JsonObject jsonObject = (JsonObject) response;
					if (LiveMethods.noError(request, jsonObject)) {
						JsonArray jsonData = jsonObject
								.getJsonArray("comment_list");
						ArrayList<LiveCommentData> datas = parseCommentData(jsonData);
						mLiveCommentManager.tempCommentDatas.addAll(datas);
					} else {
						synchronized (LiveCommentHelper.class) {
							if (maxCommentId == 0)
								maxCommentId = 1;
						}
					}
				} else {
					synchronized (LiveCommentHelper.class) {
						if (maxCommentId == 0)
							maxCommentId = 1;
					}
				}
			}
		};
	}

	/**
	 * 初始化时第一条评论
	 */
	@Override
	public void getFirstData() {
		super.getFirstData();
		maxCommentId = 0;// 首次拉取时用0 取最新评论的id
		LiveRoomService.getLatestComments(playerId,roomId, maxCommentId,
				false, commentResponse);

	}

	/**
	 * 根据评论的最大值来拉取最新的评论
	 */
	@Override
	public void getCurrentData() {
		super.getCurrentData();
		// A cursor of 0 means the first answer hasn't arrived. A new thread waits 100 ms, then
		// rechecks under the lock and repeats the first fetch only if the cursor is still 0.
		if (maxCommentId != 0) {
			LiveRoomService.getLatestComments(playerId,roomId, maxCommentId,
					false, commentResponse);
		} else {
			(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (LiveCommentHelper.class) {
						if (maxCommentId == 0)
							getFirstData();
					}
				}
			})).start();

		}
	}

	/**
	 * 解析直播评论 首次只记录最新评论的id 之后按id去重
	 */
	public ArrayList<LiveCommentData> parseCommentData(JsonArray jsonDataArray) {
		ArrayList<LiveCommentData> list = new ArrayList<LiveCommentData>();
		// On the first answer, only the last element's id is stored. Example: ids 101, 102, 105
		// set maxCommentId to 105 and return an empty list; a missing or non-positive id gives 1.
		if (maxCommentId == 0) {
			synchronized (LiveCommentHelper.class) {
				if (jsonDataArray != null && jsonDataArray.size() > 0) {

					JsonObject jsonObject = (JsonObject) jsonDataArray
							.get(jsonDataArray.size() - 1);
					long id = jsonObject.getNum("id", -1);
					if (id > 0)
						maxCommentId = id;
					else
						maxCommentId = 1;
				} else
					maxCommentId = 1;
			}
		} else if (jsonDataArray != null && jsonDataArray.size() > 0) {
			int length = jsonDataArray.size();

			long hcomment = 0;
			for (int i = 0; i < length; i++) {
				LiveCommentData data = new LiveCommentData();
				JsonObject jsonObject = (JsonObject) jsonDataArray.get(i);
				data.userId = jsonObject.getNum("user_id");
				data.commentId = jsonObject.getNum("id");
				
				// Values other than 0 and 1 leave the default of false.
				int isDayContriFirst=(int) jsonObject.getNum("isDayContriFirst",0);
				if(0==isDayContriFirst){
					data.isDayContriFirst=false;
				}else{
					if(1==isDayContriFirst){
						data.isDayContriFirst=true;
					}
				}
				
				// The id is counted before the filter below, so skipped comments still advance the
				// cursor.
				if (data.commentId > hcomment)
					hcomment = data.commentId;
				data.commentText = jsonObject.getString("content");
				if(jsonObject.containsKey("liveVipInfo")){
					JsonObject liveVipMedalObject=jsonObject.getJsonObject("liveVipInfo");
					data.activityMedalName=liveVipMedalObject.getString("activityMedalName");
				}
				// "1" maps to 1 and any other value to 0; either way the entry becomes a
				// red-packet entry.
				if (jsonObject.containsKey("redPacketType")) {
					data.redEnvelopeType = jsonObject.getString(
							"redPacketType").equals("1") ? 1
							: 0;
					data.commentType = LiveCommentData.RED_BAO_INFO_8;
				}

				// Red-packet entries are always kept. Other entries from the current user or from
				// a muted user are dropped without being parsed further.
				if (!(data.commentType != LiveCommentData.RED_BAO_INFO_8
						&& (data.userId == Variables.user_id || mLiveCommentManager
								.isGaged(data.userId)))) {
					data.userName = jsonObject.getString("user_name");
					data.headUrl = jsonObject.getString("head_url");
					//是否是弹幕类型
					String isBulletStr=jsonObject.getString("isbulletScreenType");
					// Only the string "1" marks a bullet-screen comment, which sets showType to 1.
					if(String.valueOf(1).equals(isBulletStr)){
						data.showType=1;
						data.isShowInCommentArea=true;
					}
					data.time = jsonObject.getString("time");
					data.parseUserStarLevel(jsonObject);
					data.parseExtraVipInfo(jsonObject);
                    data.parsePlanetAndSaleInfo(jsonObject);
					data.parseGuardInfo(jsonObject);
					synchronized (commentDDHelper) {
						if (!commentDDHelper.checkIfExist(data.commentId)) {
							list.add(data);
							commentDDHelper.add(data.commentId);
							Log.v(TAG, data.toString());
						}
					}
				}
				// Runs on every item, so the cursor ends at the highest id in the batch.
				if (hcomment > maxCommentId)
					maxCommentId = hcomment;
			}
		}
		return list;
	}

	/**
	 * 解析评论 过滤掉自己发的和已有的评论
	 */
	@Override
	public ArrayList<LiveCommentData> parseCommentDataf(JsonArray jsonDataArray) {
		ArrayList<LiveCommentData> list = new ArrayList<LiveCommentData>();
		if (jsonDataArray != null && jsonDataArray.size() > 0) {
			int length = jsonDataArray.size();
			for (int i = 0; i < length; i++) {
				LiveCommentData data = new LiveCommentData();
				JsonObject jsonObject = (JsonObject) jsonDataArray.get(i);
				data.userId = jsonObject.getNum("user_id");
				if (data.userId != Variables.user_id) {
					data.userName = jsonObject.getString("user_name");
					data.headUrl = jsonObject.getString("head_url");
					data.commentId = jsonObject.getNum("id");
					data.commentText = jsonObject.getString("content");
					data.parseUserStarLevel(jsonObject);
					data.parseGuardInfo(jsonObject);
					if (!commentEdge.contains(data.commentId)) {
						list.add(data);
					}
				}
			}
			Log.v("kengdie", "队列里的数据：" + list.size());
		}
		return list;
	}

	/**
	 * 关注信息的拉取
	 */
	public void handlePullFollowMessage() {
		INetResponseWrapperForLive responseWrapper = new INetResponseWrapperForLive() {

			@Override
			public void onSuccess(INetRequest request,
					JsonObject response) {
				// 主播被禁言时不处理
				if (mLiveCommentManager != null
						&& mLiveCommentManager.isGaged(playerId)) {
					return;
				}
				long nowTime = response.getNum("timeStamp");
				// A repeated timestamp skips the event part, but the follower list below is still
				// processed.
				if (nowTime != lastTimeStamp) {
					int state = (int) response.getNum("state", 0);
					int userId = (int) response.getNum("userId");
					String userName = response.getString("userName");
					int isFirst = (int) response.getNum("isFirst");
					lastTimeStamp = nowTime;
					if (!throwFirstFlag) {
						// State 3 builds an entry but never queues it; only states 1 and 2 reach
						// addGiftData.
						if (state == 1
								|| state == 2
								|| state == 3) {

							LiveCommentData data = new LiveCommentData();

							data.changeType(LiveCommentData.WATER_GOD_INFO_6);
							data.userName = userName;
							data.userId = userId;
							data.parseUserStarLevel(response);
							data.parseGuardInfo(response);
							String vipLogo=response.getString("vipLogo");
							// Example: state 1 gives waterState 4, but isFirst 1 overrides either
							// state to 1.
							if (state == 2) {
								data.waterState = 2;
							} else if (state == 1) {
								data.waterState = 4;
								
							}
							if (isFirst == 1) {
								data.waterState = 1;
							} 
							data.vipUrlInfo.parseVipUrl(response, "follow");
                            data.planetAndSaleUrlInfo.parsePlanetUrl(response, "follow");
							// A non-empty vipLogo is the only VIP signal here; its content is not
							// read.
							if(!TextUtils.isEmpty(vipLogo)){
								data.liveVipState=1;
							}else{
								data.liveVipState=0;
							}
							if (state != 3) {
								mLiveCommentManager.addGiftData(data);
							}

						}
					}
				}

				if (throwFirstFlag)
					throwFirstFlag = false;

				// A positive lastId becomes the next request's cursor and its follower list is
				// parsed; otherwise the list is ignored.
				long lastId = response.getNum("lastId");
				if (lastId > 0) {
					lastFollowID = lastId;
					JsonArray followListArray = response
							.getJsonArray("followerList");
					parseFollowUserInfo(followListArray);
				} else {
					return;
				}

			}
		};

		RoomUserService.getNewFollowList(lastFollowID, roomId,playerId, false, responseWrapper);
	}

	/**
	 * 关注信息的解析
	 * 
	 * @param followListArray
	 */
	public void parseFollowUserInfo(JsonArray followListArray) {
		// Muted followers are skipped. createTime defaults to 1 and is stored as text. A follower
		// already in watchDDHelper is not queued again. The collected list is passed to
		// addGiftData in one call, even when every follower was filtered out.
		if (followListArray == null
				|| (followListArray != null && followListArray.size() == 0))
			return;
		ArrayList<LiveCommentData> list = new ArrayList<LiveCommentData>();
		int length = followListArray.size();
		for (int i = 0; i < length; i++) {
			JsonObject followerObject = (JsonObject) followListArray.get(i);
			LiveCommentData data = new LiveCommentData();
			data.changeType(LiveCommentData.WATCH_INFO_5);
			data.userId = followerObject.getNum("followerId");
			if(mLiveCommentManager.isGaged(data.userId)){
				continue;
			}
			data.userName = followerObject
					.getString("followerName");
			data.time = followerObject
					.getNum("createTime", 1) + "";
			data.commentText = "关注了主播，一秒路转粉~";
			data.parseUserStarLevel(followerObject);
			data.parseGuardInfo(followerObject);
			String vipLogo=followerObject.getString("vipLogo");
			data.vipUrlInfo.parseVipUrl(followerObject, "关注");
            data.planetAndSaleUrlInfo.parsePlanetUrl(followerObject, "关注");
			if(!TextUtils.isEmpty(vipLogo)){
				data.liveVipState=1;
			}else{
				data.liveVipState=0;
			}
			synchronized (watchDDHelper) {
				if (!watchDDHelper.checkIfExist(data.userId)) {
					watchDDHelper.add(data.userId);
					list.add(data);
				}
			}
		}
		mLiveCommentManager.addGiftData(list);
	}

	/**
	 * Left empty, so this helper never loads older pages.
	 */
	@Override
	public void getOldData(long currentPageMaxAttentionId) {
	}

}
