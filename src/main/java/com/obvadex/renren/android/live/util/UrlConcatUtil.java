/*
 * Builds guard page URLs from a string-resource base address plus guardId, wardId, roomId and
 * fromType query parameters, and opens them in BuyGuardWebViewFragment. The jump methods pick the
 * room id by activity. From LiveVideoActivity they first leave the room through RoomUserService
 * and open the page for a result. From LiveRecorderActivity they use its room info, and elsewhere
 * the room id is -1. The int constants are the fromType codes callers place in the query.
 */
package com.obvadex.renren.android.live.util;

import android.content.Context;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.guardknight.BuyGuardWebViewFragment;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 拼接守护页面地址并跳转
 */
public class UrlConcatUtil {

    private static final String TAG = "UrlConcatUtil";
    /**
     * fromType codes start here; each is sent as-is as the fromType parameter.
     */
    public static final int LIVE_NAME_CARD = 1;

    public static final int LIVE_GUARD_BAND_SEIZE = 2;

    public static final int LIVE_GUARD_BAND_OPEN = 3;

    public static final int PROFILE = 4;

    public static final int PROFILE_GUARD_BAND_SEIZE = 5;

    public static final int PROFILE_GUARD_BAND_OPEN = 6;

    public static final int LIVE_GUARD_CAR = 7;

    public static final int LIVE_GUARD_GIFT = 8;

    public static final int PROFILE_GUARD_PLAYER = 9;

    public static final int GUARD_RANK = 10;

    public static final int GUARD_RANK_SEIZE = 11;


    /**
     * Example: ids 5, 7, 9 with fromType 3 give the base plus
     * "?guardId=5&wardId=7&roomId=9&fromType=3"; every value is a number, so nothing needs
     * encoding.
     */
    public static String getGuardUrl(long guardId, long wardId, long roomId, int fromType) {
        StringBuilder sb = new StringBuilder(RenrenApplication.getContext()
                .getResources().getString(R.string.guard_url));

        sb.append("?");
        sb.append("guardId=" + guardId);
        sb.append("&");
        sb.append("wardId=" + wardId);
        sb.append("&");
        sb.append("roomId=" + roomId);
        sb.append("&");
        sb.append("fromType=" + fromType);
        // Logs the full URL at verbose level.
        Log.v(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Builds the same URL, with the signed-in user's id from Variables.user_id as guardId.
     */
    public static String getGuardUrl(long wardId, long roomId, int fromType) {
        StringBuilder sb = new StringBuilder(RenrenApplication.getContext()
                .getResources().getString(R.string.guard_url));

        sb.append("?");
        sb.append("guardId=" + Variables.user_id);
        sb.append("&");
        sb.append("wardId=" + wardId);
        sb.append("&");
        sb.append("roomId=" + roomId);
        sb.append("&");
        sb.append("fromType=" + fromType);
        Log.v(TAG, sb.toString());
        return sb.toString();
    }

    // 跳转到守护H5的页面
    public static void jumpToBuyGuardH5(final Context context, long wardId,
                                        int fromType) {
        if (context instanceof LiveVideoActivity) {
            // The viewer's room id is both the room to leave and the roomId in the URL.
            final long currentOwnerId = ((LiveVideoActivity) context)
                    .getLiveRoomId();
            //退出房间
            deleteRoomUser(currentOwnerId);

            String url = getGuardUrl(wardId, currentOwnerId, fromType);
            // Only this branch opens the page with showForResult; the others use show.
            BuyGuardWebViewFragment.showForResult(context, "开通守护", url, true, 0);
        } else if (context instanceof LiveRecorderActivity) {
            final long currentOwnerId = ((LiveRecorderActivity) context).mLiveRoomInfo.id;
            String url = getGuardUrl(wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url, true,
                    0);
        } else {
            // -1 marks that no room is known.
            final long currentOwnerId = -1;
            String url = getGuardUrl(wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url, true, 0);
        }
    }

    // 跳转到守护H5的页面
    public static void jumpToBuyGuardH5(final Context context, long guardId,
                                        long wardId, int fromType) {
        // Same flow as above, but the caller supplies guardId instead of the current user's id.
        if (context instanceof LiveVideoActivity) {
            final long currentOwnerId = ((LiveVideoActivity) context).getLiveRoomId();
            deleteRoomUser(currentOwnerId);
            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.showForResult(context, "开通守护", url, true,
                    0);
        } else if (context instanceof LiveRecorderActivity) {
            final long currentOwnerId = ((LiveRecorderActivity) context).mLiveRoomInfo.id;
            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url, true,
                    0);
        } else {
            final long currentOwnerId = -1;
            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url, true,
                    0);
        }
    }

    // 跳转到守护H5的页面
    public static void jumpToBuyGuardH5(final Context context, long guardId,
                                        long wardId, boolean isFinishThisActivity, int fromType) {
        // Same flow again, but the caller chooses the finish flag that the other overloads fix to
        // true.
        if (context instanceof LiveVideoActivity) {
            final long currentOwnerId = ((LiveVideoActivity) context).getLiveRoomId();
            deleteRoomUser(currentOwnerId);

            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.showForResult(context, "开通守护", url,
                    isFinishThisActivity, 0);
        } else if (context instanceof LiveRecorderActivity) {
            final long currentOwnerId = ((LiveRecorderActivity) context).mLiveRoomInfo.id;
            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url,
                    isFinishThisActivity, 0);
        } else {
            final long currentOwnerId = -1;
            String url = getGuardUrl(guardId, wardId, currentOwnerId, fromType);
            BuyGuardWebViewFragment.show(context, "开通守护", url,
                    isFinishThisActivity, 0);
        }
    }

    /**
     * Leaves the room as the current user; the reply goes to the shared deleteNetResponse.
     */
    public static void deleteRoomUser(long showId) {
        //退出房间
        RoomUserService.deleteRoomUser(Variables.user_id, showId, 0, false, deleteNetResponse);
    }

    /**
     * One static handler serves every deleteRoomUser call, so it cannot tell which room a reply
     * belongs to.
     */
    static INetResponse deleteNetResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {

            // Assumes the reply is a JSON object; any other JsonValue type would throw
            // ClassCastException.
            JsonObject result = (JsonObject) response;

            if (LiveMethods.noError(request, result)) {

                final Boolean resultState = result.getBool("result");

            } else if (Methods.isNetworkError(result)) {
                Methods.showToastByNetworkError();
            }

        }

    };
}
