/*
 * Gathers the device's position from GPS and network location providers, the serving and
 * neighbouring cell towers, and the connected and scanned Wi-Fi networks, and writes all of it
 * into one shared JSON object. Callers bind, get the service through LocationBinder and call
 * checkPosition with a LocateHandler. That call registers the handler weakly by name, resets the
 * request state, schedules an overall timeout and a two-second mark, and starts each selected
 * source. Each source reports through messages to LocationHandler, which tallies bits in complete
 * and sucess. GPS, network, cancel and timeout messages run completeTask, which picks a result
 * code that closeLocation hands to the registered handlers once the two-second mark has passed.
 */
package com.obvadex.renren.android.lbs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {
    /**
     * Static, so the manager, both listeners and their updating flags are shared by every instance
     * of the service; each onCreate reassigns the manager.
     */
    private static LocationManager locationManager;
    private static LocationListener netl;
    private static LocationListener gpsl;
    /**
     * True while the matching listener is registered; getGPSinfo and getNetWorkinfo check these
     * flags so repeated requests do not register the same listener twice, and stopUpdatingLocation
     * clears them.
     */
    private static boolean gpslUpdating = false;
    private static boolean netlUpdating = false;
    private WifiManager wifiManager;
    private TelephonyManager telephoneManager;

    private LocationBinder binder;
    /**
     * Latest Wi-Fi scan results, refreshed each time getNeighborsInfo runs.
     */
    private List<ScanResult> mWifiList;

    /**
     * Set by getWifiInfo before it calls getNeighborsInfo, which combines it with the scan outcome
     * to choose between TYPE_WIFI and FAIL_WIFI.
     */
    private boolean wifiConn;

    /**
     * Seconds until the intermediate two-second mark that checkPosition schedules.
     */
    public static final int TWO_SECONDE = 2;

    /**
     * Result codes sent as Message.what to registered handlers; completeTask picks the
     * AFTER_TWO_SECOND variants once the two-second mark has passed, and twoSecondTimeOut sends
     * RESULT_TWO_SECOND_READY when no GPS or network fix came before the mark.
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_READY = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_AFTER_TWO_SECOND_FAIL = 3;
    public static final int RESULT_AFTER_TWO_SECOND_READY = 4;
    public static final int RESULT_AFTER_TWO_SECOND_CANCEL = 5;
    public static final int RESULT_TIMEOUT = 6;
    public static final int RESULT_TWO_SECOND_READY = 7;

    /**
     * Each source type is a distinct power of two, so target, complete and sucess can hold several
     * at once; each FAIL value is the negative of its type and is used as Message.what when that
     * source reports failure.
     */
    private static final int FAIL_GSM = -1;
    private static final int FAIL_WIFI = -2;
    public static final int TYPE_GPS = 4;
    private static final int TYPE_GSM = 1;
    public static final int TYPE_NETWORK = 8;
    private static final int FAIL_GPS = -4;
    private static final int FAIL_NETWORK = -8;
    private static final int TYPE_CANCEL = 64;
    private static final int TYPE_TIMEOUT = 16;
    private static final int TYPE_TWO_SECOND_TIMEOUT = 32;
    private static final int TYPE_WIFI = 2;
    private static final int TYPE_USE_CACHE = 128;

    private static final int LOCATION_CACHE_TIME = 30 * 1000;//定位缓存 ，30秒

    /**
     * Maximum number of recent fixes kept per provider in gpsLocationArray and
     * networkLocationArray.
     */
    private static final int LOCATION_ARRAY_MAX_LENGTH = 3;
    /**
     * Minimum time (ms) and distance (m) for GPS updates requested through the handler-taking
     * checkPosition; a 0 ms gap leaves the 10 m distance as the only throttle.
     */
    private static final int LOCATE_UPDATE_MIN_TIME = 0;
    private static final int LOCATE_UPDATE_MIN_DISTANCE = 10;

    /**
     * Set when the two-second mark fires and cleared by each checkPosition; closeLocation delivers
     * results only while it is true.
     */
    private boolean mTwoSecondTimeOut = false;
    /**
     * Set by completeTask when a GPS or network fix arrives; twoSecondTimeOut uses it to choose
     * between delivering RESULT_READY and sending RESULT_TWO_SECOND_READY.
     */
    private boolean mGetLocationSuccessed = false;

    // 当前选择的定位方式，1 gsm, 2 wifi, 4 gps；可使用组合方式来并行.
    private int target = 0;

    // 总共完成的task，进位运算。
    private int complete = 0;
    /**
     * Success bits for completeTask; it holds only the bit of the message currently being handled.
     */
    private int sucess = 0;

    /**
     * Default shared preferences, loaded when a client binds.
     */
    private SharedPreferences settingPre;

    /**
     * Shared result object that every source writes into through locationPut; each handler-taking
     * checkPosition replaces it with an empty one, and getPosition hands it out.
     */
    private static JSONObject location = new JSONObject();
    /**
     * Fix histories are static, so they outlive a request: a new fix republishes the whole list
     * into whichever location object is current.
     */
    private static ArrayList<JSONObject> gpsLocationArray = new ArrayList<JSONObject>();
    private static ArrayList<JSONObject> networkLocationArray = new ArrayList<JSONObject>();

    /**
     * Callers waiting for results, held weakly so a discarded handler can be collected;
     * checkPosition keeps one entry per handler name, and closeLocation empties the list when it
     * delivers.
     */
    private static ArrayList<WeakReference<BaseLocationImpl.LocateHandler>> resultHandlerList = new ArrayList<WeakReference<BaseLocationImpl.LocateHandler>>();

    /**
     * Wall-clock time of the last GPS or network success, set in completeTask.
     */
    private static long lastUpdateTime = 0;

    /**
     * Copied from the last handler-taking checkPosition; when true, closeLocation stops the
     * listeners and pending callbacks before it delivers.
     */
    private boolean closeAfter;
    /**
     * Set by completeTask whenever the handled message carries a success or timeout bit.
     */
    private static boolean ready;
    /**
     * Wall-clock start of the latest checkPosition.
     */
    private long locateTime;

    /**
     * Returned from onBind, so clients bound in the same process can call getService and then call
     * checkPosition and getPosition directly.
     */
    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Preferences are loaded on each bind, while binder already exists from onCreate, so every
        // client gets the same binder instance.
        settingPre = PreferenceManager.getDefaultSharedPreferences(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The manager is stored in a static field, so stopUpdatingLocation and both probes use the
        // manager of the most recently created instance.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        binder = new LocationBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops both listeners and cancels the pending timeout, two-second and network
        // callbacks, so no further result is produced for the departing client.
        stopUpdatingLocation();
        return super.onUnbind(intent);
    }

    /**
     * Cancels the overall timeout, the two-second mark and the delayed network start, then
     * unregisters each listener. Clearing each listener and its flag lets the next request build
     * and register a fresh one. Any exception is caught and printed.
     */
    private void stopUpdatingLocation() {
        try {
            // Remove any timeout postback.
            LocationHandler.removeCallbacks(timeOutRunable);
            LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
            LocationHandler.removeCallbacks(netWorkRunable);

            if (locationManager != null) {
                if (netl != null) {
                    // Stop location fix and callback.
                    locationManager.removeUpdates(netl);

                    // Mark location poller as idle.
                    netlUpdating = false;
                    netl = null;
                }

                if (gpsl != null) {
                    // Stop location fix and callback.
                    locationManager.removeUpdates(gpsl);

                    // Mark location poller as idle.
                    gpslUpdating = false;
                    gpsl = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler when the two-second mark message arrives. After an early GPS or network
     * fix, the registered handlers get RESULT_READY and are removed. Otherwise each live handler
     * gets RESULT_TWO_SECOND_READY once, guarded by its own flag, and stays registered for the
     * final result.
     */
    private void twoSecondTimeOut() {
        mTwoSecondTimeOut = true;

        // checkPosition clears this flag, so only a fix from the current request is delivered here
        // as RESULT_READY.
        if (mGetLocationSuccessed) {
            // The value 1 is RESULT_READY; because mTwoSecondTimeOut was just set, closeLocation
            // delivers it to every handler and empties the list.
            closeLocation(1);
        } else {
            for (int i = 0; i < resultHandlerList.size(); i++) {
                WeakReference<BaseLocationImpl.LocateHandler> watcher = resultHandlerList.get(i);
                if (watcher != null) {
                    BaseLocationImpl.LocateHandler handler = watcher.get();
                    if (handler != null) {

                        if (!handler.isResultTwoSecondReady()) {
                            handler.sendEmptyMessage(RESULT_TWO_SECOND_READY);
                        }
                        handler.setResultTwoSecondReady(true);
                    }
                }
            }
        }
        LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
    }

    /**
     * Posted by checkPosition for timeOutSeconds; its message makes completeTask report
     * RESULT_TIMEOUT.
     */
    private Runnable timeOutRunable = new Runnable() {
        @Override
        public void run() {
            LocationHandler.sendEmptyMessage(TYPE_TIMEOUT);
        }
    };

    /**
     * Posted five seconds after a request that includes the network source; it starts the network
     * provider with 100 * 1000 = 100000 ms minimum time and a 100 m minimum distance.
     */
    private Runnable netWorkRunable = new Runnable() {
        @Override
        public void run() {
            LocationService.this.getNetWorkinfo(100, 100);
        }
    };

    /**
     * Posted two seconds after each request; it goes through the handler so twoSecondTimeOut runs
     * on the handler's thread.
     */
    private Runnable twoSecondstimeOutRunable = new Runnable() {
        @Override
        public void run() {
            LocationHandler.sendEmptyMessage(TYPE_TWO_SECOND_TIMEOUT);
            LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the service, and messages sent from the background GSM task are handled there
     * too. Each message adds its source bit to complete, and successes also set it in sucess. GSM
     * and Wi-Fi messages only tally; GPS, network, cancel, timeout and cache messages call
     * completeTask. Example: FAIL_GSM then TYPE_WIFI gives complete = 1 + 2 = 3.
     */
    private Handler LocationHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Clearing first means, for example, that a timeout arriving after a GPS fix gives
            // sucess 16, not 20.
            sucess = 0;
            switch (msg.what) {
                case FAIL_GSM:
                    complete += TYPE_GSM;
                    break;
                case TYPE_GSM:
                    sucess += TYPE_GSM;
                    complete += TYPE_GSM;
                    break;
                case FAIL_WIFI:
                    complete += TYPE_WIFI;
                    break;
                case TYPE_WIFI:
                    sucess += TYPE_WIFI;
                    complete += TYPE_WIFI;
                    break;
                case FAIL_GPS:
                    complete += TYPE_GPS;
                    break;
                case TYPE_GPS:
                    sucess += TYPE_GPS;
                    complete += TYPE_GPS;
                    completeTask();
                    break;
                case FAIL_NETWORK:
                    complete += TYPE_NETWORK;
                    break;
                case TYPE_NETWORK:
                    sucess += TYPE_NETWORK;
                    complete += TYPE_NETWORK;
                    completeTask();
                    break;
                case TYPE_CANCEL:
                    complete += TYPE_CANCEL;
                    completeTask();
                    break;
                case TYPE_TIMEOUT:
                    complete += TYPE_TIMEOUT;
                    sucess += TYPE_TIMEOUT;
                    completeTask();
                    break;
                // The two-second mark neither tallies nor calls completeTask.
                case TYPE_TWO_SECOND_TIMEOUT:
                    twoSecondTimeOut();
                    break;
                case TYPE_USE_CACHE:
                    sucess += TYPE_USE_CACHE;
                    complete += TYPE_USE_CACHE;
                    completeTask();
                    break;

            }
        }
    };


    /**
     * Builds a text summary of which sources succeeded from the application's string resources,
     * then picks a result code. A non-zero sucess gives RESULT_TIMEOUT when the timeout bit is
     * set. Otherwise it gives RESULT_READY before the two-second mark or
     * RESULT_AFTER_TWO_SECOND_READY after it. With sucess 0, the code comes from complete: cancel
     * first, then timeout, and any GSM or Wi-Fi bit overrides either with a ready code.
     */
    private void completeTask() {
        StringBuffer sb = new StringBuffer();
        if ((sucess & TYPE_GPS) == TYPE_GPS) {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_1));
        } else {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_2));
        }
        if ((sucess & TYPE_GSM) == TYPE_GSM) {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_3));
        } else {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_4));
        }
        if ((sucess & TYPE_WIFI) == TYPE_WIFI) {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_5));
        } else {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_6));
        }
        if ((sucess & TYPE_NETWORK) == TYPE_NETWORK) {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_7));
        } else {
            sb.append(RenrenApplication.getContext().getResources().getString(R.string.LocationService_java_8));
        }
        if ((sucess & TYPE_USE_CACHE) == TYPE_USE_CACHE) {
            sb.append("use cache");
        }

        // Stays RESULT_FAIL only when none of the branches below assigns a code.
        int resultCode = RESULT_FAIL;

        // Only a cancel message gets here with sucess 0, because every other caller of
        // completeTask sets a sucess bit first.
        if (sucess != 0) {
            if ((sucess & TYPE_TIMEOUT) == TYPE_TIMEOUT) {
                resultCode = RESULT_TIMEOUT;
            } else if (!mTwoSecondTimeOut) {

                resultCode = RESULT_READY;
            } else {
                resultCode = RESULT_AFTER_TWO_SECOND_READY;
            }

            ready = true;
            //check gps or network success or not

            if ((sucess & TYPE_NETWORK) == TYPE_NETWORK || (sucess & TYPE_GPS) == TYPE_GPS) {
                // Only GPS or network fixes count as a real location; this flag is what
                // twoSecondTimeOut checks.
                mGetLocationSuccessed = true;
                //update time after gps or network success
                lastUpdateTime = System.currentTimeMillis();
            }
            // After the mark, closeLocation delivers this result, so the pending overall timeout
            // is dropped and cannot send a later RESULT_TIMEOUT.
            if (mTwoSecondTimeOut) {
                LocationHandler.removeCallbacks(timeOutRunable);
            }

        } else {
            // Example: a request with no sources gives complete 64, which is RESULT_CANCEL (2)
            // before the mark and RESULT_AFTER_TWO_SECOND_CANCEL (5) after it.
            if ((complete & TYPE_CANCEL) == TYPE_CANCEL) {
                if (!mTwoSecondTimeOut) {
                    resultCode = RESULT_CANCEL;
                } else {
                    resultCode = RESULT_AFTER_TWO_SECOND_CANCEL;
                }
            } else if ((complete & TYPE_TIMEOUT) == TYPE_TIMEOUT) {
                if (mTwoSecondTimeOut) {
                    resultCode = RESULT_AFTER_TWO_SECOND_FAIL;
                }
            }

            // complete counts failures as well as successes, so a GSM or Wi-Fi bit of either kind
            // turns the code into a ready code.
            if ((complete & TYPE_GSM) == TYPE_GSM) {
                if (!mTwoSecondTimeOut) {
                    resultCode = RESULT_READY;
                } else {
                    resultCode = RESULT_AFTER_TWO_SECOND_READY;
                }
            }

            if ((complete & TYPE_WIFI) == TYPE_WIFI) {
                if (!mTwoSecondTimeOut) {
                    resultCode = RESULT_READY;
                } else {
                    resultCode = RESULT_AFTER_TWO_SECOND_READY;
                }
            }

        }

        // Before the two-second mark, closeLocation delivers nothing, so this code is dropped.
        closeLocation(resultCode);
    }

    /**
     * Before the two-second mark this does nothing. After it, resultCode goes to each live handler
     * in list order and every entry is removed, leaving the list empty. Entries whose handler was
     * collected are removed without a message. With closeAfter set, the listeners and pending
     * callbacks are stopped first.
     */
    public void closeLocation(int resultCode) {
        if (mTwoSecondTimeOut) {

            if (closeAfter) {
                stopUpdatingLocation();
            }

            while (resultHandlerList.size() > 0) {
                WeakReference<BaseLocationImpl.LocateHandler> watcher = resultHandlerList.get(0);
                if (watcher != null) {
                    BaseLocationImpl.LocateHandler handler = watcher.get();
                    if (handler != null) {
                        handler.sendEmptyMessage(resultCode);
                    }
                    resultHandlerList.remove(0);
                }
            }
        }
    }

    /**
     * Entry point for callers. It registers handler, replacing any entry with the same name so a
     * repeated caller gets one result, stores closeAfter and starts a fresh location object. It
     * requests GPS only when preferGPS is set, but always requests GSM, Wi-Fi and network. A null
     * handler registers nothing but still starts the probes. Example: preferGPS true gives target
     * 4 + 1 + 2 + 8 = 15; false gives 11.
     */
    public synchronized void checkPosition(BaseLocationImpl.LocateHandler handler,
                                           int timeOutSeconds, boolean preferGPS, boolean closeAfter) {

        if (handler != null) {
            String name = handler.getName();
            Iterator<WeakReference<BaseLocationImpl.LocateHandler>> it = resultHandlerList.iterator();
            while (it.hasNext()) {
                WeakReference<BaseLocationImpl.LocateHandler> watcher = it.next();
                if (watcher != null) {
                    BaseLocationImpl.LocateHandler tempHandler = watcher.get();
                    if (tempHandler != null) {
                        // Matching is by getName rather than object identity, so a new handler
                        // with an old name replaces the old entry.
                        if (tempHandler.getName().equals(name)) {
                            it.remove();
                        }
                    }
                }
            }

            resultHandlerList.add(new WeakReference<BaseLocationImpl.LocateHandler>(handler));
        }

        this.closeAfter = closeAfter;

        // A fresh object per request; fix histories reappear in it only when the next fix arrives.
        location = new JSONObject();

        // A flag of "0" enables a source; the string overload turns these flags into target bits.
        checkPosition(preferGPS ? "0" : "1", "0", "0", "0", timeOutSeconds, LOCATE_UPDATE_MIN_TIME, LOCATE_UPDATE_MIN_DISTANCE);

    }

    /**
     * Starts a request without registering a handler; each flag equal to "0" enables its source.
     * It resets the two-second and success flags and the tallies, reschedules both timers from
     * now, then starts GSM, GPS and Wi-Fi in that order, with network delayed five seconds.
     * Results reach only handlers already in resultHandlerList.
     */
    public void checkPosition(String gpsFlag, String gsmFlag, String wifiFlag, String netFlag, int timeOutSeconds, int minTime, int minDistance) {

        locateTime = System.currentTimeMillis();

        mTwoSecondTimeOut = false;
        mGetLocationSuccessed = false;

        // Removing first makes a repeated request replace the pending timers instead of adding to
        // them.
        LocationHandler.removeCallbacks(timeOutRunable);
        LocationHandler.removeCallbacks(twoSecondstimeOutRunable);

        // Example: timeOutSeconds 10 posts the timeout at uptime + 10000 ms and the mark at uptime
        // + 2000 ms. A timeout under two seconds fires before the mark, when closeLocation still
        // delivers nothing.
        LocationHandler.postAtTime(timeOutRunable, SystemClock.uptimeMillis() + timeOutSeconds * 1000);
        LocationHandler.postAtTime(twoSecondstimeOutRunable, SystemClock.uptimeMillis() + TWO_SECONDE * 1000);

        // Device model, SDK level and release string joined by semicolons.
        String os = android.os.Build.MODEL + ";" + android.os.Build.VERSION.SDK_INT + ";" + android.os.Build.VERSION.RELEASE;
        locationPut("os_type", os);

        complete = 0;
        sucess = 0;
        target = 0;
        // 根据传入的参数决定所要采取的定位方式。
        if ("0".equals(gpsFlag)) {
            target += 4;
        }

        if ("0".equals(gsmFlag)) {
            target += 1;
        }

        if ("0".equals(wifiFlag)) {
            target += 2;
        }

        if ("0".equals(netFlag))
            target += 8;

        if ((target & TYPE_GSM) == TYPE_GSM) { // 0001
            Log.d("debug", "start gsm");
            // On this model, GSM probing runs on an AsyncTask background thread; its results still
            // return through LocationHandler messages, and locationPut is synchronized for its
            // writes.
            if ("M040".equals(Build.MODEL)) {
                AsyncTask<Void, Void, Void> getGSMInfoAsyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        LocationService.this.getGSMInfo();
                        return null;
                    }
                };
                getGSMInfoAsyncTask.execute();
            } else {
                getGSMInfo();
            }
        }

        if ((target & TYPE_GPS) == TYPE_GPS) { // 0100
            Log.d("debug", "start gps");
            getGPSinfo(minTime, minDistance);
        }

        if ((target & TYPE_WIFI) == TYPE_WIFI) { // 0010
            Log.d("debug", "start wifi");
            getWifiInfo();
        }

        if ((target & TYPE_NETWORK) == TYPE_NETWORK) {
            Log.d("debug", "start network");
            // The network source starts five seconds later, and stopUpdatingLocation cancels the
            // start if the request ends first.
            LocationHandler.postAtTime(netWorkRunable, SystemClock.uptimeMillis() + 5 * 1000);
            //start network delay 5 seconds
        }

        // With no source selected, a cancel message ends the request right away.
        if (target == 0) {
            LocationHandler.sendEmptyMessage(TYPE_CANCEL);
        }

    }

    /**
     * Records the serving cell and up to ten neighbouring cells into location. It reports TYPE_GSM
     * if either query returned something, else FAIL_GSM. A non-null cell location counts as
     * success even when the CDMA branch adds nothing. A thrown exception is caught and printed,
     * and no GSM message is sent.
     */
    private void getGSMInfo() {
        if (telephoneManager == null) {
            LocationHandler.sendEmptyMessage(FAIL_GSM);
            return;
        }


        try {
            boolean gsmInfoSuccess = false;
            boolean neighborInfoSuccess = false;

            CellLocation location = telephoneManager.getCellLocation();

            if (location != null) {
                gsmInfoSuccess = true;

                // GSM cells get a full record with device and subscriber ids, carrier and cell id,
                // plus the area code when Methods.fitApiLevel(5) passes; other cell types go to
                // the CDMA branch.
                if (location instanceof GsmCellLocation) {
                    JSONObject connect_info_object = new JSONObject();

                    GsmCellLocation gsm = (GsmCellLocation) telephoneManager.getCellLocation();
                    if (gsm == null) {
                        // Returning here skips the neighbour query and sends no GSM message.
                        return;
                    }

                    String ts = "" + System.currentTimeMillis();

                    String imei = telephoneManager.getDeviceId();
                    String imsi = telephoneManager.getSubscriberId();
                    String carrier = "";

                    if (telephoneManager.getSimState() == 5) {
                        carrier = telephoneManager.getSimOperator();
                    }

                    // Null ids are stored as empty strings, so these keys are present in every GSM
                    // record.
                    if (imei == null)
                        imei = "";


                    if (imsi == null)
                        imsi = "";

                    if (carrier == null)
                        carrier = "";

                    connect_info_object.put("imei", imei);
                    connect_info_object.put("imsi", imsi);
                    connect_info_object.put("radio_type", "gsm");
                    connect_info_object.put("carrier", carrier);
                    connect_info_object.put("cell_id", String.valueOf(gsm.getCid()));
                    if (Methods.fitApiLevel(5)) {
                        connect_info_object.put("location_area_code", String.valueOf(gsm.getLac()));
                    }
                    connect_info_object.put("time", String.valueOf(System.currentTimeMillis()));
                    Configuration conf = getResources().getConfiguration();
                    if (conf != null) {
                        // MCC，移动国家代码，中国的为460.
                        // MNC 移动网号码，中国移动为00，中国联通为01；
                        connect_info_object.put("home_mobile_conutry_code", String.valueOf(conf.mcc));
                        connect_info_object.put("home_mobile_network_code", String.valueOf(conf.mnc));
                    }
                    locationPut("cell_tower_connected_info", connect_info_object);
                    // mobile_code is 1 (TYPE_GSM) for this record and 2 in the CDMA branch.
                    locationPut("mobile_code", TYPE_GSM);
                } else {
                    // Reads the SDK level from the string field; the CDMA record comes from
                    // NetUtils.getCdmaInfo and is skipped if that returns null.
                    int OSVerint = Integer.parseInt(android.os.Build.VERSION.SDK);
                    if (OSVerint >= 5) {
                        JSONObject connect_cdma_object = NetUtils.getCdmaInfo(telephoneManager);
                        if (connect_cdma_object != null) {
                            Configuration conf = getResources().getConfiguration();
                            if (conf != null) {
                                connect_cdma_object.put("home_mobile_conutry_code", String.valueOf(conf.mcc));
                                connect_cdma_object.put("home_mobile_network_code", String.valueOf(conf.mnc));
                            }
                            locationPut("cdma_cell_tower_connected_info", connect_cdma_object);
                            locationPut("mobile_code", 2);
                        }
                    }
                }
            }

            List<NeighboringCellInfo> neighborCells = null;

            // CID，小区id，取值为0,1~65535
            // LAC，位置区域编码，取值为0..65535
            neighborCells = telephoneManager.getNeighboringCellInfo();
            // A non-null list counts as success even when empty; at most ten non-null entries are
            // written, so 14 neighbours give 10 objects.
            if (neighborCells != null) {
                neighborInfoSuccess = true;
                int num = neighborCells.size();
                if (num > 10) {
                    num = 10;
                }

                if (num > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < num; i++) {
                        NeighboringCellInfo cellInfo = neighborCells.get(i);
                        if (cellInfo != null) {
                            JSONObject object = new JSONObject();
                            object.put("cell_id", String.valueOf(cellInfo.getCid()));
                            if (Methods.fitApiLevel(5)) {
                                object.put("location_area_code", String.valueOf(NetUtils.getLac(cellInfo)));
                            }
                            object.put("signal_strength", String.valueOf(cellInfo.getRssi()));
                            array.put(object);
                        }
                    }

                    JSONObject neighbors_info_object = new JSONObject();
                    neighbors_info_object.put("time", String.valueOf(System.currentTimeMillis()));
                    neighbors_info_object.put("cell_tower_list", array);
                    locationPut("cell_tower_neighbors_info", neighbors_info_object);
                }

            }

            if (gsmInfoSuccess || neighborInfoSuccess) {
                LocationHandler.sendEmptyMessage(TYPE_GSM);

            } else {
                LocationHandler.sendEmptyMessage(FAIL_GSM);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Appends a fix, dropping the oldest once three are kept, and republishes the whole list as
     * gps_location. Example: holding A, B and C, adding D leaves B, C and D. Returns false only if
     * an exception is thrown.
     */
    private boolean putGpsLocation(JSONObject obj) {
        try {
            if (gpsLocationArray.size() >= LOCATION_ARRAY_MAX_LENGTH) {
                gpsLocationArray.remove(0);
            }
            gpsLocationArray.add(obj);
            JSONArray array = new JSONArray();
            for (JSONObject item : gpsLocationArray) {
                array.put(item);
            }
            locationPut("gps_location", array);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Same bounded history as putGpsLocation, published as network_location.
     */
    private boolean putNetworkLocation(JSONObject obj) {
        try {
            if (networkLocationArray.size() >= LOCATION_ARRAY_MAX_LENGTH) {
                networkLocationArray.remove(0);
            }
            networkLocationArray.add(obj);
            JSONArray array = new JSONArray();
            for (JSONObject item : networkLocationArray) {
                array.put(item);
            }
            locationPut("network_location", array);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized so writes from the background GSM task and from listener callbacks do not
     * interleave; a JSON error is printed and reported as false.
     */
    private synchronized boolean locationPut(String key, Object obj) {
        try {
            if (location != null) {
                location.put(key, obj);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            return false;
        }
        return true;
    }


    /**
     * Fails at once without an active, available network or an enabled network provider. Otherwise
     * it creates the listener once and registers it unless already registered, converting seconds
     * to milliseconds. A listener registered by an earlier request keeps its original parameters.
     */
    private void getNetWorkinfo(int seconds, int distance) {
        if (!checkNet(this)) {
            LocationHandler.sendEmptyMessage(FAIL_NETWORK);
            return;
        }

        if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (netl == null) {
                netl = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        final Location mLocation = location;
                        long lat = 0;
                        long lon = 0;
                        double lat_d = mLocation.getLatitude();
                        double lng_d = mLocation.getLongitude();

                        JSONObject obj = new JSONObject();
                        try {
                            // Degrees are stored as integer micro-degrees, and the cast truncates
                            // toward zero: 31.5 becomes 31500000 and -0.0000009 becomes 0.
                            lat = (long) (Double.valueOf(lat_d) * 1E6);
                            lon = (long) (Double.valueOf(lng_d) * 1E6);
                            obj.put("network_lat", String.valueOf(lat));
                            obj.put("network_lon", String.valueOf(lon));
                            obj.put("network_time", String.valueOf(System.currentTimeMillis()));
                            if (mLocation.hasAccuracy()) {
                                obj.put("network_accuracy", String.valueOf(mLocation.getAccuracy()));
                            } else {
                                // "-1" is written when the fix has no accuracy value.
                                obj.put("network_accuracy", "-1");
                            }
                        }catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        // Every fix, including each later update, is appended to the history and
                        // sends TYPE_NETWORK, which runs completeTask again.
                        putNetworkLocation(obj);
                        LocationHandler.sendEmptyMessage(TYPE_NETWORK);
                    }

                    public void onProviderDisabled(String provider) {
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };
            }

            Methods.logInfo(null, "===========request net  update==" + netlUpdating);
            if (!netlUpdating) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, seconds * 1000, distance, netl);
                netlUpdating = true;
            }
        } else {
            LocationHandler.sendEmptyMessage(FAIL_NETWORK);
        }

    }

    /**
     * Records the connected network's details, then reads scan results. wifiConn must be set
     * before getNeighborsInfo, which reports the Wi-Fi outcome for both steps. The object is
     * stored even when it is empty.
     */
    private void getWifiInfo() {
        if (wifiManager == null) {
            LocationHandler.sendEmptyMessage(FAIL_WIFI);
            return;
        }

        WifiInfo info = wifiManager.getConnectionInfo();

        boolean wifiInfoSuccess = false;
        JSONObject object = new JSONObject();
        if (info != null) {
            try {
                wifiInfoSuccess = true;
                object.put("mac_address", info.getMacAddress());
                object.put("wifi_ssid", info.getSSID());
                object.put("wifi_bssid", info.getBSSID());
                object.put("wifi_ip_address", String.valueOf(info.getIpAddress()));
                object.put("time", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        locationPut("wifi_tower_connected_info", object);
        wifiConn = wifiInfoSuccess;

        getNeighborsInfo();

    }

    //获取状态
    private synchronized boolean isProviderEnabled(String provider) {
        // Returns false when there is no manager, when the device does not list the provider, or
        // on any exception, so callers can send their FAIL message directly.
        if (locationManager == null) return false;
        try {
            List<String> allProviders = locationManager
                    .getAllProviders();
            if (allProviders == null
                    || !allProviders.contains(provider)) {
                return false;
            } else {
                return locationManager.isProviderEnabled(provider);
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as getNetWorkinfo without the connectivity check: it sends FAIL_GPS when the
     * provider is off, otherwise it registers the shared listener once. seconds is multiplied by
     * 1000, so the 0 passed by checkPosition gives 0 ms.
     */
    private void getGPSinfo(int seconds, int distance) {

        // 先判断GPS是否打开；
        if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsl == null) {
                gpsl = new LocationListener() {
                    /**
                     * 实现接口函数，地点监听，在这里可以得到经纬度，是通过GPS获取到的经纬度.
                     */
                    public void onLocationChanged(Location location) {
                        final Location mLocation = location;
                        long lat = 0;
                        long lon = 0;
                        double lat_d = mLocation.getLatitude();
                        double lng_d = mLocation.getLongitude();
                        JSONObject obj = new JSONObject();
                        try {
                            lat = (long) (Double.valueOf(lat_d) * 1E6);
                            lon = (long) (Double.valueOf(lng_d) * 1E6);
                            obj.put("gps_lat", String.valueOf(lat));
                            obj.put("gps_lon", String.valueOf(lon));
                            obj.put("gps_time", String.valueOf(System.currentTimeMillis()));
                            if (mLocation.hasAccuracy()) {
                                obj.put("gps_accuracy", String.valueOf(mLocation.getAccuracy()));
                            } else {
                                obj.put("gps_accuracy", "-1");
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Each GPS fix also sends TYPE_GPS, so every update produces another
                        // completeTask result.
                        putGpsLocation(obj);
                        LocationHandler.sendEmptyMessage(TYPE_GPS);
                    }

                    /**
                     * 实现接口函数，GPS关闭监听.
                     */
                    public void onProviderDisabled(String provider) {
                    }

                    /**
                     * 实现接口函数，GPS开启监听.
                     */
                    public void onProviderEnabled(String provider) {
                    }

                    /**
                     * 实现接口函数，GPS状态改变监听.
                     */
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };
            }
            Methods.logInfo(null, "====request gps update===" + gpslUpdating);
            if (!gpslUpdating) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, seconds * 1000, distance, gpsl);
                gpslUpdating = true;
            }

        } else {
            LocationHandler.sendEmptyMessage(FAIL_GPS);
        }
    }

    /**
     * Writes up to ten scan results as SSID, BSSID and signal level. The local sucess hides the
     * field and records only that a scan list was returned. Wi-Fi fails only when there was
     * neither connection info nor a scan list.
     */
    public void getNeighborsInfo() {
        mWifiList = wifiManager.getScanResults();
        boolean sucess = false;
        if (mWifiList != null) {
            sucess = true;

            int num = mWifiList.size();
            // For example, 25 scan results give 10 entries.
            if (num > 10) {
                num = 10;
            }

            if (num > 0) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    obj.put("time", String.valueOf(System.currentTimeMillis()));
                    for (int i = 0; i < num; i++) {
                        ScanResult info = mWifiList.get(i);
                        JSONObject neighbor = new JSONObject();
                        try {
                            neighbor.put("wifi_ssid", String.valueOf(info.SSID));
                            neighbor.put("wifi_bssid", String.valueOf(info.BSSID));
                            neighbor.put("signal_strength", String.valueOf(info.level));
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        array.put(neighbor);
                        obj.put("wifi_tower_list", array);
                    }
                    locationPut("wifi_tower_neighbors_info", obj);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }

        if (!wifiConn && !sucess) {
            LocationHandler.sendEmptyMessage(FAIL_WIFI);
        } else {
            LocationHandler.sendEmptyMessage(TYPE_WIFI);
        }
    }

    /**
     * Returns the shared static object itself, which the probes keep writing into until the next
     * checkPosition replaces it.
     */
    public JSONObject getPosition() {
        return location;
    }

    /**
     * True only when there is an active network that reports itself available.
     */
    private static boolean checkNet(Context context) {
        return checkNet(context, true);
    }

    private static boolean checkNet(Context context,
                                    boolean checkNotificationStatus) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
