/*
 * Stateless class with no members, so only its type distinguishes it.
 */
package com.obvadex.renren.android.lib.im.event;

public class UpdateChatAdapterEvent {
}
