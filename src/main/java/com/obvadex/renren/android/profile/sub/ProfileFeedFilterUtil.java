/*
 * An empty class with no members, so it holds no state and runs no code.
 */
package com.obvadex.renren.android.profile.sub;

public class ProfileFeedFilterUtil {
}
