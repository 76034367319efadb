/*
 * Owns the single live Connection kept in sConnection and guarded by LOCK. start works out the
 * current network type, then either keeps the existing connection or disconnects it and creates
 * and starts a new HttpConnection or SocketConnection thread. sendMessage calls start first
 * whenever nothing is CONNECTED, then queues through Connection. Loading the class registers a
 * screen on/off receiver on TalkManager's context and installs the reconnect strategy that
 * Connection depends on. The remaining helpers classify the network, either to choose a connection
 * type or to label a log line.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.SystemService;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.utils.TLog;

import java.util.Map;

/**
 * Connection管理类.<br/>
 * 主要功能是生成和销毁Connection的实例对象.
 * 
 * 整个项目始终只有一个connection连接在运行.此类的主要方法:
 * 生成和销毁链接,监听屏幕.
 * 
 */
public final class ConnectionManager {

	// 锁
	public static final Object LOCK = new Object();
	// 启动连接、socket、http的主要类
	static Connection sConnection;
	// 全局变量，指屏幕是否是亮的
	public static boolean isScreenOn = true;
	// 监听屏幕变化的Receiver
	public static final BroadcastReceiver SCREEN_RECEIVER = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on sets the flag and forwards to the current connection; screen-off only
			// clears the flag.
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				isScreenOn = true;
				onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action))
				isScreenOn = false;
		}
	};

	static {
		IntentFilter filter_screen = new IntentFilter();
		filter_screen.addAction(Intent.ACTION_SCREEN_ON);
		filter_screen.addAction(Intent.ACTION_SCREEN_OFF);
		// Runs at class load, so TalkManager must already have a context by then.
		TalkManager.INSTANCE.getContext().registerReceiver(SCREEN_RECEIVER,
				filter_screen);
		Connection.setReconnectStrategy(ReconnectStrategyImpl.getInstance());
	}

	public static void start() {
		// Each shorter overload fills in TalkManager's context or a fresh ConnectionArgs and
		// delegates to the two-argument start.
		ConnectionManager.start(TalkManager.INSTANCE.getContext(),
				new ConnectionArgs());
	}

	public static void start(ConnectionArgs connectionArgs) {
		ConnectionManager.start(TalkManager.INSTANCE.getContext(),
				connectionArgs);
	}

	public static void start(Context context) {
		ConnectionManager.start(context, new ConnectionArgs());
	}

	/**
	 * 
	 * @param context
	 * @param args
	 * 
	 *            已有连接时：socket连接超过325秒未收到数据则断开重新连接，否则直接返回；
	 *            网络类型改变时断开重新连接
	 */
	public static synchronized void start(final Context context,
			final ConnectionArgs args) {
		T.v("ConnectionManager.start()");
		// A logged-out user gets no new connection, and any existing one is disconnected as a
		// logout.
		if (TalkManager.INSTANCE.isLogout()) {// 用户已经退出，直接return
			T.v("Connection manager start.  Talkmanager is logout");
			if (sConnection != null)
				sConnection.disconnect(true);
			return;
		}
		// A null args is replaced by fresh defaults.
		final ConnectionArgs connectionArgs = args == null ? new ConnectionArgs()
				: args;
		// Worked out before LOCK is taken but under the class monitor, which sendMessage, stop and
		// isConnected also hold.
		final int connType = getNetworkType(SystemService
				.getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE), SystemService
				.getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_WIFI), context);
		synchronized (ConnectionManager.LOCK) {
			// With no network the current connection is disconnected as a logout, so it will not
			// reconnect on its own, and the slot is emptied.
			if (connType == Connection.NONETWORK) {
				T.v("Connecion manager start. connType(%d) == NONEWORK",
						connType);
				if (sConnection != null)
					sConnection.disconnect(true);
				T.v("connType == NONETWORK set ConnectionManager.sConnection = null");
				sConnection = null;
				return;
			} else if (sConnection != null) {
				try {
					int status = sConnection.mStatus;
					T.v("sConnection != null (%d, %d, isSocket = %b, isDisconnect = %b)",
							status,
							connType,
							(sConnection.mType == Connection.SOCKET_TYPE),
							(sConnection.mStatus == Connection.DISCONNECTED));
					// Each path either returns, keeping the current connection, or breaks to build
					// a new one. For example, a SocketConnection still CONNECTING whose last
					// receive was 400000 ms ago is over the limit: it is disconnected and falls
					// through into CONNECTED. There, if the type is unchanged, the gap check
					// disconnects it again and breaks; if the type changed, it is disconnected as
					// a logout.
					switch (status) {
					case Connection.DISCONNECTED:
						break;
					case Connection.CONNECTING:
						// Only a SocketConnection can be judged stale; an HttpConnection that is
						// still connecting is always kept.
						if (!(sConnection instanceof SocketConnection)
								|| System.currentTimeMillis()
										- SocketConnection.lastRecvTime <= 325000) {
							T.v("connecting direct return");
							return;
						}
						sConnection.disconnect(TalkManager.INSTANCE
								.isLogout());
						// 继续执行网络类型的判断
					case Connection.CONNECTED:
						// Same network type: a socket gap of 300000 ms keeps the connection and
						// 330000 replaces it; an HttpConnection is always kept.
						if (connType == sConnection.mType) {
							if (sConnection instanceof SocketConnection) {
								long currTime = System.currentTimeMillis();
								long recvTime = SocketConnection.lastRecvTime;
								long recvGap = currTime - recvTime;
								if (recvGap > 325000) {
									sConnection
											.disconnect(TalkManager.INSTANCE
													.isLogout());
									break;
								}
							}
							T.v("direct return");
							return;
						} else {
							// A changed network type always forces a fresh connection;
							// disconnecting as a logout stops the old one from reconnecting on its
							// own.
							sConnection.disconnect(true);
							break;
						}
					// Any status outside the three constants is treated as broken and replaced.
					default:
						sConnection.disconnect(true);
						break;
					}
				} catch (NullPointerException e) {
					T.exception(e);
				}
			} else
				T.v("sConnection is null");
			T.v("begin New Connection. set ConnectionManager.sConnection = null");
			// Reached from the DISCONNECTED case, from every break above, or when there was no
			// connection.
			sConnection = null;
			// In debug builds, logs the stack of every thread whose name carries Connection's
			// thread-name prefix, listing the connection threads still alive before a new one
			// starts.
			if (Config.isDebug()) {
				T.v("---------------------------------------------------");
				for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
					if (entry.getKey().getName().startsWith("connecion")) {
						StringBuilder sb = new StringBuilder();
						sb.append(String.format("thread(%d):%s\n", entry
								.getKey().getId(), entry.getKey().getName()));
						for (StackTraceElement element : entry.getValue()) {
							sb.append(String.format("\t\t%s.%s(%d)\n",
									element.getClassName(),
									element.getMethodName(),
									element.getLineNumber()));
						}
						T.v(sb.toString());
					}
				}
				T.v("---------------------------------------------------");
			}
			T.v("New A Connection Object...");
			// Only a mobile-only network with a proxy yields HTTP_TYPE; every other type gets a
			// socket.
			if (connType == Connection.HTTP_TYPE) {
				sConnection = new HttpConnection(connectionArgs);
			} else {
				sConnection = new SocketConnection(connectionArgs);
			}
			// Thread.start runs the new connection's run on its own thread, so this method returns
			// while the connection is still CONNECTING.
			sConnection.start();
			T.v("sConnection.start()");
			TLog.save("--------------------------Connection START   Network Info = "+ConnectionManager.getNetWorkInfo(context)+" UserId = "+TalkManager.INSTANCE.getUserId()+"---------------");

		}
	}

	public static synchronized void sendMessage(IMessage message) {
		// Only CONNECTED counts, so a connection that is still CONNECTING also goes through start,
		// which returns early unless that socket is stale.
		if (!isConnected()) {
			T.v("===============connectionManager sendMessage connection do not connect");
			ConnectionManager.start();
		}
		// The message is queued whatever start did; the poll thread or onConnectReady sends it
		// once a connection is ready.
		Connection.sendMessage(message);
	}

	public static void onAppFore() {
		if (sConnection != null) {
			sConnection.onForeground();
		}
	}

	public static void onScreenOn() {
		if (sConnection != null) {
			sConnection.onScreenOn();
		}
	}

	/**
	 * 断开connection，销毁sConnection对象
	 */
	public static synchronized void stop() {
		T.v("stop Connectionmanager");
		synchronized (LOCK) {
			// Only a CONNECTED connection is disconnected and dropped; one still connecting or
			// already disconnected stays in sConnection.
			if (isConnected()) {
				sConnection.disconnect(true);
				T.v("stop ConnectionManager.sConnection = null");
				sConnection = null;
			}
		}
	}

	public static synchronized boolean isConnected() {
		return sConnection != null
				&& (sConnection.mStatus == Connection.CONNECTED);
	}

	public static int getNetworkType(NetworkInfo gprs, NetworkInfo wifi,
			Context ct) {
		// Wi-Fi up always gives SOCKET_TYPE, and both networks down gives NONETWORK. Mobile alone
		// gives HTTP_TYPE when a proxy is configured, and SOCKET_TYPE otherwise.
		if (isNetworkNullOrDisconnected(gprs)
				&& isNetworkNullOrDisconnected(wifi)) {
			// 移动网络和WiFi都未连接
			return Connection.NONETWORK;
		} else if (isNetworkNullOrDisconnected(wifi)
				&& !isNetworkNullOrDisconnected(gprs)) {// 非wifi联通判断
			if (HttpProxy.getProxyNetProxy(ct) != null) {
				return Connection.HTTP_TYPE;
			}
			return Connection.SOCKET_TYPE;
		}
		return Connection.SOCKET_TYPE;
	}

	private static boolean isNetworkNullOrDisconnected(NetworkInfo info) {
		// Before Ice Cream Sandwich, a network that is still CONNECTING counts as up. Otherwise
		// only a non-null info that reports isConnected counts, so a null info returns true and a
		// connected one returns false.
		return (info != null
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && info.getState() == NetworkInfo.State.CONNECTING) ? false
				: !(info != null && info.isConnected());
	}

    public static String getNetWorkInfo(Context ct) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Labels the active network for the connection-start log; unlike getNetworkType, it looks
		// only at the active network.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = activeNetInfo.getSubtype();
			switch (subType) {
			// GPRS has no return of its own and falls through to the CDMA case, so it also yields
			// 2G.
			case TelephonyManager.NETWORK_TYPE_GPRS: // 移动2G
									
			case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2G
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_1xRTT: // 2.5G
				return "2G";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			}
		}

		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = activeNetInfo.getSubtype();
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信
			case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3G
			case TelephonyManager.NETWORK_TYPE_HSDPA: // 联通3G
			case TelephonyManager.NETWORK_TYPE_HSPA: // 联通3G
			case TelephonyManager.NETWORK_TYPE_HSPAP: // 联通3G
			case TelephonyManager.NETWORK_TYPE_HSUPA: // 联通3G
			case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信3G
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信3G
				return "3G";
			}
		}
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
			return "4G";

		}
		// Reached when there is no active network, for any network that is neither Wi-Fi nor
		// mobile, and for mobile subtypes not listed above.
		return "noNetwork";

	}

}
