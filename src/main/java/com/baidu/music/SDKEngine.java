/*
 * Process-wide entry point for the music SDK that keeps the app credentials, scope and data
 * callback set by init and exposes them through getters. init validates its arguments, stores
 * them, initializes BaseAction with the context and app key, starts a Unicom flow-product check
 * and opens BaiduMTJ statistics. destory clears the DataCache for the stored context and closes
 * six thread pools, so it depends on init having stored a context first.
 */
package com.baidu.music;

import android.content.Context;

import com.baidu.cache.DataCache;
import com.baidu.music.flow.UnicomFlowController;
import com.baidu.music.log.BaiduMTJ;
import com.baidu.music.log.action.BaseAction;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.DatabaseThreadPool;
import com.baidu.music.manager.ImageThreadPool;
import com.baidu.music.manager.InstantThreadPool;
import com.baidu.music.manager.MinPriorityThreadPool;
import com.baidu.music.manager.StreamPlayerDownloadMusicThreadPool;
import com.baidu.utils.TextUtil;

public class SDKEngine {

    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly constructed
     * engine.
     */
    private static volatile SDKEngine engine;
    private Context mContext;
    private String appkey;
    private String secretKey;
    private String scope;

    private SDKInterface sdkInterface;

    /**
     * Stays -1 until setAllResource is called.
     */
    private int allResourceType = -1;

    private SDKEngine() {

    }

    /**
     * 获取单例
     */
    public static SDKEngine getInstance() {
        // Double-checked locking: the fast path skips the lock once the engine exists, and the
        // second null check inside the lock stops two threads that both saw null from each
        // creating an engine.
        if (engine != null) {
            return engine;
        }
        synchronized (SDKEngine.class) {
            if (engine == null) {
                engine = new SDKEngine();
            }
        }
        return engine;
    }

    /**
     * 初始化
     * @param context context
     * @param appkey appkey
     * @param secretKey secretKey
     * @param scope scope
     * @param sdkInterface 数据回调接口
     */
    public void init(Context context, String appkey, String secretKey, String scope, SDKInterface sdkInterface) {
        // Empty strings are rejected, and a null sdkInterface fails before any field is assigned,
        // so a failed init leaves earlier values untouched. The context itself is not checked.
        if (TextUtil.isEmpty(appkey)
                || TextUtil.isEmpty(secretKey)
                || TextUtil.isEmpty(scope)) {
            throw new IllegalArgumentException("the appkey or secretkey or scope is invalid");
        }

        if (sdkInterface == null) {
            throw new NullPointerException("sdk interface is null");
        }

        this.mContext = context;
        this.appkey = appkey;
        this.secretKey = secretKey;
        this.scope = scope;
        this.sdkInterface = sdkInterface;
        // Runs after the fields are set, so getAppkey and getInterface already return the new
        // values while BaseAction, the flow check and MTJ start up.
        BaseAction.init(context, appkey);

        initOther(context);
        openMtj(context);
    }

    /**
     * 获取sdk请求数据端口
     */
    public SDKInterface getInterface() {
        return sdkInterface;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getScope() {
        return scope;
    }

    /**
     * 设置资源类型
     * @param resourceType 资源类型
     */
    public void setAllResource(int resourceType) {
        this.allResourceType = resourceType;
    }

    public int getAllResource() {
        return allResourceType;
    }

    /**
     * 清除缓存并关闭线程池
     */
    public void destory() {
        DataCache cache = DataCache.getInstance(mContext);
        cache.clearCache();
        DatabaseThreadPool.close();
        DataRequestThreadPool.close();
        ImageThreadPool.close();
        InstantThreadPool.close();
        MinPriorityThreadPool.close();
        StreamPlayerDownloadMusicThreadPool.close();
    }

    private void initOther(Context context) {
        // Passes true to startCheckFlowProduct on every init call.
        new UnicomFlowController(context).startCheckFlowProduct(true);
    }

    private void openMtj(Context context) {
        BaiduMTJ mtj = BaiduMTJ.getInstance(context);
        mtj.open("YOUR_MTJ_APP_KEY");
    }


}
