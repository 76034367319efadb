package com.obvadex.renren.android.base.managers;

import android.app.Activity;

import com.obvadex.renren.android.utils.Variables;

/**
 * The activity in front: the top of the app's stack of open activities.
 */
public class ActivityStackManager {

    private static final ActivityStackManager DEFAULT = new ActivityStackManager();

    public static ActivityStackManager getDefault() {
        return DEFAULT;
    }

    public Activity getCurrentActivity() {
        return Variables.getTopActivity();
    }
}
