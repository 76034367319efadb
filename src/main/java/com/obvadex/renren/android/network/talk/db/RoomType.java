/*
 * Kinds of group chat room: discussion group or freshman group.
 */
package com.obvadex.renren.android.network.talk.db;

public enum RoomType {

	/**
	 * 讨论组
	 */
	DISCUESSION_GROUP,

	/**
	 * 新生群
	 */
	FRESH_MAN_GROUP
}
