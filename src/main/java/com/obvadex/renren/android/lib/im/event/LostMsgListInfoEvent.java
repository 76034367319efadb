package com.obvadex.renren.android.lib.im.event;

/**
 * Stateless class whose instances differ from each other only by their type.
 */
public class LostMsgListInfoEvent {
}
