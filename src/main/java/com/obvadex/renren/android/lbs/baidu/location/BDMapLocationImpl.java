/*
 * Wraps one Baidu LocationClient for one-shot and listener-driven positioning. The constructor
 * creates the client and applies high-accuracy options that request address, description and POI
 * data. onCreate then loads a saved timeout from shared preferences. checkBDLocation registers a
 * single-use listener and starts the client; the first callback becomes either a PlacePoiBean or
 * an error message for a LocateStatusListener, and then the listener is unregistered and the
 * client stopped. The remaining members are flags that callers set and read on this instance.
 */
package com.obvadex.renren.android.lbs.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

public class BDMapLocationImpl implements IBDMapLocation {
	
	/**定位超时时间 */

	protected int locationTimeOut = GPS_AND_NETWORK_TIMEOUT;

	/**
	 * Assigned only in onCreate; setLocationTimeOut writes through it, so onCreate must run before
	 * that setter.
	 */
	protected SharedPreferences sp;
	private BDLocationListener mBDLocationListener;
	/**
	 * Created once in the constructor; every start, stop and listener registration in this class
	 * goes through this one client.
	 */
	private LocationClient mLocationClient = null;
	
	private Context mContext = null;
	private boolean enableLocate = true;
	private boolean continueLocating = false;
	private boolean enableGps = false;

	/**获取经纬度 刷炮调用**/
	protected boolean shuaPaoFlag = true;
	
	/**是否去使用缓存的标志**/
	private boolean useCacheFlagCache;
	
	/**是否等待百度定位返回地址结果**/
	private boolean needWait = false;
	
	/**
	 * Zero-length array kept only for its identity; getLock returns this same instance to each
	 * caller, so it can serve as a shared monitor.
	 */
	private final byte []lock = new byte[0];
	
	private int need2deflectCache;
	
	/***成功获取位置信息**/
	private boolean isLocationFlag = false;
	
	/**
	 * Options are applied here, so the client is configured before any onStart or checkBDLocation
	 * call; preferences are not read until onCreate.
	 */
	public BDMapLocationImpl(Context context) {
		mLocationClient = new LocationClient(context);
		mContext = context;
		initLocation(); 
	}
	
	/**
	 * Requests GPS, address, location description and POI results so that the callback in
	 * checkBDLocation can read getAddrStr, getProvince and getLocationDescribe; calling this again
	 * reapplies the same fixed options.
	 */
	public void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setIsNeedAddress(true);//可选，是否需要地址信息，默认为不需要，即参数为false
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}
	
	
	/**
	 * Reads the key edittimeout and falls back to GPS_AND_NETWORK_TIMEOUT (20) when
	 * setLocationTimeOut has never stored a value.
	 */
	public void onCreate() {
		sp = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		locationTimeOut = sp.getInt("edittimeout", GPS_AND_NETWORK_TIMEOUT);
	}

	@Override
	public void onStart() {
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	@Override
	public void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	/**
	 * A null listener is ignored and leaves the earlier one in place; unlike the listener in
	 * checkBDLocation, this registration is not removed anywhere in this class.
	 */
	public void setBDLocationListener(BDLocationListener listener){
		if (listener == null) return;
		mBDLocationListener = listener;
		mLocationClient.registerLocationListener(mBDLocationListener);
	}
	
	
	@Override
	public void checkBDLocation(final LocateStatusListener locateStatusListener) {
		if (locateStatusListener != null){
			BDLocationListener bdLocationListener = new BDAbstractLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation location) {
					//Receive Location
					int result = location.getLocType();
					// Fallback text used by the default branch; the named failure cases below
					// overwrite it.
					String msg = "请求定位失败，请稍候再试！";
					switch (result) {
					case BDLocation.TypeGpsLocation://61 GPS定位结果，GPS定位成功
					case BDLocation.TypeNetWorkLocation://161 网络定位结果，网络定位成功 
					case BDLocation.TypeOffLineLocation://66 离线定位结果，离线定位成功
						// GPS, network and offline fixes all count as success and set the flag
						// that isLocationFlag reports.
						setLocationFlag(true);
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						String address = location.getAddrStr();
						String provinceName = location.getProvince();
						String locationDescribe = location.getLocationDescribe();
						PlacePoiBean poi = null;
						// Scales degrees by 1e6 and makes strings by double concatenation, so 40.0
						// becomes "4.0E7" because Double.toString uses exponent form from 10^7 up,
						// while 5.0 becomes "5000000.0". The unscaled degrees also go into mLat
						// and mLon.
						poi = new PlacePoiBean(latitude*1e6+"", longitude*1e6+"", locationDescribe, address);
	                    poi.provinceName = provinceName;
						poi.mLat = latitude;
						poi.mLon = longitude;
						// Both success callbacks fire: the bean first, then the raw coordinates.
						locateStatusListener.onLocationSuccess(poi);
						locateStatusListener.onLocateSuccess(latitude, longitude);//经纬度
						break;
					case BDLocation.TypeServerError://167 服务端定位失败，请您检查是否禁用获取位置信息权限。
						setLocationFlag(false);
						msg = "服务端定位失败，请您检查是否禁用获取位置信息权限。";
						locateStatusListener.onLocateFail(msg);
						break;
					case BDLocation.TypeNetWorkException://63 网络不通导致定位失败，请检查网络是否通畅。
						setLocationFlag(false);
						// Network failure and the criteria failure below share one localized
						// string resource; only the server error has its own literal text.
						msg = RenrenApplication.getContext().getResources().getString(R.string.network_exception);
						locateStatusListener.onLocateFail(msg);
						break;
					case BDLocation.TypeCriteriaException://62 无法获取有效定位依据导致定位失败，请检查运营商网络或者确认wifi开启，在仿真器中无法获取有效定位依据，请在合法终端上测试。
						setLocationFlag(false);
						msg = RenrenApplication.getContext().getResources().getString(R.string.network_exception);
						locateStatusListener.onLocateFail(msg);
						break;
					default:
						setLocationFlag(false);
						locateStatusListener.onLocateFail(msg);
						break;
					}
					// Unregistering and stopping here make the request one-shot: the first
					// callback, success or failure, ends it. onStop stops the shared client for
					// the whole instance.
					mLocationClient.unRegisterLocationListener((BDLocationListener) this);
					onStop();
				}
			};
			mLocationClient.registerLocationListener(bdLocationListener);
			onStart();
		}
	}

	/**
	 * The first argument goes to enableGps and the second to continueLocating.
	 */
	public void setLocateProperty(boolean gps, boolean locateFlag) {
		this.continueLocating = locateFlag;
		this.enableGps = gps;
	}

	public void setLocateProperty(boolean enable) {
		this.enableLocate = enable;
	}
	/**设置是否进行了获取定位 刷炮操作**/
	@Override
	public void setShuaPao(boolean shuaPao){
		this.shuaPaoFlag = shuaPao;
	}
	
	/**
	 * Updates the field and persists it with a synchronous commit, so a later onCreate loads this
	 * value.
	 */
	public void setLocationTimeOut(int timeOut) {
		this.locationTimeOut = timeOut;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("edittimeout", timeOut);
		editor.commit();
	}

	
	public void setNeedWait(boolean need){
		this.needWait = need;
	}
	
	public boolean isNeedWait(){
		return needWait;
	}
	
	public boolean isUseCacheFlagCache() {
		return useCacheFlagCache;
	}

	public void setUseCacheFlagCache(boolean useCacheFlagCache) {
		this.useCacheFlagCache = useCacheFlagCache;
	}

	public byte[] getLock() {
		return lock;
	}

	public int getNeed2deflectCache() {
		return need2deflectCache;
	}

	public void setNeed2deflectCache(int need2deflectCache) {
		this.need2deflectCache = need2deflectCache;
	}
	
	/**
	 * True after the latest checkBDLocation callback was a success and false after a failure;
	 * false before any callback.
	 */
	public boolean isLocationFlag() {
		return isLocationFlag;
	}

	public void setLocationFlag(boolean isLocationFlag) {
		this.isLocationFlag = isLocationFlag;
	}

	/**
	 * 直接定位，并获取实时的经纬度/地址
	 * **/
	public interface LocateStatusListener {
		public void onLocateSuccess(double latitude, double longitude);
		public void onLocateFail(String errMsg);
		public void onLocateCancel();
		public void saveLocation();
		public void onLocationSuccess(PlacePoiBean poi);
	}
}
