/*
 * Polls a recorded live room's comments and gifts along the playback timeline rather than by
 * latest time. After getFirstData posts the first tick, a runnable requests the next INTERVAL-long
 * window of comments, starting at startTime plus the current playback offset. It then asks the
 * gift manager for the matching seconds, moves the offset to the window end and reposts itself.
 * getDataAfterSeek moves the offset. stopGetData pauses requests while the loop keeps ticking, and
 * deleteTimer ends the loop. Parsed comments are appended to the comment manager's
 * tempCommentDatas.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 通过播放的时间轴，进行获取数据
 */
public class VODCommentHelper extends CommentHelper{
    private String TAG = VODCommentHelper.class.getName();

    /**
     * Both the polling delay and the width of each requested window, in the same millisecond units
     * as startTime and duringTime.
     */
    private static long INTERVAL = 3000; // 3s
    Runnable getVODCommentRunnable;

    /**
     * Absolute timestamp of playback offset zero; offsets are added to it to build each request
     * window.
     */
    public long startTime = 0;
    /**
     * Length of the recording; the loop stops once the offset reaches it, and the last window is
     * clamped to startTime plus this value.
     */
    public long duringTime = 0;
    public boolean isReSeek = false;
    boolean afterSeek = false;
    /**
     * Set by deleteTimer; unlike stopGetData it also stops the runnable from reposting itself.
     */
    boolean stopPost = false;
    private boolean stopGetData = false;
    /**
     * Offset into playback where the next window starts; written by seeks and advanced by each
     * tick.
     */
    long relativeStartTime = 0;  //相对播放开始的时间

    /**
     * Absolute bounds of the window requested on the current tick.
     */
    long tempStartTime = 0;
    long tempEndTime = 0;

    private LiveGiftShowManager mLiveGiftShowManager;

    public VODCommentHelper(LiveCommentManager commentManager) {
        super(commentManager);
    }
    @Override
    public void initBeforeGetData(){
        super.initBeforeGetData();
        // Each successful response is appended, after gag filtering, to the manager's pending list
        // rather than replacing it.
        commentResponse = new INetResponseWrapperForLive(){

            @Override
            public void onSuccess(INetRequest request, JsonObject result) {
                JsonArray commentList = result.getJsonArray("comment_list");
                ArrayList<LiveCommentData> datas = parseCommentData(commentList);
                mLiveCommentManager.tempCommentDatas.addAll(datas);
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue error) {
                super.onFailed(iNetRequest, error);
            }
        };
    }

    @Override
    public void getFirstData(){
        super.getFirstData();
        // The runnable is created lazily; later calls reuse the same instance.
        if(getVODCommentRunnable == null){
            resetTimerTask();
        }
        mLiveCommentManager.postDelayed(INTERVAL, getVODCommentRunnable);
    }

    /**
     * Only moves the offset; the next tick of the running loop picks it up, so no request is made
     * here.
     */
    public void getDataAfterSeek(long relativeStartTime){
        this.relativeStartTime = relativeStartTime;
        Log.v(TAG, "seek后"+relativeStartTime);
        afterSeek = true;
    }

    public void resetTimerTask(){
        getVODCommentRunnable = new Runnable() {
            @Override
            public void run() {
                // When stopGetData is set the body is skipped but the runnable still reposts, so
                // polling resumes as soon as the flag clears.
                if(!stopGetData && !stopPost){
                    if(relativeStartTime < 0){
                        relativeStartTime = 0;
                    }
                    Methods.logInfo(TAG + "j.doe", String.valueOf(duringTime));
                    // Returning here also skips the repost below, so reaching the end stops the
                    // loop until getFirstData posts it again.
                    if((relativeStartTime)>=duringTime){
                        // 已到回放末尾，后面没有数据了，不再继续请求
                        return;
                    }
                    tempStartTime = startTime+relativeStartTime;
                    tempEndTime = tempStartTime+INTERVAL;
                    Log.v(TAG, "开始："+tempStartTime+"截至："+tempEndTime);
                    // Example: startTime 1,000,000, duringTime 10,000 and offset 9,000 give a
                    // window of 1,009,000 to 1,012,000, clamped to 1,010,000; the offset then
                    // becomes 10,000 and the next tick stops.
                    if(tempEndTime>startTime+duringTime){
                        tempEndTime = startTime+duringTime;
                    }
                    if(!stopPost){
                        toGetData(tempStartTime, tempEndTime);
                    }

                    // 礼物按相对时间（秒）获取
                    int startSecond = (int) relativeStartTime/1000;
                    if(!stopPost){
                        toGetGiftData(startSecond, startSecond + 3);
                    }

                    // Derived from the clamped end rather than by adding INTERVAL, so a final
                    // partial window leaves the offset exactly at duringTime.
                    relativeStartTime = tempEndTime - startTime;
                }
                if(!stopPost){
                    mLiveCommentManager.postDelayed(INTERVAL, this);
                }
            }
        };
    }

    /**
     * Only sets a flag; a tick already posted still runs once, skips its requests and does not
     * repost.
     */
    public void deleteTimer(){
        Log.v(TAG, "结束定时任务，清理资源");
        stopPost = true;
    }

    public void setStopGetData(boolean stopGetData) {
        this.stopGetData = stopGetData;
    }


    public void toGetData(long stime, long etime){
        // Rejects negative bounds or an end before the start; a window with equal bounds is still
        // requested.
        if(stime < 0 || etime < 0 || etime - stime < 0){
            return;
        }
        LiveRoomService.getLatestComments(playerId, roomId, stime, etime, false, commentResponse);
    }



    public void setLiveGiftShowManager(LiveGiftShowManager liveGiftShowManager){
        this.mLiveGiftShowManager = liveGiftShowManager;
    }


    public void toGetGiftData(long stime, long etime){
        if(stime < 0 || etime < 0 || etime - stime < 0){
            return;
        }
        // Gift lookup is skipped until setLiveGiftShowManager has supplied a manager.
        if(mLiveGiftShowManager != null){
            mLiveGiftShowManager.getGiftByRelativeTime(stime, etime);
        }

    }

    @Override
    public void getCurrentData(){
        super.getCurrentData();
    }
    /**
     * Returns an empty list for a null or empty array. Comments from users the manager reports as
     * gagged are dropped, and a bullet-screen flag of "1" gives showType 1 and shows the comment
     * in the comment area.
     */
    public ArrayList<LiveCommentData> parseCommentData(JsonArray commentList){
        // 解析聊天数据
        ArrayList<LiveCommentData> datas = new ArrayList<LiveCommentData>();
        int length = 0;
        if (commentList != null && commentList.size() > 0) {
            length = commentList.size();
            int parseLength = length;
            for (int i = 0; i < parseLength; i++) {
                LiveCommentData data = new LiveCommentData();
                if (commentList != null && commentList.size() > 0) {
                    JsonObject commentDataElement = (JsonObject) commentList.get(i);
                    data.userId = commentDataElement.getNum("user_id");
                    if (mLiveCommentManager.isGaged(data.userId)) {
                        // 判断该用户是否被禁言
                        continue;
                    }
                    if ("1".equals(commentDataElement.getString("isbulletScreenType"))) {
                        data.showType = 1;
						data.isShowInCommentArea = true;
                    }
                    data.userName = commentDataElement.getString("user_name");
                    data.headUrl = commentDataElement.getString("head_url");
                    data.commentId = commentDataElement.getNum("id");
                    data.commentText = commentDataElement.getString("content");
                    data.parseUserStarLevel(commentDataElement);
                    data.parseExtraVipInfo(commentDataElement);
                    data.parsePlanetAndSaleInfo(commentDataElement);
                    data.parseGuardInfo(commentDataElement);
                    datas.add(data);
                }
            }
            // Logs the size of the manager's commentDatas queue, not of the list parsed here.
            Log.v(TAG, "队列里的数据："+mLiveCommentManager.commentDatas.size());
        }
        return datas;
    }

    @Override
    public void getOldData(long second){

    }
}
