package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One audio ad: its id, audio (link and length in ms) and what it shows while and after it plays
 * (display type, shown seconds, picture, and the page, phone number or message it leads to).
 */
public class AdData extends BaseObject {

    public String mId;
    public String mAudioUrl;
    public String mAudioDuration;
    public String mDisplayType;
    public String mDuration;
    public String mPicUrl;
    public String mWebUrl;
    public String mPhone;
    public String mMessage;

    @Override
    protected void parse(JSONObject json) {
        mId = json.optString("id");
        mAudioUrl = json.optString("audio_url", null);
        mAudioDuration = json.optString("audio_duration");
        mDisplayType = json.optString("display_type");
        mDuration = json.optString("duration");
        mPicUrl = json.optString("pic_url");
        mWebUrl = json.optString("web_url");
        mPhone = json.optString("phone");
        mMessage = json.optString("message");
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        for (String s : new String[] {mId, mAudioUrl, mAudioDuration, mDisplayType, mDuration, mPicUrl, mWebUrl,
                mPhone, mMessage}) {
            size += s == null ? 0 : s.length();
        }
        return size;
    }
}
