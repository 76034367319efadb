// Part of the replacements of the program's servers: the friend, chat-group, nearby-people and interest-group
// calls of the REST API (RestApiServer routes) and of the legacy method API (LegacyApiServer methods), computed
// from the request and one in-memory store (users, sessions and friendships are SafeServer's).
//  REST (answers {"errorCode": 0, "errorMsg": "", "data": ...}):
//  - /blacklist/v1/getBlackRelation: relation of userId to anotherId (0 none, 1 userId blocks, 2 blocked by, 3 both);
//    hasBlackedHim (hostId blocks anotherId);
//  - /notify/v1/getGroupId: a new chat group id;
//  - /buddy/v1/addFriend: friends at once when toId has asked fromId, else 1010039 (a request with a message is needed);
//  - /buddy/v1/addApply: a friend request (applicant -> accepter, info), seen by the accepter as a type-256 notice;
//  - /recommend/v1/mayknowpeople: friends of the user's friends who are not friends yet, with the follow state;
//  - /contact/v1/saveContact: the uploaded address book; /contact/v1/getContactFriendList: its numbers that
//    belong to users (relationShip 1 friends, 0 not yet) and the others (userId 0, invite when asked already);
//  - /location/v1/getNearList: the other users whose place is known, nearest first;
//  - interest groups (小组): /groupMember/v1/listGroup (the user's), getGroup (with the user's access 0 out,
//    1 member, 2 leader, 6 waiting), listTab, applyJoinGroup (open groups at once, groupType 2 after a check),
//    quitGroup, searchGroup (groups whose name or description holds searchStr, page from 1 of size); /group/v1/flow/group/hot (groups by members), flow/hots (posts by likes and comments),
//    flow/joined (posts of the user's groups, newest first, paged by "after"), flow/top (pinned posts),
//    flow/latest|best|hot (a group's posts), flow/detail, post/new_post (members only; its pictures
//    are answered as the body's images {url: large, thumbnail: main, width, height}, its video as the body's video
//    {url: play_url, thumbnail: cover_url, width, height, duration: play_time in seconds}), post/manage_post
//    (action 11 pin with toptitle, 13 unpin, 21/23 mark/unmark best, 3 delete; the leader, or for 3 the
//    publisher), comment/publish; /groupMember/v1/forbiddenMember (a manager mutes or unmutes a member);
//    /group/v1/like/send (liked_status 1 like, 2 take back a post's like); /group/v1/searchPostByTime|searchPostByHot
//    (group_id, 0 all; search_str: the posts whose title or text holds it, newest or most liked first);
//    /group/v1/comment/queryList (a post's comments under parent_cid after last_cid, with their replies),
//    like/queryList (the users who like a post), forward/queryList (forwards: the store keeps none);
//  - /buddy/v1/getFullFriendInfoAsync (page, pageSize, userId: that user's friends), removeFriend (fromId and each of
//    friendIdList are friends no more), batchAddFriend (friend requests to friendIdList, SMS invitations to phoneNumber);
//  - friend groups (标签): /buddy/v1/getBuddyGroupAndMembers, getBuddyGroupMembers (groupId), addBuddyGroupAndMembers
//    (groupName, friendList), updateBuddyGroupName (groupid, groupname), batchAddBuddyToGroup (friendList),
//    batchRemoveBuddyFromGroup (friendIdList);
//  - /blacklist/v1/batchAddBlackList, batchDeleteBlackList (blackerIdList; a blocked friend is a friend no more);
//  - /follow/v1/getFollowerList (targetId's follows, hostId's relation to each: 1 follows, 2 followed by, 3 both, 0 none);
//  - /location/v1/qAddFriend (users adding friends at light speed within a kilometre in the last minute; a request is
//    sent to each), exitQAddFriend.
//  Legacy methods:
//  - news.getList (types 256: friend requests to the viewer; 1088: greetings to the viewer), news.removeByNewsId;
//  - friends.greet (uid, content): a greeting of the viewer to uid;
//  - friends.acceptFriendRequest (makes friends, the request is answered), friends.modifyRelation (follow),
//    friends.recommendMayKnow (as mayknowpeople, legacy field names), friends.getFriends (a page of friends);
//  - new friends (accepted here or by /buddy/v1/addFriend) each get a notice from the IM's account "21" (notify_type
//    21 to the applicant, 24 to the accepter, with the other user's id, name and head), which the program reads;
//  - friends.getBirthdayList (the viewer's friends whose birthday, FeedApi's, is in the next 7 days);
//  - blacklist.get (a page of the viewer's blacklist: banFriends, totalCount, hasMore), blacklist.add / remove (uid),
//    isInBlockList (uid: result 1 the viewer blocks uid, 2 uid blocks the viewer, 0 neither);
//  - profile.getDetailPrivacy (uid): the viewer's relation to uid (isFriend: friends or both follow; blocks, follows,
//    friend requests; a visitor's: none);
//  - talk.canTalk (uid): result 1 when friends (or both follow) that neither blocks;
//  - friends.remove (uid, what): the viewer and uid are friends no more and the viewer no longer follows uid; uid's
//    follow of the viewer (a friendship's too) stays unless what is 1 ({"result": 1});
//  - friends.areFriends (uid1, uid2): friend_info_list with one entry, are_friends 1 or 0;
//  - place.getGps (lat, lon): the viewer's position for the nearby lists;
//  - place.getNearbyUsers (lon, lat: degrees * 1e6, page): the viewer's position kept, the other users whose position
//    is known, nearest first (user_list: id, name, headUrl, distance in metres, is_friend, photo_count and photo_list,
//    the first five pictures of their public albums in MediaApi), 20 a page, has_more;
//  - contact.getFriends (contacts): the uploaded address book, kept as saveContact keeps it, and its numbers in
//    friend_list (user_id 0 for nobody's, relationShip 1 friends, 0 not yet; a user's photo_list as
//    place.getNearbyUsers gives it, the address under img_main);
//  - contact.addFriends (全部添加): the viewer follows every user of the address book he uploaded ({"result": 1});
//  - friends.addFocus / friends.delFocus (uid): the viewer follows uid specially (特别关注), or no more ({"result": 1});
//    a post of uid then reaches him as the talk connection's special-attention push (FeedApi.pushFocus).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;
import com.tencent.imsdk.v2.LocalImHub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SocialApi {

    /** A friend request; its id is the id of the notice the accepter sees. */
    public static class Apply {
        public final long id, applicant, accepter;
        public final String info;
        public final long time;
        public boolean removed;

        Apply(long id, long applicant, long accepter, String info) {
            this.id = id;
            this.applicant = applicant;
            this.accepter = accepter;
            this.info = info;
            this.time = System.currentTimeMillis();
        }
    }

    /** An interest group (小组). members: user -> access (1 member, 2 leader, 6 waiting for the check). */
    public static class Group {
        public final long id;
        public final String name;
        public final long leader;
        public String description = "";
        public int groupType = 1;
        public final long createTime = System.currentTimeMillis();
        public final Map<Long, Integer> members = new LinkedHashMap<>();
        /** muted member -> the mute's type (1-based choice of its length) */
        public final Map<Long, Integer> muted = new LinkedHashMap<>();

        Group(long id, String name, long leader) {
            this.id = id;
            this.name = name;
            this.leader = leader;
            members.put(leader, 2);
        }
    }

    /** A post of a group. */
    public static class Essay {
        public final long id, groupId, uid;
        public final String title, content;
        public final int contentType;
        public final long time = System.currentTimeMillis();
        public boolean top, best, deleted;
        public String topTitle = "";
        public int likes;
        public final List<JSONObject> comments = new ArrayList<>();
        /** the pictures as posted ({main_url, large_url, tiny_url, head_url, width, height}). */
        public JSONArray images = new JSONArray();
        /** the video as posted ({play_url, cover_url, width, height, play_time in ms}), or null. */
        public JSONObject video;

        Essay(long id, long groupId, long uid, int contentType, String title, String content) {
            this.id = id;
            this.groupId = groupId;
            this.uid = uid;
            this.contentType = contentType;
            this.title = title;
            this.content = content;
        }
    }

    private static final Map<SafeServer, SocialApi> APIS = new IdentityHashMap<>();

    private final SafeServer safe;
    private final Map<Long, Apply> applies = new LinkedHashMap<>();
    /** greetings (friends.greet), kept as requests are: sender, receiver, text. */
    private final Map<Long, Apply> greetings = new LinkedHashMap<>();
    /** user -> users they follow. */
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    /** "follower>followed" -> time of the follow. */
    private final Map<String, Long> followTimes = new HashMap<>();
    /** user -> users they block. */
    private final Map<Long, Set<Long>> blocks = new HashMap<>();
    /** user -> the friends he follows specially (特别关注). */
    private final Map<Long, Set<Long>> focus = new HashMap<>();
    /** user -> phone number -> name in the uploaded address book. */
    private final Map<Long, Map<String, String>> contacts = new HashMap<>();
    /** user -> {latitude, longitude}. */
    private final Map<Long, double[]> places = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Essay> essays = new LinkedHashMap<>();
    /** user -> friend groups (标签): id -> {name, members}. */
    private final Map<Long, Map<Long, Object[]>> buddyGroups = new HashMap<>();
    /** essay -> users who like it. */
    private final Map<Long, Set<Long>> essayLikers = new HashMap<>();
    /** users adding friends at light speed -> {latitude, longitude, since}. */
    private final Map<Long, double[]> lightSpeed = new LinkedHashMap<>();
    /** invited number -> the users who invited it by SMS. */
    private final Map<String, Set<Long>> invites = new HashMap<>();
    private long nextId = 5000;

    private SocialApi(SafeServer safe) {
        this.safe = safe;
    }

    /** The one store of the servers that share this account server. */
    public static synchronized SocialApi of(SafeServer safe) {
        SocialApi api = APIS.get(safe);
        if (api == null) {
            api = new SocialApi(safe);
            APIS.put(safe, api);
        }
        return api;
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/blacklist/v1/getBlackRelation", this::blackRelation);
        routes.put("/blacklist/v1/hasBlackedHim", (p, uid) -> ok().put("data", new JSONObject()
                .put("hasBlackedHim", blockState(p.optLong("hostId"), p.optLong("anotherId")) == 1)));
        routes.put("/notify/v1/getGroupId", (p, uid) -> ok().put("data", new JSONObject().put("groupId", String.valueOf(id()))));
        routes.put("/buddy/v1/addFriend", this::addFriend);
        routes.put("/buddy/v1/addApply", this::addApply);
        routes.put("/recommend/v1/mayknowpeople", this::mayKnowPeople);
        routes.put("/contact/v1/saveContact", this::saveContact);
        routes.put("/contact/v1/getContactFriendList", this::contactFriends);
        routes.put("/location/v1/getNearList", this::nearList);
        routes.put("/follow/v1/getFanListAndTime", this::fans);
        routes.put("/groupMember/v1/listGroup", this::myGroups);
        routes.put("/groupMember/v1/getGroup", this::groupInfo);
        routes.put("/groupMember/v1/listTab", (p, uid) -> ok().put("data", new JSONObject()
                .put("groupId", p.optLong("groupId")).put("tabVoList", new JSONArray())));
        routes.put("/groupMember/v1/applyJoinGroup", this::joinGroup);
        routes.put("/groupMember/v1/quitGroup", this::quitGroup);
        routes.put("/groupMember/v1/searchGroup", this::searchGroups);
        routes.put("/group/v1/flow/group/hot", this::hotGroups);
        routes.put("/group/v1/flow/hots", this::hotEssays);
        routes.put("/group/v1/searchPostByTime", (p, uid) -> searchEssays(p, uid, false));
        routes.put("/group/v1/searchPostByHot", (p, uid) -> searchEssays(p, uid, true));
        routes.put("/group/v1/flow/joined", this::joinedEssays);
        routes.put("/group/v1/flow/top", (p, uid) -> groupEssays(p, uid, true));
        routes.put("/group/v1/flow/latest", (p, uid) -> groupEssays(p, uid, false));
        routes.put("/group/v1/flow/best", (p, uid) -> groupEssays(p, uid, false));
        routes.put("/group/v1/flow/hot", (p, uid) -> groupEssays(p, uid, false));
        routes.put("/group/v1/flow/detail", this::essayDetail);
        routes.put("/group/v1/post/new_post", this::newPost);
        routes.put("/group/v1/post/manage_post", this::managePost);
        routes.put("/groupMember/v1/forbiddenMember", this::forbidMember);
        routes.put("/group/v1/comment/publish", this::comment);
        routes.put("/follow/v1/batchAddFollow", (p, uid) -> follow(p, uid, true));
        routes.put("/follow/v1/batchDeleteFollow", (p, uid) -> follow(p, uid, false));
        routes.put("/follow/v1/getFollowerList", this::followed);
        routes.put("/buddy/v1/getFullFriendInfoAsync", this::friendInfos);
        routes.put("/buddy/v1/removeFriend", this::removeFriend);
        routes.put("/buddy/v1/batchAddFriend", this::batchAddFriend);
        routes.put("/buddy/v1/getBuddyGroupAndMembers", this::buddyGroups);
        routes.put("/buddy/v1/getBuddyGroupMembers", this::buddyGroupMembers);
        routes.put("/buddy/v1/addBuddyGroupAndMembers", this::addBuddyGroup);
        routes.put("/buddy/v1/updateBuddyGroupName", this::renameBuddyGroup);
        routes.put("/buddy/v1/batchAddBuddyToGroup", (p, uid) -> moveBuddies(p, uid, "friendList", true));
        routes.put("/buddy/v1/batchRemoveBuddyFromGroup", (p, uid) -> moveBuddies(p, uid, "friendIdList", false));
        routes.put("/blacklist/v1/batchAddBlackList", (p, uid) -> blackList(p, uid, true));
        routes.put("/blacklist/v1/batchDeleteBlackList", (p, uid) -> blackList(p, uid, false));
        routes.put("/location/v1/qAddFriend", this::lightSpeed);
        routes.put("/location/v1/exitQAddFriend", this::exitLightSpeed);
        routes.put("/group/v1/like/send", this::likeEssay);
        routes.put("/group/v1/comment/queryList", this::essayComments);
        routes.put("/group/v1/like/queryList", this::essayLikers);
        routes.put("/group/v1/forward/queryList", (p, uid) -> ok().put("data", new JSONArray()));
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("news.getList", this::newsList);
        methods.put("news.removeByNewsId", this::removeNews);
        methods.put("friends.greet", this::greet);
        methods.put("friends.acceptFriendRequest", this::acceptRequest);
        methods.put("friends.modifyRelation", this::modifyRelation);
        methods.put("friends.recommendMayKnow", this::recommendMayKnow);
        methods.put("friends.getFriends", this::friendList);
        methods.put("friends.getBirthdayList", this::birthdayList);
        methods.put("blacklist.get", this::blockedList);
        methods.put("blacklist.add", c -> block(c, true));
        methods.put("blacklist.remove", c -> block(c, false));
        methods.put("blacklist.isInBlockList", c -> c.viewer == null ? LegacyApiServer.error(102, "请先登录")
                : new JSONObject().put("result", blockState(c.viewer, c.num("uid", 0))));
        methods.put("profile.getDetailPrivacy", this::relation);
        methods.put("talk.canTalk", this::canTalk);
        methods.put("friends.areFriends", this::areFriends);
        methods.put("place.getGps", this::reportPlace);
        methods.put("place.getNearbyUsers", this::nearbyUsers);
        methods.put("contact.getFriends", this::contactFriendList);
        methods.put("contact.addFriends", this::followContacts);
        methods.put("friends.addFocus", c -> focus(c, true));
        methods.put("friends.delFocus", c -> focus(c, false));
        methods.put("friends.remove", this::removeFriend);
    }

    private synchronized JSONObject focus(LegacyApiServer.Call c, boolean add) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        if (add) {
            set(focus, c.viewer).add(c.num("uid", 0));
        } else {
            set(focus, c.viewer).remove(c.num("uid", 0));
        }
        return new JSONObject().put("result", 1);
    }

    /** The users who follow uid specially. */
    public synchronized List<Long> focusersOf(long uid) {
        List<Long> list = new ArrayList<>();
        focus.forEach((user, targets) -> {
            if (targets.contains(uid)) {
                list.add(user);
            }
        });
        return list;
    }

    // ---- store (tests seed it and read it) ----

    public synchronized List<Apply> applies() {
        return new ArrayList<>(applies.values());
    }

    /** A friend request as addApply leaves it. */
    public synchronized Apply apply(long applicant, long accepter, String info) {
        Apply apply = new Apply(id(), applicant, accepter, info);
        applies.put(apply.id, apply);
        return apply;
    }

    public synchronized void follow(long uid, long target) {
        set(follows, uid).add(target);
        followTimes.put(uid + ">" + target, System.currentTimeMillis());
    }

    public synchronized boolean follows(long uid, long target) {
        return set(follows, uid).contains(target);
    }

    /** The users who follow uid, in the order they began to. */
    public synchronized List<Long> followersOf(long uid) {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                list.add(e.getKey());
            }
        }
        list.sort((a, b) -> Long.compare(followTimes.getOrDefault(a + ">" + uid, 0L), followTimes.getOrDefault(b + ">" + uid, 0L)));
        return list;
    }

    public synchronized void block(long uid, long target) {
        set(blocks, uid).add(target);
    }

    public synchronized void unblock(long uid, long target) {
        set(blocks, uid).remove(target);
    }

    public synchronized boolean blocks(long uid, long target) {
        return set(blocks, uid).contains(target);
    }

    public synchronized void place(long uid, double latitude, double longitude) {
        places.put(uid, new double[]{latitude, longitude});
    }

    /** The address book uid uploaded: number -> name. */
    public synchronized Map<String, String> contactsOf(long uid) {
        Map<String, String> book = contacts.get(uid);
        return book == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(book);
    }

    public synchronized Group addGroup(String name, long leader) {
        Group group = new Group(id(), name, leader);
        groups.put(group.id, group);
        return group;
    }

    /** The interest groups, in the order they were made. */
    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized Group group(long id) {
        return groups.get(id);
    }

    public synchronized Essay addEssay(long groupId, long uid, String title, String text) throws JSONException {
        Essay essay = new Essay(id(), groupId, uid, 10001, title, new JSONArray().put(new JSONObject().put("type", 1)
                .put("text", text)).toString());
        essays.put(essay.id, essay);
        return essay;
    }

    /** The posts of a group, newest first (deleted ones too). */
    public synchronized List<Essay> essaysOf(long groupId) {
        List<Essay> list = new ArrayList<>();
        for (Essay essay : essays.values()) {
            if (essay.groupId == groupId) {
                list.add(0, essay);
            }
        }
        return list;
    }

    private long id() {
        return nextId++;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long uid) {
        Set<Long> set = map.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(uid, set);
        }
        return set;
    }

    private boolean friends(long a, long b) {
        SafeServer.Account account = safe.account((int) a);
        return account != null && account.friends.contains((int) b);
    }

    private String name(long uid) {
        SafeServer.Account account = safe.account((int) uid);
        return account == null ? "" : account.name;
    }

    private String head(long uid) {
        SafeServer.Account account = safe.account((int) uid);
        return account == null ? "" : account.headUrl;
    }

    /** 0 none, 1 uid follows target, 2 target follows uid, 3 both. */
    /** Friends by a request, or two who follow each other (as the 关注/粉丝 lists count 互相关注). */
    private boolean friendsOrMutual(long a, long b) {
        return friends(a, b) || followCode(a, b) == 3;
    }

    private int followCode(long uid, long target) {
        return (set(follows, uid).contains(target) ? 1 : 0) + (set(follows, target).contains(uid) ? 2 : 0);
    }

    private Apply pendingApply(long applicant, long accepter) {
        for (Apply apply : applies.values()) {
            if (apply.applicant == applicant && apply.accepter == accepter && !apply.removed) {
                return apply;
            }
        }
        return null;
    }

    /** The accepter a and the applicant b become friends; each hears of the other from the IM's notice account "21". */
    private void makeFriends(long a, long b) throws JSONException {
        safe.befriend((int) a, (int) b);
        follow(a, b);
        follow(b, a);
        notice(b, 21, a);
        notice(a, 24, b);
    }

    /** A notice of the account "21" as the program's IM listener reads it (CustonInfoBean): type and the other user. */
    private void notice(long to, int type, long from) throws JSONException {
        LocalImHub.sendCustom("21", String.valueOf(to), new JSONObject().put("notify_type", type).put("fromUserId", from)
                .put("fromUserName", name(from)).put("fromUserHead", head(from)).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Friends of uid's friends who are not uid's friends, fewest steps first. */
    private List<Long> mayKnow(long uid) {
        Set<Long> found = new LinkedHashSet<>();
        SafeServer.Account me = safe.account((int) uid);
        if (me != null) {
            for (int friend : me.friends) {
                SafeServer.Account f = safe.account(friend);
                for (int other : f == null ? Collections.<Integer>emptySet() : f.friends) {
                    if (other != uid && !me.friends.contains(other)) {
                        found.add((long) other);
                    }
                }
            }
        }
        return new ArrayList<>(found);
    }

    private int commonFriends(long a, long b) {
        Set<Integer> common = new LinkedHashSet<>(safe.account((int) a).friends);
        common.retainAll(safe.account((int) b).friends);
        return common.size();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "");
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }

    private static JSONObject signInFirst() throws JSONException {
        return fail(102, "请先登录");
    }

    // ---- REST ----

    /** 1 when me blocks other, else 2 when other blocks me, else 0. */
    private synchronized int blockState(long me, long other) {
        return set(blocks, me).contains(other) ? 1 : set(blocks, other).contains(me) ? 2 : 0;
    }

    private synchronized JSONObject blackRelation(JSONObject p, Integer uid) throws JSONException {
        long me = p.optLong("userId"), other = p.optLong("anotherId");
        int relation = (set(blocks, me).contains(other) ? 1 : 0) + (set(blocks, other).contains(me) ? 2 : 0);
        return ok().put("data", new JSONObject().put("relation", relation));
    }

    private synchronized JSONObject addFriend(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long to = p.optLong("toId");
        if (safe.account((int) to) == null) {
            return fail(1010001, "用户不存在");
        }
        if (!friends(uid, to)) {
            Apply asked = pendingApply(to, uid);
            if (asked == null) {
                return fail(1010039, "需要发送好友申请");
            }
            asked.removed = true;
            makeFriends(uid, to);
        }
        return ok();
    }

    private synchronized JSONObject addApply(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long accepter = p.optLong("accepter");
        if (safe.account((int) accepter) == null) {
            return fail(1010001, "用户不存在");
        }
        if (accepter == uid || friends(uid, accepter)) {
            return fail(1010040, "你们已经是好友了");
        }
        Apply old = pendingApply(uid, accepter);
        if (old != null) {
            old.removed = true;
        }
        apply(uid, accepter, p.optString("info", ""));
        return ok();
    }

    private synchronized JSONObject mayKnowPeople(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray list = new JSONArray();
        for (long other : mayKnow(uid)) {
            int code = followCode(uid, other);
            list.put(new JSONObject().put("userId", other).put("nickName", name(other)).put("headUrl", head(other))
                    .put("reason", "共同好友").put("relationCode", 0).put("followCode", code)
                    .put("isFriend", false));
        }
        return ok().put("data", new JSONObject().put("totalCount", list.length()).put("mayKnowPeopleList", list));
    }

    private synchronized JSONObject saveContact(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        String json = p.optString("jsonStr", "");
        if (json.isEmpty() || "null".equals(json)) {
            return fail(1, "通讯录为空");
        }
        JSONArray list = new JSONObject(json).optJSONArray("contacts");
        Map<String, String> book = contacts.get((long) uid);
        if (book == null) {
            book = new LinkedHashMap<>();
            contacts.put((long) uid, book);
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject contact = list.getJSONObject(i);
            JSONArray phones = contact.optJSONArray("phones");
            for (int j = 0; phones != null && j < phones.length(); j++) {
                String number = phones.getJSONObject(j).optString("number").replaceAll("[^0-9]", "");
                if (!number.isEmpty()) {
                    book.put(number, contact.optString("fullName", number));
                }
            }
        }
        return ok();
    }

    private synchronized JSONObject contactFriends(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray list = new JSONArray();
        Map<String, String> book = contacts.get((long) uid);
        for (Map.Entry<String, String> e : book == null ? Collections.<String, String>emptyMap().entrySet() : book.entrySet()) {
            SafeServer.Account owner = safe.find(e.getKey());
            JSONObject row = new JSONObject().put("userName", e.getValue()).put("phoneNumber", e.getKey());
            if (owner != null && owner.uid != uid) {
                row.put("userId", owner.uid).put("renren_name", owner.name).put("headUrl", owner.headUrl)
                        .put("relationShip", friends(uid, owner.uid) ? 1 : 0).put("invite", pendingApply(uid, owner.uid) != null);
            } else if (owner == null) {
                row.put("userId", 0).put("renren_name", "").put("headUrl", "").put("relationShip", 0).put("invite", false);
            } else {
                continue;
            }
            list.put(row);
        }
        return ok().put("data", new JSONObject().put("count", list.length()).put("friendList", list));
    }

    /**
     * contact.getFriends (contacts: {"contacts": the address book}, page and page_size when sent): the book is kept as
     * saveContact keeps it; answers its numbers in friend_list as the client's FriendBeans reads them (user_id 0 for
     * a number of nobody's, user_name the book's name, renren_name the user's, relationShip 1 friends, 0 not yet,
     * hasRequest 1 when asked already, head_url his head as the contacts list reads it, photo_list the user's photo strip).
     */
    private synchronized JSONObject contactFriendList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long uid = c.viewer;
        if (c.p.containsKey("contacts")) {
            saveContact(new JSONObject().put("jsonStr", c.p.get("contacts")), (int) uid);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : contacts.getOrDefault(uid, Collections.<String, String>emptyMap()).entrySet()) {
            SafeServer.Account owner = safe.find(e.getKey());
            if (owner != null && owner.uid == uid) {
                continue;
            }
            List<Object[]> photos = owner == null ? Collections.<Object[]>emptyList() : MediaApi.of(safe).publicPhotos(owner.uid);
            list.put(new JSONObject().put("user_id", owner == null ? 0 : owner.uid).put("user_name", e.getValue())
                    .put("renren_name", owner == null ? "" : owner.name).put("phone_number", e.getKey())
                    .put("user_urls", new JSONObject().put("head_url", owner == null ? "" : owner.headUrl))
                    .put("head_url", owner == null ? "" : owner.headUrl).put("relationShip", owner != null && friends(uid, owner.uid) ? 1 : 0)
                    .put("hasRequest", owner != null && pendingApply(uid, owner.uid) != null ? 1 : 0)
                    .put("network", "").put("type", owner == null ? "0" : "1").put("all_latest_photo_count", photos.size())
                    .put("photo_list", photoStrip(photos, "img_main")));
        }
        int size = (int) c.num("page_size", Math.max(1, list.length()));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(list.length(), from + size); i++) {
            page.put(list.get(i));
        }
        return new JSONObject().put("count", list.length()).put("friend_list", page);
    }

    /** contact.addFriends (全部添加): the caller follows every user of the address book he uploaded, {"result": 1}. */
    private synchronized JSONObject followContacts(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        for (String number : contacts.getOrDefault(c.viewer, Collections.<String, String>emptyMap()).keySet()) {
            SafeServer.Account owner = safe.find(number);
            if (owner != null && owner.uid != c.viewer) {
                follow(c.viewer, owner.uid);
            }
        }
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject nearList(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        final double lat = p.optDouble("latitude"), lng = p.optDouble("longitude");
        List<Long> others = nearest(uid, lat, lng);
        JSONArray list = new JSONArray();
        int num = p.optInt("num", 20);
        for (long other : others.subList(0, Math.min(num, others.size()))) {
            long metres = Math.round(distance(places.get(other), lat, lng));
            list.put(new JSONObject().put("userId", other).put("nickName", name(other)).put("headUrl", head(other))
                    .put("distance", metres).put("distanceStr", metres < 1000 ? metres + "m" : (metres / 100) / 10.0 + "km"));
        }
        return ok().put("data", new JSONObject().put("count", list.length()).put("data", list));
    }

    /** The users other than me whose position is known, nearest to (lat, lng) first. */
    private List<Long> nearest(long me, double lat, double lng) {
        List<Long> others = new ArrayList<>(places.keySet());
        others.remove(Long.valueOf(me));
        others.sort((a, b) -> Double.compare(distance(places.get(a), lat, lng), distance(places.get(b), lat, lng)));
        return others;
    }

    /** Metres between a place and (lat, lng). */
    private static double distance(double[] place, double lat, double lng) {
        double r = 6371000, dLat = Math.toRadians(place[0] - lat), dLng = Math.toRadians(place[1] - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The users who follow hostId, latest first; followRelationEnum 3 when hostId follows them back, else 2. */
    private synchronized JSONObject fans(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long host = p.optLong("hostId", uid);
        List<Long> fans = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getValue().contains(host)) {
                fans.add(e.getKey());
            }
        }
        fans.sort((a, b) -> Long.compare(followTimes.getOrDefault(b + ">" + host, 0L), followTimes.getOrDefault(a + ">" + host, 0L)));
        JSONArray list = new JSONArray();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
        for (long fan : fans) {
            list.put(new JSONObject().put("fanId", fan).put("userName", name(fan)).put("userHeadUrl", head(fan))
                    .put("userLargeHeadUrl", head(fan)).put("followRelationEnum", follows(host, fan) ? 3 : 2)
                    .put("createTime", format.format(new java.util.Date(followTimes.getOrDefault(fan + ">" + host, 0L)))));
        }
        return ok().put("data", new JSONObject().put("fans", list));
    }

    private synchronized JSONObject follow(JSONObject p, Integer uid, boolean add) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray ids = p.optJSONArray("followerIdList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            long target = ids.getLong(i);
            if (add && target != uid && safe.account((int) target) != null) {
                follow(uid, target);
            } else if (!add) {
                set(follows, uid).remove(target);
            }
        }
        return ok();
    }

    // ---- interest groups ----

    private int access(Group group, Integer uid) {
        Integer access = uid == null ? null : group.members.get((long) uid);
        return access == null ? 0 : access;
    }

    private JSONObject groupJson(Group group, Integer uid) throws JSONException {
        int members = 0;
        for (int access : group.members.values()) {
            members += access == 6 ? 0 : 1;
        }
        return new JSONObject().put("id", group.id).put("name", group.name).put("icon", "").put("description", group.description)
                .put("groupType", group.groupType).put("groupStatus", 1).put("memberCount", members).put("groupAlias", "成员")
                .put("createTime", group.createTime).put("leader", group.leader).put("leaderName", name(group.leader))
                .put("leaderHead", head(group.leader)).put("access", access(group, uid)).put("showTopic", false)
                .put("shareUrl", "").put("needAuditCount", 0);
    }

    private JSONObject essayJson(Essay essay, Integer uid) throws JSONException {
        Group group = groups.get(essay.groupId);
        JSONArray content = new JSONArray(essay.content.isEmpty() ? "[]" : essay.content);
        StringBuilder pure = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            pure.append(content.getJSONObject(i).optString("text", ""));
        }
        JSONArray photos = new JSONArray();
        for (int i = 0; i < essay.images.length(); i++) {
            JSONObject image = essay.images.getJSONObject(i);
            photos.put(new JSONObject().put("url", image.optString("large_url")).put("thumbnail", image.optString("main_url"))
                    .put("width", image.optInt("width")).put("height", image.optInt("height")));
        }
        JSONObject video = essay.video == null ? null : new JSONObject().put("url", essay.video.optString("play_url"))
                .put("thumbnail", essay.video.optString("cover_url")).put("width", essay.video.optInt("width"))
                .put("height", essay.video.optInt("height")).put("duration", essay.video.optLong("play_time") / 1000);
        return new JSONObject().put("id", essay.id).put("type", essay.contentType).put("state", 1)
                .put("publish_time", essay.time).put("like_count", essay.likes).put("comment_count", essay.comments.size())
                .put("forward_count", 0).put("is_top", essay.top ? 1 : 0).put("is_best", essay.best ? 1 : 0)
                .put("share_url", "").put("pack", "").put("pureBody", pure.toString())
                .put("publisher", new JSONObject().put("id", essay.uid).put("nickname", name(essay.uid)).put("icon", head(essay.uid))
                        .put("p_access", group == null ? 0 : access(group, (int) essay.uid))
                        .put("is_forbidden", group != null && group.muted.containsKey(essay.uid) ? 1 : 0))
                .put("body", new JSONObject().put("title", essay.title).put("content", content).put("images", photos).put("video", video))
                .put("group", group == null ? null : new JSONObject().put("id", group.id).put("name", group.name)
                        .put("access", access(group, uid)).put("join_type", group.groupType).put("member_count", group.members.size()))
                .put("comment_list", new JSONArray(essay.comments));
    }

    private JSONObject essayPage(List<Essay> list, Integer uid, int count) throws JSONException {
        JSONArray data = new JSONArray();
        for (Essay essay : list.subList(0, Math.min(count, list.size()))) {
            data.put(essayJson(essay, uid));
        }
        JSONObject answer = ok().put("data", data);
        if (data.length() > 0) {
            answer.put("head_id", data.getJSONObject(0).getLong("id")).put("tail_id", data.getJSONObject(data.length() - 1).getLong("id"));
        }
        return answer;
    }

    private synchronized JSONObject myGroups(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray list = new JSONArray();
        for (Group group : groups.values()) {
            int access = access(group, uid);
            if (access == 1 || access == 2) {
                list.put(groupJson(group, uid));
            }
        }
        return ok().put("data", new JSONObject().put("groupList", list));
    }

    private synchronized JSONObject groupInfo(JSONObject p, Integer uid) throws JSONException {
        Group group = groups.get(p.optLong("groupId"));
        return group == null ? fail(1258001, "小组不存在") : ok().put("data", groupJson(group, uid));
    }

    private synchronized JSONObject joinGroup(JSONObject p, Integer uid) throws JSONException {
        Group group = groups.get(p.optLong("groupId"));
        if (uid == null) {
            return signInFirst();
        }
        if (group == null) {
            return fail(1258001, "小组不存在");
        }
        if (access(group, uid) == 0) {
            group.members.put((long) uid, group.groupType == 2 ? 6 : 1);
        }
        return ok().put("data", new JSONObject().put("access", access(group, uid)));
    }

    private synchronized JSONObject quitGroup(JSONObject p, Integer uid) throws JSONException {
        Group group = groups.get(p.optLong("groupId"));
        if (uid == null) {
            return signInFirst();
        }
        if (group == null || access(group, uid) == 0) {
            return fail(1258002, "你不是小组成员");
        }
        if (access(group, uid) == 2) {
            return fail(1258003, "组长不能退出小组");
        }
        group.members.remove((long) uid);
        return ok();
    }

    private synchronized JSONObject searchGroups(JSONObject p, Integer uid) throws JSONException {
        String key = p.optString("searchStr", "").trim();
        List<Group> found = new ArrayList<>();
        for (Group group : groups.values()) {
            if (!key.isEmpty() && (group.name.contains(key) || (group.description != null && group.description.contains(key)))) {
                found.add(group);
            }
        }
        int size = p.optInt("size", 10) > 0 ? p.optInt("size", 10) : 10;
        int from = (Math.max(p.optInt("page", 1), 1) - 1) * size;
        JSONArray data = new JSONArray();
        for (Group group : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            data.put(groupJson(group, uid));
        }
        return ok().put("data", data);
    }

    private synchronized JSONObject hotGroups(JSONObject p, Integer uid) throws JSONException {
        List<Group> list = new ArrayList<>(groups.values());
        list.sort((a, b) -> b.members.size() - a.members.size());
        JSONArray data = new JSONArray();
        for (Group group : list.subList(0, Math.min(p.optInt("count", 20), list.size()))) {
            data.put(groupJson(group, uid));
        }
        return ok().put("data", data);
    }

    private List<Essay> shown() {
        List<Essay> list = new ArrayList<>();
        for (Essay essay : essays.values()) {
            if (!essay.deleted) {
                list.add(0, essay);
            }
        }
        return list;
    }

    /** The posts (of group_id, 0 all groups) whose title or text holds search_str; newest or most liked first. */
    private synchronized JSONObject searchEssays(JSONObject p, Integer uid, boolean hot) throws JSONException {
        String key = p.optString("search_str", "").trim();
        long groupId = p.optLong("group_id", 0);
        List<Essay> found = new ArrayList<>();
        for (Essay essay : shown()) {
            if (!key.isEmpty() && (groupId == 0 || essay.groupId == groupId)
                    && (essay.title.contains(key) || essayJson(essay, uid).optString("pureBody").contains(key))) {
                found.add(essay);
            }
        }
        if (hot) {
            found.sort((a, b) -> (b.likes + b.comments.size()) - (a.likes + a.comments.size()));
        }
        return essayPage(found, uid, found.size());
    }

    private synchronized JSONObject hotEssays(JSONObject p, Integer uid) throws JSONException {
        List<Essay> list = shown();
        list.sort((a, b) -> (b.likes + b.comments.size()) - (a.likes + a.comments.size()));
        return essayPage(list, uid, p.optInt("count", 5));
    }

    private synchronized JSONObject joinedEssays(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long after = p.optLong("after");
        List<Essay> list = new ArrayList<>();
        for (Essay essay : shown()) {
            int access = access(groups.get(essay.groupId), uid);
            if ((access == 1 || access == 2) && (after == 0 || essay.id < after)) {
                list.add(essay);
            }
        }
        return essayPage(list, uid, p.optInt("count", 20));
    }

    private synchronized JSONObject groupEssays(JSONObject p, Integer uid, boolean pinnedOnly) throws JSONException {
        long groupId = p.has("group_id") ? p.optLong("group_id") : p.optLong("groupId");
        List<Essay> list = new ArrayList<>();
        for (Essay essay : shown()) {
            if (essay.groupId == groupId && (!pinnedOnly || essay.top)) {
                list.add(essay);
            }
        }
        return essayPage(list, uid, p.optInt("count", 20));
    }

    private synchronized JSONObject essayDetail(JSONObject p, Integer uid) throws JSONException {
        Essay essay = essays.get(p.optLong("post_id"));
        return essay == null || essay.deleted ? fail(1258010, "内容不存在或已删除") : ok().put("data", essayJson(essay, uid));
    }

    private synchronized JSONObject newPost(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        Group group = groups.get(p.optLong("groupid"));
        int access = group == null ? 0 : access(group, uid);
        if (access != 1 && access != 2) {
            return fail(1258020, "加入小组后才能发帖");
        }
        Object content = p.opt("content");
        String title = p.optString("title", "");
        JSONArray images = p.optJSONArray("images");
        if (title.trim().isEmpty() && (content == null || content.toString().length() <= 2) && (images == null || images.length() == 0)
                && p.optJSONObject("video") == null) {
            return fail(1258021, "内容不能为空");
        }
        Essay essay = new Essay(id(), group.id, uid, p.optInt("content_type", 10001), title,
                content instanceof JSONArray ? content.toString() : "[]");
        if (p.optJSONArray("images") != null) {
            essay.images = p.getJSONArray("images");
        }
        essay.video = p.optJSONObject("video");
        essays.put(essay.id, essay);
        return ok().put("data", new JSONObject().put("postid", essay.id));
    }

    /** action: 11 pin (toptitle), 13 unpin, 21 mark best, 23 unmark, 3 delete (its publisher may too). */
    /** status 1 mutes memberId in groupId (type: its length), 0 lifts it; group managers (access 2, 3) only. */
    private synchronized JSONObject forbidMember(JSONObject p, Integer uid) throws JSONException {
        Group group = groups.get(p.optLong("groupId"));
        if (uid == null) {
            return signInFirst();
        }
        if (group == null || access(group, uid) != 2 && access(group, uid) != 3) {
            return fail(1258030, "只有组长可以管理成员");
        }
        if (p.optInt("status") == 1) {
            group.muted.put(p.optLong("memberId"), p.optInt("type"));
        } else {
            group.muted.remove(p.optLong("memberId"));
        }
        return ok();
    }

    private synchronized JSONObject managePost(JSONObject p, Integer uid) throws JSONException {
        Essay essay = essays.get(p.optLong("postid"));
        Group group = essay == null ? null : groups.get(essay.groupId);
        if (uid == null) {
            return signInFirst();
        }
        if (group == null || essay.deleted) {
            return fail(1258010, "内容不存在或已删除");
        }
        int action = p.optInt("action");
        if (access(group, uid) != 2 && !(action == 3 && essay.uid == uid)) {
            return fail(1258030, "只有组长可以管理帖子");
        }
        switch (action) {
            case 11:
                if (p.optString("toptitle", "").trim().isEmpty()) {
                    return fail(1258032, "请填写置顶标题");
                }
                essay.top = true;
                essay.topTitle = p.optString("toptitle");
                break;
            case 13:
                essay.top = false;
                break;
            case 21:
            case 23:
                essay.best = action == 21;
                break;
            case 3:
                essay.deleted = true;
                break;
            default:
                return fail(1258031, "未知的操作");
        }
        return ok();
    }

    private synchronized JSONObject comment(JSONObject p, Integer uid) throws JSONException {
        Essay essay = essays.get(p.optLong("post_id"));
        if (uid == null) {
            return signInFirst();
        }
        if (essay == null || essay.deleted) {
            return fail(1258010, "内容不存在或已删除");
        }
        JSONObject content = p.optJSONObject("comment");
        if (content == null || content.optString("text", "").trim().isEmpty()) {
            return fail(1258040, "评论不能为空");
        }
        long cid = id();
        essay.comments.add(new JSONObject().put("cid", cid).put("uid", uid).put("nickname", name(uid))
                .put("ugc_id", essay.id).put("ugc_uid", essay.uid).put("parent_id", p.optLong("parent_id"))
                .put("create_time", System.currentTimeMillis()).put("content", content));
        return ok().put("data", new JSONObject().put("cid", cid).put("total_num", essay.comments.size()));
    }

    /** A post's comments under parent_cid (0 the post itself), after last_cid, limit of them; sort_type 1 newest first. */
    private synchronized JSONObject essayComments(JSONObject p, Integer uid) throws JSONException {
        Essay essay = essays.get(p.optLong("post_id"));
        if (essay == null || essay.deleted) {
            return fail(1258010, "内容不存在或已删除");
        }
        List<JSONObject> under = new ArrayList<>();
        for (JSONObject comment : essay.comments) {
            if (comment.optLong("parent_id") == Math.max(p.optLong("parent_cid"), 0)) {
                under.add(comment);
            }
        }
        if (p.optInt("sort_type") == 1) {
            Collections.reverse(under);
        }
        int from = 0;
        for (int i = 0; i < under.size(); i++) {
            from = under.get(i).getLong("cid") == p.optLong("last_cid", -1) ? i + 1 : from;
        }
        int limit = p.optInt("limit", 20) > 0 ? p.optInt("limit", 20) : 20;
        JSONArray data = new JSONArray();
        for (JSONObject comment : under.subList(Math.min(from, under.size()), Math.min(from + limit, under.size()))) {
            JSONArray children = new JSONArray();
            for (JSONObject child : essay.comments) {
                if (child.optLong("parent_id") == comment.getLong("cid")) {
                    children.put(commentJson(essay, child, uid));
                }
            }
            data.put(commentJson(essay, comment, uid).put("comment_child_count", children.length())
                    .put("comment_child_list", children));
        }
        return ok().put("data", data);
    }

    private JSONObject commentJson(Essay essay, JSONObject comment, Integer uid) throws JSONException {
        long author = comment.getLong("uid");
        Group group = groups.get(essay.groupId);
        return new JSONObject(comment.toString()).put("comment", comment.getJSONObject("content"))
                .put("publisher", new JSONObject().put("id", author).put("nickname", name(author)).put("icon", head(author)))
                .put("is_author", author == essay.uid ? 1 : 0).put("like_count", 0).put("is_like", 0)
                .put("access", group == null ? 0 : access(group, (int) author))
                .put("is_forbidden", group != null && group.muted.containsKey(author));
    }

    /** The users who like a post (like_id), latest first. */
    private synchronized JSONObject essayLikers(JSONObject p, Integer uid) throws JSONException {
        List<Long> likers = new ArrayList<>(essayLikers.getOrDefault(p.optLong("like_id"), new LinkedHashSet<>()));
        Collections.reverse(likers);
        JSONArray data = new JSONArray();
        for (long liker : likers.subList(0, Math.min(likers.size(), p.optInt("limit", 20) > 0 ? p.optInt("limit", 20) : 20))) {
            data.put(new JSONObject().put("uid", liker).put("name", name(liker)).put("headUrl", head(liker))
                    .put("isFriend", uid != null && friends(uid, liker)));
        }
        return ok().put("data", data);
    }

    // ---- legacy ----

    private synchronized JSONObject newsList(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        if (c.viewer != null && ("," + c.p.get("types") + ",").contains(",256,")) {
            for (Apply apply : applies.values()) {
                if (apply.accepter == c.viewer && !apply.removed) {
                    list.put(new JSONObject().put("id", new JSONArray().put(apply.id)).put("type", 256)
                            .put("time", apply.time).put("user_id", new JSONArray().put(apply.applicant))
                            .put("user_name", new JSONArray().put(name(apply.applicant)))
                            .put("head_url", new JSONArray().put(head(apply.applicant))).put("title", apply.info)
                            .put("common_friend_count", 0).put("new", 1)
                            .put("isFollow", new JSONArray().put(new JSONObject()
                                    .put("hasFollowed", follows(c.viewer, apply.applicant) ? 1 : 0)
                                    .put("isFriend", friends(c.viewer, apply.applicant) ? 1 : 0)
                                    .put("targetUid", apply.applicant))));
                }
            }
        }
        for (Apply greeting : c.viewer != null && ("," + c.p.get("types") + ",").contains(",1088,") ? greetings.values() : new ArrayList<Apply>()) {
            if (greeting.accepter == c.viewer) {
                list.put(new JSONObject().put("id", new JSONArray().put(greeting.id)).put("type", 1088).put("time", greeting.time)
                        .put("user_id", new JSONArray().put(greeting.applicant)).put("user_name", new JSONArray().put(name(greeting.applicant)))
                        .put("head_url", new JSONArray().put(head(greeting.applicant))).put("latest", 1)
                        .put("news_source", new JSONObject().put("comment_content", greeting.info)));
            }
        }
        return new JSONObject().put("count", list.length()).put("news_list", list);
    }

    /** friends.greet (uid, content): the viewer's greeting, which uid finds among his notices (type 1088). */
    private synchronized JSONObject greet(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Apply greeting = new Apply(id(), c.viewer, c.num("uid", 0), c.p.getOrDefault("content", ""));
        greetings.put(greeting.id, greeting);
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject removeNews(LegacyApiServer.Call c) throws JSONException {
        Apply apply = applies.get(c.num("news_id", 0));
        if (c.viewer == null || apply == null || apply.accepter != c.viewer) {
            return LegacyApiServer.error(20001, "消息不存在");
        }
        apply.removed = true;
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject acceptRequest(LegacyApiServer.Call c) throws JSONException {
        long applicant = c.num("uid", 0);
        Apply apply = c.viewer == null ? null : pendingApply(applicant, c.viewer);
        if (apply == null) {
            return new JSONObject().put("result", 0);
        }
        apply.removed = true;
        makeFriends(c.viewer, applicant);
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject modifyRelation(LegacyApiServer.Call c) throws JSONException {
        long target = c.num("uid", 0);
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        if (safe.account((int) target) == null || target == c.viewer) {
            return LegacyApiServer.error(30001, "用户不存在");
        }
        if (c.num("status", 1) == 1) {
            follow(c.viewer, target);
        } else {
            set(follows, c.viewer).remove(target);
        }
        return new JSONObject().put("result", 1).put("relation", followCode(c.viewer, target));
    }

    /** The friends of user_id (the viewer by default), a page of page_size. */
    private synchronized JSONObject friendList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        SafeServer.Account account = safe.account((int) c.num("user_id", c.viewer));
        List<Integer> all = account == null ? Collections.<Integer>emptyList() : new ArrayList<>(account.friends);
        int size = (int) c.num("page_size", 100), from = ((int) c.num("page", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int friend : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            list.put(new JSONObject().put("user_id", friend).put("user_name", name(friend)).put("head_url", head(friend)));
        }
        return new JSONObject().put("count", all.size()).put("friend_list", list);
    }

    private synchronized JSONObject recommendMayKnow(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        List<Long> all = mayKnow(c.viewer);
        int size = (int) c.num("pageSize", 20), from = ((int) c.num("page", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (long other : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            list.put(new JSONObject().put("user_id", other).put("user_name", name(other)).put("head_url", head(other))
                    .put("user_urls", new JSONObject().put("head_url", head(other))).put("explanation", "共同好友").put("school_info", "").put("type", "1")
                    .put("shared_friends_count", commonFriends(c.viewer, other)).put("hasFollowed", follows(c.viewer, other) ? 1 : 0));
        }
        return new JSONObject().put("friends", list).put("has_more", from + size < all.size());
    }

    // ---- friends, friend groups, blacklist (REST) ----

    /** A friend as the friend lists show one (FriendFullInfoBean). */
    private JSONObject friendInfo(long friend) throws JSONException {
        SafeServer.Account account = safe.account((int) friend);
        return new JSONObject().put("friendId", friend).put("name", name(friend)).put("nickname", name(friend))
                .put("friendnickname", name(friend)).put("headUrl", head(friend))
                .put("gender", account == null ? 0 : account.gender).put("homeCity", account == null ? "" : account.city)
                .put("homeProvince", "").put("userAuth", 0).put("version", 0);
    }

    private List<Long> friendsOf(long uid) {
        SafeServer.Account account = safe.account((int) uid);
        List<Long> list = new ArrayList<>();
        for (int friend : account == null ? Collections.<Integer>emptySet() : account.friends) {
            list.add((long) friend);
        }
        return list;
    }

    /** A page (from 1) of userId's friends, pageSize a page. */
    private synchronized JSONObject friendInfos(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long owner = p.optLong("userId", uid);
        List<Long> all = friendsOf(owner);
        int size = Math.max(1, p.optInt("pageSize", 200)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (long friend : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            list.put(friendInfo(friend));
        }
        return ok().put("data", new JSONObject().put("userId", owner).put("friendCount", all.size())
                .put("friendFullInfoDOList", list));
    }

    /** fromId (the signed-in user) and each of friendIdList are no longer friends. */
    private synchronized JSONObject removeFriend(JSONObject p, Integer uid) throws JSONException {
        if (uid == null || p.optLong("fromId", uid) != uid) {
            return signInFirst();
        }
        JSONArray ids = p.optJSONArray("friendIdList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            unfriend(uid, ids.getLong(i));
        }
        return ok();
    }

    private void unfriend(long a, long b) {
        synchronized (safe) {
            SafeServer.Account x = safe.account((int) a), y = safe.account((int) b);
            if (x != null && y != null) {
                x.friends.remove((int) b);
                y.friends.remove((int) a);
            }
        }
        for (Object[] group : buddyGroupsOf(a).values()) {
            ((Set<?>) group[1]).remove(b);
        }
    }

    /** Friend requests to each of friendIdList (info), and SMS invitations to each of phoneNumber. */
    private synchronized JSONObject batchAddFriend(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray ids = p.optJSONArray("friendIdList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            long to = ids.getLong(i);
            if (to != uid && safe.account((int) to) != null && !friends(uid, to) && pendingApply(uid, to) == null) {
                apply(uid, to, p.optString("info", ""));
            }
        }
        JSONArray numbers = p.optJSONArray("phoneNumber");
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            invites.computeIfAbsent(String.valueOf(numbers.get(i)), k -> new LinkedHashSet<>()).add((long) uid);
        }
        return ok();
    }

    /** The users who invited this number by SMS. */
    public synchronized Set<Long> invitersOf(String number) {
        return new LinkedHashSet<>(invites.getOrDefault(number, Collections.<Long>emptySet()));
    }

    private Map<Long, Object[]> buddyGroupsOf(long uid) {
        return buddyGroups.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** uid's friend groups: id -> name. */
    public synchronized Map<Long, String> buddyGroupNames(long uid) {
        Map<Long, String> names = new LinkedHashMap<>();
        for (Map.Entry<Long, Object[]> e : buddyGroupsOf(uid).entrySet()) {
            names.put(e.getKey(), (String) e.getValue()[0]);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private JSONArray groupMembers(long uid, Object[] group) throws JSONException {
        JSONArray list = new JSONArray();
        for (long member : (Set<Long>) group[1]) {
            if (friends(uid, member)) {
                list.put(friendInfo(member));
            }
        }
        return list;
    }

    /** The user's friend groups with their members (groupId: only that one). */
    private synchronized JSONObject buddyGroups(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Object[]> e : buddyGroupsOf(uid).entrySet()) {
            if (!p.has("groupId") || p.optLong("groupId") == e.getKey()) {
                JSONArray members = groupMembers(uid, e.getValue());
                list.put(new JSONObject().put("groupId", e.getKey()).put("groupName", e.getValue()[0])
                        .put("count", members.length()).put("friendInfoList", members));
            }
        }
        return ok().put("data", new JSONObject().put("count", list.length()).put("buddyGroupList", list));
    }

    private synchronized JSONObject buddyGroupMembers(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        Object[] group = buddyGroupsOf(uid).get(p.optLong("groupId"));
        if (group == null) {
            return fail(1010050, "分组不存在");
        }
        JSONArray members = groupMembers(uid, group);
        return ok().put("data", new JSONObject().put("groupId", p.optLong("groupId")).put("count", members.length())
                .put("friendInfoList", members));
    }

    /** A new friend group (groupName) of the user's friends in friendList. */
    private synchronized JSONObject addBuddyGroup(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        String name = p.optString("groupName", "").trim();
        if (name.isEmpty()) {
            return fail(1010051, "请输入标签名字");
        }
        for (Object[] group : buddyGroupsOf(uid).values()) {
            if (name.equals(group[0])) {
                return fail(1010052, "标签已存在");
            }
        }
        Set<Long> members = new LinkedHashSet<>();
        JSONArray ids = p.optJSONArray("friendList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (friends(uid, ids.getLong(i))) {
                members.add(ids.getLong(i));
            }
        }
        long id = id();
        buddyGroupsOf(uid).put(id, new Object[]{name, members});
        return ok().put("data", new JSONObject().put("groupId", id));
    }

    private synchronized JSONObject renameBuddyGroup(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        Object[] group = buddyGroupsOf(uid).get(p.optLong("groupid"));
        String name = p.optString("groupname", "").trim();
        if (group == null || name.isEmpty()) {
            return fail(1010050, "分组不存在");
        }
        group[0] = name;
        return ok();
    }

    @SuppressWarnings("unchecked")
    private synchronized JSONObject moveBuddies(JSONObject p, Integer uid, String key, boolean add) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        Object[] group = buddyGroupsOf(uid).get(p.optLong("groupId"));
        if (group == null) {
            return fail(1010050, "分组不存在");
        }
        JSONArray ids = p.optJSONArray(key);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (!add) {
                ((Set<Long>) group[1]).remove(ids.getLong(i));
            } else if (friends(uid, ids.getLong(i))) {
                ((Set<Long>) group[1]).add(ids.getLong(i));
            }
        }
        return ok();
    }

    /** Puts each of blackerIdList on (or takes it off) the user's blacklist; a blocked friend is a friend no more. */
    private synchronized JSONObject blackList(JSONObject p, Integer uid, boolean add) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        JSONArray ids = p.optJSONArray("blackerIdList");
        if (ids == null && p.has("blackerIdList")) {
            ids = new JSONArray(p.getString("blackerIdList"));
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            setBlocked(uid, ids.getLong(i), add);
        }
        return ok();
    }

    private void setBlocked(long uid, long target, boolean blocked) {
        if (!blocked) {
            set(blocks, uid).remove(target);
        } else if (target != uid && safe.account((int) target) != null) {
            set(blocks, uid).add(target);
            unfriend(uid, target);
            set(follows, uid).remove(target);
            set(follows, target).remove(uid);
        }
    }

    /** The users targetId follows, page (from 1) of pageSize, with the relation of hostId to each (followCode). */
    private synchronized JSONObject followed(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long target = p.optLong("targetId", uid), host = p.optLong("hostId", uid);
        List<Long> all = new ArrayList<>(set(follows, target));
        all.sort((a, b) -> Long.compare(followTimes.getOrDefault(target + ">" + b, 0L), followTimes.getOrDefault(target + ">" + a, 0L)));
        int size = Math.max(1, p.optInt("pageSize", 20)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (long other : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            list.put(new JSONObject().put("userId", other).put("userName", name(other)).put("userHeadUrl", head(other))
                    .put("followRelationEnum", followCode(host, other)));
        }
        return ok().put("data", new JSONObject().put("hasMore", from + size < all.size()).put("followerList", list));
    }

    /**
     * Light-speed add: the user is at (latitude, longitude); the others doing it within a kilometre in the last
     * minute are listed (friend 1 already friends, 2 asked), and the user sends each of them a friend request.
     */
    private synchronized JSONObject lightSpeed(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        long now = System.currentTimeMillis();
        lightSpeed.put((long) uid, new double[]{p.optDouble("latitude"), p.optDouble("longitude"), now});
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, double[]> e : lightSpeed.entrySet()) {
            double[] at = e.getValue();
            if (e.getKey() != (long) uid && now - at[2] < 60000 && distance(at, p.optDouble("latitude"), p.optDouble("longitude")) < 1000) {
                long other = e.getKey();
                if (!friends(uid, other) && pendingApply(uid, other) == null) {
                    apply(uid, other, "");
                }
                list.put(new JSONObject().put("userId", other).put("nickName", name(other)).put("headUrl", head(other))
                        .put("friend", friends(uid, other) ? 1 : 2));
            }
        }
        return ok().put("data", new JSONObject().put("list", list));
    }

    private synchronized JSONObject exitLightSpeed(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        lightSpeed.remove((long) uid);
        return ok();
    }

    /** A like (liked_status 1) or its take-back (2) of a group post (like_type 1) by the signed-in user. */
    private synchronized JSONObject likeEssay(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return signInFirst();
        }
        Essay essay = essays.get(p.optLong("post_id", p.optLong("like_id")));
        if (essay == null || essay.deleted) {
            return fail(1, "帖子不存在");
        }
        Set<Long> likers = essayLikers.computeIfAbsent(essay.id, k -> new LinkedHashSet<>());
        if (p.optInt("liked_status", 1) == 1) {
            likers.add((long) uid);
        } else {
            likers.remove((long) uid);
        }
        essay.likes = likers.size();
        return ok().put("data", new JSONObject().put("like_count", essay.likes));
    }

    // ---- relations (legacy) ----

    /** The viewer's friends whose birthday (FeedApi's store) is today or in the next week, soonest first. */
    private synchronized JSONObject birthdayList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        JSONArray list = new JSONArray();
        for (int i = 0; i < 7; i++) {
            for (long friend : friendsOf(c.viewer)) {
                int[] birthday = FeedApi.of(safe).birthday(friend);
                if (birthday != null && birthday[0] == day.get(java.util.Calendar.MONTH) + 1
                        && birthday[1] == day.get(java.util.Calendar.DAY_OF_MONTH)) {
                    list.put(new JSONObject().put("user_id", friend).put("user_name", name(friend)).put("head_url", head(friend))
                            .put("birthday", String.format(java.util.Locale.US, "%02d-%02d", birthday[0], birthday[1])));
                }
            }
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return new JSONObject().put("count", list.length()).put("birthday_list", list);
    }

    /** The viewer's blacklist, a page (from 1) of page_size. */
    private synchronized JSONObject blockedList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        List<Long> all = new ArrayList<>(set(blocks, c.viewer));
        int size = (int) Math.max(1, c.num("page_size", 20)), from = ((int) Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (long other : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            list.put(new JSONObject().put("uid", other).put("name", name(other)).put("tinyurl", head(other)));
        }
        return new JSONObject().put("totalCount", all.size()).put("hasMore", from + size < all.size() ? 1 : 0)
                .put("banFriends", list);
    }

    private synchronized JSONObject block(LegacyApiServer.Call c, boolean add) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        setBlocked(c.viewer, c.num("uid", 0), add);
        return new JSONObject().put("result", 1);
    }

    /** The viewer's (a) relation to uid (b): friends (or both follow), blocks, follows and friend requests either way. */
    private synchronized JSONObject relation(LegacyApiServer.Call c) throws JSONException {
        // a visitor (no session, 0) has no relation to anyone, as the HOME feed answers him the public posts
        long a = c.viewer == null ? 0 : c.viewer, b = c.num("uid", 0);
        if (safe.account((int) b) == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        return new JSONObject().put("uid", b).put("isFriend", friendsOrMutual(a, b) ? 1 : 0)
                .put("aIsBlockedB", set(blocks, a).contains(b) ? 1 : 0).put("bIsBlockedA", set(blocks, b).contains(a) ? 1 : 0)
                .put("ahasFollowedB", follows(a, b) ? 1 : 0).put("bhasFollowedA", follows(b, a) ? 1 : 0)
                .put("ahasRequestB", pendingApply(a, b) != null ? 1 : 0).put("bhasRequestA", pendingApply(b, a) != null ? 1 : 0);
    }

    /** Whether the viewer may write to uid without a friend check: friends (or both follow), and neither blocks the other. */
    private synchronized JSONObject canTalk(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long other = c.num("uid", 0);
        boolean can = friendsOrMutual(c.viewer, other) && !set(blocks, c.viewer).contains(other) && !set(blocks, other).contains((long) c.viewer);
        return new JSONObject().put("result", can ? 1 : 0);
    }

    /** friends.remove: the end of a mutual follow; uid's follow of the viewer goes too when what is 1. */
    private synchronized JSONObject removeFriend(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        long uid = c.num("uid", 0);
        if (c.num("what", 0) == 1) {
            set(follows, uid).remove((long) c.viewer);
        } else if (friends(c.viewer, uid) && !follows(uid, c.viewer)) {
            follow(uid, c.viewer); // the friendship's follow of the viewer stays
        }
        unfriend(c.viewer, uid);
        set(follows, c.viewer).remove(uid);
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject areFriends(LegacyApiServer.Call c) throws JSONException {
        long a = c.num("uid1", 0), b = c.num("uid2", 0);
        JSONObject pair = new JSONObject().put("uid1", a).put("uid2", b).put("are_friends", friends(a, b) ? 1 : 0);
        return new JSONObject().put("friend_info_list", new JSONArray().put(pair));
    }

    /** place.getNearbyUsers: the users near the viewer, with their photo strips (see the top). */
    private synchronized JSONObject nearbyUsers(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        final long me = c.viewer;
        final double lat = c.num("lat", 0) / 1e6, lng = c.num("lon", 0) / 1e6;
        place(me, lat, lng);
        List<Long> others = nearest(me, lat, lng);
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * 20;
        JSONArray list = new JSONArray();
        for (long other : others.subList(Math.min(from, others.size()), Math.min(others.size(), from + 20))) {
            List<Object[]> photos = MediaApi.of(safe).publicPhotos(other);
            list.put(new JSONObject().put("id", other).put("name", name(other)).put("headUrl", head(other))
                    .put("distance", String.valueOf(Math.round(distance(places.get(other), lat, lng))))
                    .put("is_friend", friends(me, other)).put("photo_count", photos.size()).put("photo_list", photoStrip(photos, "main_url")));
        }
        return new JSONObject().put("user_list", list).put("has_more", others.size() > from + 20);
    }

    /** A photo strip: the first five of a user's public pictures (id, album_id, the address under urlKey). */
    private static JSONArray photoStrip(List<Object[]> photos, String urlKey) throws JSONException {
        JSONArray shown = new JSONArray();
        for (Object[] photo : photos.subList(0, Math.min(5, photos.size()))) {
            shown.put(new JSONObject().put("id", photo[0]).put("album_id", photo[1]).put(urlKey, photo[2]));
        }
        return shown;
    }

    /** The signed-in user's position (lat, lon in degrees, or millionths of a degree) for the nearby lists. */
    private synchronized JSONObject reportPlace(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        double lat = Double.parseDouble(c.p.getOrDefault("lat", "0")), lon = Double.parseDouble(c.p.getOrDefault("lon", "0"));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            lat /= 1e6;
            lon /= 1e6;
        }
        if (lat != 0 || lon != 0) {
            place(c.viewer, lat, lon);
        }
        return new JSONObject().put("result", 1);
    }
}
