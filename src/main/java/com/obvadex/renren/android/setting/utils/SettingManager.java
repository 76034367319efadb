/*
 * Stores the app's settings, notification switches, unread counters and feed position ids in one
 * SharedPreferences file named "setting", reached through a single instance that is built lazily.
 * Each setter puts one value into a shared editor and commits at once. Each getter reads with a
 * hard-coded default that applies only while the key is absent. Many keys put Variables.user_id in
 * front of a resource string or literal, so those values are kept apart for each value that field
 * holds when the call is made; keys without it are shared by all accounts on the device. The
 * constructor runs init, so the file and editor are open before any accessor runs;
 * setFeedImageMode also updates ImageController, and the video-loading flag lives only in memory.
 */
package com.obvadex.renren.android.setting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * All accessors rely on mSharedPreferences, mEditor and mContext, which init sets; the private
 * constructor runs init, so they are set before getInstance hands out the instance.
 */
public class SettingManager {

    /**
     * Handle to the "setting" file that every getter reads; init replaces it each time it runs.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * One editor shared by all setters: each setter stages its value here and commits at once, and
     * because the editor is shared, a commit also writes any other value staged in it at that
     * moment.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Application context, used both to open the file and to turn string resources into keys; it
     * holds the application context, not the context of a single screen.
     */
    private Context mContext;

    /**
     * Private, so the only instance is the one SingletonCreator builds.
     */
    private SettingManager() {
        // Gets the context from RenrenApplication because construction happens during class
        // initialization, where no caller can pass arguments.
        init(RenrenApplication.getContext());
    }

    /**
     * Returns the same object on every call; the first call loads SingletonCreator, which creates
     * it.
     */
    public static SettingManager getInstance() {
        return SingletonCreator.instance;
    }

    /**
     * Holder class: the JVM initializes it once, on first use, and serializes class
     * initialization, so concurrent first calls to getInstance still share one instance without
     * explicit locks.
     */
    private static class SingletonCreator {
        private final static SettingManager instance = new SettingManager();

    }

    /**
     * Empty: the file handle and editor stay open for the life of the process.
     */
    public void onDestroy() {
    }


    /**
     * Public, so it can run again; each call reopens the file and replaces the shared editor, and
     * values staged but not committed in the old editor are dropped.
     */
    public void init(Context context) {
        // A null argument leaves mContext unchanged, so a repeat call with null reuses the earlier
        // application context; on the first call the argument must be non-null, because the lines
        // below dereference mContext.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        int mode;
        // FROYO is API level 8, so API 9 and above get MODE_MULTI_PROCESS, which makes
        // getSharedPreferences check whether another process changed the file; older devices use
        // MODE_PRIVATE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            mode = Context.MODE_MULTI_PROCESS;
        } else {
            mode = Context.MODE_PRIVATE;
        }
        // Every key used by this class lives in this one file.
        mSharedPreferences = mContext.getSharedPreferences("setting", mode);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 是否回复我和好友的聊天的对话推送
     *
     * @param received
     */
    public void setIsNotifyReceive(boolean received) {
        // The key is the text of a string resource, so changing or translating that text changes
        // the key and earlier values are no longer found; commit writes synchronously on the
        // calling thread.
        mEditor.putBoolean(mContext.getString(R.string.bt_notify), received).commit();
    }

    public boolean isNotifyReceive() {
        // Defaults to true, so these pushes count as on while nothing is stored.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify), true);
    }

    /**
     * 是否开启悬浮窗(设置里用)
     *
     * @param received
     */
    public void setFloatReceive(boolean received) {
        // A literal key with no Variables.user_id prefix, so one value is shared by every account
        // on the device.
        mEditor.putBoolean("switch_float", received).commit();
    }

    public boolean isFloatReceive() {
        return mSharedPreferences.getBoolean("switch_float", true);
    }

    /**
     * 是否后台推送
     */
    public void setNotifyReceiveBackground(boolean isReceive) {
        mEditor.putBoolean(mContext.getString(R.string.bt_notify_receive), isReceive).commit();
    }

    public boolean isNotifyReceiveBackground() {
        // Also defaults to true when the key is absent.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_receive), true);
    }

    /**
     * 是否开启免打扰模式
     *
     * @param isDontDisturb
     */
    public void setNotifySleepMode(boolean isDontDisturb) {
        mEditor.putBoolean(mContext.getString(R.string.bt_notify_sleep_mode), isDontDisturb).commit();
    }

    public boolean isNotifySleepMode() {
        // Defaults to false, so do-not-disturb stays off until a setter stores true.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_sleep_mode), false);
    }

    /**
     * 设置免打扰模式的start time
     *
     * @param hourOfStartTime
     */
    public void setHourOfStartTime(int hourOfStartTime) {
        // The hour and minute of each end of the window are four separate keys; nothing here
        // checks ranges, so any int is stored as given.
        mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_start_time), hourOfStartTime).commit();
    }

    public int getHourOfStartTime() {
        // With the minute key also unset, the start of the window reads as 0:00.
        return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_start_time), 0);
    }

    public void setMinOfStartTime(int minOfStartTime) {
        mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_start_time), minOfStartTime).commit();
    }

    public int getMinOfStartTime() {
        return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_start_time), 0);
    }


    /**
     * 设置免打扰模式的end time
     *
     * @param hourOfEndTime
     */
    public void setHourOfEndTime(int hourOfEndTime) {
        mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_end_time), hourOfEndTime).commit();
    }

    public int getHourOfEndTime() {
        // The end hour defaults to 8, so with both end keys unset the window ends at 8:00; with
        // the start defaults this gives 0:00 to 8:00.
        return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_end_time), 8);
    }

    public void setMinOfEndTime(int minOfEndTime) {
        mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_end_time), minOfEndTime).commit();
    }

    public int getMinOfEndTime() {
        return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_end_time), 0);
    }

    /**
     * 是否开启 特别关注更新提示
     *
     * @param isOpen
     */
    public void setNotifySpecialNewsFeed(boolean isOpen) {
        mEditor.putBoolean(mContext.getString(R.string.bt_notify_special_attention), isOpen).commit();
    }

    public boolean isNotifySpecialNewsFeed() {
        // Defaults to true when nothing is stored.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_special_attention), true);
    }

    /**
     * 存储上次设置的图片显示模式
     */
    public int getLastImageMode() {
        // Returns -1 while writeLastImageMode has never stored a value.
        return mSharedPreferences.getInt(mContext.getString(R.string.newsfeed_last_image_mode), -1);
    }

    public void writeLastImageMode(int last) {
        // Writes the same resource-based key that getLastImageMode reads, so the two stay paired.
        mEditor.putInt(mContext.getString(R.string.newsfeed_last_image_mode), last).commit();
    }


    /**
     * 是否上传通讯录
     *
     * @param isContactUpload
     */
    public void setContactUpload(boolean isContactUpload) {
        // The Variables.user_id prefix gives each account its own flag: with user_id 123 and a
        // resource text of "abc", the key is "123abc". The prefix is read at call time, so if
        // user_id changes between set and get, a different key is read.
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_contact_upload),
                isContactUpload).commit();
    }

    public boolean isContactUpload() {
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.is_contact_upload),
                        false);
    }

    /**
     * 是否开启通讯录匹配
     *
     * @param isContactMatchTurnOn
     */
    public void setContactMatchTurnOn(boolean isContactMatchTurnOn) {
        mEditor.putBoolean(
                Variables.user_id + mContext.getString(R.string.is_contact_match_turn_on),
                isContactMatchTurnOn).commit();
    }

    public boolean isContactMatchTurnOn() {
        // Defaults to true, unlike the upload flag above, which defaults to false.
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.is_contact_match_turn_on),
                        true);
    }

    /**
     * 上传图片时选择的尺寸，默认为 {@link R.id#id_upload_photo_common}
     */
    public int getUploadPhotoQuality() {
        // The default is the resource id R.id.id_upload_photo_common itself, so the stored int is
        // of the same kind as that view id.
        return mSharedPreferences
                .getInt(mContext.getString(R.string.upload_photo_quality),
                        R.id.id_upload_photo_common);
    }

    public void setUploadPhotoQuality(int value) {
        mEditor.putInt(mContext.getString(R.string.upload_photo_quality), value).commit();
    }

    /**
     * 存储图片模式
     *
     * @param mode
     */
    public void setFeedImageMode(int mode) {
        // Saves first, then pushes the mode into ImageController so the controller's current mode
        // matches the stored one; getFeedImageMode only reads and does not update the controller.
        mEditor.putInt(mContext.getString(R.string.feed_image_mode), mode).commit();
        ImageController.getInstance().setCurrentImageMode(mode);
    }

    public int getFeedImageMode() {
        // Returns 4 when nothing is stored.
        return mSharedPreferences.getInt(mContext.getString(R.string.feed_image_mode), 4);
    }

    /**
     * 夜间模式打开还是关闭 true为打开，false为关闭
     */
    public void setNightModeStatue(boolean statue) {
        // Kept per account through the Variables.user_id prefix, so each account has its own
        // setting, which is off by default.
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.night_mode_status), statue).commit();
    }

    public boolean getNightModeStatus() {
        return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.night_mode_status), false);
    }

    /**
     * 存储最新的 keyID
     */
    public void setCommonNewsNid(long start_nid) {
        mEditor.putLong(Variables.user_id + mContext.getString(R.string.common_news_start_nid),
                start_nid).commit();
        // Passes the committed value to Methods.logInfo after the write.
        Methods.logInfo("ProcessNewsList", "SET start_nid = " + start_nid);
    }

    public long getCommonNewsNid() {
        // Returns 1 when no id is stored for this account; the min-id and notify-id getters below
        // share that default.
        return mSharedPreferences
                .getLong(Variables.user_id + mContext.getString(R.string.common_news_start_nid), 1);
    }


    /**
     * 设置首页最低 KeyId
     *
     * @param min_nid
     */
    public void setNewsMinNid(long min_nid) {
        mEditor.putLong(Variables.user_id + mContext.getString(R.string.news_min_id), min_nid)
                .commit();
    }

    public long getNewsMinNid() {
        return mSharedPreferences
                .getLong(Variables.user_id + mContext.getString(R.string.news_min_id), 1);
    }


    /**
     * 通知存储最大最小 keyID
     */
    public void setNotifyNid(long maxId) {
        mEditor.putLong(Variables.user_id + mContext.getString(R.string.notify_news_max_id),
                maxId).commit();
    }

    public long getNotifyNid() {
        return mSharedPreferences.getLong(
                Variables.user_id + mContext.getString(R.string.notify_news_max_id), 1);
    }

    public void setNotifyMinNid(long min_nid) {
        mEditor.putLong(Variables.user_id + mContext.getString(R.string.notify_news_min_nid),
                min_nid).commit();
    }

    public long getNotifyMinNid() {
        return mSharedPreferences.getLong(
                Variables.user_id + mContext.getString(R.string.notify_news_min_nid), 1);
    }




    /**
     * 存储朋友发布的最新的 keyID
     */
    public void setFriendsNewsNid(long start_nid) {
        mEditor.putLong(
                Variables.user_id + mContext.getString(R.string.friends_news_start_nid), start_nid)
                .commit();
    }

    public long getFriendsNewsNid() {
        return mSharedPreferences.getLong(
                Variables.user_id + mContext.getString(R.string.friends_news_start_nid), 1);
    }


    /**
     * 存储群组的最新的 keyID
     */
    public void setLbsGroupNewsNid(long start_nid) {
        mEditor.putLong(
                Variables.user_id + mContext.getString(R.string.lbs_group_news_start_nid), start_nid)
                .commit();
    }

    public long getLbsGroupNewsNid() {
        // Unlike the other news id getters, which default to 1, this one returns 0 when nothing is
        // stored.
        return mSharedPreferences.getLong(
                Variables.user_id + mContext.getString(R.string.lbs_group_news_start_nid), 0);
    }


    /**
     * 存储普通新鲜事总数
     */
    public void setCommonNewsCount(int commonNewsCount) {
        L.i("MsgCount", "------>" + commonNewsCount);
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.common_news_count),
                commonNewsCount).commit();
    }

    /**
     * Reads the key that setCommonNewsCount writes; both build it the same way, so any change to
     * it must be made in both.
     */
    public int getCommenNewsCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.common_news_count), 0);
    }



    /**
     * 通知消息总数
     */
    public void setNotifyCount(int NotifyCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.notify_news_count),
                NotifyCount).commit();
    }

    public int getNotifyCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.notify_news_count), 0);
    }


    /**
     * 设置 个人界面是否显示小红点
     *
     * @param show
     */
    public void setShowMineTabNotify(boolean show) {
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.notiy_on_profile_tab),
                show).commit();
    }


    public boolean showMineTabNotify() {
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.notiy_on_profile_tab),
                        false);
    }

    /**
     * 存储朋友的新鲜事总条目数
     */
    public void setFriendsNewsCount(int friendsNewsCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.friends_news_count),
                friendsNewsCount).commit();
    }

    public int getFriendsNewsCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.friends_news_count), 0);
    }



    /**
     * 新好友提醒存储新鲜事总条目数
     */
    public void setNewFriendNewsCount(int friendsNewsCount) {
        // A literal appended to Variables.user_id with no separator: with user_id 123 the key is
        // "123newfriend_newscount".
        mEditor.putInt(Variables.user_id +"newfriend_newscount",
                friendsNewsCount).commit();
    }

    public int getNewFriendNewsCount() {
        return mSharedPreferences.getInt(Variables.user_id + "newfriend_newscount", 0);
    }


    /**
     * 存储朋友的生日
     */
    public void setBirthdayCount(int birthdayCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.friend_birthday_count),
                birthdayCount).commit();
    }

    public int getBirthdayCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.friend_birthday_count), 0);
    }

    public void setGreetCount(int greetCount) {
        Methods.logInfo("greetqbb", "SettingManager setGreetCount:" + greetCount);
        // With user_id 123 the key is "123_greet_count"; here the underscore separates the id from
        // the name, unlike the newfriend key above.
        mEditor.putInt(Variables.user_id + "_greet_count",
                greetCount).commit();
    }

    public int getGreetCount() {
        // Returns 0 when no count is stored for this account.
        return mSharedPreferences.getInt(Variables.user_id + "_greet_count", 0);

    }



    /**
     * 存储自己的新鲜事总条目数
     */
    public void setNewFeedCount(int newFeedCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_count),
                newFeedCount).commit();
    }

    public int getNewFeedCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_feed_count), 0);
    }

    /**
     * 设置 新鲜事照片条目数
     *
     * @param newFeedPhotoCount 条目数
     */
    public void setNewFeedPhotoCount(int newFeedPhotoCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_photo_count),
                newFeedPhotoCount).commit();
    }

    public int getNewFeedPhotoCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_feed_photo_count), 0);
    }



    /**
     * 设置 全部动态 新鲜事总条目数
     *
     * @param newAllShareCount
     */
    public void setNewAllShareCount(int newAllShareCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_all_share_count),
                newAllShareCount).commit();
    }

    public int getNewAllShareCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_all_share_count), 0);
    }


    /**
     * 设置 其他新鲜事条目数
     *
     * @param newFeedOtherCount 条目数
     */
    public void setNewFeedOtherCount(int newFeedOtherCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_other_count),
                newFeedOtherCount).commit();
    }

    public int getNewFeedOtherCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_feed_other_count), 0);
    }

    /**
     * 存储公共主页的新鲜事总条目数
     */
    public void setNewPageFeedCount(int newPageFeedCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_page_feed_count),
                newPageFeedCount).commit();
    }

    public int getNewPageFeedCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_page_feed_count), 0);
    }


    /**
     * 设置 世界动态 新鲜事总条目数
     *
     * @param newWorldFeedCount
     */
    public void setNewWorldFeedCount(int newWorldFeedCount) {
        mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_world_feed_count),
                newWorldFeedCount).commit();
    }

    public int getNewWorldFeedCount() {
        return mSharedPreferences
                .getInt(Variables.user_id + mContext.getString(R.string.new_world_feed_count), 0);
    }

    /**
     * 是否是第一次启动程序
     *
     * @param isFirstLaunch
     */
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_first_launch),
                isFirstLaunch).commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so each account counts as launching for the first time until
        // setIsFirstLaunch(false) is stored under its own prefixed key.
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.is_first_launch), true);
    }

    /**
     * 是否开启接受推送
     *
     * @param isShowNotification
     */
    public void setIsShowNotification(boolean isShowNotification) {
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_notification),
                isShowNotification).commit();
    }

    public boolean isShowNotification() {
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.is_show_notification),
                        true);
    }

    /**
     * 是否是登录App
     *
     * @param login
     */
    public void setLoginState(boolean login) {
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.login_state), login)
                .commit();
    }

    public boolean isLogin() {
        // Defaults to false; because the key includes Variables.user_id, the state returned
        // depends on that field's value at call time.
        return mSharedPreferences
                .getBoolean(Variables.user_id + mContext.getString(R.string.login_state), false);
    }


    /**
     * 是否需要更新小视频数据
     *
     * @param need
     */
    public void setNeedUpdateVideoData(boolean need) {
        // Device-wide key; the getter isUpdateVideoData reads the same literal.
        mEditor.putBoolean("need_update_short_video_data", need).commit();
    }

    public boolean isUpdateVideoData() {
        return mSharedPreferences.getBoolean("need_update_short_video_data", false);
    }

    /**
     * 是否存在定时加载新鲜事的 alarm
     *
     * @param isLoadNewsAlarmExist
     */
    public void setIsLoadNewsAlarmExist(boolean isLoadNewsAlarmExist) {
        mEditor.putBoolean(
                Variables.user_id + mContext.getString(R.string.is_load_news_alarm_exist),
                isLoadNewsAlarmExist).commit();
    }

    public boolean isLoadNewsAlarmExist() {
        return mSharedPreferences.getBoolean(
                Variables.user_id + mContext.getString(R.string.is_load_news_alarm_exist), false);
    }

    /**
     * 最近一次获取登录信息的时间
     *
     * @param logininfoTime
     */
    public void setLoginInfoTime(long logininfoTime) {
        // Writes only when Variables.user_id is positive; for 0 or a negative id the call stores
        // nothing and returns without error.
        if (Variables.user_id > 0) {
            mEditor.putLong(Variables.user_id + mContext.getString(R.string.logininfo_gettime),
                    logininfoTime).commit();
        }
    }


    /**
     * 是否屏蔽陌生人信息
     *
     * @param isBlockStrangerMessage
     */
    public void setIsBlockStrangerMessage(boolean isBlockStrangerMessage) {
        // No account prefix, so the blocking choice is one value for the whole device.
        mEditor.putBoolean(mContext.getString(R.string.is_block_chat_stranger_message),
                isBlockStrangerMessage).commit();

    }

    public boolean isBlockStrangerMessage() {
        return mSharedPreferences
                .getBoolean(mContext.getString(R.string.is_block_chat_stranger_message), false);
    }

    /**
     * 记录用户的手机号
     *
     * @param phoneNum
     */
    public void setPhoneNum(String phoneNum) {
        // No account prefix: one number is kept for the device, and each call overwrites it.
        mEditor.putString(mContext.getString(R.string.user_phone_number), phoneNum).commit();
    }

    public String getPhoneNum() {
        return mSharedPreferences.getString(mContext.getString(R.string.user_phone_number), "");
    }

    /**
     * 最近一次获取好友生日列表的时间
     *
     * @param value
     */
    public void setLastGetBirthListTime(long value) {
        mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_get_friends_birth_list),
                value).commit();
    }

    public long getLastGetBirthListTime() {
        // Returns 0 when no time was recorded for the current account.
        return mSharedPreferences.getLong(
                Variables.user_id + mContext.getString(R.string.last_get_friends_birth_list), 0);
    }

    public boolean showBirthdayHeader() {
        // Returns true when the key is absent.
        return mSharedPreferences.getBoolean(
                Variables.user_id + mContext.getString(R.string.show_birthday_header), true);
    }

    public boolean isFirstImportFriendsHead() {
        return mSharedPreferences.getBoolean(
                Variables.user_id + mContext.getString(R.string.import_friends_head_first), true);
    }

    public void setFirstImportFriendsHead(boolean first) {
        // Pairs with isFirstImportFriendsHead, which defaults to true.
        mEditor.putBoolean(
                Variables.user_id + mContext.getString(R.string.import_friends_head_first), first).commit();
    }

    /**
     *  最近一次更新聊天背景图片
     * @return
     */
    public Long getLastUpdateChatRecommendBackgroundTime(){
        // Here Variables.user_id is appended, not put in front: with a resource text of "abc" and
        // user_id 123 the key is "abc123". The primitive result, 0 by default, is autoboxed into
        // the Long return type.
        return mSharedPreferences.getLong(mContext.getString(R.string.chat_recommend_background_update_time) + Variables.user_id, 0L);
    }

    public void setLastUpdateChatRecommendBackgroundTime(Long time){
        // The Long argument is unboxed for putLong, so passing null throws NullPointerException
        // before anything is staged.
        mEditor.putLong(mContext.getString(R.string.chat_recommend_background_update_time) + Variables.user_id, time).commit();
    }

    public void setVipPayResult(boolean pay_success) {
        // Stored under "<user_id>_VipPayResult", for example "123_VipPayResult".
        mEditor.putBoolean(Variables.user_id + "_VipPayResult", pay_success).commit();

    }




    /**
     * 最近一次日志草稿内容
     *
     * @param lastOperation
     */
    public void setLatestBlogDraftString(String lastOperation) {
        mEditor.putString(mContext.getString(R.string.latest_blog_draft_string),
                lastOperation).commit();
    }

    public String getLatestBlogDraftString() {
        // Returns null, not a string, when no draft is stored, so callers must null-check the
        // result.
        return mSharedPreferences.getString(mContext.getString(R.string.latest_blog_draft_string),
                null);
    }

    public void setMainPrivacy(boolean isDefaultBoo) {
        // This setter and getMainPrivacy build the same "<user_id>_main_privacy" key; the getter
        // defaults to true.
        mEditor.putBoolean(Variables.user_id + "_main_privacy", isDefaultBoo).commit();
    }



    public void setHeadIsDefault(boolean isDefault) {
        // No separator after the id, so user_id 123 gives "123is_defaut_head"; the exact spelling
        // is part of the key and must be kept to read stored values.
        mEditor.putBoolean(Variables.user_id + "is_defaut_head", isDefault).commit();
    }

    public boolean getMainPrivacy() {
        return mSharedPreferences.getBoolean(Variables.user_id + "_main_privacy", true);
    }

    public boolean showGreetMask() {
        // Device-wide key; reads as true until setGreetMask stores false.
        return mSharedPreferences.getBoolean("show_greet_mask", true);
    }

    public void setGreetMask(boolean isShow) {
        mEditor.putBoolean("show_greet_mask", isShow).commit();
    }

    /**
     * 是否需要清空与人人助手的聊天记录
     */
    public boolean needClearRRAssistantHistory() {
        // Defaults to true, so a clear is reported as needed until
        // setClearRRAssistantHistory(false) is stored.
        return mSharedPreferences.getBoolean(
                mContext.getString(R.string.need_clear_rr_assistant_history), true);
    }

    public void setClearRRAssistantHistory(boolean needClear) {
        mEditor.putBoolean(mContext.getString(R.string.need_clear_rr_assistant_history), needClear).commit();
    }

    /**
     * 是否显示运营通知提示
     */

    public boolean isShowOperationNoticeTip() {
        return mSharedPreferences.getBoolean(Variables.user_id
                + mContext.getString(R.string.is_show_operation_notice_tip), false);
    }

    public void setShowOperationNoticeTip(boolean isShowOperationNoticeTip) {
        mEditor.putBoolean(
                Variables.user_id + mContext.getString(R.string.is_show_operation_notice_tip),
                isShowOperationNoticeTip).commit();
    }

    /**
     * 运营推送的内容
     *
     * @return
     */
    public String getOperationPushData() {
        // Kept per account through the Variables.user_id prefix, so data saved for one account is
        // not returned for another.
        return mSharedPreferences.getString(Variables.user_id
                + mContext.getString(R.string.operation_push_data), "");
    }

    /**
     * 存储运营的推送的消息
     */
    public void setOperationPushData(String data) {
        mEditor.putString(
                Variables.user_id + mContext.getString(R.string.operation_push_data), data).commit();
    }

    /**
     * 存储被看未读总数
     */
    public void setWatchedCount(int watchCount) {
        // Stored as given; nothing here rejects negative counts.
        mEditor.putInt(Variables.user_id + "_watch_count", watchCount).commit();
    }

    public int getWatchedCount() {
        return mSharedPreferences.getInt(
                Variables.user_id + "_watch_count", 0);

    }

    /**
     * 存储是否屏蔽被看
     */
    public void setShieldWatched(boolean shield) {
        mEditor.putBoolean(Variables.user_id + "_shield_watch", shield).commit();
    }

    public boolean getShieldWatched() {
        // Defaults to true, so shielding counts as on while nothing is stored.
        return mSharedPreferences.getBoolean(Variables.user_id + "_shield_watch", true);
    }

    /**
     * 存储被看的屏蔽时间
     *
     * @return
     */
    public int getShieldWatchedTime() {
        // Returns 2 when the key is absent.
        return mSharedPreferences.getInt(Variables.user_id + "_shield_watched_time", 2);
    }

    /**
     * 最近一次提示被看的时间（好友首页消息中心）
     *
     */
    public void setRemindTimeByWatched(long value) {
        mEditor.putLong(
                Variables.user_id + "_red_point_time_by_watched", value).commit();
    }

    public long getRemindTimeByWatched() {
        // Returns 0 when no reminder time was stored for this account.
        return mSharedPreferences.getLong(Variables.user_id + "_red_point_time_by_watched", 0);
    }

    /**
     * 是否是被看提醒，小红点
     *
     */
    public void setRemindByWatched(boolean isRemind) {
        mEditor.putBoolean(
                Variables.user_id + "_notify_by_watched", isRemind).commit();
    }

    public boolean getRemindByWatched() {
        // Defaults to true, while the matching greet flag getRemindByGreet defaults to false.
        return mSharedPreferences.getBoolean(Variables.user_id + "_notify_by_watched", true);
    }

    /**
     * 最近一次提示打招呼的时间（好友首页消息中心）
     *
     */
    public void setRemindTimeByGreet(long value) {
        mEditor.putLong(
                Variables.user_id + "_remind_time_by_greet", value).commit();
    }

    public long getRemindTimeByGreet() {
        // Returns 0 when no greet reminder time was stored.
        return mSharedPreferences.getLong(Variables.user_id + "_remind_time_by_greet", 0);
    }

    /**
     * 是否是被看打招呼，小红点
     *
     */
    public void setRemindByGreet(boolean isRemind) {
        mEditor.putBoolean(
                Variables.user_id + "_remind_by_greet", isRemind).commit();
    }

    public boolean getRemindByGreet() {
        return mSharedPreferences.getBoolean(Variables.user_id + "_remind_by_greet", false);
    }

    /**
     * 引导去开启通知
     *
     * @param isAlert
     */
    public void showNotifyBubble(boolean isAlert) {
        // Only stores the flag; isShowNotifyBubble reads it back and defaults to false.
        mEditor.putBoolean(
                Variables.user_id + mContext.getString(R.string.is_show_notify_bubble),isAlert).commit();
    }

    public boolean isShowNotifyBubble() {
        return mSharedPreferences.getBoolean(
                Variables.user_id + mContext.getString(R.string.is_show_notify_bubble), false);
    }

    public void setUploadPhotoFromH5Fresh(int sizeType) {
        mEditor.putInt(
                mContext.getString(R.string.upload_photo_from_h5_fresh), sizeType).commit();
    }

    public int getUploadPhotoFromH5Fresh() {
        // Returns 99 when nothing is stored.
        return mSharedPreferences.getInt(
                mContext.getString(R.string.upload_photo_from_h5_fresh), 99);
    }

    /**
     * 第三方登录类型
     *
     * @param type 哪种第三方登录
     */
    public void setThirdLoginType(int type) {
        mEditor.putInt("third_login_type", type).commit();
    }

    public int getThirdLoginType() {
        // Returns -1 when no type was stored; the key is shared by all accounts.
        return mSharedPreferences.getInt("third_login_type", -1);
    }


    public void setThirdHeadUrl(String url) {
        // Keyed by Variables.thirdLoginOpenID rather than the user id: for an open id "x1" the key
        // is "x1third_login_head_url".
        mEditor.putString(Variables.thirdLoginOpenID + "third_login_head_url", url).commit();
    }

    public void setThirdGender(String gender) {
        // Uses the same open-id prefix as the head url, giving keys such as
        // "x1third_login_gender".
        mEditor.putString(Variables.thirdLoginOpenID + "third_login_gender", gender).commit();
    }

    public void setIsVistNews(boolean isvist) {
        // The user id is appended here, giving keys such as "isvistnews123".
        mEditor.putBoolean("isvistnews" + Variables.user_id, isvist).commit();
    }



    /**
     * 设置和获得账户是否被封禁
     *
     * @param isAccountBanned
     */
    public void setAccountBanned(boolean isAccountBanned) {
        mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.account_be_banned), isAccountBanned).commit();
    }

    public boolean isAccountBanned() {
        // Per-account flag that reads as false until setAccountBanned(true) runs for that user id.
        return mSharedPreferences.getBoolean(
                Variables.user_id + mContext.getString(R.string.account_be_banned), false);
    }

    /**
     * 登录类型
     *
     * @param loginType
     */
    public void setLoginType(int loginType) {
        mEditor.putInt("login_type", loginType).commit();
    }

    public int getLoginType() {
        // Device-wide key; returns 0 when no login type was stored.
        return mSharedPreferences.getInt("login_type", 0);
    }
    public void setLoginForceType(int loginForceType) {
        mEditor.putInt("force_login_type", loginForceType).commit();
    }

    public int getLoginForceType() {
        // Same pattern as the login type: device-wide, with a default of 0.
        return mSharedPreferences.getInt("force_login_type", 0);
    }

    /**
     * 是否显示日志
     *
     * @param isShowLog
     */
    public void setIsShowLogMonitor(boolean isShowLog) {
        mEditor.putBoolean("is_show_log_monitor", isShowLog).commit();
    }

    public boolean isShowLogMonitor() {
        return mSharedPreferences.getBoolean("is_show_log_monitor", false);
    }

    /**
     * 小视频是否高画质
     */
    public void setIsShortVideoQualityHigh(boolean isHigh) {
        mEditor.putBoolean("short_video_quality_high_new", isHigh).commit();
    }

    public boolean isShortVideoQualityHigh() {
        // Device-wide; returns false when nothing is stored.
        return mSharedPreferences.getBoolean("short_video_quality_high_new", false);
    }

    //wifi环境下自动播放
    public void setPlayVideoAuto(boolean isHigh) {
        mEditor.putBoolean("play_video_auto_in_wifi", isHigh).commit();
    }

    public boolean getPlayVideoAuto() {
        // Defaults to true, so autoplay counts as enabled until false is stored; the argument is
        // stored as given, whatever its name.
        return mSharedPreferences.getBoolean("play_video_auto_in_wifi", true);
    }

    /**
     * 小视频 水印
     */
    public void setIsOpenShortVideoWatermark(boolean isHigh) {
        mEditor.putBoolean("short_video_watermark", isHigh).commit();
    }

    public boolean isOpenShortVideoWatermark() {
        // Defaults to true when nothing is stored.
        return mSharedPreferences.getBoolean("short_video_watermark", true);
    }

    /**
     * Held only in memory and never written to the file, so it starts false in every new process
     * and other processes cannot see it.
     */
    private boolean isLoadingVideo = false;

    public void setIsLoadingVideo(boolean isLoadingLocal) {
        isLoadingVideo = isLoadingLocal;
    }

    public boolean getIsLoadingVideo() {
        return isLoadingVideo;
    }


    /**
     * 表情下载时间（秒）
     */
    public void setEmotionDownloadTime() {
        // Stores whole seconds taken at the moment of the call: currentTimeMillis is divided by
        // 1000 with integer division, so 5,999 ms becomes 5.
        mEditor.putLong("EmotionDownloadTime", System.currentTimeMillis() / 1000).commit();
    }

    public long getEmotionDownloadTime() {
        // Returns 0 when never stored; the value is in seconds, so compare it with other second
        // values, not milliseconds.
        return mSharedPreferences.getLong("EmotionDownloadTime",0);
    }

}
