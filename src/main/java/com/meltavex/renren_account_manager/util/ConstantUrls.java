/*
 * Derives every authorization endpoint string from one base domain, read from the default shared
 * preferences key "base_url", or "auth.example" when no Application can be found. Each public
 * field calls BaseApiUrl once during static initialization, so the values are fixed from the first
 * use of the class; a later preference change is not seen by these fields.
 */
package com.meltavex.renren_account_manager.util;

import android.app.Application;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConstantUrls {

    public static String AUTH_URI_AUTHORITY = String.format("login.%s", BaseApiUrl());

    public static String NEW_AUTH_URI_AUTHORITY = String.format("graph.%s", BaseApiUrl());

    public static String REDIRECT_URL = String.format("http://redirect_oauth_url.%s", BaseApiUrl());

    public static String NEW_REDIRECT_URL = String.format("http://graph.%s/oauth/login_success.html", BaseApiUrl());

    public static String CANCEL_URL = String.format("http://cancel_oauth_url.%s", BaseApiUrl());

    public static String ERROR_URL = String.format("https://graph.%s/oauth/v2/authorize", BaseApiUrl());

    /**
     * Falls back to the same default both when the Application or its context is missing and when
     * the preference is unset.
     */
    private static String BaseApiUrl() {
        Application application = getApplication();
        if (application == null || application.getApplicationContext() == null) {
            return "auth.example";
        }
        return PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext())
                .getString("base_url", "auth.example");
    }

    // Looks up the current Application through the hidden ActivityThread API.
    private static Application getApplication() {
        Application app = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver. Any
            // reflective failure is printed and leaves app null, which BaseApiUrl treats as
            // missing.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                    null, (Object[]) null);
            Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
            app = (Application) getApplicationMethod.invoke(activityThread, (Object[]) null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return app;
    }
}
