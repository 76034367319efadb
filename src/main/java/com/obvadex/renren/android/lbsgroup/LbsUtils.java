/*
 * Holds one public constant, LocationErrorCode, set to 20401.
 */
package com.obvadex.renren.android.lbsgroup;

public class LbsUtils {
    public static final int LocationErrorCode = 20401;
}
