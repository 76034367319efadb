/*
 * Single banner-fetch endpoint built on the BANNER prefix.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForBanner {

    public final static String getBannerFromNacos = NetWorkUrlConfig.BANNER + "getBannerFromNacos";
}
