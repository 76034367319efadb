package com.baidu.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.music.helper.PreferencesHelper;
import com.baidu.utils.TextUtil;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * Network state and proxy settings for the SDK's HTTP clients.
 */
public class NetworkUtil {

    /** SIM operator codes of China Unicom. */
    private static final String[] UNICOM_OPERATORS = {"46001", "46006", "46009"};

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isUsingMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the SIM belongs to China Unicom (the only carrier of the flow product). */
    public static boolean isUniomSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtil.isEmpty(operator)) {
            return false;
        }
        for (String code : UNICOM_OPERATORS) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }

    /** On a mobile network, routes the client through the APN's proxy when the APN names one. */
    @SuppressWarnings("deprecation")
    public static void fillProxy(Context context, HttpParams params) {
        if (params == null || !isUsingMobileNetwork(context)) {
            return;
        }
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (!TextUtil.isEmpty(host) && port > 0) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }

    /**
     * The Unicom flow-product proxy (saved by UnicomFlowController) while the flow service is on and a
     * mobile network is in use; null otherwise.
     */
    public static HttpHost getUnicomProxy(Context context) {
        if (context == null || !isUsingMobileNetwork(context)) {
            return null;
        }
        PreferencesHelper prefs = PreferencesHelper.getPreferences(context);
        if (!prefs.getFlowService()) {
            return null;
        }
        String url = prefs.getFlowProxyUrl();
        String port = prefs.getFlowProxyPort();
        if (TextUtil.isEmpty(url) || TextUtil.isEmpty(port)) {
            return null;
        }
        try {
            return new HttpHost(url, Integer.parseInt(port));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
