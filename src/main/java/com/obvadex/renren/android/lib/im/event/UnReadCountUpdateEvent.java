/*
 * Holds no fields at all, so only the type itself signals anything.
 */
package com.obvadex.renren.android.lib.im.event;

public class UnReadCountUpdateEvent {
}
