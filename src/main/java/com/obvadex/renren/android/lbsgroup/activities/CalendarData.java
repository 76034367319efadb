/*
 * Carries one reminder for a group activity: group and activity ids, start time, title, content
 * and group name. It travels two ways. As a Parcelable, writeToParcel and CREATOR must keep the
 * same field order. As text, toString joins the fields with '#' and parse reads them back.
 * toString also logs the string it builds.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.Logger;

public class CalendarData implements Parcelable
{
	public long groupid;
	
	public long activityid;
	public long starttime;
	public String title;
	public String content;
	public String groupname;
	
	/**
	 * Created in the constructor, so copies built by CREATOR through the same constructor also get
	 * a logger.
	 */
	private Logger<CalendarData> log;
	
	public CalendarData(){
		log=new Logger<CalendarData>(this);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Order is groupid, activityid, starttime, then the three strings; createFromParcel reads
		// in exactly this order, so changing one side alone scrambles the fields.
		parcel.writeLong(groupid);
		parcel.writeLong(activityid);
		parcel.writeLong(starttime);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeString(groupname);
	}
	
	@Override
	public  String toString(){
		// This order is the layout parse expects, e.g. "1700#Hike#Bring water#12#34#Club".
		String ret =this.starttime +"#"+this.title+"#"+this.content+"#"+this.groupid+"#"+this.activityid+"#"+this.groupname;
		log.d(ret);
		return ret;
	}
	
	/**
	 * Splits at successive '#' marks, e.g. "1700#Hike#Bring water#12#34#Club" gives starttime
	 * 1700, title "Hike", content "Bring water", groupid 12, activityid 34, groupname "Club". On a
	 * false return, fields assigned before the failing check keep their new values.
	 */
	public boolean parse(String str){
		
		if(!str.contains("#"))
			return false;
		
		int index=str.indexOf("#");
		
		String st=str.substring(0,index);
		
		log.d(" st " +st);
		
		// Only a digit-only prefix is accepted as the start time.
		if(!TextUtils.isDigitsOnly(st))
			return false;
		
		starttime=Long.valueOf(st);
		
		String laststring=str.substring(index+1);
		
		log.d(" laststring1  "+laststring);
		
		index=laststring.indexOf("#");
		
		title=laststring.substring(0,index);
		
		log.d(" title  "+title);
		
		laststring=laststring.substring(index+1);
		
		log.d(" laststring2  "+laststring);
		
		index=laststring.indexOf("#");
		
		content=laststring.substring(0,index);
		log.d(" content  "+content);
		laststring=laststring.substring(index+1);
		index=laststring.indexOf("#");
		String gid=laststring.substring(0,index);
		log.d(" gid  "+gid);
		laststring=laststring.substring(index+1);
		index=laststring.indexOf("#");
		String aid=laststring.substring(0,index);
		log.d(" aid  "+gid);
		// Both ids are checked before either is assigned, so a non-digit id leaves groupid and
		// activityid unchanged.
		if(!(TextUtils.isDigitsOnly(gid)&&TextUtils.isDigitsOnly(aid)))
			return false;
		groupid=Long.valueOf(gid);
		activityid=Long.valueOf(aid);
		// Takes everything after the fifth '#', so groupname is the only field that can itself
		// contain '#'.
		groupname=laststring.substring(index+1);
		
		return true;
	}

	public static final Parcelable.Creator<CalendarData> CREATOR = new Parcelable.Creator<CalendarData>()
    {
	
		@Override
		public CalendarData createFromParcel(Parcel parcel) {
			CalendarData calendar=new CalendarData();
			calendar.groupid=parcel.readLong();
			calendar.activityid=parcel.readLong();
			calendar.starttime=parcel.readLong();
			calendar.title=parcel.readString();
			calendar.content=parcel.readString();
			calendar.groupname=parcel.readString();
			return calendar;
		}

		@Override
		public CalendarData[] newArray(int i) {
			return new CalendarData[i];
		}
    };
}
