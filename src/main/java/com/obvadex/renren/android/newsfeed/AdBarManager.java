/*
 * Shows a header at the top of a news-feed ListView that holds either an HTML banner in a WebView
 * or a tappable image bar, both fetched from an ad service. loadAdvert sends the request, and
 * adResponse parses the reply. When the reply has nothing usable, adResponse asks a second source
 * once; a usable item goes to setBarAndAd on the UI thread. The banner HTML is cached in a file,
 * and its flags in preferences, so the banner can come back at construction and on rotation.
 * AdvertisementListener handles banner events (loaded, closed, link opened): it resizes the
 * header, reports closes, and sends clicks to in-app screens, external viewers, or a second
 * WebView that AdAnimHandler grows and shrinks in steps. Orientation, feed-type changes and a
 * static close flag decide whether the header is full size or zero size.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.AddFriendFragment;
import com.obvadex.renren.android.friends.ImportFriendsHeadImageFragment;
import com.obvadex.renren.android.friends.contact.ContactMatchFragment;
import com.obvadex.renren.android.friends.contact.GetFriendsFragment;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.model.NewsfeedAdsItem;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.ThemeMarketFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.AdWebView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.emotion.common.BigEmotionDetailFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionSettingFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.AppWebViewFragment;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host screen drives this class through loadAdvert, onRefresh, onFeedTypeChange,
 * onConfigurationChanged, onResume and hideRelationBar; nothing here schedules these calls itself.
 */
public class AdBarManager {


    private final ListView mListView;
    private Activity mActivity;
    private AdWebView mWebView;
    private ImageView mRelationBar;
    /**
     * mSlot_id is sent with every getBar request and is set to one of two fixed ids, by the
     * constructor (cached banner present or not) and by onRefresh. mUserAgentString is read from
     * the banner WebView and sent to both ad sources.
     */
    private String mSlot_id, mUserAgentString;
    /**
     * mADWidth is the smaller of the two screen sizes, and mADHeight is a quarter of it; the
     * banner and the image bar take this size when shown.
     */
    private int mADHeight, mADWidth;
    /**
     * Loading frame shown while the second WebView loads a click target, and hidden once a
     * non-redirect page finishes there.
     */
    private FrameLayout mAdLoadingFrame;
    /**
     * Preferences that keep the last banner's isGoH5, expansion type and source flag; the
     * constructor reads them back.
     */
    private SharedPreferences sp;
    /**
     * Gate for showing anything. Replies and load-over events are ignored while it is false.
     * loadAdvert sets it true; onFeedTypeChange and onConfigurationChanged overwrite it.
     */
    private boolean showAdBar;
    private View mHeadView;
    private final ImageLoader imageFeedLoader;
    private AdvertisementListener advertisementListener;
    private MultiMediaADListener multiMediaADListener;
    /**
     * Second WebView, inside mlay. It loads click targets when isGoH5 is false, while
     * AdAnimHandler changes the height of mlay.
     */
    private AdWebView adViewFullOrhalfTwo;
    /**
     * Close button. A click posts closeAd with target 0, and MultiMediaADListener.timeout clicks
     * it from code.
     */
    private ImageView clear;
    private FrameLayout mlay;
    private int statusBarHeight;
    private int margin_top;
    /**
     * Expansion targets: full height is the portrait screen height minus margin_top, and half
     * height is two thirds of the half width.
     */
    private int adFullScreenHeight;
    private int adHalfScreenHeight;
    private int adHalfScreenWith;
    /**
     * Static flag. When it is set, the constructor skips the cached banner, and onResume collapses
     * the header, clears the cache, resets count and clears the flag.
     */
    public static boolean isCloseAdvertisement;
    /**
     * Constant switches passed to the ad service calls; all three are false here.
     */
    public static final boolean enableADTestMode = false, enableAderAdTextMode = false, enableRelationBarTestMode = false;
    private int adPaddingTop;
    private boolean isAd4Operation = false;
    /**
     * Number of URL-decoding passes applied to click URLs in expandAdv and parseProfile, so values
     * encoded up to three times come out plain.
     */
    private final int BANNER_URL_DECODE_TIME = 3;
    /**
     * 0 expands the second WebView to adHalfScreenHeight and 1 to adFullScreenHeight; dealBannerAd
     * sets it from the item's flag.
     */
    private int adFullScreenType = 0;
    /**
     * Codes stored in mBannerJumpType to record which in-app destination the last banner click
     * went to.
     */
    public static int BANNER_JUMP_EMOTION_MARKET = 1, BANNER_JUMP_EMOTION_SINGLE = 2, BANNER_JUMP_SKIN_MARKET = 3,
            BANNER_JUMP_SKIN_SINGLE = 4, BANNER_JUMP_APP_CENTER = 5, BANNER_JUMP_APP_SINGLE = 6,
            BANNER_JUMP_QR_CODE = 7;
    /**
     * Static, so other screens can read the last jump type and URL; expandAdv and getJumpUrl write
     * them.
     */
    public static int mBannerJumpType = 0;
    public static String mBannerJumpUrl = "";
    /**
     * True: a click opens a page or an external viewer. False: the click loads into
     * adViewFullOrhalfTwo, which is expanded in place.
     */
    private boolean isGoH5 = false;
    /**
     * True when the shown banner came with data type 4; it decides which close report
     * adWebViewCloseEvent sends.
     */
    private boolean isAderAdData = false;
    /**
     * start ader data
     */
    private boolean shouldRequestAder = true;

    /**
     * Reset by loadAdvert and set when the fallback request goes out. The fallback reply also
     * lands in adResponse, so this flag limits each load to one fallback request.
     */
    private boolean hasRequestAderLastTime = false;
    /**
     * Bound to the main looper, so the open/close steps run on the UI thread whatever thread posts
     * them.
     */
    private AdAnimHandler adHandler = new AdAnimHandler(Looper.getMainLooper());
    /**
     * end ader data
     */
    private String bannerReportUrl = null;
    /**
     * isShowImg is true once the image bar is shown. isBarClick is set after a tap and keeps
     * onFeedTypeChange from showing the bar again.
     */
    private boolean isShowImg = false, isBarClick = false;

    private static final String TAG = "AdBarManager";

    /**
     * Height-to-width ratio of the header; for example, a width of 1080 gives a height of 270.
     */
    private static final float ADVERTISEMENT_SCALE = 0.25f;
    /**
     * Static count of loadAdvert calls since onResume last reset it; onRefresh picks the slot id
     * from it.
     */
    public static int count = 0;
    /**
     * Hides the image bar when message 1 arrives. Taps and hideRelationBar send it with a 500 ms
     * delay.
     */
    private Handler relationBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mRelationBar != null) {
                mRelationBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the header and adds it to the list at once, before any ad arrives. isAd4Operation is
     * passed to the fallback request, and when it is true the cached banner is not loaded here.
     */
    public AdBarManager(Activity mActivity, ListView mListView, boolean isAd4Operation) {
        this.mActivity = mActivity;
        this.mListView = mListView;
        this.isAd4Operation = isAd4Operation;
        sp = mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        this.imageFeedLoader = ImageLoaderManager.get(2, mActivity);
        initAdvertisementWebView();
    }


    /**
     * Same as the other constructor, with isAd4Operation left false.
     */
    public AdBarManager(Activity mActivity, ListView mListView) {
        this.mActivity = mActivity;
        this.mListView = mListView;
        sp = mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        this.imageFeedLoader = ImageLoaderManager.get(2, mActivity);
        initAdvertisementWebView();
    }

    /**
     * Inflates the header, sizes it, restores any cached banner and saved flags, wires the second
     * WebView and the close button, then adds the header to the list.
     */
    private void initAdvertisementWebView() {
        mHeadView = View.inflate(mActivity, R.layout.feed_list_advertisement_header, null);
        mHeadView.setBackgroundColor(NewsFeedSkinManager.getInstance().color_border);
        NewsFeedSkinManager.getInstance().registerNormalViews(mHeadView);
        mWebView = (AdWebView) mHeadView.findViewById(R.id.feed_list_advertisement_webview);
        mRelationBar = (ImageView) mHeadView.findViewById(R.id.imgBar);
        advertisementListener = new AdvertisementListener();
        mWebView.setWebViewHtmlEventListener(advertisementListener);
        mUserAgentString = mWebView.getSettings().getUserAgentString();
        int width = DisplayUtil.getSreenSize(mActivity, true);
        mADWidth = DisplayUtil.getSreenSize(mActivity, false);
        // Keeps the smaller of the two returned sizes; for example, 1080 and 1920 give a width of
        // 1080 and a banner height of 270.
        mADWidth = mADWidth < width ? mADWidth : width;
        mADHeight = (int) (mADWidth * ADVERTISEMENT_SCALE);
        // The header starts at 0x0. It only grows when a banner reports that loading has finished.
        changeHeaderHeight(false);
        if (!isCloseAdvertisement) {
            String filePath = FileTools.getInstance(mActivity).getFileBasePath()
                    + "/Renren/advertisement";
            byte[] data = FileTools.getInstance(mActivity).readFileTobyteArray(filePath);
            // When cached HTML exists it is loaded (except in landscape or for isAd4Operation),
            // and the slot id records that a cached banner was present.
            if (data != null) {
                String content = new String(data);
                if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                        && !isAd4Operation)
                    mWebView.loadDataWithBaseURL("about:blank", content, "text/html",
                            "UTF-8", null);
                mSlot_id = "010202998";
            } else {
                mSlot_id = "010202999";
                changeHeaderHeight(false);
            }
        } else {
            mSlot_id = "010202999";
            changeHeaderHeight(false);
        }
        // Restores the flags dealBannerAd saved. With nothing saved the defaults are half-screen
        // expansion, open as a page, and not from the second source.
        adFullScreenType = sp.getInt("newsfeed_ads_adFullScreenType", 0);
        isGoH5 = sp.getBoolean("newsfeed_ads_isgoh5", true);
        isAderAdData = sp.getBoolean("newsfeed_ads_from_ader", false);
        int actionBarHeight = (int) mActivity.getResources().getDimension(R.dimen.titlebar_height);
        // Both heights read the same dimension, so margin_top counts it twice, plus the status bar
        // and the border width.
        int tabBarHeight = (int) mActivity.getResources().getDimension(R.dimen.titlebar_height);
        adPaddingTop = (int) mActivity.getResources().getDimension(R.dimen.vc_0_0_1_newsfeed_border_width);


        // Falls back to 0 when the reflective lookup fails, so margin_top then lacks the status
        // bar.
        statusBarHeight = getStatusBarHeight(mActivity);

        margin_top = actionBarHeight + statusBarHeight + tabBarHeight + adPaddingTop;

        // For device models whose name contains that marker, the margin is scaled by (density −
        // 0.6) before subtraction; for example, density 2.0 and a margin of 200 subtract 280.
        if (android.os.Build.MODEL.contains("M040")) {
            adFullScreenHeight = (int) (Variables.screenHeightForPortrait - (Variables.density - 0.6) * margin_top);
        } else {
            adFullScreenHeight = Variables.screenHeightForPortrait - margin_top;
        }


        mlay = (FrameLayout) mHeadView.findViewById(R.id.feed_list_advertisement_container);
        mAdLoadingFrame = (FrameLayout) mHeadView.findViewById(R.id.ad_loading_default);
        adViewFullOrhalfTwo = (AdWebView) mHeadView.findViewById(R.id.feed_list_advertisement_webview_full);
        multiMediaADListener = new MultiMediaADListener();
        adViewFullOrhalfTwo.setWebViewHtmlEventListener(multiMediaADListener);
        adViewFullOrhalfTwo.enableWebviewUseWideViewPort(true);

        clear = (ImageView) mHeadView.findViewById(R.id.feed_list_advertisement_webview_clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 0 makes 0 the target height of the collapse animation.
                adHandler.obtainMessage(adHandler.closeAd, 0, 0).sendToTarget();
            }
        });
        adHalfScreenWith = mADWidth;
        // For example, a width of 1080 gives a half-screen height of 720.
        adHalfScreenHeight = (int) (adHalfScreenWith * 0.667f);
        mListView.addHeaderView(mHeadView);
    }

    /**
     * 显示或隐藏广告条
     */
    private void changeHeaderHeight(boolean show) {
        Methods.logInfo("AdBarManager", "changeHeaderHeight called... " + show);
        FrameLayout.LayoutParams layoutParams;
        if (show) {
            layoutParams = new FrameLayout.LayoutParams(mADWidth, mADHeight);
        } else {
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        }
        Methods.logInfo("AdBarManager", "mWebView id: " + mWebView.getId());
        mWebView.setLayoutParams(layoutParams);
        mWebView.requestLayout();
        mRelationBar.setLayoutParams(layoutParams);
        mRelationBar.requestLayout();
    }

    /**
     * Resets per-load state and counts the load before sending the request; the reply arrives in
     * adResponse.
     */
    public void loadAdvert() {
        showAdBar = true;
        isShowImg = false;
        count++;
        hasRequestAderLastTime = false;

        ServiceProvider.getBar(Methods.getNetworkType(mActivity),
                Methods.getNetworkProvider(mActivity), mSlot_id,
                adResponse, enableADTestMode, Variables.density, mUserAgentString);
    }

    /**
     * Handles replies from both ad sources. A usable item needs result 1 and non-empty data. Data
     * type 4 marks second-source data. The item is shown on the UI thread, and an empty result
     * allows one fallback request.
     */
    final INetResponse adResponse = new INetResponse() {
        public void response(final INetRequest request,
                             final JsonValue response) {
            Log.d("AdBarManager", "ad response");
            // An early return here also skips the fallback, so landscape or a hidden header gets
            // no second request.
            if (!showAdBar || mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                return;
            boolean isNoError = true;
            if (response instanceof JsonObject) {
                JsonObject json = (JsonObject) response;
                isNoError = Methods.noError(request, json, false);
                if (isNoError) {
                    final NewsfeedAdsItem adsItem = NewsfeedFactory
                            .parseNewsfeedAdsItem(json);

                    if (adsItem.getResult() == 1 && adsItem.getData() != null && (!adsItem.getData().equals(""))) {
                        if (adsItem.getData_type() == 4) {
                            isAderAdData = true;
                        } else {
                            isAderAdData = false;
                        }
                        // Error replies and non-object replies leave shouldRequestAder as it was,
                        // so whether they trigger the fallback depends on the last usable check
                        // (initially true).
                        shouldRequestAder = false;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBarAndAd(adsItem);
                            }
                        });
                    } else {
                        shouldRequestAder = true;
                    }
                }
            }

            // True at most once per load; after the fallback goes out, its own reply cannot send
            // another.
            if (hasRightRequestAder()) {
                getAdDataFromAder();
            }
        }
    };

    /**
     * Reads the status bar height through a reflective lookup of an internal dimension. Any
     * exception is swallowed, and 0 is returned.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
            Log.v("@@@@@@", "the status bar height is : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * True only when no fallback has been sent since loadAdvert and the last usable check found no
     * data.
     */
    private boolean hasRightRequestAder() {
        return !hasRequestAderLastTime && shouldRequestAder;
    }


    // get ADS data from ader
    private void getAdDataFromAder() {
        // Sends the static latitude and longitude and isAd4Operation along with the request; the
        // reply reuses adResponse.
        Log.d(TAG, "get ader Data");
        hasRequestAderLastTime = true;
        ServiceProvider.getBarFromAder(Methods.getNetworkProvider(mActivity), mUserAgentString,
                latitude, longitude, isAd4Operation, adResponse);
    }


    /**
     * Reports a close of second-source data; the reply is ignored.
     */
    private void reportAderAdClose(long id) {
        Log.d(TAG, "report ader ad close");
        ServiceProvider.closeAderAd(id, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            }
        });
    }

    /**
     * Applies a banner item. It maps the flag to the click mode, stores the item id for close
     * reports and the report URL, shows the HTML, and caches HTML and flags for later restores.
     */
    private void dealBannerAd(NewsfeedAdsItem adsItem) {
        // Flag 0 keeps the expansion type, 1 selects half screen, 2 full screen; any other value
        // leaves both isGoH5 and the type as they were.
        if (adsItem.getFlag() == 0) {
            isGoH5 = true;
        } else if (adsItem.getFlag() == 1) {
            adFullScreenType = 0;
            isGoH5 = false;
        } else if (adsItem.getFlag() == 2) {
            adFullScreenType = 1;
            isGoH5 = false;
        }

        if (advertisementListener != null) {
            advertisementListener.setId(adsItem.getId());
        }

        if (!TextUtils.isEmpty(adsItem.getClick_url())) {
            String clickUrl = adsItem.getClick_url();
            // Every occurrence of the redirect marker is removed and the rest is decoded once; for
            // example, a remainder ending in "p%3D1" becomes "p=1". A decoding failure gives an
            // empty report URL.
            clickUrl = clickUrl.replace("/redirect?url=", "");
            try {
                bannerReportUrl = URLDecoder.decode(clickUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                bannerReportUrl = "";
                e.printStackTrace();
            }
        } else {
            bannerReportUrl = "";
        }


        // The header stays 0x0 here; it grows only when adWebViewLoadOverEvent fires for this
        // HTML.
        mRelationBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        mWebView
                .loadDataWithBaseURL("about:blank", adsItem.getData(), "text/html",
                        "UTF-8", null);
        String filePath = FileTools.getInstance(mActivity).getFileBasePath()
                + "/Renren/advertisement";

        // Caches the HTML at the path the constructor and onConfigurationChanged read, using the
        // platform default charset. The three flags are written with three separate commits.
        FileTools.getInstance(mActivity).saveData(filePath, adsItem.getData().getBytes());
        sp.edit().putBoolean("newsfeed_ads_isgoh5", isGoH5).commit();
        sp.edit().putInt("newsfeed_ads_adFullScreenType", adFullScreenType).commit();
        sp.edit().putBoolean("newsfeed_ads_from_ader", isAderAdData).commit();
    }


    /**
     * 通过url获取图片
     */
    public void setImageViewByUrl(final ImageView iv, String url) {
        ImageLoader.HttpImageRequest imgReq = new ImageLoader.HttpImageRequest(url,
                ImageLoader.mIsDownLoad);
        ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(
                url) {
            @Override
            protected void success(final Bitmap bitmap, final String tag) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        iv.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void failed() {

            }
        };
        Bitmap bm = imageFeedLoader.getMemoryCache(imgReq);
        if (bm != null) {
            iv.setImageBitmap(bm);
        } else {
            if (!imageFeedLoader.get(iv, imgReq, response)) {
                iv.setImageBitmap(null);
            }
        }
    }


    /**
     * 关联关系条点击事件回调
     *
     * @param url    关联关系条回调url
     * @param barId 关联关系条Id
     * @return
     */
    private View.OnClickListener relationBarClickLister(final String url, final String barId) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdWebView.RELATION_BAR_PATTER.matcher(url).find()) {
                    // A pattern match with none of the three suffixes opens nothing, but the bar
                    // is still hidden and the tap is logged.
                    if (url.endsWith("contacts")) {
                        if (SettingManager.getInstance().isContactUpload()) {
                            GetFriendsFragment.show((BaseActivity) mActivity);
                        } else {
                            ContactMatchFragment.show((BaseActivity) mActivity);
                        }
                    } else if (url.endsWith("friends")) {
                        ((BaseActivity) mActivity).pushFragment(AddFriendFragment.class, null, null);
                    } else if (url.endsWith("abHead")) {
                        ((BaseActivity) mActivity).pushFragment(ImportFriendsHeadImageFragment.class, null, null);
                    }
                } else if (url.startsWith("https://safe.social.example/redirect/3g/bindmobile")) {
                    if (Variables.user_id > 0) {
                        String bindMobileURL = "https://safe.social.example/redirect/3g/bindmobile?id=" + Variables.user_id;
                        InnerWebViewFragment.show(mActivity, bindMobileURL);
                    }
                } else {
                    if (Variables.user_id > 0) {
                        String finalUrl;
                        if (url.contains("?")) {
                            finalUrl = url + "&id=" + Variables.user_id;
                        } else {
                            finalUrl = url + "?id=" + Variables.user_id;
                        }
                        InnerWebViewFragment.show(mActivity, finalUrl);
                    }
                }

                //关联框点击消除
                Message message = new Message();
                message.what = 1;
                relationBarHandler.sendMessageDelayed(message, 500);
                isBarClick = true;
                StatisticsLog.RELATION_BAR.log().Sample(1).Extra1("20").Extra2(barId).commit();
            }
        };
    }

    private void setBarAndAd(NewsfeedAdsItem adsItem) {
        // Data type 3 is an image bar; every other type is handled as HTML.
        if (adsItem.getData_type() != 3) {
            dealBannerAd(adsItem);
        } else if (adsItem.getData_type() == 3) {
            dealRelationBar(adsItem);
        }
    }

    /**
     * 处理关联关系条
     */
    private void dealRelationBar(NewsfeedAdsItem adsItem) {

        int newRegisterTaskStatus = SettingManager.getInstance().getNewRegisterData("new_register_task_status");
        int newRegisterEnterIsShow = SettingManager.getInstance().getNewRegisterData("new_register_enter_is_show");
        int newRegisterPlanType = SettingManager.getInstance().getNewRegisterData("new_register_plan_type");
        boolean isBar2Shown = newRegisterEnterIsShow == 1 && newRegisterTaskStatus != 3 && newRegisterPlanType == 2;
        if (isBar2Shown) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mADWidth, mADHeight);
        layoutParams.setMargins(0, adPaddingTop, 0, 0);
        mRelationBar.setLayoutParams(layoutParams);
        mRelationBar.setVisibility(View.VISIBLE);
        mRelationBar.setScaleType(ImageView.ScaleType.FIT_XY);
        mWebView.setVisibility(View.GONE);

        isShowImg = true;
        long barId = adsItem.getId();
        setImageViewByUrl(mRelationBar, adsItem.getData().trim());
        if (adsItem != null && adsItem.getClick_url() != null && !adsItem.getClick_url().equals("")) {
            String clickUrl = adsItem.getClick_url();
            mRelationBar.setOnClickListener(relationBarClickLister(clickUrl, String.valueOf(barId)));
        }
        mRelationBar.requestLayout();

    }

    /**
     * When the stored plan type is 2, hides the image bar 500 ms later; otherwise it does nothing.
     */
    public void hideRelationBar() {
        int newRegisterPlanType = SettingManager.getInstance().getNewRegisterData("new_register_plan_type");
        boolean isBar2Shown = newRegisterPlanType == 2;
        if (isBar2Shown) {
            //关联框点击消除
            Message message = new Message();
            message.what = 1;
            if (relationBarHandler != null) {
                relationBarHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Receives events from the banner WebView. setId is called for each banner, and that id goes
     * into close reports and into the timeout of the second WebView.
     */
    private class AdvertisementListener implements AdWebView.WebViewHtmlEventListener {
        private long id = 0;

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Reply handler for close reports; it only runs the shared error check.
         */
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    Methods.noError(request, (JsonObject) response, false);
                }
            }
        };
        /**
         * Timer thread that runs TimeoutTask 5 s after a click starts loading the second WebView.
         */
        private Timer time = new Timer();
        private int WEBVIEW_TYPE_OUTER = 1;
        private int WEBVIEW_TYPE_INNER = 2;

        @Override
        public void adWebViewLoadOverEvent(String tmpUrl) {
            Methods.logInfo("AdBarManager", "adWebViewLoadOverEvent called... " + System.currentTimeMillis());
            Methods.logInfo("AdBarManager", "tmpUrl = " + tmpUrl);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (showAdBar && mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        Methods.syncRenrenTicketCookies(mActivity);
                        changeHeaderHeight(true);
                        isAdClosed = false;
                    }
                }
            });
        }

        @Override
        public void adWebViewLoadError() {
            Methods.logInfo("AdBarManager", "adWebViewLoadError...");
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    changeHeaderHeight(false);
                }
            });
        }

        @Override
        public void adWebViewCloseEvent() {
            Methods.logInfo("AdBarManager", "adWebViewCloseEvent called... " + System.currentTimeMillis());
            Methods.logInfo("AdBarManager", "isAderAdData" + isAderAdData);
            clearAdCache();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    changeHeaderHeight(false);
                    isAdClosed = true;
                    if (isAderAdData) {
                        reportAderAdClose(id);
                    } else {
                        ServiceProvider.closeAd(response, id, enableADTestMode);
                    }
                }
            });
        }

        @Override
        public void adOpenOuterWebViewEvent(final String url) {
            Methods.logInfo("AdBarManager", "WebViewHtmlEventListener OpenOuterWebViewEvent callback...");
            clearAdCache();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    expandAdv(url, WEBVIEW_TYPE_OUTER);
                }
            });
        }


        @Override
        public void adOpenInnerWebViewEvent(final String url) {
            Methods.logInfo("AdBarManager", "WebViewHtmlEventListener OpenInnerWebViewEvent callback...");
            clearAdCache();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    expandAdv(url, WEBVIEW_TYPE_INNER);
                }
            });
        }

        /**
         * Keeps the id that was current when scheduled. timeout acts only if the second WebView
         * still holds that id, which means no non-redirect page has finished there.
         */
        private class TimeoutTask extends TimerTask {
            private long id = 0;

            public TimeoutTask(long id) {
                this.id = id;
            }

            @Override
            public void run() {
                if (multiMediaADListener != null) {
                    multiMediaADListener.timeout(id);
                }
            }
        }

        /**
         * Routes a banner click. Without network it returns at once. After decoding, an in-app
         * jump marker opens the matching screen and returns. Other URLs go by isGoH5 to a viewer
         * intent, an in-app page, or the expanding second WebView. finishAdShow runs on every path
         * that passes the network check.
         */
        private void expandAdv(String url, int webViewType) {
            Methods.logInfo("AdBarManager", "expandAdv get... url = " + url + " webType = " + webViewType);
            if (!Methods.checkNet(mActivity, true)) {
                return;
            }
            String clickUrl = "";
            clickUrl = url;
            try {
                // Three passes turn "%25253D" into "%253D", then "%3D", then "=". A decoding error
                // stops further passes and keeps the partly decoded text.
                for (int i = 0; i < BANNER_URL_DECODE_TIME; i++) {
                    clickUrl = URLDecoder.decode(clickUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (clickUrl.contains("renren_banner_ad_jump_type")) {
                String[] strA = clickUrl.split("&");
                boolean emotionJump = false;
                // Each parameter containing the marker is checked by its suffix, so the value is
                // matched exactly at the end of that parameter.
                for (int i = 0; i < strA.length; i++) {
                    if (strA[i].contains("renren_banner_ad_jump_type")) {
                        if (strA[i].endsWith("renren_banner_ad_jump_type=emotion_mall")) {
                            mBannerJumpType = BANNER_JUMP_EMOTION_MARKET;
                            TerminalIAcitvity.show(mActivity, EmotionSettingFragment.class, null);
                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=skin_mall")) {
                            mBannerJumpType = BANNER_JUMP_SKIN_MARKET;

                            TerminalIAcitvity.show(mActivity, ThemeMarketFragment.class, null, null);
                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=one_emotion")) {
                            emotionJump = true;
                            // The id is the text after '=' in the next parameter; for example,
                            // "x=12" gives 12. A missing next parameter or a non-number leaves 0,
                            // and nothing opens.
                            int id = 0;
                            try {
                                id = Integer.valueOf(strA[i + 1].substring(strA[i + 1]
                                        .indexOf("=") + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (id != 0) {
                                Bundle args = new Bundle();
                                args.putInt("emotion_id", id);
                                args.putString("emotion_code", "");
                                TerminalIAcitvity.show(mActivity, BigEmotionDetailFragment.class, args);
                            }

                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=one_skin")) {
                            mBannerJumpType = BANNER_JUMP_SKIN_SINGLE;
                            // getJumpUrl fills mBannerJumpUrl before the screen opens, so that
                            // screen can read it.
                            getJumpUrl(i + 1, strA);
                            TerminalIAcitvity.show(mActivity, ThemeMarketFragment.class, null, null);
                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=app_center")) {
                            mBannerJumpType = BANNER_JUMP_APP_CENTER;
                            // The session ticket and os value 2 are appended to the app-center
                            // address.
                            AppWebViewFragment.show(mActivity, "发现", "https://appbox.social.example/index?sid=" + Variables.ticket + "&os=" + 2);
                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=one_app")) {
                            mBannerJumpType = BANNER_JUMP_APP_SINGLE;
                            getJumpUrl(i + 1, strA);
                            String url_jump = mBannerJumpUrl;
                            // Only URLs on the checked domain get the session ticket and os value
                            // appended.
                            if (isOwnHost(mBannerJumpUrl)) {
                                if (mBannerJumpUrl.contains("?")) {
                                    url_jump = mBannerJumpUrl + "&sid=" + Variables.ticket + "&os=" + 2;
                                } else {
                                    url_jump = mBannerJumpUrl + "?sid=" + Variables.ticket + "&os=" + 2;
                                }
                            }
                            AppWebViewFragment.show(mActivity, "发现", url_jump);
                        } else if (strA[i].endsWith("renren_banner_ad_jump_type=qr_scanner")) {
                            // This jump type is only recorded; no screen opens here.
                            mBannerJumpType = BANNER_JUMP_QR_CODE;
                        }
                    }
                }

                // The report URL is requested once when a known jump type is recorded, or an
                // emotion jump ran, and a report URL exists.
                if ((mBannerJumpType > 0 || emotionJump) && !TextUtils.isEmpty(bannerReportUrl)) {
                    NewsfeedInsertUtil.sendRequestUrl(bannerReportUrl);
                }
                finishAdShow();
                return;
            }


            // Builds the ticketed URL from the original url, not the decoded clickUrl, so for
            // these hosts the decoded form is dropped.
            if (isOwnHost(url)) {
                if (url.contains("?")) {
                    clickUrl = url + "&sid=" + Variables.ticket;
                } else {
                    clickUrl = url + "?sid=" + Variables.ticket;
                }
            }


            if (isGoH5) {
                if (webViewType == WEBVIEW_TYPE_OUTER) {
                    // A "clickurl" parameter is treated as a target for a view intent. The intent
                    // starts only when one is found, and the whole clickUrl is requested either
                    // way.
                    if (clickUrl.contains("clickurl")) {
                        String urlDialPhone = parsePhoneNumber(clickUrl);
                        if (!TextUtils.isEmpty(urlDialPhone)) {
                            Uri uri = Uri.parse(urlDialPhone);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mActivity.startActivity(intent);
                        }

                        NewsfeedInsertUtil.sendRequestUrl(clickUrl);
                    } else {
                        Uri uri = Uri.parse(clickUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(intent);
                    }

                } else if (webViewType == WEBVIEW_TYPE_INNER) {
                    // Profile links open the profile screen; all others open the in-app banner
                    // page.
                    if (!parseClickUrl(clickUrl)) {
                        InnerWebViewFragment.showForBanner(mActivity, clickUrl);
                    }
                    mWebView.setNeedFinishCallback(false);
                }
            } else {
                // Loads the target into the second WebView and tags it with this banner's id. It
                // arms the 5 s timeout and shows the loading frame, then animates the container to
                // the half or full height chosen by adFullScreenType.
                if (adViewFullOrhalfTwo != null && multiMediaADListener != null) {
                    multiMediaADListener.setId(id);
                    adViewFullOrhalfTwo.loadUrl(clickUrl);
                }
                time.schedule(new AdvertisementListener.TimeoutTask(id), 5000);
                if (mAdLoadingFrame != null)
                    mAdLoadingFrame.setVisibility(View.VISIBLE);

                adHandler.obtainMessage(adHandler.openAd, adFullScreenType == 0 ? adHalfScreenHeight : adFullScreenHeight, 0).sendToTarget();
            }
            // Collapses the banner header 200 ms later and sends a close report.
            finishAdShow();
        }

        /**
         * Takes the text after the first '?' (the whole string when there is none). It finds the
         * first parameter starting with "clickurl" and decodes, once, the text between its first
         * and second '='. It returns "" when no such parameter exists.
         */
        private String parsePhoneNumber(String url) {
            int startPos = url.indexOf('?');
            String params = url.substring(startPos + 1);
            String phoneNum = "";
            String[] paramsA = params.split("&");
            for (String str : paramsA) {
                if (str.trim().startsWith("clickurl")) {
                    String[] clickUrlA = str.split("=");
                    try {
                        phoneNum = URLDecoder.decode(clickUrlA[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return phoneNum;
                }
            }
            return "";
        }

        /**
         * The delayed collapse gives the click time to start before the header shrinks; isAdClosed
         * then blocks re-expansion on feed or rotation changes.
         */
        private void finishAdShow() {
            Methods.logInfo("AdBarManager", "finishAdShow called... ");
            if (mListView != null) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeHeaderHeight(false);
                        isAdClosed = true;
                    }
                }, 200);
            }
            ServiceProvider.closeAd(response, id, enableADTestMode);
        }

        /**
         * Prefers the parameter right after the jump type. Otherwise it scans all parameters, and
         * the last match wins. With no match, mBannerJumpUrl keeps its earlier value.
         */
        private void getJumpUrl(int index, String[] urlS) {
            if (index < urlS.length && urlS[index].startsWith("renren_banner_ad_jump_url")) {
                int position = urlS[index].indexOf("=");
                mBannerJumpUrl = urlS[index].substring(position + 1, urlS[index].length());
            } else {
                for (int n = 0; n < urlS.length; n++) {
                    if (urlS[n].contains("renren_banner_ad_jump_url") && urlS[n].startsWith("renren_banner_ad_jump_url")) {
                        int position = urlS[n].indexOf("=");
                        mBannerJumpUrl = urlS[n].substring(position + 1, urlS[n].length());
                    }
                }
            }

        }
    }

    /**
     * Animates the height of mlay in 50 ms steps. isMoving blocks new open or close requests until
     * the finished message clears it.
     */
    class AdAnimHandler extends Handler {
        public final int openAd = 1;
        public final int closeAd = 2;
        public final int moving = 3;
        public final int finished = 4;
        private final float timer = 300;
        private int target = 0;
        public boolean isMoving = false;
        private int interval = 0;
        private final int batch = 50;

        AdAnimHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            int top = 0;
            switch (msg.what) {
                case openAd:
                    if (!isMoving && mlay != null) {
                        top = mlay.getHeight();
                        int bottom = mlay.getHeight();
                        target = msg.arg1;
                        int dis = target - top;
                        // The step is truncated to whole multiples of 50. For example, a distance
                        // of 900 gives 900/300 = 3, so 150 px per step, six steps. Distances under
                        // 300 give 0, so nothing moves and isMoving stays false.
                        interval = (int) (dis / timer) * batch;
                        if (interval > 0) {
                            isMoving = true;
                            sendMessageDelayed(obtainMessage(moving, openAd, 0), batch);
                        }
                    }
                    break;
                case closeAd:
                    if (!isMoving && mlay != null) {
                        top = mlay.getHeight();
                        target = msg.arg1;
                        // The close target comes from arg1, which is 0 when sent by the close
                        // button.
                        int dis = top - target;
                        interval = (int) (dis / timer) * batch;
                        if (interval > 0) {
                            isMoving = true;
                            sendMessageDelayed(obtainMessage(moving, closeAd, 0), batch);
                        }
                    }
                    break;
                case moving:
                    if (mlay != null) {
                        top = mlay.getHeight();
                        // Opening grows by one step per message until the next step would reach
                        // the target. It then sets the exact target height and sends finished.
                        if (msg.arg1 == openAd) {
                            top = top + interval;
                            if (top < target) {
                                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top);
                                layout.setMargins(0, adPaddingTop, 0, 0);
                                mlay.setLayoutParams(layout);
                                sendMessageDelayed(obtainMessage(moving, openAd, 0), batch);
                            } else {
                                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, target);
                                layout.setMargins(0, adPaddingTop, 0, 0);
                                mlay.setLayoutParams(layout);
                                sendMessage(obtainMessage(finished, openAd, 0));
                            }
                        } else {
                            top = top - interval;
                            if (top > target) {
                                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top);
                                layout.setMargins(0, adPaddingTop, 0, 0);
                                mlay.setLayoutParams(layout);
                                sendMessageDelayed(obtainMessage(moving, closeAd, 0), batch);
                            } else {
                                // The last collapse step sets the target height with no top
                                // margin.
                                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, target);
                                mlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, target));
                                sendMessage(obtainMessage(finished, closeAd, 0));
                            }
                        }
                    }
                    break;
                case finished:
                    // After a collapse, blanking the second WebView stops its page and keeps it
                    // from showing on the next open.
                    if (msg.arg1 == closeAd && adViewFullOrhalfTwo != null) {
                        adViewFullOrhalfTwo.loadUrl("about:blank");
                    }
                    isMoving = false;
                default:
                    break;
            }
        }
    }

    /**
     * Listens to the second WebView. It handles only load-over and timeout. The id is set when a
     * click loads here and cleared when a non-redirect page finishes.
     */
    private class MultiMediaADListener implements AdWebView.WebViewHtmlEventListener {
        long id = 0;

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Runs on the timer thread. If the same load is still pending, it stops the WebView and
         * clicks the close button on the UI thread, which collapses the container.
         */
        public void timeout(long localId) {
            if (id == localId) {
                if (clear != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adViewFullOrhalfTwo != null) {
                                adViewFullOrhalfTwo.stopLoading();
                            }
                            clear.performClick();
                        }
                    });
                }
            }
        }

        @Override
        public void adWebViewLoadOverEvent(final String url) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pages whose URL contains "redirect" keep the loading frame and the pending
                    // id, so the timeout can still fire during redirects.
                    if (mAdLoadingFrame != null && !url.contains("redirect")) {
                        id = 0;
                        mAdLoadingFrame.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void adWebViewLoadError() {

        }

        @Override
        public void adWebViewCloseEvent() {

        }

        @Override
        public void adOpenOuterWebViewEvent(String url) {

        }

        @Override
        public void adOpenInnerWebViewEvent(String url) {

        }
    }

    /**
     * Feed类型切换时调整广告条的显示
     */
    public void onFeedTypeChange(boolean isFollowList) {
        showAdBar = isFollowList;
        if (isFollowList && !isAdClosed && mWebView.getUrl() != null && !mWebView.getUrl().equals("")
                && mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            changeHeaderHeight(true);
        } else if (isFollowList && mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && isShowImg && !isBarClick) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mADWidth, mADHeight);
            layoutParams.setMargins(0, adPaddingTop, 0, 0);
            mRelationBar.setLayoutParams(layoutParams);
            mRelationBar.setVisibility(View.VISIBLE);
        } else {
            changeHeaderHeight(false);
            mRelationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes only the cached HTML; the flags in preferences remain.
     */
    private void clearAdCache() {
        String filePath = FileTools.getInstance(mActivity).getFileBasePath()
                + "/Renren/advertisement";
        FileTools.getInstance(mActivity).removeFile(filePath);
    }

    /**
     * 下拉刷新 更改SLOT_ID
     */
    public void onRefresh() {
        if (count == 0) {
            mSlot_id = "010202999";
        } else {
            mSlot_id = "010202998";
        }
    }


    /**
     * 当横竖屏幕切换的时候会隐藏显示banner
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig, boolean isFollowList) {
        showAdBar = isFollowList;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeHeaderHeight(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeHeaderHeight(false);
            if ((isFollowList && !isAdClosed && mWebView.getUrl() != null && !mWebView.getUrl().equals("")) || isShowImg) {
                changeHeaderHeight(true);
            } else {
                changeHeaderHeight(false);
            }
            String filePath = FileTools.getInstance(mActivity).getFileBasePath()
                    + "/Renren/advertisement";
            byte[] data = FileTools.getInstance(mActivity).readFileTobyteArray(filePath);
            if (data != null) {
                String content = new String(data);
                mWebView.loadDataWithBaseURL("about:blank", content, "text/html",
                        "UTF-8", null);
            }
        }

    }

    /**
     * Handles the static close flag once: collapses the header, marks the ad closed, deletes the
     * cache, resets count and clears the flag.
     */
    public void onResume() {
        Methods.logInfo("AdBarManager", "AdBarManager onResume... isCloseAdvertisement: " + isCloseAdvertisement);

        if (isCloseAdvertisement) {
            changeHeaderHeight(false);
            isCloseAdvertisement = false;
            isAdClosed = true;
            clearAdCache();
            count = 0;
        }

    }

    /**
     * Static coordinates sent with the fallback request; this class never changes them.
     */
    public static long latitude = 255000000L;
    public static long longitude = 255000000L;
    /**
     * Set true on close, on finishAdShow and on the onResume reset; cleared when a banner finishes
     * loading. Used to decide whether to regrow the header.
     */
    private boolean isAdClosed;

    /**
     * Compares the URL host, lowercased, against the checked domain or any subdomain of it. Empty
     * URLs and URLs without a host return false.
     */
    private boolean isOwnHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("social.example") || host.endsWith(".social.example");
    }

    /**
     * True only when parseProfile opened a profile screen for the URL.
     */
    private boolean parseClickUrl(String url) {
        boolean isProfile = parseProfile(url);
        if (isProfile) {
            return true;
        }
        return false;
    }

    /**
     * Needs "profile" in the URL and three successful decoding passes; any decoding error returns
     * false. It takes the first parameter containing both "clickurl" and "profile" and resolves
     * the text after its first '=' to a user id. A nonzero id opens that profile on the current
     * activity and returns true.
     */
    private boolean parseProfile(String url) {
        if (!url.contains("profile")) {
            return false;
        }

        String clickUrl = url;
        int decodeTimes = 0;
        while (decodeTimes < BANNER_URL_DECODE_TIME) {
            try {
                clickUrl = URLDecoder.decode(clickUrl, "UTF-8");
                decodeTimes++;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        Methods.logInfo("AdBarManager", "clickUrl decode: " + clickUrl);

        String profileUrl = "";
        String[] params = clickUrl.split("&");
        for (String param : params) {
            if (param.contains("clickurl") && param.contains("profile")) {
                profileUrl = param;
                break;
            }
        }
        if (!TextUtils.isEmpty(profileUrl) && profileUrl.contains("=")) {
            String[] profileS = profileUrl.split("=");
            String subUrl = profileS[1];
            if (!TextUtils.isEmpty(subUrl)) {
                long userId = RichTextParser.getInstance().getUserIdFromLink(subUrl);
                if (userId == 0L) {
                    return false;
                }
                UserFragment2.show(VarComponent.getCurrentActivity(), userId, "");
                return true;
            }
        }
        return false;

    }
}
