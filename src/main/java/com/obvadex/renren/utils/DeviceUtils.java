package com.obvadex.renren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obvadex.renren.android.base.RenrenApplication;

/**
 * Identity and abilities of the phone.
 */
public final class DeviceUtils {
    public static final int ENCODER_HARDWARE = 0;
    public static final int ENCODER_SOFTWARE = 1;

    private DeviceUtils() {
    }

    /**
     * The phone's IMEI; the Android id when the IMEI may not be read; "" when neither is there.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = RenrenApplication.getContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The video encoder to use: the hardware one (MediaCodec with surface input, Android 4.3 on)
     * or the software one.
     */
    public static int getRecommendedEncoderType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ENCODER_HARDWARE : ENCODER_SOFTWARE;
    }
}
