package com.obvadex.base.config;

import android.content.Context;
import android.os.Handler;

import com.obvadex.base.utils.AppUtils;

public class ObvaDexBaseModuleHelper {

    private Context context;

    private Handler mainHandler;

    private String ipConfig;
    private String SpareipConfig;

    private boolean isDebug = false;

    private long netTimeoutConfig = 3000;

    private String DBName = "base_obvadex.db";

    private static volatile ObvaDexBaseModuleHelper sInstance;
    private float scale = 1.0f;
    private int appVersionCode = 0;

    private ObvaDexBaseModuleHelper() {
    }

    /**
     * The lock is taken only while no instance exists. The second check stops two threads that
     * both passed the first from each creating one.
     */
    public static ObvaDexBaseModuleHelper instance() {
        if (sInstance == null) {
            synchronized (ObvaDexBaseModuleHelper.class) {
                if (sInstance == null) {
                    sInstance = new ObvaDexBaseModuleHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init.
     *
     * @param context the context
     */
    public void init(Context context) {
        // Same as init(context, false, null): debug off, no main handler.
        init(context, false);
    }


    /**
     * Init.
     *
     * @param context the context
     * @param isDebug the is debug
     */
    public void init(Context context, boolean isDebug) {
        init(context, isDebug, null);
    }

    /**
     * Init.
     *
     * @param context     the context
     * @param mainHandler the main handler
     */
    public void init(Context context, Handler mainHandler) {
        setContext(context);
        setMainHandler(mainHandler);
        // Version code is re-read on every init, replacing any earlier value.
        appVersionCode = AppUtils.instance().getAppVersionCode(context);
    }
    /**
     * Init.
     *
     * @param context     the context
     * @param isDebug     the is debug
     * @param mainHandler the main handler
     */
    public void init(Context context, boolean isDebug, Handler mainHandler) {
        setContext(context);
        setDebug(isDebug);
        setMainHandler(mainHandler);
        appVersionCode = AppUtils.instance().getAppVersionCode(context);
    }

    /**
     * Is debug boolean.
     *
     * @return the boolean
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Sets debug.
     *
     * @param debug the debug
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gets main handler.
     *
     * @return the main handler
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Sets main handler.
     *
     * @param mainHandler the main handler
     */
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Gets ip config.
     *
     * @return the ip config
     */
    public String getIpConfig() {
        return ipConfig;
    }

    /**
     * Sets ip config.
     *
     * @param ipConfig the ip config
     */
    public void setIpConfig(String ipConfig) {
        this.ipConfig = ipConfig;
    }

    /**
     * Defaults to 3000 until setNetTimeoutConfig is called.
     */
    public long getNetTimeoutConfig() {
        return netTimeoutConfig;
    }

    public void setNetTimeoutConfig(long netTimeoutConfig) {
        this.netTimeoutConfig = netTimeoutConfig;
    }

    /**
     * Defaults to "base_obvadex.db"; setDBName replaces it.
     */
    public String getDBName() {

        return DBName;
    }

    public void setDBName(String DBName) {
        this.DBName = DBName;
    }

    public String getSpareipConfig() {
        return SpareipConfig;
    }

    public void setSpareipConfig(String spareipConfig) {
        SpareipConfig = spareipConfig;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Defaults to 1.0f.
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
