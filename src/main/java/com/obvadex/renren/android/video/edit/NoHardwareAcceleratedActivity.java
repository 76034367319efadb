/*
 * Launches a fragment inside this TerminalIAcitvity subclass, with or without a request code,
 * through the WrapIntent builder. The builder puts the fragment's class name and args bundle into
 * an intent. On show or showForResult it hands the optional fields map over through fragmentFields
 * and then starts the activity.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import java.util.HashMap;

public class NoHardwareAcceleratedActivity extends TerminalIAcitvity {
    /**
     * Same as the five-argument form with no fields map.
     */
    public static void showForResult(Context context, Class<?> fragmentToShow, Bundle args,
        int requestCode) {
        NoHardwareAcceleratedActivity.showForResult(context, fragmentToShow, args, requestCode,
            null);
    }

    public static void show(Context context, Class<?> fragmentToShow, Bundle args) {
        NoHardwareAcceleratedActivity.show(context, fragmentToShow, args, null);
    }

    public static void show(Context context, Class<?> fragmentToShow, Bundle args,
        HashMap<String, Object> fields) {
        // Returns without doing anything when the context or the fragment class is null.
        if (context == null || fragmentToShow == null) {
            return;
        }
        new NoHardwareAcceleratedActivity.WrapIntent(context, fragmentToShow, args, fields).show();
    }

    public static void showForResult(Context context, Class<?> fragmentToShow, Bundle args,
        int requestCode, HashMap<String, Object> fields) {
        // Marks the intent as started for a result before launching it.
        new NoHardwareAcceleratedActivity.WrapIntent(context, fragmentToShow, args, fields).startActivityForResult()
            .showForResult(requestCode);
    }

    /**
     * Fluent builder; each setter returns this so calls can be chained before show or
     * showForResult.
     */
    public static class WrapIntent {

        private Intent intent = null;
        private HashMap<String, Object> fieldsMap;
        private Context context;

        public WrapIntent(Context context, Class<?> fragmentToShow, Bundle args,
            HashMap<String, Object> fields, Class<?> activityClazz) {
            // Falls back to the application context, which is not an Activity, so show then adds
            // FLAG_ACTIVITY_NEW_TASK.
            if (context == null) {
                context = RenrenApplication.getContext();
            }
            this.context = context;
            intent = new Intent(context, activityClazz);
            // Only the class name is stored, under "the_show_fragment", together with the args
            // bundle.
            intent.putExtra("the_show_fragment", fragmentToShow.getName());
            intent.putExtra("the_fragment_args", args);
            fieldsMap = fields;
        }

        public WrapIntent(Context context, Class<?> loader, String className, Bundle args,
            HashMap<String, Object> fields, Class<?> activityClazz) {
            if (context == null) {
                context = RenrenApplication.getContext();
            }
            this.context = context;
            intent = new Intent(context, activityClazz);
            intent.putExtra("the_show_fragment", className);
            intent.putExtra("the_fragment_args", args);
            // This form takes the fragment as a class name string and also records the loader
            // class name under "the_dynamic_loader_apk".
            intent.putExtra("the_dynamic_loader_apk", loader.getName());
            fieldsMap = fields;
        }

        public WrapIntent(Context context, Class<?> fragmentToShow, Bundle args,
            HashMap<String, Object> fields) {
            // Defaults the target activity to NoHardwareAcceleratedActivity.
            this(context, fragmentToShow, args, fields, NoHardwareAcceleratedActivity.class);
        }

        public WrapIntent enableActivityWithAnimation(boolean isEnabled) {
            if (intent != null) {
                intent.putExtra("is_start_activity_with_ainm", isEnabled);
            }
            return this;
        }

        public WrapIntent selectTabsIndex(int index) {
            if (intent != null) {
                intent.putExtra("the_selected_tab", index);
            }
            return this;
        }

        /**
         * Sets the "is_start_activity_forresult" extra; the static showForResult calls it before
         * showForResult(requestCode).
         */
        protected WrapIntent startActivityForResult() {
            if (intent != null) {
                intent.putExtra("is_start_activity_forresult", true);
            }
            return this;
        }

        public Intent getIntent() {
            return this.intent;
        }

        public void show() {
            // fragmentFields is reached from this static nested class, so it is a static field:
            // the map is shared, not carried in the intent, and the latest launch overwrites it.
            fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags set earlier.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void showForResult(int requestCode) {
            fragmentFields = fieldsMap;
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
