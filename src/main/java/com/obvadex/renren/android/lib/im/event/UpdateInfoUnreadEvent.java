/*
 * Empty class: no fields, no methods, only a type.
 */
package com.obvadex.renren.android.lib.im.event;

public class UpdateInfoUnreadEvent {
}
