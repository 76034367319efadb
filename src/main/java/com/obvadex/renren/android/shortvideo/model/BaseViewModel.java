/*
 * Wraps a Bundle of screen arguments and a two-way trigger. The getters read the Bundle, and the
 * invoke methods forward calls to the trigger. When the trigger is null, invokes and callback
 * registration do nothing.
 */
package com.obvadex.renren.android.shortvideo.model;

import android.os.Bundle;
import android.os.Handler;

import com.obvadex.renren.android.shortvideo.ModInterface;

public class BaseViewModel {
    public ModInterface.Trigger.TwowaysTrigger trigger;
    protected Bundle data = new Bundle();

    public BaseViewModel(Bundle data, ModInterface.Trigger trigger) {
        this.data = data;
        // A trigger that is not a TwowaysTrigger throws ClassCastException here; null passes the
        // cast.
        this.trigger = (ModInterface.Trigger.TwowaysTrigger) trigger;
    }

    public long getMinRecordingMS() {
        // Defaults to 2000 ms when the key is absent.
        return data.getLong("MinRecordingMS", 2000L);
    }

    public long getMaxRecordingMS() {
        // Defaults to 300000 ms, which is five minutes.
        return data.getLong("MaxRecordingMS", 300000L);
    }

    public int getInt(String key) {
        // Absent keys read as Bundle defaults: 0 here, false for getBoolean and null for the
        // String and Bundle getters.
        return data.getInt(key);
    }

    public boolean getBoolean(String key) {
        return data.getBoolean(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public Bundle getBundle(String key) {
        return data.getBundle(key);
    }


    /**
     * The trigger is checked now, but the invoke runs later on the handler's thread and its return
     * value is discarded.
     */
    public void invokeTriggerAt(final int id, final Object sender, final Object args, Handler handler) {
        if (trigger == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                trigger.invoke(id, sender, args);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns the trigger's result, or null without
     * a trigger.
     */
    public Object invokeTrigger(int id, Object sender, Object args) {
        if (trigger == null) {
            return null;
        }
        return trigger.invoke(id, sender, args);
    }

    public void registCallback(ModInterface.Trigger trigger) {
        if (this.trigger == null) {
            return;
        }
        this.trigger.registCallback(trigger);
    }
}
