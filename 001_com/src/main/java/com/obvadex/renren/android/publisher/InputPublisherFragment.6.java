package com.obvadex.renren.android.publisher;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbs.CheckInListFragment;
import com.obvadex.renren.android.lbs.LbsUtils;
import com.obvadex.renren.android.lbs.LocationCache;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

public class InputPublisherFragment extends BaseFragment implements
		SelectAlbumPopupWindow.OnAlbumSelectListener {
	private EmotionComponent emotionComponet;
	private boolean mEmotionSelectSwitch;
	public InputPublisherViews mViews;
	private BroadcastReceiver mThirdAppShareReceiver;
	private long mLatPoi = 255000000L;
	private long mLonPoi = 255000000L;
	private long mLatGps = 255000000;
	private long mLonGps = 255000000;
	private int mNeed2deflect;
	private boolean mGetPositionSuccess = false;
	private String mPositionTextContent;
	private boolean mPositionOn = true;
	private JsonObject mLatlon;
	private BDMapLocationImpl mBDMapLocation;
	protected boolean mUseCacheFlag;
	private InputPublisherActivity mActivity;
	private long mPhotoLat = 255000000;
	private long mPhotoLon = 255000000;
	public String mThemeTag;
	private PublisherTheme mTheme;
	private String mPoiName = "";
	private String mPoiData = "";
	private String mLbsData = "";
	private SharedPreferences mPreference;
	private boolean checkPostion = true;
	private boolean isHasPoi = false;
	private JsonObject mPlacesDataSave = null;

	public JsonObject mPlacesData = new JsonObject();
	private String statusSavedPoiname = null;
	private String statusSavedSelectPoiName = null;
	private String statusSavedSelectPoiId = null;

	private boolean isPauseFormDiyEmotion = false;

	/**
	 * Asks the server for the POIs around mLatGps/mLonGps. isNeedWait is stored on mBDMapLocation
	 * first, so setError can read it to decide whether a 20401 reply gets a retry.
	 */
	private void getPoiList(boolean isNeedWait) {
		mBDMapLocation.setNeedWait(isNeedWait);

		INetResponse netWorkResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				Log.d("wyylbs",
						"getPoiList response = " + (response != null ? response.toJsonString() : null));

				if (response != null && response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					JsonArray tempArray = obj.getJsonArray("poi_list");
					JsonObject tempObject = obj.getJsonObject("info");
					// While checkPostion is false, the POI list is parsed even if the reply is an
					// error or lacks "info".
					if (!checkPostion) {
						prasePoilist(tempArray);
					}

					if (tempArray != null && tempObject != null) {
						mPoiName = tempObject.getString("poi_name");
						if (!TextUtils.isEmpty(mPoiName)) {
							mLbsData = tempObject.toJsonString();
							// The last non-empty "info" is saved under a per-user key.
							// checkLocation reads it back when it reuses the saved place.
							mPreference
									.edit()
									.putString(Variables.user_id + "mLbsData",
											mLbsData).commit();
						}
					}

					// The whole reply is kept as text so it can be handed to CheckInListFragment.
					mPoiData = obj.toJsonString();
					if (Methods.noError(request, obj, false)) {
						mLatGps = obj.getNum("lat_gps",
								255000000L);
						mLonGps = obj.getNum("lon_gps",
								255000000L);
						mNeed2deflect = (int) obj.getNum("need2deflect");
						tempObject = obj.getJsonObject("info");
						parsePoiData(tempObject);
						Variables.locateType = (int) obj.getNum("locate_type");
						if (Variables.locateType == 2) {
							mBDMapLocation.setLocationTimeOut(20);
						} else {
							mBDMapLocation
									.setLocationTimeOut(20);
						}
						// 255000000 is the "no coordinate" value used throughout this class. The
						// GPS fix is stored and the state set to located only when the reply
						// carried both values.
						if (mLatGps != 255000000L
								&& mLonGps != 255000000L) {
							Methods.logInfo(null, "=====lat==" + mLatGps
									+ " lon " + mLonGps + " store "
									+ !mUseCacheFlag);
							// A fix that came from the cache is not written back, so the cache
							// keeps the time of the real fix.
							if (!mUseCacheFlag) {
								LocationCache cache = new LocationCache();
								cache.locateTime = System.currentTimeMillis();
								cache.lat = mLatGps;
								cache.lon = mLonGps;
								cache.need2deflect = mNeed2deflect;
								LocationCache.savePreferenceCache(cache,
										mActivity, false);
							}
							setLocateState(4);
						}
					} else {
						setError(obj);
					}
				}
			}

		};
		Log.d("wyylbs", "ServiceProvider.m_getPoiList mLatGps = " + mLatGps
				+ " mLonGps = " + mLonGps + " mNeed2deflect = " + mNeed2deflect);

		ServiceProvider.m_getPoiList(1L, mLatGps, mLonGps, mNeed2deflect,
				mLatlon, null, netWorkResponse, mActivity, mUseCacheFlag,
				false, 383);
	}

	private void setError(JsonObject response) {
		int code = (int) response.getNum("error_code");
		String msg = response.getString("error_msg");
		if (Methods.isNetworkError(response)) {
			Methods.showToastByNetworkError();
			setLocateState(2);
		} else if (code == 20401) {
			// Retries only while waiting is on. getPoiList(false) turns waiting off, so a second
			// 20401 shows the message instead of retrying again.
			if (mBDMapLocation.isNeedWait()) {
				// The check and the retry run under the location lock, so there is no retry once
				// the location flag is already set.
				synchronized (mBDMapLocation.getLock()) {
					if (!mBDMapLocation.isLocationFlag()) {
						updateLocation();
						getPoiList(false);
					}
				}
			} else {
				setLocateState(2);
				Methods.showToast(msg, false);
			}
		} else {
			setLocateState(2);
			Methods.showToast(msg, false);
			// Waiting is switched off on any other error, so a later 20401 does not retry.
			mBDMapLocation.setNeedWait(false);
		}
	}

	private void updateLocation() {
		mUseCacheFlag = mBDMapLocation.isUseCacheFlagCache();
		mNeed2deflect = mBDMapLocation.getNeed2deflectCache();
	}

	private void checkLocation() {
		mBDMapLocation.setLocateProperty(false);
		mBDMapLocation.setNeedWait(false);
		mBDMapLocation
				.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

					@Override
					public void onLocationSuccess(PlacePoiBean placeData) {
					}

					@Override
					public void onLocateSuccess(double lat, double lon) {
						// Coordinates are kept as degrees times 1e6 and truncated. For example,
						// 39.9 becomes 39900000.
						mLatGps = (long) (lat * 1e6);
						mLonGps = (long) (lon * 1e6);
						Log.d("jan.doe","发布新鲜事定位结果 = " + mLatGps + " mLonGps = " + mLonGps + " mNeed2deflect = " + mNeed2deflect);
						if (mLatGps != 255000000L
								&& mLonGps != 255000000L) {
							// The saved place is reused only when "flag" is set, the saved GPS
							// point is within 500 m, and the saved data has a place_name.
							// Otherwise the list is fetched.
							if (mPreference.getBoolean("flag", false)) {

								if (isPoiCacheCanUse(mPreference.getLong(
										"gps_lat", 255000000), mPreference
										.getLong("gps_lon", 255000000),
										mLatGps, mLonGps)) {

									try {
										mPlacesData = (JsonObject) JsonParser
												.parse(mPreference.getString(
														"data", ""));
									} catch (Exception e) {
										// an unreadable cache is handled below like a missing one
									} finally {
										if (mPlacesData != null
												&& mPlacesData
														.getString("place_name") != null) {

											mPoiName = mPlacesData
													.getString("place_name");
											mLbsData = mPreference.getString(
													Variables.user_id
															+ "mLbsData", "");
											setLocateState(4);

										} else {
											getPoiList(mBDMapLocation
													.isNeedWait());
										}
									}

								} else {
									getPoiList(mBDMapLocation.isNeedWait());
								}
							} else {
								getPoiList(mBDMapLocation.isNeedWait());
							}
						} else {
							getPoiList(mBDMapLocation.isNeedWait());
						}
					}

					@Override
					public void onLocateFail(String msg) {
						setLocateState(2);
					}

					@Override
					public void onLocateCancel() {
					}

					@Override
					public void saveLocation() {

					}
				});

	}
	/**
	 * True when the two points are 0 to 500 m apart. A negative distance counts as unusable.
	 */
	private boolean isPoiCacheCanUse(long cacheLat, long cacheLon, long lat,
			long lon) {
		long distance = LbsUtils.getMeterDistance(cacheLon, cacheLat, lon, lat);
		return distance >= 0 && distance <= 500L;
	}

	private void parsePoiData(JsonObject tempObject) {
		if(null != tempObject){
			Log.d("wyylbs","parsePoiData info = " + tempObject.toJsonString());
			mLatPoi = tempObject.getNum("lat");
			mLonPoi = tempObject.getNum("lon");
			mPoiName = tempObject.getString("poi_name");
			String streetName = tempObject.getString("street_name");
			String id = tempObject.getString("pid");
			// The existing object is cleared in place rather than replaced.
			if(mPlacesData != null){
				mPlacesData.clear();
			}else{
				mPlacesData = new JsonObject();
			}
			// With an empty poi_name, mPlacesData stays empty, and setLocateState(4) then shows
			// "no address".
			if(!TextUtils.isEmpty(mPoiName)){
				if(!TextUtils.isEmpty(id)){
					mPlacesData.put("place_id", id);
				}
				mPlacesData.put("place_latitude", mLatPoi);
				mPlacesData.put("place_longitude",	mLonPoi);
				mPlacesData.put("gps_latitude", mLatGps);
				mPlacesData.put("gps_longitude", mLonGps);
				mPlacesData.put("locate_type", (long) 0);
				// need2deflect is stored under both "d" and "need2deflect". savePoiCache reads
				// "d".
				mPlacesData.put("d", mNeed2deflect);
				mPlacesData.put("place_name", mPoiName);
				mPlacesData.put("place_location", streetName);
				mPlacesData.put("privacy", (long) 2);
				mPlacesData.put("source_type", (long) 5);
				mPlacesData.put("need2deflect", mNeed2deflect);
			}
		}

	}


	/**
	 * Updates always run on the view's thread through post. If the view is gone, the call is
	 * dropped silently. States used here: 1 loading, 2 failed, 4 located, 5 cancelled.
	 */
	private void setLocateState(final int state) {
		if (null == view) {
			return;
		}
		view.post(new Runnable() {

			@Override
			public void run() {
				switch (state) {
				case 1:
					mGetPositionSuccess = false;
					mPositionTextContent = getResources().getString(
							R.string.publisher_loading_poi_info);
					mViews.mPositionText
							.setTextColor(-2697514);
					mViews.mArrowImage.setVisibility(View.GONE);
					mViews.mPoiInternalLayout
							.setOnClickListener(new OnPoiClickListener());
					break;
				case 4:
					// When positioning is off, state 4 changes nothing except the text refresh and
					// setRightViewState below.
					if(mPositionOn){
						setLocateOnFlag(true);
						mGetPositionSuccess = true;
						mViews.mPositionText
								.setTextColor(-10197916);
						mViews.mArrowImage.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(mPoiName)) {
							mPositionTextContent = getResources().getString(
									R.string.publisher_no_address);
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CheckInListFragment.show(
											mActivity,
											mLonGps,
											mLonGps,
											mPhotoLat,
											mPhotoLon,
											mNeed2deflect,
											mPoiData,
											mLbsData,
											mPlacesData.getString("place_id"),
											mPlacesData
													.getString("place_name"),
											128,
											"FromRapidPubActivity",
											383,
											null);
									if (isPhotoPublisher()) {
										PublisherOpLog.logBtnClick("Fg");
									} else if (isVideoPublisher()) {
										PublisherOpLog.logBtnClick("Jc");
									} else if (isStatusPublisher()) {
										PublisherOpLog.logBtnClick("Kc");
									}
								}
							};
							mViews.mArrowImage.setOnClickListener(listener);
							mViews.mPoiInternalLayout.setOnClickListener(listener);
						} else {
							// The saved place name is shown once, then cleared, and checkPostion
							// is re-armed.
							if (!checkPostion) {
								if (statusSavedPoiname != null) {
									mPositionTextContent = statusSavedPoiname;
								}
								statusSavedPoiname = null;
								checkPostion = true;
							} else {
								mPositionTextContent = mPoiName;
							}
							//当前位置
							View.OnClickListener ls = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String placeId = "";
									String placeName = "";
									// A place the user picked earlier takes priority over the
									// located one.
									if (isHasPoi) {
										placeId = statusSavedSelectPoiId;
										placeName = statusSavedSelectPoiName;
									} else {
										placeId = mPlacesData.getString("place_id");
										placeName = mPlacesData.getString("place_name");
									}
									CheckInListFragment.show(mActivity, mLonGps,
											mLonGps, mPhotoLat, mPhotoLon,
											mNeed2deflect, mPoiData, mLbsData,
											placeId, placeName,
											128,
											"FromRapidPubActivity",
											383,
											null);
									if (isPhotoPublisher()) {
										PublisherOpLog.logBtnClick("Fg");
									} else if (isVideoPublisher()) {
										PublisherOpLog.logBtnClick("Jc");
									} else if (isStatusPublisher()) {
										PublisherOpLog.logBtnClick("Kc");
									}

								}
							};
							// 后面的箭头重置当前地址为默认
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The arrow drops the chosen place. mPlacesData is replaced
									// only after the state change has been posted.
									setLocateState(5);
									mPlacesData = new JsonObject();
									mPlacesDataSave = new JsonObject();
								}
							};
							mViews.mArrowImage.setOnClickListener(listener);
							mViews.mPoiInternalLayout.setOnClickListener(ls);
						}
					}
					break;
				case 2:
					onLocateFailed();
					break;
				case 5:
					onLocateCancel();
					break;
				}
				// The label is updated only when mPositionTextContent is non-empty, so an empty
				// value keeps the old text.
				if (!TextUtils.isEmpty(mPositionTextContent)) {
					mViews.mPositionText.setText(mPositionTextContent);
				}
				setRightViewState();
			}
		});
	}
	private void onLocateFailed() {
		mPositionTextContent = getActivity().getString(
				R.string.publisher_load_poi_failed);
		mViews.mPositionText.setTextColor(-2697514);
		mViews.mArrowImage.setVisibility(View.GONE);
		mGetPositionSuccess = false;
		setLocateOnFlag(false);
		// 点击重新定位
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionOn = true;
				checkLocation();
				Methods.log("checkLocation");
				setLocateState(1);
			}
		};
		mViews.mPoiInternalLayout.setOnClickListener(listener);
	}
	/**
	 * The cancel text has to be set after onLocateFailed, because onLocateFailed sets the failure
	 * text.
	 */
	private void onLocateCancel() {
		onLocateFailed();
		mPositionTextContent = getResources().getString(
				R.string.publisher_cancel_loading_poi);
	}

	/**
	 * "flag", "gps_lat", "gps_lon" and "data" are the keys checkLocation reads back. Renaming any
	 * of them turns off reuse of the saved place.
	 */
	public void savePoiCache(SharedPreferences preference) {
		SharedPreferences.Editor prefEditor = preference.edit();
		prefEditor.putBoolean("flag", true);
		prefEditor.putLong("gps_lat",
				mPlacesData.getNum("gps_latitude"));
		prefEditor.putLong("gps_lon",
				mPlacesData.getNum("gps_longitude"));
		prefEditor.putString("place_name", mPoiName);
		prefEditor.putInt("need2deflect", (int) mPlacesData.getNum("d"));
		prefEditor.putString("data", mPlacesData.toJsonString());
		prefEditor.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mViews.mPlayerView != null) { // 这里写退出activity时要销毁视频播放器的
			mViews.mPlayerView.finishPlay();
		}
		// The keyboard is hidden 100 ms later, on the root view.
		mViews.mRoot.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideSoftInput();
			}
		}, 100);

		if (isPauseFormDiyEmotion) {
			mEmotionSelectSwitch = false;
		}
		// Only the status theme saves on pause, and only when the trimmed text is non-empty.
		if (mTheme instanceof StatusPublisherTheme
				&& !("".equals(mViews.mEditor.getText().toString().trim()))) {
			doSave();
		}
	}

	private boolean isFragmentStopped;

	@Override
	public void onStop() {
		Log.d("InputPublisherFragment", "on stop...");
		isFragmentStopped = true;
		if (mBDMapLocation != null)
			mBDMapLocation.onStop();
		if(emotionComponet != null){
			emotionComponet.updateEmotion();
		}
		// The receiver is unregistered only for a third-party share on the link publisher theme.
		if (isThirdAppShare
				&& InputPublisherActivity.TAG_SHARE_PUBLISH_LINK_PUBLISHER
						.equals(this.mThemeTag)) {
			mActivity.unregisterReceiver(mThirdAppShareReceiver);
		}
		super.onStop();
	}

	public boolean isThirdAppShare = false;

}
