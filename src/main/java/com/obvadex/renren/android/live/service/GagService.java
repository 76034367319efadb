/*
 * Wraps the live-video moderation calls: muting one user, muting a whole room, checking and
 * lifting a mute, and listing, adding and removing helpers. Each method packs its arguments into a
 * JSONObject and passes it, together with a method name and path, the onThread flag and the
 * callback, to ServiceProvider.getLiveVideoServe. Key spelling differs between calls: gagUser and
 * isGaged use names like gag_userId, while the others use camelCase. Methods with a return type
 * hand back the provider's INetRequest; the void ones discard it.
 */
package com.obvadex.renren.android.live.service;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class GagService {

	/**
	 * 禁言用户
	 * 
	 * @param gagOperator
	 * @param gagUserId
	 * @param liveRoomId
	 * @param type
	 * @param onThread
	 * @param callback
	 */
	public static void gagUser(long gagOperator, long gagUserId,
			long liveRoomId, int type, boolean onThread, INetResponse callback) {
		JSONObject params = new JSONObject();
		// A JSONException is only logged, so the request still goes out with whatever keys were
		// added before it; the same holds in every method here.
		try {
			params.put("gag_operator", gagOperator);
			params.put("gag_userId", gagUserId);
			params.put("live_room_id", liveRoomId);

			// "type" is sent only when it equals 1; any other value leaves the key out.
			if (type == 1)
				params.put("type", type);

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.gagUser",
				"/livevideo/gagUser",
				callback);

	}

	/* ================= 禁言直播间 就是禁止所有用户发言 ===================== */

	/**
	 * Description:禁言直播间
	 * 
	 * @param gagOperator
	 * @param liveRoomId
	 * @param fromType
	 * @param onThread
	 * @param callback
	 */
	public static void gagLiveRoom(long gagOperator, long liveRoomId,
			int fromType, boolean onThread, INetResponse callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("gagOperator", gagOperator);
			params.put("liveRoomId", liveRoomId);
			params.put("fromType", fromType);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.gagLiveRoom",
				"/livevideo/gagLiveRoom",
				callback);
	}

	/* ================ 判断用户是否被禁言 （用户id, 直播间id ） =================== */

	/**
	 * 判断某个用户是否被当前直播间禁言
	 * 
	 * @param gagUserId
	 * @param liveRoomId
	 * @param onThread
	 * @param callback
	 * @return
	 */
	public static INetRequest isGaged(long gagUserId, long liveRoomId,
			boolean onThread, INetResponse callback) {

		JSONObject params = new JSONObject();
		try {
			params.put("gag_userId", gagUserId);
			params.put("live_room_id", liveRoomId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// The request is returned so the caller keeps a handle on the call.
		return ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.isGaged",
				"/livevideo/isGaged", callback);

	}

	/**
	 * 解禁用户 (操作人，被操作人， 直播间号)
	 * 
	 * @param gagOperator
	 * @param userId
	 * @param liveRoomId
	 * @param onThread
	 * @param callback
	 */
	public static void freeGag(long gagOperator, long userId, long liveRoomId,
			boolean onThread, INetResponse callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("gagOperator", gagOperator);
			params.put("userId", userId);
			params.put("liveRoomId", liveRoomId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		ServiceProvider.getLiveVideoServe(params, onThread, "", "", callback);
	}

	public static INetRequest getHelperListByPlayer(boolean onThread,
			INetResponse callback) {

		// Sends an empty body; neither a player id nor a room id is passed.
		JSONObject params = new JSONObject();
		return ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.getHelperListByPlayer",
				"/livevideo/getHelperListByPlayer", callback);
	}

	public static INetRequest addHelperToPlayer(long helperId, long roomId,
			boolean onThread, INetResponse callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("roomId", roomId);
			params.put("helperId", helperId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.addHelperToPlayer",
				"/livevideo/addHelperToPlayer", callback);
	}

	public static INetRequest deleteHelperToPlayer(long helperId,
			boolean onThread, INetResponse callback) {

		JSONObject params = new JSONObject();
		// Removal is keyed on helperId alone, while adding also sends roomId.
		try {
			params.put("helperId", helperId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return ServiceProvider.getLiveVideoServe(params, onThread,
				"livevideo.deleteHelperToPlayer",
				"/livevideo/deleteHelperToPlayer", callback);
	}

}
