/*
 * Holds the voice clip of a shared photo: URL, id, length, size, rate and play count, each numeric
 * field annotated with a default of 0. XiangSharePhotoModel turns it into an AudioModel.
 */
package com.obvadex.renren.android.newsfeed.xiang;

public class XiangVoiceInfo extends JSONModel {

    @JsonKey("voice_url")
    public String mVoiceUrl;

    @JsonKey("voice_id")
    @JsonDefaultValue(0)
    public long mVoiceId;

    @JsonKey("voice_len")
    @JsonDefaultValue(0)
    public int mVoiceLen;

    @JsonKey("voice_size")
    @JsonDefaultValue(0)
    public int mVoiceSize;

    @JsonKey("voice_rate")
    @JsonDefaultValue(0)
    public int mVoiceRate;

    @JsonKey("voice_play_count")
    @JsonDefaultValue(0)
    public int mVoicePlayCount;

    /**
     * The parameter order differs from the field order: play count comes before size and rate, so
     * a caller passing values in field order would mix them up.
     */
    public XiangVoiceInfo(long voiceId, String voiceUrl, int voiceLen, int voicePlayCount,
                          int voiceSize, int voiceRate) {
        mVoiceId = voiceId;
        mVoiceUrl = voiceUrl;
        mVoiceLen = voiceLen;
        mVoicePlayCount = voicePlayCount;
        mVoiceSize = voiceSize;
        mVoiceRate = voiceRate;
    }
}
