/*
 * Pulls several categories of news (common, notify, friend requests, LBS group and reward) and
 * turns new items into system notifications and count broadcasts. loadNews and loadNewsOnStart
 * build one request per category; each callback funnels into the synchronized processNewsList.
 * That method cancels the hourly reload alarm, checks the server error, runs toSendNotify and then
 * passes the data to the category's processing helper. toSendNotify filters items against
 * SettingManager state and routes each one to sendNotification or to the greet and watched
 * throttling rules. The hourly alarm is armed by startLoadNewsAlarm and guarded by a persisted
 * SettingManager flag, so arming and cancelling must keep that flag in step.
 */
package com.obvadex.renren.android.news;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.NewsTimePickerFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.ThirdPushUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Date;

public class GetNewsListHelper {

    public final static String TAG = "GetNewsListHelper";

    public static final int NEWS_TYPE_COMMON = 1;
    public static final int NEWS_TYPE_NOTIFY = 2;
    public static final int NEWS_TYPE_FRIENDS = 3;
    public static final int NEWS_TYPE_LBS_GROUP = 4;
    public static final int NEWS_TYPE_REWARD = 5;

    /**
     * One hour in milliseconds: 1000 × 3600 = 3,600,000.
     */
    private static final int LOAD_NEWS_INTERVAL = 1000 * 3600;

    /**
     * Created lazily by getNotificationHelper and shared by all static sendNotification calls.
     */
    private static NotificationHelper mNotificationHelper;

    /**
     * Set per item inside toSendNotify; true only for the first list entry, so only that
     * notification asks for sound.
     */
    private static boolean isShowVoice;

    /**
     * Page sizes passed to the list requests: 30 when loading more, 100 when refreshing from the
     * top.
     */
    public static final int LOAD_MORE_PAGE_SIZE = 30;
    public static final int REFRESH_PAGE_SIZE = 100;

    public final static String ACTION_SERVICE_LOAD_NEWS = "com.meltavex.android.LOAD_NEWS";

    private static class Singleton {
        static GetNewsListHelper instance = new GetNewsListHelper();
    }

    public static GetNewsListHelper getInstance() {
        return Singleton.instance;
    }

    /**
     * Kept once obtained; cancelLoadNewsAlarm fetches it itself because it may run before
     * startLoadNewsAlarm.
     */
    private AlarmManager mAlarmManager = null;


    public void loadNews() {
        Methods.logInfo(TAG, "loadNews ");
        // Notifications are switched on only when a pull already happened; on the first call the
        // flag is set below, so the setting is left as it was.
        if (NewsPushService.isPulledNews) { //isPulledNews 这个标志位在常驻服务中
            SettingManager.getInstance().setIsShowNotification(true);
        }
        // Refresh requests start from the stored nids and use the large page size; they are sent
        // together as one batch.
        INetRequest[] iNetRequests = new INetRequest[] {
                getCommonNewsList(false, REFRESH_PAGE_SIZE),
                getNotifyNewsList(false, REFRESH_PAGE_SIZE, false),
                getFriendsNewsList(), getLbsGroupNewsList(),
                getRewardNewsList(false, REFRESH_PAGE_SIZE)};
        //请求发出后将isPulledNews标志位改为true
        ServiceProvider.m_batchRun(iNetRequests);

        // Marks the pull only after the batch is dispatched, so the next call enables
        // notifications.
        if (!NewsPushService.isPulledNews) {
            NewsPushService.isPulledNews = true;
        }
    }

    /**
     * 在onStart时调用，启动数据请求
     */

    public INetRequest[] loadNewsOnStart(boolean isSend) {
        Methods.logInfo(TAG, "loadNews ");
        if (NewsPushService.isPulledNews) { //isPulledNews 这个标志位在常驻服务中
            SettingManager.getInstance().setIsShowNotification(true);
        }
        INetRequest[] iNetRequests = new INetRequest[] {
                getCommonNewsList(false, REFRESH_PAGE_SIZE),
                getNotifyNewsList(false, REFRESH_PAGE_SIZE, false),
                getFriendsNewsList(), getLbsGroupNewsList(),
                getRewardNewsListOnStart(false, REFRESH_PAGE_SIZE)};
        if (isSend) {
            ServiceProvider.m_batchRun(iNetRequests);
        }

        //将isPulledNews标志位改为true
        if (!NewsPushService.isPulledNews) {
            NewsPushService.isPulledNews = true;
        }
        return iNetRequests;
    }

    public void startLoadNewsAlarm() { //启动每小时执行一次的闹钟
        // The flag is persisted, so a second call, even from a new process, does not stack another
        // repeating alarm.
        if (SettingManager.getInstance().isLoadNewsAlarmExist()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_SERVICE_LOAD_NEWS);
        // Request code 0 and this action must match the PendingIntent in cancelLoadNewsAlarm,
        // since AlarmManager cancels by matching intents.
        PendingIntent sender = PendingIntent.getBroadcast(RenrenApplication.getContext(), 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        mAlarmManager = (AlarmManager) RenrenApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime wakeup: the first firing comes one interval after now and then repeats
        // hourly, counted from boot time and waking the device.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime + LOAD_NEWS_INTERVAL, LOAD_NEWS_INTERVAL, sender);
        SettingManager.getInstance().setIsLoadNewsAlarmExist(true);
    }

    /**
     * Rebuilds an equal PendingIntent and cancels it, then clears the persisted flag so
     * startLoadNewsAlarm can arm the alarm again.
     */
    public void cancelLoadNewsAlarm() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) RenrenApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_SERVICE_LOAD_NEWS);
        PendingIntent sender = PendingIntent.getBroadcast(RenrenApplication.getContext(), 0, intent, 0);
        mAlarmManager.cancel(sender);
        SettingManager.getInstance().setIsLoadNewsAlarmExist(false);
    }

    /**
     * The flipToLoadMore flag is passed to the server request and also captured by the callback,
     * so processing knows whether the data is an appended page.
     */
    public INetRequest getCommonNewsList(boolean flipToLoadMore, int loadMorePageSize) {
        INetResponse getCommonMsgResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                processNewsList(request, response, NEWS_TYPE_COMMON, flipToLoadMore);
            }
        };

        String commonTypesNeedConfirm = "16,17,18,19,27,28,1054,1055,1056,1057,1058,1059,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,170,171,172,173,175,196,197,100011,100012,100013,100014,100015,100016,100017,100018,100019,100020,142,635,1050,1052,100501,100502,100503,100504,100505,543,100032,1106,1107,100033,1109,1110,1111,1116";

        // Starts from the last stored common nid; the type list is the comma-separated set of news
        // types requested for this category.
        return ServiceProvider.getNewsList2(getCommonMsgResponse, commonTypesNeedConfirm, SettingManager.getInstance().getCommonNewsNid(), flipToLoadMore, loadMorePageSize, true);
    }

    public INetRequest getNotifyNewsList(boolean flipToLoadMore, int loadMorePageSize, final boolean isPull) {
        INetResponse getNotifyMsgResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                processNewsList(request, response, NEWS_TYPE_NOTIFY, flipToLoadMore);
            }
        };
        // The notify category asks NotifyNewsFragment for its type list instead of using a fixed
        // string here.
        String typeStr = NotifyNewsFragment.getNotifyTypes();
        long startNid = SettingManager.getInstance().getNotifyNid();
        return ServiceProvider.getNewsList2(getNotifyMsgResponse, typeStr, startNid, flipToLoadMore, loadMorePageSize, true);
    }

    public INetRequest getFriendsNewsList() {
        INetResponse friendsNewsListCallback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Methods.log(null, "friendRequest", "friendsObj = " + response.toJsonString());
                processNewsList(request, response, NEWS_TYPE_FRIENDS, false); //false 是否滑动加载更多
            }
        };
        // Friend and LBS group lists use the older getNewsList call, which also takes a start time
        // held in Variables.
        long startNid = SettingManager.getInstance().getFriendsNewsNid();
		/* 是否支持通讯录加好友 */
        if (SettingManager.getInstance().isContactMatchTurnOn()) {
            // type: 256（好友请求），581（通讯录加好友），1088（探探脸），1089（点签到，加入我）
            return ServiceProvider.getNewsList(friendsNewsListCallback, "256,581,1088,1089", 4, startNid, Variables.friendRequestNewsStartTime, true);
        } else { //type: 256（好友请求），1088（探探脸），1089（点签到，加入我）
            return ServiceProvider.getNewsList(friendsNewsListCallback, "256,1088,1089", 4, startNid, Variables.friendRequestNewsStartTime, true);
        }
    }

    public INetRequest getLbsGroupNewsList() {
        INetResponse lbsGroupNewsListRes = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                processNewsList(request, response, NEWS_TYPE_LBS_GROUP, false);
            }
        };
        long startNid = SettingManager.getInstance().getLbsGroupNewsNid();
        return ServiceProvider.getNewsList(lbsGroupNewsListRes, "661, 663", 0, startNid, Variables.lbsGroupNewsStartTime, true);
    }

    public INetRequest getRewardNewsList(boolean isShowMore, int loadMorePageSize) {
        INetResponse rewardNewsListCallBack = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                Methods.log(null, "RewardNews", "req = " + iNetRequest.getData().toJsonString());
                Methods.log(null, "RewardNews", "getRewardNewsList ：obj" + jsonValue.toJsonString());
                processNewsList(iNetRequest, jsonValue, NEWS_TYPE_REWARD, false);
            }
        };
        // Reward news resumes from the stored reward nid.
        long startId = SettingManager.getInstance().getRewardNewsNid();
        Methods.log(null, "RewardNews", "getNewsList2 ：type = 1099,1100,1102,1103,1108; starId = " + startId);
        return ServiceProvider.getNewsList2(rewardNewsListCallBack, "1099,1100,1102,1103,1108", startId, isShowMore, loadMorePageSize, true);
    }

    public INetRequest getRewardNewsListOnStart(boolean isShowMore, int loadMorePageSize) {
        INetResponse rewardNewsListCallBack = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                Methods.log(null, "RewardNews", "req = " + iNetRequest.getData().toJsonString());
                Methods.log(null, "RewardNews", "getRewardNewsList ：obj" + jsonValue.toJsonString());
                // After the reward data is processed, a click on a news notification recorded in
                // LocalNewsHelper is handled, then cleared so it runs only once.
                processNewsList(iNetRequest, jsonValue, NEWS_TYPE_REWARD, false);
                Methods.logInfo("news.dev1", " " + LocalNewsHelper.getInstance().nowClickedNewsItem);
                if (LocalNewsHelper.getInstance().nowClickedNewsItem != null) {
                    NewsItem nowClickedNewsItem =  LocalNewsHelper.getInstance().nowClickedNewsItem;
                    LocalNewsHelper.handleNotificationClicked(RenrenApplication.getContext(), nowClickedNewsItem.id, nowClickedNewsItem.type, nowClickedNewsItem.sourceId);
                    LocalNewsHelper.getInstance().nowClickedNewsItem = null;
                }
            }
        };
        long startId = SettingManager.getInstance().getRewardNewsNid();
        Methods.log(null, "RewardNews", "getNewsList2 ：type = 1099,1100,1102,1103,1108; starId = " + startId);
        return ServiceProvider.getNewsList2(rewardNewsListCallBack, "1099,1100,1102,1103,1108", startId, isShowMore, loadMorePageSize, true);
    }

    //=======加载后的处理=============
    public synchronized void processNewsList(INetRequest request,JsonValue response,int type,boolean flipToLoadMore) {
        Methods.log(null, "commonMessage", "obj = " + response.toJsonString());
        // Every response, including failed ones, stops the hourly reload alarm and clears its
        // flag.
        cancelLoadNewsAlarm(); //将alarm取消
        if (response instanceof JsonObject) {
            // 如果成功-->1.刷新列表 2.发送广播更新数字
            JsonObject result = CheckError(request, (JsonObject)response);
            // A null result means the server reported an error; nothing is notified or stored.
            if (result == null) {
                return;
            }
            // Notifications and count broadcasts happen before the category helper stores the
            // data.
            toSendNotify(result, flipToLoadMore);
            switch (type) {
                case NEWS_TYPE_COMMON:
                    ProcessUGCNewsHelper.getInstance().processNewsData(result, RenrenApplication.getContext(), flipToLoadMore);
                    break;
                case NEWS_TYPE_NOTIFY:
                    ProcessUGCNewsHelper.getInstance().processNotifyData(result, RenrenApplication.getContext(), flipToLoadMore);
                    break;
                case NEWS_TYPE_FRIENDS:
                    ProcessFriendsNewsDataHelper.getInstance().processFriendsData(result);
                    break;
                case NEWS_TYPE_LBS_GROUP:
                    ProcessLbsGroupNewsDataHelper.getInstance().processLbsGroupData(result);
                    break;
                case NEWS_TYPE_REWARD:
                    ProcessRewardNewsHelper.getInstance().processRewardData(result, RenrenApplication.getContext(), flipToLoadMore);
                    break;
                default:

            }
        }

    }

    /**
     * Returns quietly when the response has no news_list key. A present but null list sends only
     * the generic count broadcast and stops.
     */
    private void toSendNotify(JsonObject jsObject, boolean flipToLoadMore){
        if(jsObject.containsKey("news_list"))
            ;
        else
            return;
        JsonArray newsList = jsObject.getJsonArray("news_list");
        if (newsList == null) {
            sendNewsCountBroadcast();
            return;
        }
        int length = newsList.size();
        // An empty list skips the loop but still reaches the count broadcast at the end.
        if (length <= 0)
            ;
        else{
            for (int i=0; i<length; i++){
                // Only the first element of the id and user_id arrays is read.
                JsonNum jsId = (JsonNum) ((JsonObject) newsList.get(i))
                        .getJsonArray("id").get(0);
                JsonNum jsUserId = (JsonNum) ((JsonObject) newsList.get(i))
                        .getJsonArray("user_id").get(0);
                int type = (int) ((JsonObject) newsList.get(i)).getNum("type");
                int subType = (int) ((JsonObject) newsList.get(i)).getNum("new");
                int latest = (int) ((JsonObject) newsList.get(i)).getNum("latest");

                if (i == 0)
                    isShowVoice = true;
                else
                    isShowVoice = false;


                // An item notifies only when it is marked latest, its id differs from both stored
                // common and notify nids, its type is not an error type, notifications are enabled
                // and the type is not handled by third-party push.
                if (latest != 0
                        && Long.parseLong(jsId.toString()) != SettingManager.getInstance().getCommonNewsNid()
                        && Long.parseLong(jsId.toString()) != SettingManager.getInstance().getNotifyNid()
                        && (!NewsConstant.isErrorMsg(type))
                        && SettingManager.getInstance().isShowNotification()
                        && ( ! ThirdPushUtil.isThirdPushReform(type) ) ) {
                    if (type == NewsConstant.BE_FRIEND_REQUEST) {
                        // Friend requests use the sender's user id as the notification id, while
                        // other types use the news id; both are parsed as long and cast to int.
                        sendNotification((JsonObject) newsList.get(i), (int)Long.parseLong(jsUserId.toString()), isShowVoice);
                    } else if (type == NewsConstant.ADDRESS_LIST_RECOMMEND) {

                    } else if (type == NewsConstant.GREET) {
                        // Greets are only counted from the head of the list; later greet items do
                        // nothing.
                        if (i == 0) { //只处理数组第一位
                            handleRemindByGreet();
                        }
                    } else if (type == NewsConstant.RECEIVE_WATCHED) {
                        handleRemindByWatched((JsonObject) newsList.get(i), (int)Long.parseLong(jsId.toString()), isShowVoice);
                    } else if (NewsConstant.isNotifyType(type) && !NewsConstant.needPushNotify(type)) { //不需要推送的通知不显示push

                    } else if (NewsConstant.isLikeType(type) || type == NewsConstant.SHORT_VIDEO_COMMENT) {

                    } else if ( NewsConstant.isRewardType(type) ) {
                        Methods.log(null, "RewardNews", "显示打赏push");
                        Methods.log(null, "rewardNews", "getCheckCount = " + ProcessRewardNewsHelper.getInstance().getCheckCount(jsId.toString()));
                        // Reward items notify only when ProcessRewardNewsHelper reports a check
                        // count of zero or less for this id.
                        if (ProcessRewardNewsHelper.getInstance().getCheckCount(jsId.toString()) <= 0 ) {
                            sendNotification((JsonObject) newsList.get(i), (int) Long.parseLong(jsId.toString()), isShowVoice);
                        }
                    }
                    else if (type == 24 || type == 25){

                    }
                    else {
                        sendNotification((JsonObject) newsList.get(i), (int) Long.parseLong(jsId.toString()), isShowVoice);
                    }
                }
            }
        }

        // Load-more pages send no list broadcast; only refreshes hand the whole list to the count
        // receiver.
        if(!flipToLoadMore){
            sendBroadCastToCountReceiver(newsList);
        }
    }

    /**
     * 如果时间大于24小时，则开启，否则，关闭
     */
    private void handleRemindByGreet(){
        SettingManager settingManager = SettingManager.getInstance();
        long lastRemindTime = settingManager.getRemindTimeByGreet();
        // Times are in seconds: for example, last 1,000 and now 87,401 gives 86,401, which is more
        // than 86,400, so the reminder is enabled and the time is reset. A gap of exactly 86,400
        // disables it.
        long currentTime = new Date().getTime()/1000;
        long durstTime = currentTime - lastRemindTime;
        long oneDaySec = 1*24*3600;
        if(durstTime > oneDaySec){//大于24小时
            settingManager.setRemindByGreet(true);
            settingManager.setRemindTimeByGreet(currentTime);
        }else{
            settingManager.setRemindByGreet(false);
        }
    }

    /**
     * 如果时间大于屏蔽时间，则开启，否则，关闭
     */
    private void handleRemindByWatched(JsonObject newsItem, int remindId, boolean isVoice) {
        // Each early return turns the watched reminder off without changing the stored reminder
        // time.
        SettingManager settingManager = SettingManager.getInstance();
        /** 是否接受　**/
        if(!settingManager.isNotifyReceive()){
            settingManager.setRemindByWatched(false);
            return;
        }
        /** 是否后台接收　**/
        if(!(settingManager.isNotifyReceiveBackground()
                || Methods.isAppOnForceground(RenrenApplication.getContext() ))){
            settingManager.setRemindByWatched(false);
            return;
        }
        long lastRemindTime = settingManager.getRemindTimeByWatched();
        long currentTime = new Date().getTime() / 1000;
        /** 是否免扰时段内　**/
        if (settingManager.isNotifySleepMode()) {
            // The do-not-disturb window is checked with milliseconds, while the stored reminder
            // times below are in seconds.
            if (NewsTimePickerFragment.checkIsInAvoidTime(System.currentTimeMillis())) {
                settingManager.setRemindByWatched(false);
                return;
            }
        }

        long shieldTime = -1;
        // Without shielding, every watched item notifies and records the time.
        if(!settingManager.getShieldWatched()){
            sendNotification(newsItem, remindId, isVoice);
            settingManager.setRemindTimeByWatched(System.currentTimeMillis() / 1000);
            settingManager.setRemindByWatched(true);
        }else{
            // The shield setting is in hours; for example, 2 hours gives 7,200 s. With last 10,000
            // and now 17,201, the gap of 7,201 exceeds it and a notification is sent.
            shieldTime = settingManager.getShieldWatchedTime() * 3600;
            long durstTime = currentTime - lastRemindTime;
            if(durstTime > shieldTime){//大于屏蔽时间
                sendNotification(newsItem, remindId, isVoice);
                settingManager.setRemindTimeByWatched(currentTime);
                settingManager.setRemindByWatched(true);
            }else{
                settingManager.setRemindByWatched(false);
                // If the clock is now earlier than the stored time, the stored time is reset to 0,
                // so the next check measures the gap from zero rather than staying blocked.
                if(currentTime < lastRemindTime){
                    settingManager.setRemindTimeByWatched(0);
                }
            }
        }
    }

    public void sendBroadCastToCountReceiver(JsonArray jsArray){
        Intent intent = new Intent();
        intent.putExtra("from", "news_push_service");
        intent.putExtra("news_push_list_data", jsArray.toJsonString());
        intent.setAction("com.obvadex.renren.android.desktop.newspush");
        // Limited to this app's package, unlike sendNewsCountBroadcast, which sets no package.
        intent.setPackage(RenrenApplication.getContext().getPackageName());
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    private void sendNewsCountBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("from", "update_news_count");
        intent.setAction("com.obvadex.renren.android.desktop.newspush");
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    private static JsonObject CheckError(INetRequest request,
                                         JsonObject results) {
        Log.i("specialPush", "newsPush = " + results.toJsonString());
        // Any server error returns null. Error 102 also logs out of the desktop and tells the
        // desktop activity to finish.
        if (!Methods.noError(request, results)) {
            long errorCode = results.getNum("error_code");
            if (errorCode == 102L) {
                // 退出登录并关闭桌面页面
                DesktopService.getInstance().desktopLogout(null);
                Intent intent = new Intent("finish_desktop_activity");
                RenrenApplication.getContext().sendBroadcast(intent);
                return null;
            }
            return null;
        } else {
            return results;
        }
    }


    public static void sendNotification(JsonObject jsObject, int notifyId, boolean isVoice) {
        Context context = RenrenApplication.getContext();
        int type = (int) jsObject.getNum("type");

        // Default text comes from the parsed item, after rich-text markup is turned into plain
        // text; the branches below may replace the title or text.
        NewsItem newsItem = NewsFactory.parseNews(jsObject);

        String contentText = NewsConstant.getTitleContent(newsItem);

        RichTextParser parser = RichTextParser.getInstance();
        contentText = parser.parse(RenrenApplication.getContext(), contentText).toString();
        String title = "人人网";
        Log.d("NCS", jsObject.toJsonString());
        if (type == NewsConstant.BE_FRIEND_REQUEST || type == NewsConstant.ADDRESS_LIST_RECOMMEND || type == NewsConstant.RECEIVE_WATCHED) {
            // Notification ids are recorded in per-category lists in NewsConstant, one list per
            // branch here.
            NewsConstant.friendsRequestNotificationList.add(notifyId);
            if(type == NewsConstant.ADDRESS_LIST_RECOMMEND){ //通讯录加好友
                contentText = RenrenApplication.getContext().getString(R.string.news_notification_new_friends);
            }
        }  else if (type == NewsConstant.LBS_GROUP_NEWS_BY_SYSTEM || type == NewsConstant.LBS_GROUP_NEWS_BY_USER){
            if("LBSGroupSysMsgContentFragment".equals(Variables.TOP_FRAGMENT_TAG)){
                Intent intent = new Intent("com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment.refresh");
                context.sendBroadcast(intent);
            }
            NewsConstant.lbsgroupSysNotificationList.add(notifyId);
            JsonArray array = jsObject.getJsonArray("user_name");
            // The title is the first user name in its JSON string form, with the quote characters
            // stripped.
            title = array.get(0).toJsonString();
            title = title.replace("\"", "");
            contentText = jsObject.getString("title");
        }
        else if ( NewsConstant.isRewardType(type)) {
            NewsConstant.rewardNotificationList.add(notifyId);
            NewsItem item = NewsFactory.parseNews(jsObject);
            title = NewsConstant.getNameList(item);

            contentText = NewsConstant.getSuffix(item);
        }
        else {
            NewsConstant.newsNotificationList.add(notifyId);
            NewsItem item = NewsFactory.parseNews(jsObject);
            switch (type) {
                case 1107:
                    contentText = NewsConstant.getSuffix(item);
                    contentText = RichTextParser.getInstance().parse(RenrenApplication.getContext(), contentText).toString();
                    contentText = item.userName + ":" + contentText;
                    break;
                case 100033:
                    String chatContent = NewsConstant.getSuffix(item);
                    contentText = item.userName + ":" + chatContent;
                    break;
                case 1116:
                    String prefix = "给你的短视频送了一个礼物，";
                    // For example, a suffix of "abc,价值5" gives index 3, so the prefix becomes
                    // "abc," and the text reads userName + "abc," + the fixed ending. Without
                    // ",价值", the fixed prefix is kept.
                    int index=NewsConstant.getSuffix(item).lastIndexOf(",价值");
                    if (index != -1) {
                        prefix=NewsConstant.getSuffix(item).substring(0,index+1);//内容显示“给你的短视频送了一个礼物，xxxxxxxx”
                    }
                    contentText = item.userName + prefix + "快去查看吧~";
                    break;
                default:break;
            }

        }
        Intent intent = new Intent(context, NewsPushReceiver.class);
        intent.putExtra("data", jsObject.toJsonString());
        // A millisecond timestamp as the action makes intents built at different times compare
        // unequal, so each one keeps its own data extra.
        intent.setAction("" + System.currentTimeMillis());
        getNotificationHelper().showNotification(notifyId,
                R.drawable.notification_news_icon_small,
                R.drawable.notification_news_icon, title, contentText,
                contentText, isVoice, true, intent, 256);
    }

    /**
     * Lazy and not synchronized; the helper is built on the first notification and then reused.
     */
    private static NotificationHelper getNotificationHelper() {
        if (mNotificationHelper == null) {
            mNotificationHelper = new NotificationHelper(RenrenApplication.getContext());
        }
        return mNotificationHelper;
    }



}
