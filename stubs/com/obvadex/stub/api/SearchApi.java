// Part of the replacements of the program's servers: the searches, computed from the request and the stores of the
// other parts (users and friendships: SafeServer; posts and topics: FeedApi; school pages: MediaApi).
//  Legacy methods (LegacyApiServer):
//  - search.friends (keyword, page, page_size): the users whose name holds the keyword, friends first (total,
//    friends); search.specificId (keyword): the user whose id it is (user_id, user_name, head_url, specific_id);
//  - search.pages (keyword, page, page_size) and page.getHotRecommend: the school pages whose name holds the keyword
//    (most fans first for the hot ones), in both forms the client reads (page_list and pageBasicList);
//  - search.accounts (keyword, types): the public accounts of that name; this store holds none (account_list empty).
//  REST routes (RestApiServer):
//  - /search/user/v1/findRelationList (name, page, size): the users of that name related to the viewer (friends,
//    then friends of friends, with how);
//  - /gateway/sub/v1/search (searchWord): the search page's sections in one answer, each the answer of its own call
//    as text (infoList [{methodKey, methodValue}]): 2 users (/search/user/v1/findUserInfo), 4 hottest posts
//    (/ugc/v1/searchByHot), 5 topics (/topic/v1/search), 9 related words (the topic and user names that hold the
//    word), 10 newest posts (/ugc/v1/searchByTime).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SearchApi {

    private static final Map<SafeServer, SearchApi> APIS = new WeakHashMap<>();

    private final SafeServer safe;
    private LegacyApiServer server;

    private SearchApi(SafeServer safe) {
        this.safe = safe;
    }

    public static synchronized SearchApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, SearchApi::new);
    }

    void installMethods(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        this.server = server;
        methods.put("search.friends", this::friends);
        methods.put("search.specificId", this::specificId);
        methods.put("search.pages", c -> pages(c, c.p.getOrDefault("keyword", "").trim()));
        methods.put("page.getHotRecommend", c -> pages(c, null));
        methods.put("search.accounts", c -> new JSONObject().put("account_list", new JSONArray()).put("list_size", 0));
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/search/user/v1/findRelationList", this::relatedUsers);
        routes.put("/gateway/sub/v1/search", (p, uid) -> gateway(routes, p, uid));
    }

    private boolean friends(long a, long b) {
        SafeServer.Account account = safe.account((int) a);
        return account != null && account.friends.contains((int) b);
    }

    /** The users whose name holds the word, but the viewer; friends of the viewer first. */
    private List<SafeServer.Account> named(String word, Long viewer) {
        List<SafeServer.Account> list = new ArrayList<>();
        for (SafeServer.Account a : safe.accounts()) {
            if (!word.isEmpty() && a.name != null && a.name.contains(word) && (viewer == null || a.uid != viewer)) {
                list.add(a);
            }
        }
        list.sort((a, b) -> Boolean.compare(viewer != null && friends(viewer, b.uid), viewer != null && friends(viewer, a.uid)));
        return list;
    }

    private JSONObject friends(LegacyApiServer.Call c) throws JSONException {
        List<SafeServer.Account> list = named(c.p.getOrDefault("keyword", "").trim(), c.viewer);
        int size = (int) Math.max(1, c.num("page_size", 20));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray items = new JSONArray();
        for (SafeServer.Account a : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) {
            int common = 0;
            SafeServer.Account me = c.viewer == null ? null : safe.account(c.viewer.intValue());
            for (int f : a.friends) {
                common += me != null && me.friends.contains(f) ? 1 : 0;
            }
            items.put(new JSONObject().put("user_id", a.uid).put("name", a.name).put("head_url", a.headUrl)
                    .put("is_friend", c.viewer != null && friends(c.viewer, a.uid) ? 1 : 0).put("shared_friends_count", common)
                    .put("network", a.school == null ? "" : a.school).put("gender", String.valueOf(a.gender)));
        }
        return new JSONObject().put("total", list.size()).put("friends", items);
    }

    /** The user whose id is the keyword. */
    private JSONObject specificId(LegacyApiServer.Call c) throws JSONException {
        String word = c.p.getOrDefault("keyword", "").trim();
        SafeServer.Account a = word.matches("\\d{1,9}") ? safe.account(Integer.parseInt(word)) : null;
        if (a == null) {
            return new JSONObject().put("count", 0);
        }
        return new JSONObject().put("user_id", a.uid).put("user_name", a.name).put("head_url", a.headUrl)
                .put("specific_id", String.valueOf(a.uid));
    }

    /** The school pages whose name holds the word (null: all, most fans first). */
    private JSONObject pages(LegacyApiServer.Call c, String word) throws JSONException {
        List<MediaApi.SchoolPage> list = new ArrayList<>();
        for (MediaApi.SchoolPage page : server.media().schoolPages()) {
            if (word == null || !word.isEmpty() && page.name.contains(word)) {
                list.add(page);
            }
        }
        if (word == null) {
            list.sort((a, b) -> b.fans.size() - a.fans.size());
        }
        int size = (int) c.num("page_size", 0) > 0 ? (int) c.num("page_size", 0) : list.size();
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * size;
        JSONArray pageList = new JSONArray(), basic = new JSONArray();
        for (MediaApi.SchoolPage page : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + Math.max(size, 1)))) {
            boolean fan = c.viewer != null && page.fans.contains(c.viewer);
            pageList.put(new JSONObject().put("id", page.id).put("page_name", page.name).put("head_url", "")
                    .put("classification", "学校").put("fans_count", page.fans.size()).put("is_checked", 1).put("is_fan", fan ? 1 : 0));
            basic.put(new JSONObject().put("pageId", page.id).put("pageName", page.name).put("pageHead", "")
                    .put("fansCount", page.fans.size()).put("mateCount", server.media().studentsOf(page.universityId).size())
                    .put("isFans", fan ? 1 : 0));
        }
        return new JSONObject().put("count", list.size()).put("page_list", pageList).put("pageBasicList", basic);
    }

    /** The users of that name who are the viewer's friends or friends of friends, page (from 1) of size. */
    private JSONObject relatedUsers(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return new JSONObject().put("errorCode", 102).put("errorMsg", "请先登录");
        }
        SafeServer.Account me = safe.account(uid);
        JSONArray data = new JSONArray();
        List<JSONObject> found = new ArrayList<>();
        for (SafeServer.Account a : named(p.optString("name", "").trim(), (long) uid)) {
            int common = 0;
            for (int f : a.friends) {
                common += me != null && me.friends.contains(f) ? 1 : 0;
            }
            boolean friend = friends(uid, a.uid);
            if (friend || common > 0) {
                found.add(new JSONObject().put("uid", a.uid).put("nickname", a.name).put("headUrl", a.headUrl)
                        .put("mainUrl", a.headUrl).put("tinyUrl", a.headUrl).put("largeUrl", a.headUrl).put("gender", a.gender)
                        .put("relationship", friend ? "好友" : common + "个共同好友"));
            }
        }
        int size = Math.max(1, p.optInt("size", 20));
        int from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        for (JSONObject user : found.subList(Math.min(from, found.size()), Math.min(found.size(), from + size))) {
            data.put(user);
        }
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", data);
    }

    /** The sections of the search page, each computed by its own call. */
    private JSONObject gateway(Map<String, RestApiServer.Route> routes, JSONObject p, Integer uid) throws JSONException {
        String word = p.optString("searchWord", "").trim();
        JSONArray info = new JSONArray();
        info.put(section(2, routes.get("/search/user/v1/findUserInfo").answer(new JSONObject().put("name", word).put("page", 1).put("size", 20), uid)));
        info.put(section(4, routes.get("/ugc/v1/searchByHot").answer(new JSONObject().put("search_str", word), uid)));
        info.put(section(5, routes.get("/topic/v1/search").answer(new JSONObject().put("search_str", word), uid)));
        JSONArray related = new JSONArray();
        JSONObject topics = routes.get("/topic/v1/search").answer(new JSONObject().put("search_str", word), uid);
        for (int i = 0; topics.optJSONArray("data") != null && i < topics.getJSONArray("data").length(); i++) {
            related.put(topics.getJSONArray("data").getJSONObject(i).getString("name"));
        }
        for (SafeServer.Account a : named(word, uid == null ? null : (long) uid)) {
            related.put(a.name);
        }
        info.put(section(9, new JSONObject().put("errorCode", 0).put("errorMsg", "").put("recsearchsimquery", related)));
        info.put(section(10, routes.get("/ugc/v1/searchByTime").answer(new JSONObject().put("search_str", word), uid)));
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("data", new JSONObject().put("infoList", info));
    }

    private static JSONObject section(int key, JSONObject answer) throws JSONException {
        return new JSONObject().put("methodKey", key).put("methodValue", answer.toString());
    }
}
