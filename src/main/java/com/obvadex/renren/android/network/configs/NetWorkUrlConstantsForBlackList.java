/*
 * Blacklist endpoints, each the BLACK_LIST prefix plus a method name.
 */
package com.obvadex.renren.android.network.configs;

/**
 * 黑名单操作
 */
public class NetWorkUrlConstantsForBlackList {

    public final static String getBlackList = NetWorkUrlConfig.BLACK_LIST + "getBlackList";
    public final static String batchAddBlackList = NetWorkUrlConfig.BLACK_LIST + "batchAddBlackList";
    public final static String batchDeleteBlackList = NetWorkUrlConfig.BLACK_LIST + "batchDeleteBlackList";
    /**
     * The field name differs from the path: it resolves to BLACK_LIST + "hasBlackedHim".
     */
    public final static String isAddBlack = NetWorkUrlConfig.BLACK_LIST + "hasBlackedHim";


}
