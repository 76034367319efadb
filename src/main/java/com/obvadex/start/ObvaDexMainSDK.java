/*
 * Serves as the SDK entry point: each constructor forwards its arguments to ObvaDexDispatcher,
 * with a server class that names the job. The three-argument constructor sets the global base URL,
 * starts the content and download services, and dispatches the init, BI-control and boost jobs. It
 * also creates the BI directory and initialises ImageLoader. The other constructors request splash
 * ("open") or information ("channel") ads through GetAdForUpdate_Server, send typed ObvaDexAD
 * requests through CheckPermission_Server, or upload one event through ObvaDexUpLoadBI_Server.
 */
package com.obvadex.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.b.ContentService;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.NewAdDownLoadService;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.SDKCache;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.SplashListener;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.CheckPermission_Server;
import com.obvadex.server.DoNewBI_Control_Server;
import com.obvadex.server.ObvaDexAdBoostServer;
import com.obvadex.server.ObvaDexInit_Server;
import com.obvadex.server.ObvaDexNextBI_Server;
import com.obvadex.server.ObvaDexUpLoadBI_Server;
import com.obvadex.server.GetAdForUpdate_Server;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ObvaDexMainSDK {
    private static final String TAG = "ObvaDexMainSDK";

    /**
     * 初始化sdk
     */

    public ObvaDexMainSDK(Context context,String apName,String appSecret){

        Log.d(TAG,"ObvaDexMainSDK:反射成功 ");
        try {
            // Global state is initialised before BaseUrl and useServer assign to it below, so
            // those assignments apply to the state init prepared.
            ObvaDexGlobal.getInstance().init();
            // A cached "isdebug" of exactly "0" selects the first base URL; any other value,
            // including an empty one, selects the second.
            if(SDKCache.getInstance().getValue("isdebug").equals("0")){
                ObvaDexGlobal.getInstance().BaseUrl="http://203.0.113.10:9001";
            }else{
                ObvaDexGlobal.getInstance().BaseUrl="http://api.adsdk.example";
            }
            // 设置 "adserver"（SDK 缓存）指向另一台广告服务器时，请求与上报都发往它
            if (!SDKCache.getInstance().getValue("adserver").equals("")) {
                ObvaDexGlobal.getInstance().useServer(SDKCache.getInstance().getValue("adserver"));
            }
            // Both services are started before any job is dispatched, in the order shown.
            Intent intent = new Intent(context, ContentService.class);
            context.startService(intent);
            context.startService(new Intent(context, NewAdDownLoadService.class));
            ObvaDexDispatcher.dispatcher(ObvaDexInit_Server.class,context,apName,appSecret);
            ObvaDexDispatcher.dispatcher(DoNewBI_Control_Server.class,context,apName,appSecret);
            // The BI directory is created only when the path is not already a directory.
            File file = new File(ObvaDexGlobal.getInstance().pathBI);
            if(!file.isDirectory()){
                file.mkdir();
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            ObvaDexDispatcher.dispatcher(ObvaDexAdBoostServer.class,context,apName,appSecret);
        } catch (Exception e) {
            // An exception at any step skips every step after it; for example, a failing
            // startService leaves the init, control and boost jobs undispatched.
            e.printStackTrace();
            ObvaDexLogUtil.d("初始化异常");
        }
    }

    /**
     * Splash request from a plain Context. When the caller holds an Activity, Java picks the more
     * specific Activity overload below, which also initialises ImageLoader.
     */
    public ObvaDexMainSDK(Context context, ViewGroup viewGroup, View complianceView, SplashListener listener) {
        try{
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"open",viewGroup,complianceView,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the splash request above, with codeid appended as a final dispatcher argument.
     */
    public ObvaDexMainSDK(Context context, ViewGroup viewGroup, View complianceView, SplashListener listener,String codeid) {
        try{
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"open",viewGroup,complianceView,listener,codeid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Initialises ImageLoader with default configuration before the splash ad is requested.
     */
    public ObvaDexMainSDK(Activity context, ViewGroup viewGroup, View complianceView, SplashListener listener) {
        try{
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"open",viewGroup,complianceView,listener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public ObvaDexMainSDK(Activity context, ViewGroup viewGroup, View complianceView, SplashListener listener,String codeid) {
        try{
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"open",viewGroup,complianceView,listener,codeid);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * This overload has no try block, so any exception from the dispatcher reaches the caller.
     */
    public ObvaDexMainSDK(Context context, ViewGroup adContainer, String appId, String posId, ObvaDexInformationListener listener){
        ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"channel",adContainer,appId,posId,listener);
    }

    /**
     * The same argument list goes to both the ad fetch and ObvaDexNextBI_Server, in that order.
     */
    public ObvaDexMainSDK(Context context, ViewGroup adContainer, String appId, String posId, String codeId, ObvaDexInformationListener listener){
        try{
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,"channel",adContainer,appId,posId,listener,codeId);
            ObvaDexDispatcher.dispatcher(ObvaDexNextBI_Server.class, context,"channel",adContainer,appId,posId,listener,codeId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Unlike the overloads above, codeId fills the mode slot where they pass "channel", and type
     * is appended. The ObvaDexAD constructor below passes "channel" as codeId, so both slots hold
     * "channel" and type is 0.
     */
    public ObvaDexMainSDK(Context context, ViewGroup adContainer, String appId, String posId, String codeId, ObvaDexInformationListener listener,int type){
        try{
            ObvaDexDispatcher.dispatcher(GetAdForUpdate_Server.class, context,codeId,adContainer,appId,posId,listener,codeId,type);
            ObvaDexDispatcher.dispatcher(ObvaDexNextBI_Server.class, context,codeId,adContainer,appId,posId,listener,codeId,type);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 宿主 MyObvaDexAdNative 的各类广告（ObvaDexAD + 对应回调）：先检查再向广告服务器取广告，按回调类型展示。
     */
    public ObvaDexMainSDK(Context context, ObvaDexAD obvaDexAD, final ObvaDexAdNative.ObvaDexInformationListener listener) {
        // 003's servers have no branch for an information listener: the information ("channel") way above serves it, in
        // the seven-argument form the host uses (the views read the ad type and layout; layout 0 leaves it to the ad)
        this(context, obvaDexAD.getView(), obvaDexAD.getAppid(), obvaDexAD.getPositionid(), "channel", new ObvaDexInformationListener() {
            // Each adapter method hands its argument straight to the host's listener, so host
            // callbacks fire exactly when the SDK's do.
            public void onResultBack(String value) { listener.onResultBack(value); }
            public void OnFailed(String s) { listener.OnFailed(s); }
            public void Success(InforMationInfos adInform) { listener.Success(adInform); }
        }, 0);
    }

    /**
     * Every typed listener overload from here on dispatches the same triple of context, ad and
     * listener. Which callback kind is served is left to CheckPermission_Server, which receives
     * the listener object itself.
     */
    public ObvaDexMainSDK(Context context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexNativesListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    public ObvaDexMainSDK(Context context, ObvaDexAD obvaDexAD, ObvaDexAdNative.RewardVideoAdListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.SplashListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexBannerADListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvadexInterstitialADListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    public ObvaDexMainSDK(Activity context, ObvaDexAD obvaDexAD, ObvaDexAdNative.ObvaDexTemplateListener listener) {
        ObvaDexDispatcher.dispatcher(CheckPermission_Server.class, context, obvaDexAD, listener);
    }

    /**
     * The fourth value sent is code_id with "110" appended; for example, "5" becomes "5110", and a
     * null code_id becomes "null110".
     */
    public   ObvaDexMainSDK(Context context,String eventCallback,String code_id,String event_id){
        Log.d(TAG,"ObvaDexMainSDK: 收到引力事件:"+eventCallback);
        ObvaDexDispatcher.dispatcher(ObvaDexUpLoadBI_Server.class, context,eventCallback,"",null,"","","","",code_id+"110",event_id,"");
    }
}
