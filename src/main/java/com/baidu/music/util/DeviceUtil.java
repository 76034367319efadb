package com.baidu.music.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.android.common.util.DeviceId;

/**
 * Device facts sent with logs and flow-product checks.
 */
public class DeviceUtil {

    private final Context mContext;

    public DeviceUtil(Context context) {
        mContext = context;
    }

    public String getDeviceId() {
        return DeviceId.getDeviceID(mContext);
    }

    /** The SIM's subscriber id, or null when it can't be read (no SIM, no permission). */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }
}
