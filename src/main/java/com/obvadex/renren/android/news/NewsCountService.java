package com.obvadex.renren.android.news;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.CountBroadcastReceiver;
import com.obvadex.renren.android.profile.oct.MyTabRedBubbleHelper;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.HashSet;
import java.util.Set;

/**
 * Intents are handled one at a time on a worker thread. Whichever branch runs, every intent that
 * gets past the null-bundle check ends by saving all counters to SettingManager and notifying
 * listeners.
 */
public class NewsCountService extends IntentService {

	/** 新朋友请求通知 **/
	public static final String ACTION_NOTIFY_NEW_FRIEND_COUNT = "com.obvadex.renren.android.action_notify_new_friend_count";
	private final String TAG = "NewsCountService";
	private final NotificationManager mNotificationManager;
	/**
	 * Holds the first id of each push entry already counted, so a repeated entry adds nothing. The
	 * set belongs to this service instance and starts empty for each new instance.
	 */
	private Set<Long> mNewsIdContain = new HashSet<Long>();

	public NewsCountService() {
		super("NewsCountService");
		// Uses the application context because the service's own base context is not attached
		// while the constructor runs.
		mNotificationManager = (NotificationManager) RenrenApplication.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			// If "from" is missing, equals throws and the outer catch swallows it, so nothing is
			// saved or broadcast for that intent.
			String from = bundle.getString("from");
			boolean panJiang = false;
			boolean chat = false;
			if (from.equals("news_push_service")) {// 消息服务传来的数据
				try {
					Methods.logInfo("greetqbb", "NewsCountService onHandleIntent data:" +
									bundle.getString("news_push_list_data") );
					JsonArray jsonArray = (JsonArray) JsonParser.parse(bundle.getString("news_push_list_data"));
					int len = jsonArray.size();
					for (int i = 0; i < len; i++) {
						JsonObject jsonObj = (JsonObject) jsonArray.get(i);
						// The dedup key is only the first element of the "id" array.
						Long newsId = Long.parseLong(jsonObj.getJsonArray("id")
								.get(0).toString());

						int latest = (int) jsonObj.getNum("latest");
						long time = jsonObj.getNum("time");
						// Entries with latest 0 are skipped before being recorded, so the same id
						// can still count later if it arrives with a nonzero latest.
						if (latest == 0) {
							continue;
						}
						if (mNewsIdContain == null) {
							continue;
						}
						if (!mNewsIdContain.contains(newsId)) {
							int newPushCount = 0;
							Methods.log(null, TAG, "type=" + jsonObj.getNum("type"));
							if (jsonObj.getNum("type") == 256L
									|| jsonObj.getNum("type") == 1089L) {
								newPushCount = ProcessFriendsNewsDataHelper
										.getInstance().getToAddCount(jsonObj);
								Variables.friendsRequestCount += newPushCount;
								// 从推送中获取timestamp
								MyTabRedBubbleHelper.setFriendNew(time, Variables.getTopActivity());
							}
							else if (jsonObj.getNum("type") == 581L){
			                    // When contact matching is off the entry is not recorded as seen,
			                    // so it can count on a later push once matching is on.
			                    if( !SettingManager.getInstance().isContactMatchTurnOn()){
			                        continue;
			                    }
			                    newPushCount = ProcessFriendsNewsDataHelper
			                            .getInstance().getToAddCount(jsonObj);
			                    Variables.friendsRequestCount += newPushCount;
			                    // 从推送中获取timestamp
			                    MyTabRedBubbleHelper.setFriendNew(time, Variables.getTopActivity());
			                 }
							else if (jsonObj.getNum("type") == 1088L){
								// Each new 1088 entry adds exactly one, whatever it contains.
								Variables.sGreetCount ++;
							}
							
							else if (jsonObj.getNum("type") == 661L
									|| jsonObj.getNum("type") == 663L) {
							} else {
								// Types 661 and 663 take the empty branch above: they are marked
								// as seen but change no counter.
								int type = (int) jsonObj.getNum("type");
								
								String sourceType = null;
								if( jsonObj.containsKey("source_type")){
									sourceType = jsonObj.getString("source_type");
								}
								// Notify types are checked before reward types, so a type matching
								// both only raises notifyCount.
								if (NewsConstant.isNotifyType(type)) {
									newPushCount = ProcessUGCNewsHelper
											.getInstance().getToAddCount(jsonObj);
									Variables.notifyCount += newPushCount;
									if (newPushCount > 0) {
										SettingManager.getInstance().showNotifyBubble(
												true);
									}
								} else if (NewsConstant.isRewardType(type)) {
									// 打赏动态类型
									if (NewsConstant.isRewardType((int) jsonObj
											.getNum("type"))) {
										int count = ProcessRewardNewsHelper.getInstance()
												.getRewardNewsCount(jsonObj);
										Variables.rewardCount += count;
									}

								} else {
									// Types above 300000 count only if they are like types, and
									// 1032 only with an LBS source type. Skipped entries are not
									// recorded as seen.
									if (type > 300000 || type == 1032) {
										if ((type == 1032 && !NewsConstant
												.isLBSNewsSourceType(sourceType))
												|| (type > 300000 && !NewsConstant
														.isLikeType(type))) {
											continue;
										}
									}
									if (NewsConstant.isErrorMsg(type)) {// 不展示的条目
										continue;
									}
									newPushCount = ProcessUGCNewsHelper
											.getInstance().getToAddCount(jsonObj);
									Variables.commonNewsCount += newPushCount;
									Log.d("message_test", "118 Variables.commonNewsCount="+Variables.commonNewsCount+" newPushCount="+newPushCount);
								}
							}
							// Reached only by entries that did not hit a continue.
							mNewsIdContain.add(newsId);
						}
					}
				} catch (Exception e) {
					// A bad entry stops the rest of the list, but counts already added stay and
					// are still saved below.
					e.printStackTrace();					
				}
			}
			else if (from.equals("news_notification_cancel")) {
				// cancel() takes an int, so only the low 32 bits of the id are used.
				long id = intent.getLongExtra(
						"cancel_notification_id", 0);
				int type = intent.getIntExtra("type", 0);
				
				if (mNotificationManager != null) {
					mNotificationManager.cancel((int)id);
				}
				//减去
				if (type == 16) {
					int delCont = ProcessUGCNewsHelper.getInstance()
							.getToDelCount(id,
									NewsConstant.isNotifyType(type));
					// Subtracts only while the count is above zero.
					if (Variables.commonNewsCount>0) {
						Variables.commonNewsCount-=delCont;
					}
					
				}
				Log.d("message_test", "144 Variables.commonNewsCount="+Variables.commonNewsCount);
				// Each cancelled friend notification lowers the count by exactly one.
				if ((type == 17) && Variables.friendsRequestCount>0) {
					Variables.friendsRequestCount--;
				}

				if (type == 19 && Variables.notifyCount>0) {
						Variables.notifyCount -= ProcessUGCNewsHelper
								.getInstance().getToDelCount(id, true);
						
				}
			}
			else if (from.equals("notify_message_all_cancel")) {
				Variables.notifyCount = 0;
			} else if (from.equals("common_news_all_cancel")) {
				Variables.commonNewsCount = 0;
			} else if (from.equals("friends_news_all_cancel")) {
				Variables.friendsRequestCount = 0;
			}else if (from.equals("lbs_group_news_all_cancel")) {
				
			} else if (from.equals("clear_red_point")) { // 清理红点
				// These flags change no counter; they are only forwarded in the message below.
				chat = intent.getBooleanExtra("clear_chat_notification", false);
				panJiang = intent.getBooleanExtra("clear_friends_notification", false);
				
			} else if (from.equals("update_news_count")) {// 单点更新
				// A missing extra keeps the current value.
				Variables.commonNewsCount = intent.getIntExtra(
						"common_news_count",
						Variables.commonNewsCount);
				Variables.notifyCount = intent.getIntExtra(
						"notify_news_count",
						Variables.notifyCount);
				
			} else if (from.equals("reward_message_all_cancel")) {
				Variables.rewardCount = 0;
				
			}else if(from.equals("all_news_cancel")){
				Variables.notifyCount=0;
				Variables.commonNewsCount=0;
			}
			Methods.logInfo("RewardNews","--Variables.newsCount = "+Variables.commonNewsCount+"------Variables.notifyCount = "+Variables.notifyCount+"---Variable.friendsCount = "+Variables.friendsRequestCount
					+"---Variable.rewardNews = "+Variables.rewardCount);
			SettingManager.getInstance().setCommonNewsCount(Variables.commonNewsCount);//常用
			SettingManager.getInstance().setFriendsNewsCount(Variables.friendsRequestCount);//联系人
			SettingManager.getInstance().setNotifyCount(Variables.notifyCount);//通知
			SettingManager.getInstance().setRewardCount(Variables.rewardCount); //打赏
			SettingManager.getInstance().setGreetCount(Variables.sGreetCount);
			SettingManager.getInstance().setWatchedCount(Variables.sWatchedCount);
			
			
			// arg1 and arg2 carry the common and friend counts. The other values go in the data
			// bundle under the keys below.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = Variables.commonNewsCount;
			msg.arg2 = Variables.friendsRequestCount;
			msg.getData().putInt("notify_news_count", Variables.notifyCount);
			msg.getData().putBoolean("clear_chat_notification", chat);
			msg.getData().putBoolean("clear_friends_notification", panJiang);
			msg.getData().putInt("reward_news_count", Variables.rewardCount);
			// When the handler is null the message is dropped, but the broadcast below is still
			// sent.
			if(CountBroadcastReceiver.changeItemHolderCountHandler != null)
				CountBroadcastReceiver.changeItemHolderCountHandler.sendMessage(msg);
			// Carries no extras; it only signals that counts may have changed.
			Intent in = new Intent(ACTION_NOTIFY_NEW_FRIEND_COUNT);
			RenrenApplication.getContext().sendBroadcast(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
