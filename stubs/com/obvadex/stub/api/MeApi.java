// Part of the replacements of the program's servers: the own-profile and settings calls of the legacy method API
// (LegacyApiServer methods), computed from the request and an in-memory store of each user's profile values and
// main privacy (users and sessions are SafeServer's). Every call needs a session (102 without one).
//  - profile.updateInfo (type, values: a JSON object of the fields, e.g. update_birthday): keeps the user's
//    latest value of each field; answers {"result": 1}.
//  - profile.setMainPrivacy (open): the user's homepage open to everyone (true) or to friends only; {"result": 1}.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class MeApi {

    private static final Map<SafeServer, MeApi> APIS = new IdentityHashMap<>();

    /** user -> the latest value of each profile field sent with profile.updateInfo. */
    private final Map<Long, JSONObject> profileValues = new HashMap<>();
    /** user -> homepage open to everyone. */
    private final Map<Long, Boolean> mainPrivacy = new HashMap<>();

    private MeApi() {
    }

    public static synchronized MeApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, k -> new MeApi());
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("profile.updateInfo", this::updateInfo);
        methods.put("profile.setMainPrivacy", this::setMainPrivacy);
    }

    /** The profile fields uid sent (copy). */
    public synchronized JSONObject profileValues(long uid) throws JSONException {
        return new JSONObject(profileValues.getOrDefault(uid, new JSONObject()).toString());
    }

    /** Whether uid's homepage is open to everyone (null: never set). */
    public synchronized Boolean mainPrivacy(long uid) {
        return mainPrivacy.get(uid);
    }

    private synchronized JSONObject updateInfo(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        JSONObject values = new JSONObject(c.p.getOrDefault("values", "{}"));
        JSONObject mine = profileValues.computeIfAbsent(c.viewer, k -> new JSONObject());
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mine.put(key, values.get(key));
        }
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject setMainPrivacy(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null) {
            return LegacyApiServer.error(102, "请先登录");
        }
        mainPrivacy.put(c.viewer, "true".equals(c.p.get("open")) || "1".equals(c.p.get("open")));
        return new JSONObject().put("result", 1);
    }
}
