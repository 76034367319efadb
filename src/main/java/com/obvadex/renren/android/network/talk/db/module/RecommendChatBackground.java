/*
 * Stores recommended chat backgrounds in recommend_chat_background, each keyed by a unique,
 * required recommend_id with full-size and thumbnail image strings. clone returns a shallow copy,
 * or null if copying is refused, and toString prints all three columns.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 推荐背景
 * 
 *
 */

@Table(value = "recommend_chat_background")
public class RecommendChatBackground extends Model {

	@Column(value = "real_image")
	public String realImage;
	
	@Column(value = "thumb_image")
	public String thumb;
	
	@Column(value = "recommend_id", unique = true, notNull = true)
	public String recommendId;
	
	@Override
	public RecommendChatBackground clone() {
		try {
			return (RecommendChatBackground) super.clone();
		} catch (CloneNotSupportedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "RecommendChatBackground{" +
				"recommendId='" + recommendId + '\'' +
				", realImage=" + realImage +
				", thumb=" + thumb +
				'}';
	}
}
