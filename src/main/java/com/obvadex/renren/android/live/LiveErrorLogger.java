/*
 * Callback contract for reporting an error code along with a message.
 */
package com.obvadex.renren.android.live;

public interface LiveErrorLogger {
    void sendErrorLog(int errorCode, String message);
}
