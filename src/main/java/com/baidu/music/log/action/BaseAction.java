/*
 * Builds the tracking URL for a log action: a fixed base address, a common block of query
 * segments, then the subclass's own parameters. The common block reads static state that init
 * fills in for the whole process: the app version, the market channel and its AES-encrypted form.
 * Every subclass therefore shares that state, and init must run before getUrl, or those segments
 * are built from null. Subclasses supply getActionCode and getActionParams, and getAction wraps
 * the code under the action tag.
 */
package com.baidu.music.log.action;

import android.content.Context;

import com.baidu.algorithm.aes.AES;
import com.baidu.music.log.LogHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class BaseAction implements ILogAction {
    private static String mDeviceModel = "";
    /**
     * Stays null until init runs, and keeps its old value if the package lookup in init fails.
     */
    private static String mAppVersion;
    private static String mMc;
    /**
     * Null until init runs; holds the empty string when encryption throws in encodeString.
     */
    private static String mEncodedMc;
    private static final String mDefaultProd = "2";
    private static final String mDefaultDev = "android";
    private static final String mDefaultUrl = "";

    private static String mUid = "";

    public static String mDefaultCallapp = "";

    private static final String TAG = "BaseAction";

    // common info
    private static final String PRODUCT_TING = "2";
    private static final String TAG_DEVICE_MODEL = "dm";
    private static final String TAG_DEVICE = "mod";
    private static final String TAG_PRODUCT = "type";
    public static final String TAG_MARKET_CHANNEL = "mc";
    private static final String TAG_MARKET_CHANNEL_ENCODE = "mcs";
    private static final String TAG_URL = "url";
    public static final String TAG_SOFTWARE_VERSION = "v";
    private static final String TAG_UID = "uid";
    private static final String TAG_FLOW_PNUM = "pnum";
    private static final String TAG_PUSH_FOR_RECTIME = "frompush";
    private static final String TAG_MISPUSH_FOR_RECTIME = "frommispush";
    private static final String TAG_CARRIOR = "carri";
    private static final String TAG_CALLAPP = "callapp";
    private static final String TAG_NETWORK_STATE = "ns";
    private static final String BASE_URL = "http://nsclick.example/v.gif?";

    private static final String PARAM_MEID = "MEID";
    private static final String PARAM_IMEI = "IMEI";

    public static final String TAG_USER_ID = "luid";
    protected static final String TAG_ACTION = "action";
    protected static final String TAG_PID = "pid";
    public static final String TAG_IS_LOGIN = "islogin";
    public static final String TAG_PUSH_USER_ID = "token";
    public static final String TAG_PUSH_CHANNEL_ID = "tuid";

    /**
     * Default page id 121, reported by getPid; a subclass can override the protected getPid to
     * send a different value.
     */
    private int mDefaultPid = 121;

    /**
     * Joins the pid, product block, url, device, version and uid segments in this fixed order,
     * putting an ampersand after each, so the result ends with one.
     */
    protected String getCommonUrl() {
        String url = getPid() + "&" + getProduct() + "&" + getProductUrl()
                + "&" + getDevice() + "&" + getSoftwareVersion() + "&"
                + getDeviceUID() + "&";
        return url;
    }

    protected String getPid() {
        return LogHelper.getKeyAndValue(TAG_PID, mDefaultPid);
    }

    /**
     * Returns the AES ciphertext of the channel under a fixed key. On any exception it prints the
     * stack trace and returns the empty string, so the mcs segment is still emitted.
     */
    private static String encodeString(final String mc) {
        String retValue = "";
        try {
            retValue = AES.encrypt("AES_KEY_PLACEHOLDER", mc);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return retValue;
    }

    /**
     * Sets the app version and the market channel (the SDK's app key, the client id that
     * LogHelper sends as mc) that every log URL carries; SDKEngine.init calls it.
     */
    public static void init(Context context, String mc) {
        // A failed package lookup is only printed; the channel fields below are still set.
        try {
            mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        mMc = mc;
        // Encrypted once here and reused by every URL, instead of being recomputed per request.
        mEncodedMc = encodeString(mc);
    }

    private String getMCEncode() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL_ENCODE, mEncodedMc);
    }

    /**
     * Writes the product pair literally as type=2, then appends the plain and encrypted channel
     * segments, so one call yields three ampersand-joined pairs.
     */
    private String getProduct() {
        return TAG_PRODUCT + "=" + PRODUCT_TING + "&" + getMarketChannel()
                + "&" + getMCEncode();
    }

    protected String getMarketChannel() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL, mMc);
    }

    private String getProductUrl() {
        return LogHelper.getKeyAndValue(TAG_URL, mDefaultUrl);
    }

    protected String getDevice() {
        return LogHelper.getKeyAndValue(TAG_DEVICE, mDefaultDev);
    }

    protected String getSoftwareVersion() {
        return LogHelper.getKeyAndValue(TAG_SOFTWARE_VERSION, mAppVersion);
    }

    protected String getDeviceUID() {
        return LogHelper.getKeyAndValue(TAG_UID, mUid);
    }

    /**
     * Wraps the subclass's getActionCode under the action tag; getUrl itself does not call this.
     */
    protected String getAction() {
        return LogHelper.getKeyAndValue(TAG_ACTION, getActionCode());
    }

    // 获取action code: 必须要实现的
    @Override
    public abstract String getActionCode();

    // 各种action 参数:必须要实现的
    protected abstract String getActionParams();

    @Override
    public String getUrl() {
        // Base address, then the common block, then an ampersand and the subclass parameters;
        // getActionParams is called anew on every getUrl.
        return BASE_URL + getCommonUrl() + "&" + getActionParams();
    }
}
