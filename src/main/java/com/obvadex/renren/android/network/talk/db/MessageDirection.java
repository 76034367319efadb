package com.obvadex.renren.android.network.talk.db;

/**
 * Whether a message was sent by this user or received from the server.
 */
public enum MessageDirection {
    SEND_TO_SERVER,
    RECV_FROM_SERVER
}
