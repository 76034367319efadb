// Part of the legacy method API replacement (LegacyApiServer): the location-group calls of the group creation and
// nearby-group screens, computed from the request and an in-memory store of groups with their place.
// LegacyApiServer installs them into its method table.
//  - photos.uploadForChat (data): an uploaded picture, kept and served by the legacy API; answers it as
//    img_tiny/img_head/img_main/img_large; video.uploadForChat (data): a chat's video, kept and served the same way;
//    answers its address as content;
//  - lbsgroup.isQualifiedToCreate: has_created_too_many_group 1 when the signed-in user owns MAX_OWNED public groups;
//  - lbsgroup.create (name, lat, lon in degrees, poi_id, description, img_*): a public group of the signed-in user at
//    that place; answers code 1, group_id and a summary (code 0 past MAX_OWNED);
//  - lbsgroup.getPoisByLocation (lat, lon, page, page_size): the places with public groups within RADIUS_KM of the
//    spot, nearest first, a page of them (poi_group_list [{poi_id, poi_name, poi_distance, groups {count,
//    group_list}}], count, has_more);
//  - lbsgroup.getHotGroups (lat, lon): the public groups within RADIUS_KM, most members first (group_list, count);
//  - lbsgroup.getGroupsOfUser / getGroupsForUser (user_id): the groups the user is in; lbsgroup.getProfile (group_id);
//    lbsgroup.getMembers (group_id, offset, limit; to any signed-in user; owner, managers, members in that order, each with
//    identity 1 owner / 2 manager / 3 member and his university_name, institution_name); lbsgroup.requestToJoin (a
//    public group takes the user at once: code 1 and a summary);
//    lbsgroup.sendMessageByShortLink (group_id, operator_id: a member's invitation link) joins too;
//  - events: lbsgroup.createActivity (a member; subject, begin_time ms, summary, location, remind_time),
//    getUserActivityIds (the events of the user's groups), getActivityDetail, joinActivity.
//  - lbsgroup.search (keyword, lat, lon in degrees, page from 0, page_size): the groups whose name or description
//    holds the keyword (group_list with group_disatance in km when the spot is known, count of all, has_more).
//  - lbsgroup.getInfo (group_id) answers as getProfile (identity 1 owner, 2 manager, 3 member, 4 none; group_admin_list
//    [{count, member_list [the owner, the managers]}], member_head_urls); lbsgroup.setManagers / deleteManagers
//    (group_id, user_ids; the owner only, error 200 else): members become managers (MAX_MANAGERS at most, error 200
//    past it) / ordinary members again; a manager who leaves, is removed or becomes the owner is one no more;
//    lbsgroup.inviteMembers (group_id, user_ids): a member's invitees join;
//    lbsgroup.deleteMembers (group_id, user_ids): the owner's pick, or a manager's among the members, leave, the group's talk room too
//    (code 1; 0 when none did); lbsgroup.leave (group_id): a member quits, the talk room too (code 1; the owner,
//    who transfers or dismisses instead, and non-members get code 0 with a summary); lbsgroup.transfer (group_id,
//    user_id): the owner makes a member the owner, she stays a member (code 1; code 0 for a non-member);
//    lbsgroup.dismiss (group_id): the owner's group is gone, its members out of its talk room (code 1); both error
//    200 for anyone but the owner; a gone group's getProfile/getInfo answer error 27100, on which its page closes;
//    lbsgroup.getJoinPermissionNotify: the count of the user's groups, as result;
//  - votes of a group's members: lbsgroup.createVote (title, items {"itemlist":[{"text"}]}, add_allow, max_vote_count
//    0 one / -1 any / n, expired_time ms), getVote, vote (item_ids; once a user), addVoteItem (items, comma-separated;
//    answers the new ones), endVote (its creator).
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
        public final List<Long> managers = new ArrayList<>();
        public final long created = System.currentTimeMillis();
        /** The members' requests to join (user -> reason) and the group's events. */
        public final Map<Long, String> requests = new LinkedHashMap<>();
        public final List<Event> events = new ArrayList<>();
        public final List<Vote> votes = new ArrayList<>();
    }

    /** A vote of a group: its items (id -> text, in order), each user's chosen items, its end (0 while open). */
    public static class Vote {
        public long id, creator, expired, ended;
        public final long created = System.currentTimeMillis();
        public String title;
        public boolean addAllow;
        public int max;
        public final Map<Long, String> items = new LinkedHashMap<>();
        public final Map<Long, List<Long>> choices = new LinkedHashMap<>();
    }

    /** An event of a group; begin in milliseconds, remind minutes before. */
    public static class Event {
        public long id, creator, begin;
        public String subject, summary, location;
        public int remind;
        public final List<Long> joined = new ArrayList<>();
    }

    static final int MAX_OWNED = 5;
    static final int MAX_MANAGERS = 4; // the members page's MAX_GROUP_MANAGERS_NUM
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
        methods.put("video.uploadForChat", this::uploadVideo);
        methods.put("lbsgroup.isQualifiedToCreate", c -> new JSONObject().put("has_created_too_many_group", owned(c.viewer) >= MAX_OWNED ? 1 : 0));
        methods.put("lbsgroup.create", this::create);
        methods.put("lbsgroup.getPoisByLocation", this::poisByLocation);
        methods.put("lbsgroup.getHotGroups", this::hotGroups);
        methods.put("lbsgroup.getGroupsOfUser", c -> groupsOf(c, c.num("user_id", c.viewer == null ? 0 : c.viewer)));
        methods.put("lbsgroup.getGroupsForUser", c -> groupsOf(c, c.num("user_id", c.viewer == null ? 0 : c.viewer)));
        methods.put("lbsgroup.getProfile", this::profile);
        methods.put("lbsgroup.getMembers", this::members);
        methods.put("lbsgroup.requestToJoin", this::requestToJoin);
        methods.put("lbsgroup.sendMessageByShortLink", this::joinByLink);
        methods.put("lbsgroup.createActivity", this::createEvent);
        methods.put("lbsgroup.getUserActivityIds", this::eventIds);
        methods.put("lbsgroup.getActivityDetail", this::event);
        methods.put("lbsgroup.joinActivity", this::joinEvent);
        methods.put("lbsgroup.search", this::search);
        methods.put("lbsgroup.getInfo", this::profile);
        methods.put("lbsgroup.inviteMembers", this::invite);
        methods.put("lbsgroup.deleteMembers", this::deleteMembers);
        methods.put("lbsgroup.leave", this::leave);
        methods.put("lbsgroup.transfer", this::transfer);
        methods.put("lbsgroup.dismiss", this::dismiss);
        methods.put("lbsgroup.setManagers", c -> managers(c, true));
        methods.put("lbsgroup.deleteManagers", c -> managers(c, false));
        methods.put("lbsgroup.getJoinPermissionNotify", c -> new JSONObject().put("result", "你已加入" + groupsOf(c, c.viewer == null ? 0 : c.viewer).getInt("count") + "个群"));
        methods.put("lbsgroup.createVote", this::createVote);
        methods.put("lbsgroup.getVote", this::vote);
        methods.put("lbsgroup.vote", this::castVote);
        methods.put("lbsgroup.addVoteItem", this::addVoteItems);
        methods.put("lbsgroup.endVote", this::endVote);
    }

    private JSONObject upload(LegacyApiServer.Call c) throws JSONException {
        byte[] data = c.files.get("data");
        if (data == null || data.length == 0) {
            return new JSONObject().put("error_code", 20001).put("error_msg", "no picture");
        }
        photos.add(data);
        // The legacy API serves the kept picture (one file for every size).
        String url = server.keep(data, "jpg");
        return new JSONObject().put("img_tiny", url).put("img_head", url).put("img_main", url).put("img_large", url);
    }

    private JSONObject uploadVideo(LegacyApiServer.Call c) throws JSONException {
        byte[] data = c.files.get("data");
        if (data == null || data.length == 0) {
            return new JSONObject().put("error_code", 20001).put("error_msg", "no video");
        }
        return new JSONObject().put("content", server.keep(data, "mp4"));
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
        join(g, c.viewer);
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

    // ---- a group's members, joining, events ----

    private Group group(LegacyApiServer.Call c) {
        for (Group g : groups()) {
            if (g.id == c.num("group_id", c.num("groupId", 0))) {
                return g;
            }
        }
        return null;
    }

    private String name(long uid) {
        SafeServer.Account a = safe.account((int) uid);
        return a == null ? "" : a.name;
    }

    private String head(long uid) {
        SafeServer.Account a = safe.account((int) uid);
        return a == null ? "" : a.headUrl;
    }

    /** A group's profile for the viewer (identity 1 owner, 2 manager, 3 member, 4 none); the owner heads the admin list, the managers follow. */
    private JSONObject profileJson(Group g, Long viewer) throws JSONException {
        boolean member = viewer != null && g.members.contains(viewer);
        JSONArray heads = new JSONArray(), admins = new JSONArray();
        for (long uid : g.members) {
            heads.put(head(uid));
        }
        for (long uid : identities(g)) {
            if (identity(g, uid) <= 2) {
                admins.put(new JSONObject().put("user_id", uid).put("user_name", name(uid)).put("user_head_url", head(uid)));
            }
        }
        return json(g).put("group_type", 1).put("group_owner_name", name(g.owner)).put("group_number", String.valueOf(g.id))
                .put("group_main_url", g.imgMain).put("group_create_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(g.created)))
                .put("has_already_joined", member ? 1 : 0).put("identity", member ? identity(g, viewer) : 4)
                .put("poi_name", poiName(g.poiId)).put("notify_type", 0).put("visible_state", 0).put("state", 0)
                .put("member_head_urls", heads).put("group_admin_list", new JSONArray().put(new JSONObject().put("count", admins.length()).put("member_list", admins)));
    }

    /** The groups user_id is in. */
    private synchronized JSONObject groupsOf(LegacyApiServer.Call c, long uid) throws JSONException {
        JSONArray list = new JSONArray();
        for (Group g : groups()) {
            if (g.members.contains(uid)) {
                list.put(profileJson(g, c.viewer));
            }
        }
        return new JSONObject().put("group_list", list).put("count", list.length()).put("private_group_Num", 0)
                .put("auditgroup_list_count", 0);
    }

    private synchronized JSONObject profile(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        return g == null ? LegacyApiServer.error(27100, "群不存在") : profileJson(g, c.viewer); // the page closes on 27100
    }

    /** The group's members, owner, managers, members (the page heads each kind where it starts), offset and limit; any signed-in user sees them. */
    private synchronized JSONObject members(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null) {
            return LegacyApiServer.error(200, "群不存在");
        }
        int offset = (int) Math.max(0, c.num("offset", 0));
        JSONArray list = new JSONArray();
        for (long uid : identities(g).subList(Math.min(offset, g.members.size()), (int) Math.min(g.members.size(), offset + Math.max(1, c.num("limit", MAX_MEMBERS))))) {
            SafeServer.Account me = safe.account(c.viewer.intValue()), a = safe.account((int) uid);
            JSONObject school = ProfileApi.of(safe).schools((int) uid, 16).optJSONObject(0); // his first university, as his profile keeps it
            list.put(new JSONObject().put("user_id", uid).put("user_name", name(uid)).put("user_head_url", head(uid))
                    .put("group_id", g.id).put("is_group_admin", uid == g.owner ? 1 : 0).put("identity", identity(g, uid))
                    .put("university_name", school != null ? school.optString("universityName") : a == null ? "" : a.school)
                    .put("institution_name", school != null ? school.optString("department") : "")
                    .put("is_my_friend", me != null && me.friends.contains((int) uid) ? 1 : 0));
        }
        return new JSONObject().put("member_list", list).put("count", g.members.size());
    }

    /** The signed-in user asks to join (a public group takes it at once). */
    private synchronized JSONObject requestToJoin(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null) {
            return LegacyApiServer.error(200, "群不存在");
        }
        if (g.members.size() >= MAX_MEMBERS) {
            return LegacyApiServer.error(20301, "群已满");
        }
        if (!g.members.contains(c.viewer)) {
            join(g, c.viewer);
        }
        return new JSONObject().put("result", 1).put("code", 1).put("summary", "已加入" + g.name);
    }

    /** The signed-in user joins by an invitation link a member (operator_id) of the group sent. */
    private synchronized JSONObject joinByLink(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || !g.members.contains(c.num("operator_id", 0))) {
            return LegacyApiServer.error(200, "邀请已失效");
        }
        if (!g.members.contains(c.viewer)) {
            join(g, c.viewer);
        }
        return new JSONObject().put("result", 1);
    }

    /** A member invites users (user_ids, comma-separated): they join, as a public group takes them. */
    private synchronized JSONObject invite(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || !g.members.contains(c.viewer)) {
            return LegacyApiServer.error(200, "不是群成员");
        }
        int n = 0;
        for (String id : c.p.getOrDefault("user_ids", "").split(",")) {
            if (!id.trim().isEmpty() && safe.account(Integer.parseInt(id.trim())) != null && !g.members.contains(Long.parseLong(id.trim()))
                    && g.members.size() < MAX_MEMBERS) {
                join(g, Long.parseLong(id.trim()));
                n++;
            }
        }
        return new JSONObject().put("result", 1).put("summary", "已邀请" + n + "人入群");
    }

    /** The owner, or a manager, takes members of a lower identity (user_ids, comma-separated) out of the group and its talk room. */
    private synchronized JSONObject deleteMembers(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || !g.members.contains(c.viewer) || identity(g, c.viewer) > 2) {
            return LegacyApiServer.error(200, "不是群主");
        }
        int n = 0;
        for (String id : c.p.getOrDefault("user_ids", "").split(",")) {
            if (!id.trim().isEmpty() && identity(g, Long.parseLong(id.trim())) > identity(g, c.viewer) && g.members.remove(Long.valueOf(id.trim()))) {
                g.managers.remove(Long.valueOf(id.trim()));
                com.obvadex.stub.LocalServers.talk().leaveRoom(String.valueOf(g.id), Long.parseLong(id.trim()));
                n++;
            }
        }
        return new JSONObject().put("result", 1).put("code", n > 0 ? 1 : 0).put("summary", "已移出" + n + "人");
    }

    /** A member quits the group and its talk room; its owner transfers or dismisses it instead (code 0, as the settings offer). */
    private synchronized JSONObject leave(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || c.viewer == g.owner || !g.members.remove(c.viewer)) {
            return new JSONObject().put("code", 0).put("summary", g != null && c.viewer != null && c.viewer == g.owner ? "群主请先转让群" : "不是群成员");
        }
        g.managers.remove(c.viewer);
        com.obvadex.stub.LocalServers.talk().leaveRoom(String.valueOf(g.id), c.viewer);
        return new JSONObject().put("result", 1).put("code", 1);
    }

    /** The owner makes a member (user_id) the owner; the old owner stays a member. */
    private synchronized JSONObject transfer(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || c.viewer != g.owner) {
            return LegacyApiServer.error(200, "不是群主");
        }
        if (c.num("user_id", g.owner) == g.owner || !g.members.contains(c.num("user_id", 0))) {
            return new JSONObject().put("code", 0).put("summary", "不是群成员");
        }
        g.owner = c.num("user_id", 0);
        g.managers.remove(g.owner);
        return new JSONObject().put("result", 1).put("code", 1);
    }

    /** The owner dismisses the group: it is gone from the store, and its members from its talk room. */
    private synchronized JSONObject dismiss(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || c.viewer != g.owner) {
            return LegacyApiServer.error(200, "不是群主");
        }
        groups.remove(g);
        for (long uid : g.members) {
            com.obvadex.stub.LocalServers.talk().leaveRoom(String.valueOf(g.id), uid);
        }
        return new JSONObject().put("result", 1).put("code", 1);
    }

    /** The owner makes members (user_ids, comma-separated) managers (set), MAX_MANAGERS at most, or ordinary members again. */
    private synchronized JSONObject managers(LegacyApiServer.Call c, boolean set) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || c.viewer != g.owner) {
            return LegacyApiServer.error(200, "不是群主");
        }
        List<Long> ids = new ArrayList<>();
        for (String id : c.p.getOrDefault("user_ids", "").split(",")) {
            long uid = id.trim().isEmpty() ? 0 : Long.parseLong(id.trim());
            if (g.members.contains(uid) && uid != g.owner && g.managers.contains(uid) != set && !ids.contains(uid)) {
                ids.add(uid);
            }
        }
        if (set && g.managers.size() + ids.size() > MAX_MANAGERS) {
            return LegacyApiServer.error(200, "管理员人数已满");
        }
        if (set) {
            g.managers.addAll(ids);
        } else {
            g.managers.removeAll(ids);
        }
        return new JSONObject().put("result", 1).put("count", ids.size());
    }

    /** A member's identity: 1 the owner, 2 a manager, 3 a member. */
    private static int identity(Group g, long uid) {
        return uid == g.owner ? 1 : g.managers.contains(uid) ? 2 : 3;
    }

    /** The group's members by identity: the owner, the managers, the members (each in joining order). */
    private static List<Long> identities(Group g) {
        List<Long> sorted = new ArrayList<>(g.members);
        sorted.sort(Comparator.comparingInt(uid -> identity(g, uid)));
        return sorted;
    }

    /** A member makes an event of the group (begin_time in milliseconds). */
    private synchronized JSONObject createEvent(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || !g.members.contains(c.viewer)) {
            return LegacyApiServer.error(200, "不是群成员");
        }
        String subject = c.p.getOrDefault("subject", "").trim();
        if (subject.isEmpty() || c.num("begin_time", 0) <= 0) {
            return LegacyApiServer.error(100, "请填写活动主题和时间");
        }
        Event e = new Event();
        e.id = nextId++;
        e.creator = c.viewer;
        e.begin = c.num("begin_time", 0);
        e.subject = subject;
        e.summary = c.p.getOrDefault("summary", "");
        e.location = c.p.getOrDefault("location", "");
        e.remind = (int) c.num("remind_time", 0);
        e.joined.add(c.viewer);
        g.events.add(e);
        return new JSONObject().put("result", 1).put("activity_id", e.id);
    }

    /** The events of the groups user_id is in. */
    private synchronized JSONObject eventIds(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("user_id", c.viewer == null ? 0 : c.viewer);
        JSONArray list = new JSONArray();
        for (Group g : groups()) {
            for (Event e : g.members.contains(uid) ? g.events : new ArrayList<Event>()) {
                list.put(new JSONObject().put("group_id", g.id).put("activity_id", e.id));
            }
        }
        return new JSONObject().put("group_activity_id_list", list);
    }

    /** A new member of the group, who is in the talk server's room of the group too (its chat reaches him). */
    private void join(Group g, long uid) {
        g.members.add(uid);
        com.obvadex.stub.LocalServers.talk().addRoom(String.valueOf(g.id), uid);
        com.obvadex.stub.LocalServers.talk().nameRoom(String.valueOf(g.id), g.name);
    }

    private Event event(Group g, long id) {
        for (Event e : g == null ? new ArrayList<Event>() : g.events) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /** An event: state 0 to come, 1 begun; user_state 1 when the viewer joined. */
    private synchronized JSONObject event(LegacyApiServer.Call c) throws JSONException {
        Event e = event(group(c), c.num("activity_id", 0));
        if (e == null) {
            return LegacyApiServer.error(200, "活动不存在");
        }
        return new JSONObject().put("activity_id", e.id).put("subject", e.subject).put("summary", e.summary)
                .put("location", e.location).put("begin_time", String.valueOf(e.begin)).put("remind_time", e.remind)
                .put("state", e.begin > System.currentTimeMillis() ? 0 : 1)
                .put("user_state", c.viewer != null && e.joined.contains(c.viewer) ? 1 : 0)
                .put("creator_id", e.creator).put("creator_name", name(e.creator)).put("creator_head_url", head(e.creator))
                .put("member_count", e.joined.size());
    }

    private synchronized JSONObject joinEvent(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        Event e = event(g, c.num("activity_id", 0));
        if (e == null || c.viewer == null || !g.members.contains(c.viewer)) {
            return LegacyApiServer.error(200, "活动不存在");
        }
        if (!e.joined.contains(c.viewer)) {
            e.joined.add(c.viewer);
        }
        return new JSONObject().put("result", 1);
    }

    // ---- votes ----

    /** A member makes a vote: title, items {"itemlist":[{"text"}]}, add_allow, max_vote_count (0 one, -1 any), expired_time ms. */
    private synchronized JSONObject createVote(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        if (g == null || c.viewer == null || !g.members.contains(c.viewer)) {
            return LegacyApiServer.error(200, "不是群成员");
        }
        Vote v = new Vote();
        v.id = nextId++;
        v.creator = c.viewer;
        v.title = c.p.getOrDefault("title", "");
        v.addAllow = c.num("add_allow", 0) == 1;
        v.max = c.num("max_vote_count", 0) == 0 ? 1 : (int) c.num("max_vote_count", 0);
        v.expired = c.num("expired_time", 0);
        JSONArray items = new JSONObject(c.p.getOrDefault("items", "{}")).optJSONArray("itemlist");
        for (int i = 0; items != null && i < items.length(); i++) {
            v.items.put(nextId++, items.getJSONObject(i).getString("text"));
        }
        g.votes.add(v);
        return new JSONObject().put("result", 1).put("vote_id", v.id);
    }

    private Vote vote(Group g, long id) {
        for (Vote v : g == null ? new ArrayList<Vote>() : g.votes) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private static boolean over(Vote v) {
        return v.ended > 0 || (v.expired > 0 && v.expired < System.currentTimeMillis());
    }

    private static String time(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
    }

    /** A vote for a member of its group: its items with their voters, its voters, whether the viewer voted, its end. */
    private synchronized JSONObject vote(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        Vote v = vote(g, c.num("vote_id", 0));
        if (v == null || c.viewer == null || !g.members.contains(c.viewer)) {
            return LegacyApiServer.error(200, "投票不存在");
        }
        JSONArray items = new JSONArray(), users = new JSONArray();
        int index = 0;
        for (Map.Entry<Long, String> item : v.items.entrySet()) {
            JSONArray voters = new JSONArray();
            for (Map.Entry<Long, List<Long>> choice : v.choices.entrySet()) {
                if (choice.getValue().contains(item.getKey())) {
                    voters.put(new JSONObject().put("user_id", choice.getKey()).put("user_name", name(choice.getKey())));
                }
            }
            items.put(new JSONObject().put("item_id", item.getKey()).put("item_vote_id", v.id).put("text", item.getValue())
                    .put("voting_count", voters.length()).put("per_Voting", v.choices.isEmpty() ? 0 : voters.length() * 100.0 / v.choices.size())
                    .put("index", index++).put("voter_list", voters));
        }
        for (long uid : v.choices.keySet()) {
            users.put(new JSONObject().put("user_id", uid).put("user_name", name(uid)));
        }
        return new JSONObject().put("vote_id", v.id).put("group_id", g.id).put("creator_id", v.creator)
                .put("creator_name", name(v.creator)).put("head_url", head(v.creator)).put("title", v.title).put("content", "")
                .put("creat_time", time(v.created)).put("end_time", over(v) ? time(v.ended > 0 ? v.ended : v.expired) : "")
                .put("user_count", v.choices.size()).put("is_allow_additem", v.addAllow ? 1 : 0).put("vote_item_list", items)
                .put("is_over", over(v) ? 1 : 0).put("is_vote", v.choices.containsKey((long) c.viewer) ? 1 : 0).put("user_list", users)
                .put("max_vote_count", v.max).put("expired_time", v.expired);
    }

    /** A member votes once, for item_ids (or item_id), as many as the vote allows, while it is open. */
    private synchronized JSONObject castVote(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        Vote v = vote(g, c.num("vote_id", 0));
        if (v == null || c.viewer == null || !g.members.contains(c.viewer) || over(v)) {
            return LegacyApiServer.error(200, "投票已结束");
        }
        List<Long> chosen = new ArrayList<>();
        for (String id : c.p.getOrDefault("item_ids", String.valueOf(c.num("item_id", 0))).split(",")) {
            if (!id.trim().isEmpty() && v.items.containsKey(Long.parseLong(id.trim())) && !chosen.contains(Long.parseLong(id.trim()))) {
                chosen.add(Long.parseLong(id.trim()));
            }
        }
        if (v.choices.containsKey((long) c.viewer) || chosen.isEmpty() || (v.max > 0 && chosen.size() > v.max)) {
            return LegacyApiServer.error(100, "投票无效");
        }
        v.choices.put((long) c.viewer, chosen);
        return new JSONObject().put("result", 1);
    }

    /** A member adds items (comma-separated) to an open vote that allows it; answers the new items. */
    private synchronized JSONObject addVoteItems(LegacyApiServer.Call c) throws JSONException {
        Group g = group(c);
        Vote v = vote(g, c.num("vote_id", 0));
        if (v == null || c.viewer == null || !g.members.contains(c.viewer) || over(v) || !v.addAllow) {
            return LegacyApiServer.error(200, "不能添加选项");
        }
        JSONArray added = new JSONArray();
        for (String text : c.p.getOrDefault("items", "").split(",")) {
            if (!text.trim().isEmpty() && !v.items.containsValue(text.trim())) {
                v.items.put(nextId, text.trim());
                added.put(new JSONObject().put("item_id", nextId++).put("text", text.trim()));
            }
        }
        return new JSONObject().put("result", 1).put("vote_item_list", added);
    }

    /** The vote's creator ends it. */
    private synchronized JSONObject endVote(LegacyApiServer.Call c) throws JSONException {
        Vote v = vote(group(c), c.num("vote_id", 0));
        if (v == null || c.viewer == null || v.creator != c.viewer || over(v)) {
            return LegacyApiServer.error(200, "不能结束投票");
        }
        v.ended = System.currentTimeMillis();
        return new JSONObject().put("result", 1);
    }
}
