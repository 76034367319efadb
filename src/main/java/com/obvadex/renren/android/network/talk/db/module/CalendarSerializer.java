/*
 * Stores a Calendar as its epoch milliseconds (a Long column) and rebuilds it from those
 * milliseconds.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.serializer.TypeSerializer;

import java.util.Calendar;

public final class CalendarSerializer extends TypeSerializer<Long, Calendar> {

	@Override
	public Class<Calendar> getDeserializedType() {
		return Calendar.class;
	}

	@Override
	public Class<Long> getSerializedType() {
		return Long.class;
	}

	@Override
	public Long serialize(Calendar data) {
		return data.getTimeInMillis();
	}

	@Override
	public Calendar deserialize(Long data) {
		// The rebuilt Calendar takes the default time zone and locale, and only the instant is
		// kept.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(data);
		return c;
	}

}
