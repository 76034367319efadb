/*
 * Watches the address book for changes and uploads all contacts a few seconds after the last
 * change. Each change sets a pending flag in SharedPreferences and restarts a delayed upload on
 * the main looper. The upload itself runs on a new thread. It loads every contact and sends them
 * through ServiceProvider.contactSynchronize, and only a successful response clears the flag.
 * Because the flag is stored on disk, it outlives the service and the process, so
 * reUploadIncContacts can retry later from any caller.
 */
package com.obvadex.renren.android.contact;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * While contact matching is on, watches the phone's address book and uploads it again after it
 * changed. An upload that did not go through stays pending until {@link #reUploadIncContacts()}.
 */
public class ContactObserveService extends Service {

    /**
     * Preference file that holds only the pending flag.
     */
    private static final String PREFS = "contact_observe";
    private static final String KEY_PENDING = "upload_pending";
    /** Changes arriving together are uploaded once, this long after the last one. */
    private static final long UPLOAD_DELAY_MS = 5000;

    /**
     * The observer is given this main-looper handler, so onChange runs on the main thread, where
     * the upload runnable is also removed and posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {
            // Loading every contact and building the request happen off the main thread, since the
            // runnable itself runs on the main looper.
            new Thread() {
                @Override
                public void run() {
                    uploadContacts();
                }
            }.start();
        }
    };
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // The flag is set before the upload is scheduled. If the service is destroyed during
            // the delay, the change is still recorded for reUploadIncContacts.
            setPending(true);
            // Removing the queued runnable first restarts the 5s wait. Changes at 0s, 2s and 3s
            // give one upload at 8s.
            mHandler.removeCallbacks(mUploadRunnable);
            mHandler.postDelayed(mUploadRunnable, UPLOAD_DELAY_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true also reports changes to URIs below the contacts URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
    }

    @Override
    public void onDestroy() {
        // Drops an upload still waiting on its delay, while the pending flag stays set so it can
        // be retried.
        mHandler.removeCallbacks(mUploadRunnable);
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable, so it runs only as a started service.
        return null;
    }

    /** Uploads the address book again when an earlier upload after a change did not go through. */
    public static void reUploadIncContacts() {
        if (isPending()) {
            // Runs on the caller's thread, not on the background thread the observer path uses.
            uploadContacts();
        }
    }

    private static void uploadContacts() {
        // With matching off, this returns before the request and leaves the flag as it was, so a
        // pending upload stays pending.
        if (!SettingManager.getInstance().isContactMatchTurnOn()) {
            return;
        }
        Context context = RenrenApplication.getContext();
        Contact[] contacts = ContactManager.getInstance(context).loadAllContacts();
        ServiceProvider.contactSynchronize(contacts, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // Any response that is not a JsonObject, or that Methods.noError rejects, leaves
                // the flag set for a later retry.
                if (response instanceof JsonObject && Methods.noError(request, (JsonObject) response, false)) {
                    setPending(false);
                }
            }
        }, false, 0);
    }

    private static boolean isPending() {
        return prefs().getBoolean(KEY_PENDING, false);
    }

    private static void setPending(boolean pending) {
        // apply() writes the change to disk asynchronously, and the new value is readable right
        // away in this process.
        prefs().edit().putBoolean(KEY_PENDING, pending).apply();
    }

    private static SharedPreferences prefs() {
        return RenrenApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
