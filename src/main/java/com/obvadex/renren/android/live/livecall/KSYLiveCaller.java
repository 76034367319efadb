/*
 * Drives a live call over an RTC streamer that subclasses supply, along with the preview view, the
 * auth URL and whether this side is the callee. register parses the auth URL, configures the
 * streamer's RTC client and starts registration. The client then reports back through
 * onEventChanged and onError. These update the isRegistering, isRegisterd and isOnCalling flags,
 * choose which picture fills the main screen, and forward integer event codes to the callback. A
 * failed registration or authentication schedules another register attempt on mHandler two seconds
 * later, and onDestroy drops those pending attempts before ending any call and unregistering.
 */
package com.obvadex.renren.android.live.livecall;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.obvadex.renren.android.ui.view.LogMonitor;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;
import com.ksyun.media.rtc.kit.RTCClient;

public abstract class KSYLiveCaller implements ILiveCaller, RTCClient.RTCEventChangedListener,
        RTCClient.RTCErrorListener {
    private static final String TAG = "KSYLiveCaller";
    /**
     * Runs the delayed re-registration attempts; onDestroy removes everything queued here so no
     * retry fires after teardown.
     */
    protected Handler mHandler = new Handler();
    /**
     * Receives every event code through notifyCallback; while it is null, events are dropped.
     */
    protected OnKSYLiveCallerCallback mCallback;
    protected boolean isOnCalling = false;
    protected boolean isRegistering = false;
    /**
     * Set true only by a successful onRegistered; cleared by unRegister, by registration or auth
     * failure, and by the client's unregister event.
     */
    protected boolean isRegisterd = false;
    private static final String KSY_RTC_AUTH_URL = "https://rtc.vcloud.ks-live.com:6001";

    protected abstract KSYRtcStreamer getStreamer();

    protected abstract SurfaceView getSurfaceView();

    protected abstract boolean isCalleeMode();

    protected abstract String getLiveCallAuthUrl();

    /**
     * Queued retries are removed first, so a pending register cannot run after the call and the
     * registration have been torn down.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        LogMonitor.INSTANCE.log("LiveCaller onDestroy");
        mHandler.removeCallbacksAndMessages(null);
        if (isOnCalling()) {
            stopCall();
        }
        if (isRegisterd()) {
            unRegister();
        }
    }

    public final void register() {
        Log.d(TAG, "register authStr = " + getLiveCallAuthUrl());
        // isRegistering blocks overlapping attempts. It is cleared here on an unparsable URL or
        // when a step in the try block throws, or later by onRegistered or onAuthFailed.
        if (isRegistering) {
            Log.d(TAG, "register isRegistering return");
            return;
        }
        isRegistering = true;
        LogMonitor.INSTANCE.log("LiveCall register\nauthStr = " + getLiveCallAuthUrl());
        LiveCallAuthUrlParser mParser = new LiveCallAuthUrlParser(getLiveCallAuthUrl());
        mParser.parse();
        // An invalid URL ends the attempt and clears isRegistering so a later register call can
        // proceed; no retry is scheduled on this path.
        if (mParser.isInvalid()) {
            Log.e(TAG, "register authUrl is invalid");
            isRegistering = false;
            return;
        } else {
            Log.i(TAG, "register " + mParser.toString());
        }

        try {
            getStreamer().setEnableAudioMix(true);
            // The listeners are attached before registerRTC so the asynchronous registration
            // result reaches onEventChanged and onError.
            getStreamer().getRtcClient().setRTCEventListener(this);
            getStreamer().getRtcClient().setRTCErrorListener(this);
            // 1: local camera, 2: remote picture
            getStreamer().setRTCMainScreen(1);
            getStreamer().setRTCSubScreenRect(0.72f, 0.64f, 0.28f, 0.26f, 2);

            // Auth URI, auth string and UID all come from the parsed URL; nothing is sent until
            // registerRTC runs at the end.
            getStreamer().getRtcClient().setRTCAuthInfo(
                    mParser.getAuthUri(),
                    mParser.getAuthStr(),
                    mParser.getUID());
            getStreamer().getRtcClient().setRTCUniqueName(mParser.getUniqname());
            getStreamer().getRtcClient().setRTCResolutionScale(0.5f);
            getStreamer().getRtcClient().setRTCFps(15);
            getStreamer().getRtcClient().setRTCKVideoBitrate(400);
            // Registration completes asynchronously: success arrives as event type 1, failure as
            // error type -1 or -2.
            getStreamer().getRtcClient().registerRTC();
        } catch (Throwable e) {
            Log.e(TAG, "register failed", e);
            isRegistering = false;
        }
    }

    /**
     * Clears isRegisterd immediately instead of waiting for the client's unregister event.
     */
    public final void unRegister() {
        Log.d(TAG, "unRegister");
        LogMonitor.INSTANCE.log("LiveCall unRegister");
        getStreamer().getRtcClient().unRegisterRTC();
        isRegisterd = false;
    }

    public final boolean isRegisterd() {
        return isRegisterd;
    }

    public void setOnLiveCallerCallback(OnKSYLiveCallerCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The true result only means the request was handed to the client; whether the call actually
     * connected arrives later through onCallStart.
     */
    public final boolean startCall(String remoteID) {
        Log.d(TAG, "startCall remoteID = " + remoteID);
        LogMonitor.INSTANCE.log("LiveCall startCall remoteID = " + remoteID);
        getStreamer().getRtcClient()
                .startCall(remoteID);
        return true;
    }

    public final boolean stopCall() {
        Log.d(TAG, "stopCall");
        LogMonitor.INSTANCE.log("LiveCall stopCall");
        getStreamer().getRtcClient().stopCall();
        return true;
    }

    /**
     * As with startCall, the outcome is reported later through events, not through this return
     * value.
     */
    public final boolean answerCall() {
        Log.d(TAG, "answerCall");
        LogMonitor.INSTANCE.log("LiveCall answerCall");
        getStreamer().getRtcClient().answerCall();
        return true;
    }

    public final boolean rejectCall() {
        Log.d(TAG, "rejectCall");
        LogMonitor.INSTANCE.log("LiveCall rejectCall");
        getStreamer().getRtcClient().rejectCall();
        return true;
    }

    /**
     * Logs on every query, including the internal checks made by onDestroy, onUnregistered and
     * onIncomingCall.
     */
    public final boolean isOnCalling() {
        Log.d(TAG, "isOnCalling = " + isOnCalling);
        LogMonitor.INSTANCE.log("LiveCall isOnCalling = " + isOnCalling);
        return isOnCalling;
    }

    public final void switchCamera() {
        getStreamer().switchCamera();
    }

    public LiveCallConfig.LiveCallWinRect getLiveCallWinRect() {
        return LiveCallConfig.getWinRect(getSurfaceView(), 0, 0);
    }

    @Override
    public void onNetAvailable() {
        Log.d(TAG, "onNetAvailable");
        LogMonitor.INSTANCE.log("LiveCall onNetAvailable");
    }

    @Override
    public void onNetUnavailable() {
        Log.d(TAG, "onNetUnavailable");
        LogMonitor.INSTANCE.log("LiveCall onNetUnavailable");
    }

    /**
     * Maps client event types, labelled in the log text, to handlers; any other type is ignored.
     * For types 2 and 4, obj must be an Integer, because it is cast and then unboxed.
     */
    @Override
    public void onEventChanged(int type, final Object obj) {
        switch (type) {
            case 5:
                Log.i(TAG, "onEventChanged RTC_EVENT_CALL_COMMING " + obj);
                LogMonitor.INSTANCE.log("LiveCall onEventChanged RTC_EVENT_CALL_COMMING " + obj);
                // String.valueOf turns a null obj into the text "null" instead of failing.
                onIncomingCall(String.valueOf(obj));
                break;
            case 1:
                Log.i(TAG, "onEventChanged RTC_EVENT_REGISTED");
                LogMonitor.INSTANCE.log("LiveCall onEventChanged RTC_EVENT_REGISTED");
                onRegistered(true, 0);
                break;
            case 2:
                Integer reason = (Integer) obj;
                Log.i(TAG, "onEventChanged RTC_EVENT_UNREGISTED " + reason.intValue());
                LogMonitor.INSTANCE.log("LiveCall onEventChanged RTC_EVENT_UNREGISTED " + reason.intValue());
                onUnregistered(reason);
                break;
            case 3:
                Log.i(TAG, "onEventChanged RTC_EVENT_STARTED");
                LogMonitor.INSTANCE.log("LiveCall onEventChanged RTC_EVENT_STARTED");
                onCallStart(true, 0);
                break;
            case 4:
                reason = (Integer) obj;
                Log.i(TAG, "onEventChanged RTC_EVENT_STOPPED " + reason.intValue());
                LogMonitor.INSTANCE.log("LiveCall onEventChanged RTC_EVENT_STOPPED " + reason.intValue());
                onCallStop(reason);
                break;
        }
    }

    @Override
    public void onError(int type, int reason) {
        switch (type) {
            case -1:
                Log.i(TAG, "onError RTC_ERROR_AUTH_FAILED");
                LogMonitor.INSTANCE.log("LiveCall onError RTC_ERROR_AUTH_FAILED");
                onAuthFailed();
                break;
            case -2:
                Log.i(TAG, "onError RTC_ERROR_REGISTED_FAILED " + reason);
                LogMonitor.INSTANCE.log("LiveCall onError RTC_ERROR_REGISTED_FAILED " + reason);
                onRegistered(false, reason);
                break;
            case -3:
                Log.i(TAG, "onError RTC_ERROR_STARTED_FAILED " + reason);
                LogMonitor.INSTANCE.log("LiveCall onError RTC_ERROR_STARTED_FAILED " + reason);
                onCallStart(false, reason);
                break;
            case -4:
                Log.i(TAG, "onError RTC_ERROR_SERVER_ERROR");
                LogMonitor.INSTANCE.log("LiveCall onError RTC_ERROR_SERVER_ERROR");
                // A server error ends the same way as a connection failure: onCallBreak sends
                // event 7 with no reason.
                onServiceError();
                break;
            case -5:
                Log.i(TAG, "onError RTC_ERROR_CONNECT_FAIL");
                LogMonitor.INSTANCE.log("LiveCall onError RTC_ERROR_CONNECT_FAIL");
                onCallBreak();
                break;
        }
    }

    /**
     * isRegistering is cleared in both outcomes so the retry's register call is not turned away as
     * overlapping. Success notifies 1; failure notifies 2 with the reason and posts a retry 2000
     * ms later.
     */
    private void onRegistered(boolean success, int reason) {
        isRegistering = false;
        if (success) {
            isRegisterd = true;
            notifyCallback(1);
        } else {
            isRegisterd = false;
            notifyCallback(2, reason);
            // retry registering after a delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry if registration succeeded in the meantime, so a stale retry
                    // does not register twice.
                    if (isRegisterd() == false) {
                        register();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Drops both the registration and the call state, then puts the local camera back on the main
     * screen before notifying 8 with the reason.
     */
    private void onUnregistered(int reason) {
        isRegisterd = false;
        if (isOnCalling()) {
            isOnCalling = false;
        }
        getStreamer().setRTCMainScreen(1);
        notifyCallback(8, reason);
    }

    /**
     * On success, the callee shows the remote picture on the main screen and the caller keeps its
     * own camera, then event 4 is sent. On failure, event 3 is sent with the reason.
     */
    private void onCallStart(boolean success, int reason) {
        if (success) {
            isOnCalling = true;
            if (isCalleeMode()) {
                getStreamer().setRTCMainScreen(2);
            } else {
                getStreamer().setRTCMainScreen(1);
            }
            notifyCallback(4);
        } else {
            isOnCalling = false;
            notifyCallback(3, reason);
        }
    }

    /**
     * A reason of 200 is reported as event 5; any other reason becomes event 7, the same code
     * onCallBreak uses. For example, a reason of 0 yields 7.
     */
    private void onCallStop(int reason) {
        isOnCalling = false;
        getStreamer().setRTCMainScreen(1);
        if (reason == 200) {
            notifyCallback(5, reason);
        } else {
            notifyCallback(7, reason);
        }
    }

    /**
     * Event 6 with the remote id is sent even when the call was just rejected because one is in
     * progress, so the callback sees every incoming call.
     */
    private void onIncomingCall(String remoteId) {
        if (isOnCalling()) {
            // reject call when receiving call comming while on calling.
            getStreamer().getRtcClient().rejectCall();
        }
        notifyCallback(6, remoteId);
    }

    private void onServiceError() {
        onCallBreak();
    }

    /**
     * Unlike the registration-failure retry, this one calls register without checking isRegisterd.
     * isRegistering is cleared first so that call is not rejected as overlapping.
     */
    private void onAuthFailed() {
        isRegisterd = false;
        isRegistering = false;
        notifyCallback(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                register();
            }
        }, 2000);
    }

    /**
     * Shared end state for lost calls: clears isOnCalling, restores the local camera as the main
     * screen and notifies 7 with an empty parameter array.
     */
    private void onCallBreak() {
        isOnCalling = false;
        getStreamer().setRTCMainScreen(1);
        notifyCallback(7);
    }

    /**
     * param arrives as an array; calls without extra values pass an empty one.
     */
    protected void notifyCallback(int event, Object... param) {
        if (mCallback != null) {
            mCallback.onLiveCallerCallback(event, param);
        }
    }
}
