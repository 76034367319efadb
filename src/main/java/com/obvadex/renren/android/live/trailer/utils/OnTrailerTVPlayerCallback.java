/*
 * Event codes that KSYTrailerTVPlayer passes to one listener method; its calls always send an
 * empty args array.
 */
package com.obvadex.renren.android.live.trailer.utils;

public interface OnTrailerTVPlayerCallback {

   int CODE_ON_PLAY_START = 0;

   int CODE_ON_PLAY_END = 1;

   int CODE_ON_BUFFERING_START = 2;

   int CODE_ON_BUFFERING_END = 3;

   int CODE_ON_PLAY_ERROR = 4;

   void onTVPlayerCallback(int code,Object... args);
}
