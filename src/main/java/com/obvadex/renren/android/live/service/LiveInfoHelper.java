/*
 * Caches live-room data in Bundles keyed by live room id and refreshes it through the
 * livevideo.liveRoomGetLiveRoom service call. Rooms enter as placeholders via addIntoCache, which
 * also sends a request at once, or via addIntoCacheForNoCache, which waits for batchRun. batchRun
 * trims the cache and sends refresh requests in groups of at most maxRequest. Replies reach
 * responseWrapper, which swaps a placeholder for a bundle holding the play url and an updateTime
 * stamp, or drops the room. getDataFromCache hands a bundle out only while it is fresh. The
 * permitUpdate flag, raised by resume or startUpdateLiveInfo and lowered by stop or destroy, gates
 * additions and removeExpireCache.
 */
package com.obvadex.renren.android.live.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间信息缓存，按 liveRoomId 保存播放地址等数据
 */
public enum  LiveInfoHelper {
    /**
     * The single enum constant is the process-wide instance, so every caller shares the cache and
     * flags below.
     */
    Instance;
    private String TAG = LiveInfoHelper.class.getName();
    /**
     * 3 * 60 * 1000 = 180000 ms, compared against a bundle's updateTime in getDataFromCache and
     * checkHashMap.
     */
    private static final long CACHE_LIFE = 3 * 60 * 1000;

    private TimerTask liveInfoTimerTask;
    /**
     * Placeholder bundles hold playerId, live_room_id and birthday; bundles rebuilt by
     * responseWrapper hold url, updateTime and room details but no birthday.
     */
    private Hashtable<Long, Bundle> caches = new Hashtable<>();
    private Hashtable<Long, Integer> sourceStateCaches = new Hashtable<>();
    private long expires = 5 * 1000;
    /**
     * Read once when the enum is initialized; it sets the batch size in iNetRequestTricks.
     */
    private int maxRequest = ServiceProvider.getMaxRequestCount();
    private long lastAddTime = 0;

    /**
     * Uses the shared responseWrapper, so the reply updates or removes the room's cache entry.
     */
    public INetRequest updateLiveInfo(long liveRoomId, long playId, boolean isAsync) {
        return updateLiveInfo(liveRoomId, playId, isAsync, responseWrapper);
    }

    /**
     * Builds the request body with the viewer and like totals switched off, so the reply carries
     * only room and playback data.
     */
    public INetRequest updateLiveInfo(long liveId, long playId, boolean isAsync, INetResponse response) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("player_id", playId);
            obj.put("live_room_id", liveId);
            obj.put("with_viewer_total_count", 0); // 不需要获取观看人数
            obj.put("with_like_total_count", 0); // 不需要获取点赞数
            obj.put("need_like_list", 0);
            obj.put("channel_type", 1);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(obj, isAsync,
                "livevideo.liveRoomGetLiveRoom", "/livevideo/liveRoomGetLiveRoom", response);
    }

    // batch 请求直播间
    public void batchRun() {
        Log.v(TAG, "批量开始刷新数据");

        int size = caches.size();

        // Evicts the entry with the oldest birthday until about three remain; with 7 entries the
        // loop runs 4 times and leaves 3, and with 3 or fewer it does not run. Refreshed bundles
        // have no birthday, read as 0, so they go first.
        for (int i = 0; i < size - 3; i++) {
            long liveRoomId = removeLatest();
            if (caches.containsKey(liveRoomId)) {
                caches.remove(liveRoomId);
            }
        }

        Set<Long> liveRoomIdSet;
        // The key set is copied under the lock so the loop does not iterate while callbacks add or
        // remove rooms.
        synchronized (LiveInfoHelper.class) {
            liveRoomIdSet = new HashSet<>(caches.keySet());
        }
        Iterator<Long> iter = liveRoomIdSet.iterator();
        ArrayList<INetRequest> iNetRequestList = new ArrayList<INetRequest>();

        while (iter.hasNext()) {
            long liveRoomId = iter.next();

            Bundle bundle = caches.get(liveRoomId);
            // A room removed after the snapshot returns null here and is skipped.
            if (bundle != null) {
                long playerId = bundle.getLong("playerId");
                // Requests are only collected here; iNetRequestTricks dispatches them in batches.
                INetRequest r = updateLiveInfo(liveRoomId, playerId, true);
                iNetRequestList.add(r);
            }
        }

        iNetRequestTricks(iNetRequestList);

    }

    /**
     * Drains the list into batches of maxRequest and hands each to ServiceProvider.batchRun; with
     * maxRequest 5 and 12 requests it sends 5, 5, then 2, and the list is empty afterwards.
     */
    public void iNetRequestTricks(ArrayList<INetRequest> iNetRequestList) {
        Log.v(TAG, "批量开始刷新数据" + (iNetRequestList == null ? 0 : iNetRequestList.size()));
        if (iNetRequestList == null || iNetRequestList.size() == 0)
            return;


        // This full-size array is reused for every full batch, each slot being overwritten before
        // the send.
        INetRequest[] iNetRequests = new INetRequest[maxRequest];
        while (iNetRequestList.size() >= maxRequest) {

            Log.v(TAG, "iNetRequestTricks==while" + iNetRequestList.size());

            for (int i = 0; i < maxRequest; i++) {
                // Taking from the head keeps the requests in the order they were queued.
                iNetRequests[i] = iNetRequestList.get(0);
                iNetRequestList.remove(0);
            }

            ServiceProvider.batchRun(iNetRequests, false);
        }

        if (iNetRequestList.size() > 0) {
            // The remainder gets an exactly sized array so no null slots are sent.
            iNetRequests = new INetRequest[iNetRequestList.size()];
            for (int i = 0; i < iNetRequests.length; i++) {
                iNetRequests[i] = iNetRequestList.get(0);
                iNetRequestList.remove(0);
            }
            ServiceProvider.batchRun(iNetRequests, false);
        }
    }

    public Bundle getDataFromCache(long liveRoomId) {
        // Reading re-enables updates and records when the cache was last used.
        resume();
        lastAddTime = System.currentTimeMillis();

        // 如果有直播间信息，就提取出来，我们可以做简单的过期的处理
        Bundle bundle;
        synchronized (LiveInfoHelper.class) {
            bundle = caches.get(liveRoomId);
        }

        Log.v(TAG, "getDataFromCache" + (bundle != null));

        if (bundle != null) {
            long cachedTime = bundle.getLong("updateTime", 0);
            Log.v(TAG, "" + cachedTime);
            // A placeholder whose reply has not yet arrived has no url; it stays cached and null
            // is returned.
            if (bundle.get("url") == null)
                return null;
            long curr = System.currentTimeMillis();
            // For example, updateTime 1000 read at 201000 gives 200000 > 180000, so the entry is
            // dropped and null is returned.
            if (curr - cachedTime > CACHE_LIFE) {
                Log.v(TAG, "getDataFromCache 过期了");
                synchronized (LiveInfoHelper.class) {
                    caches.remove(liveRoomId);
                }
                return null;
            } else {
                synchronized (LiveInfoHelper.class) {
                    // A fresh hit is also removed, so each filled bundle is handed out once and a
                    // later read needs a new fill.
                    caches.remove(liveRoomId);
                }
                return bundle;
            }

        }

        // Reached only when no entry exists, so this returns null.
        return bundle;
    }

    // ////////////////////////////////控制

    public void destroy() {
        // Clears both flags, so additions and removeExpireCache do nothing until resume or
        // startUpdateLiveInfo.
        Log.v(TAG, "destroy UpdateLiveInfo");
        isUpdate = false;
        permitUpdate = false;
        destroyCheckTimer();
    }

    /**
     * Same as destroy without the timer step; cached entries are kept.
     */
    public void stop() {
        isUpdate = false;
        permitUpdate = false;
    }

    public void resume() {
        isUpdate = true;
        permitUpdate = true;
    }

    public void removeExpireCache(long liveRoomId) {
        // Non-positive ids are ignored, and removal happens only while updates are permitted.
        if (liveRoomId <= 0)
            return;
        if (permitUpdate) {
            synchronized (LiveInfoHelper.class) {
                if (caches.containsKey(liveRoomId)) {
                    caches.remove(liveRoomId);
                }
            }
        }
    }

    public void addIntoCache(long liveRoomId, long playId) {
        // Zero ids are ignored; negative ids are still accepted.
        if (liveRoomId == 0 || playId == 0)
            return;
        Log.v(TAG, "add" + liveRoomId + "  playId: " + playId);
        if (permitUpdate) {
            Bundle bundle = new Bundle();
            bundle.putLong("playerId", playId);
            bundle.putLong("live_room_id", liveRoomId);
            // The birthday is what removeLatest compares when batchRun trims the cache.
            bundle.putLong("birthday", System.currentTimeMillis());
            synchronized (LiveInfoHelper.class) {
                caches.put(liveRoomId, bundle);
            }
            // The placeholder must be stored before this request, because onSuccess stores a reply
            // only for a room already in the cache.
            updateLiveInfo(liveRoomId, playId, false);
        }
    }

    /**
     * Stores the placeholder with clientType and sourceState but sends no request; the room is
     * refreshed by the next batchRun.
     */
    public void addIntoCacheForNoCache(long liveRoomId, long playId, int clientType, int sourceState) {
        if (liveRoomId == 0 || playId == 0)
            return;
        Log.v(TAG, "add" + liveRoomId + "  playId: " + playId);
        if (permitUpdate) {
            Bundle bundle = new Bundle();
            bundle.putLong("playerId", playId);
            bundle.putLong("live_room_id", liveRoomId);
            bundle.putInt("sourceState", sourceState);
            bundle.putLong("birthday", System.currentTimeMillis());
            bundle.putInt("clientType", clientType);
            synchronized (LiveInfoHelper.class) {
                caches.put(liveRoomId, bundle);
            }
        }
    }

    /**
     * Returns the id with the smallest birthday without changing the cache, or 0 when it is empty;
     * on equal birthdays the first one seen wins because the comparison is strict.
     */
    public long removeLatest() {
        long firstLiveRoomId = 0;
        // -1 marks that no candidate has been taken yet.
        long firstRoomBirthDay = -1;

        Set<Long> liveRoomIdSet;
        synchronized (LiveInfoHelper.class) {
            liveRoomIdSet = new HashSet<>(caches.keySet());
        }
        Iterator<Long> iter = liveRoomIdSet.iterator();

        while (iter.hasNext()) {
            long liveRoomId = iter.next();
            Bundle bundle;
            synchronized (LiveInfoHelper.class) {
                bundle = caches.get(liveRoomId);
            }
            // Entries removed since the snapshot are skipped.
            if (bundle == null)
                continue;
            // 我们对每个 bundle 进行重新查询
            if (firstRoomBirthDay == -1) {
                firstRoomBirthDay = bundle.getLong("birthday");
                firstLiveRoomId = liveRoomId;
                continue;
            }

            if (bundle.getLong("birthday") < firstRoomBirthDay) {
                firstRoomBirthDay = bundle.getLong("birthday");
                firstLiveRoomId = liveRoomId;
            }
        }
        return firstLiveRoomId;
    }

    public void clear() {
        synchronized (LiveInfoHelper.class) {
            caches.clear();
        }
    }

    /**
     * Permits updates only for a logged-in user; otherwise the flag is left as it was.
     */
    public void startUpdateLiveInfo() {
        if (SettingManager.getInstance().isLogin()) {
            Log.v(TAG, "startUpdateLiveInfo");
            permitUpdate = true;
        }
    }

    public void destroyCheckTimer() {
    }

    /**
     * Only the first key in HashSet order, which is arbitrary, is checked; with updateTime at 0 a
     * placeholder always counts as expired and is removed.
     */
    public void checkHashMap() {
        synchronized (LiveInfoHelper.class) {
            Set<Long> liveRoomIdSet = caches.keySet();
            HashSet<Long> copyTainer = new HashSet<>(liveRoomIdSet);
            Iterator<Long> iter = copyTainer.iterator();

            // 只检查第一个直播间是否过期
            if (iter.hasNext()) {
                long liveRoomId = iter.next();
                Bundle bundle = caches.get(liveRoomId);
                if (bundle != null) {
                    long cachedTime = bundle.getLong("updateTime", 0);
                    long curr = System.currentTimeMillis();
                    if (curr - cachedTime > CACHE_LIFE) {
                        caches.remove(liveRoomId);
                    }
                }
            }
        }
    }

    public void removeByLiveRoomID(long liveRoomId) {

        // Removes regardless of permitUpdate, unlike removeExpireCache.
        synchronized (LiveInfoHelper.class) {
            if (caches.containsKey(liveRoomId)) {
                caches.remove(liveRoomId);
            }
        }
    }


    private Timer timer = new Timer();
    private boolean isUpdate = false;
    private long updateTimeSpan = 3 * 1000;
    private boolean permitUpdate = false;
    /**
     * Shared callback for every refresh request; it writes to the cache only for rooms still
     * present.
     */
    public INetResponseWrapperForLive responseWrapper = new INetResponseWrapperForLive() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            Log.v("LiveInfoHelpe", response.toJsonString());

            // The ids are read from the reply itself and used as the cache key.
            long playerId = response.getNum("player_id");
            long liveRoomId = response.getNum("live_room_id");
            Log.v(TAG, "请求的数据 playID " + playerId + "liveRoomId" + liveRoomId);

            // A reply whose string form is exactly {result=0} drops the room.
            if (response.toString().equals("{result=0}")) {
                synchronized (LiveInfoHelper.class) {
                    caches.remove(liveRoomId);
                }
                return;
            } else if (response.toString().contains("error_code")) {
                // A missing-parameter error empties the whole cache and stops updates until resume
                // is called; any other error drops only this room.
                if (response.toString().contains("API请求参数缺失")) {
                    clear();
                    stop();
                }
                synchronized (LiveInfoHelper.class) {
                    caches.remove(liveRoomId);
                }
                return;
            }
            int liveState = (int) response.getNum("live_state");
            // Only live_state 0 builds a new bundle; any other state removes the room.
            if (liveState == 0) {
                int transCodeStatus = (int) response.getNum("transcode_status");
                String activityId = response.getString("activity_id");
                String userUniqueId = response.getString("user_unique_id");
                String videoUnitqueId = response.getString("video_unique_id");
                int clientType = (int) response.getNum("clientType", 0);
                Bundle bundle = new Bundle();
                bundle.putString("activityId", activityId);
                bundle.putLong("playerId", playerId);
                bundle.putLong("live_room_id", liveRoomId);
                bundle.putString("headUrl", response.getString("head_url"));
                bundle.putInt("clientType", clientType);
                bundle.putInt("sourceState", (int) response.getNum("sourceState", 0));
                // The key is read under this spelling; decryption runs only when both salt and
                // data are non-empty, using the current user id cast to int and the room id.
                JsonObject encryptedPlayUrl = response.getJsonObject("encrptedPlayUrl");
                String decryptedUrl = null;
                if (encryptedPlayUrl != null) {
                    String salt = encryptedPlayUrl.getString("salt");
                    String encryptedPlayUrls = encryptedPlayUrl.getString("data");
                    if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(encryptedPlayUrls)) {
                        decryptedUrl = LiveVideoUtils.decryptString((int) Variables.user_id, liveRoomId, encryptedPlayUrls,
                                salt);
                    }
                }

                // A non-empty play_url wins; the decrypted url is the fallback, and url stays null
                // if neither exists.
                String url = response.getString("play_url");
                if (TextUtils.isEmpty(url)){
                    url = decryptedUrl;
                }

                Log.v("播放地址:", "" + url);
                bundle.putString("url", url);
                // updateTime is the freshness stamp used by getDataFromCache and checkHashMap.
                bundle.putLong("updateTime", System.currentTimeMillis());

                // Storing only when the key still exists keeps rooms removed meanwhile from being
                // added back.
                if (caches.containsKey(liveRoomId)) {
                    synchronized (LiveInfoHelper.class) {
                        caches.put(liveRoomId, bundle);
                    }

                }
            } else {
                synchronized (LiveInfoHelper.class) {
                    caches.remove(liveRoomId);
                }
            }
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            super.onFailed(request, response);
            Log.v("liveRoomGetLiveRoom", TAG);
            // The room id is recovered from the request body, because a failed reply does not
            // carry it.
            String liveRoomIdStr = request.getData().getString("live_room_id");
            long liveRoomId = Long.parseLong(liveRoomIdStr);
            synchronized (LiveInfoHelper.class) {
                if (caches.containsKey(liveRoomId)) {
                    caches.remove(liveRoomId);
                }
            }

        }

    };
}
