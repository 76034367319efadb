/*
 * Turns connection-list and room-list JSON into LiveConnectItem objects, builds a short
 * grow-then-shrink scale animation for buttons, and maps connection error codes to dialogs or
 * toasts. parseData filters and de-duplicates entries with parseItem and compareIsRepeat.
 * processErrorCode posts its work to the activity's UI thread and keeps the dialogs it shows in
 * static fields, which the show helpers rebuild or reuse.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveRecorderConnectUtil {
    /**
     * Both output lists are emptied first, even when connectList is null, so earlier contents
     * never survive a call.
     */
    public static void parseData(JsonArray connectList, List<LiveConnectItem> requesterConnectItemList
                                , List<LiveConnectItem> connectedItemList) {
        requesterConnectItemList.clear();
        connectedItemList.clear();
        if(connectList == null){
            return;
        }
        // Each element is cast to JsonObject, so a non-object entry throws ClassCastException.
        for (int i = 0; i < connectList.size(); i++) {
            JsonObject lineAnchorInfo = (JsonObject) connectList.get(i);
            LiveConnectItem item = parseItem(lineAnchorInfo);
            // Only entries whose isPlayer is 0 are collected.
            if(item.isPlayer == 0){
                //去重
                if(!compareIsRepeat(requesterConnectItemList,item)) {
                    requesterConnectItemList.add(item);
                }
            }
        }
    }

    /**
     * A linear scan on guestId alone, so two entries for the same guest in different rooms count
     * as duplicates.
     */
    private static boolean compareIsRepeat(List<LiveConnectItem> requesterConnectItemList, LiveConnectItem item) {
        for (LiveConnectItem tempVar : requesterConnectItemList) {
            if(tempVar.guestId == item.guestId){
                return true;
            }
        }
        return false;
    }

    public static LiveConnectItem parseItem(JsonObject obj) {
        LiveConnectItem liveConnectItem = new LiveConnectItem();
        liveConnectItem.roomId = obj.getNum("roomId");
        liveConnectItem.guestId = obj.getNum("guestId");
        liveConnectItem.toId = obj.getNum("hostId");
        liveConnectItem.name = obj.getString("fromName");
        liveConnectItem.url = obj.getString("fromHeadUrl");
        liveConnectItem.state = obj.getNum("lineState");
        // isPlayer falls back to 0 when the key is absent, and parseData treats that as an entry
        // to collect.
        liveConnectItem.isPlayer = (int) obj.getNum("isPlayer",0);
        liveConnectItem.toName = obj.getString("toName");
        liveConnectItem.toUrl = obj.getString("toHeadUrl");
        // isRequester is true only when the logged-in user's Variables.user_id equals the guestId.
        if(Variables.user_id == liveConnectItem.guestId){
            liveConnectItem.isRequester = true;
        }else{
            //不是申请者那就是被连线者
            liveConnectItem.isRequester = false;
        }
        return liveConnectItem;
    }

    /**
     * Reads the "getLiveRoomInfolist" array, and a missing array yields an empty list, never null.
     * Each entry's playerId is stored as guestId, and isRequester is always false.
     */
    public static List<LiveConnectItem> parseRoomData(JsonObject jsonResult) {
        //getLiveRoomInfolist
        JsonArray roomListArray = jsonResult.getJsonArray("getLiveRoomInfolist");
        List<LiveConnectItem> connectElapsedList = new ArrayList<>();
        if (roomListArray != null) {
            for (int i = 0; i < roomListArray.size(); i++) {
                LiveConnectItem item = new LiveConnectItem();
                JsonObject obj = (JsonObject) roomListArray.get(i);
                item.guestId = obj.getNum("playerId");
                item.name = obj.getString("fromName");
                item.roomId = obj.getNum("roomId");
                item.url = obj.getString("fromHeadUrl");
                item.isRequester = false;
                connectElapsedList.add(item);
            }
        }
        return connectElapsedList;
    }

    /**
     * Appends two scale animations to the given set, both pivoting on the view's centre.
     */
    public static  void initAnimation(AnimationSet set) {
        //设置按钮放大动画的效果
        ScaleAnimation scaleUp  = new ScaleAnimation(1.0f, 1.125f, 1.0f, 1.125f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        //设置按钮缩小动画的效果
        ScaleAnimation  scaleDown  = new ScaleAnimation(1.0f, 1.0f / 1.125f, 1.0f, 1.0f / 1.125f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // The first scale grows to 1.125 over 0–100 ms. The second starts at 100 ms and shrinks by
        // 1/1.125 over the next 100 ms, so the two factors multiply back to 1 (1.125 × 1/1.125 =
        // 1).
        scaleUp.setDuration(100);
        scaleDown.setDuration(100);
        scaleDown.setStartOffset(100);

        set.addAnimation(scaleUp);
        set.addAnimation(scaleDown);
    }
    /**
     * The gagged and overflow dialogs are built with the activity passed in and reused until a
     * later call comes from a different activity, which rebuilds them.
     */
    private static RenrenConceptDialog mGaggedDialog;

    /**
     * The work runs on the activity's UI thread, so this can be called from a network callback;
     * codes not listed below do nothing.
     */
    public static void processErrorCode(final Activity activity, final int errorCode, final String errorMsg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1204 and 1205 open reusable fixed-text dialogs, and 1206 shows the server's
                // errorMsg. Codes 1207 to 1212, except 1210, show fixed toasts, and -97 or -99
                // show the shared connection-failure string.
                if(errorCode == 1204){
                    showGaggedDialog(activity);
                }else if(errorCode == 1205){
                    showAskConnectionOverflowDialog(activity);
                }else if(errorCode == 1206){
                    showLessThanLevelDialog(activity,errorMsg);
                }else if(errorCode == 1207){
                    Methods.showToast("抱歉，您只能申请一个连线",false);
                }else if(errorCode == 1208){
                    Methods.showToast("抱歉，主播的当前连线数超过最大限制",false);
                } else if(errorCode == 1209){
                    Methods.showToast("抱歉，您已离线",false);
                } else if(errorCode == 1211){
                    Methods.showToast("主播暂不接受任何连线，您的申请已被取消",false);
                } else if(errorCode == 1212){
                    Methods.showToast("抱歉，此机型暂时不支持连线",false);
                } else if(errorCode == -97
                        || errorCode == -99){
                    Methods.showToast(activity.getString(R.string.session_head_connect_fail), false);
                }
            }
        });
    }
    private static RenrenConceptDialog mLessThanLevelDialog;
    /**
     * Unlike the other two dialogs, this one is rebuilt on every call so it always carries the
     * errorMsg passed in; the static field lets the button's listener dismiss the latest instance.
     */
    private static void showLessThanLevelDialog(final Activity activity, String errorMsg) {
            mLessThanLevelDialog = new RenrenConceptDialog.Builder(activity).setMessage(errorMsg).setMessageGravity(Gravity.CENTER_HORIZONTAL).setPositiveButton("确定",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLessThanLevelDialog.dismiss();
                }
            }).create();
        mLessThanLevelDialog.setCancleBtnVisibility(false);
        mLessThanLevelDialog.show();
    }
    private static RenrenConceptDialog mAskConnectionOverflowDialog;
    private static void showAskConnectionOverflowDialog(final Activity activity) {
        // A null field, or an owner that differs from the given activity, leads to a new dialog;
        // setOwnerActivity records the owner for the next comparison.
        if(mAskConnectionOverflowDialog == null || mAskConnectionOverflowDialog.getOwnerActivity() != activity){
            mAskConnectionOverflowDialog = new RenrenConceptDialog.Builder(activity).setMessage("主人，主播连线申请太多啦，请过\n会儿再来试吧！").setMessageGravity(Gravity.CENTER_HORIZONTAL).setPositiveButton("确定",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAskConnectionOverflowDialog.dismiss();
                }
            }).create();
            mAskConnectionOverflowDialog.setOwnerActivity(activity);
        }
        // Applied on every show, whether the dialog was just built or reused.
        mAskConnectionOverflowDialog.setCancleBtnVisibility(false);
        mAskConnectionOverflowDialog.show();
    }
    private static void showGaggedDialog(final Activity activity) {
        // Uses the same owner-activity check as the overflow dialog.
        if(mGaggedDialog == null || mGaggedDialog.getOwnerActivity() != activity){
            mGaggedDialog = new RenrenConceptDialog.Builder(activity).setMessage("您已被主播禁言，\n暂不能申请连线直播。").setMessageGravity(Gravity.CENTER_HORIZONTAL).setPositiveButton("确定",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mGaggedDialog.dismiss();
                }
            }).create();
            mGaggedDialog.setOwnerActivity(activity);
        }
        mGaggedDialog.setCancleBtnVisibility(false);
        mGaggedDialog.show();
    }
}
