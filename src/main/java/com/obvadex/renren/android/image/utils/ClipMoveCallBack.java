/*
 * Notifies a listener that the clip window has moved.
 */
package com.obvadex.renren.android.image.utils;

public interface ClipMoveCallBack {

    void onClipWindowMove();

}
