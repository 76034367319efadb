/*
 * Shows a single native ad inside the brand ad card layout. It hides the brand title bar and
 * action row, and fills avatar, name, description, a promoted label, a full-width content image
 * and an optional download or open button. The constructor keeps only the first entry of the
 * item's native ad list and, when one exists, builds the click listeners once;
 * setNativeAdLayoutData attaches them on each bind. Every click sends a report through
 * NewsfeedInsertUtil. Clicks on the content image or the button also open the installed app,
 * download an .apk or open a web page.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.NativeAdData;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.SimpleAppWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;

public class NativeAd extends NewsfeedEvent {

    private ArrayList<NativeAdData> nativeAdDataList;

    /**
     * First entry of nativeAdDataList; it stays null when the list is null or empty, and binding
     * is then skipped.
     */
    private NativeAdData nativeAdData;

    /**
     * These stay null unless initContentListener runs. setNativeAdLayoutData attaches them only
     * after confirming nativeAdData is set, so they are non-null whenever attached.
     */
    private View.OnClickListener adHeadClickListener = null;
    private View.OnClickListener adHeadLayoutClickListener = null;
    private View.OnClickListener adDescriptionClickListener = null;
    private View.OnClickListener adContentImgClickListener = null;
    private View.OnClickListener adAppDownloadClickListener = null;

    public NativeAd(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
        initInsertData(item);
    }

    /**
     * Every visibility is set explicitly because the holder may still carry state from a previous
     * bind.
     */
    public void setNativeAdLayoutData(BrandAdHolder holder) {
        if (nativeAdData == null)
            return;
        holder.brandAdTitleBarLayout.setVisibility(View.GONE);

        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.common_default_head;
        holder.brandAdHeadImg.loadImage(nativeAdData.adHeadImgUrl, loadOptions, null);
        holder.brandAdName.setVisibility(View.GONE);
        holder.brandAdIntegralName.setVisibility(View.VISIBLE);

        holder.brandAdIntegralName.setText(nativeAdData.adName);
        holder.brandAdDescription.setText(nativeAdData.adContentDescription);
        // The count view is reused as a plain promoted label, so its text color is set and its
        // compound drawables are cleared.
        holder.integralVideoCount.setVisibility(View.VISIBLE);
        holder.integralVideoCount.setText("推广");
        holder.integralVideoCount.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.newsfeed_time_text_color));
        holder.integralVideoCount.setCompoundDrawables(null, null, null, null);

        // Sets the image height from the ad's declared size before loading, scaled to the portrait
        // screen width. A 600x300 ad on a 1080-pixel-wide screen gets 300 * 1080 / 600 = 540.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (nativeAdData.adImgHeight * Variables.screenWidthForPortrait / nativeAdData.adImgWidth));
        holder.brandAdImg.setLayoutParams(imgParams);
        // The tag holds the URL last bound to this view. When it differs, the old picture is
        // replaced by the placeholder, so a reused view does not briefly show another ad's image.
        if (holder.brandAdImg.getTag() != null && (holder.brandAdImg.getTag() instanceof String)
                && !nativeAdData.adContentImgUrl.equals(holder.brandAdImg.getTag())) {
            holder.brandAdImg.setImageResource(R.drawable.vc_0_0_1_newsfeed_image_default);
        }
        holder.brandAdImg.setTag(nativeAdData.adContentImgUrl);
        LoadOptions loadImgOptions = new LoadOptions();
        loadImgOptions.animationForAsync = true;
        loadImgOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        loadImgOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        // Resizes the view again from the loaded drawable, whose real size can differ from the
        // declared one.
        holder.brandAdImg.loadImage(nativeAdData.adContentImgUrl, loadImgOptions, new BaseImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                          Drawable loadedDrawable, boolean started) {
                if (view != null) {

                    Drawable oldDrawable = view.getDrawable();
                    // Nothing to do when the loader already placed this drawable in the view.
                    if (loadedDrawable == oldDrawable) {
                        return;
                    }

                    int imageViewWidth = Variables.screenWidthForPortrait;
                    // Height follows the drawable's aspect ratio at screen width, capped so the
                    // image is never taller than wide. An 800x1200 image on a 1080 screen gives
                    // 1620, capped to 1080, while 800x400 gives 540.
                    int imageViewHeight = loadedDrawable.getIntrinsicHeight() * imageViewWidth / loadedDrawable.getIntrinsicWidth();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = imageViewHeight > imageViewWidth ? imageViewWidth : imageViewHeight;
                    view.setLayoutParams(layoutParams);
                    // Cross-fades over 100 ms when animation is requested and started is false;
                    // otherwise the drawable is set directly.
                    if (options.animationForAsync && !started) {
                        // A missing previous drawable, or a LayerDrawable such as an earlier
                        // TransitionDrawable, is replaced by a transparent one. The fade then
                        // starts from blank and transitions are not nested.
                        if (oldDrawable == null || oldDrawable instanceof LayerDrawable) {
                            oldDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                        }
                        Drawable[] array = new Drawable[2];
                        array[0] = oldDrawable;
                        array[1] = loadedDrawable;
                        TransitionDrawable transitionDrawable = new TransitionDrawable(array);
                        view.setImageDrawable(transitionDrawable);
                        Drawable drawable = view.getDrawable();
                        if (drawable instanceof TransitionDrawable) {
                            ((TransitionDrawable) drawable).startTransition(100);
                        }
                    } else {
                        view.setImageDrawable(loadedDrawable);
                    }
                }
            }

        });

        // The brand action row is always hidden. The native row appears only for app ads, with its
        // label chosen by whether the app is installed.
        holder.brandAdActionLayout.setVisibility(View.GONE);
        if (nativeAdData.hasApp2Download) {
            holder.nativeAdActionLayout.setVisibility(View.VISIBLE);
            holder.nativeAdDownloadBtn.setText(nativeAdData.appIsInstalled ? "打开" : "下载");
        } else {
            holder.nativeAdActionLayout.setVisibility(View.GONE);
        }

        holder.brandAdHeadImg.setOnClickListener(adHeadClickListener);
        holder.brandAdHeadLayout.setOnClickListener(adHeadLayoutClickListener);
        holder.brandAdDescription.setOnClickListener(adDescriptionClickListener);
        holder.brandAdImg.setOnClickListener(adContentImgClickListener);
        holder.nativeAdDownloadBtn.setOnClickListener(adAppDownloadClickListener);

    }

    /**
     * 填充数据
     */
    private void initInsertData(NewsfeedItem item) {
        // Only the first list entry is used; with a null or empty list the method returns before
        // the listeners are built.
        nativeAdDataList = item.getNativeAdDataList();
        if (nativeAdDataList != null && nativeAdDataList.size() > 0)
            nativeAdData = nativeAdDataList.get(0);
        else
            return;
        initContentListener();
    }

    private void initContentListener() {

        // Header, name area and description clicks are only reported, with 1, 2 and 3 as the
        // fourth argument and 0 as the fifth.
        adHeadClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(nativeAdData.id), 1, 0, 3);
            }
        };

        adHeadLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(nativeAdData.id), 2, 0, 3);
            }
        };

        adDescriptionClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(nativeAdData.id), 3, 0, 3);
            }
        };

        // Reports with 4 and 1. For an app ad it then opens the installed app by its trimmed
        // package name, downloads a clickUrl ending in .apk directly, or opens any other clickUrl
        // in the app web view with the ad's details. A non-app ad opens clickUrl in a plain web
        // view.
        adContentImgClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(nativeAdData.id), 4, 1, 3);
                if (nativeAdData.hasApp2Download) {
                    if (nativeAdData.appIsInstalled) {
                        DeviceInfoUtils.openApp(nativeAdData.appPackageName.trim());
                    } else {
                        String clickUrl = nativeAdData.clickUrl;
                        if (clickUrl.endsWith(".apk")) {
                            // Passes -1 as the position argument, where MiniGame passes its row
                            // index.
                            NewsfeedInsertUtil.startDownload(nativeAdData.appName,
                                    clickUrl, mItem.getCreativeId(), -1, String.valueOf(nativeAdData.id), mItem.getSsClickUrl(), true);
                        } else {
                            SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", clickUrl, mItem.getCreativeId(), -1, String.valueOf(nativeAdData.id), nativeAdData.appName, mItem.getSsClickUrl());
                        }
                    }
                } else {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", nativeAdData.clickUrl);
                }
            }
        };

        // Follows the same app branches as the content image, reporting with 5 and 1. It has no
        // non-app branch because the button is shown only when hasApp2Download is true.
        adAppDownloadClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(nativeAdData.id), 5, 1, 3);
                if (nativeAdData.appIsInstalled) {
                    DeviceInfoUtils.openApp(nativeAdData.appPackageName.trim());
                } else {
                    String clickUrl = nativeAdData.clickUrl;
                    if (clickUrl.endsWith(".apk")) {
                        NewsfeedInsertUtil.startDownload(nativeAdData.appName,
                                clickUrl, mItem.getCreativeId(), -1, String.valueOf(nativeAdData.id), mItem.getSsClickUrl(), true);
                    } else {
                        SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", clickUrl, mItem.getCreativeId(), -1, String.valueOf(nativeAdData.id), nativeAdData.appName, mItem.getSsClickUrl());
                    }
                }
            }
        };

    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Identifies this event as the native ad insert template.
        return NewsfeedTemplate.INSERT_NATIVE_AD;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long responseTime) {

    }

}
