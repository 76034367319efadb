// Part of the replacements of the program's servers: the posts, comments, likes, collections, shields, topics,
// search and reports of the REST API (RestApiServer routes), computed from the request and one in-memory store
// (users, sessions and friendships are SafeServer's). Answers are {"errorCode": 0, "errorMsg": "", "data": ...};
// a post the viewer may not see (deleted, friends-only, or none) is errorCode 1, a call that needs a sign-in
// without one is 102, "no more" is 204.
//  - /feed/v1/following (own, friends' and followed users' posts, shielded authors left out), /feed/v1/detail,
//    /feed/v1/lookBackToday (the viewer's posts of this day in earlier years, by year), /ugc/v1/delete (author only),
//    /ugc/v1/publish (a post, a repost with its parent and root, a link or blog; answers its ugc_id);
//  - /comment/v1/publish|queryList|delete (a comment's author or the post's author may delete);
//  - /like/v1/send (liked_status 1 like, 2 take back) and /like/v1/queryList (newest first);
//  - /favorite/v1/send (status 1 collect, 2 take back) and /favorite/v1/queryList (newest first);
//  - /shield/v1/addShield (endTime days; -1: not interested, for a day);
//  - /birthday/v1/getBirthdayFriendList (the host's friends whose birthday is today);
//  - topics (one store for all topic calls): /topic/v1.0.0/hotList (hottest first), /topic/v1.0.0/detail (the topic
//    and the viewer's follow_state), /topic/v1.0.0/follow (state 1 follow, else leave), /topic/v1/newsList (the
//    topic's posts: those published with it in topic_ids or whose text names it as #name#; type 1 hottest, else
//    newest first; cursor: how many were given); search: /search/user/v1/findOtherUser,
//    /ugc/v1/searchByHot|searchByTime;
//  - reports: /complain/v1/getReasons, /complain/v1/complainFeed|complainUser|complainComment.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedApi {

    /** A post. privacy 99: public; else friends (and the author) only. */
    public static class Post {
        public final long id, uid;
        public int type = 502, privacy = 99;
        /** A repost's parent (the post forwarded) and root (the original); 0 for others. */
        public long parentId, rootId;
        public String content;
        public long time;
        public boolean deleted;
        public final List<Comment> comments = new ArrayList<>();
        /** liker -> time */
        public final Map<Long, Long> likes = new LinkedHashMap<>();
        /** collector -> time */
        public final Map<Long, Long> collectors = new LinkedHashMap<>();
        public final Set<Long> topics = new LinkedHashSet<>();

        Post(long id, long uid) {
            this.id = id;
            this.uid = uid;
        }

        public int liveComments() {
            int n = 0;
            for (Comment c : comments) {
                n += c.deleted ? 0 : 1;
            }
            return n;
        }
    }

    public static class Comment {
        public final long cid, ugcId, uid, parentId;
        public String text, imgUrl;
        public long time;
        public boolean deleted;

        Comment(long cid, long ugcId, long uid, long parentId) {
            this.cid = cid;
            this.ugcId = ugcId;
            this.uid = uid;
            this.parentId = parentId;
        }
    }

    public static class Topic {
        public final long id;
        public String name, desc = "", image = "";
        public int hot;
        public final Set<Long> followers = new LinkedHashSet<>();

        Topic(long id) {
            this.id = id;
        }
    }

    /** A report: what (feed, user, comment), its id, the reported user, the reason and words. */
    public static class Complaint {
        public final String kind;
        public final long from, targetId, targetUid;
        public final int reason;
        public final String desc;

        Complaint(String kind, long from, long targetId, long targetUid, int reason, String desc) {
            this.kind = kind;
            this.from = from;
            this.targetId = targetId;
            this.targetUid = targetUid;
            this.reason = reason;
            this.desc = desc;
        }
    }

    private static final long DAY = 86400000L;
    private static final String[] REASONS = {"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "人身攻击", "其他"};
    private static final Map<SafeServer, FeedApi> APIS = new IdentityHashMap<>();

    private final SafeServer safe;
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    /** viewer -> (shielded user -> until) */
    private final Map<Long, Map<Long, Long>> shields = new HashMap<>();
    /** user -> {month, day} */
    private final Map<Long, int[]> birthdays = new HashMap<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private long nextId = 5000;

    private FeedApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized FeedApi of(SafeServer safe) {
        FeedApi api = APIS.get(safe);
        if (api == null) {
            api = new FeedApi(safe);
            APIS.put(safe, api);
        }
        return api;
    }

    // ---- store (tests seed it and read it) ----

    public synchronized Post addPost(long uid, String content, boolean open) {
        Post post = new Post(nextId++, uid);
        post.content = content;
        post.privacy = open ? 99 : 0;
        post.time = System.currentTimeMillis();
        posts.put(post.id, post);
        return post;
    }

    public synchronized Post post(long id) {
        return posts.get(id);
    }

    public synchronized Comment addComment(long postId, long uid, String text) {
        Comment c = new Comment(nextId++, postId, uid, 0);
        c.text = text;
        c.time = System.currentTimeMillis();
        posts.get(postId).comments.add(c);
        return c;
    }

    public synchronized Topic addTopic(String name, int hot) {
        Topic topic = new Topic(nextId++);
        topic.name = name;
        topic.hot = hot;
        topics.put(topic.id, topic);
        return topic;
    }

    public synchronized void setBirthday(long uid, int month, int day) {
        birthdays.put(uid, new int[]{month, day});
    }

    /** uid's birthday {month, day} (null: not known). */
    public synchronized int[] birthday(long uid) {
        return birthdays.get(uid);
    }

    public synchronized boolean shields(long viewer, long target) {
        Long until = shields.getOrDefault(viewer, Collections.<Long, Long>emptyMap()).get(target);
        return until != null && until > System.currentTimeMillis();
    }

    public synchronized List<Complaint> complaints() {
        return new ArrayList<>(complaints);
    }

    // ---- routes ----

    public void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/feed/v1/following", (p, uid) -> signed(uid, () -> following(p, uid)));
        routes.put("/feed/v1/detail", this::detail);
        routes.put("/feed/v1/lookBackToday", (p, uid) -> signed(uid, () -> lookBack(uid)));
        routes.put("/ugc/v1/publish", (p, uid) -> signed(uid, () -> publish(p, uid)));
        routes.put("/ugc/v1/delete", (p, uid) -> signed(uid, () -> deletePost(p, uid)));
        routes.put("/comment/v1/publish", (p, uid) -> signed(uid, () -> publishComment(p, uid)));
        routes.put("/comment/v1/queryList", this::comments);
        routes.put("/comment/v1/delete", (p, uid) -> signed(uid, () -> deleteComment(p, uid)));
        routes.put("/like/v1/send", (p, uid) -> signed(uid, () -> like(p, uid)));
        routes.put("/like/v1/queryList", this::likers);
        routes.put("/favorite/v1/send", (p, uid) -> signed(uid, () -> collect(p, uid)));
        routes.put("/favorite/v1/queryList", (p, uid) -> signed(uid, () -> collection(p, uid)));
        routes.put("/shield/v1/addShield", (p, uid) -> signed(uid, () -> shield(p, uid)));
        routes.put("/birthday/v1/getBirthdayFriendList", (p, uid) -> signed(uid, () -> birthdayFriends(uid)));
        routes.put("/complain/v1/getReasons", (p, uid) -> signed(uid, this::reasons));
        routes.put("/complain/v1/complainFeed", (p, uid) -> signed(uid, () -> complain("feed", uid, p.optLong("ugcId"), p.optLong("feedAuthorUid"), p)));
        routes.put("/complain/v1/complainUser", (p, uid) -> signed(uid, () -> complain("user", uid, p.optLong("complainedUid"), p.optLong("complainedUid"), p)));
        routes.put("/complain/v1/complainFeedComment", (p, uid) -> signed(uid, () -> complain("comment", uid, p.optLong("commentId"), p.optLong("commentAuthorUid"), p)));
        routes.put("/topic/v1.0.0/detail", this::topicDetail);
        routes.put("/topic/v1.0.0/follow", (p, uid) -> signed(uid, () -> followTopic(p, uid)));
        routes.put("/topic/v1.0.0/hotList", (p, uid) -> hotTopics());
        routes.put("/topic/v1/newsList", this::topicPosts);
        routes.put("/topic/v1.0.0/followList", (p, uid) -> signed(uid, () -> followedTopics(p, uid)));
    }

    private synchronized JSONObject hotTopics() throws JSONException {
        List<Topic> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> b.hot - a.hot);
        JSONArray data = new JSONArray();
        for (Topic topic : list) {
            data.put(new JSONObject().put("topic_id", topic.id).put("id", topic.id).put("name", topic.name)
                    .put("desc", topic.desc).put("pack", "").put("hotId", topic.hot));
        }
        return ok(data);
    }

    private boolean inTopic(Post post, Topic topic) {
        return !post.deleted && (post.topics.contains(topic.id) || String.valueOf(post.content).contains("#" + topic.name + "#"));
    }

    private synchronized JSONObject topicPosts(JSONObject p, Integer viewer) throws JSONException {
        Topic topic = topics.get(p.optLong("topic_id"));
        if (topic == null) {
            return fail(1, "话题不存在");
        }
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (inTopic(post, topic) && canSee(viewer, post)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id));
        if (p.optInt("type") == 1) {
            list.sort((a, b) -> (b.likes.size() + b.liveComments()) - (a.likes.size() + a.liveComments()));
        }
        String cursor = p.optString("cursor", "");
        int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(list.size(), from + Math.max(1, p.optInt("size", 20)));
        if (from >= to) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post post : list.subList(from, to)) {
            data.put(postJson(post, viewer));
        }
        return ok(data).put("cursor", String.valueOf(to)).put("server_time", System.currentTimeMillis());
    }

    /** A topic (state 1 online) with its posts' count and the viewer's follow_state (1 followed, 2 not); none: 1. */
    private synchronized JSONObject topicDetail(JSONObject p, Integer viewer) throws JSONException {
        Topic topic = topics.get(p.optLong("topic_id"));
        if (topic == null) {
            return fail(1, "话题不存在");
        }
        int discuss = 0;
        for (Post post : posts.values()) {
            discuss += inTopic(post, topic) ? 1 : 0;
        }
        return ok(new JSONObject().put("topic_id", topic.id).put("name", topic.name).put("desc", topic.desc)
                .put("thumbnail", topic.image).put("state", 1).put("discuss_count", discuss).put("read_count", topic.hot)
                .put("follow_state", viewer != null && topic.followers.contains((long) viewer) ? 1 : 2));
    }

    /** The topics the signed-in user follows, as the detail gives them, size from the cursor (how many were given). */
    private synchronized JSONObject followedTopics(JSONObject p, int viewer) throws JSONException {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.followers.contains((long) viewer)) {
                list.add(topic);
            }
        }
        int from = p.optString("cursor", "").isEmpty() ? 0 : Integer.parseInt(p.optString("cursor"));
        int to = Math.min(list.size(), from + Math.max(1, p.optInt("size", 10)));
        JSONArray data = new JSONArray();
        for (Topic topic : list.subList(Math.min(from, to), to)) {
            data.put(topicDetail(new JSONObject().put("topic_id", topic.id), viewer).getJSONObject("data"));
        }
        return ok(data).put("cursor", String.valueOf(to));
    }

    /** state 1: the signed-in user follows the topic; else stops following it. */
    private JSONObject followTopic(JSONObject p, int viewer) throws JSONException {
        Topic topic = topics.get(p.optLong("topic_id"));
        if (topic == null) {
            return fail(1, "话题不存在");
        }
        if (p.optInt("state") == 1) {
            topic.followers.add((long) viewer);
        } else {
            topic.followers.remove((long) viewer);
        }
        return fail(0, "");
    }

    private interface Answer {
        JSONObject get() throws JSONException;
    }

    private synchronized JSONObject signed(Integer uid, Answer answer) throws JSONException {
        return uid == null ? fail(102, "请先登录") : answer.get();
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }

    private boolean friends(long a, long b) {
        SafeServer.Account account = safe.account((int) a);
        return account != null && account.friends.contains((int) b);
    }

    private boolean canSee(Integer viewer, Post post) {
        return !post.deleted && (post.privacy == 99 || viewer != null && (viewer == post.uid || friends(viewer, post.uid)));
    }

    private JSONObject user(long uid) throws JSONException {
        SafeServer.Account account = safe.account((int) uid);
        String name = account == null ? "" : account.name;
        return new JSONObject().put("id", uid).put("nickname", name).put("name", name)
                .put("icon", account == null ? "" : account.headUrl);
    }

    private JSONObject postJson(Post post, Integer viewer) throws JSONException {
        JSONArray likers = new JSONArray();
        List<Long> ids = new ArrayList<>(post.likes.keySet());
        Collections.reverse(ids);
        for (long liker : ids.subList(0, Math.min(ids.size(), 10))) {
            likers.put(liker(post, liker));
        }
        JSONObject publisher = user(post.uid);
        if (viewer != null && viewer != post.uid && friends(viewer, post.uid)) {
            publisher.put("relation", 2).put("follow_state", 1);
        }
        return new JSONObject().put("id", post.id).put("type", post.type).put("publisher", publisher)
                .put("body", new JSONObject().put("content", post.content)).put("publish_time", post.time)
                .put("privacy_type", post.privacy).put("state", 1)
                .put("is_like", viewer != null && post.likes.containsKey((long) viewer) ? 1 : 0)
                .put("is_collect", viewer != null && post.collectors.containsKey((long) viewer) ? 1 : 0)
                .put("like_count", post.likes.size()).put("comment_count", post.liveComments())
                .put("forward_count", 0).put("like_list", likers);
    }

    private JSONObject liker(Post post, long liker) throws JSONException {
        SafeServer.Account account = safe.account((int) liker);
        return new JSONObject().put("uid", liker).put("icon_url", account == null ? "" : account.headUrl)
                .put("liked_id", post.id).put("liked_status", 1).put("liked_time", post.likes.get(liker))
                .put("liked_type", 1).put("publisher", user(liker));
    }

    private Post visible(JSONObject p, Integer viewer) {
        Post post = posts.get(p.optLong("ugc_id"));
        return post != null && canSee(viewer, post) ? post : null;
    }

    /** count posts before the time "before" (0: now), newest first. */
    private JSONObject following(JSONObject p, Integer viewer) throws JSONException {
        long before = p.optLong("before", 0);
        int count = Math.max(1, p.optInt("count", 20));
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            boolean mine = post.uid == viewer, friend = friends(viewer, post.uid);
            if (canSee(viewer, post) && (mine || friend) && !shields(viewer, post.uid)
                    && (before <= 0 || post.time < before)) {
                list.add(post);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id));
        if (list.isEmpty()) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post post : list.subList(0, Math.min(count, list.size()))) {
            data.put(postJson(post, viewer));
        }
        return ok(data).put("server_time", System.currentTimeMillis()).put("offset", data.length());
    }

    private synchronized JSONObject detail(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        return post == null ? fail(1, "内容不存在或已删除") : ok(postJson(post, viewer));
    }

    /** The viewer's posts made on this month and day in earlier years, grouped by year, latest year first. */
    private JSONObject lookBack(Integer viewer) throws JSONException {
        Calendar now = Calendar.getInstance();
        Map<Integer, JSONArray> years = new java.util.TreeMap<>(Collections.<Integer>reverseOrder());
        for (Post post : posts.values()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(post.time);
            if (!post.deleted && post.uid == viewer && at.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                    && at.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && at.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                years.computeIfAbsent(at.get(Calendar.YEAR), y -> new JSONArray()).put(postJson(post, viewer));
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, JSONArray> e : years.entrySet()) {
            data.put(new JSONObject().put("year", e.getKey()).put("ugc_list", e.getValue()));
        }
        return ok(data);
    }

    private JSONObject deletePost(JSONObject p, Integer viewer) throws JSONException {
        Post post = posts.get(p.optLong("ugc_id"));
        if (post == null || post.deleted) {
            return fail(1, "内容不存在或已删除");
        }
        if (post.uid != viewer) {
            return fail(2, "只能删除自己的内容");
        }
        post.deleted = true;
        return ok(new JSONObject());
    }

    private JSONObject commentJson(Comment c, Integer viewer) throws JSONException {
        SafeServer.Account author = safe.account((int) c.uid);
        JSONObject json = new JSONObject().put("cid", c.cid).put("ugc_id", c.ugcId).put("uid", c.uid)
                .put("ugc_uid", posts.get(c.ugcId).uid).put("parent_id", c.parentId)
                .put("comment", new JSONObject().put("text", c.text).put("img_url", c.imgUrl == null ? "" : c.imgUrl).put("type", 0))
                .put("publisher", user(c.uid)).put("nickname", author == null ? "" : author.name)
                .put("create_time", c.time).put("is_author", c.uid == posts.get(c.ugcId).uid ? 1 : 0);
        JSONArray children = new JSONArray();
        int count = 0;
        for (Comment child : posts.get(c.ugcId).comments) {
            if (!child.deleted && child.parentId == c.cid) {
                children.put(commentJson(child, viewer));
                count++;
            }
        }
        return json.put("comment_child_count", count).put("comment_child_list", children);
    }

    private JSONObject publishComment(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        JSONObject content = p.optJSONObject("comment");
        String text = content == null ? "" : content.optString("text", "");
        String img = content == null ? "" : content.optString("img_url", "");
        if (text.trim().isEmpty() && img.isEmpty()) {
            return fail(3, "评论内容不能为空");
        }
        Comment c = new Comment(nextId++, post.id, viewer, p.optLong("parent_id", 0));
        c.text = text;
        c.imgUrl = img;
        c.time = System.currentTimeMillis();
        post.comments.add(c);
        return ok(new JSONObject().put("cid", c.cid).put("total_num", post.liveComments()));
    }

    /** Top-level comments (or the replies of parent_cid), newest first, after last_cid. */
    private synchronized JSONObject comments(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        long parent = Math.max(0, p.optLong("parent_cid", 0));
        long last = p.optLong("last_cid", -1);
        int limit = Math.max(1, p.optInt("limit", 20));
        List<Comment> list = new ArrayList<>();
        for (Comment c : post.comments) {
            if (!c.deleted && c.parentId == parent) {
                list.add(0, c);
            }
        }
        int from = 0;
        for (int i = 0; last > 0 && i < list.size(); i++) {
            if (list.get(i).cid == last) {
                from = i + 1;
            }
        }
        if (from >= list.size()) {
            return fail(204, "没有更多了").put("count", post.liveComments());
        }
        JSONArray data = new JSONArray();
        for (Comment c : list.subList(from, Math.min(list.size(), from + limit))) {
            data.put(commentJson(c, viewer));
        }
        return ok(data).put("count", post.liveComments());
    }

    private JSONObject deleteComment(JSONObject p, Integer viewer) throws JSONException {
        Post post = posts.get(p.optLong("ugc_id"));
        for (Comment c : post == null ? Collections.<Comment>emptyList() : post.comments) {
            if (c.cid == p.optLong("cid") && !c.deleted) {
                if (c.uid != viewer && post.uid != viewer) {
                    return fail(2, "不能删除别人的评论");
                }
                c.deleted = true;
                return ok(new JSONObject().put("cid", c.cid).put("total_num", post.liveComments()));
            }
        }
        return fail(1, "评论不存在或已删除");
    }

    private JSONObject like(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        if (p.optInt("like_type", 1) == 1) {
            if (p.optInt("liked_status") == 1) {
                post.likes.put((long) viewer, System.currentTimeMillis());
            } else {
                post.likes.remove((long) viewer);
            }
        }
        return ok(new JSONObject().put("like_count", post.likes.size()));
    }

    private synchronized JSONObject likers(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        long last = p.optLong("last_liked_time", 0);
        int limit = Math.max(1, p.optInt("limit", 20));
        List<Long> ids = new ArrayList<>(post.likes.keySet());
        Collections.reverse(ids);
        JSONArray data = new JSONArray();
        for (long liker : ids) {
            if ((last <= 0 || post.likes.get(liker) < last) && data.length() < limit) {
                data.put(liker(post, liker));
            }
        }
        return data.length() == 0 ? fail(204, "没有更多了") : ok(data);
    }

    private JSONObject collect(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        if (p.optInt("status") == 1) {
            post.collectors.put((long) viewer, System.currentTimeMillis());
        } else {
            post.collectors.remove((long) viewer);
        }
        return ok(new JSONObject());
    }

    /** The viewer's collected posts, latest collected first, before last_create_time (-1: from the start). */
    private JSONObject collection(JSONObject p, Integer viewer) throws JSONException {
        long last = p.optLong("last_create_time", -1);
        int limit = Math.max(1, p.optInt("limit", 20));
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            Long at = post.collectors.get((long) viewer);
            if (at != null && canSee(viewer, post) && (last <= 0 || post.time < last)) {
                list.add(post);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.collectors.get((long) viewer), a.collectors.get((long) viewer)));
        if (list.isEmpty()) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post post : list.subList(0, Math.min(limit, list.size()))) {
            data.put(postJson(post, viewer));
        }
        return ok(data);
    }

    private JSONObject shield(JSONObject p, Integer viewer) throws JSONException {
        long target = p.optLong("shieldId");
        int days = p.optInt("endTime", -1);
        if (target == 0 || target == viewer) {
            return fail(3, "不能屏蔽该用户");
        }
        shields.computeIfAbsent((long) viewer, k -> new HashMap<>())
                .put(target, System.currentTimeMillis() + (days > 0 ? days : 1) * DAY);
        return ok(new JSONObject());
    }

    private JSONObject birthdayFriends(Integer viewer) throws JSONException {
        Calendar now = Calendar.getInstance();
        JSONArray data = new JSONArray();
        SafeServer.Account me = safe.account(viewer);
        for (int friend : me == null ? Collections.<Integer>emptySet() : me.friends) {
            int[] day = birthdays.get((long) friend);
            SafeServer.Account account = safe.account(friend);
            if (day != null && account != null && day[0] == now.get(Calendar.MONTH) + 1 && day[1] == now.get(Calendar.DAY_OF_MONTH)) {
                data.put(new JSONObject().put("id", friend).put("nickname", account.name).put("headUrl", account.headUrl)
                        .put("mainUrl", account.headUrl).put("birthMonth", day[0]).put("birthDay", day[1])
                        .put("currentUid", viewer));
            }
        }
        return ok(data);
    }

    private JSONObject publish(JSONObject p, Integer uid) throws JSONException {
        Post post = addPost(uid, String.valueOf(p.opt("content")), p.optInt("privacy_type", 99) == 99);
        post.type = p.optInt("content_type", 502);
        post.parentId = p.optLong("parent_infoid");
        post.rootId = p.optLong("root_infoid");
        JSONArray topicIds = p.optJSONArray("topic_ids");
        for (int i = 0; topicIds != null && i < topicIds.length(); i++) {
            JSONObject t = topicIds.getJSONObject(i);
            for (Topic topic : topics.values()) {
                if (topic.id == t.optLong("topic_id") || topic.name.equals(t.optString("title"))) {
                    post.topics.add(topic.id);
                }
            }
        }
        return ok(new JSONObject().put("ugc_id", post.id));
    }

    private JSONObject reasons() throws JSONException {
        JSONArray reasons = new JSONArray();
        for (int i = 0; i < REASONS.length; i++) {
            reasons.put(new JSONObject().put("id", i + 1).put("reason", REASONS[i]));
        }
        return ok(new JSONObject().put("reasons", reasons));
    }

    private JSONObject complain(String kind, Integer from, long targetId, long targetUid, JSONObject p) throws JSONException {
        int reason = p.optInt("reasonId");
        if (targetId == 0 || reason < 1 || reason > REASONS.length) {
            return fail(1, "参数错误");
        }
        complaints.add(new Complaint(kind, from, targetId, targetUid, reason, p.optString("remark", "")));
        return ok(new JSONObject());
    }
}
