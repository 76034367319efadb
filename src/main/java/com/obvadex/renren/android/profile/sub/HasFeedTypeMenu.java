/*
 * Declares one query for whether an object offers a feed type menu.
 */
package com.obvadex.renren.android.profile.sub;

public interface HasFeedTypeMenu {
    boolean hasFeedTypeMenu();
}
