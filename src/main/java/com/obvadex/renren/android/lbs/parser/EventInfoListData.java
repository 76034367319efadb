/*
 * Describes one event attached to a place, built from JSON by parser and carried between
 * components as a Parcelable. The nested activity and groupBuy objects are parsed by
 * ActivityData.parser and GroupData.parser and parcelled as nested Parcelables. Every key is
 * optional: a missing key leaves 0 or null.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonObject;

public class EventInfoListData implements Parcelable {
	public int eventType;
	public long eventId;
	public String tag;
	public ActivityData activity;
	public GroupData groupBuy;
	public String directUrl;
	public String eventTitle;
	public long eventEdate;
	public long eventSdate;
	public String eventMobileLogourl;
	public String eventWebLogourl;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eleven writes here and the eleven reads in createFromParcel follow one order;
		// changing one side without the other shifts every later field.
		dest.writeInt(eventType);
		dest.writeLong(eventId);
		dest.writeString(tag);
		// writeParcelable records the class name ahead of the contents and accepts null, so a
		// missing activity or groupBuy comes back as null.
		dest.writeParcelable(activity, flags);
		dest.writeParcelable(groupBuy, flags);
		dest.writeString(directUrl);
		dest.writeString(eventTitle);
		dest.writeLong(eventEdate);
		dest.writeLong(eventSdate);
		dest.writeString(eventMobileLogourl);
		dest.writeString(eventWebLogourl);
	}

	public static final Parcelable.Creator<EventInfoListData> CREATOR = new Creator<EventInfoListData>() {

		@Override
		public EventInfoListData createFromParcel(Parcel source) {
			EventInfoListData data = new EventInfoListData();
			data.eventType = source.readInt();
			data.eventId = source.readLong();
			data.tag = source.readString();
			// The class loader lets readParcelable find ActivityData's CREATOR from the class name
			// that writeParcelable stored.
			data.activity = source.readParcelable(ActivityData.class
					.getClassLoader());
			data.groupBuy = source.readParcelable(GroupData.class
					.getClassLoader());
			data.directUrl = source.readString();
			data.eventTitle = source.readString();
			data.eventEdate = source.readLong();
			data.eventSdate = source.readLong();
			data.eventMobileLogourl = source.readString();
			data.eventWebLogourl = source.readString();
			return data;
		}

		@Override
		public EventInfoListData[] newArray(int size) {
			return new EventInfoListData[size];
		}
	};

	public static EventInfoListData parser(JsonObject object) {
		EventInfoListData event = new EventInfoListData();
		if (object.containsKey("eventType")) {
			event.eventType = (int) object.getNum("eventType");
		}
		if (object.containsKey("eventId")) {
			event.eventId = object.getNum("eventId");
		}
		if (object.containsKey("tag")) {
			event.tag = object.getString("tag");
		}
		// The value under activity must be a JSON object, since ActivityData.parser reads from it
		// directly; the same holds for groupBuy below.
		if (object.containsKey("activity")) {
			event.activity = ActivityData.parser(object
					.getJsonObject("activity"));
		}
		if (object.containsKey("groupBuy")) {
			event.groupBuy = GroupData.parser(object.getJsonObject("groupBuy"));
		}
		if (object.containsKey("directUrl")) {
			event.directUrl = object.getString("directUrl");
		}
		if (object.containsKey("eventTitle")) {
			event.eventTitle = object.getString("eventTitle");
		}
		if (object.containsKey("eventEdate")) {
			event.eventEdate = object.getNum("eventEdate");
		}
		if (object.containsKey("eventSdate")) {
			event.eventSdate = object.getNum("eventSdate");
		}
		if (object.containsKey("eventMobileLogourl")) {
			event.eventMobileLogourl = object.getString("eventMobileLogourl");
		}
		if (object.containsKey("eventWebLogourl")) {
			event.eventWebLogourl = object.getString("eventWebLogourl");
		}

		return event;
	}
}
