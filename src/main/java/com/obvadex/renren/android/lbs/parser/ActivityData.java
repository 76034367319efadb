/*
 * Holds one activity record that parser builds from JSON and that moves between components as a
 * Parcelable. parser sets each field only when its key is present and builds the friend list from
 * the entries of the array that are JSON objects. writeToParcel and CREATOR keep one order:
 * participateCount, eventEdate, eventSdate, prizeTag, processStatus.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class ActivityData implements Parcelable {
	
	public int participateCount;
	public long eventEdate;
    public long eventSdate;
    public int prizeTag;
    public int processStatus;
	public ArrayList<FriendVisitedData> friendParticipateList;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores no field names, so this order must match createFromParcel exactly;
		// swapping two writes would mix up the values silently.
		dest.writeInt(participateCount);
		dest.writeLong(eventEdate);
		dest.writeLong(eventSdate);
		dest.writeInt(prizeTag);
		dest.writeInt(processStatus);
	}

	public static final Parcelable.Creator<ActivityData> CREATOR = new Creator<ActivityData>() {

		@Override
		public ActivityData createFromParcel(Parcel source) {
			ActivityData data = new ActivityData();
			data.participateCount = source.readInt();
			data.eventEdate = source.readLong();
			data.eventSdate = source.readLong();
			data.prizeTag = source.readInt();
			data.processStatus = source.readInt();
			return data;
		}

		@Override
		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};

	/**
	 * Absent keys leave 0 or null; numbers from getNum are cast to int wherever the field is an
	 * int.
	 */
	public static ActivityData parser(JsonObject object){
		ActivityData activity = new ActivityData();
		if(object.containsKey("participateCount")){
			activity.participateCount = (int) object.getNum("participateCount");
		}
		if(object.containsKey("eventEdate")){
			activity.eventEdate = object.getNum("eventEdate");
		}
		if(object.containsKey("eventSdate")){
			activity.eventSdate = object.getNum("eventSdate");
		}
		if(object.containsKey("prizeTag")){
			activity.prizeTag = (int) object.getNum("prizeTag");
		}
		if(object.containsKey("processStatus")){
			activity.processStatus = (int) object.getNum("processStatus");
		}
		// Entries that are not objects are skipped, so the list can be shorter than the JSON
		// array; it is created whenever the key exists and stays null otherwise.
		if(object.containsKey("friendParticipateList")){
			activity.friendParticipateList = new ArrayList<FriendVisitedData>();
			JsonArray arr = object.getJsonArray("friendParticipateList");
			for(int i=0;i<arr.size();i++){
				JsonValue value = arr.get(i);
				if(value instanceof JsonObject){
					activity.friendParticipateList.add(FriendVisitedData.parser((JsonObject)value));
				}
			}
		}
		return activity;
	}
}
