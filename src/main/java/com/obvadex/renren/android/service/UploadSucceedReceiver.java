/*
 * Resets the shared photo-upload success count to zero on every broadcast it receives.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.utils.Variables;

public class UploadSucceedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken so the reset does not interleave with other code guarding the counter with this
        // lock.
        synchronized (Variables.lockObject) {
            Variables.mPhotoUploadSucceedCount = 0;
        }
    }

}
