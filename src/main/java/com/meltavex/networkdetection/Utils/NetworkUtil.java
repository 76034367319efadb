/*
 * Reads the device's active network through ConnectivityManager, WifiManager, network interfaces
 * and a getprop shell call, and returns labels and address strings for detection records. Each
 * method queries the system again on every call, and the class holds no state. When no network is
 * active, methods return fallbacks such as "", -1, "unknowaccpoint", "net" or TYPE_NET_DISABLED.
 * getConnnectInfo feeds getMobileOperatorEnvironment and the Wi-Fi checks made by callers. intToIp
 * formats the integer addresses from WifiInfo and DhcpInfo.
 */
package com.meltavex.networkdetection.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {

	/**
	 * Codes returned by getAccessPointType and turned into text by getDetailAccessPoint.
	 */
	public final static int TYPE_NET_DISABLED = 0;
	public final static int TYPE_UNI_WAP = 1;
	public final static int TYPE_UNI_NET = 2;
	public final static int TYPE_CM_WAP = 3;
	public final static int TYPE_CM_NET = 4;
	public final static int TYPE_CT_WAP_NET = 5;
	public final static int TYPE_NET_WIFI = 6;

	/**
	 * APN names matched against the lower-cased NetworkInfo extra info in getAccessPointType.
	 */
	public final static String UNIWAP = "uniwap";
	public final static String UNINET = "uninet";
	public final static String CMWAP = "cmwap";
	public final static String CMNET = "cmnet";
	public final static String CTWAP = "ctwap";
	public final static String NET_3G = "3gnet";
	public final static String WAP_3G = "3gwap";

	/**
	 * COMMAND_SH is the shell that getDnsAddressByNetworkType runs with "-c".
	 */
	public final static String COMMAND_SH = "sh";
	public final static String COMMAND_LINE_END = "\n";
	public final static String COMMAND_EXIT = "exit\n";

	/** 网络类型：未知接入点 */
	public static final String CONNECT_NETWORK_UNKNOW = "unknowaccpoint";
	/** 网络类型：wifi */
	public static final String CONNECT_NETWORK_WIFI = "wifi";
	/** 网络类型：2G */
	public static final String CONNECT_NETWORK_2G = "2G";
	/** 网络类型：3G */
	public static final String CONNECT_NETWORK_3G = "3G";

	/** 连接状态信息 */
	// 1.已经连接
	public static final int CONNECT_STATE_CONNECTED = 1;
	// 2.正在连接中
	public static final int CONNECT_STATE_CONNECTING = 2;
	// 3.连接失败
	public static final int CONNECT_STATE_CONNECT_FAIL = 3;

	/**
	 * Codes for getMobileNetworkType, which only ever returns CONNECT_TYPE_2G or CONNECT_TYPE_3G.
	 */
	public static final int CONNECT_TYPE_NONE = -1;
	/** 网络类型：wifi */
	public static final int CONNECT_TYPE_WIFI = 1;
	/** 网络类型：2G */
	public static final int CONNECT_TYPE_2G = 2;
	/** 网络类型：3G */
	public static final int CONNECT_TYPE_3G = 3;
	/** 网络类型：4G */
	public static final int CONNECT_TYPE_4G = 4;

	/**
	 * Returns false when there is no active network, when it is unavailable or not connected, or
	 * when the lookup throws.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isAvailable = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (net == null || !net.isAvailable() || !net.isConnected()) {
				isAvailable = false;
			}
		} catch (Exception expcetion) {
			expcetion.printStackTrace();
			return false;
		}

		return isAvailable;
	}

	/** 判断网络连接状态 */
	public static String getConnnectInfo(Context mContext) {
		// Returns "unknowaccpoint" when nothing is connected and "wifi" for Wi-Fi. Any other type
		// is labelled "3G" or "2G" from its subtype via getDetailType.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return CONNECT_NETWORK_UNKNOW;
		}

		if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return CONNECT_NETWORK_WIFI;
		}

		String detailInfo = "";
		detailInfo = getDetailType(networkinfo.getSubtype());
		return detailInfo;
	}

	// ConnectivityManager.TYPE_WIFI,
	// ConnectivityManager.TYPE_MOBILE
	public static int getNetworkType(Context context) {
		ConnectivityManager systemService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = systemService.getActiveNetworkInfo();

		if (networkinfo == null) {
			return -1;
		}
		switch (networkinfo.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
			int subtype = networkinfo.getSubtype();
			getMobileNetworkType(subtype);
			break;
		default:
			break;
		}
		// Returns the raw ConnectivityManager type, for example TYPE_MOBILE, which
		// NetworkDetectUtil compares against.
		return networkinfo.getType();
	}

	/**
	 * GPRS, EDGE and CDMA give 2G. Every other subtype, listed or not, gives 3G.
	 */
	public static int getMobileNetworkType(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return CONNECT_TYPE_2G;

		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return CONNECT_TYPE_3G;

		}
		return CONNECT_TYPE_3G;
	}

	/**
	 * The listed subtypes, LTE included, give "3G". Everything else, including unknown subtypes,
	 * falls to "2G"; for example EDGE gives "2G".
	 */
	private static String getDetailType(int subtype) {
		String retInfo = "";
		switch (subtype) {
		// 3G
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_LTE:
			retInfo = CONNECT_NETWORK_3G;
			break;

		// 2G
		default:
			retInfo = CONNECT_NETWORK_2G;
			break;
		}
		return retInfo;
	}

	/**
	 * Uses WifiInfo on Wi-Fi and scans interfaces for any other connected type. Returns "" when
	 * not connected.
	 */
	public static String getIpAddressByNetworkType(Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String ip = "";
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// get wifi ip
				ip = getIpAddress4Wifi(context);
			} else {
				// get mobile ip
				ip = getIpAddress4Mobile();
			}
		}
		return ip;
	}

	private static String getIpAddress4Wifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String ip = "";
		// With Wi-Fi disabled the result stays "".
		if (wifiManager.isWifiEnabled()) {
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			int ipAddress = connectionInfo.getIpAddress();
			ip = intToIp(ipAddress);
		}
		return ip;
	}

	/**
	 * The lowest byte is printed first. Example: 0x0100A8C0 gives 192.168.0.1. The mask after each
	 * shift removes sign extension from negative ints.
	 */
	private static String intToIp(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, which may belong
	 * to any interface. Returns "" when none is found or on an exception.
	 */
	public static String getIpAddress4Mobile() {
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces
						.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface
						.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress nextElement = inetAddresses.nextElement();
					if (!nextElement.isLoopbackAddress()
							&& nextElement instanceof Inet4Address) {
						return nextElement.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * For 2G or 3G, prefixes the operator detail, for example "<operator>-3G". "wifi" and
	 * "unknowaccpoint" are returned unchanged.
	 */
	public static String getMobileOperatorEnvironment(Context context) {
		String connnectInfo = getConnnectInfo(context);
		if (CONNECT_NETWORK_2G.equals(connnectInfo)
				|| CONNECT_NETWORK_3G.equals(connnectInfo)) {
			String detailMobileOperator = DeviceInfoUtils
					.getDetailMobileOperator(context);
			return detailMobileOperator + "-" + connnectInfo;
		}
		return connnectInfo;
	}

	/**
	 * On Wi-Fi, joins the DHCP dns1 and dns2 as "a.b.c.d,e.f.g.h", where a zero value prints as
	 * 0.0.0.0. Otherwise it reads the getprop output. Returns "" when not connected or when Wi-Fi
	 * is disabled.
	 */
	public static String getDnsAddressByNetworkType(Context mContext) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String dns = "";
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// get wifi dns
				WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()) {
					DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
					int dns1 = dhcpInfo.dns1;
					int dns2 = dhcpInfo.dns2;
					dns = intToIp(dns1) + "," + intToIp(dns2);
				}
			} else {
				// getprop net.dns1 && getprop net.dns2
				try {
					// With &&, the second getprop runs only if the first exits successfully.
					String cm = "getprop net.dns1 && getprop net.dns2";
					Process p = Runtime.getRuntime().exec(
							new String[] { COMMAND_SH, "-c", cm });
					BufferedReader in = new BufferedReader(
							new InputStreamReader(p.getInputStream()));
					String temp;
					// Output lines are joined with no separator, so two values "x" and "y" become
					// "xy".
					while ((temp = in.readLine()) != null) {
						dns += temp;
					}
					in.close();
					Log.i("bobwu", "getDnsByCommand(net.dns1&net.dns2): "
							+ dns);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dns;
	}

	/**
	 * 获取接入点类型描述
	 */
	public static String getDetailAccessPoint(Context context) {
		// Any code without its own case, including TYPE_NET_WIFI and TYPE_NET_DISABLED, maps to
		// "net".
		String point = "";
		int accessPointType = getAccessPointType(context);
		switch (accessPointType) {
		case TYPE_UNI_WAP:
			point = "unicom-wap";
			break;
		case TYPE_UNI_NET:
			point = "unicom-net";
			break;
		case TYPE_CM_WAP:
			point = "mobile-wap";
			break;
		case TYPE_CM_NET:
			point = "mobile-net";
			break;
		case TYPE_CT_WAP_NET:
			point = "telecom";
			break;
		default:
			point = "net";
			break;
		}
		return point;
	}

	/**
	 * Returns TYPE_NET_DISABLED when no network is available, when a mobile network has no extra
	 * info, when the APN matches nothing, for non-Wi-Fi, non-mobile types, or on an exception.
	 * Wi-Fi gives TYPE_NET_WIFI.
	 */
	public static int getAccessPointType(Context context) {
		int type = TYPE_NET_DISABLED;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (net == null || !net.isAvailable()) {
				Log.i("ann.lee", "无网络");
				return TYPE_NET_DISABLED;
			}

			int nType = net.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				Log.i("ann.lee", "wifi网络");
				type = TYPE_NET_WIFI;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {

				String extra = net.getExtraInfo();
				if (extra == null) {
					return type;
				}

				// Lower-casing makes the match case-insensitive, so "CMNET" maps to TYPE_CM_NET.
				extra = extra.toLowerCase();
				if (extra.equals(UNIWAP) || extra.equals(WAP_3G)) {
					Log.i("ann.lee", "联通wap网络");
					type = TYPE_UNI_WAP;
				} else if (extra.equals(UNINET) || extra.equals(NET_3G)) {
					Log.i("ann.lee", "联通net网络");
					type = TYPE_UNI_NET;
				} else if (extra.equals(CMWAP)) {
					Log.i("ann.lee", "移动wap网络");
					type = TYPE_CM_WAP;
				} else if (extra.equals(CMNET)) {
					Log.i("ann.lee", "移动net网络");
					type = TYPE_CM_NET;
				} else if (extra.equals("#777") || extra.equals(CTWAP)) {
					type = TYPE_CT_WAP_NET;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}
}
