/*
 * Contract for a location helper that configures, starts and stops a client, runs single checks
 * through LocateStatusListener, and exposes timeout and flag setters.
 */
package com.obvadex.renren.android.lbsgroup.baidu;

public interface IBDMapLocation {

    public int CELLID_TIMEOUT = 20;
    /**
     * BDMapLocationImpl uses this as its timeout before a saved value is loaded.
     */
    public int GPS_AND_NETWORK_TIMEOUT = 20;
    public void initLocation();

    public void onStart();

    public void onStop();

    public void setLocationTimeOut(int locationTimeOut);

    public void checkBDLocation(BDMapLocationImpl.LocateStatusListener locateStatusListener);

    public void setLocateProperty(boolean enableLocate);

    public void setLocateProperty(boolean enableGPS, boolean continueLocate);

    public void setShuaPao(boolean shuaPao);

}
