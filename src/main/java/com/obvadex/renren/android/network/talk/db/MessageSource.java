package com.obvadex.renren.android.network.talk.db;

/**
 * Where a message or session belongs: a one-to-one chat or a group (room).
 */
public enum MessageSource {
    SINGLE,
    GROUP
}
