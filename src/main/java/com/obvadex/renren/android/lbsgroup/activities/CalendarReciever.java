/*
 * Handles the group activity reminder alarm. For the matching action, it reads the CalendarData
 * parcel from the intent and builds its key with RenCalendar.genKey. It then looks that key up in
 * the private "renrenCalendar" preferences. Only when an entry exists does it delete the entry and
 * post a notification that opens the group's chat screen. Broadcasts whose key is absent are
 * ignored.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Logger;

public class CalendarReciever extends BroadcastReceiver {

	private Logger<CalendarReciever> log;
	
	/**
	 * Built lazily by getNotificationHelper with the context of its first call, then reused by
	 * this receiver instance.
	 */
	private NotificationHelper mNotificationHelper;
	
	public CalendarReciever()
	{
		log= new Logger<CalendarReciever>(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		log.d("onReceive "+intent);
		log.d("onReceive ----->>>>>  "+intent.getStringExtra("test"));
		// The action must match this exact string, mixed case included; any other action does
		// nothing.
		if("com.obvadex.renren.android.AlARM".equals(intent.getAction())){
			// Rebuilt through CalendarData.CREATOR from the "calendarData" extra.
			CalendarData calendarData=intent.getParcelableExtra("calendarData");
			SharedPreferences sharedPreferences=RenrenApplication.getContext().getSharedPreferences("renrenCalendar", Context.MODE_PRIVATE);
			log.d("onReceive "+calendarData.groupname);
			log.d("onReceive groupid "+calendarData.groupid);
			String key=RenCalendar.genKey(calendarData);
			// Only remind once: the stored entry is consumed when the alarm fires
			if(sharedPreferences.contains(key))
			{
				String value=sharedPreferences.getString(key, "");
				new CalendarData().parse(value);
				// commit writes synchronously, so the entry is gone before the notification is
				// shown.
				sharedPreferences.edit().remove(key).commit();
				showNotification(context, calendarData);
			}
			
		}
		
	}
	
	private void showNotification(Context context,CalendarData calendar ){
		
		Intent intent = new Intent(context,TerminalIAcitvity.class);
		        Bundle bundle = new Bundle();
		        // The chat session is identified by the activity's group id, the group name and
		        // the GROUP source.
		        bundle.putLong("sessionId", calendar.groupid);
		        bundle.putString("sessionName",calendar.groupname);
		        bundle.putString("sessionType", MessageSource.GROUP.name());
		        bundle.putString("actionType", ChatAction.NORMAL_MESSAGE.name());
		        // Class.toString yields "class " plus the full name, so splitting on the space and
		        // taking element 1 leaves just the fully qualified class name.
		        intent.putExtra("the_show_fragment", ChatContentFragment.class.toString().split(" ")[1]);
		        bundle.putBoolean("is_finish_activity_with_ainm", true);
		        intent.putExtra("the_fragment_args", bundle);
		        intent.putExtra("the_selected_tab", -1);
		        intent.putExtra("is_start_activity_with_ainm", true);
		        intent.putExtra("is_start_activity_forresult", false);
		        
		        String subject=calendar.title;
		        
		        String message="群活动提醒啦，亲，赶紧去看一下啊";
		        
		        // The fixed message fills both text arguments, and the activity title follows as
		        // the subject.
		        getNotificationHelper(context).showNotification(200,R.drawable.notification_news_icon_small ,R.drawable.notification_news_icon, message, message, subject, true, true, intent, 257);
		
	}
	
	private NotificationHelper getNotificationHelper(Context context) {
        if (mNotificationHelper == null)
            mNotificationHelper = new NotificationHelper(context);
        return mNotificationHelper;
    }

}
