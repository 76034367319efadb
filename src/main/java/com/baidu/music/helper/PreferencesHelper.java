/*
 * Stores the flow-product settings in one private SharedPreferences file through a lazily created
 * process-wide instance; each setter commits at once, and each getter returns a fixed default when
 * its key was never written.
 */
package com.baidu.music.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: the Unicom flow product (data-free music) of this phone.
 */
public class PreferencesHelper {

    /**
     * Every key below lives in this one file, so renaming it makes every stored value read as its
     * default.
     */
    private static final String PREFS_NAME = "music_sdk_preferences";
    private static final String FLOW_PHONE = "flow_phone";
    private static final String FLOW_START_TIME = "flow_start_time";
    private static final String FLOW_SERVICE_TIME = "flow_service_time";
    private static final String FLOW_PHONE_SIGN = "flow_phone_sign";
    private static final String FLOW_USER_STATUS = "flow_user_status";
    private static final String FLOW_MEMBER_SHIP = "flow_member_ship";
    private static final String FLOW_CHECK_PHONE = "flow_check_phone";
    private static final String FLOW_SERVICE = "flow_service";
    private static final String FLOW_PROXY_URL = "flow_proxy_url";
    private static final String FLOW_PROXY_PORT = "flow_proxy_port";
    private static final String FLOW_PROXY_WAP_URL = "flow_proxy_wap_url";
    private static final String FLOW_PROXY_WAP_PORT = "flow_proxy_wap_port";

    private static PreferencesHelper instance;
    private final SharedPreferences mPrefs;

    private PreferencesHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the preferences; synchronized stops two threads from
     * each creating an instance.
     */
    public static synchronized PreferencesHelper getPreferences(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    /**
     * commit writes to disk before returning, so callers block on I/O; a null value removes the
     * key.
     */
    private void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    public String getFlowPhone() {
        return mPrefs.getString(FLOW_PHONE, "");
    }

    public void setFlowPhone(String phone) {
        putString(FLOW_PHONE, phone);
    }

    /**
     * Each setter commits on its own, so saving several flow fields is not atomic and a crash
     * midway can leave them mixed.
     */
    public void setFlowStartTime(String time) {
        putString(FLOW_START_TIME, time);
    }

    public void setFlowServiceTime(String time) {
        putString(FLOW_SERVICE_TIME, time);
    }

    public void setFlowPhoneSign(String sign) {
        putString(FLOW_PHONE_SIGN, sign);
    }

    /**
     * -1 is the default and means no status has been stored yet.
     */
    public int getFlowUserStatus() {
        return mPrefs.getInt(FLOW_USER_STATUS, -1);
    }

    public void setFlowUserStatus(int status) {
        mPrefs.edit().putInt(FLOW_USER_STATUS, status).commit();
    }

    public void setFlowMemberShip(int memberShip) {
        mPrefs.edit().putInt(FLOW_MEMBER_SHIP, memberShip).commit();
    }

    public void setFlowCheckPhone(boolean checked) {
        mPrefs.edit().putBoolean(FLOW_CHECK_PHONE, checked).commit();
    }

    /**
     * The default false means the service counts as off until true is stored.
     */
    public boolean getFlowService() {
        return mPrefs.getBoolean(FLOW_SERVICE, false);
    }

    public void setFlowService(boolean on) {
        mPrefs.edit().putBoolean(FLOW_SERVICE, on).commit();
    }

    public String getFlowProxyUrl() {
        return mPrefs.getString(FLOW_PROXY_URL, "");
    }

    public void setFlowProxyUrl(String url) {
        putString(FLOW_PROXY_URL, url);
    }

    /**
     * The port is kept as text, so callers must parse it; "" means none was saved.
     */
    public String getFlowProxyPort() {
        return mPrefs.getString(FLOW_PROXY_PORT, "");
    }

    public void setFlowProxyPort(String port) {
        putString(FLOW_PROXY_PORT, port);
    }

    /**
     * The WAP pair has its own keys, so setting it leaves the plain proxy URL and port unchanged.
     */
    public String getFlowProxyWapUrl() {
        return mPrefs.getString(FLOW_PROXY_WAP_URL, "");
    }

    public void setFlowProxyWapUrl(String url) {
        putString(FLOW_PROXY_WAP_URL, url);
    }

    public String getFlowProxyWapPort() {
        return mPrefs.getString(FLOW_PROXY_WAP_PORT, "");
    }

    public void setFlowProxyWapPort(String port) {
        putString(FLOW_PROXY_WAP_PORT, port);
    }
}
