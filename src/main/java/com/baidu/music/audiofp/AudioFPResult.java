/*
 * Reads the server's JSON reply to a song match into two optional parts: the song that was found,
 * and new sample settings. Each part stays null when its object is absent, so a reply can carry
 * either part, both or neither.
 */
package com.baidu.music.audiofp;

import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;

import org.json.JSONObject;

/**
 * The server's answer to a fingerprint or song-file match: the song found ("result"), or new sample
 * settings ("pcm") when the sample could not be used.
 */
public class AudioFPResult extends BaseObject {

    public Music music;
    public PCMInfo pcm;

    @Override
    protected void parse(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        if (result != null) {
            music = new Music();
            // Music is filled by parsing the text of the result object.
            music.parse(result.toString());
        }
        JSONObject p = json.optJSONObject("pcm");
        if (p != null) {
            pcm = new PCMInfo();
            // Every setting is kept as text; optString gives an empty string for a missing field,
            // so a partial pcm object still yields a PCMInfo, with blanks.
            pcm.version = p.optString("version");
            pcm.mode = p.optString("mode");
            pcm.channel_num = p.optString("channel_num");
            pcm.bgn_time = p.optString("bgn_time");
            pcm.end_time = p.optString("end_time");
            pcm.bit_rate = p.optString("bit_rate");
            pcm.pcm_rate = p.optString("pcm_rate");
            pcm.pcm_offset1 = p.optString("pcm_offset1");
            pcm.pcm_offset2 = p.optString("pcm_offset2");
            pcm.md5_bgn = p.optString("md5_bgn");
            pcm.md5_end = p.optString("md5_end");
        }
    }

    @Override
    public String toString() {
        return "AudioFPResult [mErrorCode=" + mErrorCode + ", music=" + music + "]";
    }
}
