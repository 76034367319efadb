/*
 * Persists live-recording values, such as the room id and push URL, in the private
 * SharedPreferences file recorderData under fixed keys. Reads go straight to the preferences.
 * Writes are staged on one shared Editor: call getEditorBegin, then the put methods, then
 * commitEnd. checkIsShowUnPlanedResumeView reports whether the saved currentTime is less than two
 * minutes old.
 */
package com.obvadex.renren.android.live.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;

/**
 * 直播相关数据存储 包括直播间ID，推流地址等等
 * 采用SharedPreferences进行数据的存储
 */

public class RecorderDataSaveHelper {
	private String TAG = getClass().getName();
	private SharedPreferences mSharedPreferences = null;
	private Context mContext = null;
	/**
	 * This field stays null until getEditorBegin creates an editor, so any put method called
	 * before that throws a NullPointerException.
	 */
	private SharedPreferences.Editor editor;

	public RecorderDataSaveHelper(Context mContext) {
		this.mContext = mContext;
		this.mSharedPreferences = mContext.getSharedPreferences("recorderData", Context.MODE_PRIVATE);
	}

	/**
	 * 根据key 获取字符串值
	 */
	public String getStringValue(String key) {
		return mSharedPreferences.getString(key, "");
	}

	/**
	 * 根据key获取长整型的值
	 */
	public long getLongValue(String key) {

		// -1 is returned when the key is missing. getCurrentTime, getCalculateTime and
		// getLiveRoomID therefore return -1 when nothing has been saved.
		return mSharedPreferences.getLong(key, -1);
	}

	/**
	 * 开始操作数据的Editor
	 */
	public void getEditorBegin() {
		if (mSharedPreferences != null) {
			// Each call replaces the editor with a fresh one, so puts staged on the previous
			// editor but not yet committed are lost.
			editor = mSharedPreferences.edit();
		} else {
			// When the preferences are null, this branch only reloads them and leaves the editor
			// as it was; a second call is needed to get an editor.
			if (this.mContext != null) {
				this.mSharedPreferences = mContext.getSharedPreferences("recorderData", Context.MODE_PRIVATE);
			} else {
				this.mSharedPreferences = RenrenApplication.getContext().getSharedPreferences("recorderData", Context.MODE_PRIVATE);
			}

		}
	}

	/**
	 * 数据操作完成后提交结束Editor
	 */
	public synchronized void commitEnd() {
		if (editor != null) {
			// commit writes synchronously and its boolean result is ignored, so the success log
			// appears even if the write fails.
			editor.commit();
			Log.v(TAG, "数据写入成功！");
		}
	}

	public void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public void putValue(String key, long value) {
		editor.putLong(key, value);
	}

	public void putValue(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	/**
	 * 保存当前时间，用于判断直播是否被意外中断
	 */
	public void putCurrentTime(long currentTime) {
		putValue("currentTime", currentTime);
	}

	public long getCurrentTime() {
		return getLongValue("currentTime");
	}

	public void putCalculateTime(long time) {
		putValue("calculateTime", time);
	}

	public long getCalculateTime() {
		return getLongValue("calculateTime");
	}

	/**
	 * 保存activityID
	 */
	public void putActivityID(String activityID) {
		putValue("activityID", activityID);
	}

	public String getActivityID() {
		return getStringValue("activityID");
	}

	/**
	 * 保存当前直播房间ID
	 */
	public void putLiveRoomID(long LiveRoomID) {
		putValue("liveRoomID", LiveRoomID);
	}

	public long getLiveRoomID() {
		return getLongValue("liveRoomID");
	}

	/**
	 * 保存当前推流的推流地址
	 */
	public void putPushUrl(String liveUrl) {
		putValue("PushUrl", liveUrl);
	}
	public String getPushUrl(){
		return getStringValue("PushUrl");
	}

	/**
	 * 保存编码方式
	 * @param isHardwareEncode
	 */
	public void setIsHardwareEncode(boolean isHardwareEncode) {
		putValue("hardware_encode", isHardwareEncode);
	}

	public boolean isHardwareEncode() {
		// Hardware encoding is assumed when nothing has been saved.
		return mSharedPreferences.getBoolean("hardware_encode", true);
	}

	public void putLiveCallAuthUrl(String url) {
		putValue("liveCallAuthUrl", url);
	}

	public String getLiveCallAuthUrl() {
		return getStringValue("liveCallAuthUrl");
	}

	/**
	 * 清除所有保存的数据
	 */
	public void clearData() {
		getEditorBegin();

		if (editor != null) {
			// Editor.clear takes effect at commit before any staged puts, and the editor was just
			// recreated, so every key in the file is removed.
			editor.clear();
		} else {
			getEditorBegin();
			editor.clear();
		}
		Log.v(TAG, "数据删除成功！");
		commitEnd();
	}

	/**
	 * 检查是否需要显示非计划中断的模块视图回放View（上次保存时间在两分钟内）
	 */
	public boolean checkIsShowUnPlanedResumeView() {
		long lastTime = getCurrentTime();
		// The two-minute window is 120000 ms. For example, a time saved 90000 ms ago returns true,
		// while -1 (never saved) or 150000 ms ago returns false.
		if (lastTime != -1 && (System.currentTimeMillis() - lastTime) < 120000) {
			return true;
		}
		return false;
	}
}
