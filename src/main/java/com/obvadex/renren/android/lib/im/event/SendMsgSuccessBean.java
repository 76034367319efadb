/*
 * Empty class: its instances carry nothing beyond their type.
 */
package com.obvadex.renren.android.lib.im.event;

public class SendMsgSuccessBean {
}
