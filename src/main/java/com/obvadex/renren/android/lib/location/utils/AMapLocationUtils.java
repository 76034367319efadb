/*
 * Provides one lazily created, process-wide wrapper around an AMap location client built with the
 * application context. startLocation stores the caller's callback, attaches the shared
 * mLocationListener and restarts the client. The listener turns each result into a LocationPoiBean
 * or an error string, passes it to the stored callback and stops the client, so each start yields
 * one report. mListener is a single shared field, so only the most recent non-null callback
 * receives results.
 */
package com.obvadex.renren.android.lib.location.utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.lib.location.beans.LocationPoiBean;

public class AMapLocationUtils {

    private static AMapLocationUtils mAMapLocationUtils;
    private AmapLocationListener mListener;

    public AMapLocationClient mLocationClient = null;


    private AMapLocationUtils() {
        initLocation();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static AMapLocationUtils getInstance() {
        if (mAMapLocationUtils == null) {
            synchronized (AMapLocationUtils.class) {
                if (mAMapLocationUtils == null) {
                    mAMapLocationUtils = new AMapLocationUtils();
                }
            }
        }
        return mAMapLocationUtils;
    }

    /**
     * Each call builds a new client and replaces mLocationClient; the listener is attached only in
     * startLocation.
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(ObvaDexApplication.getInstance());
        AMapLocationClientOption mLocationOption = null;
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setOnceLocationLatest(true);
        // The request uses a 20000 ms HTTP timeout and location caching is off, so each start asks
        // for a fresh fix.
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
        }
    }



    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 is the success case. The builder's mLat and mLon also fill
                // the micro-degree fields and strings.
                if (aMapLocation.getErrorCode() == 0) {
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    String poiName = aMapLocation.getPoiName();
                    String sAddressName = aMapLocation.getAddress();
                    LocationPoiBean locationBean = new LocationPoiBean.Builder()
                            .mLat(latitude)
                            .mLon(longitude)
                            .poiName(poiName)
                            .addressName(sAddressName)
                            .provinceName(aMapLocation.getProvince())
                            .build();
                    if (mListener != null) {
                        mListener.locSuccess(locationBean);
                    }
                    // The client stops after every outcome, including both failure branches, so
                    // one startLocation produces one callback.
                    mLocationClient.stopLocation();
                } else {
                    // The same code and info text are logged and also passed to locFail.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    if (mListener != null) {
                        mListener.locFail("ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                    mLocationClient.stopLocation();
                }
            } else {
                if (mListener != null) {
                    // A null result is reported with a fixed message instead of an error code.
                    mListener.locFail("定位结果为空");
                }
                mLocationClient.stopLocation();
            }
        }
    };


    /**
     * A null listener keeps the previously stored one. Stopping before starting restarts a request
     * that is already running instead of overlapping it.
     */
    public void startLocation(AmapLocationListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public interface AmapLocationListener {
        void locSuccess(LocationPoiBean bean);

        void locFail(String msg);
    }
}
