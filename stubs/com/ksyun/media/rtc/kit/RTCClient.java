// Stand-in for the KSY real-time-call add-on (com.ksyun.media.rtc): no call service is reached; a
// registration attempt is answered with a service error through the listeners.
package com.ksyun.media.rtc.kit;

import android.os.Handler;
import android.os.Looper;

/**
 * No call is ever placed: the call methods and settings do nothing, and unRegisterRTC reports
 * RTC_EVENT_UNREGISTER even when registration never succeeded.
 */
public class RTCClient {

    public interface RTCEventChangedListener {
        void onEventChanged(int event, Object data);
    }

    public interface RTCErrorListener {
        void onError(int errorType, int reason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RTCEventChangedListener eventListener;
    private RTCErrorListener errorListener;

    public void setRTCEventListener(RTCEventChangedListener listener) {
        eventListener = listener;
    }

    public void setRTCErrorListener(RTCErrorListener listener) {
        errorListener = listener;
    }

    public void setRTCAuthInfo(String authUri, String authString, String uniqueName) {
    }

    public void setRTCUniqueName(String name) {
    }

    public void setRTCResolutionScale(float scale) {
    }

    public void setRTCFps(int fps) {
    }

    public void setRTCKVideoBitrate(int kbps) {
    }

    /**
     * No call service: reports RTC_EVENT_SERVICE_ERROR.
     */
    public void registerRTC() {
        handler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(RtcWrapper.RTC_EVENT_SERVICE_ERROR, 0);
            }
        });
    }

    public void unRegisterRTC() {
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onEventChanged(RtcWrapper.RTC_EVENT_UNREGISTER, 0);
            }
        });
    }

    public void startCall(String remoteName) {
    }

    public void stopCall() {
    }

    public void answerCall() {
    }

    public void rejectCall() {
    }
}
