package com.obvadex.b.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.main.info.ObvaDexAdNativeData;
import com.obvadex.b.main.info.DownLoanListener;
import com.obvadex.b.start.ObvaDexAdView;

import java.util.List;

/**
 * <p>功能描述：接入SDK中的聚合接口</p><br>
 */
public interface ObvaDexAdNative {

    /**
     * [初始化]
     *
     * @param context
     * @param appID   聚合平台的建立的应用ID
     * @param debug   是否开启打印
     */
    public void init(Context context, String appID, String serceret, boolean debug);

    /**
     * [开屏广告位的插入]
     *
     * @param activity       [开屏广告必须的依存生命周期的Activity]
     * @param adp            [接口具体参数，包括本sdk的广告Id,和展示广告所需要的ViewGroup]
     * @param splashListener [开屏的回调]
     */
    public void onCreateAdSplash(Activity activity, ObvaDexAD adp, SplashListener splashListener);

    /**
     * 大量的数据的请求，便于在未来的开发过程中，自定义广告的样式，
     *
     * @param context       [上下文文本]
     * @param adp           [接口具体参数]
     * @param natives       [返回值]
     */
    public void onCreateAdNative(Context context, ObvaDexAD adp, ObvaDexInformationListener natives);


    /**
     * 大量的数据的请求，便于在未来的开发过程中，自定义广告的样式，
     *
     * @param context       [上下文文本]
     * @param adp           [接口具体参数]
     * @param natives       [返回值]
     */
    public void onCreateAdInformation(Context context, ObvaDexAD adp, ObvaDexNativesListener natives);

    /**
     * 大量的数据的请求，便于在未来的开发过程中，自定义广告的样式，
     *
     * @param context       [上下文文本]
     * @param adp           [接口具体参数]
     * @param templateListener       [返回值]
     */
    public void onCreatTemplateAd(Activity context, ObvaDexAD adp, ObvaDexTemplateListener templateListener);

    /**
     * 横幅广告的添加以及回调
     *
     * @param adBanner      [展示横幅广告的Activity]
     * @param ObvaDexAD      [接口具体参数]
     * @param bannerListener       [返回值,接口中回调出了大量的方法,这个是具体的返回值,包括展示,点击和加载成功的广告]
     */

    public void onCreateBanner(Activity adBanner, ObvaDexAD ObvaDexAD, ObvaDexBannerADListener bannerListener);

    /**
     * 插屏广告的添加以及回调
     *
     * @param adIns                  [展示插屏广告的Activity]
     * @param ObvaDexAD               [接口具体参数]
     * @param interstitialADListener [返回值]
     */

    public void onCreateInterstitial(Activity adIns, ObvaDexAD ObvaDexAD, ObvadexInterstitialADListener interstitialADListener);


    /**
     * 激励视频广告
     *
     * @param activity
     * @param ObvaDexAD [接口具体参数]
     * @param listener [激励视频回调]
     */
    public void onCreateRewordAd(Context activity, ObvaDexAD ObvaDexAD, RewardVideoAdListener listener);


    /**
     * 开屏广告
     */
    public interface SplashListener extends DonewsextandsBack {

        /**
         * [广告关闭时回调]
         */
        public void onADDismissed();

        /**
         * [请求开屏广告失败]
         *
         * @param message
         */
        public void onNoAD(String message);

        /**
         * [广告单击时回调]
         */
        public void onClicked();

        /**
         * [广告曝光时的回调]
         */
        public void onPresent();

        /**
         * 透传参数
         */
        public void extendExtra(String info);

        /**
         * 外部链接
         */
        public void externalLink(String link);

        public void onResultBack(String message);

    }

    /**
     * [抽象接口]
     */
    public interface ObvaDexNativesListener extends DonewsextandsBack {
        /**
         * [当广告关闭的时候]
         *
         * @param nativeDES
         */
        public void onAdClose(Object nativeDES);

        /**
         * [请求接口成功时的回调]
         *
         * @param data
         */
        public void Success(List<ObvaDexAdNativeData> data);

        /**
         * [请求接口失败时的回调]
         *
         * @param message
         */
        public void OnFailed(String message);

        /**
         * 透传参数
         */
        public void extendExtra(String message);

        public void onResultBack(String message);

    }

    /**
     * [抽象接口]
     */
    public interface ObvaDexInformationListener {
        /**
         * [当广告关闭的时候]
         *
         * @param nativeDES
         */
        public void onAdClose(Object nativeDES);

        /**
         * [请求接口成功时的回调]
         *
         * @param data
         */
        public void Success(InforMationInfos data);

        /**
         * [请求接口失败时的回调]
         *
         * @param message
         */
        public void OnFailed(String message);

        /**
         * 透传参数
         *
         * @param message
         */
        public void extendExtra(String message);

        public void onResultBack(String message);
    }

    /**
     * [抽象接口]
     */
    public interface ObvaDexTemplateListener extends DonewsextandsBack {
        /**
         * [请求接口成功时的回调]
         *
         * @param data details {@link View} The best need to use. Of course listView recyclerView Do not use wrap_content,
         *             Width layout content needs to determine width.
         */
        public void onADLoaded(List<ObvaDexAdView> data);

        /**
         * [请求接口失败时的回调]
         *
         * @param message
         */
        public void onAdError(String message);

        /**
         * [渲染成功时的回调]
         */
        public void onRenderSuccess(ObvaDexAdView view);

        /**
         * [渲染失败时的回调]
         *
         * @param view
         */
        public void onRenderFail(ObvaDexAdView view);

        /**
         * [广告关闭时的回调]
         */
        public void onAdClose(ObvaDexAdView view);


        /**
         * 没有广告
         *
         * @param message
         */
        public void onNoAD(String message);

    }


    /**
     * [抽象接口]
     */

    public interface ObvaDexBannerADListener extends DonewsextandsBack {


        /**
         * 广告展现的回调
         */
        public void onADExposure();

        /**
         * 点击广告时的回调
         */
        public void onADClicked();

        /**
         * 广告关闭
         */
        public void onADClosed();

        /**
         * 当广告被点击的时候，用户跳出app的回调函数
         */
        public void onADOpenOverlay();

        /**
         * 当用户从原生的view，跳转到内置webview的时候
         */
        public void onADLeftApplication();

        /**
         * app内置的ViewWeb页面被关闭的时候
         */
        public void onADCloseOverlay();

        public void showAd(View view);

        /**
         * 没有广告时的情况
         */

        public void onAdError(String message);

    }

    /**
     * 接口类
     */
    public interface ObvadexInterstitialADListener extends DonewsextandsBack {
        /**
         * 广告展现的回调
         */
        public void onADExposure();

        /**
         * 点击广告时的回调
         */
        public void onADClicked();

        /**
         * 广告关闭
         */
        public void onADClosed();

        /**
         * 当广告被点击的时候，用户跳出app的回调函数
         */
        public void onADOpenOverlay();

        /**
         * 当用户从原生的view，跳转到内置webview的时候
         */
        public void onADLeftApplication();

        /**
         * app内置的ViewWeb页面被关闭的时候
         */
        public void onADCloseOverlay();

        /**
         * 加载成功的回调
         */
        public void showAd();

        /**
         * 没有广告时的情况
         */
        public void onAdFailed();

        public void onAdError(String message);

        /**
         * 注册下载监听
         *
         * @param listener 具体的内容
         */
        void registerDownLoadListener(DownLoanListener listener);


    }

    /**
     * 激励视频回调
     */
    public interface RewardVideoAdListener {
        /**
         * 响应回调
         */
        public void onRewardVideoAdLoad();

        /**
         * 激励视频加载成功
         */
        public void onRewardVideoCached();

        /**
         * 加载视频失败
         */
        public void onVideoError();

        /**
         * 广告展示
         */
        public void onAdShow();

        /**
         * 广告视频可点击
         */
        public void onAdVideoBarClick();

        /**
         * 广告关闭
         */
        public void onAdClose();

        /**
         * 视频播放完成
         */
        public void onVideoComplete();

        /**
         * 跳过视频播放
         */
        public void onSkippedVideo();

        /**
         * 奖励验证
         *
         * @param rewardVerify 是否验证通过
         */
        public void onRewardVerify(boolean rewardVerify);

        public void extendExtra(String info);

        public void onError(int code, String message);
    }


    public interface DonewsextandsBack {
        /**
         * 广告调用的回调
         *
         * @param userMessage
         */
        public void onHistory(String userMessage);
    }

}
