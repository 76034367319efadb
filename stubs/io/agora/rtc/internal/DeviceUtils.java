// Stand-in for the Agora RTC SDK 2.x device probe (io.agora.rtc.internal.DeviceUtils).
package io.agora.rtc.internal;

public class DeviceUtils {
    /** 0 = hardware encoder; the stand-in reports the software encoder (1), as no codec is probed. */
    public static int getRecommendedEncoderType() {
        return 1;
    }
}
