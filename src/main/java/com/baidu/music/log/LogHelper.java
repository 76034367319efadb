/*
 * Builds statistics and ad-monitoring log URLs as query strings and sends them with HTTP GET.
 * Every parameter comes from one of the getKeyAndValue overloads as "key=value" and is joined with
 * "&" after a base URL, so getCommonUrl, getBehaviourUrl and getAdCommonUrl each produce a prefix
 * that callers extend with their own fragments. sendLog and sendStartLog hand the work to
 * MinPriorityThreadPool, and each job creates, uses and shuts down its own HTTP client around
 * executeSend. URLs that could not be sent can be stored AES-encrypted through writeUrltoDb,
 * capped at MAX_CACHE_COUNT rows, and sendStartLog later replays and clears them. The single
 * instance from createInstance also holds mutable ad-timing state (timestamp, S2L, L2P, buffct)
 * that the getAd methods read and update between resets.
 */
package com.baidu.music.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import com.baidu.algorithm.aes.AES;
import com.baidu.android.common.util.DeviceId;
import com.baidu.music.Config;
import com.baidu.music.login.LoginManager;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.MinPriorityThreadPool;
import com.baidu.music.model.User;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.DeviceUtil;
import com.baidu.utils.LogUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 日志上传工具类
 * 
 */
public class LogHelper {
    /**
     * Static, so it is shared by every caller and replaced whenever the constructor runs; every
     * method that reads system services, the package manager, the files directory or login state
     * goes through it.
     */
    private static Context mContext;
    /**
     * Row count seen by the last database query in writeUrltoDb; it stays at -1 until a query
     * returns a cursor, and it keeps its old value when a query returns null.
     */
    private int mPendingSize = -1; // 等待发送的日志数量
    /**
     * Upper bound in milliseconds that getConnectTime applies, that is 30 seconds.
     */
    public static final long MAX_CONNECT_TIME = 30 * 1000L;
    public static final long MAX_PLAY_TIME = 20 * 60 * 1000L;

    // 上传的日志的KEY
    public static final String TAG_SDK_VERSION = "v";
    public static final String TAG_PID = "pid";
    public static final String TAG_REF = "ref";
    public static final String TAG_TIME = "time";
    public static final String TAG_MODEL_TYPE = "mt";
    public static final String TAG_PRODUCT = "type";
    public static final String TAG_UID = "cuid";
    public static final String TAG_DEVICE = "mod";
    public static final String TAG_SYSTEM_VERSION = "sv";
    public static final String TAG_CARRIOR = "carrier";
    public static final String TAG_MARKET_CHANNEL = "mc";
    public static final String TAG_MARKET_CHANNEL_ENCODE = "mcs";
    public static final String TAG_DEVICE_MODEL = "dm";
    public static final String TAG_FIRST_LAUNCHER = "fl";
    public static final String TAG_ALBUM = "album";
    public static final String TAG_TRACK_TITLE = "title";
    public static final String TAG_SINGERID = "singerid";
    public static final String TAG_SINGER = "singer";
    public static final String TAG_SONG_FROM = "from";
    public static final String TAG_SONG_UID = "suid";
    public static final String TAG_SONG_VERSION = "svs";
    public static final String TAG_SONG_FROM2 = "from2";
    public static final String TAG_SUCCESS = "s";
    public static final String TAG_BEGIN_TIME = "st";
    public static final String TAG_CONNECT_TIME = "ct";
    public static final String TAG_TOTAL_TIME = "tt";
    public static final String TAG_PLAYED_TIME = "pt";
    public static final String TAG_SONG_IN_LIST = "list";
    public static final String TAG_SONG_IS_LOSSLESS = "ndq";
    public static final String TAG_FACTORY = "fac";
    public static final String TAG_RUNNING_DURATION = "rd";
    public static final String TAG_NETWORK_STATE = "ns";
    public static final String TAG_GPS = "gps";
    public static final String TAG_SOURCE = "source";
    public static final String TAG_LUID = "luid";
    public static final String TAG_TIME_ZONE = "timezone";
    public static final String TAG_VERSION = "ver";
    public static final String TAG_ACTION = "action";

    public static final String TAG_LAUNCHER_TIME = "lt";

    // action
    public static final int ACTION_START_TYPE = 0;
    public static final int ACTION_PLAY_TYPE = 1;
    public static final String ACTION_PLAY100MS = "play100ms";
    public static final int ACTION_PLAY100MS_TYPE = 16;
    public static final String ACTION_PLAYSTART = "playstart";
    public static final int ACTION_PLAYSTART_TYPE = 15;
    public static final String ACTION_PLAYEND = "playend";
    public static final int ACTION_PLAYEND_TYPE = 17;
    public static final String ACTION_LOADPIC = "loadpic";
    public static final int ACTION_LOADPIC_TYPE = 18;
    public static final String ACTION_LOADMATIERAL = "loadmatieral";
    public static final int ACTION_LOADMATIERAL_TYPE = 14;
    public static final String ACTION_LOADTACTIC = "loadtactic";
    public static final int ACTION_LOADTACTIC_TYPE = 13;

    public static final int ACTION_BEHAVIOUR_TYPE = 12;
    public static final int ACTION_DOWNLOAD_TYPE = 2;
    public static final int ACTION_LYRIC_TYPE = 3;
    public static final int ACTION_IMAGE_TYPE = 4;
    public static final int ACTION_ADD_FAV_TYPE = 5;
    public static final int ACTION_CANCEL_FAV_TYPE = 6;
    public static final int ACTION_SETTINGS_TYPE = 7;
    public static final int ACTION_SEARCH_TYPE = 8;
    public static final int ACTION_SHARE_TYPE = 9;
    public static final int ACTION_INSTALL_TYPE = 10;
    public static final int ACTION_LOCALPLAY_TYPE = 11;

    private static final String ACTION_START = "start";
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_DOWNLOAD = "dl";
    private static final String ACTION_LYRIC = "lrc";
    private static final String ACTION_IMAGE = "img";
    public static final String ACTION_ADD_FAV = "af";
    public static final String ACTION_CANCEL_FAV = "cf";
    private static final String ACTION_SETTINGS = "setting";

    private static final String ACTION_INSTALL = "install";

    public static final String ACTION_SHARE = "share";
    public static final String ACTION_SEARCH = "search";
    private static final String ACTION_LOCALPLAY = "localplay";

    public static final String ACTION_BEHAVIOUR = "behaviour";

    // AES加密密钥
    private static final String KEY = "YOUR_AES_KEY";

    // 基本日志URL
    private static final String BASE_URL = "http://click.logs.example/v.gif?";

    // 分隔符
    public static final String SEPARATE_DOT = "=";

    // 参数分隔符
    public static final String PARAM_SEP = "&";

    /**
     * writeUrltoDb stops storing new rows once this many are already cached.
     */
    private static final int MAX_CACHE_COUNT = 20;

    private static DefaultHttpClient mHttpClient;

    /**
     * Sent as the pid parameter by getPid.
     */
    private int mDefaultPid = 121;
    private String mDefaultRef = "sdk";
    private String mUid = "";

    // 设备型号
    private String mDeviceModel = "";

    // 设备信息工具类
    private DeviceUtil mDeviceInfo;

    // 日志信息工具类
    private static LogHelper mLogUtils;

    /**
     * Codes sent in the ns parameter by getNetworkState; getAdNet uses its own values 1 and 2 with
     * the meanings swapped.
     */
    private static final int NETWORK_STATE_UNKNOWN = 0;
    private static final int NETWORK_STATE_CELL = 1;
    private static final int NETWORK_STATE_WIFI = 2;

    private static final String DEVICE_ANDROID = "android";

    private static final String SOURCE_ONLINE = "online";

    // 被打开的次数
    public int mFirstLauncher = -1;

    /**
     * Name of the marker file whose absence means a first launch; it is appended directly to the
     * files directory path.
     */
    private static final String FILE = "first_launch";

    private static final String FROM_SDK = "SDK";

    // 歌单名
    private String mSongInList = "";

    /**
     * Fixed value of the type parameter written by getProduct.
     */
    private static final String PRODUCT_TING = "7";

    private static final String PARAM_MEID = "MEID";
    private static final String PARAM_IMEI = "IMEI";

    private static final String TAG = "LogHelper";

    // 广告url
    private static final String AD_URL = "http://log.ads.example/maamonitor/v.gif?";

    /**
     * Keys of the ad-monitoring URL that getAdCommonUrl and the getAd methods build.
     */
    public static final String AD_TAG_UA = "ua";
    public static final String AD_TAG_VERSION = "version";
    public static final String AD_TAG_TIMESTAMP = "timestamp";
    public static final String AD_TAG_NET = "net";
    public static final String AD_TAG_PRODUCT = "product";
    public static final String AD_TAG_FROM = "from";
    public static final String AD_TAG_S2L = "s2l";
    public static final String AD_TAG_L2P = "l2p";
    public static final String AD_TAG_PIC2LOAD = "pic2load";
    // 取缓冲次数，即一首歌卡顿几次
    public static final String AD_TAG_BUFFCT = "buffct";
    // 当前执行的策略ID
    public static final String AD_TAG_TACTICS_ID = "tactics_id";
    // 当前分类类型
    public static final String AD_TAG_LISTEN_TYPE = "listen_type";
    // 当前分类ID
    public static final String AD_TAG_LISTEN_TYPE_ID = "listen_type_id";
    // 歌曲播放路径,com_id
    public static final String AD_TAG_COM_ID = "com_id";

    // 专辑
    public final static String AD_TAG_LISTEN_TYPE_ALBUM = "2";
    // 歌手
    public final static String AD_TAG_LISTEN_TYPE_SINGER = "1";
    // 场景
    public final static String AD_TAG_LISTEN_TYPE_SCENE = "6";
    // 歌单
    public final static String AD_TAG_LISTEN_TYPE_PLAYLIST = "3";
    // 电台
    public final static String AD_TAG_LISTEN_TYPE_RADIO = "7";
    // 临时列表
    public final static String AD_TAG_LISTEN_TYPE_TEMPLIST = "8";
    // 特殊Ad
    public final static String AD_TAG_LISTEN_TYPE_SPECIAL_AD = "9";
    // 定制歌单
    public final static String AD_TAG_LISTEN_TYPE_CUSTOM = "5";
    // 榜单
    public final static String AD_TAG_LISTEN_TYPE_TOPLIST = "4";
    // 收藏
    public final static String AD_TAG_LISTEN_TYPE_FAVORITE = "10";

    // 时间戳 收到请求
    public long timestamp = -1;
    // 收到请求到播放的时间 s2l
    public long S2L = -1;
    // 准备好播放 到开始播放的时间 l2p
    public long L2P = -1;
    // 图片加载时间
    public long PIC2LOAD = -1;
    // From
    public String from = "open";
    // Product
    public String product = "music";
    // 当前TacticsId
    public String currentTacticsId = null;
    // 当前分类
    public String currentListenType = null;
    // 当前分类ID
    public String currentListenTypeId = null;
    // 取缓冲次数，即一首歌卡顿几次
    public long buffct = 0;

    /**
     * 构造方法
     * 
     * @param context
     */
    private LogHelper(Context context) {
        super();

        // The constructor is private, so createInstance is the only place that builds an instance
        // and sets these fields.
        mContext = context;
        mDeviceInfo = new DeviceUtil(context);
        mHttpClient = HttpHelper.createHttpClient();
    }

    /**
     * 返回对象
     * 
     * @param context
     * @return
     */
    public static synchronized LogHelper createInstance(Context context) {
        // Lazy singleton guarded by the method's lock; only the first context passed in is kept,
        // and later contexts are ignored while the instance exists.
        if (mLogUtils == null) {
            mLogUtils = new LogHelper(context);
        }
        return mLogUtils;
    }

    /**
     * 读取缓存中的日志 发送到服务器
     */
    public void sendStartLog(final Context context) {
        // A null context ends the call before any job is queued.
        if (context == null) {
            return;
        }
        MinPriorityThreadPool.submit(new Job() {
            @Override
            protected void run() {
                // Runs on the pool thread, so the database read and all sends happen off the
                // caller's thread.
                Cursor cursor = LogDatabaseHelper.queryAllLog(context);
                if (cursor == null) {
                    return;
                }
                LogUtil.d(TAG, "+++send start log , count is >>>" + cursor.getCount());
                List<ContentValues> failed = new ArrayList<ContentValues>();
                DefaultHttpClient httpClient = null;
                try {
                    httpClient = HttpHelper.createHttpClient();
                    while (cursor.moveToNext()) {
                        try {
                            // Column 1 holds the encrypted URL stored under log_data and is
                            // decrypted with the same KEY that writeUrltoDb used; a row whose
                            // decryption or send throws is skipped, so it is neither sent nor
                            // kept.
                            String encrypted = cursor.getString(1);
                            String data = AES.decrypt(KEY, encrypted);
                            // Each row is sent here; rows whose send fails are stored again below.
                            if (!executeSend(httpClient, data)) {
                                // The row is rebuilt from the still-encrypted text and its action
                                // column, so nothing is encrypted again.
                                ContentValues values = new ContentValues();
                                values.put("log_data", encrypted);
                                values.put("action", cursor.getString(cursor.getColumnIndex("action")));
                                failed.add(values);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor must be closed before clearLog empties the table below; the
                    // shared client is shut down once, after all rows are done.
                    cursor.close();
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
                // 将缓存日志数据清理
                LogDatabaseHelper.clearLog(context);
                for (ContentValues values : failed) {
                    LogDatabaseHelper.insertLog(context, values);
                }
            }
        });
    }

    /**
     * 执行发送
     * 
     * @param httpClient
     * @param url
     * @return
     */
    public static boolean executeSend(DefaultHttpClient httpClient, String url) {
        // An empty URL counts as sent, so sendStartLog drops such a row instead of storing it
        // again.
        if (TextUtil.isEmpty(url)) {
            return true;
        }

        // Spaces are escaped as %20 because HttpGet rejects a raw space in a URI; the string then
        // passes through Config.serverUrl before the request is built.
        HttpGet httpGet = new HttpGet(Config.serverUrl(url.replace(" ", "%20")));
        try {
            HttpResponse response = httpClient.execute(httpGet);
            int statuscode = response.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "+++sendUrl" + ",statuscode:" + statuscode + ",url:" + url);
            // Any status code counts as success, and only an exception makes the method return
            // false. Consuming the entity releases the connection, so the same client can run the
            // next request in sendStartLog's loop.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            return true;
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "+++Arg exception trying to execute request for  : " + e);
            httpGet.abort();
        } catch (IOException e) {
            LogUtil.d(TAG, "IOException trying to execute request for " + e);
            httpGet.abort();
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception trying to execute request for " + e);
            httpGet.abort();
        }

        return false;
    }

    /**
     * 执行具体的HttpClient请求
     */
    public void sendLog(final String url, String action) {
        MinPriorityThreadPool.submit(new Job() {
            @Override
            protected void run() {
                // The empty check runs inside the job, so an empty URL still queues a job that
                // does nothing.
                if (TextUtil.isEmpty(url)) {
                    return;
                }
                DefaultHttpClient httpClient = null;
                try {
                    // Each job builds its own client and shuts it down when the send is done.
                    httpClient = HttpHelper.createHttpClient();
                    executeSend(httpClient, url);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        });
    }

    /**
     * 把没有发出去的Ur写入数据库
     * 
     * @param actionType
     * @param url
     * @return
     */
    public boolean writeUrltoDb(int actionType, String url) {
        // An empty URL reports true without touching the database.
        if (TextUtil.isEmpty(url)) {
            return true;
        }
        // getAction returns the whole "action=..." fragment, and that fragment is what goes into
        // the action column.
        String action = getAction(actionType);
        if (TextUtil.isEmpty(action)) {
            return true;
        }
        LogUtil.d(TAG, "+++writeUrltoDb..");
        // The pending count is read from the table again on every call; with 20 rows already
        // stored, the method returns false and writes nothing.
        Cursor cursor = LogDatabaseHelper.queryAllLog(mContext);
        if (cursor != null) {
            mPendingSize = cursor.getCount();
            cursor.close();
        }
        if (mPendingSize >= MAX_CACHE_COUNT) {
            return false;
        }
        ContentValues values = new ContentValues();
        try {
            // If encryption throws, the row is still inserted, with only its action column filled.
            values.put("log_data", AES.encrypt(KEY, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put("action", action);
        LogDatabaseHelper.insertLog(mContext, values);
        return true;
    }

    /**
     * 获取action
     * 
     * @param actionType
     * @return
     */
    public String getAction(int actionType) {
        // Maps a type to its name through chained comparisons; for example, 11 gives
        // "action=localplay" and 12 gives "action=".
        String action = "";
        if (0 == actionType) {
            action = ACTION_START;
        } else if (1 == actionType) {
            action = ACTION_PLAY;
        } else if (11 == actionType) {
            action = ACTION_LOCALPLAY;
        } else if (2 == actionType) {
            action = ACTION_DOWNLOAD;
        } else if (3 == actionType) {
            action = ACTION_LYRIC;
        } else if (4 == actionType) {
            action = ACTION_IMAGE;
        } else if (5 == actionType) {
            action = ACTION_ADD_FAV;
        } else if (6 == actionType) {
            action = ACTION_CANCEL_FAV;
        } else if (7 == actionType) {
            action = ACTION_SETTINGS;
        } else if (8 == actionType) {
            action = ACTION_SEARCH;
        } else if (9 == actionType) {
            action = ACTION_SHARE;
        } else if (10 == actionType) {
            action = ACTION_INSTALL;
        }

        return getKeyAndValue(TAG_ACTION, action);
    }

    /**
     * 公共日志URL
     * 
     * @return
     */
    public String getCommonUrl() {
        // BASE_URL already ends with "?", so fragments are joined with "&" only; getProduct adds
        // three fragments of its own, so the result carries eleven parameters.
        StringBuilder postBody = new StringBuilder();
        postBody.append(BASE_URL);
        postBody.append(getPid()); // 1.pid
        postBody.append(PARAM_SEP);
        postBody.append(getRef()); // 2.ref
        postBody.append(PARAM_SEP);
        postBody.append(getProduct()); // 3.type
        postBody.append(PARAM_SEP);
        postBody.append(getDevice()); // 4. mod
        postBody.append(PARAM_SEP);
        postBody.append(getDeviceUID()); // 5.cuid
        postBody.append(PARAM_SEP);
        postBody.append(getDeviceModel()); // 6.dm
        postBody.append(PARAM_SEP);
        postBody.append(getNetworkState()); // 7.ns
        postBody.append(PARAM_SEP);
        postBody.append(getActionHappenTime()); // 8.time
        postBody.append(PARAM_SEP);
        postBody.append(getSource());

        return postBody.toString();
    }

    /**
     * 拼接的url
     */
    public String getBehaviourUrl() {
        // Same base URL as getCommonUrl but with a different parameter set: user id, time zone,
        // GPS and app version are added here, while product, ref and network state are left out.
        StringBuilder body = new StringBuilder();
        body.append(BASE_URL);
        body.append(getDeviceUID());
        body.append(PARAM_SEP);
        body.append(getLuId());
        body.append(PARAM_SEP);
        body.append(getDevice());
        body.append(PARAM_SEP);
        body.append(getPid());
        body.append(PARAM_SEP);
        body.append(getDeviceModel());
        body.append(PARAM_SEP);
        body.append(getActionHappenTime());
        body.append(PARAM_SEP);
        body.append(getTimeZone());
        body.append(PARAM_SEP);
        body.append(getVersion());
        body.append(PARAM_SEP);
        body.append(getSoftwareVersion());
        body.append(PARAM_SEP);
        body.append(getType());
        body.append(PARAM_SEP);
        body.append(getGps());
        return body.toString();
    }

    /**
     * 用户id
     * 
     * @return
     */
    public String getLuId() {
        StringBuilder body = new StringBuilder();
        // When no user is logged in, null is passed as the luid value.
        LoginManager loginManager = LoginManager.getInstance(mContext);
        User user = loginManager.getUser(mContext);
        if (user != null) {
            body.append(getKeyAndValue(TAG_LUID, user.getUid()));
        } else {
            body.append(getKeyAndValue(TAG_LUID, null));
        }
        return body.toString();
    }

    /**
     * 时区
     * 
     * @return
     */
    public String getTimeZone() {
        // Short standard name of the default zone, ignoring daylight time, so the value stays the
        // same all year.
        return getKeyAndValue(TAG_TIME_ZONE, "" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
    }

    /**
     * ver日志版本号
     * 
     * @return
     */
    public String getVersion() {
        return getKeyAndValue(TAG_VERSION, "1.0");
    }

    /**
     * 软件版本号
     * 
     * @return
     */
    public String getSoftwareVersion() {
        // Sends the versionName of the running package under the key "ver"; if the lookup fails,
        // null is passed as the value instead.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            return getKeyAndValue(TAG_VERSION, pinfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getKeyAndValue(TAG_VERSION, null);
    }

    /**
     * UE类型
     * 
     * @return
     */
    public String getType() {
        return getKeyAndValue("type", "status");
    }

    /**
     * GPS经纬度
     * 
     * @return
     */
    public String getGps() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Uses only the last fix cached for the GPS provider and makes no new location request;
        // the fourth field is the current time, not the time of the fix.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc != null) {
            String body = loc.getLongitude() + "," + loc.getLatitude() + "," + loc.getSpeed() + ","
                    + System.currentTimeMillis();
            return getKeyAndValue(TAG_GPS, body);
        }
        return getKeyAndValue(TAG_GPS, null);
    }

    /**
     * 获取设备唯一ID
     * 
     * @return 闪现[唯一]设备ID
     */
    public String getDeviceUID() {
        // DeviceId is queried on every call, and the result overwrites mUid.
        mUid = DeviceId.getDeviceID(mContext);
        return getKeyAndValue(TAG_UID, mUid);
    }

    /**
     * 获取Pid
     * 
     * @return 闪现发给后台的Pid标识
     */
    public String getPid() {
        return getKeyAndValue(TAG_PID, mDefaultPid);
    }

    /**
     * 获取Ref
     * 
     * @return 闪现发给后台的Ref标识
     */
    public String getRef() {
        return getKeyAndValue(TAG_REF, mDefaultRef);
    }

    /**
     * 获取action发生时间
     * 
     * @return
     */
    public String getActionHappenTime() {
        // Milliseconds since the epoch at the moment the URL is built.
        return getKeyAndValue(TAG_TIME, System.currentTimeMillis());
    }

    /**
     * 获取日志来源
     * 
     * @return
     */
    public String getSource() {
        return getKeyAndValue(TAG_SOURCE, SOURCE_ONLINE);
    }

    /**
     * 渠道号加密
     * 
     * @return
     */
    private String getMCEncode() {
        // The client id of the stored public credentials token serves as the channel value; if
        // encryption fails, the method returns null instead of a fragment.
        String marketChannel = OAuthHelper.getToken(mContext, "public_client_credentials_token").getClientId();
        try {
            marketChannel = getKeyAndValue(TAG_MARKET_CHANNEL_ENCODE,
                    com.baidu.algorithm.aes.AES.encrypt(KEY, marketChannel));
        } catch (Exception e) {
            e.printStackTrace();
            marketChannel = null;
        }

        return marketChannel;
    }

    /**
     * 获取产品
     * 
     * @return
     */
    public String getProduct() {
        // Produces three parameters in one string, for example "type=7&mc=ID&mcs=ENC", carrying
        // both the plain and the AES-encrypted channel id.
        String tempStr = TAG_PRODUCT + SEPARATE_DOT + PRODUCT_TING;
        String mc = getMarketChannel();
        String eMc = getMCEncode();
        StringBuilder body = new StringBuilder();
        body.append(tempStr);
        body.append(PARAM_SEP);
        body.append(mc);
        body.append(PARAM_SEP);
        body.append(eMc);

        return body.toString();
    }

    /**
     * 获取设备
     * 
     * @return
     */
    public String getDevice() {
        return getKeyAndValue(TAG_DEVICE, DEVICE_ANDROID);
    }

    /**
     * 获取设备型号
     * 
     * @return
     */
    public String getDeviceModel() {
        // Cached after the first non-empty read; getAdUa shares this cache.
        if (mDeviceModel == null || mDeviceModel.length() == 0) {
            mDeviceModel = DeviceUtil.getPhoneVersion();
        }
        return getKeyAndValue(TAG_DEVICE_MODEL, mDeviceModel);
    }

    /**
     * 获取系统版本号
     * 
     * @return
     */
    public String getSystemVersion() {
        return getKeyAndValue(TAG_SYSTEM_VERSION, DeviceUtil.getSdkVersion());
    }

    /**
     * 获取运营商
     * 
     * @return
     */
    public String getCarrior() {
        // 返回字段为空
        return getKeyAndValue(TAG_CARRIOR, "");
    }

    /**
     * 获取渠道号
     * 
     * @return
     */
    public String getMarketChannel() {
        return getKeyAndValue(TAG_MARKET_CHANNEL,
                OAuthHelper.getToken(mContext, "public_client_credentials_token").getClientId());
    }

    /**
     * 获取是第几期打开
     * 
     * @return
     */
    public String getFirstLauncher() {
        // The first call on a device yields "fl=1" and creates the marker file, so later calls
        // yield "fl=0"; if the file cannot be created, the next call reports 1 again.
        StringBuilder body = new StringBuilder();
        body.append(TAG_FIRST_LAUNCHER);
        body.append(SEPARATE_DOT);
        if (isFirstLauch()) {
            body.append("1");
            try {
                String dirPath = mContext.getFilesDir() + FILE;
                File file = new File(dirPath);
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            body.append("0");
        }
        return body.toString();
    }

    /**
     * 是否首次打开此应用
     * 
     * @return
     */
    public boolean isFirstLauch() {
        // A launch counts as the first only while the marker file is absent.
        String dirPath = mContext.getFilesDir() + FILE;
        File file = new File(dirPath);
        return !file.exists();
    }

    /**
     * 设置第一次打开
     */
    public void setFirstLaunch() {
        // Creates the marker without producing a log parameter, and leaves an existing file alone.
        String dirPath = mContext.getFilesDir() + FILE;
        File file = new File(dirPath);

        if (file.exists()) {
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 歌曲ID
     * 
     * @param songUid
     * @return
     */
    public String getSongUid(String songUid) {
        // An empty id yields "suid=" with no value.
        if (TextUtil.isEmpty(songUid)) {
            return getKeyAndValue(TAG_SONG_UID, "");
        } else {
            return getKeyAndValue(TAG_SONG_UID, songUid);
        }
    }

    /**
     * 获取歌曲版本
     * 
     * @param songVersion
     * @return
     */
    public String getSongVersion(String songVersion) {
        if (TextUtil.isEmpty(songVersion)) {
            return getKeyAndValue(TAG_SONG_VERSION, "");
        } else {
            return getKeyAndValue(TAG_SONG_VERSION, songVersion);
        }
    }

    /**
     * 歌手
     * 
     * @param singer
     * @return
     */
    public String getSinger(String singer) {

        // The name is URL-encoded with Config.ENCODING, so characters such as "&" or "=" cannot
        // break the query string; an unsupported encoding returns null instead of a fragment.
        try {
            if (TextUtil.isEmpty(singer)) {
                return getKeyAndValue(TAG_SINGER, "");
            } else {
                return getKeyAndValue(TAG_SINGER, URLEncoder.encode(singer, Config.ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 歌手Id
     */
    public String getSingerId(String id) {
        // Unlike getSinger, an encoding failure here is passed over silently and null is returned.
        String singerId = null;
        try {
            if (TextUtil.isEmpty(id)) {
                singerId = getKeyAndValue(TAG_SINGERID, "");
            } else {
                singerId = getKeyAndValue(TAG_SINGERID, URLEncoder.encode(id, Config.ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return singerId;
    }

    /**
     * 歌曲名字
     * 
     * @param title
     * @return
     */
    public String getTrackTitle(String title) {

        try {
            if (TextUtil.isEmpty(title)) {
                return getKeyAndValue(TAG_TRACK_TITLE, "");
            } else {
                return getKeyAndValue(TAG_TRACK_TITLE, URLEncoder.encode(title, Config.ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 专辑名
     * 
     * @param albumTitle
     * @return
     */
    public String getAlbum(String albumTitle) {

        try {
            if (TextUtil.isEmpty(albumTitle)) {
                return getKeyAndValue(TAG_ALBUM, "");
            } else {
                return getKeyAndValue(TAG_ALBUM, URLEncoder.encode(albumTitle, Config.ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 播放时长
     * 
     * @param playTime
     * @return
     */
    public String getDuration(long playTime) {
        // Uses the same "pt" key as getPlayTime but goes through the long overload, so a negative
        // time gives "pt=" with no value.
        return getKeyAndValue(TAG_PLAYED_TIME, playTime);
    }

    /**
     * 播放时来源
     * 
     * @param source
     * @return
     */
    public String getFrom(String source) {
        // The source argument is not read; the value is always "SDK".
        return getKeyAndValue(TAG_SONG_FROM, FROM_SDK);
    }

    /**
     * 播放时来源2
     * 
     * @param source
     * @return
     */
    public String getFrom2(String source) {
        return getKeyAndValue(TAG_SONG_FROM2, FROM_SDK);
    }

    /**
     * 是否播放成功
     * 
     * @param success
     * @return
     */
    public String getSuccess(boolean success) {
        return getKeyAndValue(TAG_SUCCESS, success);
    }

    /**
     * 播放开始时间
     * 
     * @param time
     * @return
     */
    public String getBeginTime(long time) {
        return getKeyAndValue(TAG_BEGIN_TIME, time);
    }

    /**
     * 连接时间
     * 
     * @param connectTime
     * @return
     */
    public String getConnectTime(long connectTime) {
        // Clamps the value into 0..MAX_CONNECT_TIME; for example, -5 becomes "ct=0" and 45000
        // becomes "ct=30000".
        if (connectTime < 0) {
            connectTime = 0;
        } else if (connectTime > MAX_CONNECT_TIME) {
            connectTime = MAX_CONNECT_TIME;
        }
        return getKeyAndValue(TAG_CONNECT_TIME, connectTime);
    }

    /**
     * 播放时间
     * 
     * @param time
     * @return
     */
    public String getPlayTime(long time) {
        // Goes through the String overload, so a negative time is sent as it is, for example
        // "pt=-1", unlike getDuration.
        return getKeyAndValue(TAG_PLAYED_TIME, time + "");
    }

    /**
     * 歌曲长度
     * 
     * @param time
     * @return
     */
    public String getTotalTime(long time) {
        return getKeyAndValue(TAG_TOTAL_TIME, time);
    }

    /**
     * 得到歌曲所属歌单
     * 
     * @return
     */
    public String getSongInList() {
        return getKeyAndValue(TAG_SONG_IN_LIST, mSongInList);
    }

    /**
     * 得到日志来源
     * 
     * @param from
     * @return
     */
    public String getSongFrom(String from) {
        // A blank source falls back to "from=SDK"; a given source is sent without URL encoding.
        StringBuilder body = new StringBuilder();
        body.append(TAG_SONG_FROM);
        body.append(SEPARATE_DOT);
        if (TextUtil.isEmpty(from)) {
            body.append(FROM_SDK);
        } else {
            body.append(from);
        }
        return body.toString();
    }

    /**
     * 是否为无损音质
     * 
     * @param lossless
     * @return
     */
    public String isLossless(boolean lossless) {
        // Sent as 1 or 0, for example "ndq=1" for lossless.
        int nLossless = lossless ? 1 : 0;
        return getKeyAndValue(TAG_SONG_IS_LOSSLESS, nLossless);
    }

    /**
     * 获取手机厂家
     * 
     * @return
     */
    public String getFactory() {
        // The manufacturer name is not URL-encoded; a space in it becomes %20 only later, in
        // executeSend.
        return getKeyAndValue(TAG_FACTORY, Build.MANUFACTURER);
    }

    /**
     * 获取SDK版本号
     * 
     * @return
     */
    public String getSdkVersion() {
        return getKeyAndValue(TAG_SDK_VERSION, "3.2.1");
    }

    /**
     * 根据Key 和Value 生成一段带分隔符的字符串
     * 
     * @param key
     * @param value
     * @return
     */
    public static String getKeyAndValue(String key, boolean value) {
        StringBuilder body = new StringBuilder();
        body.append(key);
        body.append(SEPARATE_DOT);
        // Booleans are sent as 1 and 0 rather than true and false.
        if (value) {
            body.append(1);
        } else {
            body.append(0);
        }
        return body.toString();
    }

    /**
     * 根据Key 和Value 生成一段带分隔符的字符串
     * 
     * @param key
     * @param value
     * @return
     */
    public static String getKeyAndValue(String key, long value) {
        StringBuilder body = new StringBuilder();
        body.append(key);
        body.append(SEPARATE_DOT);
        // A negative number leaves the value empty, so the -1 that the ad fields use for "not
        // measured" produces "key=", for example "s2l=".
        if (value >= 0) {
            body.append(value);
        }
        return body.toString();
    }

    /**
     * 根据Key 和Value 生成一段带分隔符的字符串
     * 
     * @param key
     * @param value
     * @return
     */
    public static String getKeyAndValue(String key, String value) {
        StringBuilder body = new StringBuilder();
        body.append(key);
        body.append(SEPARATE_DOT);
        // A value that TextUtil.isEmpty reports as empty gives "key=" with nothing after it; the
        // value is not URL-encoded here.
        if (!TextUtil.isEmpty(value)) {
            body.append(value);
        }
        return body.toString();
    }

    /**
     * 网络状态
     * 
     * @return
     */
    public String getNetworkState() {
        String networkState = TAG_NETWORK_STATE + SEPARATE_DOT;
        ConnectivityManager connManage = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManage.getActiveNetworkInfo();
        int network = NETWORK_STATE_UNKNOWN;
        if (networkInfo != null) {
            // Compares the type name, not the type constant; any other type, such as ethernet,
            // stays at 0.
            if ("wifi".equalsIgnoreCase(networkInfo.getTypeName())) {
                network = NETWORK_STATE_WIFI;
            } else if ("mobile".equalsIgnoreCase(networkInfo.getTypeName())) {
                network = NETWORK_STATE_CELL;
            }
        }
        return networkState + network;

    }

    /**
     * 是否有网络连接
     * 
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            LogUtil.d(TAG, "+++couldn't get connectivity manager");
        } else {
            // Returns true if any network, not only the active one, is CONNECTED; a missing
            // service or a missing list yields false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogUtil.d(TAG, "+++network is available");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 把用户操作日志写入SD卡
     * 
     * @param filename
     * @param url
     * @param head
     */
    private static void writeToSdcard(String filename, String url, String head) {
        // Writes only when LogUtil reports debug mode; otherwise the call does nothing.
        if (!LogUtil.isDebugMode()) {
            return;
        }
        LogUtil.d(TAG, "writeToSdcard: action " + head + " url:>>" + url);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filename;
        File file = new File(path);
        FileUtil.checkDir(file.getParent());
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode; each call adds a "date time  head" line followed by a line
            // holding the URL.
            fos = new FileOutputStream(file, true);
            String day = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
            fos.write(day.getBytes());
            fos.write(("  " + head).getBytes());
            fos.write("\n".getBytes());
            fos.write(url.getBytes());
            fos.write("\n".getBytes());
        } catch (IOException e) {
            LogUtil.d(TAG, "writeToSdcard" + ",IOException");
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "writeToSdcard" + ",NumberFormatException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The optional tactics and listen-type parameters are added only when set, and resetAdvDatas
     * does not clear them, so they carry over to later URLs until they are set again.
     */
    public String getAdCommonUrl() {
        StringBuilder postBody = new StringBuilder();
        postBody.append(AD_URL);
        postBody.append(getDeviceUID());
        postBody.append(PARAM_SEP);
        postBody.append(getAdFrom());
        postBody.append(PARAM_SEP);
        postBody.append(getAdProduct());
        postBody.append(PARAM_SEP);
        postBody.append(getAdUa());
        postBody.append(PARAM_SEP);
        postBody.append(getTimeStamp());
        postBody.append(PARAM_SEP);
        postBody.append(getSoftwareVersion());
        if (null != currentTacticsId) {
            postBody.append(PARAM_SEP);
            postBody.append(getKeyAndValue(AD_TAG_TACTICS_ID, currentTacticsId));
        }
        if (null != currentListenType) {
            postBody.append(PARAM_SEP);
            postBody.append(getKeyAndValue(AD_TAG_LISTEN_TYPE, currentListenType));
        }
        if (null != currentListenTypeId) {
            postBody.append(PARAM_SEP);
            postBody.append(getKeyAndValue(AD_TAG_LISTEN_TYPE_ID, currentListenTypeId));
        }

        return postBody.toString();
    }

    public String getAdNet() {
        // 广告日志中 wifi 为 1，移动网络为 2
        int state = NETWORK_STATE_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info) {
            if ("wifi".equalsIgnoreCase(info.getTypeName())) {
                state = 1;
            } else if ("mobile".equalsIgnoreCase(info.getTypeName())) {
                state = 2;
            }
        }
        return AD_TAG_NET + SEPARATE_DOT + state;
    }

    public String getAdUa() {
        // 设备型号
        if (mDeviceModel == null || mDeviceModel.length() == 0) {
            mDeviceModel = DeviceUtil.getPhoneVersion();
        }
        return getKeyAndValue(AD_TAG_UA, mDeviceModel);
    }

    public synchronized void resetAdTimeStamp() {
        // Synchronized; this sets the start point that getTimeStamp, getAdS2L and getAdL2P measure
        // from.
        timestamp = System.currentTimeMillis();
    }

    public void resetBuffct() {
        buffct = 0;
    }

    public void addBuffct() {
        // Counts buffering stalls for the current song; resetBuffct or resetAdvDatas sets it back
        // to 0.
        buffct++;
    }

    public String getAdBuffct() {
        return getKeyAndValue(AD_TAG_BUFFCT, buffct);
    }

    public String getTimeStamp() {
        // Sends the raw start time, or "timestamp=" while no measurement is running.
        return getKeyAndValue(AD_TAG_TIMESTAMP, timestamp);
    }

    public String getAdS2L() {
        // Until resetAdTimeStamp runs, timestamp is -1 and S2L keeps its old value, which after a
        // reset is sent as "s2l=".
        if (timestamp != -1) {
            S2L = System.currentTimeMillis() - timestamp;
        }
        return getKeyAndValue(AD_TAG_S2L, S2L);
    }

    public String getAdL2P() {
        // Measured from the moment S2L was taken, that is timestamp plus S2L; with no S2L taken
        // (-1) it is measured from timestamp.
        if (timestamp != -1) {
            // Example: with timestamp 1000 and S2L 500, a call at 2300 gives L2P = 2300 - 1000 -
            // 500 = 800.
            L2P = System.currentTimeMillis() - timestamp - (S2L != -1 ? S2L : 0);
        }
        return getKeyAndValue(AD_TAG_L2P, L2P);
    }

    public String getAdFrom() {
        return getKeyAndValue(AD_TAG_FROM, DEVICE_ANDROID);
    }

    public String getAdProduct() {
        return getKeyAndValue(AD_TAG_PRODUCT, "open");
    }

    public void resetAdvDatas() {
        // Sets every timing back to -1, so later URLs carry empty values until resetAdTimeStamp
        // starts a new measurement.
        timestamp = -1;
        S2L = -1;
        L2P = -1;
        PIC2LOAD = -1;
        buffct = 0;
    }

    public void setListenTypeAndId(String listenType, String id) {
        // Both values are read by getAdCommonUrl; passing null removes the matching parameter from
        // later URLs.
        currentListenType = listenType;
        currentListenTypeId = id;
    }

    public void setCurrentTacticsId(String id) {
        currentTacticsId = id;
    }
}
