/*
 * Callback contract for connect-view actions, plus shared constants; interface fields are
 * implicitly public static final, and the status values are not consecutive.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

public interface IConnectClickCaller {
    final int STATUS_WAIT = -1;
    final int STATUS_CONNECTING = 1;
    final int STATUS_END = 2;
    final int STATUS_SUSPEND = 6;
    final int STATUS_START = 0;

    final int MAX_LONG_TIME = 5;

    public void onCloseClick(LiveConnectItem item);

    public void onSwitchCamera();

    public void onSetMute(boolean mute);

    public void onShowPersonalInfo(LiveConnectItem item);

    public void onStartCountdown();

    public void onEndCountdown();

    public void onStartConnect();
}
