package com.obvadex.renren.android.utils;

import android.content.Context;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.base.RenrenApplication;

import java.util.HashMap;

/**
 * Counts a user action (a BI event key such as "rr_app_group_find") with the app's analytics agent.
 */
public class BIUtils {

    public static void onEvent(String event) {
        onEvent(RenrenApplication.getContext(), event);
    }

    public static void onEvent(Context context, String event) {
        try {
            ObvadexAgent.onEvent(context, event, new HashMap<String, String>());
        } catch (Exception e) {
            android.util.Log.e("BIUtils", "onEvent " + event + ": " + e);
        }
    }

    public static void onEvent(String event, Object... values) {
        onEvent(RenrenApplication.getContext(), event, values);
    }

    /**
     * Counts the event with its values (a type, a result, a duration …), keyed by their position.
     */
    public static void onEvent(Context context, String event, Object... values) {
        HashMap<String, String> entries = new HashMap<String, String>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                entries.put(String.valueOf(i), String.valueOf(values[i]));
            }
        }
        try {
            ObvadexAgent.onEvent(context, event, entries);
        } catch (Exception e) {
            android.util.Log.e("BIUtils", "onEvent " + event + ": " + e);
        }
    }
}
