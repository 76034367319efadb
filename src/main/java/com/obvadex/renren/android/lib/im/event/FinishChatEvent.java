/*
 * Empty class with no state, so an instance conveys only its type.
 */
package com.obvadex.renren.android.lib.im.event;

public class FinishChatEvent {
}
