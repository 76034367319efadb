/*
 * Shows a directly served ad built only from AdFromInfo, with no ad network SDK. excute reads the
 * caller's argument array, picks a renderer by host app name ("nga", "A9VG" or "引力资讯"), and that
 * renderer picks a layout by position id, information or adtype, fills it from the pictures and
 * texts, and calls Success. showView returns the built layout with this object as its click
 * handler. onClick either queues an APK download or opens the URL in ObvaDexWebViewActivity, then
 * uploads click tracking; showUplaod sends exposure tracking. The state set by excute is shared by
 * every later call.
 */
package com.obvadex.views.informations;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.ObvaDexWebViewActivity;
import com.obvadex.b.InforMationInfos;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.RegisterViewCallBack;
import com.obvadex.core.adapter.ViewCommand;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.obvadex.server.DoNewUpLoadStatus_Server;

public class ShowObvaDexInforMation extends ViewCommand implements InforMationInfos {


    private static final String TAG = "ShowObvaDexInforMation";
    AdFromInfo adFromInfo;

    Context context;
    ObvaDexInformationListener obvaDexInformationListener;
    ViewGroup relativeLayout;
    RegisterViewCallBack registerViewCallBack;
    /**
     * 4 selects the icon layout in openYlZXView; 6 selects the left-image layout there when
     * information is neither "1" nor "2".
     */
    int adtype;
    String informationType;

    @Override
    public void excute(String eventType, Object data) {
        try {

            Object[] objpre = (Object[]) data;


            Object[] objs = (Object[]) objpre[0];
            adFromInfo = (AdFromInfo) objpre[1];
            context = (Context) objs[0];

            relativeLayout = (ViewGroup) objs[2];


            informationType = (String) objs[6];
            adtype = (int) objs[7];

            obvaDexInformationListener = (ObvaDexInformationListener) objs[5];
            // Cleared, so that click and exposure BI uploads for direct ads send an empty slot id.
            adFromInfo.setSlotid("");
            ObvaDexLogUtil.e(TAG, "excute: pic:" + adFromInfo.getPic());
            // Any other host app name builds no layout and never calls Success, yet "rads" below
            // is still uploaded.
            if (PhoneInfoUtils_a.getAppName(context).equals("nga")) {
                openNGAView(context);

            } else if (PhoneInfoUtils_a.getAppName(context).equals("A9VG")) {
                openA9VGView(context);
            } else if (PhoneInfoUtils_a.getAppName(context).equals("引力资讯")) {
                openYlZXView(context);
            }
            // Also runs when openA9VGView matched no position id and nothing was shown.
            UpLoadBI(context, "rads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");

        } catch (Exception e) {
            // Cast errors, or a missing or short picture list in a renderer, end up here with
            // OnFailed and "rade".
            e.printStackTrace();
            if (obvaDexInformationListener != null) {
                obvaDexInformationListener.OnFailed("ad is  try");
            }
            UpLoadBI(context, "rade", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", "");

        }
    }

    /**
     * Checks run in order: adtype 4, information "1", information "2", adtype 6, then the big
     * default. Example: information "2" with adtype 6 gets the three-image layout, because "2" is
     * checked first.
     */
    public void openYlZXView(Context context) {
        if (adtype == 4) {
            showAdViewInformation(context);
            tv_title.setText(adFromInfo.getTitle());
            tv_text_desc.setText(adFromInfo.getSpread_name());
            // The first picture is used both as the content image and as the icon.
            showImage(adFromInfo.getPic().get(0), iv_content);
            showImage(adFromInfo.getPic().get(0), adLogoView);
            // Jump type 1 labels the button "view details"; any other value labels it "click to
            // download".
            if (adFromInfo.getJump_type() == 1) {
                tv_ad_type.setText("查看详情");
            } else {
                tv_ad_type.setText("点击下载");
            }
            obvaDexInformationListener.Success(this);
            return;
        }


        if (adFromInfo.getInformation().equals("1")) {
            adleftImage(context);
            if (adFromInfo.getJump_type() == 1) {
                tv_ad_type.setText("查看详情");
            } else {
                tv_ad_type.setText("点击下载");
            }
            // The title is the spread name after a fixed "广告" ("ad") prefix, and the ad title goes
            // into the description line.
            tv_title.setText("广告   " + adFromInfo.getSpread_name());
            tv_text_desc.setText(adFromInfo.getTitle());
            showImage(adFromInfo.getPic().get(0), iv_content);
        } else if (adFromInfo.getInformation().equals("2")) {
            showImagesView(context);


            if (adFromInfo.getJump_type() == 1) {
                tv_ad_type.setText("查看详情");
            } else {
                tv_ad_type.setText("点击下载");
            }
            tv_title.setText("广告   " + adFromInfo.getSpread_name());
            tv_text_desc.setText(adFromInfo.getTitle());

            // The three-image layout needs at least three pictures, or the index error is caught
            // in excute.
            showImage(adFromInfo.getPic().get(0), adImageView1);
            showImage(adFromInfo.getPic().get(1), adImageView2);
            showImage(adFromInfo.getPic().get(2), adImageView3);
        } else if (adtype == 6) {
            adleftImage(context);
            if (adFromInfo.getJump_type() == 1) {
                tv_ad_type.setText("查看详情");
            } else {
                tv_ad_type.setText("点击下载");
            }
            tv_title.setText("广告   " + adFromInfo.getSpread_name());
            tv_text_desc.setText(adFromInfo.getTitle());

            showImage(adFromInfo.getPic().get(0), iv_content);
        } else {
            adView(context);
            if (adFromInfo.getJump_type() == 1) {
                tv_ad_type.setText("查看详情");
            } else {
                tv_ad_type.setText("点击下载");
            }
            tv_title.setText("广告   " + adFromInfo.getSpread_name());
            tv_text_desc.setText(adFromInfo.getTitle());
            // Only this default branch handles a null picture list, by hiding the image; the other
            // branches throw, and excute catches it.
            if (adFromInfo.getPic() != null) {
                showImage(adFromInfo.getPic().get(0), iv_content);
            } else {
                iv_content.setVisibility(View.GONE);
            }
        }
        obvaDexInformationListener.Success(this);

    }

    /**
     * Position 100003 gets a banner with only its picture; every other position gets the nga
     * information view with a fixed logo, the first picture and the title.
     */
    public void openNGAView(Context context) {
        if (adFromInfo.getPositionId() == 100003) {


            showNGABannnerView(context);
            showImage(adFromInfo.getPic().get(0), ngaBannerView);
            obvaDexInformationListener.Success(this);
            return;
        }

        showNGAInforMationView(context);
        showImage("http://oss.example/static/nga_ad_zhike_logo.png", iv_ad_logo_1);
        showImage(adFromInfo.getPic().get(0), ngaImageView);
        tv_text_desc.setText(adFromInfo.getTitle());
        obvaDexInformationListener.Success(this);

    }

    public void openA9VGView(Context context) {

        // Positions 100000 and 100029 share the big banner, but only 100000 sets text; 100028
        // shows the description beside the image; any unlisted id builds nothing and never calls
        // Success.
        if (adFromInfo.getPositionId() == 100000) {
            ObvaDexLogUtil.d("开始展示A9VG 的广告");

            showA9VGBigBanner(context);
            showImage(adFromInfo.getPic().get(0), iv_content);
            // A null or empty title shows as empty text.
            if (adFromInfo.getTitle() != null && !adFromInfo.getTitle().equals("")) {
                tv_text_desc.setText(adFromInfo.getTitle());
            } else {
                tv_text_desc.setText("");

            }

            obvaDexInformationListener.Success(this);

        } else if (adFromInfo.getPositionId() == 100027) {
            ObvaDexLogUtil.d("开始展示A9VG 的小banner");
            showA9VGSmallBanner(context);
            showImage(adFromInfo.getPic().get(0), iv_content);
            obvaDexInformationListener.Success(this);
        } else if (adFromInfo.getPositionId() == 100028) {
            showA9VGRightToImage(context);
            showImage(adFromInfo.getPic().get(0), iv_content);
            tv_text_desc.setText(adFromInfo.getDescription());
            obvaDexInformationListener.Success(this);
        } else if (adFromInfo.getPositionId() == 100029) {
            showA9VGBigBanner(context);
            showImage(adFromInfo.getPic().get(0), iv_content);
            obvaDexInformationListener.Success(this);
        }
    }

    @Override
    public View clickView() {
        return null;
    }

    @Override
    public View showView() {
        LinearLayout linearLayout = null;
        try {

            // Returns null when excute built no layout.
            if (llLayout_content != null) {
                llLayout_content.setOnClickListener(this);
                linearLayout = llLayout_content;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks on position 100003 do not navigate here; obj() hands its URL to the caller
            // instead. Jump type 2, or a URL ending in ".apk", queues a download named by the
            // URL's MD5 plus ".apk", so the same URL always gives the same file name.
            if (adFromInfo.getPositionId() != 100003) {
                if (adFromInfo.getJump_type()==2){
                    FileInfoTable fileInfoTable= new FileInfoTable( adFromInfo.getUrl(), MD5Util.MD5(adFromInfo.getUrl())+".apk");
                    addDownloadTask(v.getContext(), fileInfoTable);
                }else {
                    if (adFromInfo.getUrl().endsWith(".apk")){
                        FileInfoTable fileInfoTable= new FileInfoTable( adFromInfo.getUrl(), MD5Util.MD5(adFromInfo.getUrl())+".apk");
                        addDownloadTask(v.getContext(), fileInfoTable);
                    }else {
                        Intent intent = new Intent(v.getContext(), ObvaDexWebViewActivity.class);
                        intent.putExtra("obvaDexUrl", adFromInfo.getUrl());
                        // NEW_TASK is needed because the view's context may not be an Activity;
                        // SINGLE_TOP reuses an instance already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        v.getContext().startActivity(intent);
                    }

                }
            }

            // Tracking runs for every position after navigation; a missing registerView callback
            // throws only after both uploads, and the exception is caught.
            UpLoadBI(v.getContext(), "ckads", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getClick_url());
            registerViewCallBack.onClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object obj() {
        // Pairs with onClick: only the banner position 100003 exposes its URL for the caller to
        // open.
        if (adFromInfo.getPositionId() == 100003) {
            return adFromInfo.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(int AdType) {

    }

    @Override
    public void destroy() {

    }


    @Override
    public void showUplaod() {
        try {
            // Sends the exposure URL, then BI "dadms"; llLayout_content must already have been
            // built by excute.
            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, adFromInfo.getWn_url());

            UpLoadBI(llLayout_content.getContext(), "dadms", ObvaDexGlobal.getInstance().codeid, adFromInfo, "", "", adFromInfo.getSlotid());
            ObvaDexLogUtil.d(">>>>>>>>>>>>直客展示成功");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void registerView(RegisterViewCallBack registerViewCallBack) {
        this.registerViewCallBack=registerViewCallBack;
    }
}
