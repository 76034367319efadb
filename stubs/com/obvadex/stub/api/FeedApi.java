// Part of the replacements of the program's servers: the posts, comments, likes, collections, shields, topics,
// search and reports of the REST API (RestApiServer routes), computed from the request and one in-memory store
// (users, sessions and friendships are SafeServer's). Answers are {"errorCode": 0, "errorMsg": "", "data": ...};
// a post the viewer may not see (deleted, friends-only, or none) is errorCode 1, a call that needs a sign-in
// without one is 102, "no more" is 204.
//  - /feed/v1/following (own, friends' and followed users' posts, shielded authors left out), /feed/v1/detail,
//    /feed/v1/lookBackToday (the viewer's posts of this day in earlier years, by year), /ugc/v1/delete (author only),
//    /ugc/v1/publish (a post, a repost with its parent and root, a link (its words, address, title and picture) or
//    blog, its pictures; answers its ugc_id); a post's privacy is kept as sent (99 public, -1 the author only, else
//    friends); the answers carry its pictures, a link's address and a photo's voice where the program reads them;
//  - /comment/v1/publish|queryList|delete (a comment's author or the post's author may delete);
//  - /like/v1/send (liked_status 1 like, 2 take back) and /like/v1/queryList (newest first); a like or comment (these
//    and the legacy ones below) by another user gives the post's writer a notice (MeApi's news.getNewsList);
//  - /favorite/v1/send (status 1 collect, 2 take back) and /favorite/v1/queryList (newest first);
//  - /shield/v1/addShield (endTime days; -1: not interested, for a day);
//  - /birthday/v1/getBirthdayFriendList (the host's friends whose birthday is today);
//  - topics (one store for all topic calls): /topic/v1.0.0/hotList (hottest first), /topic/v1.0.0/detail (the topic
//    and the viewer's follow_state), /topic/v1.0.0/follow (state 1 follow, else leave), /topic/v1/newsList (the
//    topic's posts: those published with it in topic_ids or whose text names it as #name#; type 1 hottest, else
//    newest first; cursor: how many were given); search: /search/user/v1/findOtherUser,
//    /ugc/v1/searchByHot|searchByTime;
//  - reports: /complain/v1/getReasons, /complain/v1/complainFeed|complainUser|complainComment;
//  - /ugc/v1/searchByHot|searchByTime (search_str, cursor), /topic/v1/search, /topic/v1/similarList (topics sharing
//    posts with it first), /forward/v1/queryList (a post's reposts), /feed/v1/campus (the posts of a school page, of the types asked for).
// The same store answers the legacy method API (installMethods, LegacyApiServer): the HOME feed (feed.get, its like
// ids "status_<id>"/"blog_<id>"/"photo_<id>", a repost's parent as status_forward, and where the inserted ads go; feed.getWithoutLogin; feed.getPhotos (a user's
// posts with pictures, a page); feed.getInsertList:
// the store's inserted ads, DES-sealed with the client's key as it reads them), status.get/getComments/addComment,
// comment.addComment/getCommentList/deleteComment (status.removeComment, blog.removeComment, share.removeComment, photos.removeComment and
// shortvideo.removeComment too, by the ids their pages send), like.addUser/addUser2/removeUser (a post's, or a short video's by
// its gid shortvideo_<id>)/getLikeUsers, share.gets (type 1 the user's
// collections, 0 its reposts), share.get, share.getComments and share.addComment (a link post's page), blog.addBlog (its blocks kept; a blog is answered with its text blocks as text, and as
// HTML with its pictures where a page shows it in a web view), blog.get, blog.getComments, blog.addComment,
// blog.getPrivacy, discover.getHotList (topics; suffix: the topic's id), topic.getBySuffix and topic.getFeeds (the topic
// that hash_tag names, and a page of its posts), friends.getBirthdayList (the next seven
// days), friends.getAtFreqFriendList (whom the user named with @), friends.getFocusPersonal (friends and followed),
// friends.getFocusMe (friends and followers; each row of both with the viewer's relation to that person),
// user.getHeadUrl, photos.getComments and photos.addComment (a photo's, or an album's, by its id; a one-photo post's
// photo: the post's while it stands); page.getHots (the hot-spot page's tabs: public blogs by likes and comments, open
// photos and albums), discover.getEveryDayHots (its default tab: those of the newest days).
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

    /** A post. privacy 99: public; -1: the author only; else friends (and the author) only. */
    public static class Post {
        public final long id, uid;
        public int type = 502, privacy = 99;
        /** A repost's parent (the post forwarded) and root (the original); 0 for others. */
        public long parentId, rootId;
        public String content;
        /** A blog's title ("" for others). */
        public String title = "";
        /** The school page it was published as (0: none). */
        public long pageId;
        /** A link post's address ("" for others). */
        public String link = "";
        /** The pictures of a photo post (a link's picture), in order. */
        public final List<Picture> pictures = new ArrayList<>();
        /** The voice of a photo post: its address ("": none), seconds, bytes and rate. */
        public String voiceUrl = "";
        public int voiceLength, voiceSize, voiceRate;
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

    /** A picture of a post: its address, its photo id in an album (0: none) and its size (0: not known). */
    public static class Picture {
        public final String url;
        public final long photoId;
        public final int width, height;

        public Picture(String url, long photoId, int width, int height) {
            this.url = url;
            this.photoId = photoId;
            this.width = width;
            this.height = height;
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

    /** An ad inserted in the HOME feed. */
    public static class Insert {
        public final long id;
        public int type = 344;
        public String title, brand, description, url, imgUrl = "";
        /** The reports the client sent to the ad's click address (its query: type, sub_type, status, uid ...). */
        public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

        Insert(long id) {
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
    private static final java.util.Comparator<Post> NEWEST_FIRST = (a, b) ->
            Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
    /** The key of the inserted-ads answer (DES, as the client's NewsfeedInsertUtil.ENCRYPT_KEY). */
    private static final String INSERT_KEY = "nfinsert";
    /** Every how many rows of a feed page an inserted ad comes. */
    private static final int INSERT_EVERY = 5;

    private final SafeServer safe;
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    /** viewer -> (shielded user -> until) */
    private final Map<Long, Map<Long, Long>> shields = new HashMap<>();
    /** user -> {month, day} */
    private final Map<Long, int[]> birthdays = new HashMap<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final List<Insert> inserts = new ArrayList<>();
    /** Comments on what is not a post here (a photo, a live room ...), by its id. */
    private final Map<Long, List<Comment>> otherComments = new HashMap<>();
    /** The likes of a short video, by its gid ("shortvideo_<id>"): liker -> time. */
    private final Map<String, Map<Long, Long>> videoLikes = new HashMap<>();
    private long nextId = 5000;
    /** The legacy API server, which serves the inserted ads' landing pages and click addresses. */
    private LegacyApiServer legacy;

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

    /** The posts of uid that are not deleted, newest first. */
    public synchronized List<Post> postsOf(long uid) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.uid == uid && !post.deleted) {
                list.add(post);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    /** An ad inserted in the HOME feed: a brand's (type 344, as the client's insert types), its words and link. */
    public synchronized Insert addInsert(String title, String brand, String description, String url) {
        Insert insert = new Insert(nextId++);
        insert.title = title;
        insert.brand = brand;
        insert.description = description;
        insert.url = url;
        inserts.add(insert);
        return insert;
    }

    public synchronized Comment addComment(long postId, long uid, String text) {
        Comment c = new Comment(nextId++, ugcOf(postId), uid, 0);
        c.text = text;
        c.time = System.currentTimeMillis();
        commentsOn(postId).add(c);
        return c;
    }

    /** Whether a short video (MediaApi's) has this id. */
    private boolean isVideo(long id) {
        for (MediaApi.ShortVideo v : MediaApi.of(safe).shortVideos()) {
            if (v.id == id) {
                return true;
            }
        }
        return false;
    }

    /** The users who like the short video of this gid ("shortvideo_<id>"), in the order they did. */
    public synchronized Set<Long> videoLikers(String gid) {
        return new LinkedHashSet<>(videoLikes.getOrDefault(gid, Collections.<Long, Long>emptyMap()).keySet());
    }

    /** The comments (not taken back) on a post, or on anything else by its id (a short video's), oldest first. */
    public synchronized List<Comment> commentsOf(long id) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : commentsOn(id)) {
            if (!c.deleted) {
                list.add(c);
            }
        }
        return list;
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

    /** viewer shields target's posts for good (legacy feed.banFriend), or no longer (feed.cancelShieldFriend). */
    public synchronized void shield(long viewer, long target, boolean on) {
        if (on) {
            shields.computeIfAbsent(viewer, k -> new HashMap<>()).put(target, Long.MAX_VALUE);
        } else {
            shields.getOrDefault(viewer, Collections.<Long, Long>emptyMap()).remove(target);
        }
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
        routes.put("/topic/v1/similarList", this::similarTopics);
        routes.put("/topic/v1/search", (p, uid) -> searchTopics(p.optString("search_str", "")));
        routes.put("/ugc/v1/searchByHot", (p, uid) -> searchPosts(p, uid, true));
        routes.put("/ugc/v1/searchByTime", (p, uid) -> searchPosts(p, uid, false));
        routes.put("/forward/v1/queryList", this::forwards);
        routes.put("/feed/v1/campus", this::campusFeed);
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
        return !post.deleted && (post.privacy == 99 || viewer != null && (viewer == post.uid || post.privacy != -1 && friends(viewer, post.uid)));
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
                .put("body", body(post)).put("publish_time", post.time).put("share_url", post.link)
                .put("privacy_type", post.privacy).put("state", 1)
                .put("is_like", viewer != null && post.likes.containsKey((long) viewer) ? 1 : 0)
                .put("is_collect", viewer != null && post.collectors.containsKey((long) viewer) ? 1 : 0)
                .put("like_count", post.likes.size()).put("comment_count", post.liveComments())
                .put("forward_count", 0).put("like_list", likers);
    }

    /**
     * A post's body as the feed beans read it: its text (a blog's as its page's web view shows it), title, a link's
     * address, its pictures and the first of them as head_image.
     */
    private static JSONObject body(Post post) throws JSONException {
        JSONArray images = new JSONArray();
        for (Picture picture : pictures(post)) {
            images.put(new JSONObject().put("id", picture.photoId).put("authorId", post.uid).put("ugcId", post.id)
                    .put("url", picture.url).put("thumbnail", picture.url).put("width", picture.width).put("height", picture.height));
        }
        JSONObject body = new JSONObject().put("content", isBlog(post) ? html(post) : post.content).put("title", post.title)
                .put("link", post.link).put("images", images);
        return images.length() == 0 ? body : body.put("head_image", images.getJSONObject(0).getString("url"));
    }

    private static boolean isBlog(Post post) {
        return post.type == 601 || post.type == 2012;
    }

    /** A blog's blocks, as the client sends them ([{"text"} or {"img_url", "main_url", sizes}]); null: none. */
    private static JSONArray blocks(Post post) {
        String content = String.valueOf(post.content).trim();
        try {
            return isBlog(post) && content.startsWith("[") ? new JSONArray(content) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text of a post: a blog's text blocks, one a line; else its content. */
    static String text(Post post) {
        JSONArray blocks = blocks(post);
        if (blocks == null) {
            return post.content;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            if (block != null && block.has("text")) {
                text.append(text.length() > 0 ? "\n" : "").append(block.optString("text"));
            }
        }
        return text.toString();
    }

    /** A blog as its page's web view shows it: its text blocks (as HTML text) and its pictures, in order. */
    static String html(Post post) {
        JSONArray blocks = blocks(post);
        if (blocks == null) {
            return post.content;
        }
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            String part = block == null ? "" : block.has("text") ? escape(block.optString("text"))
                    : "<img src=\"" + escape(block.optString("img_url", block.optString("main_url"))) + "\"/>";
            html.append(html.length() > 0 && !part.isEmpty() ? "<br/>" : "").append(part);
        }
        return html.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br/>");
    }

    /** The pictures of a post: a blog's picture blocks, else its pictures. */
    static List<Picture> pictures(Post post) {
        JSONArray blocks = blocks(post);
        if (blocks == null) {
            return post.pictures;
        }
        List<Picture> list = new ArrayList<>();
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            String url = block == null ? "" : block.optString("img_url", block.optString("main_url", ""));
            if (!url.isEmpty() && !"null".equals(url)) {
                list.add(new Picture(url, 0, block.optInt("img_large_width"), block.optInt("img_large_height")));
            }
        }
        return list;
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
        notice(post, viewer, false, text);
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
                notice(post, viewer, true, "");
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
        post.privacy = p.optInt("privacy_type", 99);
        post.type = p.optInt("content_type", 502);
        JSONObject link = post.type == 107 ? p.optJSONObject("content") : null;
        if (link != null) {
            // a link: {"comment", "url", "title", "thumb_url"}
            post.content = link.optString("comment", "");
            post.link = link.optString("url", "");
            post.title = link.optString("title", "");
            if (!link.optString("thumb_url", "").isEmpty()) {
                post.pictures.add(new Picture(link.optString("thumb_url"), 0, 0, 0));
            }
        }
        JSONArray images = p.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            post.pictures.add(new Picture(image.optString("large_url"), image.optLong("photo_id"), image.optInt("width"), image.optInt("height")));
        }
        post.parentId = p.optLong("parent_infoid");
        post.rootId = p.optLong("root_infoid");
        post.title = link != null ? post.title : p.optString("title", "");
        post.pageId = p.optLong("pageId", 0);
        JSONArray topicIds = p.optJSONArray("topic_ids");
        for (int i = 0; topicIds != null && i < topicIds.length(); i++) {
            JSONObject t = topicIds.getJSONObject(i);
            for (Topic topic : topics.values()) {
                if (topic.id == t.optLong("topic_id") || topic.name.equals(t.optString("title"))) {
                    post.topics.add(topic.id);
                }
            }
        }
        pushFocus(post);
        return ok(new JSONObject().put("ugc_id", post.id));
    }

    /** A published post, as the special-attention push carries it, to the connected users who follow its author specially and may see it. */
    synchronized void pushFocus(Post post) throws JSONException {
        SafeServer.Account author = safe.account((int) post.uid);
        String json = new JSONObject().put("id", post.id).put("source_id", post.id).put("type", post.type).put("user_id", post.uid)
                .put("user_name", author == null ? "" : author.name).put("head_url", author == null ? "" : author.headUrl)
                .put("title", post.content).put("time", post.time).put("isGiude", 1).toString();
        com.obvadex.stub.LocalServers.talk().pushSpecialFocus(json, SocialApi.of(safe).focusersOf(post.uid).stream()
                .filter(u -> canSee(u.intValue(), post)).mapToLong(Long::longValue).toArray());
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

    // ---- search, similar topics, reposts, school pages (REST) ----

    private static List<Post> page(List<Post> list, String cursor, int size) {
        int from = cursor == null || !cursor.matches("\\d+") ? 0 : Integer.parseInt(cursor);
        return list.subList(Math.min(from, list.size()), Math.min(list.size(), from + Math.max(1, size)));
    }

    /** The posts the viewer may see whose text holds search_str: hottest (likes and comments) or newest first, 20 after cursor. */
    private synchronized JSONObject searchPosts(JSONObject p, Integer viewer, boolean hot) throws JSONException {
        String word = p.optString("search_str", "").trim();
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (!word.isEmpty() && canSee(viewer, post) && (String.valueOf(post.content).contains(word) || post.title.contains(word))) {
                list.add(post);
            }
        }
        list.sort(NEWEST_FIRST);
        if (hot) {
            list.sort((a, b) -> (b.likes.size() + b.liveComments()) - (a.likes.size() + a.liveComments()));
        }
        String cursor = p.optString("cursor", "");
        List<Post> shown = page(list, cursor, 20);
        if (shown.isEmpty()) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post post : shown) {
            data.put(postJson(post, viewer));
        }
        int next = (cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0) + shown.size();
        return ok(data).put("cursor", String.valueOf(next));
    }

    private int discussed(Topic topic) {
        int n = 0;
        for (Post post : posts.values()) {
            n += inTopic(post, topic) ? 1 : 0;
        }
        return n;
    }

    /** The topics whose name holds the words, hottest first. */
    synchronized JSONObject searchTopics(String word) throws JSONException {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (!word.trim().isEmpty() && topic.name.contains(word.trim())) {
                list.add(topic);
            }
        }
        list.sort((a, b) -> b.hot - a.hot);
        JSONArray data = new JSONArray();
        for (Topic topic : list) {
            data.put(new JSONObject().put("topic_id", topic.id).put("name", topic.name).put("desc", topic.desc)
                    .put("thumbnail", topic.image).put("state", 1).put("read_count", topic.hot).put("discuss_count", discussed(topic)));
        }
        return list.isEmpty() ? fail(204, "没有更多了") : ok(data);
    }

    /** Topics like topic_id: those that share posts with it first, then the hottest others; five at most. */
    private synchronized JSONObject similarTopics(JSONObject p, Integer viewer) throws JSONException {
        Topic topic = topics.get(p.optLong("topic_id"));
        if (topic == null) {
            return fail(1, "话题不存在");
        }
        Map<Long, Integer> shared = new HashMap<>();
        for (Post post : posts.values()) {
            if (inTopic(post, topic)) {
                for (Topic other : topics.values()) {
                    if (other != topic && inTopic(post, other)) {
                        shared.merge(other.id, 1, Integer::sum);
                    }
                }
            }
        }
        List<Topic> list = new ArrayList<>(topics.values());
        list.remove(topic);
        list.sort((a, b) -> shared.getOrDefault(b.id, 0) != shared.getOrDefault(a.id, 0)
                ? shared.getOrDefault(b.id, 0) - shared.getOrDefault(a.id, 0) : b.hot - a.hot);
        JSONArray data = new JSONArray();
        for (Topic other : list.subList(0, Math.min(5, list.size()))) {
            data.put(new JSONObject().put("mId", other.id).put("mName", other.name).put("mDescription", other.desc)
                    .put("mHashTag", "#" + other.name + "#").put("mCoverUrl", other.image).put("mSummary", other.desc));
        }
        return ok(data);
    }

    /** The reposts of ugc_id the viewer may see, newest first, limit of them after last_ugc_id (-1: from the start). */
    private synchronized JSONObject forwards(JSONObject p, Integer viewer) throws JSONException {
        Post post = visible(p, viewer);
        if (post == null) {
            return fail(1, "内容不存在或已删除");
        }
        return forwardsOf(post.id, p.optLong("last_ugc_id", -1), p.optInt("limit", 20), viewer);
    }

    /** The group post a post forwards (its content names it as postid), else 0. */
    private static long forwardedEssay(Post post) {
        String content = String.valueOf(post.content).trim();
        try {
            return content.startsWith("{") ? new JSONObject(content).optLong("postid") : 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The posts forwarding the post (or the group post) of that id, newest first, limit of them before last (<= 0: all). */
    synchronized JSONObject forwardsOf(long id, long last, int limit, Integer viewer) throws JSONException {
        List<Post> list = new ArrayList<>();
        for (Post other : posts.values()) {
            if ((other.parentId == id || forwardedEssay(other) == id) && canSee(viewer, other) && (last <= 0 || other.id < last)) {
                list.add(other);
            }
        }
        list.sort(NEWEST_FIRST);
        if (list.isEmpty()) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post other : list.subList(0, Math.min(list.size(), Math.max(1, limit)))) {
            data.put(postJson(other, viewer));
        }
        return ok(data);
    }

    /**
     * The posts of a school page (campus) of the types in "type" (comma-separated; all when none), newest first, count of
     * them older than the post "after" (0: from the start).
     */
    private synchronized JSONObject campusFeed(JSONObject p, Integer viewer) throws JSONException {
        long campus = p.optLong("campus"), after = p.optLong("after", 0);
        Set<Integer> types = types(p.optString("type", null));
        Post from = after > 0 ? posts.get(after) : null;
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (campus != 0 && post.pageId == campus && canSee(viewer, post) && (from == null || NEWEST_FIRST.compare(from, post) < 0)
                    && (types.isEmpty() || types.contains(post.type))) {
                list.add(post);
            }
        }
        list.sort(NEWEST_FIRST);
        if (list.isEmpty()) {
            return fail(204, "没有更多了");
        }
        JSONArray data = new JSONArray();
        for (Post post : list.subList(0, Math.min(list.size(), Math.max(1, p.optInt("count", 20))))) {
            data.put(postJson(post, viewer));
        }
        return ok(data).put("head_id", data.getJSONObject(0).getLong("id"))
                .put("tail_id", data.getJSONObject(data.length() - 1).getLong("id")).put("server_time", System.currentTimeMillis());
    }

    // ---- the legacy method API (LegacyApiServer): the HOME feed and the legacy publisher, same store ----

    void installMethods(LegacyApiServer legacy, Map<String, LegacyApiServer.Method> methods) {
        this.legacy = legacy;
        methods.put("feed.get", this::feedGet);
        methods.put("feed.getWithoutLogin", this::feedGetWithoutLogin);
        methods.put("feed.getPhotos", this::feedPhotos);
        methods.put("feed.getInsertList", this::insertList);
        methods.put("status.get", this::statusGet);
        methods.put("status.getComments", this::statusComments);
        methods.put("status.addComment", c -> legacyComment(c, c.num("id", 0), c.p.get("content")));
        methods.put("comment.addComment", this::addComment);
        methods.put("comment.getCommentList", this::statusComments);
        methods.put("comment.deleteComment", c -> legacyDeleteComment(c, c.num("source_id", 0), c.num("comment_id", 0),
                c.num("uid", 0)));
        methods.put("status.removeComment", c -> legacyDeleteComment(c, c.num("status_id", 0), c.num("comment_id", 0),
                c.num("owner_id", 0)));
        methods.put("blog.removeComment", c -> legacyDeleteComment(c, c.num("blog_id", 0), c.num("id", 0), c.num("owner_id", 0)));
        methods.put("like.addUser", c -> legacyLike(c, true));
        methods.put("like.addUser2", c -> legacyLike(c, true));
        methods.put("like.removeUser", c -> legacyLike(c, false));
        methods.put("like.getLikeUsers", this::likeUsers);
        methods.put("share.gets", this::shareGets);
        methods.put("share.get", this::shareGet);
        methods.put("share.getComments", this::statusComments);
        methods.put("share.addComment", c -> legacyComment(c, c.num("id", 0), c.p.get("content")));
        methods.put("share.removeComment", c -> legacyDeleteComment(c, c.num("share_id", 0), c.num("id", 0), c.num("owner_id", 0)));
        methods.put("blog.addBlog", this::addBlog);
        methods.put("blog.get", this::blogGet);
        methods.put("blog.getComments", this::statusComments);
        methods.put("blog.addComment", c -> legacyComment(c, c.num("id", 0), c.p.get("content")));
        methods.put("blog.getPrivacy", this::blogPrivacy);
        methods.put("discover.getHotList", this::hotTopicList);
        methods.put("topic.getBySuffix", this::topicBySuffix);
        methods.put("topic.getFeeds", this::topicFeeds);
        methods.put("friends.getBirthdayList", this::birthdayList);
        methods.put("friends.getAtFreqFriendList", this::atFriends);
        methods.put("friends.getFocusPersonal", this::followedPeople);
        methods.put("friends.getFocusMe", this::fansOf);
        methods.put("user.getHeadUrl", this::headUrl);
        methods.put("photos.getComments", c -> commentList(c, c.num("pid", 0) > 0 ? c.num("pid", 0) : c.num("aid", 0)));
        methods.put("photos.addComment", c -> legacyComment(c, c.num("pid", 0) > 0 ? c.num("pid", 0) : c.num("aid", 0), c.p.get("content")));
        methods.put("photos.removeComment", c -> legacyDeleteComment(c, c.num("pid", 0) > 0 ? c.num("pid", 0) : c.num("aid", 0),
                c.num("id", 0), c.num("uid", 0)));
        methods.put("shortvideo.removeComment", c -> legacyDeleteComment(c, c.num("id", 0), c.num("comment_id", 0), c.num("uid", 0)));
        methods.put("page.getHots", this::hots);
        methods.put("discover.getEveryDayHots", this::everyDayHots);
    }

    /**
     * discover.getEveryDayHots (the hot-spot page's default tab, signed in or not; next_page: -1 for the newest, else
     * a time in ms, a day before the last item shown; limit: how many days): the items of page.getHots's tabs (public
     * blogs, open photos, albums) of the newest limit days that have any, up to next_page's day, newest first; as
     * DailyHotspotFragment.parserHotList reads them (item_list, count).
     */
    private synchronized JSONObject everyDayHots(LegacyApiServer.Call c) throws JSONException {
        Calendar until = Calendar.getInstance();
        if (c.num("next_page", -1) >= 0) {
            until.setTimeInMillis(c.num("next_page", -1));
        }
        until.set(Calendar.HOUR_OF_DAY, 23);
        until.set(Calendar.MINUTE, 59);
        until.set(Calendar.SECOND, 59);
        until.set(Calendar.MILLISECOND, 999);
        List<JSONObject> items = new ArrayList<>();
        for (int tab : new int[] {1, 2, 8}) {
            Map<String, String> p = new HashMap<>();
            p.put("page_id", String.valueOf(tab));
            p.put("page_size", String.valueOf(1 << 20));
            JSONArray list = hots(new LegacyApiServer.Call(p, c.files, c.viewer)).getJSONArray("item_list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getLong("time") <= until.getTimeInMillis()) {
                    items.add(list.getJSONObject(i));
                }
            }
        }
        items.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        Set<String> days = new LinkedHashSet<>();
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date(item.getLong("time")));
            if (days.add(day) && days.size() > Math.max(1, c.num("limit", 2))) {
                break;
            }
            list.put(item);
        }
        return new JSONObject().put("item_list", list).put("count", list.length());
    }

    /**
     * page.getHots (page_id: the hot-spot tab, 1 blogs, 2 photos, 8 albums, 10 videos; page from 1, page_size): the
     * public blogs, most liked and commented first; the photos and albums open to everyone (MediaApi's), newest
     * first; no videos are kept. Items as HotSpotUtil.parseFeedItem reads them (item_list, count).
     */
    private synchronized JSONObject hots(LegacyApiServer.Call c) throws JSONException {
        int tab = (int) c.num("page_id", 1);
        List<JSONObject> items = new ArrayList<>();
        if (tab == 1) {
            List<Post> blogs = new ArrayList<>();
            for (Post post : posts.values()) {
                if (!post.deleted && post.privacy == 99 && (post.type == 601 || post.type == 2012)) {
                    blogs.add(post);
                }
            }
            blogs.sort((a, b) -> a.likes.size() + a.comments.size() != b.likes.size() + b.comments.size()
                    ? (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size()) : Long.compare(b.time, a.time));
            for (Post post : blogs) {
                items.add(hotItem(1, post.id, post.uid, post.time, post.title, post.content, "", "")
                        .put("comment_count", post.comments.size()).put("like", new JSONObject().put("gid", gid(post))
                                .put("is_like", c.viewer != null && post.likes.containsKey(c.viewer) ? 1 : 0)
                                .put("like_count", post.likes.size())));
            }
        } else if (tab == 2 || tab == 8) {
            for (MediaApi.Album album : MediaApi.of(safe).openAlbums()) {
                if (tab == 8 && !album.photos.isEmpty()) {
                    JSONArray photos = new JSONArray(); // objects, as parseFeedItem copies them
                    for (String photo : album.photos) {
                        photos.put(new JSONObject().put("url", photo));
                    }
                    items.add(hotItem(8, album.id, album.uid, album.time, album.name, album.description,
                            album.photos.get(0), album.photos.get(0)).put("photo_list", photos));
                }
                for (int i = album.photos.size() - 1; tab == 2 && i >= 0; i--) {
                    items.add(hotItem(2, album.id * 1000 + i, album.uid, album.time, album.name, "", album.photos.get(i),
                            album.photos.get(i)));
                }
            }
        }
        int size = (int) Math.max(1, c.num("page_size", 20));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (JSONObject item : items.subList(Math.min(from, items.size()), Math.min(items.size(), from + size))) {
            list.put(item);
        }
        return new JSONObject().put("item_list", list).put("count", items.size());
    }

    private JSONObject hotItem(int type, long id, long uid, long time, String title, String text, String photo,
                               String large) throws JSONException {
        SafeServer.Account owner = safe.account((int) uid);
        String name = owner == null ? "" : owner.name, head = owner == null ? "" : owner.headUrl;
        return new JSONObject().put("id", id).put("type", type).put("time", time)
                .put("str_time", new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time)))
                .put("source_id", id).put("source_owner_id", uid).put("source_owner_name", name).put("title", title)
                .put("description", text).put("user_id", uid).put("user_name", name).put("head_url", head)
                .put("user_urls", new JSONObject().put("tiny_url", head)).put("photo", photo).put("photo_main", large)
                .put("photo_large", large).put("url", "").put("comment_count", 0).put("share_count", 0).put("view_count", 0);
    }

    /** A user's head pictures (a post page shows its author's). */
    private JSONObject headUrl(LegacyApiServer.Call c) throws JSONException {
        SafeServer.Account a = safe.account((int) c.num("uid", 0));
        if (a == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        return new JSONObject().put("url_list", new JSONArray().put(new JSONObject().put("uid", a.uid)
                .put("user_urls", new JSONObject().put("tiny_url", a.headUrl).put("head_url", a.headUrl)
                        .put("main_url", a.headUrl).put("large_url", a.headUrl))));
    }

    private static Integer viewer(LegacyApiServer.Call c) {
        return c.viewer == null ? null : c.viewer.intValue();
    }

    private static Set<Integer> types(String csv) {
        Set<Integer> types = new java.util.HashSet<>();
        for (String t : csv == null ? new String[0] : csv.split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(Integer.parseInt(t.trim()));
            }
        }
        return types;
    }

    /** The like id of a post, as the client names it (getGidStr): its kind and its id. */
    static String gid(Post post) {
        switch (post.type) {
            case 601:
            case 2012:
                return "blog_" + post.id;
            case 701:
            case 2067:
                return "photo_" + post.id;
            default:
                return "status_" + post.id;
        }
    }

    private Post byGid(String gid) {
        String id = gid == null ? "" : gid.substring(gid.lastIndexOf('_') + 1);
        return id.matches("\\d+") ? posts.get(Long.parseLong(id)) : null;
    }

    private JSONObject likeJson(Post post, Integer viewer) throws JSONException {
        JSONArray users = new JSONArray();
        List<Long> ids = new ArrayList<>(post.likes.keySet());
        Collections.reverse(ids);
        for (long liker : ids.subList(0, Math.min(ids.size(), 10))) {
            SafeServer.Account account = safe.account((int) liker);
            String head = account == null ? "" : account.headUrl;
            users.put(new JSONObject().put("uid", liker).put("name", account == null ? "" : account.name)
                    .put("head_url", head).put("img", head).put("is_friend", viewer != null && friends(viewer, liker) ? 1 : 0));
        }
        return new JSONObject().put("gid", gid(post)).put("is_like", viewer != null && post.likes.containsKey((long) viewer) ? 1 : 0)
                .put("like_count", post.likes.size()).put("total_count", post.likes.size()).put("like_user", users);
    }

    /** The like of the one-photo post whose photo is pid, as the viewer sees it (MediaApi's photos.get of it); null: none. */
    synchronized JSONObject photoLike(long pid, Integer viewer) throws JSONException {
        Post post = posts.get(ugcOf(pid));
        return post == null || !canSee(viewer, post) ? null : likeJson(post, viewer);
    }

    /** A photo post as the child album of its pictures (MediaApi's photos.get of its id): its time, size, caption, shares, likes. */
    synchronized JSONObject childAlbum(Post post, Integer viewer) throws JSONException {
        return new JSONObject().put("id", post.id).put("upload_time", post.time).put("size", pictures(post).size())
                .put("description", text(post)).put("share_count", shares(post)).put("like", likeJson(post, viewer));
    }

    private int shares(Post post) {
        int n = 0;
        for (Post other : posts.values()) {
            n += !other.deleted && other.parentId == post.id ? 1 : 0;
        }
        return n;
    }

    private JSONObject feedJson(Post post, Integer viewer) throws JSONException {
        SafeServer.Account author = safe.account((int) post.uid);
        boolean blog = post.type == 601 || post.type == 2012;
        // the pictures (a photo post's, with its caption as their digest; a blog's; a link's), a link's address and
        // words (share), a photo's voice
        JSONArray attachments = new JSONArray();
        for (Picture picture : pictures(post)) {
            attachments.put(new JSONObject().put("url", picture.url).put("main_url", picture.url).put("large_url", picture.url)
                    .put("type", "photo").put("digest", text(post)).put("media_id", picture.photoId).put("owner_id", post.uid)
                    .put("big_width", picture.width).put("big_height", picture.height));
        }
        JSONObject json = new JSONObject().put("id", post.id).put("source_id", post.id).put("type", post.type)
                .put("user_id", post.uid).put("user_name", author == null ? "" : author.name)
                .put("head_url", author == null ? "" : author.headUrl).put("title", blog || post.type == 107 ? post.title : post.content)
                .put("description", blog ? text(post) : "").put("prefix", "").put("time", post.time)
                .put("comment_count", post.liveComments()).put("share_count", shares(post))
                .put("sourceControl", post.privacy).put("like", likeJson(post, viewer)).put("attachement_list", attachments);
        if (post.type == 107) {
            json.put("share", new JSONObject().put("url", post.link).put("comment", post.content));
        }
        Post parent = post.parentId > 0 ? posts.get(post.parentId) : null;
        if (parent != null && !parent.deleted) {
            SafeServer.Account owner = safe.account((int) parent.uid);
            json.put("status_forward", new JSONObject().put("id", parent.id).put("owner_id", parent.uid)
                    .put("owner_name", owner == null ? "" : owner.name).put("status", parent.content));
        }
        if (!post.voiceUrl.isEmpty()) {
            json.put("voice", new JSONObject().put("voice_id", post.id).put("voice_url", post.voiceUrl)
                    .put("voice_length", post.voiceLength).put("voice_size", post.voiceSize).put("voice_rate", post.voiceRate)
                    .put("voice_count", 0));
        }
        return json;
    }

    /** page (from 1) of the list, page_size items, newest first, with count, has_more and where the inserted ads go. */
    private JSONObject feedPage(List<Post> list, LegacyApiServer.Call c) throws JSONException {
        list.sort(NEWEST_FIRST);
        int page = (int) Math.max(1, c.num("page", 1));
        int size = (int) Math.max(1, c.num("page_size", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.put(feedJson(list.get(i), viewer(c)));
        }
        // where the ads of the insert list go (1-based rows; the client puts the i-th ad before row adpos[i])
        StringBuilder at = new StringBuilder();
        for (int row = 2, n = 0; n < inserts.size() && row <= items.length(); row += INSERT_EVERY, n++) {
            at.append(n > 0 ? "," : "").append(row);
        }
        return new JSONObject().put("feed_list", items).put("count", list.size())
                .put("has_more", page * size < list.size() ? 1 : 0)
                .put("adposition", at.length() == 0 ? "" : "adnum:" + at.toString().split(",").length + "|adpos:" + at);
    }

    /**
     * The newsfeed of the viewer (uid 0: own, friends' and public posts, shielded authors left out; a visitor: public
     * posts), or the posts of uid when it names a user (the viewer's own page and the HOME feed's look-up of the
     * viewer's just-published posts send the viewer's uid), of the listed types.
     */
    private synchronized JSONObject feedGet(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("uid", 0);
        boolean ofUser = uid != 0 && safe.account((int) uid) != null;
        Set<Integer> types = types(c.p.get("type"));
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (canSee(viewer(c), post) && (ofUser ? post.uid == uid : c.viewer == null || !shields(c.viewer, post.uid))
                    && (types.isEmpty() || types.contains(post.type))) {
                list.add(post);
            }
        }
        return feedPage(list, c);
    }

    /** feed.getPhotos (uid, page, page_size): the posts of uid with pictures of their own (no blog, no link) that the viewer may see. */
    private synchronized JSONObject feedPhotos(LegacyApiServer.Call c) throws JSONException {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.uid == c.num("uid", 0) && canSee(viewer(c), post) && !isBlog(post) && post.type != 107 && !pictures(post).isEmpty()) {
                list.add(post);
            }
        }
        return feedPage(list, c);
    }

    /** The topic that hash_tag names: its suffix (the topic's id, as discover.getHotList gives it), alone or ending an address. */
    private Topic topicOf(LegacyApiServer.Call c) {
        String tag = String.valueOf(c.p.get("hash_tag"));
        tag = tag.substring(tag.lastIndexOf('/') + 1);
        return tag.matches("\\d{1,18}") ? topics.get(Long.parseLong(tag)) : null;
    }

    /** topic.getBySuffix (hash_tag): the topic, as TopicCollectionFragment reads it; none: 200. */
    private synchronized JSONObject topicBySuffix(LegacyApiServer.Call c) throws JSONException {
        Topic topic = topicOf(c);
        if (topic == null) {
            return LegacyApiServer.error(200, "话题不存在");
        }
        return new JSONObject().put("id", topic.id).put("title", topic.name).put("summary", topic.desc)
                .put("share_description", topic.desc).put("summary_thumb_url", topic.image).put("cover_url", topic.image)
                .put("discuss_count", discussed(topic));
    }

    /** topic.getFeeds (hash_tag, page, page_size): the topic's posts that the viewer may see, newest first; none: 200. */
    private synchronized JSONObject topicFeeds(LegacyApiServer.Call c) throws JSONException {
        Topic topic = topicOf(c);
        if (topic == null) {
            return LegacyApiServer.error(200, "话题不存在");
        }
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (inTopic(post, topic) && canSee(viewer(c), post)) {
                list.add(post);
            }
        }
        return feedPage(list, c);
    }

    /** The public posts, for the feed shown before signing in. */
    private synchronized JSONObject feedGetWithoutLogin(LegacyApiServer.Call c) throws JSONException {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (!post.deleted && post.privacy == 99) {
                list.add(post);
            }
        }
        return feedPage(list, c);
    }

    /**
     * The ads to insert in a page of the HOME feed: count of the store's inserts for that page (page from 1), as
     * "data": the client's DES text (result 1 and the items) in Base64; none: result 0.
     */
    private synchronized JSONObject insertList(LegacyApiServer.Call c) throws JSONException {
        int count = (int) Math.max(0, c.num("count", 0));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * count;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(inserts.size(), from + count); i++) {
            Insert insert = inserts.get(i);
            String landing = legacy.baseUrl() + "/ad/landing/" + insert.id;
            JSONObject media = new JSONObject().put("id", String.valueOf(insert.id)).put("brandName", insert.brand)
                    .put("description", insert.description).put("imgSrc", insert.imgUrl).put("iconSrc", insert.imgUrl)
                    .put("androidBrandClickUrl", landing).put("androidContentClickUrl", landing).put("hasPage", 0)
                    .put("pageId", "0").put("pageName", "");
            items.put(new JSONObject().put("adzoneid", insert.id).put("data", new JSONObject()
                    .put("type", String.valueOf(insert.type)).put("title", insert.title).put("time", System.currentTimeMillis())
                    .put("creative_id", insert.id).put("reportUrl", legacy.baseUrl() + "/ad/report/" + insert.id)
                    .put("subType", "1").put("brandMedia", new JSONArray().put(media))));
        }
        JSONObject plain = new JSONObject().put("result", items.length() > 0 ? 1 : 0).put("data", items);
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec(INSERT_KEY.getBytes(java.nio.charset.StandardCharsets.UTF_8))),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            byte[] sealed = cipher.doFinal(plain.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new JSONObject().put("count", items.length()).put("page", c.num("page", 1))
                    .put("data", java.util.Base64.getEncoder().encodeToString(sealed));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET /ad/report/<id> (the ad's click address: the client's report, kept with its query; answered {"result": 1})
     * and GET /ad/landing/<id> (the ad's landing page: its brand, title and words, and the advertiser's link);
     * another id: null.
     */
    synchronized Object adPage(String path, Map<String, String> query) throws JSONException {
        String[] parts = path.split("/");
        Insert insert = null;
        for (Insert one : inserts) {
            insert = parts.length == 4 && String.valueOf(one.id).equals(parts[3]) ? one : insert;
        }
        if (insert == null) {
            return null;
        } else if ("report".equals(parts[2])) {
            insert.reports.add(new HashMap<>(query));
            return new JSONObject().put("result", 1);
        }
        return "landing".equals(parts[2]) ? "<html><head><meta charset=\"utf-8\"><title>" + html(insert.title)
                + "</title></head><body><h1>" + html(insert.brand) + "</h1><h2>" + html(insert.title) + "</h2><p>"
                + html(insert.description) + "</p><a href=\"" + html(insert.url) + "\">" + html(insert.url)
                + "</a></body></html>" : null;
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Post visible(long id, LegacyApiServer.Call c) {
        Post post = posts.get(id);
        return post != null && canSee(viewer(c), post) ? post : null;
    }

    /** A status: its text, author, counts and the like data for the viewer; one the viewer may not see: 200. */
    private synchronized JSONObject statusGet(LegacyApiServer.Call c) throws JSONException {
        Post post = visible(c.num("id", 0), c);
        if (post == null) {
            return LegacyApiServer.error(200, "内容不存在或已删除");
        }
        JSONObject json = feedJson(post, viewer(c)).put("content", post.content);
        Post origin = post.rootId > 0 ? posts.get(post.rootId) : null;
        if (origin != null) {
            SafeServer.Account author = safe.account((int) origin.uid);
            json.put("origin", new JSONObject().put("id", origin.id).put("user_id", origin.uid)
                    .put("user_name", author == null ? "" : author.name).put("content", origin.content));
        }
        return json;
    }

    /** The id that comments on id are kept under: a one-photo post's photo is the post (while the post stands). */
    private long ugcOf(long id) {
        for (Post one : posts.containsKey(id) || id <= 0 ? Collections.<Post>emptyList() : posts.values()) {
            if (!one.deleted && one.pictures.size() == 1 && one.pictures.get(0).photoId == id) {
                return one.id;
            }
        }
        return id;
    }

    private List<Comment> commentsOn(long sourceId) {
        Post post = posts.get(ugcOf(sourceId));
        return post != null ? post.comments : otherComments.computeIfAbsent(sourceId, k -> new ArrayList<>());
    }

    /** The comments on a post (or on anything else by its id), oldest first (desc 1: newest first), a page of page_size. */
    private JSONObject statusComments(LegacyApiServer.Call c) throws JSONException {
        return commentList(c, c.num("id", c.num("source_id", 0)));
    }

    private synchronized JSONObject commentList(LegacyApiServer.Call c, long id) throws JSONException {
        Post post = posts.get(id);
        if (post != null && !canSee(viewer(c), post)) {
            return LegacyApiServer.error(200, "内容不存在或已删除");
        }
        List<Comment> list = new ArrayList<>();
        for (Comment comment : commentsOn(id)) {
            if (!comment.deleted) {
                list.add(comment);
            }
        }
        if (c.num("desc", 0) == 1) {
            Collections.reverse(list);
        }
        int page = (int) Math.max(1, c.num("page", 1));
        int size = (int) Math.max(1, c.num("page_size", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Comment comment = list.get(i);
            SafeServer.Account author = safe.account((int) comment.uid);
            items.put(new JSONObject().put("id", comment.cid).put("user_id", comment.uid)
                    .put("user_name", author == null ? "" : author.name).put("head_url", author == null ? "" : author.headUrl)
                    .put("content", comment.text).put("time", comment.time).put("whisper", 0));
        }
        return new JSONObject().put("count", list.size()).put("comment_list", items);
    }

    /** A comment of the signed-in user on a post (or on anything else by its id); answers result 1 and its id. */
    private JSONObject legacyComment(LegacyApiServer.Call c, long sourceId, String text) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        sourceId = ugcOf(sourceId);
        Post post = posts.get(sourceId);
        if (post != null && !canSee(viewer(c), post)) {
            return LegacyApiServer.error(200, "内容不存在或已删除");
        }
        if (text == null || text.trim().isEmpty()) {
            return LegacyApiServer.error(100, "评论内容不能为空");
        }
        Comment comment = new Comment(nextId++, sourceId, c.viewer, 0);
        comment.text = text;
        comment.time = System.currentTimeMillis();
        commentsOn(sourceId).add(comment);
        notice(post, c.viewer, false, text);
        return new JSONObject().put("result", 1).put("id", comment.cid);
    }

    /**
     * comment.deleteComment and the pages' *.removeComment: its author, or the owner of what it is on (the post's, else
     * the owner sent), takes the comment back.
     */
    private synchronized JSONObject legacyDeleteComment(LegacyApiServer.Call c, long sourceId, long commentId, long owner)
            throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Post post = posts.get(ugcOf(sourceId));
        for (Comment comment : commentsOn(sourceId)) {
            if (comment.cid == commentId && !comment.deleted) {
                if (comment.uid != c.viewer && (post != null ? post.uid : owner) != c.viewer) {
                    return LegacyApiServer.error(200, "不能删除别人的评论");
                }
                comment.deleted = true;
                return new JSONObject().put("result", 1);
            }
        }
        return LegacyApiServer.error(200, "评论不存在或已删除");
    }

    /** comment.addComment: the text in "content", or in the "comment" JSON of the feed page's comment bean. */
    private synchronized JSONObject addComment(LegacyApiServer.Call c) throws JSONException {
        String text = c.p.get("content");
        if (text == null && c.p.containsKey("comment")) {
            text = new JSONObject(c.p.get("comment")).optString("content", null);
        }
        return legacyComment(c, c.num("source_id", 0), text);
    }

    /** The signed-in user likes (or stops liking) the post named by gid. */
    private synchronized JSONObject legacyLike(LegacyApiServer.Call c, boolean like) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Post post = byGid(c.p.get("gid"));
        String gid = String.valueOf(c.p.get("gid"));
        if (post == null && gid.matches("shortvideo_\\d+") && isVideo(Long.parseLong(gid.substring(11)))) {
            Map<Long, Long> likes = videoLikes.computeIfAbsent(gid, k -> new LinkedHashMap<>());
            if (like) {
                likes.put((long) c.viewer, System.currentTimeMillis());
            } else {
                likes.remove((long) c.viewer);
            }
            return new JSONObject().put("result", 1).put("like_count", likes.size());
        }
        if (post == null || !canSee(viewer(c), post)) {
            return LegacyApiServer.error(200, "内容不存在或已删除");
        }
        if (like) {
            post.likes.put(c.viewer, System.currentTimeMillis());
            notice(post, c.viewer, true, "");
        } else {
            post.likes.remove(c.viewer);
        }
        return new JSONObject().put("result", 1).put("like_count", post.likes.size());
    }

    /** The notice to a post's writer (MeApi's news.getNewsList) that another user liked or commented on it, typed by its kind as NewsConstant types them. */
    private void notice(Post post, long from, boolean like, String text) {
        if (post != null && post.uid != from) {
            String kind = gid(post);
            int type = kind.startsWith("blog") ? (like ? 300003 : 17) : kind.startsWith("photo") ? (like ? 300002 : 18) : (like ? 300006 : 16);
            MeApi.of(safe).addNotice((int) post.uid, type, (int) from, post.id, text);
        }
    }

    /** The likers of the post named by gid, latest first, a page (from 0) of page_size. */
    private synchronized JSONObject likeUsers(LegacyApiServer.Call c) throws JSONException {
        Post post = byGid(c.p.get("gid"));
        if (post == null || !canSee(viewer(c), post)) {
            return LegacyApiServer.error(200, "内容不存在或已删除");
        }
        JSONObject like = likeJson(post, viewer(c));
        return like.put("count", post.likes.size());
    }

    /** The share-list kind of a post (the client's source types): 1 a blog or a status, 2 a photo, 6 a link. */
    private static int shareType(Post post) {
        switch (post.type) {
            case 701:
            case 2067:
                return 2;
            case 107:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * uid's collections (type 1: the posts uid collected, latest collected first; only uid sees them) or shares
     * (type 0: uid's reposts, newest first), page_size a page (from 1).
     */
    private synchronized JSONObject shareGets(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("uid", c.viewer == null ? 0 : c.viewer);
        boolean collections = c.num("type", 0) == 1;
        if (collections && (c.viewer == null || c.viewer != uid)) {
            return LegacyApiServer.error(200, "没有权限查看收藏");
        }
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (canSee(viewer(c), post) && (collections ? post.collectors.containsKey(uid) : post.uid == uid && post.parentId != 0)) {
                list.add(post);
            }
        }
        list.sort(collections ? (a, b) -> Long.compare(b.collectors.get(uid), a.collectors.get(uid)) : NEWEST_FIRST);
        int page = (int) Math.max(1, c.num("page", 1));
        int size = (int) Math.max(1, c.num("page_size", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Post item = list.get(i);
            Post shown = collections ? item : posts.get(item.parentId);
            if (shown == null) {
                continue;
            }
            SafeServer.Account owner = safe.account((int) shown.uid);
            boolean blog = shown.type == 601 || shown.type == 2012;
            items.put(new JSONObject().put("id", item.id).put("type", shareType(shown)).put("source_id", shown.id)
                    .put("source_owner_id", shown.uid).put("source_owner_name", owner == null ? "" : owner.name)
                    .put("title", blog ? shown.title : shown.content).put("description", blog ? text(shown) : "")
                    .put("forward_comment", collections ? "" : item.content).put("photo", "").put("url", "")
                    .put("time", collections ? item.collectors.get(uid) : item.time)
                    .put("comment_count", shown.liveComments()).put("share_count", shares(shown))
                    .put("like", likeJson(shown, viewer(c))));
        }
        return new JSONObject().put("item_list", items).put("count", list.size())
                .put("has_more", page * size < list.size() ? 1 : 0);
    }

    /**
     * share.get (id: a link post) as its page reads it: title, address (url), picture, the sharer's words
     * (forward_comment), author (nickName), time, type 6 (a link) and likes; none: 20001, one the viewer may not see: 200.
     */
    private synchronized JSONObject shareGet(LegacyApiServer.Call c) throws JSONException {
        Post link = posts.get(c.num("id", 0));
        if (link == null || link.deleted || link.type != 107) {
            return LegacyApiServer.error(20001, "内容不存在或已删除");
        }
        if (!canSee(viewer(c), link)) {
            return LegacyApiServer.error(200, "没有权限查看");
        }
        SafeServer.Account author = safe.account((int) link.uid);
        List<Picture> pictures = pictures(link);
        return new JSONObject().put("id", link.id).put("type", 6).put("title", link.title).put("description", "")
                .put("url", link.link).put("photo", pictures.isEmpty() ? "" : pictures.get(0).url)
                .put("forward_comment", link.content).put("nickName", author == null ? "" : author.name)
                .put("time", link.time).put("like", likeJson(link, viewer(c)));
    }

    /** A blog (title, content, visable 99 public) of the signed-in user; id names one of its blogs to write again. */
    private synchronized JSONObject addBlog(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        String title = c.p.getOrDefault("title", "").trim();
        String content = c.p.getOrDefault("content", "");
        if (title.isEmpty() || content.trim().isEmpty()) {
            return LegacyApiServer.error(100, "标题和内容不能为空");
        }
        Post blog = posts.get(c.num("id", 0));
        if (blog == null || blog.uid != c.viewer || blog.deleted) {
            blog = addPost(c.viewer, content, true);
            blog.type = 601;
        }
        blog.title = title;
        blog.content = content;
        blog.privacy = (int) c.num("visable", 99);
        return new JSONObject().put("id", blog.id).put("result", 1);
    }

    /**
     * A blog (id) as its page reads it: title, text (as its web view shows it, pictures in order), the first picture,
     * author, time, who may see it (sourceControl), counts and likes; none: 20001, one the viewer may not see: 200.
     */
    private synchronized JSONObject blogGet(LegacyApiServer.Call c) throws JSONException {
        Post blog = posts.get(c.num("id", 0));
        if (blog == null || blog.deleted || !isBlog(blog)) {
            return LegacyApiServer.error(20001, "日志不存在或已删除");
        }
        if (!canSee(viewer(c), blog)) {
            return LegacyApiServer.error(200, "没有权限查看该日志");
        }
        List<Picture> pictures = pictures(blog);
        return feedJson(blog, viewer(c)).put("content", html(blog)).put("visible", blog.privacy)
                .put("blog_origin_url", pictures.isEmpty() ? "" : pictures.get(0).url);
    }

    /** Who may see a blog (id): its privacy_level (99 public, 0 friends, -1 the author). */
    private synchronized JSONObject blogPrivacy(LegacyApiServer.Call c) throws JSONException {
        Post blog = visible(c.num("id", 0), c);
        return blog == null ? LegacyApiServer.error(200, "日志不存在或已删除") : new JSONObject().put("privacy_level", blog.privacy);
    }

    /** The topics named in the viewer's posts (#name#), latest first, five at most. */
    private List<String> recentTopics(Long viewer) {
        List<String> names = new ArrayList<>();
        List<Post> mine = new ArrayList<>(viewer == null ? Collections.<Post>emptyList() : postsOf(viewer));
        for (Post post : mine) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([^#]+)#").matcher(String.valueOf(post.content));
            while (m.find() && names.size() < 5) {
                if (!names.contains(m.group(1))) {
                    names.add(m.group(1));
                }
            }
        }
        return names;
    }

    /** The hot topics (hottest first, pageSize a page from 1) and the viewer's recent ones, for the topic picker. */
    private synchronized JSONObject hotTopicList(LegacyApiServer.Call c) throws JSONException {
        List<Topic> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> b.hot - a.hot);
        int size = (int) Math.max(1, c.num("pageSize", 10));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray items = new JSONArray();
        for (Topic topic : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            items.put(new JSONObject().put("id", topic.id).put("title", topic.name).put("suffix", String.valueOf(topic.id))
                    .put("summary_thumb_url", topic.image).put("share_description", topic.desc)
                    .put("create_time", String.valueOf(topic.id)).put("discuss_count", discussed(topic)));
        }
        JSONArray recent = new JSONArray();
        for (String name : recentTopics(c.viewer)) {
            recent.put(name);
        }
        return new JSONObject().put("topic_list", items).put("count", list.size())
                .put("recentFiveTopic", new JSONObject().put("my_recentfive_list", recent));
    }

    /** The viewer's friends whose birthday comes in the next seven days (today first), as "M月d日". */
    private synchronized JSONObject birthdayList(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        SafeServer.Account me = safe.account(c.viewer.intValue());
        JSONArray list = new JSONArray();
        for (int ahead = 0; ahead < 7; ahead++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, ahead);
            for (int friend : me == null ? Collections.<Integer>emptySet() : me.friends) {
                int[] birthday = birthdays.get((long) friend);
                SafeServer.Account account = safe.account(friend);
                if (birthday != null && account != null && birthday[0] == day.get(Calendar.MONTH) + 1
                        && birthday[1] == day.get(Calendar.DAY_OF_MONTH)) {
                    list.put(new JSONObject().put("user_id", friend).put("user_name", account.name)
                            .put("head_url", account.headUrl).put("birthday", birthday[0] + "月" + birthday[1] + "日"));
                }
            }
        }
        return new JSONObject().put("birthday_list", list).put("count", list.length());
    }

    /** The users the viewer named (@name(uid)) in posts and comments, most named first, count at most. */
    private synchronized JSONObject atFriends(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        Map<Long, long[]> named = new LinkedHashMap<>();
        java.util.regex.Pattern at = java.util.regex.Pattern.compile("@([^@()]+?)\\((\\d+?)\\)");
        for (Post post : posts.values()) {
            List<String> texts = new ArrayList<>();
            if (post.uid == c.viewer && !post.deleted) {
                texts.add(String.valueOf(post.content));
            }
            for (Comment comment : post.comments) {
                if (comment.uid == c.viewer && !comment.deleted) {
                    texts.add(comment.text);
                }
            }
            for (String text : texts) {
                java.util.regex.Matcher m = at.matcher(String.valueOf(text));
                while (m.find()) {
                    long[] seen = named.computeIfAbsent(Long.parseLong(m.group(2)), k -> new long[2]);
                    seen[0]++;
                    seen[1] = Math.max(seen[1], post.time);
                }
            }
        }
        List<Map.Entry<Long, long[]>> list = new ArrayList<>(named.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
        JSONArray items = new JSONArray();
        for (Map.Entry<Long, long[]> e : list.subList(0, (int) Math.min(list.size(), Math.max(1, c.num("count", 20))))) {
            SafeServer.Account account = safe.account(e.getKey().intValue());
            if (account != null) {
                items.put(new JSONObject().put("user_id", account.uid).put("name", account.name).put("head_url", account.headUrl)
                        .put("is_friend", friends(c.viewer, account.uid) ? 1 : 0).put("latestAtTime", e.getValue()[1]));
            }
        }
        return new JSONObject().put("at_list", items).put("count", items.length());
    }

    /**
     * The people user_id may name with @: friends and those followed, offset and limit, each with the viewer's relation
     * to it as fansOf gives it.
     */
    private synchronized JSONObject followedPeople(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("user_id", c.viewer == null ? 0 : c.viewer);
        SafeServer.Account me = safe.account((int) uid);
        if (me == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        List<SafeServer.Account> list = followedBy(me);
        int offset = (int) Math.max(0, c.num("offset", 0));
        JSONArray items = new JSONArray();
        for (SafeServer.Account other : list.subList(Math.min(offset, list.size()), (int) Math.min(list.size(), offset + Math.max(1, c.num("limit", 20))))) {
            items.put(personRow(other, c.viewer));
        }
        return new JSONObject().put("publisherDetailList", items).put("count", list.size()).put("publisherCount", list.size());
    }

    /**
     * user_id's fans (friends and the users who follow user_id, latest follow first), offset and limit, each with the
     * viewer's relation to it: 3 both follow, 2 the viewer follows it, 1 not.
     */
    private synchronized JSONObject fansOf(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("user_id", c.viewer == null ? 0 : c.viewer);
        SafeServer.Account me = safe.account((int) uid);
        if (me == null) {
            return LegacyApiServer.error(10, "用户不存在");
        }
        List<Long> fans = fansOf(me);
        int offset = (int) Math.max(0, c.num("offset", 0));
        JSONArray items = new JSONArray();
        for (long fan : fans.subList(Math.min(offset, fans.size()), (int) Math.min(fans.size(), offset + Math.max(1, c.num("limit", 20))))) {
            SafeServer.Account other = safe.account((int) fan);
            if (other == null) {
                continue;
            }
            items.put(personRow(other, c.viewer));
        }
        return new JSONObject().put("subscriberDetailList", items).put("subscriberCount", fans.size());
    }

    /** A row of the 关注/粉丝 lists, with the viewer's relation to that person: 3 both follow, 2 the viewer follows him, 1 not. */
    private JSONObject personRow(SafeServer.Account other, Long viewer) throws JSONException {
        SocialApi social = SocialApi.of(safe);
        boolean follows = viewer != null && (social.follows(viewer, other.uid) || other.friends.contains(viewer.intValue()));
        boolean followed = viewer != null && (social.follows(other.uid, viewer) || other.friends.contains(viewer.intValue()));
        return new JSONObject().put("userId", other.uid).put("name", other.name).put("nickName", other.name)
                .put("headUrl", other.headUrl).put("univName", other.school == null ? "" : other.school)
                .put("relationship", follows ? (followed ? 3 : 2) : 1).put("subscriberCount", 0);
    }

    /** The people a user follows: his friends and those he follows (friends.getFocusPersonal, profile.getInfo's pub_count). */
    List<SafeServer.Account> followedBy(SafeServer.Account me) {
        List<SafeServer.Account> list = new ArrayList<>();
        for (SafeServer.Account other : safe.accounts()) {
            if (other.uid != me.uid && (me.friends.contains(other.uid) || SocialApi.of(safe).follows(me.uid, other.uid))) {
                list.add(other);
            }
        }
        return list;
    }

    /** A user's fans: those who follow him, latest first, then his friends (friends.getFocusMe, profile.getInfo's sub_count). */
    List<Long> fansOf(SafeServer.Account me) {
        List<Long> fans = SocialApi.of(safe).followersOf(me.uid);
        Collections.reverse(fans);
        for (int friend : me.friends) {
            if (!fans.contains((long) friend)) {
                fans.add((long) friend);
            }
        }
        return fans;
    }
}
