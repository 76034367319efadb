// Part of the replacements of the program's servers: the calls of the chat screens that the program's server
// answers for the IM (Tencent Cloud IM; its stand-in com.tencent.imsdk.v2 keeps the messages and groups, and
// this server reaches it as the program's server reaches the IM service's server API: LocalImHub).
//  REST (answers {"errorCode": 0, "errorMsg": "", ...}; a session is needed):
//  - /notify/v1/getUserSig: the signed-in user's IM signature (data.userSig, success true), made from the
//    user's id and session; the account is made known to the IM with its name and head picture;
//  - /notify/v1/destroyGroup {groupId}: the IM group is dismissed when the signed-in user owns it (else 10004).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;
import com.tencent.imsdk.v2.LocalImHub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ChatApi {

    private final SafeServer safe;

    ChatApi(SafeServer safe) {
        this.safe = safe;
    }

    void installRoutes(Map<String, RestApiServer.Route> routes) {
        routes.put("/notify/v1/getUserSig", this::userSig);
        routes.put("/notify/v1/destroyGroup", this::destroyGroup);
    }

    private JSONObject userSig(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        SafeServer.Account account = safe.account(uid);
        LocalImHub.importAccount(String.valueOf(uid), account.name, account.headUrl);
        String sig = LegacyApiServer.md5(uid + ":" + p.optString("sessionKey"));
        return answer(0, "").put("success", true).put("data", new JSONObject().put("userSig", sig));
    }

    private JSONObject destroyGroup(JSONObject p, Integer uid) throws JSONException {
        if (uid == null) {
            return answer(102, "请先登录");
        }
        return LocalImHub.destroyGroup(p.optString("groupId"), String.valueOf(uid)) ? answer(0, "")
                : answer(10004, "只有群主可以解散群组");
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", message);
    }
}
