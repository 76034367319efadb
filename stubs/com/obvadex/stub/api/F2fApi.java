// Part of the replacement of the program's REST API (RestApiServer routes): the face-to-face group calls
// (lib/im/utils/ChatNetManager), computed from the request and an in-memory store of rooms. Users who enter the
// same number within 1 km of the room's first user share one room; its id (a number) names the IM group.
//  - /im/v1/group/f2f (uuid, key = the number, lat, lng, userid): enters the room, answers its members
//    (Face2FaceFriendsBean: data {groupId, hasMore, userList [{userId, nickname, headUrl}]});
//  - /notify/v1/createF2FGroup (lat, lng, userid, numberId): enters the room, answers data {groupId};
//  - /notify/v1/listF2FMember (groupId, hostId, page, pageSize): a page of the room's members, as /group/f2f;
//  - /notify/v1/reportF2FJoin (groupId, hostId): records that the user joined the room's chat group.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class F2fApi {

    /** A room: the number, where its first user stood, who entered and who joined the chat group. */
    static class Room {
        long id;
        String number;
        double lat, lng;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> joined = new LinkedHashSet<>();
    }

    private final SafeServer safe;
    private final List<Room> rooms = new ArrayList<>();
    private long nextId = 9000000001L;

    F2fApi(SafeServer safe) {
        this.safe = safe;
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/im/v1/group/f2f", (p, uid) -> members(enter(p.optString("key"), p, p.optLong("userid")), 1, 20));
        routes.put("/notify/v1/createF2FGroup", (p, uid) -> ok().put("data", new JSONObject()
                .put("groupId", String.valueOf(enter(p.optString("numberId"), p, p.optLong("userid")).id))));
        routes.put("/notify/v1/listF2FMember", (p, uid) -> members(room(p.optString("groupId")), p.optInt("page", 1), p.optInt("pageSize", 20)));
        routes.put("/notify/v1/reportF2FJoin", (p, uid) -> {
            Room room = room(p.optString("groupId"));
            if (room == null) {
                return error(1, "no such group");
            }
            room.joined.add(p.optLong("hostId"));
            return ok();
        });
    }

    /** The room of this number near (lat, lng), a new one when there is none; the user is in it. */
    private synchronized Room enter(String number, JSONObject p, long user) {
        double lat = p.optDouble("lat"), lng = p.optDouble("lng");
        Room found = null;
        for (Room room : rooms) {
            if (room.number.equals(number) && metres(room.lat, room.lng, lat, lng) <= 1000) {
                found = room;
            }
        }
        if (found == null) {
            found = new Room();
            found.id = nextId++;
            found.number = number;
            found.lat = lat;
            found.lng = lng;
            rooms.add(found);
        }
        found.members.add(user);
        return found;
    }

    private synchronized Room room(String id) {
        for (Room room : rooms) {
            if (String.valueOf(room.id).equals(id)) {
                return room;
            }
        }
        return null;
    }

    private synchronized JSONObject members(Room room, int page, int size) throws JSONException {
        if (room == null) {
            return error(1, "no such group");
        }
        List<Long> all = new ArrayList<>(room.members);
        JSONArray list = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            SafeServer.Account account = safe.account(all.get(i).intValue());
            list.put(new JSONObject().put("userId", all.get(i)).put("nickname", account == null ? "" : account.name)
                    .put("headUrl", account == null ? "" : account.headUrl));
        }
        return ok().put("data", new JSONObject().put("groupId", String.valueOf(room.id))
                .put("hasMore", all.size() > from + size ? 1 : 0).put("userList", list));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }
}
