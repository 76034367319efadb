/*
 * Loads an InMobi native ad for a splash slot and shows it in the caller's container with a
 * countdown and skip label. Results go to a SplashListener and to upload events. excute unpacks
 * the arguments, initializes the SDK, starts the load and starts a load-timeout check on
 * handlerMJ. The native-ad listener then either fills the layout and starts the countdown, or
 * reports no ad. The shared field wait links the two paths: the timeout check runs only while it
 * is at most 10, success or failure raise it to 15 to stop that check, and a success arriving
 * after it reached 0 is ignored.
 */
package com.obvadex.views.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ActivityLifeServer;
import com.obvadex.core.adapter.ObvaDexBaseCommend;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

public class ShowInmobiSplash extends ActivityLifeServer {
    private static final String TAG = "ShowInmobiSplash";
    private SplashListener splashListener;
    ViewGroup viewGroup;
    TextView textView;
    Long Placementid = 1539132414071L;
    AdFromInfo adFromInfo;
    Activity context;
    /**
     * Countdown value. It is shown as a remaining count while it is 3 or more and as a clickable
     * skip label below 3, and the splash is dismissed once it drops below 0.
     */
    int initTime = 5;
    /**
     * Load-timeout counter, in ticks of about one second. Starting at 3, with the first check run
     * at once, it goes 3 to 2, then 1, then 0, so no-ad is reported about two seconds after the
     * load starts.
     */
    int wait = 3;
    /**
     * Set to true only after the ad view has been placed in the container.
     */
    boolean isshowAd = false;
    Object[] objs;
    public String className = "";
    /**
     * Set to true by onAdClicked.
     */
    boolean isClick = false;
    boolean isOnDessmissd = false;
    public boolean dismissed = true;
    public boolean isdismissed = false;
    public boolean isonPause = false;


    @Override
    public void excute(String eventType, final Object vo) {
        try {
            // vo must be an Object[] whose element 0 is the inner argument array (activity at 0,
            // container at 2, listener at 4) and whose element 1 is the AdFromInfo. A different
            // shape throws and lands in the catch at the end.
            objs = (Object[]) ((Object[]) vo)[0];
            context = (Activity) objs[0];

            adFromInfo = (AdFromInfo) ((Object[]) vo)[1];
            adFromInfo.setSlotid(ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());

            splashListener = (SplashListener) objs[4];
            viewGroup = (ViewGroup) objs[2];
            // Registers this object for lifecycle callbacks of every activity in the application,
            // not just the calling one.
            context.getApplication().registerActivityLifecycleCallbacks(this);

            // Records the calling activity's class name.
            className = context.getClass().getName();
            ObvaDexLogUtil.e(TAG, "excute: ");
            String openid = ObvaDexGlobal.getInstance().inmobiInfo.getOpenId();

            ObvaDexLogUtil.e(TAG, "excute: openid:" + openid);
            System.out.println(">>>>>>>>>>appid:" + ObvaDexGlobal.getInstance().inmobiInfo.getAppId());
            InMobiSdk.init(context, ObvaDexGlobal.getInstance().inmobiInfo.getAppId());
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            System.out.println(">>>>>>>>>>>初始化Inmobi完成");


            // The open id is also used as the numeric InMobi placement id. A non-numeric value
            // throws NumberFormatException, which the outer catch turns into onNoAD.
            Long adid = Long.parseLong(ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
            ObvaDexLogUtil.e(TAG, "excute: adid:" + adid);
            InMobiNative nativeAd = new InMobiNative(context, adid, new InMobiNative.NativeAdListener() {

                @Override
                public void onAdLoadSucceeded(@NonNull final InMobiNative inMobiNative) {
                    try {
                        ObvaDexLogUtil.e(TAG, "onAdLoadSucceeded: ");
                        // wait is 0 only after the timeout check has already called onNoAD, so a
                        // late success is dropped rather than presenting after no-ad was reported.
                        if (wait == 0) {
                            return;
                        }
                        // Raising wait above 10 makes the next 105 message do nothing, which ends
                        // the timeout chain.
                        wait = 15;
                        JSONObject content = inMobiNative.getCustomAdContent();
                        ObvaDexLogUtil.e(TAG, "onAdLoadSucceeded===" + content.toString());
                        splashListener.onPresent();
                        showInmobiSplash(context);
                        // The layout is cleared before the ad view is added, so a repeated success
                        // does not stack views. The primary view is sized to the layout's current
                        // width.
                        inmobiSplashLayout.removeAllViews();
                        inmobiSplashLayout.addView(
                                inMobiNative.getPrimaryViewOfWidth(context, inmobiSplashLayout, inmobiSplashLayout, inmobiSplashLayout.getWidth()));
                        // The countdown label is created only once, and a later success only
                        // restarts the countdown. It sits top-right with a 30 px margin, sized 60
                        // by 30 dp, with white text on a semi-transparent black background.
                        if (textView == null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 30, 30, 0);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);


                            textView = new TextView(context);
                            textView.setLayoutParams(layoutParams);
                            textView.setWidth(ObvaDexBaseCommend.dip2px(context, 60));
                            textView.setHeight(ObvaDexBaseCommend.dip2px(context, 30));
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundColor(Color.parseColor("#50000000"));
                            textView.setGravity(Gravity.CENTER);

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The countdown switches clickability off on its first tick
                                    // and back on below 3, so a skip normally arrives only in the
                                    // last seconds.
                                    handlerMJ.sendEmptyMessage(101);
                                }
                            });

                            inmobiSplashLayout.addView(textView);
                            // The first countdown tick runs after 100 ms.
                            handlerMJ.sendEmptyMessageDelayed(100, 100);
                        } else {
                            handlerMJ.sendEmptyMessageDelayed(100, 100);
                        }

                        // The container's existing children are replaced by the ad layout.
                        viewGroup.removeAllViews();
                        viewGroup.addView(inmobiSplashLayout);

                        // Uploads the success as event rads.
                        UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                        isshowAd = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull final InMobiNative inMobiNative, @NonNull final InMobiAdRequestStatus inMobiAdRequestStatus) {

                    ObvaDexLogUtil.e(TAG, "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
                    // onNoAD is skipped when the timeout has already reported it, but the failure
                    // is still uploaded as rade with the status message.
                    if (wait != 0) {
                        splashListener.onNoAD(inMobiAdRequestStatus.getMessage());
                    }
                    wait = 15;
                    UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", inMobiAdRequestStatus.getMessage(), ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                }

                @Override
                public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdFullScreenDismissed: ");
                    splashListener.onADDismissed();
                }

                @Override
                public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdFullScreenWillDisplay: ");
                }

                @Override
                public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdFullScreenDisplayed: ");
                }

                @Override
                public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onUserWillLeaveApplication: ");
                }

                @Override
                public void onAdImpressed(@NonNull final InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdImpressed: ");
                    // An impression uploads dadms and pings the AdFromInfo's wn_url through the
                    // dispatcher.
                    UpLoadBI(context, "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
                }

                @Override
                public void onAdClicked(@NonNull final InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdClicked: ");
                    isClick = true;
                    splashListener.onClicked();
                    // A click uploads ckads and pings click_url, after telling the listener.
                    UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());

                }

                @Override
                public void onMediaPlaybackComplete(@NonNull final InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onMediaPlaybackComplete: ");
                }

                @Override
                public void onAdStatusChanged(@NonNull final InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onAdStatusChanged: ");
                    // A download status of 0 logs progress, 1 uploads dadcs and 2 uploads dadce.
                    // Any other value is only logged.
                    if (inMobiNative.getDownloader().getDownloadStatus() == 0) {
                        Log.e(TAG, "onAdStatusChanged " + inMobiNative.getDownloader().getDownloadProgress());
                    }
                    if (inMobiNative.getDownloader().getDownloadStatus() == 1) {
                        Log.e(TAG, "onAdStatusChanged OPEN");
                        UpLoadBI(context, "dadcs", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                    }
                    if (inMobiNative.getDownloader().getDownloadStatus() == 2) {
                        UpLoadBI(context, "dadce", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", ObvaDexGlobal.getInstance().inmobiInfo.getOpenId());
                    }
                }

                @Override
                public void onUserSkippedMedia(@NonNull final InMobiNative inMobiNative) {
                    ObvaDexLogUtil.e(TAG, "onUserSkippedMedia: ");
                }
            });
            // The SDK downloader is disabled when the manufacturer name contains the checked value
            // and enabled otherwise.
            if (getChangShang().contains("xiaomi")) {
                nativeAd.setDownloaderEnabled(false);
            } else {
                nativeAd.setDownloaderEnabled(true);
            }
            nativeAd.load();
            // Starts the timeout chain immediately, with no delay; see wait.
            handlerMJ.sendEmptyMessage(105);
            ObvaDexLogUtil.e(TAG, "excute: 开始获取inmobi广告" + context);
        } catch (Exception e) {
            e.printStackTrace();
            // wait is raised so that any queued timeout check does nothing, and no-ad is reported
            // with the exception text when a listener was already unpacked.
            wait = 15;
            if (splashListener != null) {
                splashListener.onNoAD(e.toString());
            }
        }
    }

    public String getChangShang() {
        // Returns the raw device manufacturer string, used only for the downloader decision in
        // excute.
        return Build.MANUFACTURER;
    }

    @Override
    public void onClick(View v) {
        ObvaDexLogUtil.e(TAG, "onClick: ");
    }

    @Override
    public void onSuccess(int AdType) {
        ObvaDexLogUtil.e(TAG, "onSuccess: ");
    }

    // 100: countdown tick, 101: skip pressed, 105: load timeout check
    Handler handlerMJ = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Trace from initTime 5: the label shows remaining counts 5, 4 and 3, then the
                // skip label at 2, 1 and 0. The tick that takes it to -1 dismisses, so dismissal
                // comes on the sixth tick.
                case 100:


                    if (textView != null) {
                        if (initTime < 3) {
                            textView.setClickable(true);
                            textView.setText("跳过");
                        } else {
                            textView.setClickable(false);
                            textView.setText("剩余" + initTime);
                        }

                    }
                    initTime--;
                    if (initTime < 0) {
                        splashListener.onADDismissed();
                        // Clearing all messages stops the countdown together with any pending
                        // timeout check.
                        handlerMJ.removeCallbacksAndMessages(null);
                    } else {
                        // The next tick is delayed 1000 or 1200 ms with equal chance, so a tick
                        // averages 1.1 s.
                        int timeInt = (int) (Math.random() * 2);
                        if (timeInt == 0) {
                            handlerMJ.sendEmptyMessageDelayed(100, 1000);
                        } else {
                            handlerMJ.sendEmptyMessageDelayed(100, 1200);
                        }
                    }

                    break;
                case 101:
                    // A skip press reports dismissal and clears every pending message.
                    splashListener.onADDismissed();
                    handlerMJ.removeCallbacksAndMessages(null);
                case 105:
                    // Counts down only while wait is at most 10. Success, failure and the
                    // exception path set it to 15, which silences this branch.
                    if (wait <= 10) {
                        wait--;
                        if (wait == 0) {
                            splashListener.onNoAD("等待时间过长");
                        } else {
                            handlerMJ.sendEmptyMessageDelayed(105, 1000);
                        }
                    }
                    break;
            }
        }
    };


}
