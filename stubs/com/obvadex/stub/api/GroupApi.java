// Part of the replacements of the program's servers: the interest-group (小组) calls of the REST API beside those of
// SocialApi, computed from the request, SocialApi's store of groups and posts and an in-memory store of categories,
// likes and reading history. Posts are answered in SocialApi's form (its /group/v1/flow/detail), with the viewer's
// like (is_like). RestApiServer installs them after SocialApi.
//  - /groupMember/v1/getCats: the categories (catId, title, cat_parent, child_forum_cat_list);
//    /groupMember/v1/getGroupListByCats (catList, page, size): the groups of those categories;
//    /groupMember/v1/listMayLikeGroup: the groups the user is not in, most members first;
//    /groupMember/v1/searchGroup (searchStr, page, size): the groups whose name or description holds it;
//  - /group/v1/searchPostByTime|searchPostByHot (search_str, group_id 0: all groups, page, size): the posts that hold
//    it, newest or most liked and commented first;
//  - /group/v1/flow/self (the user's posts), /group/v1/comment/postList (the posts the user commented on, latest
//    comment first), /group/v1/flow/recentViews (the posts the user opened, latest first; /group/v1/flow/detail
//    records them), /group/v1/flow/recentViews/delete (clear 1, or items [{post_id}]);
//  - /group/v1/comment/queryList (post_id, parent_cid, last_cid, limit, sort_type 1 newest first),
//    /group/v1/comment/delete (cid; its author or the post's);
//  - /group/v1/like/send (post_id, liked_status 1 like, 2 take back), /group/v1/like/queryList (like_id,
//    last_liked_time, limit; latest first);
//  - /group/v1/forward/queryList (post_id): the posts (FeedApi) that forward it;
//  - /group/v1/post/delete_post (postid): its publisher or the group's leader deletes it.
// Answers are {"errorCode": 0, "errorMsg": "", "data": ...}; none: 204. One store per SafeServer (of()).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Serves extra group routes by wrapping routes that SocialApi has already put in the table:
 * installRoutes reads the existing post detail route and the flow list routes before replacing
 * them, so it must run after they exist. The list answers reuse the captured, unwrapped detail
 * route to render each post, so listing posts never adds to the reading history; only a direct
 * detail call does. Likes and views are kept as insertion-ordered maps (post to liker to time,
 * user to post to time), and reversing their entries gives latest first. seen() removes a post
 * before putting it back so that a reopened post moves to the end. One instance per SafeServer,
 * held weakly by of(), owns these maps and the category list.
 */
public class GroupApi {

    /** A category of groups; parent 0 for a top one. */
    public static class Category {
        public final long id, parent;
        public final String title;
        public final List<Long> groups = new ArrayList<>();

        Category(long id, long parent, String title) {
            this.id = id;
            this.parent = parent;
            this.title = title;
        }
    }

    private static final Map<SafeServer, GroupApi> APIS = new WeakHashMap<>();

    private final SafeServer safe;
    private final List<Category> categories = new ArrayList<>();
    /** post -> (liker -> time) */
    private final Map<Long, Map<Long, Long>> likes = new java.util.HashMap<>();
    /** user -> (post -> when last opened) */
    private final Map<Long, Map<Long, Long>> views = new java.util.HashMap<>();
    private long nextId = 1;

    private GroupApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized GroupApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, GroupApi::new);
    }

    /** A category (parent 0: a top one) holding the groups named. */
    public synchronized Category addCategory(long parent, String title, long... groupIds) {
        Category category = new Category(nextId++, parent, title);
        for (long id : groupIds) {
            category.groups.add(id);
        }
        categories.add(category);
        return category;
    }

    /** Who liked the post (user -> time). */
    public synchronized Map<Long, Long> likesOf(long postId) {
        return new LinkedHashMap<>(likes.getOrDefault(postId, new LinkedHashMap<>()));
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        RestApiServer.Route detail = routes.get("/group/v1/flow/detail");
        routes.put("/group/v1/flow/detail", (p, uid) -> {
            JSONObject answer = detail.answer(p, uid);
            if (answer.optInt("errorCode") == 0 && uid != null) {
                seen(uid, p.optLong("post_id"));
            }
            return answer.optJSONObject("data") == null ? answer : answer.put("data", liked(answer.getJSONObject("data"), uid));
        });
        for (String list : new String[] {"top", "latest", "best", "hot", "hots", "joined"}) {
            RestApiServer.Route route = routes.get("/group/v1/flow/" + list);
            routes.put("/group/v1/flow/" + list, (p, uid) -> {
                JSONObject answer = route.answer(p, uid);
                JSONArray data = answer.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    liked(data.getJSONObject(i), uid);
                }
                return answer;
            });
        }
        routes.put("/groupMember/v1/getCats", (p, uid) -> categories());
        routes.put("/groupMember/v1/getGroupListByCats", (p, uid) -> groupsOf(p, uid));
        routes.put("/groupMember/v1/listMayLikeGroup", (p, uid) -> mayLike(uid));
        routes.put("/groupMember/v1/searchGroup", (p, uid) -> searchGroups(p, uid));
        routes.put("/group/v1/searchPostByTime", (p, uid) -> searchPosts(detail, p, uid, false));
        routes.put("/group/v1/searchPostByHot", (p, uid) -> searchPosts(detail, p, uid, true));
        routes.put("/group/v1/flow/self", (p, uid) -> signed(uid, () -> minePosts(detail, p, uid)));
        routes.put("/group/v1/comment/postList", (p, uid) -> signed(uid, () -> commentedPosts(detail, p, uid)));
        routes.put("/group/v1/flow/recentViews", (p, uid) -> signed(uid, () -> viewedPosts(detail, p, uid)));
        routes.put("/group/v1/flow/recentViews/delete", (p, uid) -> signed(uid, () -> forget(p, uid)));
        routes.put("/group/v1/comment/queryList", this::comments);
        routes.put("/group/v1/comment/delete", (p, uid) -> signed(uid, () -> deleteComment(p, uid)));
        routes.put("/group/v1/like/send", (p, uid) -> signed(uid, () -> like(p, uid)));
        routes.put("/group/v1/like/queryList", this::likers);
        routes.put("/group/v1/forward/queryList", this::forwards);
        routes.put("/group/v1/post/delete_post", (p, uid) -> signed(uid, () -> deletePost(p, uid)));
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

    private SocialApi social() {
        return SocialApi.of(safe);
    }

    private synchronized void seen(int uid, long postId) {
        views.computeIfAbsent((long) uid, k -> new LinkedHashMap<>()).remove(postId);
        views.get((long) uid).put(postId, System.currentTimeMillis());
    }

    private synchronized JSONObject liked(JSONObject essay, Integer uid) throws JSONException {
        Map<Long, Long> of = likes.getOrDefault(essay.optLong("id"), new LinkedHashMap<>());
        return essay.put("is_like", uid != null && of.containsKey((long) uid) ? 1 : 0).put("like_count", of.size());
    }

    /** The posts (in SocialApi's form) of the list that still stand, count of them. */
    private JSONObject essays(RestApiServer.Route detail, List<SocialApi.Essay> list, Integer uid, int count) throws JSONException {
        JSONArray data = new JSONArray();
        for (SocialApi.Essay essay : list) {
            JSONObject answer = essay.deleted || data.length() >= Math.max(1, count) ? null
                    : detail.answer(new JSONObject().put("post_id", essay.id), uid);
            if (answer != null && answer.optJSONObject("data") != null) {
                data.put(liked(answer.getJSONObject("data"), uid));
            }
        }
        return data.length() == 0 ? fail(204, "没有更多了") : ok(data);
    }

    private List<SocialApi.Essay> allEssays() {
        List<SocialApi.Essay> all = new ArrayList<>();
        for (SocialApi.Group group : groups()) {
            all.addAll(social().essaysOf(group.id));
        }
        return all;
    }

    /** The groups of SocialApi's store, by trying the ids of the categories and the posts' groups. */
    private List<SocialApi.Group> groups() {
        return social().groups();
    }

    private JSONObject groupJson(SocialApi.Group group, Integer uid) throws JSONException {
        Integer access = uid == null ? null : group.members.get((long) uid);
        int members = 0;
        for (int a : group.members.values()) {
            members += a == 6 ? 0 : 1;
        }
        return new JSONObject().put("id", group.id).put("name", group.name).put("icon", "").put("description", group.description)
                .put("groupType", group.groupType).put("groupStatus", 1).put("memberCount", members)
                .put("access", access == null ? 0 : access).put("joinTitle", access != null && (access == 1 || access == 2) ? "已加入" : "加入");
    }

    private synchronized JSONObject categories() throws JSONException {
        JSONArray data = new JSONArray();
        for (Category top : categories) {
            if (top.parent == 0) {
                JSONArray children = new JSONArray();
                for (Category child : categories) {
                    if (child.parent == top.id) {
                        children.put(new JSONObject().put("catId", child.id).put("title", child.title).put("cat_parent", top.id));
                    }
                }
                data.put(new JSONObject().put("catId", top.id).put("title", top.title).put("cat_parent", 0)
                        .put("child_forum_cat_list", children));
            }
        }
        return ok(data);
    }

    private JSONObject page(List<SocialApi.Group> list, Integer uid, int page, int size) throws JSONException {
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        JSONArray data = new JSONArray();
        for (SocialApi.Group group : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + Math.max(1, size)))) {
            data.put(groupJson(group, uid));
        }
        return ok(data);
    }

    /** The groups of the categories in catList (a category's children included). */
    private synchronized JSONObject groupsOf(JSONObject p, Integer uid) throws JSONException {
        JSONArray cats = p.optJSONArray("catList");
        List<SocialApi.Group> list = new ArrayList<>();
        for (int i = 0; cats != null && i < cats.length(); i++) {
            for (Category category : categories) {
                if (category.id == cats.getLong(i) || category.parent == cats.getLong(i)) {
                    for (long id : category.groups) {
                        SocialApi.Group group = social().group(id);
                        if (group != null && !list.contains(group)) {
                            list.add(group);
                        }
                    }
                }
            }
        }
        return page(list, uid, p.optInt("page", 1), p.optInt("size", 20));
    }

    private static int members(SocialApi.Group group) {
        return group.members.size();
    }

    private synchronized JSONObject mayLike(Integer uid) throws JSONException {
        List<SocialApi.Group> list = new ArrayList<>();
        for (SocialApi.Group group : groups()) {
            if (uid == null || !group.members.containsKey((long) uid)) {
                list.add(group);
            }
        }
        list.sort((a, b) -> members(b) - members(a));
        return page(list, uid, 1, 20);
    }

    private synchronized JSONObject searchGroups(JSONObject p, Integer uid) throws JSONException {
        String word = p.optString("searchStr", "").trim();
        List<SocialApi.Group> list = new ArrayList<>();
        for (SocialApi.Group group : groups()) {
            if (!word.isEmpty() && (group.name.contains(word) || group.description.contains(word))) {
                list.add(group);
            }
        }
        return page(list, uid, p.optInt("page", 1), p.optInt("size", 20));
    }

    private static String text(SocialApi.Essay essay) {
        return essay.title + " " + essay.content;
    }

    private synchronized JSONObject searchPosts(RestApiServer.Route detail, JSONObject p, Integer uid, boolean hot) throws JSONException {
        String word = p.optString("search_str", "").trim();
        long groupId = p.optLong("group_id", 0);
        List<SocialApi.Essay> list = new ArrayList<>();
        for (SocialApi.Essay essay : allEssays()) {
            if (!essay.deleted && !word.isEmpty() && text(essay).contains(word) && (groupId == 0 || essay.groupId == groupId)) {
                list.add(essay);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        if (hot) {
            list.sort((a, b) -> (likesOf(b.id).size() + b.comments.size()) - (likesOf(a.id).size() + a.comments.size()));
        }
        int size = Math.max(1, p.optInt("size", 20)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        return essays(detail, list.subList(Math.min(from, list.size()), list.size()), uid, size);
    }

    /** Of the list, those before the post "after" (the last shown; 0: from the start). */
    private static List<SocialApi.Essay> after(List<SocialApi.Essay> list, long after) {
        for (int i = 0; after > 0 && i < list.size(); i++) {
            if (list.get(i).id == after) {
                return list.subList(i + 1, list.size());
            }
        }
        return list;
    }

    private JSONObject minePosts(RestApiServer.Route detail, JSONObject p, int uid) throws JSONException {
        List<SocialApi.Essay> list = new ArrayList<>();
        for (SocialApi.Essay essay : allEssays()) {
            if (essay.uid == uid) {
                list.add(essay);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return essays(detail, after(list, p.optLong("after")), uid, p.optInt("count", 20));
    }

    private static long lastComment(SocialApi.Essay essay, int uid) {
        long last = 0;
        for (JSONObject comment : essay.comments) {
            last = comment.optLong("uid") == uid ? Math.max(last, comment.optLong("create_time")) : last;
        }
        return last;
    }

    private JSONObject commentedPosts(RestApiServer.Route detail, JSONObject p, int uid) throws JSONException {
        long before = p.optLong("last_create_time", 0);
        List<SocialApi.Essay> list = new ArrayList<>();
        for (SocialApi.Essay essay : allEssays()) {
            long last = lastComment(essay, uid);
            if (last > 0 && (before <= 0 || last < before)) {
                list.add(essay);
            }
        }
        list.sort((a, b) -> Long.compare(lastComment(b, uid), lastComment(a, uid)));
        return essays(detail, list, uid, p.optInt("limit", 20));
    }

    private JSONObject viewedPosts(RestApiServer.Route detail, JSONObject p, int uid) throws JSONException {
        List<Map.Entry<Long, Long>> seen = new ArrayList<>(views.getOrDefault((long) uid, new LinkedHashMap<>()).entrySet());
        java.util.Collections.reverse(seen);
        List<SocialApi.Essay> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : seen) {
            for (SocialApi.Essay essay : allEssays()) {
                if (essay.id == e.getKey()) {
                    list.add(essay);
                }
            }
        }
        return essays(detail, after(list, p.optLong("after")), uid, p.optInt("count", 20));
    }

    private JSONObject forget(JSONObject p, int uid) throws JSONException {
        Map<Long, Long> seen = views.computeIfAbsent((long) uid, k -> new LinkedHashMap<>());
        if (p.optInt("clear") == 1) {
            seen.clear();
        }
        JSONArray items = p.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            seen.remove(items.getJSONObject(i).optLong("post_id"));
        }
        return ok(new JSONObject());
    }

    private SocialApi.Essay essay(long id) {
        for (SocialApi.Essay essay : allEssays()) {
            if (essay.id == id && !essay.deleted) {
                return essay;
            }
        }
        return null;
    }

    private JSONObject user(long uid) throws JSONException {
        SafeServer.Account a = safe.account((int) uid);
        String name = a == null ? "" : a.name;
        return new JSONObject().put("id", uid).put("nickname", name).put("name", name).put("icon", a == null ? "" : a.headUrl);
    }

    private JSONObject commentJson(SocialApi.Essay essay, JSONObject c) throws JSONException {
        JSONArray children = new JSONArray();
        for (JSONObject child : essay.comments) {
            if (child.optLong("parent_id") == c.optLong("cid")) {
                children.put(commentJson(essay, child));
            }
        }
        return new JSONObject().put("cid", c.optLong("cid")).put("uid", c.optLong("uid")).put("nickname", c.optString("nickname"))
                .put("ugc_id", essay.id).put("ugc_uid", essay.uid).put("parent_id", c.optLong("parent_id"))
                .put("create_time", c.optLong("create_time")).put("comment", c.opt("content"))
                .put("publisher", user(c.optLong("uid"))).put("is_author", c.optLong("uid") == essay.uid ? 1 : 0)
                .put("comment_child_count", children.length()).put("comment_child_list", children);
    }

    /** A post's comments (or the replies of parent_cid), oldest first (sort_type 1: newest first), after last_cid. */
    private synchronized JSONObject comments(JSONObject p, Integer uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("post_id"));
        if (essay == null) {
            return fail(1258010, "内容不存在或已删除");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : essay.comments) {
            if (c.optLong("parent_id") == Math.max(0, p.optLong("parent_cid"))) {
                list.add(c);
            }
        }
        if (p.optInt("sort_type") == 1) {
            java.util.Collections.reverse(list);
        }
        int from = 0;
        for (int i = 0; p.optLong("last_cid") > 0 && i < list.size(); i++) {
            from = list.get(i).optLong("cid") == p.optLong("last_cid") ? i + 1 : from;
        }
        JSONArray data = new JSONArray();
        for (JSONObject c : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + Math.max(1, p.optInt("limit", 20))))) {
            data.put(commentJson(essay, c));
        }
        return data.length() == 0 ? fail(204, "没有更多了").put("count", essay.comments.size())
                : ok(data).put("count", essay.comments.size());
    }

    private JSONObject deleteComment(JSONObject p, int uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("post_id"));
        for (JSONObject c : essay == null ? new ArrayList<JSONObject>() : essay.comments) {
            if (c.optLong("cid") == p.optLong("cid")) {
                if (c.optLong("uid") != uid && essay.uid != uid) {
                    return fail(1258030, "不能删除别人的评论");
                }
                essay.comments.remove(c);
                return ok(new JSONObject().put("cid", p.optLong("cid")).put("total_num", essay.comments.size()));
            }
        }
        return fail(1258010, "评论不存在或已删除");
    }

    private JSONObject like(JSONObject p, int uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("post_id"));
        if (essay == null) {
            return fail(1258010, "内容不存在或已删除");
        }
        Map<Long, Long> of = likes.computeIfAbsent(essay.id, k -> new LinkedHashMap<>());
        if (p.optInt("liked_status") == 1) {
            of.put((long) uid, System.currentTimeMillis());
        } else {
            of.remove((long) uid);
        }
        essay.likes = of.size();
        return ok(new JSONObject().put("like_count", of.size()));
    }

    /** The post's likers, latest first, limit of them liked before last_liked_time (0: from the start). */
    private synchronized JSONObject likers(JSONObject p, Integer uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("like_id"));
        if (essay == null) {
            return fail(1258010, "内容不存在或已删除");
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(likes.getOrDefault(essay.id, new LinkedHashMap<>()).entrySet());
        java.util.Collections.reverse(list);
        long last = p.optLong("last_liked_time", 0);
        JSONArray data = new JSONArray();
        for (Map.Entry<Long, Long> e : list) {
            if ((last <= 0 || e.getValue() < last) && data.length() < Math.max(1, p.optInt("limit", 20))) {
                SafeServer.Account a = safe.account(e.getKey().intValue());
                data.put(new JSONObject().put("uid", e.getKey()).put("icon_url", a == null ? "" : a.headUrl)
                        .put("liked_id", essay.id).put("liked_status", 1).put("liked_time", e.getValue()).put("liked_type", 1)
                        .put("publisher", user(e.getKey())));
            }
        }
        return data.length() == 0 ? fail(204, "没有更多了") : ok(data);
    }

    /** The posts (FeedApi's store) that forward the group post, newest first, after last_id. */
    private synchronized JSONObject forwards(JSONObject p, Integer uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("post_id"));
        if (essay == null) {
            return fail(1258010, "内容不存在或已删除");
        }
        return FeedApi.of(safe).forwardsOf(essay.id, p.optLong("last_id", 0), p.optInt("limit", 20), uid);
    }

    private JSONObject deletePost(JSONObject p, int uid) throws JSONException {
        SocialApi.Essay essay = essay(p.optLong("postid"));
        SocialApi.Group group = essay == null ? null : social().group(essay.groupId);
        if (essay == null) {
            return fail(1258010, "内容不存在或已删除");
        }
        if (essay.uid != uid && (group == null || group.leader != uid)) {
            return fail(1258030, "只能删除自己的帖子");
        }
        essay.deleted = true;
        return ok(new JSONObject());
    }
}
