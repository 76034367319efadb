// Stand-in for the InMobi ads SDK (com.inmobi.sdk): the served inmobi-ads 7.2.7 has class files without stack maps,
// which the host's JVM refuses (VerifyError); the called members only. There is no ad network here.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    public enum LogLevel { DEBUG }

    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}
