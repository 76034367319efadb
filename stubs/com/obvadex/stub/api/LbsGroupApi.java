// Part of the legacy method API replacement (LegacyApiServer): the location-group calls of the group creation and
// nearby-group screens, computed from the request and an in-memory store of groups with their place.
// LegacyApiServer installs them into its method table.
//  - photos.uploadForChat (data): an uploaded picture, kept; answers its img_tiny/img_head/img_main/img_large urls;
//  - lbsgroup.isQualifiedToCreate: has_created_too_many_group 1 when the signed-in user owns MAX_OWNED public groups;
//  - lbsgroup.create (name, lat, lon in degrees, poi_id, description, img_*): a public group of the signed-in user at
//    that place; answers code 1, group_id and a summary (code 0 past MAX_OWNED);
//  - lbsgroup.getPoisByLocation (lat, lon, page, page_size): the places with public groups within RADIUS_KM of the
//    spot, nearest first, a page of them (poi_group_list [{poi_id, poi_name, poi_distance, groups {count,
//    group_list}}], count, has_more);
//  - lbsgroup.getHotGroups (lat, lon): the public groups within RADIUS_KM, most members first (group_list, count);
//  - lbsgroup.search (keyword, lat, lon in degrees, page from 0, page_size): the groups whose name or description
//    holds the keyword (group_list with group_disatance in km when the spot is known, count of all, has_more).
// A place's name is PlaceApi's for that pid, else the pid. One store per SafeServer (of()).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LbsGroupApi {

    /** A location group. */
    public static class Group {
        public long id;
        public long owner;
        public String name, description, poiId, imgMain, imgHead;
        public double lat, lon;
        public final List<Long> members = new ArrayList<>();
    }

    static final int MAX_OWNED = 5;
    static final double RADIUS_KM = 5;
    private static final int MAX_MEMBERS = 500;
    private static final Map<SafeServer, LbsGroupApi> APIS = new WeakHashMap<>();

    private final SafeServer safe;
    private final List<Group> groups = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> photos = Collections.synchronizedList(new ArrayList<>());
    private LegacyApiServer server;
    private long nextId = 880000;

    private LbsGroupApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized LbsGroupApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, LbsGroupApi::new);
    }

    /** The groups created so far, oldest first. */
    public List<Group> groups() {
        return new ArrayList<>(groups);
    }

    void installMethods(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        this.server = server;
        methods.put("photos.uploadForChat", this::upload);
        methods.put("lbsgroup.isQualifiedToCreate", c -> new JSONObject().put("has_created_too_many_group", owned(c.viewer) >= MAX_OWNED ? 1 : 0));
        methods.put("lbsgroup.create", this::create);
        methods.put("lbsgroup.getPoisByLocation", this::poisByLocation);
        methods.put("lbsgroup.getHotGroups", this::hotGroups);
        methods.put("lbsgroup.search", this::search);
        methods.put("lbsgroup.sendMessageByShortLink", this::joinByLink);
    }

    private JSONObject upload(LegacyApiServer.Call c) throws JSONException {
        byte[] data = c.files.get("data");
        if (data == null || data.length == 0) {
            return new JSONObject().put("error_code", 20001).put("error_msg", "no picture");
        }
        photos.add(data);
        String url = server.baseUrl() + "/lbsgroup/photo/" + photos.size() + "_";
        return new JSONObject().put("img_tiny", url + "tiny.jpg").put("img_head", url + "head.jpg")
                .put("img_main", url + "main.jpg").put("img_large", url + "large.jpg");
    }

    private synchronized int owned(Long uid) {
        int n = 0;
        for (Group g : groups()) {
            if (uid != null && g.owner == uid) {
                n++;
            }
        }
        return n;
    }

    private JSONObject create(LegacyApiServer.Call c) throws JSONException {
        if (owned(c.viewer) >= MAX_OWNED) {
            return new JSONObject().put("code", 0).put("summary", "too many groups");
        }
        Group g = new Group();
        synchronized (this) {
            g.id = nextId++;
        }
        g.owner = c.viewer;
        g.members.add(c.viewer);
        g.name = c.p.get("name");
        g.description = c.p.getOrDefault("description", "");
        g.poiId = c.p.get("poi_id");
        g.imgMain = c.p.getOrDefault("img_main", "");
        g.imgHead = c.p.getOrDefault("img_head", "");
        g.lat = Double.parseDouble(c.p.get("lat"));
        g.lon = Double.parseDouble(c.p.get("lon"));
        groups.add(g);
        return new JSONObject().put("code", 1).put("group_id", g.id).put("summary", g.name);
    }

    /** The public groups within RADIUS_KM of the call's spot, nearest first. */
    private List<Group> near(LegacyApiServer.Call c) {
        double lat = Double.parseDouble(c.p.get("lat")), lon = Double.parseDouble(c.p.get("lon"));
        List<Group> near = new ArrayList<>();
        for (Group g : groups()) {
            if (km(lat, lon, g.lat, g.lon) <= RADIUS_KM) {
                near.add(g);
            }
        }
        near.sort(Comparator.comparingDouble(g -> km(lat, lon, g.lat, g.lon)));
        return near;
    }

    private JSONObject poisByLocation(LegacyApiServer.Call c) throws JSONException {
        double lat = Double.parseDouble(c.p.get("lat")), lon = Double.parseDouble(c.p.get("lon"));
        Map<String, List<Group>> byPoi = new LinkedHashMap<>();
        for (Group g : near(c)) {
            byPoi.computeIfAbsent(g.poiId, k -> new ArrayList<>()).add(g);
        }
        List<String> pois = new ArrayList<>(byPoi.keySet());
        int size = (int) c.num("page_size", 10), from = (int) c.num("page", 0) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(pois.size(), from + size); i++) {
            List<Group> at = byPoi.get(pois.get(i));
            JSONArray groupList = new JSONArray();
            for (Group g : at) {
                groupList.put(json(g));
            }
            list.put(new JSONObject().put("poi_id", pois.get(i)).put("poi_name", poiName(pois.get(i)))
                    .put("poi_distance", km(lat, lon, at.get(0).lat, at.get(0).lon))
                    .put("groups", new JSONObject().put("count", at.size()).put("group_list", groupList)));
        }
        return new JSONObject().put("poi_group_list", list).put("count", list.length())
                .put("has_more", from + size < pois.size() ? 1 : 0);
    }

    private JSONObject hotGroups(LegacyApiServer.Call c) throws JSONException {
        List<Group> near = near(c);
        near.sort((a, b) -> b.members.size() - a.members.size());
        JSONArray list = new JSONArray();
        for (Group g : near) {
            list.put(json(g).put("group_type", 1).put("group_number", String.valueOf(g.id)).put("group_main_url", g.imgMain));
        }
        return new JSONObject().put("group_list", list).put("count", list.length());
    }

    private JSONObject search(LegacyApiServer.Call c) throws JSONException {
        String key = c.p.getOrDefault("keyword", "").trim();
        List<Group> found = new ArrayList<>();
        for (Group g : groups()) {
            if (!key.isEmpty() && (g.name.contains(key) || (g.description != null && g.description.contains(key)))) {
                found.add(g);
            }
        }
        double lat = degrees(c.p.get("lat"), 90), lon = degrees(c.p.get("lon"), 180);
        int size = (int) Math.max(c.num("page_size", 10), 1), from = (int) Math.max(c.num("page", 0), 0) * size;
        JSONArray list = new JSONArray();
        for (Group g : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            list.put(json(g).put("group_type", 1).put("group_owner_name", safe.account((int) g.owner) == null ? ""
                            : safe.account((int) g.owner).name).put("has_already_joined", c.viewer != null
                            && g.members.contains((long) c.viewer) ? 1 : 0)
                    .put("group_disatance", Double.isNaN(lat) || Double.isNaN(lon) ? "" : String.format(java.util.Locale.US,
                            "%.2f", km(lat, lon, g.lat, g.lon))));
        }
        return new JSONObject().put("group_list", list).put("count", found.size())
                .put("has_more", from + size < found.size() ? 1 : 0);
    }

    /** A coordinate sent as degrees; NaN when missing or out of range (the client's unknown spot is 255000000). */
    private static double degrees(String value, double limit) {
        try {
            double d = Double.parseDouble(value);
            return Math.abs(d) <= limit ? d : Double.NaN;
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private JSONObject json(Group g) throws JSONException {
        return new JSONObject().put("group_id", g.id).put("group_name", g.name).put("group_description", g.description)
                .put("group_members_count", g.members.size()).put("max_member_count", MAX_MEMBERS)
                .put("group_img_url", g.imgHead).put("extra_new", "").put("show_type", "0|0|0").put("level", 1)
                .put("groupScore", 0).put("vipType", 0).put("level_icon", "");
    }

    private String poiName(String pid) {
        for (PlaceApi.Poi poi : PlaceApi.of(safe).pois()) {
            if (poi.pid.equals(pid)) {
                return poi.name;
            }
        }
        return pid;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A user who followed a group's invitation link (group_id) joins the group; {"result": 1}, or 0 without one. */
    private JSONObject joinByLink(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        synchronized (groups) {
            for (Group group : groups) {
                if (group.id == c.num("group_id", 0)) {
                    if (!group.members.contains((long) c.viewer) && group.members.size() < MAX_MEMBERS) {
                        group.members.add((long) c.viewer);
                    }
                    return new JSONObject().put("result", 1);
                }
            }
        }
        return new JSONObject().put("result", 0);
    }
}
