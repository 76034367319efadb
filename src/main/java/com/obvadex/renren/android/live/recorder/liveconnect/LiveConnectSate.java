package com.obvadex.renren.android.live.recorder.liveconnect;

public class LiveConnectSate {
    public static final int CONNECT_GAG_EXIT = -2; //主持把观众禁言，点名挂断
    /**
     * Negative values are exits. The audience settings dialog opens only in this state.
     */
    public static final int CONNECT_SUDDEN_EXIT = -1;
    public static final int CONNECT_WAIT = 1;
    public static final int CONNECT_START = 2;
    public static final int CONNECT_SUCCESS = 3;
    public static final int CONNECT_CANCEL = 4;
    public static final int CONNECT_FINISH = 5;
}
