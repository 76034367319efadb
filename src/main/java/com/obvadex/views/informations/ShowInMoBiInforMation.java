/*
 * Loads an InMobi native ad for one feed slot and builds the view that shows it. excute unpacks a
 * nested argument array, initialises the InMobi SDK, picks a placement id from the global InMobi
 * channel config based on the information style, and starts an asynchronous load. The load
 * listener fills the layout fields inherited from ViewCommand and, on success, hands the anonymous
 * InforMationInfos to the caller's listener. Both click paths call registerViewCallBack.onClick,
 * so the caller must call registerView before any click arrives. Load results, impressions, clicks
 * and download status changes are reported through UpLoadBI, and impressions and clicks are also
 * sent through the dispatcher to DoNewUpLoadStatus_Server.
 */
package com.obvadex.views.informations;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowInMoBiInforMation extends ViewCommand {
    private static final String TAG = "ShowInMoBiInforMation";
    /**
     * Style code copied from AdFromInfo in excute; it is compared as a string against "null", "1",
     * "2", "3" and "4".
     */
    String information;
    /**
     * Inner parameter array from the caller: index 0 is the Context, 5 the listener, 6 the
     * information type string and 7 the ad type as a boxed int.
     */
    Object[] objs;
    Context context;
    String informationType;
    ObvaDexInformationListener obvaDexInformationListener;
    AdFromInfo adFromInfo = null;
    RegisterViewCallBack registerViewCallBack;
    /**
     * Set only once a load succeeds; onClick relies on it to report the click to InMobi.
     */
    InMobiNative inMobiNative;
    String codeId;
    /**
     * Handed to the listener on a successful load; it exposes the llLayout_content built by the
     * show helpers.
     */
    InforMationInfos inforMationInfos = new InforMationInfos() {
        @Override
        public View clickView() {
            return null;
        }

        @Override
        public View showView() {
            // llLayout_content exists only after a show helper has run in onAdLoadSucceeded, so
            // before that this returns null.
            if (llLayout_content != null) {
                // Routes taps on the layout to the outer onClick, so click reporting and the
                // landing page go through InMobi.
                llLayout_content.setOnClickListener(ShowInMoBiInforMation.this);
                return llLayout_content;
            }
            return null;
        }

        @Override
        public Object obj() {
            return null;
        }

        @Override
        public void destroy() {

        }

        @Override
        public void showUplaod() {

            // Impression report: dispatches wn_url, then sends 'dadms' with the slot id set in
            // excute; it uses llLayout_content's context, so it needs a non-null showView first.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());
            UpLoadBI(llLayout_content.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            ObvaDexLogUtil.d(">>>>>>>>>>>>Inmobi展示成功");
        }

        @Override
        public void registerView(RegisterViewCallBack registerViewCallBack) {
            // Stored on the outer instance so that both onClick and the SDK's onAdClicked can
            // reach it.
            ShowInMoBiInforMation.this.registerViewCallBack = registerViewCallBack;
        }


    };
    int adtype;

    @Override
    public void excute(String action, Object obj) {
        try {
            ObvaDexLogUtil.e(TAG, "excute: action:inmobi");
            // obj must be an Object[] holding the inner array at 0 and the AdFromInfo at 1; a
            // wrong shape throws ClassCastException, and the catch calls OnFailed only if the
            // listener has already been assigned.
            objs = (Object[]) ((Object[]) obj)[0];
            adFromInfo = (AdFromInfo) ((Object[]) obj)[1];
            context = (Context) objs[0];
            informationType = (String) objs[6];

            // Unboxing cast: objs[7] must be an Integer, and a null there throws
            // NullPointerException, which the catch handles.
            adtype = ((int) objs[7]);
            InMobiSdk.init(context, ObvaDexGlobal.getInstance().inmobiInfo.getAppId());
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            information = adFromInfo.getInformation();
            ObvaDexLogUtil.e(TAG, "excute: information:" + information);
            if (adtype == 6) {
                int x = 0;
                boolean flag = Math.random() > 0.5 ? true : false;
                x = flag ? 1 : 0;
                if (x == 1) {
                    codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
                } else {
                    codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
                }

            }
            // Only information "3" with a type other than "detailtype" gets the big-picture id;
            // every other case, including the literal string "null" and unknown codes, gets the
            // small-picture id. For example, "3" with "list" gives getBigPicId, while "3" with
            // "detailtype" gives getSmallPicId.
            if (information.equals("null") || information.equals("4") || informationType.equals("detailtype")) {

                codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
            } else if (information.equals("1")) {

                codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
            } else if (information.equals("2")) {
                codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
            } else if (information.equals("3")) {
                codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getBigPicId();
            } else {

                codeId = ObvaDexGlobal.getInstance().inmobiInfo.getChannel().getSmallPicId();
            }
            // Stored so that showUplaod and onClick report the chosen placement.
            adFromInfo.setSlotid(codeId);
            ObvaDexLogUtil.e(TAG, "excute: adFromInfo:" + adFromInfo.toString());
            ObvaDexLogUtil.e(TAG, "excute: information:" + adFromInfo.getInformation());
            // The listener is assigned only here, so an exception thrown earlier in excute never
            // reaches OnFailed.
            obvaDexInformationListener = (ObvaDexInformationListener) objs[5];
            ObvaDexLogUtil.d(">>>>>>>>>>>>>inmobi_codeid:"+codeId);
            // codeId must be a decimal number; a parse failure throws NumberFormatException, which
            // is reported through OnFailed.
            Long adid = Long.parseLong(codeId);
            // The ad object lives in the global singleton, so a later excute replaces it; the
            // listener closes over this command's fields.
            ObvaDexGlobal.getInstance().nativeAd = new InMobiNative(context, adid, new InMobiNative.NativeAdListener() {
                @Override
                public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
                    ShowInMoBiInforMation.this.inMobiNative = inMobiNative;
                    JSONObject js = inMobiNative.getCustomAdContent();
                    Log.e(TAG, "onAdLoadSucceeded===" + js.toString());
                    // Description and title are copied into adFromInfo before the view is built,
                    // so later reports carry them.
                    adFromInfo.setSpread_name(inMobiNative.getAdDescription());
                    adFromInfo.setTitle(inMobiNative.getAdTitle());
                    // Ad type 4 uses the InMobi information layout with the icon as logo and no ad
                    // prefix; every other type chooses between the small and large layouts.
                    if (adtype == 4) {
                        showAdViewInmobiInformation(context);
                        showImage(inMobiNative.getAdIconUrl(), adLogoView);
                        // The longer text goes to tv_text_desc and the shorter one to tv_title.
                        // For example, a 30-character title and a 12-character description put the
                        // title in tv_text_desc; a tie takes the else branch.
                        if (inMobiNative.getAdTitle().length() > inMobiNative.getAdDescription().length()) {
                            tv_text_desc.setText(inMobiNative.getAdTitle());
                            tv_title.setText(inMobiNative.getAdDescription());
                        } else {
                            tv_text_desc.setText(inMobiNative.getAdDescription());
                            tv_title.setText(inMobiNative.getAdTitle());
                        }

                    } else {

                        // Information "3" still gets the small view when adtype is 6; only "3"
                        // with another adtype gets showInMoBiView.
                        if (information.equals("3")) {
                            if (adtype == 6) {
                                showInmobiSmallView(context);
                            } else {
                                showInMoBiView(context);
                            }
                        } else {
                            ObvaDexLogUtil.d(">>>>>>>>>>>显示小图");
                            showInmobiSmallView(context);
                        }

                        if (inMobiNative.getAdTitle().length() > inMobiNative.getAdDescription().length()) {
                            tv_text_desc.setText(inMobiNative.getAdTitle());
                            tv_title.setText("广告   " + inMobiNative.getAdDescription());
                        } else {
                            tv_text_desc.setText(inMobiNative.getAdDescription());
                            tv_title.setText("广告   " + inMobiNative.getAdTitle());
                        }
                    }
                    // The media view is sized to rl_imagelayout's current width, so the show
                    // helper above must already have created rl_imagelayout.
                    View primaryView = inMobiNative.getPrimaryViewOfWidth(context, rl_imagelayout, rl_imagelayout, rl_imagelayout.getWidth());
                    if (inMobiNative.isAppDownload()) {
                        tv_ad_type.setText("立即下载");
                    } else {
                        tv_ad_type.setText("查看详情");
                    }
                    // Clearing first leaves the container holding only this primary view.
                    rl_imagelayout.removeAllViews();
                    rl_imagelayout.addView(primaryView);
                    // The load is reported before Success, so the caller receives inforMationInfos
                    // only after the 'rads' report has been queued.
                    UpLoadBI(context, "rads", "", adFromInfo, "", "", "");
                    obvaDexInformationListener.Success(inforMationInfos);
                }

                @Override
                public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                    Log.e(TAG, "Failed to load ad. " + inMobiAdRequestStatus.getMessage());
                    Log.e(TAG, "onAdImpressed ");
                    // The listener hears about the failure first, then 'rade' is reported.
                    obvaDexInformationListener.OnFailed(inMobiAdRequestStatus.getMessage());
                    UpLoadBI(context, "rade", "", adFromInfo, "", "", "");
                }

                @Override
                public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                    Log.e(TAG, "onAdFullScreenDismissed ");
                }

                @Override
                public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

                }

                @Override
                public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                    Log.e(TAG, "onAdFullScreenDisplayed ");
                }

                @Override
                public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                    Log.e(TAG, "onUserWillLeaveApplication ");
                }

                @Override
                public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
                    Log.e(TAG, "onAdImpressed ");
                    // Sends the same 'dadms' code and wn_url dispatch as showUplaod, but with an
                    // empty code id and slot.
                    UpLoadBI(context, "dadms", "", adFromInfo, "", "", "");
                    ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class,adFromInfo.getWn_url());

                }

                @Override
                public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                    Log.e(TAG, "onAdClicked ");
                    // An SDK-detected click forwards llLayout_content to the registered callback,
                    // then reports 'ckads' with codeId.
                    registerViewCallBack.onClick(llLayout_content);
                    UpLoadBI(context, "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);

                }

                @Override
                public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

                }

                @Override
                public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
                    // Status 0 only logs progress, 1 reports 'dadcs' and 2 reports 'dadce'; any
                    // other value does nothing.
                    if (inMobiNative.getDownloader().getDownloadStatus() == 0) {
                        final int progress = inMobiNative.getDownloader().getDownloadProgress();
                        Log.e(TAG, "onAdStatusChanged " + progress);
                    }
                    if (inMobiNative.getDownloader().getDownloadStatus() == 1) {
                        Log.e(TAG, "onAdStatusChanged OPEN");
                        UpLoadBI(context, "dadcs", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
                    }
                    if (inMobiNative.getDownloader().getDownloadStatus() == 2) {
                        UpLoadBI(context, "dadce", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", codeId);
                    }
                }

                @Override
                public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {

                }
            });
            Map<String, String> map = new HashMap<>();
            ObvaDexLogUtil.e("da", "" + String.valueOf(ObvaDexGlobal.getInstance().nativeAd.getCustomAdContent()));
            ObvaDexGlobal.getInstance().nativeAd.setExtras(map);
            // load() is asynchronous; its outcome arrives through the listener above.
            ObvaDexGlobal.getInstance().nativeAd.setDownloaderEnabled(false);
            ObvaDexGlobal.getInstance().nativeAd.load();

        } catch (Exception e) {
            e.printStackTrace();
            // The check is needed because an exception can occur before the listener is assigned.
            if (obvaDexInformationListener != null) {
                obvaDexInformationListener.OnFailed(e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(int AdType) {
    }

    @Override
    public void onClick(View view) {
        // Asks InMobi to record the click and open its landing page, then dispatches click_url,
        // reports 'ckads' and forwards to the callback; if any step throws, the steps after it are
        // skipped.
        try {
            ObvaDexLogUtil.d(">>>>>>>>>>>>>inmobi点击事件");
            inMobiNative.reportAdClickAndOpenLandingPage();
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            UpLoadBI(view.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            registerViewCallBack.onClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
