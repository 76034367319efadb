/*
 * Wraps a Baidu LocationClient that the constructor configures once to return addresses, location
 * descriptions and POI lists. A single lookup works like this: checkBDLocation registers a
 * one-shot listener and starts the client. That listener turns the first result into PlacePoiBean
 * success callbacks or an error message, records isLocationFlag, then unregisters itself and stops
 * the client. onCreate loads the saved timeout from the "MY_PREF" preferences and
 * setLocationTimeOut writes it back, so onCreate must run before setLocationTimeOut. The other
 * setters only hold flags and cached values for callers to read back.
 */
package com.obvadex.renren.android.lbsgroup.baidu;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

public class BDMapLocationImpl implements IBDMapLocation {

    public interface LocateStatusListener {
        void onLocationSuccess(PlacePoiBean poiBean);

        void onLocateSuccess(double latitude, double longitude);

        void onLocateFail(String errorString);

        void saveLocation();

        void onLocateCancel();
    }


    /**
     * Holds GPS_AND_NETWORK_TIMEOUT (20) until onCreate replaces it with the saved value.
     */
    protected int locationTimeOut = GPS_AND_NETWORK_TIMEOUT;
    /**
     * Null until onCreate runs; setLocationTimeOut dereferences it, so calling that first throws
     * NullPointerException.
     */
    protected SharedPreferences sp;
    private boolean useCacheFlagCache;
    private int need2deflectCache;

    private LocationClient mLocationClient = null;
    private Context mContext = null;
    private boolean enableLocate = true;
    private boolean continueLocating = false;
    private boolean enableGps = false;

    protected boolean shuaPaoFlag = true;
    private boolean needWait = false;
    /**
     * Zero-length array handed out by getLock; any array is a distinct object that can serve as a
     * monitor.
     */
    private final byte[] lock = new byte[0];
    /**
     * Set to true by checkBDLocation's listener on a GPS, network or offline fix, and to false on
     * any other result type.
     */
    private boolean isLocationFlag = false;


    private BDLocationListener mBDLocationListener;

    /**
     * Applies the client options immediately, so the client is configured before any start;
     * preferences are not read until onCreate.
     */
    public BDMapLocationImpl(Context context) {
        mLocationClient = new LocationClient(context);
        this.mContext = context;
        initLocation();
    }


    @Override
    public void initLocation() {
        LocationClientOption mOption = new LocationClientOption();

        // The address, description and POI options fill in the getAddrStr, getProvince and
        // getLocationDescribe values that checkBDLocation reads.
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mOption.setLocationNotify(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);
        mOption.setIgnoreKillProcess(false);
        mOption.SetIgnoreCacheException(false);
        mOption.setEnableSimulateGps(false);

        mLocationClient.setLocOption(mOption);
    }

    public void onCreate() {
        sp = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // When the "edittimeout" key was never written, the default of 20 is used.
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
     * A null argument is ignored and the earlier listener stays registered. Each non-null call
     * adds another listener without removing the previous one, so several listeners can receive
     * the same results.
     */
    public void setBDLocationListener(BDLocationListener bdLocationListener) {
        if (bdLocationListener != null) {
            this.mBDLocationListener = bdLocationListener;
            mLocationClient.registerLocationListener(bdLocationListener);
        }
    }

    /**
     * A null listener does nothing and does not start the client. Each call registers a new
     * anonymous listener, which removes itself from the client on its first result.
     */
    @Override
    public void checkBDLocation(final LocateStatusListener locateStatusListener) {
        if (locateStatusListener != null) {
            mLocationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    int locType = bdLocation.getLocType();
                    // Only these three types count as a fix; every other type, including the
                    // server-error type, goes to the failure branch.
                    if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeOffLineLocation) {
                        setLocationFlag(true);
                        double latitude = bdLocation.getLatitude();
                        double longitude = bdLocation.getLongitude();
                        String addStr = bdLocation.getAddrStr();
                        String province = bdLocation.getProvince();
                        String locationDescribe = bdLocation.getLocationDescribe();
                        PlacePoiBean poiBean = new PlacePoiBean(latitude, longitude, locationDescribe, addStr, province);
                        // Both success callbacks fire, in this order: first the full bean, then
                        // the raw coordinates.
                        locateStatusListener.onLocationSuccess(poiBean);
                        locateStatusListener.onLocateSuccess(latitude, longitude);
                    } else {
                        setLocationFlag(false);
                        // This default message covers any failure type not matched below. The
                        // server-error type gets a permission hint, and the network-exception and
                        // criteria-exception types share one string resource.
                        String error = "请求定位失败，请稍候再试！";
                        if (locType == BDLocation.TypeServerError) {
                            error = "服务端定位失败，请您检查是否禁用获取位置信息权限。";
                        } else if (locType == BDLocation.TypeNetWorkException) {
                            error = RenrenApplication.getContext().getResources().getString(R.string.network_exception);
                        } else if (locType == BDLocation.TypeCriteriaException) {
                            error = RenrenApplication.getContext().getResources().getString(R.string.network_exception);
                        }
                        locateStatusListener.onLocateFail(error);
                    }
                    // Unregistering and stopping here ends the lookup after the first result. This
                    // also stops updates for any listener added through setBDLocationListener.
                    mLocationClient.unRegisterLocationListener(this);
                    onStop();
                }


            });
            // Starting after registration ensures the first result reaches the new listener.
            onStart();
        }

    }


    public void setLocateProperty(boolean enableGps, boolean continueLocating) {
        this.continueLocating = continueLocating;
        this.enableGps = enableGps;
    }

    public void setLocateProperty(boolean enableLocate) {
        this.enableLocate = enableLocate;
    }

    public void setShuaPao(boolean flag) {
        shuaPaoFlag = flag;
    }

    /**
     * commit writes synchronously, so the saved value is what the next onCreate reads.
     */
    public void setLocationTimeOut(int milsecond) {
        locationTimeOut = milsecond;
        SharedPreferences.Editor editeSharedPreferences = sp.edit();
        editeSharedPreferences.putInt("edittimeout", milsecond);
        editeSharedPreferences.commit();
    }

    public void setNeedWait(boolean needWait) {
        this.needWait = needWait;
    }

    public boolean isNeedWait() {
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

    public boolean isLocationFlag() {
        return isLocationFlag;
    }

    public void setLocationFlag(boolean locationFlag) {
        isLocationFlag = locationFlag;
    }
}
