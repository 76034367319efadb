// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). There is no Baidu
// location service: start() answers each registered listener once, on the main thread, with the
// device's last known location from Android's LocationManager (GPS when the option allows it,
// then network) as a GPS or network fix, or with TypeCriteriaException when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        registerLocationListener((BDLocationListener) listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation result = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = mContext == null ? null
                : (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        int type = BDLocation.TypeCriteriaException;
        try {
            if (manager != null && mOption.openGps) {
                found = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                type = BDLocation.TypeGpsLocation;
            }
            if (manager != null && found == null) {
                found = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            found = null;
        }
        if (found == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        // Unlike the Baidu SDK, which reports in the option's coordinate type and fills in the
        // address when the option asks for it, this stub copies Android's raw latitude and
        // longitude. It leaves the address, province and description null.
        result.setLocType(type);
        result.setLatitude(found.getLatitude());
        result.setLongitude(found.getLongitude());
        return result;
    }
}
