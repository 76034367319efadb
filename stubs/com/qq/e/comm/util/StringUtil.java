// Stand-in for the GDT (Tencent ads) SDK utility class com.qq.e.comm.util.StringUtil, which the
// registry does not serve; only the member the project calls.
package com.qq.e.comm.util;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
