// Part of the legacy method API replacement (LegacyApiServer): the calls about the news articles of the "推荐" tab
// (LegacyApiServer's news store), computed from the request and an in-memory store of their comments, and the news
// feed API that the news pages call at their own address (http://api-feed.example, setting
// renren.setting.NEWS_FEED_URL; LocalServers points it at <legacy api>/newsfeed, so its paths come here as methods
// "newsfeed.User.<name>"). LegacyApiServer installs them into its method table.
//  - news.getComments (newsid, page): the article's comments, newest first, PAGE_SIZE a page (result {totalcount,
//    lists}); news.addComment (content, newsid, parentid, replycommentid, replyuserid): a comment of the signed-in
//    user (result {commentid}); news.deleteComment (commentid): its author takes it back; news.likeComment
//    (commentid): the signed-in user likes it (again: takes the like back);
//  - news.pullNoLogin (type): the reminder shown to a signed-out user: the newest article (title: its source, news:
//    its title, linkId 6: the newsfeed) or, type "livevideo", the newest open live room (linkId 7, html5_url naming
//    the room); none: no title;
//  - newsfeed.User.likenews / collectionnews (newsid, flag 1 like or collect, 0 take back, sign): checked against
//    the sign the client makes (MD5 of "Obvadex0.1user" + the call + uid + newsid + flag + "android");
//    newsfeed.User.collectmsglists (page, pagesize, viewuserid): that user's collected articles, latest first;
//  - activity.getFestivalRemind: the festival reminders of the HOME feed that are on now (activityRemindList).
// Answers carry the gateway's rspcode 1000 (LegacyApiServer adds it); one store per SafeServer (of()).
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
import java.util.WeakHashMap;

public class NewsApi {

    /** A comment on a news article; time in seconds. */
    public static class NewsComment {
        public final int id;
        public final long newsId, uid;
        public String content;
        public int parentId, replyCommentId;
        public String replyUserId = "";
        public long time;
        public final Set<Long> likes = new LinkedHashSet<>();

        NewsComment(int id, long newsId, long uid) {
            this.id = id;
            this.newsId = newsId;
            this.uid = uid;
        }
    }

    /** A festival reminder shown over the HOME feed between start and end (milliseconds). */
    public static class FestivalRemind {
        public final int id;
        public String actUrl, picUrl;
        public long start, end;

        FestivalRemind(int id) {
            this.id = id;
        }
    }

    static final int PAGE_SIZE = 20;
    private static final Map<SafeServer, NewsApi> APIS = new WeakHashMap<>();

    private final SafeServer safe;
    private final List<NewsComment> comments = new ArrayList<>();
    private final List<FestivalRemind> reminds = new ArrayList<>();
    /** user -> the news ids collected, latest last */
    private final Map<Long, List<Long>> collected = new java.util.HashMap<>();
    private LegacyApiServer server;
    private int nextId = 1;

    private NewsApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized NewsApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, NewsApi::new);
    }

    /** The comments of the article, oldest first. */
    public synchronized List<NewsComment> commentsOf(long newsId) {
        List<NewsComment> list = new ArrayList<>();
        for (NewsComment c : comments) {
            if (c.newsId == newsId) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized FestivalRemind addFestivalRemind(String actUrl, String picUrl, long start, long end) {
        FestivalRemind remind = new FestivalRemind(nextId++);
        remind.actUrl = actUrl;
        remind.picUrl = picUrl;
        remind.start = start;
        remind.end = end;
        reminds.add(remind);
        return remind;
    }

    void installMethods(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        this.server = server;
        methods.put("news.getComments", this::comments);
        methods.put("news.addComment", this::addComment);
        methods.put("news.deleteComment", this::deleteComment);
        methods.put("news.likeComment", this::likeComment);
        methods.put("news.pullNoLogin", this::reminder);
        methods.put("newsfeed.User.likenews", c -> mark(c, "likenews", true));
        methods.put("newsfeed.User.collectionnews", c -> mark(c, "collectionnews", false));
        methods.put("newsfeed.User.collectmsglists", this::collection);
        methods.put("activity.getFestivalRemind", c -> festivalReminds());
    }

    private synchronized JSONObject festivalReminds() throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (FestivalRemind r : reminds) {
            if (r.start <= now && now < r.end) {
                list.put(new JSONObject().put("id", r.id).put("actUrl", r.actUrl).put("picUrl", r.picUrl)
                        .put("startTime", r.start).put("endTime", r.end));
            }
        }
        return new JSONObject().put("activityRemindList", list);
    }

    private LegacyApiServer.News article(String id) {
        for (LegacyApiServer.News n : server.newsList()) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return LegacyApiServer.error(code, message);
    }

    private JSONObject commentJson(NewsComment c, Long viewer) throws JSONException {
        SafeServer.Account author = safe.account((int) c.uid);
        JSONObject json = new JSONObject().put("commentid", c.id).put("newsid", String.valueOf(c.newsId))
                .put("content", c.content).put("ctime", c.time).put("utime", c.time).put("parentid", c.parentId)
                .put("replycommentid", c.replyCommentId).put("replyuserid", c.replyUserId).put("userid", String.valueOf(c.uid))
                .put("userinfo", new JSONObject().put("headimgurl", author == null ? "" : author.headUrl)
                        .put("username", author == null ? "" : author.name).put("isrobot", "0"))
                .put("likecount", c.likes.size()).put("iflike", viewer != null && c.likes.contains(viewer) ? 1 : 0)
                .put("status", 1);
        for (NewsComment replied : comments) {
            if (replied.id == c.replyCommentId && c.replyCommentId != 0) {
                SafeServer.Account who = safe.account((int) replied.uid);
                json.put("replycomment", new JSONObject().put("commentid", replied.id).put("content", replied.content)
                        .put("userid", String.valueOf(replied.uid))
                        .put("userinfo", new JSONObject().put("username", who == null ? "" : who.name)
                                .put("headimgurl", who == null ? "" : who.headUrl)));
            }
        }
        return json;
    }

    private synchronized JSONObject comments(LegacyApiServer.Call c) throws JSONException {
        LegacyApiServer.News n = article(c.p.get("newsid"));
        if (n == null) {
            return fail(200, "新闻不存在");
        }
        List<NewsComment> list = commentsOf(n.id);
        java.util.Collections.reverse(list);
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * PAGE_SIZE;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            items.put(commentJson(list.get(i), c.viewer));
        }
        return new JSONObject().put("result", new JSONObject().put("totalcount", String.valueOf(list.size())).put("lists", items));
    }

    private synchronized JSONObject addComment(LegacyApiServer.Call c) throws JSONException {
        LegacyApiServer.News n = article(c.p.get("newsid"));
        String content = c.p.get("content");
        if (c.viewer == null) {
            return fail(102, "请先登录");
        }
        if (n == null || content == null || content.trim().isEmpty()) {
            return fail(100, "评论内容不能为空");
        }
        NewsComment comment = new NewsComment(nextId++, n.id, c.viewer);
        comment.content = content;
        comment.parentId = (int) c.num("parentid", 0);
        comment.replyCommentId = (int) c.num("replycommentid", 0);
        comment.replyUserId = c.p.containsKey("replyuserid") ? c.p.get("replyuserid") : "";
        comment.time = System.currentTimeMillis() / 1000;
        comments.add(comment);
        n.comments = commentsOf(n.id).size();
        return new JSONObject().put("result", new JSONObject().put("commentid", comment.id));
    }

    private NewsComment comment(LegacyApiServer.Call c) {
        for (NewsComment comment : comments) {
            if (comment.id == c.num("commentid", 0)) {
                return comment;
            }
        }
        return null;
    }

    private synchronized JSONObject deleteComment(LegacyApiServer.Call c) throws JSONException {
        NewsComment comment = comment(c);
        if (comment == null || c.viewer == null || comment.uid != c.viewer) {
            return fail(200, "不能删除这条评论");
        }
        comments.remove(comment);
        LegacyApiServer.News n = article(String.valueOf(comment.newsId));
        if (n != null) {
            n.comments = commentsOf(n.id).size();
        }
        return new JSONObject().put("result", new JSONObject().put("commentid", comment.id));
    }

    private synchronized JSONObject likeComment(LegacyApiServer.Call c) throws JSONException {
        NewsComment comment = comment(c);
        if (comment == null || c.viewer == null) {
            return fail(200, "评论不存在");
        }
        if (!comment.likes.remove(c.viewer)) {
            comment.likes.add(c.viewer);
        }
        return new JSONObject().put("result", new JSONObject().put("likecount", comment.likes.size()));
    }

    /** The reminder of a signed-out user: the newest article, or (livevideo) the newest open live room. */
    private JSONObject reminder(LegacyApiServer.Call c) throws JSONException {
        if ("livevideo".equals(c.p.get("type"))) {
            for (MediaApi.LiveRoom room : server.media().liveRooms()) {
                if (room.open) {
                    SafeServer.Account host = safe.account((int) room.hostUid);
                    return new JSONObject().put("title", (host == null ? "" : host.name) + " 正在直播")
                            .put("news", room.title).put("linkId", 7)
                            .put("html5_url", server.baseUrl() + "/live?roomId=" + room.id);
                }
            }
            return new JSONObject().put("title", "").put("news", "");
        }
        List<LegacyApiServer.News> list = server.newsList();
        if (list.isEmpty()) {
            return new JSONObject().put("title", "").put("news", "");
        }
        LegacyApiServer.News newest = list.get(0);
        return new JSONObject().put("title", newest.source).put("news", newest.title).put("linkId", 6)
                .put("html5_url", newest.url);
    }

    /** A like (likenews) or a collection (collectionnews) of the signed-in user, checked against the client's sign. */
    private synchronized JSONObject mark(LegacyApiServer.Call c, String call, boolean like) throws JSONException {
        if (c.viewer == null) {
            return fail(102, "请先登录");
        }
        String newsId = c.p.get("newsid");
        long flag = c.num("flag", -1);
        String sign = LegacyApiServer.md5("Obvadex0.1user" + call + c.viewer + newsId + flag + "android");
        if (!sign.equalsIgnoreCase(c.p.get("sign"))) {
            return fail(104, "签名错误");
        }
        LegacyApiServer.News n = article(newsId);
        if (n == null || (flag != 0 && flag != 1)) {
            return fail(200, "新闻不存在");
        }
        Set<Long> marks = like ? n.likes : n.collectors;
        List<Long> mine = collected.computeIfAbsent(c.viewer, k -> new ArrayList<>());
        if (flag == 1) {
            marks.add(c.viewer);
            if (!like) {
                mine.remove(n.id);
                mine.add(n.id);
            }
        } else {
            marks.remove(c.viewer);
            if (!like) {
                mine.remove(n.id);
            }
        }
        return new JSONObject().put("result", new JSONObject().put("likecount", n.likes.size()));
    }

    /** The articles viewuserid collected, latest first, a page (from 1) of pagesize. */
    private synchronized JSONObject collection(LegacyApiServer.Call c) throws JSONException {
        long uid = c.num("viewuserid", c.viewer == null ? 0 : c.viewer);
        List<Long> ids = new ArrayList<>(collected.getOrDefault(uid, new ArrayList<>()));
        java.util.Collections.reverse(ids);
        int size = (int) Math.max(1, c.num("pagesize", 10));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            LegacyApiServer.News n = article(String.valueOf(ids.get(i)));
            if (n != null) {
                items.put(LegacyApiServer.newsJson(n, c.viewer));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("lists", items).put("total", ids.size()));
    }
}
