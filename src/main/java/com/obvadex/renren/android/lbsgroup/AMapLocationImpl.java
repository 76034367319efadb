/*
 * Wraps the location class of the same name in the lbs.amap package: the constructor creates it,
 * and startLocation passes each success with its PlacePoiBean, or each failure message, on to the
 * caller's listener.
 */
package com.obvadex.renren.android.lbsgroup;

import com.obvadex.renren.android.publisher.bean.PlacePoiBean;


public class AMapLocationImpl {

    private static final String TAG = "AMapLocationImpl";

    /** Locates through the AMap location client, as its twin in lbs.amap does. */
    public com.obvadex.renren.android.lbs.amap.AMapLocationImpl amap;

    public AMapLocationImpl(){
        initLocation();
    }

    public void initLocation() {
        // Calling initLocation again replaces amap with a new instance.
        amap = new com.obvadex.renren.android.lbs.amap.AMapLocationImpl();
    }

    public void startLocation(AmapLocationListener listener){
        // The callback reads mListener when it fires, so after a later startLocation call, results
        // from earlier requests also reach the newest listener.
        mListener = listener;
        amap.startLocation(new com.obvadex.renren.android.lbs.amap.AMapLocationImpl.AmapLocationListener() {
            @Override
            public void locSuccess(PlacePoiBean poiBean) {
                mListener.locSuccess(poiBean);
            }

            @Override
            public void locFail(String errorInfo) {
                mListener.locFail(errorInfo);
            }
        });
    }

    public static interface AmapLocationListener{
        public void locSuccess(PlacePoiBean placePoiBean);
        public void locFail(String msg);
    }

    private AmapLocationListener mListener;
}
