/*
 * Pairs a bulk settings write URL with a bulk read URL, both under the SETTING prefix.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForSetting {
    public static final String batchupdate =  NetWorkUrlConfig.SETTING + "batchupdate";
    public static final String batchget =  NetWorkUrlConfig.SETTING + "batchget";
}
