/*
 * Gives callers a per-key builder for recording one operation log entry.
 */
package com.obvadex.renren.android.statisticsLog;

public final class OpLog {
    public static OpLogItem.Builder For(String opKey) {
        return OpLogItem.Builder.get(opKey);
    }
}
