package com.obvadex.renren.android.lbs;

public interface BaseLocation {
	/**
	 * Default location timeout; BaseLocationImpl starts with it and falls back to it when no saved
	 * value exists.
	 */
	int CELLID_TIMEOUT = 20;
	int GPS_AND_NETWORK_TIMEOUT = 20;

	/**
	 * Returns at once; any result arrives later through the listener.
	 */
	void checkLocationUnSynchronized(boolean useCacheFlag,
			BaseLocationImpl.LocateStatusListener locationStatusListener);

	void checkLocationUnSynchronized(boolean useCacheFlag,
			BaseLocationImpl.LocateStatusListener locationStatusListener,
			boolean needTwiceRequest);

	/**
	 * 是否允许定位
	 * 
	 * @param enableLocate
	 */
	void setLocateProperty(boolean enableLocate);

	/**
	 * 是否在 onStart 时刷新现场LBS
	 * 
	 * @param flag
	 */
	void setShuaPao(boolean flag);

	/**
	 * 设置定位属性
	 * 
	 * @param enableGps
	 * @param continueLocating
	 */
	void setLocateProperty(boolean enableGps, boolean continueLocating);

	/**
	 * 设置超时时间。
	 * 
	 * @param timeout
	 *            超时时间
	 */
	void setLocationTimeOut(int timeout);

	void onServiceConnectSuccess();
}
