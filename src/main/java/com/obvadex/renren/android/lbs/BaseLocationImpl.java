/*
 * Wraps a bound LocationService so callers can request a location and get the result through a
 * LocateStatusListener. checkLocationUnSynchronized posts work to the main thread. That work
 * either answers from the preference cache, or binds the service, waits for it, and then calls
 * checkLocation. checkLocation hands the service a LocateHandler, whose handleMessage turns the
 * service's message codes into listener callbacks. The onCreate/onStart/onStop/onDestroy methods
 * mirror a lifecycle: onCreate must run before setLocationTimeOut, because it creates the
 * SharedPreferences used there.
 */
package com.obvadex.renren.android.lbs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import org.json.JSONObject;

public class BaseLocationImpl implements BaseLocation {

	/**
	 * Volatile because the polling thread started in checkLocationUnSynchronized reads it while
	 * the main thread sets it on connect.
	 */
	protected volatile LocationService _boundService;

	/**
	 * Monitor held while deciding whether to bind or locate directly; onServiceConnected notifies
	 * on it once the binder yields a service.
	 */
	private final Object bindingNoticeObj = "a";

	/**
	 * True from bindLocateService until the connection arrives or onStop cancels it; the polling
	 * thread stops waiting as soon as it turns false.
	 */
	private volatile boolean bindingService;

	protected boolean isActivityVisibile;

	public ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				final IBinder service) {
			_boundService = ((LocationService.LocationBinder) service)
					.getService();
			if (_boundService != null) {
				bindingService = false;
				synchronized (bindingNoticeObj) {
					Methods.logInfo(null,
							"*************** service notifyall===== "
									+ System.currentTimeMillis());
					bindingNoticeObj.notifyAll();
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			_boundService = null;
		}
	};

	private Context mContext;

	private boolean continueLocating = false;

	private boolean enableGps = false;

	/**
	 * Seconds, not milliseconds: the wait deadline multiplies it by 1000L, so the default 20 gives
	 * 20000 ms.
	 */
	protected int locationTimeOut = CELLID_TIMEOUT;

	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour between automatic refreshes in checkLBSNotice.
	 */
	private static final int GET_LBS_NOTICE_INTERVAL = 1 * 60 * 60 * 1000;

	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean enableLocate = true;

	private Handler placeHandelr = new Handler(Looper.getMainLooper());

	private String tag = "current";

	/**
	 * An activity of type DexLoadActivity is swapped for its application context, so the service
	 * binding is not tied to that activity instance.
	 */
	public BaseLocationImpl(Context context) {
		bindingService = false;
		if (context instanceof DexLoadActivity) {
			mContext = context.getApplicationContext();
		} else {
			mContext = context;
		}
	}
	public BaseLocationImpl(Context context,String tag) {
		bindingService = false;
		if (context instanceof DexLoadActivity) {
			mContext = context.getApplicationContext();
		} else {
			mContext = context;
		}
		this.tag = tag;
	}
	
	public void setLocateProperty(boolean enableGps, boolean continueLocating) {
		this.continueLocating = continueLocating;
		this.enableGps = enableGps;
	}

	public void setLocateProperty(boolean enableLoate) {
		this.enableLocate = enableLoate;
	}

	public void setShuaPao(boolean flag) {
		this.shuaPaoFlag = flag;
	}
	protected SharedPreferences sp;

	@Override
	public void setLocationTimeOut(int timeout) {
		// sp is only assigned in onCreate, so calling this earlier throws a NullPointerException;
		// the value persists under "edittimeout" and onCreate reloads it.
		this.locationTimeOut = timeout;
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("edittimeout", locationTimeOut);
		edit.commit();
	}

	private void checkLocation(boolean useCacheFlag,
			LocateStatusListener locationStatusListener, boolean needTwiceRequest) {
		// The handler is built on the calling thread, which here is always the main thread, so
		// service messages are handled there.
		LocateHandler locateHandler = new LocateHandler(
				locationStatusListener, getLock(), this.getClass().getName());
		locateHandler.setNeedTwiceRequest(needTwiceRequest);
		// Returns without any listener callback if the service went away between the caller's
		// check and this call.
		if(_boundService == null)
			return;
		// The last argument is the inverse of continueLocating.
		_boundService.checkPosition(locateHandler, locationTimeOut, enableGps,
				!continueLocating);
	}

	@Override
	public void checkLocationUnSynchronized(final boolean useCacheFlag,
			final LocateStatusListener locateStatusListener) {
		this.checkLocationUnSynchronized(useCacheFlag, locateStatusListener,
				true);
	}

	public void checkLocationUnSynchronized(final boolean useCacheFlag,
			final LocateStatusListener locateStatusListener,
			final boolean needTwiceRequest) {
		// When locating is disabled the request is dropped silently: the listener receives no
		// callback of any kind.
		if (!enableLocate) {
			Methods.logInfo(null, "======disable locate===");
			return;
		}
		Methods.logInfo(null, "=========check location====");
		// Posted at the front of the main-looper queue, so this request runs ahead of already
		// queued main-thread work.
		boolean suc = placeHandelr.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				Methods.logInfo(null, "---get location object--" + useCacheFlag);
				if (useCacheFlag) {
					LocationCache locationCache = LocationCache
							.getPreferenceCache(mContext);
					// A valid cached fix short-circuits everything: success is reported with
					// timeOut false and the last flag true, and no service is bound.
					if (locationCache.isValid) {
						locateStatusListener.onLocateSuccess(
								locationCache.lat, locationCache.lon, null,
								locationCache.need2deflect, false, true);
						return;
					}
				}
				synchronized (bindingNoticeObj) {
					if (_boundService == null) {
						bindLocateService();
						// 等待服务绑定完成后再在主线程发起定位
						new Thread() {
							public void run() {
								long deadline = System.currentTimeMillis() + locationTimeOut * 1000L;
								// Polls every 20 ms until the service connects, the bind is
								// abandoned, or the timeout passes; with locationTimeOut 20 the
								// thread gives up after 20 seconds.
								while (_boundService == null && bindingService
										&& System.currentTimeMillis() < deadline) {
									try {
										Thread.currentThread();
										Thread.sleep(20);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										// Runs back on the main thread; if the wait ended without
										// a service, the caller gets onLocateFail instead of a
										// location.
										if (_boundService == null) {
											locateStatusListener.onLocateFail();
											return;
										}
										checkLocation(useCacheFlag,
												locateStatusListener,
												needTwiceRequest);
									}
								});
							}

						}.start();
					} else {
						checkLocation(useCacheFlag,
								locateStatusListener, needTwiceRequest);
					}
				}
			}
		});
		Methods.logInfo(null, "=========handler result========="
				+ suc);
	}

	public void onCreate() {
		sp = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// Restores the timeout saved by setLocationTimeOut, falling back to CELLID_TIMEOUT (20)
		// when none was stored.
		locationTimeOut = sp.getInt("edittimeout", CELLID_TIMEOUT);
	}

	protected void checkLBSNotice() {
		LocationCache locationCache = LocationCache.getPreferenceCache(mContext);
		// 距离上一次定位已过 1 小时
		if(System.currentTimeMillis() - locationCache.locateTime > GET_LBS_NOTICE_INTERVAL && !PoiCheckManager.requestting) {
			// Cache use is requested, so a still-valid cache answers at once and goes straight to
			// PoiCheckManager.doPoiCheck with fromCache true.
			checkLocationUnSynchronized(true, new LocateStatusListener() {
				
				@Override
				public void onLocateSuccess(long lat, long lon, JsonObject position,
						int need2deflect, boolean timeout, boolean fromCache) {

					Methods.logInfo(null, "=====shua pao locate success======");
					PoiCheckManager.doPoiCheck(lat, lon, need2deflect,
							position, mContext, fromCache, true);
					
				}
				@Override
				public void onLocateFail() {
					
				}
				@Override
				public void onLocateCancel() {
					
				}
				
				@Override
				public void saveLocation() {
					
				}
			});
		}
	}

	public void onStart() {
		// With continuous locating, the service is bound eagerly so a later request finds
		// _boundService already set.
		if (continueLocating) {
			bindLocateService();
		}
		if (enableLocate && shuaPaoFlag) {
			checkLBSNotice();
		}
		isActivityVisibile = true;
	}

	/**
	 * Synchronized and guarded by bindingService so that concurrent or repeated calls issue only
	 * one bindService; it does nothing when locating is disabled.
	 */
	private synchronized void bindLocateService() {
		if (!bindingService && enableLocate) {
			Intent service = new Intent(mContext, LocationService.class);
			mContext.bindService(service, _connection, 0x0001);
			bindingService = true;
		}
	}

	public void onStop() {
		try {
			// A connected service is unbound and stopped; a bind still in progress is only
			// unbound, and clearing bindingService makes any waiting poll thread give up.
			if (_boundService != null && _connection != null) {
				mContext.unbindService(_connection);
				Intent service = new Intent(mContext, LocationService.class);
				_boundService.stopService(service);
				_boundService = null;
			} else if (bindingService && _connection != null) {
				bindingService = false;
				mContext.unbindService(_connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isActivityVisibile = false;
	}

	/**
	 * Unlike onStop, a pending bind is left alone here; only an already connected service is
	 * unbound and stopped.
	 */
	public void onDestroy() {
		try {
			if (_boundService != null && _connection != null) {
				mContext.unbindService(_connection);
				Intent service = new Intent(mContext, LocationService.class);
				_boundService.stopService(service);
				_boundService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isActivityVisibile = false;
	}

	/**
	 * Handles the codes sent by LocationService: 0 fail, 1 success, 2 cancel, 4 result kept for
	 * later, 6 timeout, 7 success flagged as timed out; other codes are ignored.
	 */
	class LocateHandler extends Handler {

		private boolean resultReady = false;

		private boolean resultTimeout = false;

		private boolean resultTwoSecondReady = false;

		private boolean resultAfterTwoSecondReady = false;

		private LocateStatusListener locationStatusListener;
		private String name;

		private boolean needTwiceRequest = true;

		public LocateHandler(LocateStatusListener locationStatusListener,
				Object lock, String name) {
			this.locationStatusListener = locationStatusListener;
			this.name = name;
		}

		public void setNeedTwiceRequest(boolean needTwiceRequest) {
			this.needTwiceRequest = needTwiceRequest;
		}

		public boolean isResultTwoSecondReady() {
			return resultTwoSecondReady;
		}

		public void setResultTwoSecondReady(boolean resultTwoSecondReady) {
			this.resultTwoSecondReady = resultTwoSecondReady;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public void handleMessage(Message msg) {
			// If the service disconnected before the message arrived, every code is reported as a
			// cancel.
			if (_boundService == null) {
				if (locationStatusListener != null) {
					locationStatusListener.onLocateCancel();
				}
				return;
			}
			JSONObject position = _boundService.getPosition();
			switch (msg.what) {
			case 0:
				// 定位失败
				if (locationStatusListener != null) {
					locationStatusListener.onLocateFail();
				}
				break;
			case 1:
				handleLocation(position, false);
				break;
			case 2:
				// 定位取消
				if (locationStatusListener != null) {
					locationStatusListener.onLocateCancel();
				}
				break;
			case 4:
				// 需要在缓存下一个以备下一次取用
				synchronized (getLock()) {
					setLocationFlag(true);
					// While requestFlag is set, the parsed position is only stored in the cache
					// fields with placeholder coordinates and need2deflect 1; otherwise it is
					// delivered at once.
					if (isRequestFlag()) {
						if (position != null) {
							JsonObject jsonObject = null;
							String jsStr = position.toString();
							if (jsStr != null) {
								JsonValue localVal = JsonParser.parse(jsStr);
								if (localVal instanceof JsonObject) {
									jsonObject = (JsonObject) localVal;
								}
							}
							lonGpsCache = 255000000L;
							latGpsCache = 255000000L;
							setNeed2deflectCache(1);
							setLatlonCache(jsonObject);
							setUseCacheFlagCache(false);
						}
					} else {
						handleLocation(position, false);
					}
				}
				break;
			case 6:
				// 定位超时
				synchronized (getLock()) {
					// Marks the request finished and timed out, then calls the dimissLoading hook,
					// which is empty here.
					setLocationFlag(true);
					setLocationOutTimeFlag(true);
					dimissLoading();
				}
				break;
			case 7:
				handleLocation(position, true);
				break;

			default:
				break;
			}
		}

		/**
		 * @param position
		 *            位置数据
		 * @param twoSecond
		 *            作为 timeOut 参数传给回调
		 */
		private void handleLocation(JSONObject position, boolean twoSecond) {
			try {
				// With needTwiceRequest false no success callback is made at all; a null position
				// throws on toString and is swallowed by the catch, so no callback follows either.
				if (locationStatusListener != null && needTwiceRequest) {
					JsonObject jsonObject = null;
					String jsStr = position.toString();
					if (jsStr != null) {
						JsonValue localVal = JsonParser.parse(jsStr);
						if (localVal instanceof JsonObject) {
							jsonObject = (JsonObject) localVal;
						}
					}
					// Coordinates are not taken from the position: both are the 255000000
					// placeholder, need2deflect is 1, and the last flag is false because the
					// result is not from the cache.
					locationStatusListener.onLocateSuccess(255000000L, 255000000L, jsonObject,
							1, twoSecond, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isLocationFlag() {
		return locationFlag;
	}

	public void setLocationFlag(boolean locationFlag) {
		this.locationFlag = locationFlag;
	}

	public boolean isRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(boolean requestFlag) {
		this.requestFlag = requestFlag;
	}

	public boolean isNeedWait() {
		return needWait;
	}

	public void setNeedWait(boolean needWait) {
		this.needWait = needWait;
	}
	private boolean requestFlag = true;// 是否具有请求数据的权利。false则标识需要原地回调。
	private boolean locationFlag = false;// 是否完成数据请求。true为结束。
	private boolean locationOutTimeFlag = false;// 是否超时。true超时。
	private boolean needWait = false;
	protected boolean needWaitFlag = false;
	protected boolean shuaPaoFlag = true;
	public boolean isLocationOutTimeFlag() {
		return locationOutTimeFlag;
	}

	public void setLocationOutTimeFlag(boolean locationOutTimeFlag) {
		this.locationOutTimeFlag = locationOutTimeFlag;
	}

	/**
	 * A zero-length array used purely as a monitor object for the flag updates in LocateHandler.
	 */
	private final byte[] lock = new byte[0];

	public byte[] getLock() {
		return lock;
	}

	/**
	 * Start at the same 255000000 placeholder that code 4 writes back into them.
	 */
	protected long lonGpsCache = 255000000L;
	protected long latGpsCache = 255000000L;

	private JsonObject latlonCache = null;
	private boolean useCacheFlagCache;
	private int need2deflectCache;

	public JsonObject getLatlonCache() {
		return latlonCache;
	}

	public void setLatlonCache(JsonObject latlonCache) {
		this.latlonCache = latlonCache;
	}

	public boolean isUseCacheFlagCache() {
		return useCacheFlagCache;
	}

	public void setUseCacheFlagCache(boolean useCacheFlagCache) {
		this.useCacheFlagCache = useCacheFlagCache;
	}

	public int getNeed2deflectCache() {
		return need2deflectCache;
	}

	public void setNeed2deflectCache(int need2deflectCache) {
		this.need2deflectCache = need2deflectCache;
	}

	protected void dimissLoading() {
	}

	/**
	 * The call back used by LBS.
	 */
	public interface LocateStatusListener {
		/**
		 * 重新定位失败的回调接口
		 */
		public void onLocateFail();

		/**
		 * 重新定位成功的回调接口
		 * 
		 * @param position
		 *            定位返回的位置JSON对象
		 * @param timeOut
		 *            定位结果的标记
		 */
		public void onLocateSuccess(long lat, long lon, JsonObject position,
									int need2deflect, boolean timeOut, boolean global);

		/**
		 * 重新定位取消的回调接口
		 */
		public void onLocateCancel();

		public void saveLocation();
	}

	@Override
	public void onServiceConnectSuccess() {

	}
}
