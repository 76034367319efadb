/*
 * Stops the app's sound playback when the phone starts ringing. Any broadcast other than an
 * outgoing call registers a shared call-state listener with TelephonyManager, and that listener
 * calls Methods.stopSoundPlayer on CALL_STATE_RINGING.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvadex.renren.android.utils.Methods;

public class PhoneReceiver extends BroadcastReceiver{

    /**
     * Static, so every broadcast passes the same listener object to listen(), and the listener
     * outlives each receiver instance. Call states other than ringing are ignored.
     */
    static PhoneStateListener listener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state){
                case TelephonyManager.CALL_STATE_RINGING:
                    Methods.stopSoundPlayer();
                    break;
            }
        }
    };
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(!action.equals("android.intent.action.NEW_OUTGOING_CALL"))
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
