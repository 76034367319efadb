package com.obvadex.renren.android.lbsgroup;

import com.obvadex.renren.android.publisher.bean.PlacePoiBean;


public class AMapLocationImpl {

    private static final String TAG = "AMapLocationImpl";

    public AMapLocationImpl(){
        initLocation();
    }

    public void initLocation() {

    }

    public void startLocation(AmapLocationListener listener){

    }

    /**
     * One location request's result: locSuccess receives the place, locFail a failure message.
     */
    public static interface AmapLocationListener{
        public void locSuccess(PlacePoiBean placePoiBean);
        public void locFail(String msg);
    }

    private AmapLocationListener mListener;
}
