// Part of the legacy method API replacement (LegacyApiServer): the calls of publishing, campus pages, live rooms
// and albums, computed from the request and an in-memory store. LegacyApiServer installs them into its method table.
//  - status.set: a post of the signed-in user (privacy 99, or none: public; else friends only), stored as a feed; answers its id.
package com.obvadex.stub.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class MediaApi {

    private final LegacyApiServer server;

    private MediaApi(LegacyApiServer server) {
        this.server = server;
    }

    static void install(LegacyApiServer server, Map<String, LegacyApiServer.Method> methods) {
        MediaApi api = new MediaApi(server);
        methods.put("status.set", api::statusSet);
    }

    private static JSONObject signInFirst() throws JSONException {
        return LegacyApiServer.error(102, "请先登录");
    }

    private JSONObject statusSet(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return signInFirst();
        }
        String text = c.p.get("status");
        if (text == null || text.trim().isEmpty()) {
            return LegacyApiServer.error(100, "内容不能为空");
        }
        long privacy = c.num("privacy", 99);
        LegacyApiServer.Feed feed = server.addFeed(c.viewer, text, privacy == 99);
        feed.time = System.currentTimeMillis();
        return new JSONObject().put("id", feed.id).put("result", 1);
    }
}
