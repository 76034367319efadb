/*
 * Holds the server addresses, talk host and ports, and channel for debug builds, with each current
 * value starting at its formal default. saveValueToPreference maps a content type to a preference
 * key and applies the bundle's value to the static current fields and to ServiceProvider, or sends
 * a broadcast for the talk server. It then writes the value to the private "debug_config"
 * preferences. initFromPreference reads every value back, falls back to the formal defaults, and
 * reapplies them all. init builds the DebugInfoItems list for one content type from the path given
 * to setFilePath, and getItems returns it.
 */
package com.obvadex.renren.android.debugtools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.service.ServiceProvider;

public class DebugManager {
    private Context mCtx;

    private String mFilePath;

    /**
     * Channel used when no channel preference has been saved.
     */
    private static String mFormalChannel = "9100218";
    private static final boolean mIsDebugInfoShow = false;
    /**
     * Cleared by DMDestroy, so the next getDebugManagerInstance call builds a fresh instance.
     */
    private static DebugManager mSingleInstance;

    // formal address here.
    private static final String mFormalMcsAddress = ServiceProvider.getDeployment();
    /**
     * Formal values are read once, when the class is initialised, and serve as the fallbacks in
     * initFromPreference.
     */
    private static final String mFormalTalkAddress = Config.HOST_NAME;
    private static final int mFormalTalkHttpPort = Config.HTTP_DEFAULT_PORT;
    private static final int mFormalTalkSocketPort = Config.SOCKET_DEFAULT_PORT;
    private static final String mFormalEmotionAddress = ServiceProvider.getEmotionDeployment();
    private static final String mFormalSkinAddress = ServiceProvider.getSkinDeployment();
    private static final String mFormalIncsyncAddress = ServiceProvider.getIncsyncDeployment();
    private static final String mFormalPaymentAddress = ServiceProvider.getPaymentDeployment();
    private static final String mFormalVideoAddress = ServiceProvider.getVideoUploadServer();

    // mCur addressess initialized by formal address
    private static String mCurrMcsAddress = mFormalMcsAddress;
    /**
     * Current values are static, so they are shared by every instance and survive DMDestroy.
     */
    private static String mCurrTalkAddress = mFormalTalkAddress;
    private static int mCurrentTalkHttpPort = mFormalTalkHttpPort;
    private static int mCurrentTalkSocketPort = mFormalTalkSocketPort;
    private static String mCurrChannel = mFormalChannel;
    private static String mCurrEmotionAddress = mFormalEmotionAddress;
    private static String mCurrSkinAddress = mFormalSkinAddress;
    private static String mCurrIncsyncAddress = mFormalIncsyncAddress;
    private static String mCurrPaymentAddress = mFormalPaymentAddress;
    private static String mCurrVideoAddress = mFormalVideoAddress;


    /**
     * Content type codes 1 to 9 are shared with DebugManagerActivity and are the switch keys in
     * init, saveValueToCurrent and saveValueToPreference. APPINFO (1) has no preference key, so
     * saveValueToPreference returns false for it.
     */
    public final static int DEBUG_MANAGER_CONTENT_TYPE_APPINFO = 1;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_MCS_ADDRESS = 2;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_TALK_ADDRESS = 3;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_CHANNEL = 4;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_EMOTION = 5;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_SKIN = 6;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_INCSYNC = 7;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_PAYMENT = 8;
    public final static int DEBUG_MANAGER_CONTENT_TYPE_VIDEO = 9;

    /**
     * Intent extra keys for the XML path and the content type passed to DebugConfigListActivity.
     */
    public final static String DEBUG_CONFIG_FILE_PATH = "config_file_path";
    public final static String DEBUG_CONFIG_SETTING_TYPE = "config_setting_type";

    /**
     * Private "debug_config" preferences, opened once in the constructor.
     */
    private SharedPreferences sp;

    /**
     * These keys equal the activity's DEBUG_SERVER_* strings. The talk server's settings are
     * stored instead as three entries named after the DebugInfoItem.KEY constants.
     */
    public final static String PREFERENCE_KEY_MCS = "debug_mcs";
    public final static String PREFERENCE_KEY_TALK = "debug_talk";
    public final static String PREFERENCE_KEY_CHANNEL = "debug_channel";
    public final static String PREFERENCE_KEY_EMOTION = "debug_emotion";
    public final static String PREFERENCE_KEY_SKIN = "debug_skin";
    public final static String PREFERENCE_KEY_INCSYNC = "debug_incsync";
    public final static String PREFERENCE_KEY_PAYMENT = "debug_payment";
    public final static String PREFERENCE_KEY_VIDEO = "debug_video";
    /**
     * Set by init to the activity preference key that matches the content type.
     */
    private String mCurrPreferenceKey;

    /**
     * Returns null in non-debug builds, so every caller must check. The method is synchronized so
     * that concurrent first calls create only one instance.
     */
    public static synchronized DebugManager getDebugManagerInstance() {
        if(AppConfig.isDebug()){
            if (null == mSingleInstance) {
                mSingleInstance = new DebugManager();
            }
            return mSingleInstance;
        }else{
            return null;
        }
    }

    public static boolean isDebugManagerEnable() {
        return AppConfig.isDebug();
    }

    public static boolean isDebugInfoShow() {
        return AppConfig.isDebug();
    }

    /**
     * List for the content type last passed to init; null after an unknown type.
     */
    DebugInfoItems mItems = null;

    /**
     * Clears the previous list before replacing it. Server types read mFilePath, so setFilePath
     * must come first. An unknown type leaves mItems null and mCurrPreferenceKey unchanged.
     */
    void init(int contentType) {
        if (mItems != null) {
            mItems.clearDebugInfoItem();
            mItems = null;
        }
        switch (contentType) {
            case DEBUG_MANAGER_CONTENT_TYPE_APPINFO:
                // Passes the static singleton, which is this same object when the manager came
                // from getDebugManagerInstance.
                mItems = AppInfoItems.getAppInfoItems(mSingleInstance);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_APP_INFO;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_MCS_ADDRESS:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_MCS, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_MCS;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_TALK_ADDRESS:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_TALK, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_TALK;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_CHANNEL:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_CHANNEL, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_CHANNEL;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_EMOTION:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_EMOTION, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_EMOTION;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_SKIN:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_SKIN, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_SKIN;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_INCSYNC:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_INCSYNC, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_INCSYNC;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_PAYMENT:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_PAYMENT, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_PAYMENT;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_VIDEO:
                mItems = ServerItems.getServerItemsFromXML(ServerItems.DEBUG_CATOGARY_TYPE_VIDEO, mFilePath);
                mCurrPreferenceKey = DebugManagerActivity.DEBUG_SERVER_VIDEO;
                break;

            default:
                break;
        }

    }

    public DebugInfoItems getItems() {
        return mItems;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public Context getCtx(){
        return mCtx;
    }
    /**
     * Private so that instances come only from getDebugManagerInstance; uses the application
     * context for the preferences.
     */
    private DebugManager() {

        mCtx = RenrenApplication.getContext();
        sp = mCtx.getApplicationContext().getSharedPreferences("debug_config", Context.MODE_PRIVATE);
    }


    /**
     * Copies the bundle's value into the matching current field and pushes it to ServiceProvider.
     * The channel only updates its field, and the talk server is announced by broadcast.
     */
    private void saveValueToCurrent(int type, Bundle bundle) {
        switch (type) {
            case DEBUG_MANAGER_CONTENT_TYPE_MCS_ADDRESS:
                mCurrMcsAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setM_test_apiUrl(mCurrMcsAddress);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_TALK_ADDRESS:
                mCurrTalkAddress = bundle.getString(DebugInfoItem.KEY.TALK_HOST.name());
                mCurrentTalkHttpPort = bundle.getInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name());
                mCurrentTalkSocketPort = bundle
                        .getInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name());
                // The whole bundle is broadcast, so it must carry all three talk keys.
                setTalkHostAndPort(bundle);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_CHANNEL:
                mCurrChannel = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_EMOTION:
                mCurrEmotionAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setEmotionUrl(mCurrEmotionAddress);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_SKIN:
                mCurrSkinAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setSkinUrl(mCurrSkinAddress);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_INCSYNC:
                mCurrIncsyncAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setIncsyncUrl(mCurrIncsyncAddress);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_PAYMENT:
                mCurrPaymentAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setPaymentUrl(mCurrPaymentAddress);
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_VIDEO:
                mCurrVideoAddress = bundle.getString(DebugInfoItem.KEY.COMMENT.name());
                ServiceProvider.setVideoUploadServer(mCurrVideoAddress);
                break;


            default:
                break;
        }
    }

    /**
     * Example: type 5 (EMOTION) picks key "debug_emotion", applies the bundle's COMMENT value, and
     * then stores it under that key. Type 1 or an unknown type returns false and changes nothing.
     * The in-memory values change before the commit, so they stay applied even if commit returns
     * false.
     */
    public synchronized boolean saveValueToPreference(int type, Bundle bundle) {
        boolean isTalkType = false;
        String key = null;
        switch (type) {
            case DEBUG_MANAGER_CONTENT_TYPE_MCS_ADDRESS:
                key = PREFERENCE_KEY_MCS;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_TALK_ADDRESS:
                isTalkType = true;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_CHANNEL:
                key = PREFERENCE_KEY_CHANNEL;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_EMOTION:
                key = PREFERENCE_KEY_EMOTION;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_SKIN:
                key = PREFERENCE_KEY_SKIN;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_INCSYNC:
                key = PREFERENCE_KEY_INCSYNC;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_PAYMENT:
                key = PREFERENCE_KEY_PAYMENT;
                break;
            case DEBUG_MANAGER_CONTENT_TYPE_VIDEO:
                key = PREFERENCE_KEY_VIDEO;
                break;
            default:
                return false;
        }

        saveValueToCurrent(type, bundle);

        SharedPreferences.Editor editor = sp.edit();

        // The talk server writes host and both ports as separate entries; the non-talk branch
        // would use a null key here.
        if (isTalkType) {
            editor.putString(DebugInfoItem.KEY.TALK_HOST.name(),
                    bundle.getString(DebugInfoItem.KEY.TALK_HOST.name()));
            editor.putInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(),
                    bundle.getInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name()));
            editor.putInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(),
                    bundle.getInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name()));
        } else {
            editor.putString(key, bundle.getString(DebugInfoItem.KEY.COMMENT.name()));

        }

        // Returns whether the preferences were written synchronously.
        return editor.commit();
    }

    /**
     * Each value comes from preferences, or from its formal default when absent. Every value
     * except the channel is then pushed to ServiceProvider or broadcast.
     */
    public void initFromPreference() {

        mCurrMcsAddress = sp.getString(PREFERENCE_KEY_MCS, mFormalMcsAddress);
        mCurrTalkAddress = sp.getString(DebugInfoItem.KEY.TALK_HOST.name(), mFormalTalkAddress);
        mCurrentTalkHttpPort = sp.getInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(),
                mFormalTalkHttpPort);
        mCurrentTalkSocketPort = sp.getInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(),
                mFormalTalkSocketPort);
        mCurrChannel = sp.getString(PREFERENCE_KEY_CHANNEL, mFormalChannel);
        mCurrEmotionAddress = sp.getString(PREFERENCE_KEY_EMOTION,
                mFormalEmotionAddress);
        mCurrSkinAddress = sp
                .getString(PREFERENCE_KEY_SKIN, mFormalSkinAddress);
        mCurrIncsyncAddress = sp.getString(PREFERENCE_KEY_INCSYNC,
                mFormalIncsyncAddress);
        mCurrPaymentAddress = sp.getString(PREFERENCE_KEY_PAYMENT,
                mFormalPaymentAddress);
        mCurrVideoAddress = sp.getString(PREFERENCE_KEY_VIDEO, mFormalVideoAddress);

        ServiceProvider.setM_test_apiUrl(mCurrMcsAddress);

        // Builds the same three-key bundle that saveValueToPreference expects, so the broadcast
        // has one format on both paths.
        Bundle b = new Bundle();
        b.putString(DebugInfoItem.KEY.TALK_HOST.name(), mCurrTalkAddress);
        b.putInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(), mCurrentTalkHttpPort);
        b.putInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(), mCurrentTalkSocketPort);
        setTalkHostAndPort(b);

        ServiceProvider.setEmotionUrl(mCurrEmotionAddress);
        ServiceProvider.setSkinUrl(mCurrSkinAddress);
        ServiceProvider.setIncsyncUrl(mCurrIncsyncAddress);
        ServiceProvider.setPaymentUrl(mCurrPaymentAddress);
        ServiceProvider.setVideoUploadServer(mCurrVideoAddress);
    }

    /**
     * Sends the bundle as extras of an intent with the talk configuration action. It needs mCtx,
     * so it fails after DMDestroy has cleared the context.
     */
    private void setTalkHostAndPort(Bundle b) {
        Intent intent = new Intent();
        intent.setAction("com.obvadex.renren.android.network.talk.TALK_CONFIG_ACTION");
        intent.putExtras(b);
        mCtx.sendBroadcast(intent);
    }

    /**
     * Drops the context and the singleton and closes the current list's XML stream; the static
     * current values are left as they are.
     */
    public void DMDestroy() {
        mCtx = null;
        mSingleInstance = null;
        if (null != mItems)
            mItems.selfDestroy();
    }

}
