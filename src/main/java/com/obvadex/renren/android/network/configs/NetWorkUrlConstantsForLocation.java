/*
 * Holds the nearby-people endpoint URLs under the LOCATION prefix, plus one friend-request path.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForLocation {

    public static final String updateNear = NetWorkUrlConfig.LOCATION + "updateNear";
    public static final String getNearList = NetWorkUrlConfig.LOCATION + "getNearList";
    public static final String delNear = NetWorkUrlConfig.LOCATION + "delNear";
    public static final String qAddFriend = NetWorkUrlConfig.LOCATION + "qAddFriend";
    public static final String exitQAddFriend = NetWorkUrlConfig.LOCATION + "exitQAddFriend";
    /**
     * Uses the BUDDY prefix, not LOCATION, so it is configured apart from the nearby endpoints.
     */
    public static final String addFriend = NetWorkUrlConfig.BUDDY +"addFriend";
}
