/*
 * Holds no state of its own, so only its type is meaningful.
 */
package com.obvadex.renren.android.lib.im.event;

public class SessionUpdateEvent {
}
