/*
 * Event callback for players. onPlayerCallback receives one of the CODE_ constants, numbered 0 to
 * 9, together with optional data whose meaning depends on the code.
 */
package com.obvadex.renren.android.newsfeed.video;

public interface VideoPlayerCallback {

    /**
     * Interface fields are implicitly static and final, so these codes are constants even without
     * the final keyword.
     */
    public static int CODE_ON_PREPARED = 0;
    public static int CODE_ON_PLAY_START = 1;
    public static int CODE_ON_PLAY_END = 2;
    public static int CODE_ON_BUFFERING_START = 3;
    public static int CODE_ON_BUFFERING_END = 4;
    public static int CODE_ON_PLAY_ERROR = 5;
    public static int CODE_ON_SEEK_COMPLETE = 6;
    public static int CODE_ON_PLAY_STOP = 7;
    public static int CODE_ON_PLAY_PAUSE = 8;
    public static int CODE_ON_PLAY_RESUME = 9;

    public void onPlayerCallback(int code, Object... datas);

}
