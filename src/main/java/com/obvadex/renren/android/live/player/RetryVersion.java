/*
 * Holds a version number set at construction and an atomic running flag, both public and mutable.
 */
package com.obvadex.renren.android.live.player;

import java.util.concurrent.atomic.AtomicBoolean;

public class RetryVersion {
    public long oldVersion = 0;
    public AtomicBoolean isRunning = new AtomicBoolean(false);
    public RetryVersion(long version){
        this.oldVersion = version;
    }
}
