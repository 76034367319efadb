/*
 * Contract for the Baidu location wrapper: start and stop, a one-shot check reported through
 * LocateStatusListener, and setters for the timeout and flags, with two default timeout constants
 * of 20.
 */
package com.obvadex.renren.android.lbs.baidu.location;

public interface IBDMapLocation {
	/** GPS及网络定位超时 */
	public final static int GPS_AND_NETWORK_TIMEOUT = 20;
	/** cellid定位超时 */
	public final static int CELLID_TIMEOUT = 20;
	
	public void setShuaPao(boolean shuaPao);
	
	public void setLocateProperty(boolean mEnableGps, boolean mContinueLocating);
		
	/**
	 * BDMapLocationImpl stores this argument in its enableLocate field.
	 */
	public void setLocateProperty(boolean useCache);
	
	public void initLocation();
	
	public void onStart();
	
	public void onStop();
	
	public void checkBDLocation(BDMapLocationImpl.LocateStatusListener listener);
	
	public void setLocationTimeOut(int locationTimeOut);
	
}
