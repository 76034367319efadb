package com.obvadex.renren.android.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.news.NewsCountService;

/**
 * The receivers of the count broadcasts (news, feed, chat, place activity, group info, screen on
 * and off). Each turns its broadcast into a message for the count handler of the push service:
 * what 0 news counts (sent by NewsCountService), 2 chat count, 3 feed counts, 4 place activity,
 * 5 group info.
 */
public class CountBroadcastReceiver {

    /** The count handler of the running push service, for counts that are not broadcast */
    public static Handler changeItemHolderCountHandler;

    /** Whether the screen is on, as the last screen broadcast told */
    public static volatile boolean isScreenOn = true;

    private final Handler mHandler;

    public CountBroadcastReceiver(Handler handler) {
        mHandler = handler;
        changeItemHolderCountHandler = handler;
    }

    public final BroadcastReceiver mScreenOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScreenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        }
    };

    /** News pushed or cleared ("desktop.newspush"): the count service works out the counts and sends them to the handler. */
    public final BroadcastReceiver newsCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, NewsCountService.class).putExtras(intent));
        }
    };

    public final BroadcastReceiver newsFeedCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = intent.getIntExtra("new_feed_count", 0);
            msg.arg2 = intent.getIntExtra("new_page_feed_count", 0);
            msg.getData().putInt("new_world_feed_count", intent.getIntExtra("new_world_feed_count", 0));
            msg.getData().putInt("notify_new_feed_photo_count", intent.getIntExtra("notify_new_feed_photo_count", 0));
            msg.getData().putInt("notify_new_feed_other_count", intent.getIntExtra("notify_new_feed_other_count", 0));
            mHandler.sendMessage(msg);
        }
    };

    public final BroadcastReceiver chatMessageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = intent.getIntExtra("chat_message_count", 0);
            msg.getData().putBoolean("clear_chat_notification", intent.getBooleanExtra("clear_chat_notification", false));
            mHandler.sendMessage(msg);
        }
    };

    public final BroadcastReceiver poiActivityCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = 4;
            if (intent.getExtras() != null) {
                msg.getData().putAll(intent.getExtras());
            }
            mHandler.sendMessage(msg);
        }
    };

    public final BroadcastReceiver getGroupProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.getData().putLong("group_id", intent.getLongExtra("group_id", 0));
            mHandler.sendMessage(msg);
        }
    };
}
