/*
 * Manages third-party push registration and token upload per device brand through a lazily built
 * singleton. init must run first because it stores the Context that the other methods use. On
 * Xiaomi devices it registers with MiPush, and the resulting id reaches the server through
 * XiaoMiPullReciver. doLoginSuccess uploads stored Xiaomi or Huawei tokens. doStopBrandService
 * stops MiPush on other brands and uploads "0" when neither brand applies.
 */
package com.obvadex.renren.android.talk;

import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.XMPushService;

public class ThirdPushManager {
    public final static String XIAO_MI = "xiaomi";

    private Context context;

    public final static String APP_ID = "YOUR_XIAOMI_APP_ID";
    public final static String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Only logs the server reply; doStopBrandService is its one user here.
     */
    INetResponse addTokenResponse = new INetResponseWrapper() {
        public void onSuccess(INetRequest req, JsonObject response) {

            Methods.logInfo("onReceiveRegisterResult", "obj:" + response.toString());

        }

        public void onFailed(INetRequest req, JsonValue response) {
            Methods.logInfo("onReceiveRegisterResult", "jval:" + response.toString());
        }
    };

    /**
     * The holder class builds the instance on first getInstance call, and JVM class initialization
     * makes that thread-safe.
     */
    private static class SingletonCreator{
        private static final ThirdPushManager instance = new ThirdPushManager();

    }

    public static ThirdPushManager getInstance(){
        return SingletonCreator.instance;
    }

    private ThirdPushManager(){

    }

    public void init(Context context){
        this.context = context;
        boolean mainProcess = SysUtils.isContextProcess(context);
        // Registration happens only in the process SysUtils reports as the context process, not in
        // other app processes.
        if(mainProcess){
            if(SysUtils.isBrandSupported(XIAO_MI)){
                // 注册push服务，注册结果在XiaoMiPullReciver中处理
                MiPushClient.registerPush(context, APP_ID, APP_KEY);
            }
            SysUtils.isHuaweiBrand();
        }

    }

    public void doLoginSuccess(){
        if(SysUtils.isBrandSupported(XIAO_MI)){
            // Without a stored token it registers again, and the receiver uploads the new id; with
            // one, it uploads directly. The third argument is 1 here, 2 for Huawei and 0 in
            // doStopBrandService.
            if(Variables.Xiaomi_token==null){
                MiPushClient.registerPush(context, APP_ID, APP_KEY);
            }else{
                ServiceProvider.addToken(Variables.Xiaomi_token,
                        21, 1,null);
            }
        }
        if(SysUtils.isHuaweiBrand()){
            if(Variables.Huawei_token!=null) {
                ServiceProvider.addToken(Variables.Huawei_token,
                        21, 2, null);
            }
        }
    }

    public void doStopBrandService(){
        if(!SysUtils.isBrandSupported(XIAO_MI)){
            Intent intent=new Intent(context, XMPushService.class);
            context.stopService(intent);
        }
        if(!SysUtils.isHuaweiBrand()){
            Methods.logInfo("ThirdPushManager","close Huawei push");
        }

        // Uploads the token "0" only when the device is neither a supported Xiaomi nor a Huawei.
        if(!SysUtils.isBrandSupported(XIAO_MI)&&!SysUtils.isHuaweiBrand()){
            ServiceProvider.addToken("0",
                    21, 0,addTokenResponse);
        }
    }

    public void clearThirdNotifications(){
        if(SysUtils.isBrandSupported(XIAO_MI)) {
            MiPushClient.clearNotification(context);
        }
    }
}
