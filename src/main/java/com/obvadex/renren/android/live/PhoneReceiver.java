/*
 * Relays phone-state broadcasts to one listener. Only ACTION_PHONE_STATE_CHANGED intents are read,
 * and their EXTRA_STATE value selects callStateRinging, callStateOffHook or callStateIdle. A
 * broadcast that arrives with no listener set, or that carries any other state, is ignored.
 */
package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Phone-state broadcasts of a live room: ringing, answering and hanging up are handed to the
 * room's listener, which stops and restarts the player.
 */
public class PhoneReceiver extends BroadcastReceiver {

    public interface DoTelePhonyWorkListener {
        void callStateIdle();

        void callStateRinging();

        void callStateOffHook();
    }

    /**
     * Each setTelePhonyWorkListener call replaces it; while it is null, onReceive ignores every
     * broadcast.
     */
    private DoTelePhonyWorkListener mListener;

    public void setTelePhonyWorkListener(DoTelePhonyWorkListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || intent == null
                || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            mListener.callStateRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            mListener.callStateOffHook();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            mListener.callStateIdle();
        }
    }
}
