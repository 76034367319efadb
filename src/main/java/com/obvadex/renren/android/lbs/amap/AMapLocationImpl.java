/*
 * Requests a high-accuracy location fix from the AMap location client and hands the result to one
 * caller-supplied listener. The constructor builds the client and its options, and startLocation
 * registers the shared callback and restarts the client. The callback turns a successful fix into
 * a PlacePoiBean, or turns an error code and message into a failure string. It stops the client
 * after every outcome.
 */
package com.obvadex.renren.android.lbs.amap;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

public class AMapLocationImpl {

    private static final String TAG = "AMapLocationImpl";
    public AMapLocationClient mLocationClient = null;
    /**
     * Receiver of the next result; it stays in place across calls until a non-null listener
     * replaces it.
     */
    private AmapLocationListener mListener;

    public AMapLocationImpl() {
        initLocation();
    }

    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(RenrenApplication.getContext());
        //设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // 使用高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 返回地址描述
        mLocationOption.setNeedAddress(true);
        // 是否允许模拟位置
        mLocationOption.setMockEnable(true);
        // 是否只获取最新的定位
        mLocationOption.setOnceLocationLatest(true);
        //设置超时时间
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * A null listener leaves the previously set one in place, so results keep going to the last
     * non-null listener passed in.
     */
    public void startLocation(AmapLocationListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        if (mLocationClient != null) {
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //先停止后启动定位
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
        }
    }


    /**
     * 定位响应
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 means a usable fix; any other code is reported through locFail with
                // both the code and the message.
                if (location.getErrorCode() == 0) {
                    // 获取位置纬度
                    double latitude = location.getLatitude();
                    Log.d(TAG, "onLocationChanged: latitude:" + latitude);
                    //获取位置经度
                    double longitude = location.getLongitude();
                    Log.d(TAG, "onLocationChanged: longitude:" + longitude);
                    String poiName = location.getPoiName();
                    String address = location.getAddress();
                    String province = location.getProvince();
                    PlacePoiBean poiBean = new PlacePoiBean(latitude, longitude, poiName, address, province);
                    if (mListener != null) {
                        mListener.locSuccess(poiBean);
                    }
                    // Stopping here ends the request, so another fix needs another startLocation
                    // call.
                    mLocationClient.stopLocation();
                } else {
                    //错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    if (mListener != null) {
                        mListener.locFail("ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                    }
                    mLocationClient.stopLocation();
                }
            } else {
                // A null location is still reported as a failure, so the caller always hears back
                // on this path.
                if (mListener != null) {
                    mListener.locFail("定位结果为空");
                }
                mLocationClient.stopLocation();
            }
        }
    };

    public interface AmapLocationListener {
        void locSuccess(PlacePoiBean poiBean);

        void locFail(String errorInfo);
    }

}
