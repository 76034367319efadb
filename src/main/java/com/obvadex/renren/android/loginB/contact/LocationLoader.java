/*
 * Resolves current coordinates as a LockThread task: runWithLock starts a location check with this
 * object as listener, then blocks on kLock until a callback sets mDone. On a local fix, the GPS
 * pair, the network pair and the callback's own pair are tried in that order, and the first valid
 * one fills kResult. If none is valid, the location JSON goes to the server and response fills
 * kResult instead. Cancel and failure just end the wait.
 */
package com.obvadex.renren.android.loginB.contact;

import android.util.Pair;

import com.obvadex.renren.android.lbs.BaseLocationImpl;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 获取当前经纬度，本地定位无效时请求服务端定位
 */
public class LocationLoader extends LockThread<LocationResult> implements
		BaseLocationImpl.LocateStatusListener, INetResponse {
	final LocationResult kResult = new LocationResult();

	BaseLocationImpl mLocation = null;
	final Object kLock = new Object();
	/**
	 * Set only under kLock and followed by notifyAll on every callback path; this is what releases
	 * the wait in runWithLock.
	 */
	boolean mDone = false;

	public LocationLoader(BaseLocationImpl pLocation) {
		super();
		mLocation = pLocation;
	}

	@Override
	public LocationResult runWithLock(Object lock) {
		mLocation.checkLocationUnSynchronized(false, this);

		synchronized (kLock) {
			try {
				// Loops so that a spurious wakeup before mDone is set goes back to waiting.
				while (!mDone) {
					kLock.wait();
				}
			} catch (InterruptedException e) {

			}
		}

		return kResult;
	}

	/**
	 * 从jsonobject中取出经纬度
	 * 
	 * @param jsonobject
	 * @return
	 */
	private Pair<Long, Long> getLatLonFromList(JsonObject jsonobject,
			String LatLonList, String lat, String long_name) {
		JsonArray jsonArray = jsonobject.getJsonArray(LatLonList);
		if (jsonArray != null && jsonArray.size() != 0) {
			JsonObject[] jsonObject = new JsonObject[jsonArray.size()];
			jsonArray.copyInto(jsonObject);
			JsonObject jsonObjectList = jsonObject[0];
			// Only the first entry of the array is used; its values arrive as strings and are
			// parsed to long.
			long latitude = Long.valueOf(jsonObjectList.getString(lat));
			long longitude = Long.valueOf(jsonObjectList.getString(long_name));
			return new Pair<Long, Long>(latitude, longitude);
		}
		return null;
	}

    /**
     * 存取单个经纬度
     * @param lat
     * @param lon
     * @return true 经纬度有效，可以使用
     *         false 经纬度无效
     */
	private boolean setLatLon(long lat, long lon) {
		// Either coordinate equal to 255000000 marks the pair invalid; kResult then keeps its
		// previous lat and lon and only success becomes false.
		if (lat == 255000000 || lon == 255000000) {
			kResult.success = false;
		} else {
			kResult.lat = lat;
			kResult.lon = lon;
			kResult.success = true;
		}
		return kResult.success;
	}

	/**
	 * 当手机获得Location
	 * 
	 * @param latitude
	 * @param longitude
	 * @param jsonobject
	 */
	@Override
	public void onLocateSuccess(long latitude, long longitude,
			JsonObject jsonobject, int mErrorCode, boolean fromCache,
			boolean tryNetworkLocationFirst) {
		ArrayList<Pair<Long, Long>> latLonList = new ArrayList<Pair<Long, Long>>(
				3);
		Pair<Long, Long> latLon = getLatLonFromList(jsonobject,
				"gps_location", "gps_lat",
				"gps_lon");
		if (latLon != null) {
			latLonList.add(latLon);
		}
		latLon = getLatLonFromList(jsonobject, "network_location",
				"network_lat", "network_lon");
		if (latLon != null) {
			latLonList.add(latLon);
		}

		latLon = new Pair<Long, Long>(latitude, longitude);
		latLonList.add(latLon);
		// The first valid pair wins: for example, a GPS pair with lat 255000000 is rejected, and
		// the network pair, if valid, is stored and the loop stops.
		for (Pair<Long, Long> list : latLonList) {
			if (setLatLon(list.first, list.second))
				break;
		}
		if(!kResult.success){
			// mDone stays false here, so runWithLock keeps waiting until the server reply reaches
			// response.
			ServiceProvider.location(jsonobject.toJsonString(), this);
		}else {
			synchronized (kLock) {
				mDone = true;
				kLock.notifyAll();
			}
		}
	}

	@Override
	public void onLocateCancel() {
		synchronized (kLock) {
			mDone = true;
			kLock.notifyAll();
		}
	}

	@Override
	public void onLocateFail() {
		synchronized (kLock) {
			mDone = true;
			kLock.notifyAll();
		}
	}

	/**
	 * 服务端定位结果回调
	 */
	@Override
	public void response(INetRequest req, JsonValue response) {
		Pair<Boolean, JsonObject> resultBean = Methods
				.noError(response);
		if ((!resultBean.first) || resultBean.second == null) {
			kResult.success = false;
		} else {
			kResult.success = true;
			// The server's double values are scaled by 1E6 and truncated to long, so 12.5 becomes
			// 12500000; setLatLon then decides the final success flag, including the sentinel
			// check.
			setLatLon(
					(long) (resultBean.second
							.getNumDouble("latitude") * 1E6),
					(long) (resultBean.second
							.getNumDouble("longitude") * 1E6));
		}
		
		synchronized (kLock) {
			mDone = true;
			kLock.notifyAll();
		}
	}

	@Override
	public void saveLocation() {
	}
}
