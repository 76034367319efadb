/*
 * Builds JSON request bodies for live-room, comment, guess-game, line-connection and reward calls.
 * Each body goes to ServiceProvider with a dotted method name and a matching URL path. The methods
 * are static and keep no state. Most fill a fresh JSONObject, print and swallow any JSONException,
 * then send whatever fields were set. The isAsync flag and the INetResponse callback are passed
 * through unchanged. Results reach the caller only through that callback or, for methods returning
 * INetRequest, through the value ServiceProvider returns. deleteLiveRoom and
 * upLoadCoverImage4LiveRoom build no JSON and forward their arguments to other ServiceProvider
 * helpers.
 */
package com.obvadex.renren.android.live.service;

import android.os.Build;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomService {

	/**
	 * 获取直播间信息
	 * @param liveRoomId
	 * @param visitorId
	 * @param entryId
	 * @param ownerId
	 * @param pushState
	 * @param isAsync
	 * @param client
	 */
	public static void getRoomCondition(long liveRoomId, long visitorId,
                                        long entryId, int ownerId, int pushState, boolean isAsync,
                                        INetResponse client) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("live_room_id", liveRoomId);
			jsonObject.put("visitor_id", visitorId);
			// The entryId parameter is sent under the game_id key, not under a room or entry key.
			jsonObject.put("game_id", entryId);
			jsonObject.put("owner_id", ownerId);
			// Only a positive pushState is sent. For -1, zero or any negative value the key is
			// left out, so the server receives no pushState field at all.
			if (pushState != -1 && pushState > 0) {
				jsonObject.put("pushState", pushState);
			}
		} catch (JSONException e)   {
			e.printStackTrace();
		}
		// The value returned by getLiveVideoServe is dropped here, so callers learn the outcome
		// only through client.
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"livevideo.liveRoomGetRoomCondition",
				"/livevideo/liveRoomGetRoomCondition", client);
	}

	/**
	 * 创建直播间
	 * @param operatorId
	 * @param title 标题
	 * @param coverImgUrl 
	 * @param width
	 * @param height
	 * @param lbsJson
	 * @param immsgGroupId
	 * @param ip
	 * @param entryId
	 * @param tagIds
	 * @param isAsync
	 * @param client
	 */
	public static void createLiveRoom(long operatorId, String title,
                                      String coverImgUrl, int width, int height, String lbsJson,
                                      int immsgGroupId, String ip, long entryId, String tagIds, boolean isAsync,
                                      INetResponse client) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("operator_id", operatorId);
			// With org.json, putting a null value removes the key. A null title, cover URL,
			// lbsJson, ip or tagIds therefore leaves that field out instead of sending null.
			jsonObject.put("title", title);
			jsonObject.put("cover_img_url", coverImgUrl);
			jsonObject.put("lbs_json", lbsJson);
			// immsgGroupId travels under the player_id key.
			jsonObject.put("player_id", immsgGroupId);
			jsonObject.put("ip", ip);
			jsonObject.put("cover_img_width", width);
			jsonObject.put("cover_img_height", height);
			jsonObject.put("tag_ids", tagIds);
			// An entryId of zero omits live_room_id from the request. Any other value, such as 42,
			// is sent as live_room_id 42.
			if(entryId!=0){
				jsonObject.put("live_room_id", entryId);
			}
			// channel_type is fixed at 1. apiLevel is the device's Android SDK level, read at call
			// time.
			jsonObject.put("channel_type", 1);
			jsonObject.put("apiLevel", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Uses the WithClientInfo variant of the send call, unlike most methods here.
		// clientAskConnection and clientHasRigtConnection use it too, and they also send apiLevel.
		ServiceProvider.getLiveVideoServeWithClientInfo(jsonObject, isAsync,
				"livevideo.liveRoomCreateLiveRoom",
				"/livevideo/liveRoomCreateLiveRoom", client);
	}

	/**
	 * 关闭直播间
	 * @param liveRoomId
	 * @param operatorId
	 * @param isAsync
	 * @param client
	 */
	public static INetRequest stopLiveRoom(long liveRoomId, long operatorId,
			boolean isAsync, INetResponse client) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("operator_id", operatorId);
			jsonObject.put("live_room_id", liveRoomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns the INetRequest produced by ServiceProvider, so the caller can keep a handle to
		// the request it started.
		return ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"livevideo.liveRoomStopLiveRoom",
				"/livevideo/liveRoomStopLiveRoom", client);
	}

	/**
	 * 删除直播信息
	 * @param liveRoomId
	 * @param operatorId
	 * @param client
	 * @param isAsync
	 */
	public static void deleteLiveRoom(long liveRoomId, long operatorId,
                                      INetResponse client, boolean isAsync) {

		// Delegates to ServiceProvider.liveVideoRemove with the same four arguments in the same
		// order.
		ServiceProvider.liveVideoRemove(liveRoomId, operatorId, client, isAsync);
	}

	/**
	 * 获取直播间信息
	 * @param liveRoomId
	 * @param statusWithViewerCount 需要返回直播间观看总数，1-是，0-否
	 * @param statusWithLikeCount 需要返回话题下所有点赞数总和，1-是，0-否
	 * @param isAsync
	 * @param client
	 */
	public static INetRequest getLiveRoom(long liveRoomId,
			int statusWithViewerCount, int statusWithLikeCount,
			boolean isAsync, INetResponse client) {

		JSONObject requestObject = new JSONObject();

		try {
			// The two count flags are sent as given, with no check that they are 0 or 1.
			requestObject.put("live_room_id", liveRoomId);
			requestObject.put("with_viewer_total_count", statusWithViewerCount);
			requestObject.put("with_like_total_count", statusWithLikeCount);
			// need_like_list and channel_type are always 1, whatever the caller passes.
			requestObject.put("need_like_list", 1);
			requestObject.put("channel_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"livevideo.liveRoomGetLiveRoom",
				"/livevideo/liveRoomGetLiveRoom", client);
	}

	/**
	 * 创建直播间的时候上传封面图片
	 * @param bytes
	 *            图片的byte值
	 * @param size
	 *            图片长度
	 * @param ownerId
	 *            用户id
	 * @param client
	 */
	public static void upLoadCoverImage4LiveRoom(byte[] bytes, int size,
			String ownerId, INetResponse client) {
		// size is passed separately from bytes and is not checked against the array length.
		ServiceProvider
				.upLoadCoverImage4LiveRoom(bytes, size, ownerId, client);
	}

	/**
	 * Uses camelCase keys (userId, fromType) rather than the snake_case keys of the room calls.
	 * offset and limit are sent as given, without bounds checks.
	 */
	public static void getNLiveRoomList(long ownerId, 
			                          int offset, int limit, int fromType,
									  boolean isAsync, INetResponse client)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", ownerId);
			jsonObject.put("offset", offset);
			jsonObject.put("limit", limit);
			jsonObject.put("fromType", fromType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync, "", "", client);
	}

	/**
	 * Same keys as getNLiveRoomList minus offset and limit, so the request carries no paging.
	 */
	public static void getLiveRoomList(long ownerId, int fromType,
			boolean isAsync, INetResponse client) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", ownerId);
			jsonObject.put("fromType", fromType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync, "", "", client);
	}

	/**
	 * The request body and send call are identical to getNLiveRoomList; only the method name
	 * differs.
	 */
	public static void getLatestLiveRoom(long ownerId, int offset, int limit,
			int fromType, boolean isAsync, INetResponse client) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", ownerId);
			jsonObject.put("offset", offset);
			jsonObject.put("limit", limit);
			jsonObject.put("fromType", fromType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync, "", "", client);
	}

	/**
	 * 获取最新评论
	 * @param ownerId
	 * @param statusId
	 * @param commentId
	 * @param isAsync
	 * @param client
	 */
	public static void getLatestComments(long ownerId, long statusId,
                                         long commentId, boolean isAsync, INetResponse client) {

		JSONObject requestObject = new JSONObject();
		try {
			// statusId is sent under entry_id, and commentId under comment_id.
			requestObject.put("owner_id", ownerId);
			requestObject.put("entry_id", statusId);
			requestObject.put("comment_id", commentId);
			// need_star_level is fixed at 1 and needMetadata at true, as in the time-range
			// overload below.
			requestObject.put("need_star_level", 1);
			requestObject.put("needMetadata", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"livevideo.getComments", "/livevideo/getComments", client);
	}

	/**
	 * The overload is chosen by argument count. Passing two longs after statusId selects this
	 * time-window version, which sends start_time and end_time instead of comment_id.
	 */
	public static void getLatestComments(long ownerId, long statusId,
			long startTime, long endTime, boolean isAsync, INetResponse client) {
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("owner_id", ownerId);
			requestObject.put("entry_id", statusId);
			requestObject.put("start_time", startTime);
			requestObject.put("end_time", endTime);
			requestObject.put("need_star_level", 1);
			requestObject.put("needMetadata", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"livevideo.getComments", "/livevideo/getComments", client);

	}

	public static void getHistoryCommentList(long ownerId, long statusId,
			long startTime, INetResponse client) {
		// Always synchronous: there is no isAsync parameter and false is passed to the send call.
		// The request goes to the comment service path instead of a livevideo one.
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("owner_id", ownerId);
			requestObject.put("entry_id", statusId);
			// startTime is sent under comment_id. sort is fixed at 0 and type at 39.
			requestObject.put("comment_id", startTime);
			requestObject.put("sort", 0);
			requestObject.put("type", 39);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject, false,
				"comment.getCommentList", "/comment/getCommentList", client);
	}

	/**
	 * visitorId comes before ownerId and both are longs, so swapped arguments still compile and
	 * send the wrong ids.
	 */
	public static void getChannelStatus(long visitorId, long ownerId,
			long liveRoomId, boolean isAsync, INetResponse client) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("owner_id", ownerId);
			jsonObject.put("visitor_id", visitorId);
			jsonObject.put("live_room_id", liveRoomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"livevideo.liveRoomGetChannelStatus",
				"/livevideo/liveRoomGetChannelStatus", client);
	}

	public static void getLiveRoomTagList(int page,int pageSize,
			boolean isAsync, INetResponse responseListener) {
		// page and pageSize are sent unchecked, so zero or negative values reach the server as
		// they are.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page); // 当前页
			jsonObject.put("page_size", pageSize); // 页大小
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,"livevideo.getCategoryTagList", "/livevideo/getCategoryTagList", responseListener);
	}

	/**
	 * 获取猜词答案以及人员列表
	 * 
	 * @param gameId
	 * @param entryId
	 * @param playerId
	 * @param needPlayers
	 * @param needWords
	 * @param client
	 * @param isAsync
	 */
	public static void getAnswersAndPlayers(long gameId, long entryId,
			long playerId, boolean needPlayers, boolean needWords,
			INetResponse client, boolean isAsync) {
		// entryId goes out as roomId and playerId as playerWordId.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameId);
			jsonObject.put("roomId", entryId);
			jsonObject.put("playerWordId", playerId);
			// The boolean flags are converted to the integers 1 or 0. needTotalMoney is always 1.
			jsonObject.put("needWords", needPlayers ? 1 : 0);
			jsonObject.put("needResult", needWords ? 1 : 0);
			jsonObject.put("needTotalMoney", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"guessgame.getAnswersAndPlayers",
				"/guessgame/getAnswersAndPlayers", client);
	}

	/**
	 * 发送猜词
	 * 
	 * @param gameId
	 * @param roomId
	 * @param round
	 * @param word
	 * @param client
	 * @param isAsync
	 */
	public static void sendGuessOneWord(long gameId, long roomId, int round,
			String word, INetResponse client, boolean isAsync) {
		// round and word are sent as given; a null word drops the word key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameId);
			jsonObject.put("roomId", roomId);
			jsonObject.put("round", round);
			jsonObject.put("word", word);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"guessgame.guessOneWord", "/guessgame/guessOneWord", client);
	}

	/**
	 * 发送玩家动作
	 * 
	 * @param gameId
	 * @param roomId
	 * @param actionType
	 * @param client
	 * @param isAsync
	 */
	public static void sendPlayerAction(long gameId, long roomId,
			int actionType, INetResponse client, boolean isAsync) {
		// actionType is forwarded as a raw int with no range check.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameId);
			jsonObject.put("roomId", roomId);
			jsonObject.put("actionType", actionType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"guessgame.playerAction", "/guessgame/playerAction", client);
	}

	/**
	 * 获取正确答案
	 * 
	 * @param gameId
	 * @param round
	 * @param client
	 * @param isAsync
	 */
	public static void getRightAnswer(long gameId, int round,
			INetResponse client, boolean isAsync) {
		// Only gameId and round are sent, to the getRightWord endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameId);
			jsonObject.put("round", round);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"guessgame.getRightWord", "/guessgame/getRightWord", client);
	}

	/**
	 * liveRoomId is sent under the user_id key, and curIndex selects rankType.
	 */
	public static INetRequest getGiftSendUidRank(int liveRoomId,int page,int giftRankListMax,int  curIndex,INetResponse client,boolean async){
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("user_id", liveRoomId);
			// page counts from zero. For example, page 2 with giftRankListMax 20 gives offset 40,
			// and page 0 gives offset 0. The product is int arithmetic, so it wraps once it passes
			// Integer.MAX_VALUE.
			requestObject.put("offset", page * giftRankListMax);
			requestObject.put("limit", giftRankListMax);
			requestObject.put("rankType", curIndex);
		} catch(JSONException e){
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(requestObject, async,
				"gift.getGiftSendUidRank", "/gift/getGiftSendUidRank", client);
	}

	public static INetRequest getCosts(boolean isAsync,INetResponse client){
		// The request body is empty, so no try block is needed; the endpoint receives no fields.
		JSONObject requestObject = new JSONObject();
		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"guessgame.getCosts", "/guessgame/getCosts", client);
	}

	/**
	 * The parameter order here puts isAsync and client first, unlike most methods above.
	 */
	public static INetRequest launchGame(boolean isAsync,INetResponse client,long roomId,int ticket){
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", roomId);
			requestObject.put("ticket", ticket);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"guessgame.launchGame", "/guessgame/launchGame", client);
	}

	/**
	 * state is forwarded as a raw int; the method itself defines no allowed values.
	 */
	public static INetRequest updateGameState(boolean isAsync,INetResponse client,long roomId,int state,long gameId){
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", roomId);
			requestObject.put("gameId", gameId);
			requestObject.put("state",state);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"guessgame.updateGameState", "/guessgame/updateGameState", client);
	}

	/**
	 * Sends roomId and gameId and returns the request handle.
	 */
	public static INetRequest getGameState(boolean isAsync,INetResponse client,long roomId,long gameId){
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", roomId);
			requestObject.put("gameId",gameId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"guessgame.getGameState", "/guessgame/getGameState", client);
	}

	/**
	 * Sends only roomId and returns nothing, unlike getGameState, which also needs a gameId.
	 */
	public static void getGameStateAndInfo(long roomId, INetResponse client,
			boolean isAsync) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(jsonObject, isAsync,
				"guessgame.getGameByViewer", "/guessgame/getGameByViewer",
				client);

	}
	//*******主播连线**********//

	public static void clientAskConnection(int headUrl,int roomId,int nick,boolean isAvilble,int type,INetResponse client,boolean async){
		// The int parameters headUrl and nick are sent as playerId and guestId. isAvilble is sent
		// as the boolean needLogo.
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("playerId", headUrl);
			requestObject.put("roomId", roomId);
			requestObject.put("guestId", nick);
			requestObject.put("type", type);
			requestObject.put("needLogo",isAvilble);
			requestObject.put("apiLevel", Build.VERSION.SDK_INT);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServeWithClientInfo(requestObject,async,"linelive.clientRequest","/linelive/clientRequest",client);

	}

	public static void clientRecallConnection(int roomId,int nick,INetResponse client,boolean async){
		// Sends the same roomId and guestId pair as clientAcceptConnection, but to the
		// clientQuitLine endpoint.
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", roomId);
			requestObject.put("guestId", nick);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject,async,"linelive.clientQuitLine","/linelive/clientQuitLine",client);

	}

	public static void clientCloseConnection(int id,int roomId,int linkId,INetResponse client,String type,boolean isAsync){
		JSONObject requestObject = new JSONObject();
		try{
			// id is sent as actorId and linkId as guestId.
			requestObject.put("actorId", id);
			requestObject.put("roomId", roomId);
			requestObject.put("guestId", linkId);
			// source is added only when type is non-null, so callers pass null to leave it out.
			if(type!=null){
				requestObject.put("source", type);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject,isAsync,"linelive.closeLine","/linelive/closeLine",client);
	}
	public static void clientAcceptConnection(int roomId,int nick,INetResponse client,boolean async){
		// Same two-field body as clientRecallConnection, sent to clientAcceptLine.
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", roomId);
			requestObject.put("guestId", nick);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject,async,"linelive.clientAcceptLine","/linelive/clientAcceptLine",client);
	}
	public static void clientHasRigtConnection(int headUrl,int roomId,int nick,INetResponse client,boolean async){
		// Mirrors clientAskConnection without type or needLogo, and also goes through the
		// WithClientInfo send variant.
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("playerId", headUrl);
			requestObject.put("roomId", roomId);
			requestObject.put("guestId", nick);
			requestObject.put("apiLevel", Build.VERSION.SDK_INT);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServeWithClientInfo(requestObject,async,"linelive.clientHasRigthLine","/linelive/clientHasRigthLine",client);

	}
	/**
	 * The final modifier on async does not change what is sent. entryId goes out as roomId and
	 * userId as guestId.
	 */
	public static void getConnectionInfo(int entryId,int userId,INetResponse client,final boolean async){
		JSONObject requestObject = new JSONObject();
		try{
			requestObject.put("roomId", entryId);
			requestObject.put("guestId", userId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject,async,"linelive.getLineInfo","/linelive/getLineInfo",client);
	}
	//**********************************************免费宝箱抽奖部分***********************************************************//

	/**
	 * 保存用户满足免费抽奖的机会
	 * @param userId
	 * @param client
	 * @param isAsync
	 */
	public static INetRequest saveSatisfyFreeTreasureBox(int userId, INetResponse client, boolean isAsync){
		JSONObject jsonObject = new JSONObject();
		try {
			// The body carries only user_id; the endpoint records a free chest chance for that
			// user.
			jsonObject.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(jsonObject, isAsync, "reward.saveUserSatisifyFreeChest", "/reward/saveUserSatisifyFreeChest", client);
	}

	/**
	 * 获取用户满足免费抽奖宝箱的机会
	 * @param userId
	 * @param client
	 * @param isAsync
	 */
	public static INetRequest getFreeTreasureBoxChanceState(int userId, INetResponse client, boolean isAsync){
		JSONObject jsonObject = new JSONObject();
		try {
			// Same single-field body as saveSatisfyFreeTreasureBox, sent to the read endpoint
			// instead of the save one.
			jsonObject.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(jsonObject, isAsync, "reward.getUserFreeChestChance" ,"/reward/getUserFreeChestChance", client);
	}

	/**
	 * 获取玩家玩法次数
	 * @param entryId
	 * @param playerId
	 * @param client
	 * @param isAsync
	 */
	public static INetRequest getPlayerFoolInfo(long  entryId,int playerId,INetResponse client, boolean isAsync){
		JSONObject requestObject = new JSONObject();
		try{
			// A long room id and an int player id are sent under the camelCase keys roomId and
			// playerId.
			requestObject.put("roomId", entryId);
			requestObject.put("playerId", playerId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ServiceProvider.getLiveVideoServe(requestObject, isAsync,
				"activity.getPlayerFoolInfo", "/activity/getPlayerFoolInfo", client);
	}


	public static void getAnswerRoomCondition(long liveRoomId,boolean isAsync,INetResponse client){
		JSONObject requestObject = new JSONObject();
		try{
			// The key is camelCase liveRoomId here, while the livevideo calls above use
			// live_room_id.
			requestObject.put("liveRoomId",liveRoomId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ServiceProvider.getLiveVideoServe(requestObject,isAsync,"livetrivia.getAnwserShowRoomCondition",
				"/livetrivia/getAnwserShowRoomCondition",client);
	}
}
