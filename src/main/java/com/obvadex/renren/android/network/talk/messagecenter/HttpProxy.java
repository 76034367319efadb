/*
 * Looks up the system default proxy for a mobile (non-Wi-Fi) connection and returns it in two
 * forms: an HttpHost for Apache HttpClient, and a java.net.Proxy of type HTTP. Both methods return
 * null when there is no active network, when it is Wi-Fi, or when no default proxy host is set.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

import org.apache.http.HttpHost;

public final class HttpProxy {
	public static HttpHost getProxyHttpHost(Context context) {
		String proxyHost = null;
		int proxyPort = 0;
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			proxyHost = Proxy.getDefaultHost();
			proxyPort = Proxy.getDefaultPort();
		}
		if (proxyHost != null) {
			return new HttpHost(proxyHost, proxyPort);
		}
		return null;
	}

	public static java.net.Proxy getProxyNetProxy(Context context) {
		String proxyHost = null;
		int proxyPort = 0;
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			proxyHost = Proxy.getDefaultHost();
			proxyPort = Proxy.getDefaultPort();
		}
		if (proxyHost != null) {
			return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
		return null;
	}
}
