package com.obvadex.renren.android.network.talk.db;

/**
 * Whether a group is marked as a frequently used one.
 */
public enum CommonGroupFlag {
    COMMON,
    UNCOMMON
}
