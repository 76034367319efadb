package com.obvadex.renren.android.network.talk.db;

/**
 * Send state of an outgoing message.
 */
public enum MessageStatus {
    SEND_ING,
    SEND_SUCCESS,
    SEND_FAILED
}
