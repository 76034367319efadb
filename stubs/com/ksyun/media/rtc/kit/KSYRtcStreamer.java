// Stand-in for the KSY real-time-call add-on (com.ksyun.media.rtc): no call service is reached; a
// registration attempt is answered with a service error through the listeners.
package com.ksyun.media.rtc.kit;

import android.content.Context;

import com.ksyun.media.streamer.kit.KSYStreamer;

public class KSYRtcStreamer extends KSYStreamer {
    private final RTCClient rtcClient = new RTCClient();

    public KSYRtcStreamer(Context context) {
        super(context);
    }

    public RTCClient getRtcClient() {
        return rtcClient;
    }

    public void setEnableAudioMix(boolean enable) {
    }

    public void setRTCMainScreen(int screen) {
    }

    public void setRTCSubScreenRect(float left, float top, float width, float height, int mode) {
    }

    public void setRTCRemoteVoiceVolume(float volume) {
    }
}
