package com.obvadex.renren.android;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The host's services, as a phone runs them (registered for every run in robolectric.properties, with PhoneService
 * for a service's stopSelf): a startService or startForegroundService of one of the program's own services creates
 * the service if it is not running (onCreate) and hands it the intent (onStartCommand, with a start id per start);
 * stopService, or the service's stopSelf (stopSelf(startId) only for its latest start), stops it; a bindService with
 * BIND_AUTO_CREATE creates it as well and hands its onBind binder (one per intent) to the connection; and a service is
 * destroyed (onUnbind when its last connection of an intent goes, onDestroy, and its foreground notification goes) once
 * it is neither started nor bound.
 * As on a phone, these run later on the main thread, in the order they were asked for. Robolectric's own recording of
 * started and stopped services stays (getNextStartedService); a service of another package is left to Robolectric.
 * Robolectric only recorded a started service, so none ran.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneServices extends ShadowContextImpl {

    /** A running service of the program's: the instance, whether it is started, and its connections. */
    private static final class Running {
        final ComponentName component;
        volatile Service service;
        boolean started;
        int lastStartId;
        final Map<ServiceConnection, Intent> connections = new HashMap<>();
        final Map<Intent.FilterComparison, IBinder> binders = new LinkedHashMap<>();
        final Set<Intent.FilterComparison> rebind = new HashSet<>();

        Running(ComponentName component) {
            this.component = component;
        }
    }

    private static final Map<ComponentName, Running> RUNNING = new HashMap<>();

    /** Each test's application starts with no service running (PhoneHostPlugin). */
    static synchronized void resetRunning() {
        RUNNING.clear();
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName recorded = super.startService(service);
        ComponentName component = ours(service);
        if (component != null) {
            Intent intent = new Intent(service);
            synchronized (PhoneServices.class) {
                Running running = running(component);
                running.started = true;
                int startId = ++running.lastStartId;
                post(() -> running.service.onStartCommand(intent, 0, startId));
            }
        }
        return recorded;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        super.stopService(service);
        ComponentName component = ours(service);
        synchronized (PhoneServices.class) {
            Running running = component == null ? null : RUNNING.get(component);
            return running != null && stop(running);
        }
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        validateServiceIntent(service);
        return bind(service, flags, new Handler(Looper.getMainLooper())::post, connection)
                || super.bindService(service, connection, flags);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, int flags, Executor executor, ServiceConnection connection) {
        return bind(service, flags, executor, connection) || super.bindService(service, flags, executor, connection);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        synchronized (PhoneServices.class) {
            for (Running running : RUNNING.values()) {
                Intent intent = running.connections.remove(connection);
                if (intent != null) {
                    Intent.FilterComparison key = new Intent.FilterComparison(intent);
                    if (running.connections.values().stream().noneMatch(i -> key.equals(new Intent.FilterComparison(i)))) {
                        post(() -> {
                            if (running.binders.containsKey(key) && running.service.onUnbind(intent)) {
                                running.rebind.add(key);
                            }
                        });
                    }
                    destroyIfUnused(running);
                    return;
                }
            }
        }
        super.unbindService(connection);
    }

    /** A service's stopSelf(startId) (PhoneService): stops it when startId is its latest start, or is negative. */
    static synchronized boolean stopSelf(Service service, int startId) {
        for (Running running : RUNNING.values()) {
            if (running.service == service) {
                return (startId < 0 || startId == running.lastStartId) && stop(running);
            }
        }
        return false;
    }

    private static boolean bind(Intent service, int flags, Executor executor, ServiceConnection connection) {
        ComponentName component = ours(service);
        if (component == null) {
            return false;
        }
        Intent intent = new Intent(service);
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        synchronized (PhoneServices.class) {
            if (!RUNNING.containsKey(component) && (flags & Context.BIND_AUTO_CREATE) == 0) {
                return true;
            }
            Running running = running(component);
            running.connections.put(connection, intent);
            post(() -> {
                synchronized (PhoneServices.class) {
                    if (running.connections.get(connection) != intent) {
                        return;
                    }
                }
                if (!running.binders.containsKey(key)) {
                    running.binders.put(key, running.service.onBind(intent));
                } else if (running.rebind.remove(key)) {
                    running.service.onRebind(intent);
                }
                IBinder binder = running.binders.get(key);
                executor.execute(() -> {
                    if (binder != null) {
                        connection.onServiceConnected(component, binder);
                    } else {
                        connection.onNullBinding(component);
                    }
                });
            });
            return true;
        }
    }

    /** The running service of component, created (on the main thread, before what is asked of it next) if none runs. */
    private static Running running(ComponentName component) {
        Running running = RUNNING.get(component);
        if (running == null) {
            running = new Running(component);
            RUNNING.put(component, running);
            Running created = running;
            post(() -> {
                created.service = (Service) Shadow.newInstanceOf(component.getClassName());
                ServiceController.of(created.service, new Intent().setComponent(component));
                created.service.onCreate();
            });
        }
        return running;
    }

    private static boolean stop(Running running) {
        if (!running.started) {
            return false;
        }
        running.started = false;
        destroyIfUnused(running);
        return true;
    }

    private static void destroyIfUnused(Running running) {
        if (!running.started && running.connections.isEmpty() && RUNNING.get(running.component) == running) {
            RUNNING.remove(running.component);
            post(() -> {
                running.service.onDestroy();
                ((PhoneService) Shadow.extract(running.service)).destroyed();
            });
        }
    }

    /** The program's own service that intent names (as the package manager resolves it), or null. */
    private static ComponentName ours(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !application.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
