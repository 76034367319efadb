package com.obvadex.renren.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/**
 * A service's own stop, as on a phone (registered for every run in robolectric.properties, with PhoneServices):
 * stopSelf() stops the service, stopSelf(startId) and stopSelfResult(startId) only when startId is its latest start;
 * a stopped service that nothing binds is destroyed (PhoneServices). Robolectric only noted the stop. An IntentService
 * (which stops itself with its start id after each intent) has the same stop (OfIntentService, in place of
 * Robolectric's ShadowIntentService, whose redelivery flag is left to IntentService's own field). Its foreground
 * notification goes, as on a phone, when it names another id in startForeground, and when it is destroyed (PhoneServices),
 * whether or not its onDestroy reaches Service's (an IntentService's does not).
 */
@Implements(Service.class)
public class PhoneService extends ShadowService {

    @RealObject
    private Service service;

    @Implementation
    @Override
    protected void stopSelf() {
        super.stopSelf();
        PhoneServices.stopSelf(service, -1);
    }

    @Implementation
    @Override
    protected void stopSelf(int startId) {
        super.stopSelf(startId);
        PhoneServices.stopSelf(service, startId);
    }

    @Implementation
    @Override
    protected boolean stopSelfResult(int startId) {
        super.stopSelfResult(startId);
        return PhoneServices.stopSelf(service, startId);
    }

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (isLastForegroundNotificationAttached() && getLastForegroundNotificationId() != id) {
            ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(getLastForegroundNotificationId());
        }
        super.startForeground(id, notification);
    }

    /** The service is destroyed (PhoneServices): its foreground notification goes, unless stopForeground detached it. */
    void destroyed() {
        super.onDestroy();
    }

    /** The shadow of IntentService: a PhoneService, so that its stopSelf is the host's too. */
    @Implements(IntentService.class)
    public static class OfIntentService extends PhoneService {
    }
}
