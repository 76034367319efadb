/*
 * Computes a fingerprint of the app that launched an activity. It takes the caller's package from
 * the activity's calling component and reads that package's signatures from the PackageManager. It
 * then hashes the first signature with SHA-1 and returns it Base64-encoded, or null if any step
 * fails.
 */
package com.meltavex.platform.sso.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Some Method to valid app
 */
public class ValidateUtil {
    public static final String RenRenAuth = "RenRen-ProxyAuth";

    private static final String LOG_TAG = "ValidateUtil";

    /**
     * 返回调用者的签名
     */
    public static String getCallingPackageSigHash(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            ComponentName callingActivity = activity.getCallingActivity();
            // getCallingActivity is non-null only when the activity was started for a result, so a
            // plain startActivity launch ends here with null.
            String sCallingPackage = callingActivity == null ? null : callingActivity.getPackageName();
            if (sCallingPackage == null) {
                Log.e(LOG_TAG, "Obtain package name is null!");
                return null;
            }
            PackageInfo callingPackageInfo = pm.getPackageInfo(sCallingPackage, PackageManager.GET_SIGNATURES);
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                // Only signatures[0] is hashed, so any further signing certificates do not affect
                // the result.
                digest.update(callingPackageInfo.signatures[0].toByteArray());
                return Base64.encode(digest.digest());
            } catch (NoSuchAlgorithmException exc) {
                Log.e(LOG_TAG, "没有SHA-1算法. It is evidently missing from this system.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "得不到调用者的签名");
        }
        // Null means there was no calling package, or the package lookup or the SHA-1 digest failed.
        return null;
    }

}
