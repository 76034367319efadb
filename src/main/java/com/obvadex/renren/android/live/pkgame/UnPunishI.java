/*
 * Declares a single no-argument callback, unPunish, for a listener to implement.
 */
package com.obvadex.renren.android.live.pkgame;

public interface UnPunishI {
    void unPunish();
}
