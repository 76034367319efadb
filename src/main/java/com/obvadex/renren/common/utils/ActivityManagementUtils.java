/*
 * Keeps one shared list of open activities so a group of screens can be closed together.
 * addActivity records each activity once, finishActivity drops and finishes one, and
 * finishAllActivity finishes every recorded one and empties the list.
 */
package com.obvadex.renren.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录找回账号流程中打开的界面，便于一起关闭
 */
public class ActivityManagementUtils {

    private static ActivityManagementUtils sInstance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManagementUtils() {
    }

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static ActivityManagementUtils instance() {
        if (sInstance == null) {
            synchronized (ActivityManagementUtils.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManagementUtils();
                }
            }
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭并移除一个界面
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // An activity that is already finishing is only removed from the list, not finished a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭全部记录的界面
     */
    public synchronized void finishAllActivity() {
        // Iterates over a copy, so a change to the live list during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
