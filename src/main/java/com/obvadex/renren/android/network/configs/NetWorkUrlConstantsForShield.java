/*
 * Gives the add, cancel and list URLs for shielding, all appended to the SHIELD prefix.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForShield {
    public static final String addShield = NetWorkUrlConfig.SHIELD + "addShield";
    public static final String cancelShield = NetWorkUrlConfig.SHIELD + "cancelShield";
    public static final String getShieldIdList = NetWorkUrlConfig.SHIELD + "getShieldIdList";
}
