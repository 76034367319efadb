/*
 * Holds the talk server's host, ports and URLs as mutable statics and recomputes them whenever the
 * address changes. The field initializers build defaults, the static block reruns the setup from
 * system properties, and switchTalkURL can be called again later. The REAL_ URLs hold the direct
 * server address, while the HTTP_ URLs go through a proxy on a wap-type mobile connection, and
 * IS_ADD_XONLINEHOST records which case applies.
 */
package com.obvadex.renren.android.network.talk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public final class Config {

    private static boolean is_debug = false;
    // 长链接服务器端地址

    public static String HOST_NAME = "talk.example";
    // http 连接端口
    public static int HTTP_DEFAULT_PORT = 80;
    // socket 连接端口
    public static int SOCKET_DEFAULT_PORT = 25553;
    // http send 地址
    public static String HTTP_SEND_URL = "http://" + HOST_NAME + ":"
            + HTTP_DEFAULT_PORT + "/send";
    // http talk 地址
    public static String HTTP_TALK_URL = "http://" + HOST_NAME + ":"
            + HTTP_DEFAULT_PORT + "/talk";
    // socket 地址
    public static String SOCKET_URL = HOST_NAME;

    public static String REAL_SEND_URL = HTTP_SEND_URL;

    public static String REAL_TALK_URL = HTTP_TALK_URL;

    public static boolean IS_ADD_XONLINEHOST = false;

    public static final int TOO_MANY_MSG = 20;

    public static final int TOO_MANY_UNREAD_COUNT = 40;

    static {
        // Runs after the field initializers above, so the defaults exist before property values
        // replace them.
        initTalkURL();
    }

    public static void initTalkURL() {
        switchTalkURL(System.getProperty("renren.setting.TALK_HOST", HOST_NAME),
                Integer.getInteger("renren.setting.TALK_HTTP_PORT", HTTP_DEFAULT_PORT),
                Integer.getInteger("renren.setting.TALK_SOCKET_PORT", SOCKET_DEFAULT_PORT));
    }

    /**
     * 动态切换Talk地址
     *
     * @param host
     *            : talk域名或者ip
     * @param httpPort
     *            : http端口
     * @param socketPort
     *            ： socket端口
     */
    public static void switchTalkURL(String host, int httpPort, int socketPort) {
        HOST_NAME = host;
        HTTP_DEFAULT_PORT = httpPort;
        SOCKET_DEFAULT_PORT = socketPort;
        SOCKET_URL = HOST_NAME;

        // 真实的talk地址
        REAL_TALK_URL = "http://" + HOST_NAME + ":" + HTTP_DEFAULT_PORT
                + "/talk";
        REAL_SEND_URL = "http://" + HOST_NAME + ":" + HTTP_DEFAULT_PORT
                + "/send";

        // 当前选择的APN信息（wap网络）
        NetworkInfo mNetworkInfo = SystemService.getConnectivityManager().getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // Only the mobile network's extra info is checked, against the three listed names,
        // ignoring case. A null from getNetworkInfo takes the direct branch.
        if (mNetworkInfo != null
                && ("cmwap".equalsIgnoreCase(mNetworkInfo.getExtraInfo())
                        || "3gwap".equalsIgnoreCase(mNetworkInfo.getExtraInfo()) || "uniwap"
                            .equalsIgnoreCase(mNetworkInfo.getExtraInfo()))) {
            String tmpHost = Proxy.getDefaultHost();
            int tmpPort = Proxy.getDefaultPort();
            String proxyUri = "http://"
                    + (!TextUtils.isEmpty(tmpHost) ? tmpHost : "10.0.0.172")
                    + ":" + (tmpPort < 0 ? 80 : tmpPort);
            HTTP_TALK_URL = proxyUri + "/talk";
            HTTP_SEND_URL = proxyUri + "/send";
            IS_ADD_XONLINEHOST = true;
        } else {
            HTTP_TALK_URL = REAL_TALK_URL;
            HTTP_SEND_URL = REAL_SEND_URL;
            IS_ADD_XONLINEHOST = false;
        }
    }

    public static boolean isDebug() {
        return is_debug;
    }

    public static void setDebug(boolean debug) {
        is_debug = debug;
    }

}
