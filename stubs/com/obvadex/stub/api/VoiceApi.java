// Part of the legacy method API replacement (LegacyApiServer): the voice calls, computed from the request and an
// in-memory store. LegacyApiServer installs them into its method table.
//  - user.addSignature (content, voiceLength, voiceSize, voiceRate, file voicedata): the signed-in user's voice
//    signature; answers {"result": 1}, or error 200 without a session, sound or content.
// One store per SafeServer (of()).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceApi {

    /** A user's voice signature. */
    public static class Signature {
        public String content;
        public byte[] voice;
        public long seconds;
        public long declaredSize;
    }

    private static final Map<SafeServer, VoiceApi> APIS = new WeakHashMap<>();

    private final Map<Long, Signature> signatures = new ConcurrentHashMap<>();

    public static synchronized VoiceApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, s -> new VoiceApi());
    }

    /** The voice signature of the user, or null. */
    public Signature signatureOf(long uid) {
        return signatures.get(uid);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("user.addSignature", this::addSignature);
    }

    private JSONObject addSignature(LegacyApiServer.Call c) throws JSONException {
        byte[] voice = c.files.get("voicedata");
        if (c.viewer == null || voice == null || voice.length == 0 || c.p.getOrDefault("content", "").isEmpty()) {
            return LegacyApiServer.error(200, "参数错误");
        }
        Signature signature = new Signature();
        signature.content = c.p.get("content");
        signature.voice = voice;
        signature.seconds = c.num("voiceLength", 0);
        signature.declaredSize = c.num("voiceSize", -1);
        signatures.put(c.viewer, signature);
        return new JSONObject().put("result", 1);
    }
}
