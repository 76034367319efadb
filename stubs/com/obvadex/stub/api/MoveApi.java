// Part of the replacement of the program's REST API (RestApiServer routes): the data move of the signed-in user
// (feed/activity/DataMigrationActivity through lib/im/utils/ChatNetManager.DataMove), computed from an in-memory
// store of each user's records in the old system (old posts and old chat records) and those already moved.
//  - /im/v1/data/move (type = the client's poll number, userid): the first call of a user with records left
//    starts the move (data 0); each later call moves the oldest record left, old posts first; data is then
//    10 while old posts are left, 20 while only chat records are left, 100 once nothing is left
//    (MoveDataBean: {"errorCode": 0, "data": n}).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MoveApi {

    /** A record of the old system: an old post (feed true) or an old chat record. */
    public static class Record {
        public final boolean feed;
        public final String text;

        Record(boolean feed, String text) {
            this.feed = feed;
            this.text = text;
        }
    }

    private static final Map<SafeServer, MoveApi> APIS = new IdentityHashMap<>();
    private final Map<Integer, List<Record>> left = new HashMap<>();
    private final Map<Integer, List<Record>> moved = new HashMap<>();
    private final Set<Integer> started = new HashSet<>();

    public static synchronized MoveApi of(SafeServer safe) {
        MoveApi api = APIS.get(safe);
        if (api == null) {
            api = new MoveApi();
            APIS.put(safe, api);
        }
        return api;
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/im/v1/data/move", (p, uid) -> move(uid));
    }

    /** Adds a record of the user in the old system, to be moved. */
    public synchronized void addOld(int uid, boolean feed, String text) {
        list(left, uid).add(new Record(feed, text));
    }

    /** The user's records moved so far, in the order moved. */
    public synchronized List<Record> moved(int uid) {
        return new ArrayList<>(list(moved, uid));
    }

    private synchronized JSONObject move(Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        List<Record> records = list(left, uid);
        if (!records.isEmpty() && started.add(uid)) {
            return answer(0);
        }
        Record next = null;
        for (Record r : records) {
            if (next == null || r.feed && !next.feed) {
                next = r;
            }
        }
        if (next != null) {
            records.remove(next);
            list(moved, uid).add(next);
        }
        boolean feeds = false;
        for (Record r : records) {
            feeds |= r.feed;
        }
        if (records.isEmpty()) {
            started.remove(uid);
        }
        return answer(records.isEmpty() ? 100 : feeds ? 10 : 20);
    }

    private static JSONObject answer(int progress) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", progress);
    }

    private static List<Record> list(Map<Integer, List<Record>> map, int uid) {
        List<Record> list = map.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            map.put(uid, list);
        }
        return list;
    }
}
