package com.obvadex.renren.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's location device for the AMap location SDK (a shadow of com.amap.api.location.AMapLocationClient,
 * registered for every run in robolectric.properties), the called members only: a started client makes no attempt
 * of its own and reports the phone's fix, the host's last known location (Android's LocationManager, GPS then
 * network, as the Baidu stand-in reads it; a test sets it through ShadowLocationManager), on the main thread. With
 * no fix yet it reports nothing until one comes (ShadowLocationManager.simulateLocation), as a phone's client
 * waits. The SDK's own client located by itself and, with no device and no network here, reported ErrCode 13 a few
 * seconds after each start, on which the nearby screens closed.
 */
@Implements(className = "com.amap.api.location.AMapLocationClient", isInAndroidSdk = false)
public class PhoneLocation {

    private LocationManager manager;
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener fix = this::report;

    @Implementation
    protected void __constructor__(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        started = true;
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fix, Looper.getMainLooper());
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, fix, Looper.getMainLooper());
        new Handler(Looper.getMainLooper()).post(() -> {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            report(last != null ? last : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
        manager.removeUpdates(fix);
    }

    private void report(Location location) {
        if (started && location != null && listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }
}
