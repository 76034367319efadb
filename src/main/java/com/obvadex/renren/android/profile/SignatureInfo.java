/*
 * Holds a user's text and voice signature. parseStr fills it from a JSON string, and toString
 * writes it back with the same keys, so its output can be parsed again.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureInfo {
    public final String KEY = "user_sign";
    public String voiceUrl = "";
    public int voiceDuration = 0;
    public int voiceRate = 0;
    public int voiceSize = 0;
    public String textSignature = "";

    public void parseStr(String signatureInfo) {
        try {
            JSONObject sign = new JSONObject(signatureInfo);
            if(sign.has("content")){
                textSignature = sign.getString("content");
            } else {
                textSignature = "";
            }
            // These three keys are required. A missing one throws, the catch below logs it, and
            // the later fields keep their old values while textSignature is already updated.
            voiceDuration = sign.getInt("voice_length");
            voiceSize = sign.getInt("voice_size");
            voiceRate = sign.getInt("voice_rate");
            // Without voice_url, the previous URL is kept rather than cleared.
            if(sign.has("voice_url")) {
                voiceUrl = sign.getString("voice_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JsonObject signature_info = new JsonObject();
        signature_info.put("voice_url", voiceUrl);
        signature_info.put("voice_length", voiceDuration);
        signature_info.put("voice_size", voiceSize);
        signature_info.put("voice_rate", voiceRate);
        signature_info.put("content", textSignature == null? "" : textSignature);
        return signature_info.toJsonString();
    }
}
