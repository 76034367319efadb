/*
 * Wraps one Android SharedPreferences file named "setting" behind a lazily created singleton and
 * exposes typed get/set pairs for switches, counters, timestamps, ids and cached JSON text. The
 * private constructor runs init with the application context, which opens the file and creates a
 * single Editor that every setter reuses. Most keys combine Variables.user_id with a literal or a
 * resolved string resource, read at call time, so the same method touches a different entry after
 * the current user changes; keys without it are shared by every account on the device. Most
 * setters commit that shared editor right away, while some only put a value and leave it pending
 * until a later commit on the same editor. Most getters fall back to a fixed or caller-supplied
 * default when a key has never been written.
 */
package com.obvadex.renren.android.settingManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.Calendar;

/**
 * 用于管理设置项
 * 
 */
public class SettingManager {

	/**
	 * Application context captured in init. It opens the preference file and also resolves every
	 * R.string key name through getString, so any method that builds a key from a string resource
	 * depends on init having stored a non-null context here.
	 */
	private Context 			    mContext;
	/**
	 * One editor shared by all setters for the life of this object. A put on it stays pending
	 * until some commit on this same editor, so a setter that commits also writes any values that
	 * earlier non-committing setters left behind.
	 */
	private SharedPreferences.Editor mEditor;
	/**
	 * Backing store for all getters. Reads see only committed data, so a value put on mEditor but
	 * not yet committed is not returned here; the getter keeps answering with the old stored value
	 * or the default.
	 */
	private SharedPreferences       mSharedPreferences;
	/**
	 * Fallback string that getLastWeekStarDialogShowDate returns while
	 * setCurrentWeekStarDialogShowDate has never stored a value; being public, code elsewhere can
	 * compare a returned value with it to detect the unset case.
	 */
	public static final String 		COMPUTE_INDEX_START = "19700105";
	/***
	 * 是否显示完善资料提示的对话框
	 * @return
	 */
	public boolean getIsNeedShowSchoolDialog(){
		// The key is the numeric user id turned into text followed by the resource text, so user
		// 1001 reads "1001" plus that text. With nothing stored the answer is true, so the dialog
		// counts as needed until a false is written for that user.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_need_show_school_dialog), true);
	}

	/***
	 * 设置是否显示完善资料提示的对话框
	 * @param
	 */
	public void setIsNeedShowSchoolDialog(boolean value){
		// Writes under the identical concatenated key the getter builds. commit writes
		// synchronously on the calling thread and blocks until the file is written, so each setter
		// of this kind costs a disk write wherever it is called from.
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_need_show_school_dialog), value).commit();
	}

	/***
	 * 是否显示完善资料提示的弹层
	 * @return
	 */
	public boolean getIsNeedShowCompleteData(){
		// Unset means true, so a user with no stored value is treated as needing the complete-data
		// layer until setIsNeedShowCompleteData(false) runs under the same user id.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_need_show_complete_personal_data), true);
	}

	/***
	 * 设置是否显示完善资料提示的弹层
	 * @param
	 */
	public void setIsNeedShowCompleteData(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_need_show_complete_personal_data), value).commit();
	}

	/***
	 * 完善资料弹层第一次展示时间
	 * @return
	 */
	public long getFirstShowCompleteDataTime(){
		// Returns 0 until setFirstShowCompleteDataTime stores a value for the current user, so 0
		// is the marker for "never shown" rather than a real time.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.first_show_complete_personal_data_time), 0);
	}

	/***
	 * 设置完善资料弹层第一次展示时间
	 * @param
	 */
	public void setFirstShowCompleteDataTime(long value){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.first_show_complete_personal_data_time), value).commit();
	}

	/***
	 * 完善资料弹层完成阶段记录
	 * @return
	 */
	public int getCompleteDataFinishStage(){
		// The unset value is -1, which keeps a stored stage of 0 distinguishable from "nothing
		// recorded yet" for this user.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.complete_personal_data_finish_stage), -1);
	}

	/***
	 * 设置完善资料弹层完成阶段记录
	 * @param
	 */
	public void setCompleteDataFinishStage(int value){
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.complete_personal_data_finish_stage), value).commit();
	}

	/***
	 * 获取完善资料弹层完成信息
	 * @return
	 */
	public String getCompleteDataDegreeInfo(){
		// The fallback text is resolved from RenrenApplication.getContext(), not mContext, each
		// time the key is missing; it is only returned while no string is stored under this user's
		// key.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.complete_personal_data_degree_info), RenrenApplication.getContext().getString(R.string.profile_no_completed_degree_60));
	}

	/***
	 * 设置完善资料弹层完成信息
	 * @param
	 */
	public void setCompleteDataDegreeInfo(String value){
		mEditor.putString(Variables.user_id + mContext.getString(R.string.complete_personal_data_degree_info), value).commit();
	}

	/***
	 * 保存绑定身份证信息缓存
	 * @param bindCache 绑定信息
	 */
	public void setBindIdCardCache(String bindCache){
		// The suffix is a literal instead of a string resource, so mContext is not used here, but
		// the key still depends on Variables.user_id at the moment of the call.
		mEditor.putString(Variables.user_id + "bind_id_card_cache", bindCache).commit();
	}

	/***
	 * 获取绑定身份证信息缓存
	 * @return 绑定信息
	 */
	public String getBindIdCardCache(){
		// The default "{}" is the text of an empty JSON object, so a caller that parses the result
		// gets an empty object for a user with no cache instead of having to handle null.
		return mSharedPreferences.getString(Variables.user_id + "bind_id_card_cache", "{}");
	}

	/***
	 * 记录热点标识
	 * @param uid     uid
	 * @param status  是否有标识
	 */
	public void setUserHotIdentification(long uid, int status) {
		// Unlike most keys here, the prefix is the uid argument rather than Variables.user_id, so
		// flags for several users can sit side by side; uid 42 writes under
		// "42has_Hot_Identification".
		this.mEditor.putInt(uid + "has_Hot_Identification", status).commit();
	}

	/***
	 * 获取热点标识
	 * @param uid     uid
	 */
	public int getUserHotIdentification(long uid) {
		// Returns -1 when nothing has been stored for that uid, which keeps "never recorded" apart
		// from any status value a caller passes to setUserHotIdentification.
		return this.mSharedPreferences.getInt(uid + "has_Hot_Identification", -1);
	}

	/** 上次展示关注直播间广告的时间 */
	public long getShowLiveAdTime(String keyPreFix) {
		// The caller supplies the key suffix; passing the same suffix to setShowLiveAdTime reads
		// back what was written, and 0 means nothing was ever stored under user id plus that
		// suffix.
		return mSharedPreferences.getLong(Variables.user_id + keyPreFix, 0);
	}

	/** 设置关注直播间广告展示时间 */
	public void setShowLiveAdTime(String keyPreFix, long value) {
		// Composes the same user id plus caller suffix as getShowLiveAdTime, so each distinct
		// suffix gets its own timestamp slot per user.
		mEditor.putLong(Variables.user_id + keyPreFix, value).commit();
	}

	/** 上次关注直播间广告展示的时间 */
	public long getLastShowLiveAdTime() {
		// Fixed-key counterpart of getShowLiveAdTime; 0 when the current user has no stored time.
		return mSharedPreferences.getLong(Variables.user_id + "last_show_live_ad_time", 0);
	}

	/** 设置上次关注直播间广告展示时间 */
	public void setLastShowLiveAdTime(long value) {
		mEditor.putLong(Variables.user_id + "last_show_live_ad_time", value).commit();
	}

	/** 上次展示此信息完善页的时间 */
	public long getLastShowEditGuardTime() {
		// Returns 0 until setLastShowEditGuardTime has stored a time for the current user.
		return mSharedPreferences.getLong(Variables.user_id + "last_show_edit_guard_time", 0);
	}

	/** 设置此信息完善页展示时间 */
	public void setLastShowEditGuardTime(long value) {
		mEditor.putLong(Variables.user_id + "last_show_edit_guard_time", value).commit();
	}

	/** 领取信息完善奖励 */
	public boolean getEditGuardReceiveGift() {
		// Defaults to false, so an account starts out with the reward not yet received; the ignore
		// flag below is a separate key and can be true at the same time.
		return mSharedPreferences.getBoolean(Variables.user_id + "profile_edit_guard_receive_gift", false);
	}

	/** 设置领取信息完善奖励状态 */
	public void setEditGuardReceiveGift(boolean value) {
		mEditor.putBoolean(Variables.user_id + "profile_edit_guard_receive_gift", value).commit();
	}

	/** 忽略信息完善奖励 */
	public boolean getEditGuardIgnoreReceiveGift() {
		return mSharedPreferences.getBoolean(Variables.user_id + "profile_edit_guard_ignore_gift", false);
	}

	/** 设置忽略信息完善奖励状态 */
	public void setEditGuardIgnoreReceiveGift(boolean value) {
		mEditor.putBoolean(Variables.user_id + "profile_edit_guard_ignore_gift", value).commit();
	}

	/**
	 * 设置主播认证状态
	 * @param value
	 */
	public void setAnchorAuthStatus(int value) {
		mEditor.putInt(Variables.user_id + "anchor_auth_status", value).commit();
	}

	/**
	 * 获取主播认证状态
	 * @return
	 */
	public int getAnchorAuthStatus() {
		// Returns -1 when no authentication status has been stored for this user, distinct from
		// any status code a caller writes.
		return mSharedPreferences.getInt(Variables.user_id + "anchor_auth_status", -1);
	}

	/**
	 * 设置主播认证设置时间
	 * @param value
     */
	public void setAnchorAuthStatusTime(long value) {
		mEditor.putLong(Variables.user_id + "anchor_auth_status_time", value).commit();
	}

	/**
	 * 获取主播认证时间
	 * @return
     */
	public long getAnchorAuthStatusTime() {
		// Returns 0 when no time was stored; the status and its time are written by two separate
		// setters, each with its own commit.
		return mSharedPreferences.getLong(Variables.user_id + "anchor_auth_status_time", 0);
	}

	/**
	 * 设置注册天数
	 * @param registerDays 注册天数
     */
	public void setRegisterDays(int registerDays) {
		mEditor.putInt(Variables.user_id + "register_days", registerDays).commit();
	}

	public int getRegisterDays() {
		// Returns 0 days when the current user has no stored count.
		return mSharedPreferences.getInt(Variables.user_id + "register_days", 0);
	}

	/**首次签到记录**/
	public void setFirstSignInRecord(int need){
		mEditor.putInt(Variables.user_id + "First_SignIn_Record", need).commit();
	}
	public int getFirstSignInRecord(){
		// Returns -1 when no first sign-in record exists for the current user.
		return mSharedPreferences.getInt(Variables.user_id + "First_SignIn_Record", -1);
	}


	/**
	 * Returns the instance built when SingletonCreator is first loaded. The JVM initializes that
	 * holder class once, on the first call here, and class initialization is thread-safe, so
	 * concurrent first calls all receive the same object.
	 */
	public static SettingManager getInstance() {
		return SingletonCreator.instance;
	}


	/**
	 * Holder class whose static field is created only when getInstance first touches it, which
	 * delays opening the preference file until then.
	 */
	private static class SingletonCreator {
		private final static SettingManager instance = new SettingManager();

	}

	/**
	 * Private, so getInstance is the only entry point. It opens storage with
	 * RenrenApplication.getContext(), so that application context has to be available before the
	 * first getInstance call.
	 */
	private SettingManager() {
		init(RenrenApplication.getContext());
	}


	/**
	 * Public and repeatable: each call replaces mSharedPreferences and mEditor with a freshly
	 * opened store and a fresh editor, so any puts still pending on the previous editor are never
	 * committed.
	 */
	public void init(Context context) {
		// A null argument leaves mContext unchanged; if that happens on the very first call,
		// mContext is still null and the getSharedPreferences call below throws
		// NullPointerException.
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		int mode = Context.MODE_PRIVATE;
		// FROYO is API level 8, so from level 9 upward the multi-process flag is OR-ed into
		// MODE_PRIVATE; at level 8 and below only MODE_PRIVATE is passed.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ){
		    mode |= Context.MODE_MULTI_PROCESS;
		 }
		// Every setting shares the one file named "setting"; the platform returns the same
		// in-process instance for the same name, so other code in the process opening "setting"
		// sees the same data.
		mSharedPreferences = mContext.getSharedPreferences("setting",mode);
		// The single editor made here is reused by every setter until init runs again.
		mEditor = mSharedPreferences.edit();

	}

	/**
	 * Has an empty body, so calling it leaves the store and the shared editor open and usable.
	 */
	public void onDestroy() {
	}

	/**
	 * 设置通知开关
	 * 
	 * @param value
	 */
	public void setIsNotifyReceive(boolean value) {
		// Notification keys carry no user id, so these switches apply to every account on the
		// device rather than per user.
		mEditor.putBoolean(mContext.getString(R.string.bt_notify), value).commit();
	}

	/**
	 * 获取通知开关
	 * 
	 * @return
	 */
	public boolean isNotifyReceive() {
		// Notifications count as enabled until a false is stored.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify), true);
	}

	/**
	 * 设置 后台接收开关
	 * 
	 * @param value
	 */
	public void setNotifyReceiveBackground(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.bt_notify_receive), value).commit();
	}

	/**
	 * 获取 后台接收开关
	 * 
	 * @return
	 */
	public boolean isNotifyReceiveBackground() {
		// Background receive is on by default, the same as the main notification switch.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_receive), true);
	}

	/**
	 * 设置 定时免打扰模式开关
	 * 
	 * @param value
	 */
	public void setNotifySleepMode(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.bt_notify_sleep_mode), value).commit();
	}

	/**
	 * 获取 定时免打扰模式开关
	 * 
	 * @return
	 */
	public boolean isNotifySleepMode() {
		// Do-not-disturb is off by default. With the time defaults that follow, an unset schedule
		// reads as start 0 h 0 min and end 8 h 0 min.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_sleep_mode), false);
	}

	/**
	 * 设置 定时免打扰模式开始时间__时
	 * 
	 * @param value
	 */
	public void setHourOfStartTime(int value) {
		// Hour and minute are stored as separate ints with no range check, so whatever the caller
		// passes, such as 25, is stored as is.
		mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_start_time), value).commit();
	}

	/**
	 * 获取 定时免打扰模式开始时间__时
	 * 
	 * @return
	 */
	public int getHourOfStartTime() {
		// Start hour defaults to 0 when unset.
		return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_start_time), 0);
	}

	/**
	 * 设置 定时免打扰模式开始时间__分
	 * 
	 * @param value
	 */
	public void setMinOfStartTime(int value) {
		mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_start_time), value).commit();
	}

	/**
	 * 获取 定时免打扰模式开始时间__分
	 * 
	 * @return
	 */
	public int getMinOfStartTime() {
		// Start minute defaults to 0 when unset.
		return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_start_time), 0);
	}

	/**
	 * 设置 定时免打扰模式结束时间__时
	 * 
	 * @param value
	 */
	public void setHourOfEndTime(int value) {
		mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_end_time), value).commit();
	}

	/**
	 * 获取 定时免打扰模式结束时间__时
	 * 
	 * @return
	 */
	public int getHourOfEndTime() {
		// End hour defaults to 8 when unset, unlike the other three time parts which default to 0.
		return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_hour_of_end_time), 8);
	}

	/**
	 * 设置 定时免打扰模式结束时间__分
	 * 
	 * @param value
	 */
	public void setMinOfEndTime(int value) {
		mEditor.putInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_end_time), value).commit();
	}

	/**
	 * 获取 定时免打扰模式结束时间__分
	 * 
	 * @return
	 */
	public int getMinOfEndTime() {
		// End minute defaults to 0 when unset.
		return mSharedPreferences.getInt(mContext.getString(R.string.bt_notify_dont_disturb_min_of_end_time), 0);
	}

	/**
	 * 设置震动开关
	 * 
	 * @param value
	 */
	public void setNotifyVibrate(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.bt_notify_vibrate), value).commit();
	}

	/**
	 * 获取震动开关
	 * 
	 * @return
	 */
	public boolean isNotifyVibrate() {
		// Vibration counts as on until a false is stored; the key is device-wide.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_vibrate), true);
	}

	/**
	 * 获取led开关
	 * 
	 * @return
	 */
	public boolean isNotifyLed() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_led), true);
	}

	/**
	 * 设置声音开关
	 * 
	 * @param value
	 */
	public void setNotifySound(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.bt_notify_sound), value).commit();
	}

	/**
	 * 获取声音开关
	 * 
	 * @return
	 */
	public boolean isNotifySound() {
		// Sound counts as on until a false is stored; the key is device-wide.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_sound), true);
	}

	/**
	 * 更新time
	 * 
	 * @param value
	 */
	public void setUpdateDate(Calendar value) {
		// Stores only the Calendar's epoch milliseconds, so its time zone and other fields are not
		// kept; a null argument throws NullPointerException at getTimeInMillis before anything is
		// written.
		mEditor.putLong(mContext.getString(R.string.update_applist_to_server), value.getTimeInMillis()).commit();
	}

	/**
	 * 获取updatetime
	 * 
	 * @return
	 */
	public Calendar getUpdateDate() {
		// Builds a new Calendar in the default zone on each call; when nothing is stored the
		// millis are 0, so an unset value comes back as the epoch instant, never null.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mSharedPreferences.getLong(mContext.getString(R.string.update_applist_to_server), 0L));
		return calendar;
	}


	/**
	 * 设置相册上传提醒偏移量
	 *
	 * @param value 偏移量
	 */
	public void setPhotoUploadRemindOffset(int value) {
		// Per-user offset stored as an int with no bounds check.
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset), value).commit();
	}

	/**
	 * 获得相册上传提醒偏移量
	 *
	 * @return offset 偏移量
	 */
	public int getPhotoUploadRemindOffset() {
		// Defaults to 2 when unset, the same default used by the click and no-click offsets below.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset), 2);
	}

	/**
	 * 设置相册上传提醒偏移量(点击)
	 *
	 * @param value 偏移量
	 */
	public void setPhotoUploadRemindOffsetForClick(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset_for_click), value).commit();
	}

	/**
	 * 获得相册上传提醒偏移量(点击)
	 *
	 * @return offset 偏移量
	 */
	public int getPhotoUploadRemindForClick() {
		// Separate key from the plain offset, also defaulting to 2.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset_for_click), 2);
	}

	/**
	 * 设置相册上传提醒偏移量(取消)
	 *
	 * @param value 偏移量
	 */
	public void setPhotoUploadRemindOffsetForNOClick(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset_for_no_click), value).commit();
	}

	/**
	 * 获得相册上传提醒偏移量(取消)
	 *
	 * @return offset 偏移量
	 */
	public int getPhotoUploadRemindForNoClick() {
		// Separate key again, also defaulting to 2, so all three offsets start equal for a new
		// user.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_offset_for_no_click), 2);
	}

	/**
	 * 设置相册上传时间距离(删除)
	 *
	 * @param value 天数
	 */
	public void setPhotoUploadForDelete(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_delete_time), value).commit();
	}

	/**
	 * 获得相册上传时间距离(删除)
	 *
	 * @return 天数
	 */
	public int getPhotoUploadForDelete() {
		// Defaults to 0 days when unset, unlike the period and offsets which default to 2.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_delete_time), 0);
	}

	/**
	 * 设置相册上传时间间隔
	 *
	 * @param value 天数
	 */
	public void setPhotoUploadPeriodTime(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_period_time), value).commit();
	}

	/**
	 * 获得相册上传时间间隔
	 *
	 * @return 天数
	 */
	public int getPhotoUploadPeriodTime() {
		// Defaults to 2 days when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_period_time), 2);
	}

	/**
	 * 设置相册上传张数
	 *
	 * @param value 数目
	 */
	public void setPhotoUploadRemindPhotoCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_count), value).commit();
	}

	/**
	 * 获得相册上传张数
	 *
	 * @return 数目
	 */
	public int getPhotoUploadRemindPhotoCount() {
		// Defaults to 5 photos when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_count), 5);
	}

	/**
	 * 设置相册上传图片路径
	 *
	 * @param value 路径
	 */
	public void setPhotoUploadRemindPhotoUrl(String value) {
		mEditor.putString(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_url), value).commit();
	}

	/**
	 * 获得相册上传图片路径
	 *
	 * @return String 路径
	 */
	public String getPhotoUploadRemindPhotoUrl() {
		// Returns an empty string, not null, when no path is stored.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_url), "");
	}

	/**
	 * 存入相册上传提醒的上次时间
	 *
	 * @param value 时间
	 */
	public void setPhotoUploadRemindLastTime(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_current_time), value).commit();
	}

	/**
	 * 获得相册上传提醒的上次时间
	 *
	 * @return 时间
	 */
	public long getPhotoUploadRemindLastTime() {
		// Returns 0 when no reminder time has been stored for the current user.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_current_time), 0);
	}

	/**
	 * 存入提醒弹窗是否展示的判断value
	 *
	 * @param value 是否展示
	 */
	public void setIsShowUploadPhotoRemind(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_is_show), value).commit();
	}

	/**
	 * 获得提醒弹窗是否展示的判断value
	 *
	 * @return 是否展示
	 */
	public boolean getIsShowUploadPhotoRemind() {
		// Defaults to false, so the reminder popup is not shown until set true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.news_feed_upload_photo_remind_is_show), false);
	}

	/**
	 * 设置特别关注 开关
	 * 
	 * @param value
	 */
	public void setNotifySpecialNewsFeed(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.bt_notify_special_attention), value).commit();
	}

	/**
	 * 设置私聊声效模式开关
	 * 
	 * @param value
	 */
	public void setVoipSwitch(boolean value) {
		// Literal key with no user prefix, so this switch is shared across accounts on the device.
		mEditor.putBoolean("VOIP_AUDIO", value).commit();
	}

	/***
	 * 获取私聊声效模式状态
	 * 
	 * @return
	 */
	public boolean isVoipSwitch() {
		// Defaults to true when never stored.
		return mSharedPreferences.getBoolean("VOIP_AUDIO", true);
	}

	/**
	 * 获取 特别关注 开关
	 * 
	 * @return
	 */
	public boolean isNotifySpecialNewsFeed() {
		// Special-attention notifications count as on until a false is stored; the key is
		// device-wide.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.bt_notify_special_attention), true);
	}

	/**
	 * 获取 newsfeed 上次的图片显示模式
	 */
	public int getLastImageMode() {
		// Returns -1 when no previous mode was recorded, distinct from real mode values; the key
		// has no user prefix.
		return mSharedPreferences.getInt(mContext.getString(R.string.newsfeed_last_image_mode), -1);
	}

	/**
	 * 写入 newsfeed 上次的图片显示模式到文件
	 */
	public void writeLastImageMode(int imageMode) {
		mEditor.putInt(mContext.getString(R.string.newsfeed_last_image_mode), imageMode).commit();
	}

	/**
	 * 设置手机联系人是否上传
	 * 
	 * @param value
	 */
	public void setContactUpload(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_contact_upload), value).commit();
	}

	/***
	 * 获取手机联系人是否上传
	 * 
	 * @return
	 */
	public boolean isContactUpload() {
		// Defaults to false, so a user counts as not having uploaded contacts until set.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_contact_upload), false);
	}

	/**
	 * 设置手机联系人是否精确匹配
	 * 
	 * @param value
	 */
	public void setContactMatchTurnOn(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_contact_match_turn_on), value).commit();
	}

	/***
	 * 获取手机联系人是否精确匹配
	 * 
	 * @return
	 */
	public boolean isContactMatchTurnOn() {
		// Exact contact matching counts as on until a false is stored for this user.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_contact_match_turn_on), true);
	}

	/**
	 * 设置当前版本号
	 * 
	 * @param value
	 */
	public void setCurrentVersion(String value) {
		mEditor.putString(mContext.getString(R.string.current_version), value).commit();
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public String getCurrentVersion() {
		// Returns the literal "default" until a version string is stored; the key is device-wide.
		return mSharedPreferences.getString(mContext.getString(R.string.current_version), "default");
	}

	/**
	 * 设置直播游戏引导页对应的版本
	 *
	 * @param value
     */
	public void setCurrentVersionForGameGuide(String value) {
		mEditor.putString("version_for_live_game_guide", value).commit();
	}

	/**
	 * 获取直播游戏引导页对应的版本
	 *
	 * @return
     */
	public String getCurrentVersionForGameGuide() {
		// Uses its own literal key, independent of the current_version entry, and also falls back
		// to "default".
		return mSharedPreferences.getString("version_for_live_game_guide", "default");
	}

	/**
	 * 获取上传照片质量设置
	 * 
	 * @return
	 */
	public int getUploadPhotoQuality() {
		// The default is a view id constant, so stored values are expected to be in the same id
		// space as that R.id constant; the key is device-wide.
		return mSharedPreferences.getInt(mContext.getString(R.string.upload_photo_quality), R.id.id_upload_photo_common);
	}

	/**
	 * 设置上传照片质量
	 * 
	 * @param value
	 */
	public void setUploadPhotoQuality(int value) {
		mEditor.putInt(mContext.getString(R.string.upload_photo_quality), value).commit();
	}

	/**
	 * 设置图片显示方式
	 * 
	 * @param mode
	 */
	public void setFeedImageMode(int mode) {
		// Commits first and then pushes the same mode into ImageController, so the file and the
		// in-memory mode agree once this returns; the commit result is ignored, so the controller
		// is updated even if the write failed.
		mEditor.putInt(mContext.getString(R.string.feed_image_mode), mode).commit();
		ImageController.getInstance().setCurrentImageMode(mode);
	}

	/**
	 * 获取图片显示方式
	 * 
	 * @return
	 */
	public int getFeedImageMode() {
		// Returns 4 when no mode has been stored.
		return mSharedPreferences.getInt(mContext.getString(R.string.feed_image_mode), 4);
	}

	/**
	 * 获取是否显示封禁提示
	 * 
	 * @return
	 */
	public boolean isBanWithTips() {
		// Ban tips count as enabled for a user until a false is stored under that user's key.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.vc_0_0_1_has_ban_tips), true);
	}

	/**
	 * 设置tips
	 * 
	 * @param value
	 */
	public void setBanWithTips(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.vc_0_0_1_has_ban_tips), value).commit();
	}

	/**
	 * 设置小站是否显示
	 * 
	 * @param value
	 */
	public void setPlugPageStatus(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.plug_page_status), value).commit();
	}

	/**
	 * 获取小站是否显示
	 * 
	 * @return
	 */
	public boolean getPlugPageStatus() {
		// The small-site page counts as visible until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.plug_page_status), true);
	}

	/**
	 * 设置DIY tab是否显示
	 * 
	 * @param value
	 */
	public void setPlugDIYStatus(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.plugin_diy_status), value).commit();
	}

	/**
	 * 获取DIY tab是否显示
	 * 
	 * @return
	 */
	public boolean getPlugDIYStatus() {
		// The DIY tab counts as visible until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.plugin_diy_status), true);
	}

	/**
	 * 设置夜间模式是否显示
	 * 
	 * @param value
	 */
	public void setNightModeStatue(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.night_mode_status), value).commit();
	}

	/**
	 * 获取夜间模式是否显示
	 * 
	 * @return
	 */
	public boolean getNightModeStatus() {
		// Night mode defaults to off for each user.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.night_mode_status), false);
	}

	/**
	 * 设置diy是否有变化
	 * 
	 * @param value
	 */
	public void setDIYChangeStatus(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.diy_changed_status), value).commit();
	}

	/**
	 * 获取DIY tab是否变化
	 * 
	 * @return
	 */
	public boolean getDIYChangeStatus() {
		// Defaults to false, meaning no DIY change recorded.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.diy_changed_status), false);
	}

	/**
	 * 设置 最新的数据
	 * 
	 * @param value
	 */
	public void setCommonNewsNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.common_news_start_nid), value).commit();
		// After the commit, logs the new value under the tag ProcessNewsList through
		// Methods.logInfo, so the log line appears only once the write was attempted.
		Methods.logInfo("ProcessNewsList", "SET start_nid = " + value);
	}

	/**
	 * 获取 最新的数据
	 * 
	 * @return
	 */
	public long getCommonNewsNid() {
		// Defaults to 1l (long 1), not 0. The common, min, notify and friends id getters use 1,
		// while the LBS and reward id getters use 0, so code testing for "unset" has to compare
		// with the matching default.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.common_news_start_nid), 1l);
	}

	/**
	 * 设置 最新的最小的数据
	 * 
	 * @param value
	 */
	public void setNewsMinNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.news_min_id), value).commit();
	}

	/**
	 * 获取 最新的最小的数据
	 * 
	 * @return
	 */
	public long getNewsMinNid() {
		// Defaults to 1l, like getCommonNewsNid.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.news_min_id), 1l);
	}

	/**
	 * 设置 notify 最大id
	 * 
	 * @param value
	 */
	public void setNotifyNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.notify_news_max_id), value).commit();
	}

	/**
	 * 获取 notify 最大id
	 * 
	 * @return
	 */
	public long getNotifyNid() {
		// Defaults to 1l when no notify maximum id is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.notify_news_max_id), 1l);
	}

	/**
	 * 设置 notify 最小id
	 * 
	 * @param value
	 */
	public void setNotifyMinNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.notify_news_min_nid), value).commit();
	}

	/**
	 * 获取 notify 最小id
	 * 
	 * @return
	 */
	public long getNotifyMinNid() {
		// Defaults to 1l when no notify minimum id is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.notify_news_min_nid), 1l);
	}

	/**
	 * 设置 最新friends的数据
	 * 
	 * @param value
	 */
	public void setFriendsNewsNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.friends_news_start_nid), value).commit();
	}

	/**
	 * 获取 最新friends的数据
	 * 
	 * @return
	 */
	public long getFriendsNewsNid() {
		// Defaults to 1l when no friends id is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.friends_news_start_nid), 1l);
	}

	/**
	 * 设置 最新LBS的数据
	 * 
	 * @param value
	 */
	public void setLbsGroupNewsNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.lbs_group_news_start_nid), value).commit();
	}

	/**
	 * 获取 最新LBS的数据
	 * 
	 * @return
	 */
	public long getLbsGroupNewsNid() {
		// Defaults to 0l, unlike the common and friends ids above.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.lbs_group_news_start_nid), 0l);
	}

	/**
	 * 设置 最新Rewardnew的数据
	 * 
	 * @param value
	 */
	public void setRewardNewsNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.reward_news_max_id), value).commit();
	}

	/**
	 * 获取 最新Rewardnew的数据
	 * 
	 * @return
	 */
	public long getRewardNewsNid() {
		// Defaults to 0l when no reward maximum id is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.reward_news_max_id), 0l);
	}

	/**
	 * 设置 最老的 Rewardnew数据
	 * 
	 * @param value
	 */
	public void setRewardNewsMinNid(long value) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.reward_news_min_id), value).commit();
	}

	/**
	 * 获取 最老的 Rewardnew数据
	 * 
	 * @return
	 */
	public long getRewardNewsMinNid() {
		// Defaults to 0l when no reward minimum id is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.reward_news_min_id), 0l);
	}

	/**
	 * 设置最新动态的未读数
	 * 
	 * @param
	 */
	public void setCommonNewsCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.common_news_count), value).commit();
	}

	/**
	 * 取得最新动态未读数
	 * 
	 * @return
	 */
	public int getCommenNewsCount() {
		// Unread count for the current user; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.common_news_count), 0);
	}

	/**
	 * 设置通知的未读数
	 * 
	 * @param
	 */
	public void setNotifyCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.notify_news_count), value).commit();
	}

	/**
	 * 取得通知未读数
	 * 
	 * @return
	 */
	public int getNotifyCount() {
		// Unread notification count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.notify_news_count), 0);
	}

	/**
	 * 设置打赏通知的未读数
	 * 
	 * @param
	 */
	public void setRewardCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.reward_news_count), value).commit();
	}

	/**
	 * 取得打赏通知未读数
	 * 
	 * @return
	 */
	public int getRewardCount() {
		// Unread reward count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.reward_news_count), 0);
	}

	/** 是否在mine页面tab上显示未读 */
	public void setShowMineTabNotify(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.notiy_on_profile_tab), value).commit();
	}

	public boolean showMineTabNotify() {
		// Defaults to false, so no unread mark on the tab until set.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.notiy_on_profile_tab), false);
	}

	/**
	 * 存入好友动态的未读数
	 * 
	 * @param value
	 */
	public void setFriendsNewsCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.friends_news_count), value).commit();
	}

	/**
	 * 取得好友动态的未读数
	 * 
	 * @return
	 */
	public int getFriendsNewsCount() {
		// Unread friends news count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.friends_news_count), 0);
	}

	/**
	 * 存入生日的未读数
	 * 
	 * @param value
	 */
	public void setBirthdayCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.friend_birthday_count), value).commit();
	}

	/**
	 * 取得生日的未读数
	 * 
	 * @return
	 */
	public int getBirthdayCount() {
		// Unread birthday count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.friend_birthday_count), 0);
	}
	//greet
	public void setGreetCount(int value) {
		// Logs the incoming value under tag greetqbb before writing, so the log shows the value
		// even if the commit later fails.
		Methods.logInfo("greetqbb","SettingManager setGreetCount:"+value);
		mEditor.putInt(Variables.user_id + "_greet_count", value).commit();
	}
	public int getGreetCount() {
		// Literal-suffix key; 0 when nothing is stored for this user.
		return mSharedPreferences.getInt(Variables.user_id + "_greet_count", 0);
	}

	/**
	 * 存入update的未读数
	 * 
	 * @param value
	 */
	public void setNewFeedCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_count), value).commit();
	}

	/**
	 * 取得update的未读数
	 * 
	 * @return
	 */
	public int getNewFeedCount() {
		// Unread update count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_feed_count), 0);
	}

	/**
	 * 存入update_photo的未读数
	 * 
	 * @param value
	 */
	public void setNewFeedPhotoCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_photo_count), value).commit();
	}

	/**
	 * 取得update_photo的未读数
	 * 
	 * @return
	 */
	public int getNewFeedPhotoCount() {
		// Unread photo update count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_feed_photo_count), 0);
	}

	/**
	 * 存入new_all_share的未读数
	 * 
	 * @param value
	 */
	public void setNewAllShareCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_all_share_count), value).commit();
	}

	/**
	 * 取得new_all_share的未读数
	 * 
	 * @return
	 */
	public int getNewAllShareCount() {
		// Unread share count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_all_share_count), 0);
	}

	/**
	 * 存入new_feed_other的未读数
	 * 
	 * @param value
	 */
	public void setNewFeedOtherCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_feed_other_count), value).commit();
	}

	/**
	 * 取得new_feed_other的未读数
	 * 
	 * @return
	 */
	public int getNewFeedOtherCount() {
		// Unread other-feed count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_feed_other_count), 0);
	}

	/**
	 * 存入game_center的未读数
	 * 
	 * @param value
	 */
	public void setGameCenterNewsCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.game_center_count), value).commit();
	}

	/**
	 * 取得game_center的未读数
	 * 
	 * @return
	 */
	public int getGameCenterNewsCount() {
		// Unread game center count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.game_center_count), 0);
	}

	/**
	 * 存入 是否已向首页game enter显示过气泡提示
	 * 
	 * @param value is显示过
	 */
	public void setGameEnterHasBubble(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.game_center_game_enter), value).commit();
	}

	/**
	 * 取得 是否已向首页game enter显示过气泡提示
	 * 
	 * @return is显示过
	 */
	public boolean getGameEnterHasBubble() {
		// Defaults to false, meaning the bubble has not been shown yet.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.game_center_game_enter), false);
	}

	/**
	 * 存入 是否已向首页game enter显示过气泡提示
	 * 
	 * @param value is显示过
	 */
	public void setGameCenterHasEnterBubble(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.usergroup_fragment_game_center_game_enter), value).commit();
	}

	/**
	 * 取得 是否已向首页game enter显示过气泡提示
	 * 
	 * @return is显示过
	 */
	public boolean getGameCenterHasEnterBubble() {
		// Uses a different resource key from getGameEnterHasBubble, so the two bubble flags are
		// stored and read independently despite sharing the same description.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.usergroup_fragment_game_center_game_enter), false);
	}

	/**
	 * 存入 spotAnswer的分享信息
	 * 
	 * @param
	 */
	public void setGossipInfo(String value) {
		mEditor.putString(Variables.user_id + "gossipinfo", value).commit();
	}

	/**
	 * 取得spotAnswer的分享信息
	 * 
	 * @return
	 */
	public String getGossipInfo() {
		// The default is three comma-separated false values, so a caller splitting on "," always
		// gets three items, even for a user with nothing stored.
		return mSharedPreferences.getString(Variables.user_id + "gossipinfo", "false,false,false");
	}
	
	/**
	 * 取得答题结果
	 * 
	 * @return
	 */
	public String getGossipResult() {
		// Returns null, not an empty string, when no result is stored, so callers have to check
		// for null before using it.
		return mSharedPreferences.getString(Variables.user_id + "gossipresult",null);
	}

	/**
	 * 获取附近的人new的显示状态
	 * 
	 * @return boolean
	 */
	public boolean getIsNearByNewIconShow() {
		// Defaults to false for the nearby new icon.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.near_by_new_icon_show), false);
	}

	/**
	 * 设置加好友new的显示状态
	 * 
	 * @param value
	 */
	public void setAddFriendNewIconShow(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.add_friend_new_icon_show), value).commit();
	}

	/**
	 * 获取加好友new的显示状态
	 * 
	 * @param
	 */
	public boolean getShouldAddFriendNewIconShow() {
		// Defaults to true, so the add-friend new icon shows until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.add_friend_new_icon_show), true);
	}

	/**
	 * 存入page_feed的未读数
	 * 
	 * @param value
	 */
	public void setNewPageFeedCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_page_feed_count), value).commit();
	}

	/**
	 * 取得page_feed的未读数
	 * 
	 * @return
	 */
	public int getNewPageFeedCount() {
		// Unread page feed count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_page_feed_count), 0);
	}

	/**
	 * 设置世界动态的未读数
	 * 
	 * @param value
	 */
	public void setNewWorldFeedCount(int value) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.new_world_feed_count), value).commit();
	}

	/**
	 * 取得世界动态的未读数
	 * 
	 * @return
	 */
	public int getNewWorldFeedCount() {
		// Unread world feed count; 0 when never stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.new_world_feed_count), 0);
	}

	/**
	 * 设置 是否首次运行
	 * 
	 * @param value
	 */
	public void setIsFirstLaunch(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_first_launch), value).commit();
	}

	/**
	 * 获取 是否首次运行
	 * 
	 * @return
	 */
	public boolean isFirstLaunch() {
		// Each user id counts as a first launch until a false is stored under that user's key.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_first_launch), true);
	}

	/**
	 * 设置 在登陆后是否显示通知栏
	 * 
	 * @param value
	 */
	public void setIsShowNotification(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_notification), value).commit();
	}

	/**
	 * 获取 在登陆后是否显示通知栏
	 * 
	 * @return
	 */
	public boolean isShowNotification() {
		// Defaults to true, so the notification bar is shown after login until turned off.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_notification), true);
	}

	/**
	 * 设置tab的类型序列
	 */
	public void setTabIndexType(int[] index) {
		// Writes one int per array position and commits once after the loop, so the whole sequence
		// goes out in a single write; {3,0,1} stores 3, 0 and 1 for positions 0, 1 and 2.
		// Positions beyond the new array length keep any values stored earlier, and a null array
		// throws before anything is put.
		for (int i = 0; i < index.length; i++) {
			// getString with a format argument substitutes the position into the resource text to
			// form each key; the keys have no user prefix, so the tab order is shared by every
			// account.
			mEditor.putInt(RenrenApplication.getContext().getString(R.string.tabhost_item_N_type, i), index[i]);
		}
		mEditor.commit();
	}

	/**
	 * 获取tab的类型, 如果不存在该项,默认返回该index
	 */
	public int getTabType(int index) {
		// When a position has no stored type, the position itself is returned, so an unset
		// sequence maps every position to itself: getTabType(2) gives 2.
		return mSharedPreferences.getInt(RenrenApplication.getContext().getString(R.string.tabhost_item_N_type, index), index);
	}

	/**
	 * 保存 登陆状态
	 * 
	 * @param value
	 */
	public void setLoginState(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.login_state), value).commit();
	}

	/**
	 * 获取 登陆状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Defaults to false, so a user id with no stored state reads as logged out.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.login_state), false);
	}
	/**
	 * 保存 视频数据是否需要更新
	 * 
	 * @param value
	 */
	public void setNeedUpdateVideoData(boolean value) {
		mEditor.putBoolean("need_update_short_video_data", value).commit();
	}

	/**
	 * 获取 视频数据是否需要更新
	 * 
	 * @return
	 */
	public boolean isUpdateVideoData() {
		// Literal device-wide key; defaults to false.
		return mSharedPreferences.getBoolean("need_update_short_video_data", false);
	}

	/**
	 * 保存刷新后台的视频id数据
	 * 
	 * @param ids
	 */
	public void setShortVideoIds(String ids) {
		mEditor.putString("save_short_video_ids", ids).commit();
	}

	/**
	 * 获取 保存刷新后台的视频id数据
	 *
	 * @return
	 */
	public String getShortVideoIds() {
		// Returns an empty string when no ids are stored; the key is device-wide.
		return mSharedPreferences.getString("save_short_video_ids", "");
	}

	/**
	 * 设置标记是显示 首次进入皮肤管理页面的引导蒙板
	 * 
	 */
	public void setGuideShowSkinManagerFlag(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.guideshow_skin_manager_flag), value).commit();
	}

	/**
	 * 设置是否显示直播间广告条的蒙板
	 * @param value
	 */
	public void setIsShowLivePlacardGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.show_live_placard_guide_mask_flag), value).commit();
	}

	/**
	 * 获取是否进入直播间应该显示广告条蒙板
	 * @return
     */
	public boolean getIsShowLivePlacardGuideMask() {
		// Defaults to false, while the link and PK masks below default to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.show_live_placard_guide_mask_flag), false);
	}

	/** 设置主播下首次进入直播间的连麦蒙板 */
	public void setIsShowLiveLinkGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.show_live_link_guide_mask_flag), value).commit();
	}

	/** 获取主播下首次进入直播间是否应该显示连麦蒙板 */
	public boolean getIsShowLiveLinkGuideMask() {
		// Defaults to true, so the link mask shows until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.show_live_link_guide_mask_flag), true);
	}

	/** 设置主播下进入直播间显示PK蒙板 */
	public void setIsShowLivePKGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.show_live_pk_guide_mask_flag), value).commit();
	}

	/** 获取 是否显示直播PK蒙板 */
	public boolean getIsShowLivePKGuideMask() {
		// Defaults to true, so the PK mask shows until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.show_live_pk_guide_mask_flag), true);
	}

	/**
	 * 设置是否直播间应该显示礼物流引导蒙板
	 * */
	public void setIsShowFlashChatRedButtonGuide(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.guide_show_flash_chat_red_button), value).commit();
	}

	/**
	 * 获取是否直播间应该显示礼物流引导蒙板
	 * */
	public boolean getIsShowFlashChatRedButtonGuide(){
		// Defaults to false for the gift-flow guide.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.guide_show_flash_chat_red_button), false);
	}

	/**
	 * 设置标记是显示 显示表情下载的引导蒙板
	 * 
	 */
	public void setGuideShowExpressionFlag(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.guideshow_expression_download_flag), value).commit();
	}

	/**
	 * 得到标记是显示 显示表情下载的引导蒙板
	 * 
	 */
	public boolean isGuideShowExpressionFlag() {
		// Defaults to false for the expression download guide.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.guideshow_expression_download_flag), false);
	}

	/**
	 * 得到标记是显示 显示评论框的引导蒙板
	 * 
	 */
	public boolean isGuideShowPluginBoardFlag() {
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.guideshow_plugin_board_flag), false);
	}

	/**
	 * 设置标记 新闻模块的闹钟是否存在
	 * 
	 */
	public void setIsLoadNewsAlarmExist(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_load_news_alarm_exist), value).commit();
	}

	/**
	 * 得到标记 新闻模块的闹钟是否存在
	 * 
	 */
	public boolean isLoadNewsAlarmExist() {
		// Defaults to false, meaning no alarm recorded for this user.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_load_news_alarm_exist), false);
	}

	/**
	 * 设置登陆成功获取userinfo的时间
	 * @param time
	 */
	public void setLoginInfoTime(long time) {
		// Writes only when Variables.user_id is positive; with an id of 0 or below the call does
		// nothing and nothing is committed.
		if (Variables.user_id > 0)
			mEditor.putLong(Variables.user_id + mContext.getString(R.string.logininfo_gettime), time).commit();
	}

	/**
	 * 设置上次获取activity信息的时间
	 * @param time
	 */
	public void setLastActivityInfoTime(long time) {
		// Same guard as setLoginInfoTime: no write unless the user id is positive.
		if (Variables.user_id > 0)
			mEditor.putLong(Variables.user_id + mContext.getString(R.string.get_activityInfo_time), time).commit();
	}

	/**
	 * 获取上次activity信息的时间
	 * @return
	 */
	public long getLastActivityInfoTime() {
		// The getter has no guard: with id 0 it reads "0" plus the resource text, a key the
		// guarded setter never writes, so it returns 0.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.get_activityInfo_time), 0);
	}

	/**
	 * 设置登陆成功获取相册的时间
	 * @param time
	 */
	public void setLastRecentPhotoTime(long time) {
		// Here the user id is a suffix, so id 1001 writes
		// "last_show_recent_photo_time_in_seconds_1001"; the getter builds the identical key.
		mEditor.putLong("last_show_recent_photo_time_in_seconds_" + Variables.user_id, time).commit();
	}

	/**
	 * 获取上次设置相册的时间
	 * @return
	 */
	public long getLastRecentPhotoTime() {
		return mSharedPreferences.getLong("last_show_recent_photo_time_in_seconds_" + Variables.user_id, 0);
	}

	/**
	 * 存入我的二维码图片链接
	 * @param value
	 */
	public void setMyBarcodeImageUrl(String value) {
		mEditor.putString(Variables.user_id + mContext.getString(R.string.my_barcode_image_url), value).commit();
	}

	/**
	 * 获取我的二维码图片链接
	 * @return
	 */
	public String getMyBarcodeImageUrl() {
		// Returns an empty string when no barcode link is stored.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.my_barcode_image_url), "");
	}

	/***
	 *
	 * 设置是否显示游戏中心引导图
	 * @param value
	 */
	public void setShowGameGuide(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_is_show_game_guide", value).commit();
	}

	/***
	 *
	 * 获取是否显示游戏中心引导图
	 * @return
	 */
	public boolean getIsShowGameGuide() {
		// Defaults to true, so the game guide shows until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + "_is_show_game_guide", true);
	}

	/***
	 *
	 * 设置是否屏蔽陌生人信息
	 * @param value
	 */
	public void setIsBlockStrangerMessage(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.is_block_chat_stranger_message), value).commit();
	}

	/***
	 *
	 * 获取是否屏蔽陌生人信息
	 * @return
	 */
	public boolean isBlockStrangerMessage() {
		// Device-wide key; strangers' messages are not blocked by default.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_block_chat_stranger_message), false);
	}

	/***
	 * 设置手机号码
	 * @param value
	 */
	public void setPhoneNum(String value) {
		mEditor.putString(mContext.getString(R.string.user_phone_number), value).commit();
	}

	/***
	 * 获取手机号码
	 */
	public String getPhoneNum() {
		// Device-wide key, so the number is shared across accounts; empty string when unset.
		return mSharedPreferences.getString(mContext.getString(R.string.user_phone_number), "");
	}

	/** 上次获取生日列表的时间 */
	public void setLastGetBirthListTime(long time) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_get_friends_birth_list), time).commit();
	}

	/** 上次获取生日列表的时间 */
	public long getLastGetBirthListTime() {
		// Returns 0L when no fetch time is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.last_get_friends_birth_list), 0L);
	}

	/** 上次进入世界主页的时间 */
	public void setEnterWorldHomeTime(int time) {
		// The time is stored as an int, not a long, so callers must pass a value that fits in 32
		// bits.
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.enter_world_home_time), time).commit();
	}

	/** 上次进入世界主页的时间 */
	public int getEnterWorldHomeTime() {
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.enter_world_home_time), 0);
	}

	/** 世界主页生日cell时间 */
	public void setBirthListCellTime(long time) {
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_response_friends_birth_list_time), time).commit();
	}

	public void setShowBirthdayHeader(boolean isShow) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.show_birthday_header), isShow).commit();
	}

	public boolean showBirthdayHeader() {
		// Defaults to true for the birthday header.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.show_birthday_header), true);
	}

	public boolean isShowProfileTabRpMark() {
		// Defaults to false for the profile tab mark.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.profile_tab_rp_mark), false);
	}

	public void setProfileTabRpMarkShow(boolean isShow) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.profile_tab_rp_mark), isShow).commit();
	}

	public void setProfileRpButtonMarkShow(boolean isShow) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.profile_rp_button_mark), isShow).commit();
	}

	public boolean isFirstImportFriendsHead() {
		// Defaults to true, so the first import counts as pending until set false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.import_friends_head_first), true);
	}

	public void setFirstImportFriendsHead(boolean isFirst) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.import_friends_head_first), isFirst).commit();
	}

	public void setShortVideoList(String json) {
		mEditor.putString(Variables.user_id + "_video_black_list", json).commit();
	}

	public String getShortVideoList() {
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.video_black_list), "");
	}

	public long getLastVideoBlackListTime() {
		// Returns -1 when no time is stored, unlike most timestamps here which default to 0.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.video_black_list_time), -1);
	}

	public void setLastVideoBlackListTime(long time) {
		// Same positive-id guard as setLoginInfoTime.
		if (Variables.user_id > 0)
			mEditor.putLong(Variables.user_id + mContext.getString(R.string.video_black_list_time), time).commit();
	}

	public void setRemindPhotoAllowFlag(boolean isAllow) {
		// User id as suffix, matching the getter's key construction.
		mEditor.putBoolean("is_allow_remind_photo_upload_from_newsfeed_" + Variables.user_id, isAllow).commit();
	}

	public boolean getRemindPhotoAllowFlag() {
		// Defaults to true, so reminders are allowed until a false is stored.
		return mSharedPreferences.getBoolean("is_allow_remind_photo_upload_from_newsfeed_" + Variables.user_id, true);
	}

	public void setCrowdFundingStatus(int status) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.crowd_funding_status), status).commit();
	}

	public int getCrowdFundingStatus() {
		// Returns 0 when no status is stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.crowd_funding_status), 0);
	}

	/**
	 * 私信传过来是否需要显示消息页
	 * @param show
     */
	public void setShowMessageView(boolean show) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.newsfeed_show_message_view), show).commit();
	}

	public boolean needShowMessageView() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.newsfeed_show_message_view), false);
	}

	/**
	 * 心跳接口,上次调用时间
	 */
	public void setResidentTime(long preTime){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.pref_resident_heart_time), preTime).commit();
	}

	public long getResidentTime() {
		// Last heartbeat time for the current user; 0 when never called.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.pref_resident_heart_time), 0);
	}

	/**
	 * 是否显示主页足迹的引导标签
	 * @param isShow
     */

	public void setShowProfileFootGuide(boolean isShow) {
		mEditor.putBoolean(mContext.getString(R.string.is_show_profile_foot_guide), isShow).commit();
	}

	public boolean isShowProfileFootGuide() {
		// Device-wide key; the guide counts as shown until a false is stored.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_show_profile_foot_guide), true);
	}

	public Long getLastUpdateChatRecommendBackgroundTime() {
		// The resource text comes first and the user id last, unlike most per-user keys here; the
		// primitive long read from storage is boxed into the returned Long.
		return mSharedPreferences.getLong(mContext.getString(R.string.chat_recommend_background_update_time)+Variables.user_id, 0);
	}

	public void setLastUpdateChatRecommendBackgroundTime(Long time) {
		// The parameter is a boxed Long, so passing null makes the unboxing for putLong throw
		// NullPointerException before anything is stored.
		mEditor.putLong(mContext.getString(R.string.chat_recommend_background_update_time)+Variables.user_id, time).commit();
	}

	/***
	 * 设置 Vip充值信息
	 * @param value
	 */
	public void setVipInfo(String value) {
		mEditor.putString(Variables.user_id + "_VipInfo", value).commit();
	}

	/***
	 * 取得 Vip充值信息
	 */
	public String getVipInfo() {
		// Returns an empty string when no VIP info is stored for this user.
		return mSharedPreferences.getString(Variables.user_id + "_VipInfo", "");
	}

	/***
	 * 设置 Vip购买成功状态
	 * @param value
	 */
	public void setVipPayResult(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_VipPayResult", value).commit();
	}

	/***
	 * 获取 Vip购买成功状态
	 * @return
     */
	public boolean getVipPayResult() {
		// Defaults to false, meaning no successful purchase recorded.
		return mSharedPreferences.getBoolean(Variables.user_id + "_VipPayResult", false);
	}

	/***
	 * 设置 更换头像框状态
	 * @param value
	 */
	public void setAlterHeadDecoration(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_HeadDecoration", value).commit();
	}

	/***
	 * 获取 更换头像框状态
	 * @return
	 */
	public boolean getAlterHeadDecoration(){
		return mSharedPreferences.getBoolean(Variables.user_id + "_HeadDecoration", false);
	}

	/***
	 * 设置 头像框的url值
	 * @param value
     */
	public void setHeadDecorationUrl(String value) {
		mEditor.putString(Variables.user_id + "HeadDecorationUrl", value).commit();
	}

	/***
	 * 获取 头像框的url值
	 * @return
     */
	public String getHeadDecorationUrl(){
		// Empty string when no decoration URL is stored.
		return mSharedPreferences.getString(Variables.user_id + "HeadDecorationUrl", "");
	}

	public void setShowRedBubbleForGift(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_show_red_bubble_for_gift", value).commit();
	}

	public boolean getShowRedBubbleForGift() {
		// Defaults to true, so the gift bubble shows until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + "_show_red_bubble_for_gift", true);
	}

	/***
	 * 设置 动态封面状态
	 * @param value
	 */
	public void setAlterDynamicCover(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_DynamicCover", value).commit();
	}

	/***
	 * 获取 动态封面状态
	 * @return
	 */
	public boolean getAlterDynamicCover(){
		return mSharedPreferences.getBoolean(Variables.user_id + "_DynamicCover", false);
	}

	/***
	 * 设置 动态封面url
	 * @param value
	 */
	public void setDynamicCoverUrl(String value) {
		mEditor.putString(Variables.user_id + "DynamicCoverUrl", value).commit();
	}

	/***
	 * 获取 动态封面url
	 * @return
	 */
	public String getDynamicCoverUrl(){
		// Empty string when no cover URL is stored.
		return mSharedPreferences.getString(Variables.user_id + "DynamicCoverUrl", "");
	}

	/***
	 * 设置最近发布日志草稿箱
	 * @param value
     */
	public void setLatestBlogDraftString(String value) {
		mEditor.putString(mContext.getString(R.string.latest_blog_draft_string), value).commit();;
	}

	/***
	 * 获取最近发布日志草稿箱
	 * @return
     */
	public String getLatestBlogDraftString() {
		// Returns null, not an empty string, when no draft is stored; the key is device-wide.
		return mSharedPreferences.getString(mContext.getString(R.string.latest_blog_draft_string), null);
	}

	public void setSearchStampOnceString(String value) {
		mEditor.putString(mContext.getString(R.string.search_stamp_once_string), value).commit();;
	}

	public String getSearchStampOnceString() {
		// Returns null when nothing is stored.
		return mSharedPreferences.getString(mContext.getString(R.string.search_stamp_once_string), null);
	}

	public void setFocusInfoForWithoutLoginString(String value) {
		mEditor.putString(mContext.getString(R.string.focus_info_for_without_login), value).commit();;
	}

	public String getFocusInfoForWithoutLoginString() {
		// Returns null when nothing is stored; device-wide key.
		return mSharedPreferences.getString(mContext.getString(R.string.focus_info_for_without_login), null);
	}

	public void setMainPrivacy(boolean value) {
		mEditor.putBoolean(Variables.user_id + "_main_privacy", value).commit();
	}

	public void setDiscoverLongitude(double value) {
		// SharedPreferences has no double type, so the value is narrowed to float, keeping about
		// seven significant digits: 123.456789 is stored as roughly 123.45679.
		mEditor.putFloat("discover_longitude", (float)value).commit();
	}

	public double getDiscoverLongitude() {
		// The float is widened back to double, so the result carries the float's rounding rather
		// than the original digits; 0 when never set.
		return mSharedPreferences.getFloat("discover_longitude", 0);
	}

	public void setDiscoverLatitude(double value) {
		// Narrowed to float in the same way as the longitude.
		mEditor.putFloat("discover_latitude", (float)value).commit();
	}

	public void setHeadIsDefault(boolean value) {
		mEditor.putBoolean(Variables.user_id + "is_defaut_head", value).commit();
	}

	public boolean getDefaultHead() {
		// Defaults to true, so a user counts as having the default head until set false.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_defaut_head", true);
	}

	public double getDiscoverLatitude() {
		// Widened back from float; 0 when never set.
		return mSharedPreferences.getFloat("discover_latitude", 0);
	}

	public boolean getMainPrivacy() {
		// Defaults to true for the main privacy flag.
		return mSharedPreferences.getBoolean(Variables.user_id + "_main_privacy", true);
	}
	
	public boolean isShowRewardBlogMask() {
		// Reward mask keys are device-wide and all default to true, so each mask shows until its
		// own false is stored.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.show_reward_blog_mask), true);
	}

	public void setRewardBlogMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.show_reward_blog_mask), value).commit();
	}
	
	public boolean isShowRewardBlogDetailMask() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.show_reward_blog_detail_mask), true);
	}
	
	public void setRewardBlogDetailMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.show_reward_blog_detail_mask), value).commit();
	}
	
	public boolean isShowRewardPhotoMask() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.show_reward_photo_mask), true);
	}

	public void setRewardPhotoMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.show_reward_photo_mask), value).commit();
	}
	
	public boolean isShowRewardPhotoDetailMask() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.show_reward_photo_detail_mask), true);
	}
	
	public void setRewardPhotoDetailMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.show_reward_photo_detail_mask), value).commit();
	}
	
	public boolean isShowRewardVideoDetailMask() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.show_reward_video_detail_mask), true);
	}
	
	public void setRewardVideoDetailMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.show_reward_video_detail_mask), value).commit();
	}
	
	public boolean showGreetMask(){
		// Literal device-wide key; defaults to true.
		return mSharedPreferences.getBoolean("show_greet_mask", true);
	}
	
	public void setGreetMask(boolean value){
		mEditor.putBoolean("show_greet_mask", value).commit();
	}
	
	public boolean showGreetHelperMask(){
		// Separate literal key from the greet mask, also defaulting to true.
		return mSharedPreferences.getBoolean("show_greet_helper_mask", true);
	}
	
	public void setGreetHelperMask(boolean value){
		mEditor.putBoolean("show_greet_helper_mask", value).commit();
	}
	
	public boolean isShowPublisherWriteBlogGuide() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("show_publisher_write_blog_guide", true);
	}
	
	public void setPublisherWriteBlogGuide(boolean value){
		mEditor.putBoolean("show_publisher_write_blog_guide", value).commit();
	}
	
	public boolean isShowWXWBGuide(){
		return mSharedPreferences.getBoolean("show_publisher_wxwb_guide", true);
	}
	
	public void setShowWXWBGuide(boolean value){
		mEditor.putBoolean("show_publisher_wxwb_guide", value).commit();
	}
	
	public boolean isShowPhotoPublisherShareGuide(){
		return mSharedPreferences.getBoolean("show_photo_publisher_share_guide", true);
	}
	
	public void setShowPhotoPublisherShareGuide(boolean value){
		mEditor.putBoolean("show_photo_publisher_share_guide", value).commit();
	}
	
	public boolean isShowSharePublisherShareGuide(){
		return mSharedPreferences.getBoolean("show_share_publisher_share_guide", true);
	}
	
	public void setShowSharePublisherShareGuide(boolean value){
		mEditor.putBoolean("show_share_publisher_share_guide", value).commit();
	}

	public boolean getIsShowBlogGuideMask() {
		// Device-wide resource key; defaults to true.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_show_blog_guide_mask), true);
	}

	public void setIsShowBlogGuideMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.is_show_blog_guide_mask), value).commit();;
	}
	
	public boolean getIsShowPublisherGuideMask() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_show_publisher_guide_mask), true);
	}

	public void setIsShowPublisherGuideMask(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.is_show_publisher_guide_mask), value).commit();;
	}
	
	public boolean getIsShowPublisherYanzhi() {
		return mSharedPreferences.getBoolean("is_show_publisher_yanzhi", true);
	}

	public void setIsShowPublisherYanzhi(boolean value) {
		mEditor.putBoolean("is_show_publisher_yanzhi", value).commit();;
	}

	public boolean getIsNewUser() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_new_user), false);
	}
	
	public void setIsNewUser(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.is_new_user), value).commit();
	}
	
	public boolean getIsShowPublisherMakeMoney() {
		// Per-user; defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_publisher_make_money), true);
	}

	public void setIsShowPublisherMakeMoney(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_publisher_make_money), value).commit();;
	}
	
	public long getLastShowGuideToDiscoverTime(long defaultValue){
		// The caller supplies the fallback, which is returned when this user has no stored time.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.last_show_guide_to_discover_time), defaultValue);
	}
	
	public void setLastShowGuideToDiscoverTime(long value){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_show_guide_to_discover_time), value).commit();
	}
	
	public int getShowGuideToDiscoverTimes(int defaultValue){
		// Caller-supplied fallback when no count is stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.show_guide_to_discover_times), defaultValue);
	}
	
	public void setShowGuideToDiscoverTimes(int value){
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.show_guide_to_discover_times), value).commit();
	}

	public boolean getIsContactsUploaded(boolean defaultValue){
		// Caller-supplied fallback when no upload flag is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_contacts_uploaded), defaultValue);
	}
	
	public void setIsContactsUploaded(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_contacts_uploaded), value).commit();
	}

	public long getShowNoNameGuideViewTime(long defaultValue){
		// Caller-supplied fallback when no time is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.show_no_name_guideview_time), defaultValue);
	}

	public void setShowNoNameGuideViewTime(long value){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.show_no_name_guideview_time), value).commit();
	}

	/**
	 * 用户不再提醒弹窗的时间
	 * @param defaultValue
	 * @return
     */
	public long getNotToShowDialogTime(long defaultValue){
		// Returns the caller's default when no time is stored for this user.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.live_gift_not_to_show_dialog), defaultValue);
	}

	/**
	 * 设置用户不再提醒弹窗的时间
	 * @param value
	 */
	public void setNotToShowDialogTime(long value){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.live_gift_not_to_show_dialog), value).commit();
	}

	/**
	 * 设置显示弹窗
	 * @param value
	 */
	public void setIsShowCostDialog(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.live_gift_is_show_dialog), value).commit();
	}

	/**
	 * 是否显示弹窗
	 * @return
     */
	public boolean getIsShowCostDialog(){
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.live_gift_is_show_dialog), false);
	}

	/**
	 * 获取加入游戏消费提醒弹窗的时间
	 * @return
     */
	public long getJoinGameCostDialogTime(long defaultValue){
		// Returns the caller's default when no time is stored.
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.live_join_game_cost_dialog_time), defaultValue);
	}

	/**
	 * 设置加入游戏消费提醒弹窗的时间
	 * @param value
     */
	public void setJoinGameCostDialogTime(long value){
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.live_join_game_cost_dialog_time), value).commit();
	}

	/**
	 * 是否需要清除人人助手的聊天记录
	 * @return
     */
	public boolean needClearRRAssistantHistory(){
		// Device-wide; defaults to true, so clearing is needed until a false is stored.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.need_clear_rr_assistant_history), true);
	}

	public void setClearRRAssistantHistory(boolean value){
		mEditor.putBoolean(mContext.getString(R.string.need_clear_rr_assistant_history), value).commit();
	}

	public boolean showConvertUgc(){
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("convert_ugc", false);
	}

	public void setConvertUgc(boolean value){
		mEditor.putBoolean("convert_ugc", value).commit();
	}

	/**
	 * 是否展示运营消息小图标
	 * @return
     */
	public boolean isShowOperationNoticeTip() {
		// Defaults to false, so the icon is hidden until set.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_operation_notice_tip), false);
	}

	/**
	 * 设置是否展示运营消息小图标
	 * @param value
     */
	public void setShowOperationNoticeTip(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_operation_notice_tip), value).commit();
	}

	/**
	 * 设置是否展示定期推送小气泡
	 * @param value
	 * @return
     */
	public boolean setIsShowStampPushRedBubble(boolean value) {
		// Returns commit's result: true once the value is written to storage, false when the write
		// failed.
		return mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_push_photo_stamp_red_bubble), value).commit();
	}

	/**
	 * 设置推送数据
	 * @param value
	 * @return
     */
	public boolean setStampPushData(String value) {
		// Returns commit's result in the same way as setIsShowStampPushRedBubble.
		return mEditor.putString(Variables.user_id + mContext.getString(R.string.stamp_push_data), value).commit();
	}

	/**
	 * 是否展示推送的小气泡
	 * @return
     */
	public boolean getIsShowStampPushRedBubble() {
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_push_photo_stamp_red_bubble), false);
	}

	/**
	 * 获取定期推送数据
	 * @return
     */
	public String getStampPushData() {
		// Empty string when no push data is stored.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.stamp_push_data), "");
	}

	public int getNewRegisterData(String key){
		// The caller chooses the key suffix; -1 when nothing is stored under user id plus that
		// key, and setNewRegisterEnterData writes the same composed key.
		return mSharedPreferences.getInt(Variables.user_id + key, -1);
	}

	/***
	 * 保存新注册用户的数据
	 * @param key
	 * @param value
     */
	public void setNewRegisterEnterData(String key, int value){
		mEditor.putInt(Variables.user_id + key, value).commit();
	}

	/***
	 * 获取活动推送数据
	 * @return
     */
	public String getOperationPushData() {
		// Empty string when no activity push data is stored.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.operation_push_data), "");
	}

	/***
	 * 设置活动推送数据
	 * @param value
     */
	public void setOperationPushData(String value) {
		mEditor.putString(Variables.user_id + mContext.getString(R.string.operation_push_data), value).commit();
	}

	/**
	 * 设置用户返回是否需要立即唤起运营通知中弹窗
	 * @param value
     */
	public void setNeedResumeOperationNotice(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.need_resume_operation_notice), value).commit();
	}

	/**
	 * 是否需要在用户返回时立即唤起运营通知中弹窗
	 * @return
     */
	public boolean isNeedResumeOperationNotice() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.need_resume_operation_notice), false);
	}

	//被关注数开关

	public void setWatchedCount(int count){
		mEditor.putInt(Variables.user_id + "_watch_count", count).commit();
	}

	public int getWatchedCount(){
		// 0 when no watched count is stored.
		return mSharedPreferences.getInt(Variables.user_id + "_watch_count", 0);
	}

	public void setShieldWatched(boolean value){
		mEditor.putBoolean(Variables.user_id + "_shield_watch", value).commit();
	}

	public boolean getShieldWatched(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "_shield_watch", true);
	}

	public int getShieldWatchedTime(){
		// Returns 2 when nothing is stored under this key.
		return mSharedPreferences.getInt(Variables.user_id + "_shield_watched_time", 2);
	}

	public void setRemindTimeByWatched(long time){
		mEditor.putLong(Variables.user_id + "_red_point_time_by_watched", time).commit();
	}

	public long getRemindTimeByWatched(){
		// 0 when no reminder time is stored.
		return mSharedPreferences.getLong(Variables.user_id +"_red_point_time_by_watched",0);
	}

	public void setRemindByWatched(boolean value){
		mEditor.putBoolean(Variables.user_id + "_notify_by_watched", value).commit();
	}

	public boolean getRemindByWatched(){
		// Defaults to true, while the greet reminder below defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "_notify_by_watched", true);
	}
	//被关注数开关
	
	//打招呼红点开关
	
	
	public void setRemindTimeByGreet(long time){
		mEditor.putLong(Variables.user_id + "_remind_time_by_greet", time).commit();
	}
	
	public long getRemindTimeByGreet(){
		// 0 when no greet reminder time is stored.
		return mSharedPreferences.getLong(Variables.user_id +"_remind_time_by_greet",0);
	}
		
	public void setRemindByGreet(boolean value){
		mEditor.putBoolean(Variables.user_id + "_remind_by_greet", value).commit();
	}
	
	public boolean getRemindByGreet(){
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "_remind_by_greet", false);
	}
	
	//打招呼红点开关

	/**
	 * 是否显示绑定手机号引导
	 * @return
     */
	public boolean getShowBindGuide(){
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "_is_show_mobile_bind_guide", false);
	}
	public void setIshowBindGuide(boolean value){
		mEditor.putBoolean(Variables.user_id + "_is_show_mobile_bind_guide", value).commit();
	}

	/**
	 * 是否需要显示分享至人人好友布标的默认选定状态
	 * @return
     */
	public boolean isShowShareChainsDefault() {
		// Defaults to true, so sharing starts preselected.
		return mSharedPreferences.getBoolean(Variables.user_id + "_is_show_share_chains_default", true);
	}
	public void setIsShowShareChainsDefault(boolean value){
		mEditor.putBoolean(Variables.user_id + "_is_show_share_chains_default", value).commit();
	}

	/**
	 * 主页通知展示小气泡
	 * @return
     */
	public boolean isShowNotifyBubble() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_notify_bubble), false);
	}
	public void showNotifyBubble(boolean value){
		mEditor.putBoolean(Variables.user_id +mContext.getString(R.string.is_show_notify_bubble), value).commit();
	}


	public boolean getIsRefreshH5() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean(mContext.getString(R.string.is_refresh_H5), false);
	}
	public void setIsRefreshH5(boolean value){
		mEditor.putBoolean(mContext.getString(R.string.is_refresh_H5), value).commit();
	}

	public int getUploadPhotoFromH5Fresh() {
		// Returns 99 when nothing is stored.
		return mSharedPreferences.getInt(mContext.getString(R.string.upload_photo_from_h5_fresh), 99);
	}
	public void setUploadPhotoFromH5Fresh(int value){
		mEditor.putInt(mContext.getString(R.string.upload_photo_from_h5_fresh), value).commit();
	}

	public void setThirdLoginType(int type){
		mEditor.putInt("third_login_type", type).commit();
	}

	public int getThirdLoginType(){
		// Device-wide; -1 when no third-party login type is stored.
		return mSharedPreferences.getInt("third_login_type",-1);
	}

	public void setThirdHeadUrl(String url){
		// Keyed by Variables.thirdLoginOpenID instead of the user id, so head URL and gender are
		// stored per third-party account.
		mEditor.putString(Variables.thirdLoginOpenID + "third_login_head_url",url).commit();
	}

	public String getThirdHeadUrl(){
		// Empty string when nothing is stored for the current open id.
		return mSharedPreferences.getString(Variables.thirdLoginOpenID + "third_login_head_url","");
	}

	public void setThirdGender(String gender){
		mEditor.putString(Variables.thirdLoginOpenID + "third_login_gender",gender).commit();
	}

	public String getThirdGender(){
		// Empty string when nothing is stored for the current open id.
		return mSharedPreferences.getString(Variables.thirdLoginOpenID + "third_login_gender","");
	}

	/**
	 * 来自引导流程的照片编辑页的引导
	 * @return
     */
	public boolean isShowPhotoEditGuideFromVersionGuide() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("is_show_photo_edit_guide_from_version_guide", true);
	}

	public void setRegisterTag(String key,boolean value){
		// Prefixes the caller's key with the user id, while setRegisterSchoolInfo below writes its
		// key exactly as given with no prefix.
		mEditor.putBoolean(Variables.user_id + key, value).commit();
	}

	public void setRegisterSchoolInfo(String key,String value){
		mEditor.putString(key,value).commit();
	}

	/**
	 * 是否显示照片动态引导
	 * @return
     */
	public boolean isShowPhotoNewsFeedGuide() {
		// The current version name is appended to the key, so after a version change the key is
		// new and this returns true again until a value is stored for it.
		return mSharedPreferences.getBoolean("is_show_photo_newsfeed_guide_" + AppConfig.getVersionName(), true);
	}

	/**
	 * 是否进入过动态
	 * @param value
     */
	public void setIsVistNews(boolean value) {
		// User id as suffix, matching the getter.
		mEditor.putBoolean( "isvistnews"+Variables.user_id, value).commit();
	}

	public boolean getIsVistNews() {
		return mSharedPreferences.getBoolean( "isvistnews"+Variables.user_id, false);
	}

	public void setIsSaiyaren(boolean flag) {
		mEditor.putBoolean( "is_saiyaren", flag).commit();
	}

	public boolean getIsSaiyaren() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("is_saiyaren", false);
	}

	public void setIsOpenLiveTab(boolean flag) {
		mEditor.putBoolean( Variables.user_id + "is_homepage_open_live", flag).commit();
	}

	public boolean getIsOpenLiveTab() {
		// Per-user; defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_homepage_open_live", true);
	}

	public void setIsRenrenIdEndWith01(boolean flag) {
		mEditor.putBoolean("is_renren_id_end_with_01", flag).commit();
	}

	public boolean getIsRenrenIdEndWith01() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean( "is_renren_id_end_with_01", false);
	}

	public void setSaiyerenType(int value){
		mEditor.putInt("force_saiyaren_type",value).commit();
	}

	public int getSaiyarenType(){
		// Returns 0 when no type is stored.
		return mSharedPreferences.getInt("force_saiyaren_type",0);
	}

	/**
	 * 是否出现账号被封事件
	 */
	public void setAccountBanned(boolean flag) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.account_be_banned), flag).commit();
	}

	public boolean isAccountBanned() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.account_be_banned), false);
	}

	public void setUpdateStampJsonTime(long time) {
		mEditor.putLong("update_stamp_json_time", time).commit();
	}

	public long getUpdateStampJsonTime() {
		// Device-wide; 0 when never stored.
		return mSharedPreferences.getLong("update_stamp_json_time", 0);
	}

	public void setShareData(String json) {
		mEditor.putString(Variables.user_id + mContext.getString(R.string.share_to_third_data), json).commit();
	}

	public String getShareData() {
		// Empty string when no share data is stored.
		return mSharedPreferences.getString(Variables.user_id + mContext.getString(R.string.share_to_third_data), "");
	}

	public void setFirstShow(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.share_bar_first_show), value).commit();
	}

	public boolean isFirstShow() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.share_bar_first_show), true);
	}

	public void setNeedShowTagGuide(boolean value) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.need_show_tag_guide), value).commit();
	}

	public boolean needShowTagGuide() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.need_show_tag_guide), true);
	}

	public void setCity(String city) {
		mEditor.putString( "city", city).commit();
	}

	public String getCity() {
		// Device-wide; returns a fixed literal place name when no city is stored.
		return mSharedPreferences.getString("city", "中国");
	}

	public void setWeatherCode(int weatherCode){
		mEditor.putInt("weather_code", weatherCode).commit();
	}

	public int getWeatherCode(){
		// Returns 44 when no code is stored.
		return mSharedPreferences.getInt("weather_code", 44);
	}

	public int getSmearPenWidth() {
		// Returns 50 when no width is stored.
		return mSharedPreferences.getInt("photo_smear_pen_width", 50);
	}

	public void setSmearPenWidth(int width) {
		mEditor.putInt("photo_smear_pen_width", width).commit();
	}

	public void setLoginType(int loginType){
		mEditor.putInt("login_type", loginType).commit();
	}

	public int getLoginType(){
		// Device-wide; 0 when unset.
		return mSharedPreferences.getInt("login_type", 0);
	}

	public void setLoginForceType(int loginType){
		mEditor.putInt("force_login_type", loginType).commit();
	}

	public int getLoginForceType(){
		// Device-wide; 0 when unset.
		return mSharedPreferences.getInt("force_login_type", 0);
	}

	public void setRegisterStrategy(int strategy) {
		mEditor.putInt(Variables.user_id + "register_strategy", strategy).commit();
	}

	public int getRegisterStrategy() {
		// -1 when no strategy is stored for this user.
		return mSharedPreferences.getInt(Variables.user_id + "register_strategy", -1);
	}

	public long getUserRegisterTime(){
		// 0L when no registration time is stored.
		return mSharedPreferences.getLong(Variables.user_id + "register_time", 0L);
	}

	public void setUserRegisterTime(long time){
		mEditor.putLong(Variables.user_id + "register_time", time).commit();
	}

	/**
	 * 是否强制颜值注册
	 */
	public void setIsYanzhiRegisterForceType(boolean value){
		mEditor.putBoolean("force_is_yz_register", value).commit();
	}

	public boolean getIsYanzhiRegisterForceType(){
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("force_is_yz_register", false);
	}

	public void setUnLoginFirstUseStamp(boolean value) {
		mEditor.putBoolean("unlogin_first_use_stamp", value).commit();
	}

	public boolean getUnLoginFirstUseStamp() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("unlogin_first_use_stamp", true);
	}
	public boolean showRandomStampGuide() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("show_random_stamp_guide", true);
	}

	public void setRandomStampGuide(boolean isShow) {
		mEditor.putBoolean("show_random_stamp_guide", isShow).commit();
	}

	public void setStampTabId(long value) {
		mEditor.putLong("stamp_tab_id", value).commit();
	}

	public long getStampTabId() {
		// Returns -99L when no tab id is stored, a value separate from the 0 default used by the
		// group id below.
		return mSharedPreferences.getLong("stamp_tab_id", -99L);
	}

	public void setIsInitStampJson(boolean value) {
		mEditor.putBoolean("is_init_stamp_json", value).commit();
	}

	public boolean getIsInitStampJson() {
		// Defaults to false.
		return mSharedPreferences.getBoolean("is_init_stamp_json", false);
	}

	public void setStampMyTabFocus(boolean value) {
		mEditor.putBoolean("on_mytab", value).commit();
	}

	public boolean getStampMyTabFocus() {
		// Defaults to false.
		return mSharedPreferences.getBoolean("on_mytab", false);
	}
	/**推荐图集group_id*/
	public void setStampGroupId(long value){
		mEditor.putLong("stamp_group_id", value).commit();
	}
	public long getStampGroupId(){
		// 0 when no group id is stored.
		return mSharedPreferences.getLong("stamp_group_id",0);
	}

	public  boolean getPublisherIsWxSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"publisher_is_wx_select", false);
	}

	public void setPublisherIsWxSelect(boolean value){
		// Only puts into the shared editor and does not commit; the value reaches the file when a
		// later setter commits mEditor, and until then getPublisherIsWxSelect keeps returning the
		// previously stored value.
		mEditor.putBoolean(Variables.user_id +"publisher_is_wx_select",value);
	}

	public  boolean getPublisherIsWbSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"publisher_is_wb_select",false);
	}

	public void setPublisherIsWbSelect(boolean value){
		// Left pending on the shared editor without a commit, like setPublisherIsWxSelect.
		mEditor.putBoolean(Variables.user_id +"publisher_is_wb_select",value);
	}

	/**
	 * 是否需要显示人气礼物引导页
	 * @return
     */
	public  boolean getIsShowMyGiftGuideMask(){
		return mSharedPreferences.getBoolean(Variables.user_id +"mygift_guide_show",false);
	}
	public void setIsShowMyGiftGuideMask(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"mygift_guide_show",value);
	}
	/**
	 * 是否需要显示人气页面引导页
	 * @return
     */
	public  boolean getIsShowMyLikeGiftGuideMask(){
		return mSharedPreferences.getBoolean(Variables.user_id +"mygift_like_guide_show",false);
	}
	public void setIsShowMyLikeGiftGuideMask(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"mygift_like_guide_show",value);
	}
	public  boolean getPublisherIsQqSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"publisher_is_qq_select",false);
	}

	public void setPublisherIsQqSelect(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"publisher_is_qq_select",value);
	}

	public  boolean getSharePublisherIsWxSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"share_publisher_is_wx_select",false);
	}

	public void setSharePublisherIsWxSelect(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"share_publisher_is_wx_select",value);
	}

	public  boolean getSharePublisherIsWbSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"share_publisher_is_wb_select",false);
	}

	public void setSharePublisherIsWbSelect(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"share_publisher_is_wb_select",value);
	}

	public  boolean getSharePublisherIsQqSelect(){
		return mSharedPreferences.getBoolean(Variables.user_id +"share_publisher_is_qq_select",false);
	}

	public void setSharePublisherIsQqSelect(boolean value){
		// Left pending on the shared editor without a commit.
		mEditor.putBoolean(Variables.user_id +"share_publisher_is_qq_select",value);
	}

	/**
	 * 已观看直播间时间记录
	 * @return
	 */
	public int getWatchedLiveTime(){
		// 0 when nothing is stored.
		return mSharedPreferences.getInt(Variables.user_id + "has_watched_live_time", 0);
	}

	public void setWatchedLiveTime(int time){
		// Put without a commit; stored only when some later setter commits mEditor.
		mEditor.putInt(Variables.user_id + "has_watched_live_time", time);
	}

	/**
	 * 记录用户观看直播间的时间
	 */
	public int getWatchedLiveTimeForTreasureBox() {
		// 0 when nothing is stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.watched_live_time_for_treasure_box), 0);
	}

	public void setWatchedLiveTimeForTreasureBox(int time) {
		// Put without a commit, so it waits on the shared editor.
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.watched_live_time_for_treasure_box), time);
	}
	public long getLastSaveWatchedLiveTimeDate(){
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.last_save_watched_live_time_date), 0L);
	}

	public void setLastSaveWatchedLiveTimeDate(long date){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_save_watched_live_time_date), date);
	}
	public long getLastTreasureBoxCounterOverTime(){
		return mSharedPreferences.getLong(Variables.user_id + mContext.getString(R.string.last_success_get_treasure_box_date),0L);
	}
	public void setLastTreasureBoxCounterOverTime(long date){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putLong(Variables.user_id + mContext.getString(R.string.last_success_get_treasure_box_date),date);
	}

	public boolean getIsClickToGetFreeTreasureBox() {
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_click_to_get_free_treasure_box), false);
	}

	public void setIsClickToGetFreeTreasureBox(boolean value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_click_to_get_free_treasure_box), value);
	}

	public int getStarCount(){
		return mSharedPreferences.getInt(Variables.user_id + "next_get_star_count", 0);
	}
	public void setStarCount(int value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putInt(Variables.user_id + "next_get_star_count", value);
	}

	public int getNextGetStarTime() {
		return mSharedPreferences.getInt(Variables.user_id + "next_get_star_time", 0);
	}

	public void setNextGetStarTime(int value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putInt(Variables.user_id + "next_get_star_time", value);
	}

	public String getLastEnterLiveRoomTime() {
		// Empty string when no entry time is stored.
		return mSharedPreferences.getString(Variables.user_id + "last_enter_live_room", "");
	}

	public void setLastEnterLiveRoomTime(String value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putString(Variables.user_id + "last_enter_live_room", value);
	}

	public boolean canGetStarDust(){
		return mSharedPreferences.getBoolean(Variables.user_id + "can_get_star_dust", false);
	}

	public void setCanGetStarDust(boolean value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putBoolean(Variables.user_id + "can_get_star_dust", value);
	}

	public void setCanBuy520LuckyBagTime(long value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putLong(Variables.user_id + "last_buy_lucky_bag", value);
	}

	public long getCanBuy520LuckyBagTime(){
		return mSharedPreferences.getLong(Variables.user_id + "last_buy_lucky_bag", 0L);
	}

	public boolean canBuyLuckyBag(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "can_buy_lucky_bag", true);
	}

	public void setCanBuyLuckyBag(boolean value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putBoolean(Variables.user_id + "can_buy_lucky_bag", value);
	}

	/**
	 * 判断是否要询问是否参与校花校草
	 * @return
     */
	public boolean isAskCollegeTaskInfo(){
		// Defaults to true, so the question is asked until a false is stored.
		return mSharedPreferences.getBoolean(Variables.user_id + "college_task_activity", true);
	}

	/**
	 * 设置是否要询问参与校花校草
	 * @param value
     */
	public void setAskCollegeTaskInfo(boolean value){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putBoolean(Variables.user_id + "college_task_activity", value);
	}

	/***
	 * 获取发布器中人气礼物参与状态
	 * @return
	 */
	public  int getPublisherPrivacyIsopen(){
		// -1 when no state is stored.
		return mSharedPreferences.getInt(Variables.user_id +"publisher_privacy_is_open",-1);
	}

	/***
	 * 设置发布器中人气礼物参与状态
	 * @param isOpen
	 */
	public void setPublisherPrivacyIsopen(int isOpen){
		// Put without a commit, so it waits on the shared editor.
		mEditor.putInt(Variables.user_id +"publisher_privacy_is_open",isOpen);
	}

	/**
	 * 保存登录后的引导页面
	 * @param obj
	 */
	public void setLoginHomeGuideObj(String obj){
		// Device-wide key, put without a commit.
		mEditor.putString("login_home_guide_chart_list", obj);
	}

	/**
	 * 获取登录后的引导页面
	 * @return
	 */
	public String getLoginHomeGuideObj(){
		// Empty string when nothing is stored.
		return mSharedPreferences.getString("login_home_guide_chart_list","");
	}

	/**
	 * 保存登录后的引导页面拉取数据时间
	 * @param obj
	 */
	public void setLoginHomeGuideLoadTime(long obj){
		// Device-wide key, put without a commit.
		mEditor.putLong("login_home_guide_chart_list_load_time", obj);
	}

	/**
	 * 获取登录后的引导页面拉取数据时间
	 * @return
	 */
	public long getLoginHomeGuideLoadTime(){
		// 0 when nothing is stored.
		return mSharedPreferences.getLong("login_home_guide_chart_list_load_time",0);
	}

	/**保存用户登录之后，是否有已注册的二维码**/
	public void setHasQrCode(boolean value) {
		mEditor.putBoolean(Variables.user_id + "has_qr_code", value).commit();
	}
	public boolean getHasQrCode() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "has_qr_code", false);
	}



	public void setIsNewMode(boolean value){
		mEditor.putBoolean(Variables.user_id + "is_new_mode", value).commit();
	}

	public boolean getIsNewMode(){
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_new_mode", false);
	}
	/**
	 * 设置是否是分享人气卡展示出来的蒙层
	 * @param value
     */
	public void setIsShowShareCardMengCeng(boolean value){
		mEditor.putBoolean("is_show_sharecard_mengceng", value).commit();
	}
	/**
	 * 获取是否是分享人气卡展示出来的蒙层
	 * @return
	 */
	public boolean getIsShowShareCardMengCeng(){
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("is_show_sharecard_mengceng", false);
	}

	/**
	 * 设置点赞类型更新时间
	 * @param time 需要设置的时间
     */
	public void setLikeTypeUpdateTime(long time) {
		mEditor.putLong("like_type_update_time", time).commit();
	}

	/**
	 * 获取点赞类型更新时间
	 * @return
     */
	public long getLikeTypeUpdateTime() {
		// Device-wide; 0 when never stored.
		return mSharedPreferences.getLong("like_type_update_time",0);
	}

	/**
	 * 设置当前点赞类型个数
	 * @param count
     */
	public void setLikeTypeCount(int count) {
		mEditor.putInt("like_type_count", count).commit();
	}

	/**
	 * 获取当前点赞类型个数
	 * @return
     */
	public int getLikeTypeCount() {
		// Device-wide; 0 when never stored.
		return mSharedPreferences.getInt("like_type_count", 0);
	}

	/**
	 * 设置用户点赞包id
	 */
	public void setLikePkgId(int likePkgId) {
		mEditor.putInt(Variables.user_id + "_like_pkg_id", likePkgId).commit();
	}

	/**
	 * 获取用户点赞包id
	 * @return
     */
	public int getLikePkgId() {
		// Returns 1 when no package id is stored for this user.
		return mSharedPreferences.getInt(Variables.user_id + "_like_pkg_id", 1);
	}

	/**
	 * 设置上次展示红包的时间戳
	 * @param time
     */
	public void setLastShowRedPkgTime(long time) {
		mEditor.putLong(Variables.user_id + "_last_show_red_pkg_time", time).commit();
	}

	/**
	 * 获得时间戳
	 * @return
     */
	public long getLastShowRedPkgTime() {
		// 0 when never stored.
		return mSharedPreferences.getLong(Variables.user_id + "_last_show_red_pkg_time", 0);
	}

	/**
	 * 是否展示过人气页面引导条
	 * @param value
     */
	public void setHasShownPopularityPageGuide(boolean value) {
		mEditor.putBoolean("has_shown_popularity_page_guide", value).commit();
	}

	/**
	 * 是否展示过人气页面引导条
	 * @return
     */
	public boolean getHasShownPopularityPageGuide() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("has_shown_popularity_page_guide", false);
	}

	/**
	 * 是否展示日志收集
	 * @param value
     */
	public void setIsShowLogMonitor(boolean value) {
		mEditor.putBoolean("is_show_log_monitor", value).commit();
	}

	/**
	 * 是否展示日志收集
	 * @return
     */
	public boolean isShowLogMonitor() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("is_show_log_monitor", false);
	}

	/**
	 * 是否分享过朋友圈
	 * @param value
	 */
	public void setLivePreIsShareToPYQ(boolean value) {
		mEditor.putBoolean("live_pre_is_share_to_pyq", value).commit();
	}

	/**
	 * 获取是否分享过朋友圈
	 * @return
	 */
	public boolean getLivePreIsShareToPYQ() {
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("live_pre_is_share_to_pyq", false);
	}

	/**
	 * 是否为第一次打开直播页面
	 * @param value
     */
	public void setLivePreIsFirstOpen(boolean value) {
		mEditor.putBoolean("live_pre_is_first_open", value).commit();
	}

	/**
	 * 是否为第一次打开直播页面
	 * @return
     */
	public boolean getLivePreIsFirstOpen() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("live_pre_is_first_open", true);
	}

	/**
	 * 保存直播开播前上次选择的本地封面url
	 * @param value
     */
	public void setLivePreLastCoverImgUrl(String value) {
		mEditor.putString("live_pre_last_cover_img_url", value).commit();
	}

	/**
	 * 获取直播开播前上次选择的本地封面url
	 * @return
     */
	public String getLivePreLastCoverImgUrl() {
		// Empty string when nothing is stored.
		return mSharedPreferences.getString("live_pre_last_cover_img_url", "");
	}

	/**
	 * 本地是否有新的任务(可领取)
	 * @param value
     */
	public void setLiveHaveNewTask(boolean value) {
		mEditor.putBoolean(Variables.user_id + "live_have_new_task", value).commit();
	}

	/**
	 * 获取本地是否有新的任务(可领取)
	 * @return
	 */
	public boolean getLiveHaveNewTask() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "live_have_new_task", false);
	}

	/**
	 * 是否展示过新任务
	 * @param value
	 */
	public void setLiveNewTaskShow(boolean value) {
		mEditor.putBoolean(Variables.user_id + "live_new_task_show", value).commit();
	}

	/**
	 * 获取是否展示过新任务
	 * @return
	 */
	public boolean getLiveNewTaskShow() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "live_new_task_show", false);
	}

	/**
	 * 设置直播间是否出现过人气用户
	 * @param value
     */
	public void setHavePopularPeople(boolean value) {
		mEditor.putBoolean(Variables.user_id + "live_have_popular_people", value).commit();
	}
	public boolean getHavePopularPeople() {
		return false;
	}

	/**
	 * 保存用户设置的直播等级
	 * @param value
     */
	public void setLiveNewTaskLevel(int value) {
		mEditor.putInt(Variables.user_id + "live_new_task_level", value).commit();
	}

	/**
	 * 获取用户设置的直播等级
	 * @return
     */
	public int getLiveNewTaskLevel() {
		// Returns 1 when no level is stored.
		return mSharedPreferences.getInt(Variables.user_id + "live_new_task_level", 1);
	}

	//----------------以下为设置相关的的设置---------------------
	public void setIsHardwareEncode(boolean value){
		// The keys in this group are device-wide and apply to every account on the device.
		mEditor.putBoolean("hardware_encode", value).commit();
	}
	public boolean isHardwareEncode() {
		// Defaults to true.
		return mSharedPreferences.getBoolean("hardware_encode", true);
	}
	public void setIsLiveQualityHigh(boolean value){
		mEditor.putBoolean("live_quality_high", value).commit();
	}
	public boolean isLiveQualityHigh() {
		// Defaults to true.
		return mSharedPreferences.getBoolean("live_quality_high", true);
	}
	public void setIsShortVideoQualityHigh(boolean value){
		mEditor.putBoolean("short_video_quality_high_new", value).commit();
	}
	public boolean isShortVideoQualityHigh() {
		// Defaults to false, unlike the live quality switch.
		return mSharedPreferences.getBoolean("short_video_quality_high_new", false);
	}
	public void setPlayVideoAuto(boolean value){
		mEditor.putBoolean("play_video_auto_in_wifi", value).commit();
	}
	public boolean getPlayVideoAuto() {
		// Defaults to true.
		return mSharedPreferences.getBoolean("play_video_auto_in_wifi", true);
	}
	public void setIsOpenShortVideoWatermark(boolean value){
		mEditor.putBoolean("short_video_watermark", value).commit();
	}
	public boolean isOpenShortVideoWatermark() {
		// Defaults to true.
		return mSharedPreferences.getBoolean("short_video_watermark", true);
	}

	/**
	 * 是否第一次跳转人群
	 * @param value
     */
	public void setIsFirstGoToUser(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_goto_user), value).commit();
	}

	public boolean isFirstGoToUser(){
	    // Defaults to true.
	    return  mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_goto_user), true);
    }

	/**
	 *
	 * @return 是否点击过现金红包通知栏
     */
	public boolean isCashRedPacketsNotifyClicked(){
		// Device-wide; defaults to false.
		return mSharedPreferences.getBoolean("go_to_cash_red_packets_h5", false);
	}

	public void setCashRedPacketsNotifyClicked(boolean value){
		mEditor.putBoolean("go_to_cash_red_packets_h5",value).commit();
	}

	/**
	 * 判断用户是否已在房间显示被电闪雷鸣引导蒙层
	 */
	public void setIsShowFlashChatRedPacketGuideForRecord(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_flash_chat_red_packet_guide_for_record), value).commit();
	}

	/**
	 * 判断用户是否已在房间显示被电闪雷鸣引导蒙层
	 * @return
     */
	public boolean getIsShowFlashChatRedPacketGuideForRecord(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_flash_chat_red_packet_guide_for_record), true);
	}

	/**
	 * 用户是否已显示主播被电闪雷鸣摇引导蒙层
	 */
	public void setIsShowFlashChatRedPacketGuideForWatch(boolean value){
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.is_show_flash_chat_red_packet_guide_for_watch), value).commit();
	}

	/**
	 * 判断用户是否已显示主播被电闪雷鸣引导蒙层
	 * @return
     */
	public boolean getIsShowFlashChatRedPacketGuideForWatch(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.is_show_flash_chat_red_packet_guide_for_watch), true);
	}

	/**
	 * 用于统计统某个用户直播入口的打开量
	 */
	public void setLastOpenLiveListStatisticsTime(long value){
		mEditor.putLong(Variables.user_id + "last_statistics_live_list_open_time",value).commit();
	}

	/**
	 * 用于统计统某个用户直播入口的打开量
	 * @return
     */
	public long getLastOpenLiveListStatisticsTime(){
		// Returns 1 rather than 0 when no time is stored.
		return mSharedPreferences.getLong(Variables.user_id + "last_statistics_live_list_open_time",1);
	}

	/**
	 * 已关注标签的第一次引导蒙层
	 */
	public void setShowWatchedGroupGuide(){
		// Takes no argument and always writes false, so once called getShowWatchedGroupGuide
		// returns false; no method in this class writes true back to this key.
		mEditor.putBoolean("live_watched_group_guide", false).commit();
	}

	public boolean getShowWatchedGroupGuide(){
		// Defaults to true until setShowWatchedGroupGuide runs.
		return mSharedPreferences.getBoolean("live_watched_group_guide", true);
	}

	/**
	 * 未关注标签的第一次引导蒙层
	 */
	public void setShowUnwatchedGroupGuide(){
		// Always writes false, one-way like setShowWatchedGroupGuide.
		mEditor.putBoolean("live_unwatched_group_guide", false).commit();
	}

	public boolean getShowUnwatchedGroupGuide(){
		// Defaults to true until setShowUnwatchedGroupGuide runs.
		return mSharedPreferences.getBoolean("live_unwatched_group_guide", true);
	}

	public boolean getIsShowBandTVGuide() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_show_band_tv_guide_show", true);
	}

	public void setIsShowBandTVGuide(boolean value){
		mEditor.putBoolean(Variables.user_id + "is_show_band_tv_guide_show", value).commit();
	}

	public void setIsShowShortVideoPublishGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + "is_show_short_vieo_publish_guide_show", value).commit();
	}

	public boolean getIsShowShortVideoPublishGuideMask() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_show_short_vieo_publish_guide_show", true);
	}

	public void setLocationAuto(boolean value){
		mEditor.putBoolean("short_video_auto_location", value).commit();
	}
	public boolean getLocationAuto() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("short_video_auto_location", true);
	}

	public void setIsShowShortVideoHomeTabGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + "is_show_short_vieo_home_tab_guide_show", value).commit();
	}

	public boolean getIsShowShortVideoHomeTabGuideMask() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_show_short_vieo_home_tab_guide_show", true);
	}

	public void setShowShortVideoMobileNetHint(boolean value){
		mEditor.putBoolean("short_video_mobile_net_look_hint", value).commit();
	}

	public boolean isShowShortVideoMobileNetHint() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("short_video_mobile_net_look_hint", true);
	}

	public void setNewsAdWhiteList(String advertisementTypeJSONString) {
		mEditor.putString(Variables.user_id + "NewsAdWhiteList", advertisementTypeJSONString).commit();
	}

	public String getNewsAdWhiteList() {
		// Empty string when no list is stored.
		return mSharedPreferences.getString(Variables.user_id + "NewsAdWhiteList", "");
	}

	public void setNewsAdNumberLimit(String advertisementTypeJSONString) {
		mEditor.putString(Variables.user_id + "NewsAdNumberLimit", advertisementTypeJSONString).commit();
	}

	public String getNewsAdNumberLimit() {
		// Empty string when no limit is stored.
		return mSharedPreferences.getString(Variables.user_id + "NewsAdNumberLimit", "");
	}

	public void setLastOpenShortVideoStatisticsTime(long value){
		mEditor.putLong(Variables.user_id + "last_statistics_short_video_open_time",value).commit();
	}

	public long getLastOpenShortVideoStatisticsTime(){
		// Returns 1 rather than 0 when no time is stored.
		return mSharedPreferences.getLong(Variables.user_id + "last_statistics_short_video_open_time",1);
	}

	public void setColdStart(boolean value){
		mEditor.putBoolean(Variables.user_id + "sn_cold_start",value).commit();
	}

	public boolean getColdStart(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "sn_cold_start",true);
	}

	public void setIsShowDuoBeiGiftGuideMask(boolean value) {
		mEditor.putBoolean(Variables.user_id + "is_show_duobei_gift_guide_show", value).commit();
	}

	public boolean getIsShowDuoBeiGiftGuideMask() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "is_show_duobei_gift_guide_show", true);
	}

	public void setShowFirstPopularityAnchorGuide(boolean value){
		mEditor.putBoolean(Variables.user_id + "show_first_popularity_anchor_guide",value).commit();
	}

	public boolean getShowFirstPopularityAnchorGuide(){
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "show_first_popularity_anchor_guide", true);
	}

	public void setPopularityAnchorGuideIsVisible(boolean value){
		mEditor.putBoolean(Variables.user_id + "first_popularity_anchor_guide_is_visible",value).commit();
	}

	public boolean getPopularityAnchorGuideIsVisible(){
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + "first_popularity_anchor_guide_is_visible", false);
	}

	public void setVideoPlayTouchSwitchGuideVisible(boolean value) {
		mEditor.putBoolean("show_video_play_touch_switch_guide", value).commit();
	}

	public boolean getVideoPlayTouchSwichGuideVisible() {
		// Device-wide; defaults to true.
		return mSharedPreferences.getBoolean("show_video_play_touch_switch_guide", true);
	}

	public void setAskOpenFloat(boolean value) {
		mEditor.putBoolean(Variables.user_id + "ask_open_float", value).commit();
	}
	public boolean getAskOpenFloat() {
		// Defaults to true.
		return mSharedPreferences.getBoolean(Variables.user_id + "ask_open_float", true);
	}

	/**
	 * 是否已获取过绑定手机状态
	 */
	public void setIfGetBindPhoneState(boolean state) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.if_get_bind_phone_state), state).commit();
	}

	public boolean getIfGetBindPhoneState() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.if_get_bind_phone_state), false);
	}
	/**
	 * 用户绑定手机状态
	 */
	public void setGetBindPhoneState(boolean state) {
		mEditor.putBoolean(Variables.user_id + mContext.getString(R.string.get_bind_phone_state), state).commit();
	}

	public boolean getBindPhoneState() {
		// Defaults to false.
		return mSharedPreferences.getBoolean(Variables.user_id + mContext.getString(R.string.get_bind_phone_state), false);
	}
	/**
	 * 直播美妆磨皮默认美妆值
	 */
	public void setLiveRecorderMoSkinProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_moskin_progress), state).commit();
	}

	public int gettLiveRecorderMoSkinProgress() {
		// Returns 60 when unset; the other live defaults are 50 for white, 20 for big eye, 50 for
		// thin face and 60 for ruddy.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_moskin_progress), 60);
	}

	/**
	 * 1v1主播美妆默认磨皮值
	 */
	public void set1v1MoSkinProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string._1v1_moskin_progress), state).commit();
	}

	public int get1v1MoSkinProgress() {
		// Separate key from the live value, with the same default of 60.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string._1v1_moskin_progress), 60);
	}

	/**
	 *  直播美妆美白默认美妆值
	 * @param state
	 */
	public void setLiveRecorderWhiteProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_white_progress), state).commit();
	}

	public int gettLiveRecorderWhiteProgress() {
		// Returns 50 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_white_progress), 50);
	}

	/**
	 * 1v1主播美白
	 */
	public void set1v1WhiteProgress(int state) {
		// Uses a literal suffix rather than a string resource, unlike the other 1v1 keys.
		mEditor.putInt(Variables.user_id + "_1v1_white_progress", state).commit();
	}

	public int get1v1WhiteProgress() {
		// Returns 50 when unset, matching the live white default.
		return mSharedPreferences.getInt(Variables.user_id + "_1v1_white_progress", 50);
	}

	/**
	 * 美妆大眼默认美妆值
	 * @param state
	 */
	public void setLiveRecorderBigEyeProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_bigeye_progress), state).commit();
	}

	public int gettLiveRecorderBigEyeProgress() {
		// Returns 20 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_bigeye_progress), 20);
	}

	/**
	 * 1v1主播大眼
	 */
	public void set1v1BigEyeProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string._1v1_bigeye_progress), state).commit();
	}

	public int get1v1BigEyeProgress() {
		// Returns 20 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string._1v1_bigeye_progress), 20);
	}

	/**
	 * 直播美妆默认瘦脸值
	 * @param state
	 */
	public void setLiveRecorderThinFaceProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_thin_face_progress), state).commit();
	}
	public int gettLiveRecorderThinFaceProgress() {
		// Returns 50 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_thin_face_progress), 50);
	}

	/**
	 * 1v1主播瘦脸
	 */
	public void set1v1ThinFaceProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string._1v1_thin_face_progress), state).commit();
	}
	public int get1v1ThinFaceProgress() {
		// Returns 50 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string._1v1_thin_face_progress), 50);
	}

	/**
	 * 直播美妆默认美妆红润值
	 * @param state
	 */
	public void setLiveRecorderRuddyProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_ruddy_progress), state).commit();
	}

	public int gettLiveRecorderRuddyProgress() {
		// Returns 60 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_ruddy_progress), 60);
	}

	/**
	 * 1v1主播红润
	 */
	public void set1v1RuddyProgress(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string._1v1_ruddy_progress), state).commit();
	}

	public int get1v1RuddyProgress() {
		// Returns 60 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string._1v1_ruddy_progress), 60);
	}

	/**
	 * 用户连麦房间的id
	 */
	public void setSponsorRoomId(int state) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_link_sponsor_room_id), state).commit();
	}

	public int getSponsorRoomId() {
		// 0 when no room id is stored.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_link_sponsor_room_id), 0);
	}

	/**
	 * 直播美妆滤镜
	 */
	public void setLiveRecorderFilter(int position) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string.live_recorder_filter_position), position).commit();
	}
	public int gettLiveRecorderFilter() {
		// Filter position 0 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string.live_recorder_filter_position), 0);
	}

	/**
	 * 1v1 主播滤镜
     */
	public void set1v1Filter(int position) {
		mEditor.putInt(Variables.user_id + mContext.getString(R.string._1v1_filter_position), position).commit();
	}
	public int get1v1RecorderFilter() {
		// Filter position 0 when unset.
		return mSharedPreferences.getInt(Variables.user_id + mContext.getString(R.string._1v1_filter_position), 0);
	}
	
	/**
	 * 设置用户选择的答案id
	 * @param value
     */
	public void setChooseQuestionAnswerId(long value) {
		mEditor.putLong(Variables.user_id +"_question_choosed_answer_id", value).commit();
	}

	public long getChooseQuestionAnswerId() {
		// -1 when no answer id is stored.
		return mSharedPreferences.getLong(Variables.user_id + "_question_choosed_answer_id", -1);
	}

	public void setCurrentQuestionID(long value) {
		mEditor.putLong(Variables.user_id + "_current_question_id", value).commit();
	}

	public long getCurrentQuestionID() {
		// -1 when no question id is stored.
		return mSharedPreferences.getLong(Variables.user_id + "_current_question_id", -1);
	}

	public void saveQuestionString(String questions) {
		mEditor.putString(Variables.user_id + "_question_string", questions).commit();
	}

	public String getQuestionString() {
		// Empty string when nothing is stored.
		return mSharedPreferences.getString(Variables.user_id + "_question_string", "");
	}

	public int getPkType() {
		// 0 when no type is stored.
		return mSharedPreferences.getInt(Variables.user_id + "_live_pk_type", 0);
	}

	public void savePkType(int type) {
		mEditor.putInt(Variables.user_id + "_live_pk_type", type).commit();
	}

	public void setIsFirstInstall(boolean value){
		mEditor.putBoolean("_is_first_install", value).commit();
	}
	public boolean isFirstInstall(){
		// Device-wide; true until a false is stored.
		return mSharedPreferences.getBoolean("_is_first_install",true);
	}

	public void setCurrentWeekStarDialogShowDate(String date){
		// Device-wide key read back by getLastWeekStarDialogShowDate.
		mEditor.putString("_week_star_dialog_date",date).commit();
	}

	public String getLastWeekStarDialogShowDate(){
		// Falls back to COMPUTE_INDEX_START when no date string is stored.
		return mSharedPreferences.getString("_week_star_dialog_date", SettingManager.COMPUTE_INDEX_START);
	}
}
