/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.obvadex.renren.android.lib.im.event;

public class ReceiveMessageOptEvent {
}
