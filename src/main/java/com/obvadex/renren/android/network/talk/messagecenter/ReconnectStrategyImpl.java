/*
 * Schedules reconnect attempts on a single Timer, with a delay that grows with
 * Connection.sReconnectCount, and cancels them on request. Each ReconnectTask that fires checks
 * for logout first. When the socket port is not 2903 it asks a router service for another host and
 * switches to it, and otherwise it restarts through ConnectionManager. kTasks holds the scheduled
 * tasks for clearReconnectTask and is guarded by its own monitor.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.T;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReconnectStrategyImpl implements IReconnectStrategy {
	private static class ReconnectTask extends TimerTask {

		@Override
		public void run() {
			T.v("ReconntionReceiver onReceiver");
			if (!TalkManager.INSTANCE.isLogout()) {
				T.v("ReConnecionReceiver start connecion  Connection.sReconnectCount = "
						+ Connection.sReconnectCount);
				// A successful host switch already calls ConnectionManager.start, so start is
				// called here only when no switch was made.
				if (Config.SOCKET_DEFAULT_PORT != 2903) {
					if (!switch2AvailableHost()) {
						ConnectionManager.start();
					}
				} else {
					ConnectionManager.start();
				}
			} else {
				T.v("ReConnecionReceiver do not restart connecionr");
			}
		}

	}

	/**
	 * Delay table in seconds, indexed by attempt count; getReconnectTime maps -1 to
	 * sFinalReconnectTime.
	 */
	private static final ArrayList<Integer> sReconnectTime = new ArrayList<Integer>();
	private final static ReconnectStrategyImpl sInstance = new ReconnectStrategyImpl();
	private final Timer kTimer = new Timer();
	private final ArrayList<TimerTask> kTasks = new ArrayList<TimerTask>();
	private static final int sFinalReconnectTime = 60;

	private static void addReconnectTime(int time, int times) {
		for (int i = 0; i < times; i++) {
			sReconnectTime.add(time);
		}
	}

	static {
		// Gives 5 s for attempts 0 to 2, 20 s for attempts 3 to 5, and 60 s from attempt 6 on.
		addReconnectTime(5, 3);
		addReconnectTime(20, 3);
		addReconnectTime(-1, 1);
	}

	private ReconnectStrategyImpl() {
	};

	private static int getReconnectTime(int i) {
		// The index is clamped to the last entry, so a count of 6 or more reads -1 and yields
		// 60000 ms, while a count of 4 yields 20000 ms.
		i = sReconnectTime.get(Math.min(sReconnectTime.size() - 1, i));
		T.v("reconnect time %d", i);
		i = i == -1 ? sFinalReconnectTime : i;
		return i * 1000;
	}

	public static ReconnectStrategyImpl getInstance() {
		return sInstance;
	}

	@Override
	public void beginReconnect(int reconnectCount) {
		if (TalkManager.INSTANCE.isLogout()) {
			return;
		}
		ReconnectTask task = new ReconnectTask();
		synchronized (kTasks) {
			kTasks.add(task);
		}
		// The delay uses the shared count before it is raised, so successive calls follow the
		// table in order.
		kTimer.schedule(task, getReconnectTime(Connection.sReconnectCount));
		++Connection.sReconnectCount;
	}

	@Override
	public void clearReconnectTask() {
		synchronized (kTasks) {
			for (TimerTask task : kTasks) {
				task.cancel();
			}
			kTasks.clear();
		}
		kTimer.purge();
	}

	private static JSONArray availableIpList;
	/**
	 * Fetches a JSON object with an ips array of {ip, port} entries, using 5 s connect and read
	 * timeouts. It makes as many random picks as the array has entries, and picks may repeat. It
	 * takes the first entry whose host is not empty and whose host and port differ from
	 * Config.HOST_NAME and the current socket port. For that entry it stores the port and host in
	 * Config, starts the connection and returns true. A non-200 reply, no such entry, or any
	 * exception (such as a non-numeric port) returns false. The client is shut down in every case.
	 */
	private static boolean switch2AvailableHost() {
		String requestUrl = "http://access.example/router/dns?appname=App";
		T.v("getAvailableHost  start download " + requestUrl);
		HttpClient _client = null;
		try {
			_client = new DefaultHttpClient();
			_client.getParams().setIntParameter("http.connection.timeout", 5000);
			_client.getParams().setIntParameter("http.socket.timeout", 5000);
			HttpGet _get = new HttpGet(requestUrl);
			HttpResponse _response = _client.execute(_get);
			if ((_response.getStatusLine()).getStatusCode() == 200) {
				String _responseStr = EntityUtils.toString(_response.getEntity());
				if (!TextUtils.isEmpty(_responseStr)) {
					JSONObject _jsonObj = new JSONObject(_responseStr);
					if (_jsonObj != null && _jsonObj.getJSONArray("ips") != null) {
						JSONArray ipList = _jsonObj.getJSONArray("ips");
						if (ipList != null && ipList.length() > 0) {
							for (int i=0; i< ipList.length(); i++) {
								int _srandom = (int) (Math.random() * ipList.length());
								if (_srandom >= 0 && _srandom < ipList.length() && ipList.get(_srandom) != null) {
									String host = ((JSONObject)ipList.get(_srandom)).getString("ip");
									String port = ((JSONObject)ipList.get(_srandom)).getString("port");

									T.v("getAvailableHost  host = "+host+"   port = " + port);
									boolean needSwitch = Config.HOST_NAME.equals(host) && (int)(Config.SOCKET_DEFAULT_PORT) == Integer.parseInt(port) ? false : true;
									T.v("needSwitch %b",needSwitch);
									if( !TextUtils.isEmpty(host)
											&& needSwitch) {
										T.v("reset socket config & start");
										// set host&port
										Config.SOCKET_DEFAULT_PORT = Integer.parseInt(port);
										Config.SOCKET_URL = host;
										ConnectionManager.start();
										return true;
									}
									// just do nothing.
									T.v("Do Nothing");
								}
							}
						}
					}
				}
			} else {
				Log.d("getAvailableHost", " Failed !! status code = "+_response.getStatusLine().getStatusCode());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (_client != null) {
				_client.getConnectionManager().shutdown();
			}
		}
		return false;
	}

}
